/*
 * Stores chart indicator settings in a local SQLite table named Indicators. Each row holds one
 * ChartIndicator's nine fields, the user id from AppConstants.strUserId and the time of the write
 * in milliseconds. The SQLiteOpenHelper superclass calls onCreate to build the table on first
 * open, and calls onUpgrade when DATABASE_VERSION rises. saveIndicator and updateIndicator write
 * rows, and getIndicators and IfExists read them back by column position, so those reads depend on
 * the column order set in onCreate. Every method catches and prints its exceptions and then
 * returns 0, an empty list or false instead of throwing.
 */
package com.tortanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.ui.main.charts.ChartIndicator;

import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to the superclass when the database opens; raising it makes onUpgrade run, which
     * discards every stored indicator.
     */
    private static int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "ChartIndicators";
    /**
     * These names are shared by the CREATE statement, the writes and the WHERE clauses. The
     * positional reads in getIndicators and IfExists do not use them, so renaming or reordering
     * columns must be matched there by hand.
     */
    private String TABLE_INDICATORS = "Indicators";
    private String USER_ID = "UserId";
    private String PERIOD = "Period";
    private String FORMULA_INDEX = "Formula";
    private String MULTIPLIER = "Multiplier";
    private String PERCENT = "Percent";
    private String PRICE_ONE = "PriceOne";
    private String PRICE_TWO = "PriceTwo";

    private String LONG_PERIOD = "LongPeriod";
    private String SHORT_PERIOD = "ShortPeriod";

    private String INDICATOR_TYPE = "IndicatorType";

    private String TIME_STAMP = "TimeStamp";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {

            // Column order fixes the cursor positions read later: 0 UserId, 1 IndicatorType, 2
            // Period, 3 Formula, 4 Multiplier, 5 Percent, 6 PriceOne, 7 PriceTwo, 8 LongPeriod, 9
            // ShortPeriod, 10 TimeStamp. There is no primary key, so saving the same indicator
            // twice stores two rows.
            String INDICATORS_TABLE = "CREATE TABLE " + TABLE_INDICATORS + " ( "
                    + USER_ID + " TEXT," + INDICATOR_TYPE + " INTEGER,"
                    + PERIOD + " INTEGER," + FORMULA_INDEX + " INTEGER,"
                    + MULTIPLIER + " INTEGER," + PERCENT + " INTEGER,"
                    + PRICE_ONE + " INTEGER," + PRICE_TWO + " INTEGER,"
                    + LONG_PERIOD + " INTEGER," + SHORT_PERIOD + " INTEGER,"
                    + TIME_STAMP + " LONG "+ " ) ";

            db.execSQL(INDICATORS_TABLE);

        } catch (Exception ex) {
            // A failed CREATE is only printed, and later inserts and queries then fail inside
            // their own catch blocks.
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // Drops instead of migrating, so a version bump loses all saved rows; onCreate then
            // rebuilds an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_INDICATORS);
            onCreate(db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveIndicator(ChartIndicator chartIndicator) {

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            // The row is tagged with the global user id at write time, and getIndicators filters
            // on this value.
            values.put(USER_ID, AppConstants.strUserId);
            values.put(INDICATOR_TYPE, chartIndicator.indicatorType);
            values.put(PERIOD, chartIndicator.period);
            values.put(FORMULA_INDEX, chartIndicator.formulaIndex);
            values.put(MULTIPLIER, chartIndicator.multiplier);
            values.put(PERCENT, chartIndicator.percent);
            values.put(PRICE_ONE, chartIndicator.priceOne);
            values.put(PRICE_TWO, chartIndicator.priceTwo);
            values.put(LONG_PERIOD, chartIndicator.longPeriod);
            values.put(SHORT_PERIOD, chartIndicator.shortPeriod);

            // Millisecond write time; getIndicators sorts on it descending, so the latest save is
            // listed first.
            Calendar calendar = Calendar.getInstance();
            values.put(TIME_STAMP, calendar.getTimeInMillis());

            // insert returns the new row id, or -1 on failure, and that result is not used here.
            db.insert(TABLE_INDICATORS, null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Overwrites all eleven columns, including UserId and a fresh TimeStamp, in each row whose
     * IndicatorType equals userId converted to text. It returns the number of rows changed: 0 when
     * nothing matched or an exception was caught.
     */
    public int updateIndicator(int userId, ChartIndicator chartIndicator) {

        int result = 0;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(USER_ID, AppConstants.strUserId);
            values.put(INDICATOR_TYPE, chartIndicator.indicatorType);
            values.put(PERIOD, chartIndicator.period);
            values.put(FORMULA_INDEX, chartIndicator.formulaIndex);
            values.put(MULTIPLIER, chartIndicator.multiplier);
            values.put(PERCENT, chartIndicator.percent);
            values.put(PRICE_ONE, chartIndicator.priceOne);
            values.put(PRICE_TWO, chartIndicator.priceTwo);
            values.put(LONG_PERIOD, chartIndicator.longPeriod);
            values.put(SHORT_PERIOD, chartIndicator.shortPeriod);

            Calendar calendar = Calendar.getInstance();
            values.put(TIME_STAMP, calendar.getTimeInMillis());

            result = db.update(TABLE_INDICATORS, // table
                    values, // column/value
                    INDICATOR_TYPE + " = ?", // selections
                    new String[]{String.valueOf(userId)});


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the rows saved under strUsesrId, newest first. For example, saves made at 1000 ms
     * and at 2000 ms come back as the 2000 row and then the 1000 row. UserId and TimeStamp are not
     * copied into the returned objects.
     */
    public ArrayList<ChartIndicator> getIndicators(String strUsesrId) {

        ArrayList<ChartIndicator> indicatorsList = new ArrayList<>();

        try {

            String query = "SELECT * FROM " + TABLE_INDICATORS + " where " + USER_ID + " = ?" + " ORDER BY " + TIME_STAMP + " desc";

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(strUsesrId)});

            ChartIndicator indicators;
            // moveToFirst is false for an empty result, which leaves the list empty instead of
            // reading a row that does not exist.
            if (cursor.moveToFirst()) {
                do {

                    indicators = new ChartIndicator();

                    indicators.indicatorType = cursor.getInt(1);
                    indicators.period = cursor.getInt(2);
                    indicators.formulaIndex = cursor.getInt(3);
                    indicators.multiplier = cursor.getInt(4);
                    indicators.percent = cursor.getInt(5);
                    indicators.priceOne = cursor.getInt(6);
                    indicators.priceTwo = cursor.getInt(7);
                    indicators.longPeriod = cursor.getInt(8);
                    indicators.shortPeriod = cursor.getInt(9);

                    indicatorsList.add(indicators);
                }
                while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {
            // If a read throws partway through, the rows added so far are still returned.
            ex.printStackTrace();
        }

        return indicatorsList;
    }

    /**
     * Returns true only when at least one row of this IndicatorType has a value above zero in
     * column 2, the Period column. For example, two rows with periods 0 and 14 give true. No rows,
     * or only zero periods, give false.
     */
    public boolean IfExists(int type) {
        boolean isExists = false;

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            String Query = "SELECT * FROM " + TABLE_INDICATORS + " WHERE " + INDICATOR_TYPE + "=" + type;

            Cursor cursor = db.rawQuery(Query, null);


            if (cursor.moveToFirst()) {
                boolean canIExist = false;
                do {
                    int priceType = cursor.getInt(2);
                    if (priceType > 0)
                        canIExist = true;

                } while (cursor.moveToNext());

                // Set only after every matching row has been checked, so a later zero-period row
                // cannot undo an earlier positive one.
                isExists = canIExist;
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isExists;
    }

}
