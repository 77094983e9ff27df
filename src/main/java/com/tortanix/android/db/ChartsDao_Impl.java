/*
 * Maps ChartEntity objects to rows of chart_pref and back for ChartsDao. The constructor prepares
 * two reusable statements on the shared RoomDatabase: an upsert adapter that binds the 15 columns
 * in order, and a delete of every row. insert and deleteAllPref each wrap their statement in a
 * transaction. The two queries bind their arguments, find column positions by name and build
 * entities through the constructor plus setIndexInResponse. Every method asserts it is not inside
 * a suspending transaction, and the last three release what they acquire in finally blocks.
 */
package com.tortanix.android.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tortanix.android.entity.ChartEntity;

import java.util.ArrayList;
import java.util.List;

public final class ChartsDao_Impl implements ChartsDao {
  /**
   * Shared database; all transactions, queries and pooled statements here go through it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the upsert SQL; bind copies one ChartEntity onto its placeholders for each insert.
   */
  private final EntityInsertionAdapter<ChartEntity> __insertionAdapterOfChartEntity;

  /**
   * Acquired and released around each deleteAllPref call so the compiled DELETE is reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPref;

  public ChartsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChartEntity = new EntityInsertionAdapter<ChartEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE settles a clash on profile_id by deleting the old row and writing the new
        // one. For example, inserting profile 7 for user B when user A already has profile 7
        // leaves only B's row.
        return "INSERT OR REPLACE INTO `chart_pref`(`indexInResponse`,`profile_name`,`profile_id`,`user_id`,`pref_study`,`pref_indicator`,`formula`,`period`,`multiplier`,`short_period`,`long_period`,`percent`,`price_one`,`price_two`,`indexType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChartEntity value) {
        // Placeholders are 1-based and follow the column list above: indexInResponse 1,
        // profile_name 2, profile_id 3, on to indexType 15. Reordering either side misaligns
        // values.
        stmt.bindLong(1, value.getIndexInResponse());
        // A null string binds as SQL NULL. Every column is NOT NULL and none has a default, so
        // SQLite fails that insert with a constraint error, even under OR REPLACE.
        if (value.getProfileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProfileName());
        }
        stmt.bindLong(3, value.getProfileId());
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        if (value.getStudy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStudy());
        }
        if (value.getIndicator() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIndicator());
        }
        if (value.getFormula() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFormula());
        }
        if (value.getPeriod() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPeriod());
        }
        if (value.getMultiplier() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMultiplier());
        }
        if (value.getShortPeriod() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getShortPeriod());
        }
        if (value.getLongPeriod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLongPeriod());
        }
        if (value.getPercent() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPercent());
        }
        if (value.getPrice_one() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPrice_one());
        }
        if (value.getPrice_two() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPrice_two());
        }
        if (value.getIndexType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIndexType());
        }
      }
    };
    this.__preparedStmtOfDeleteAllPref = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes the rows of every user, not just the current one.
        final String _query = "DELETE FROM chart_pref";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ChartEntity media) {
    // The adapter acquires, binds and executes its statement inside this transaction. The insert
    // commits only if setTransactionSuccessful is reached, so an exception rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChartEntity.insert(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPref() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the pooled
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPref.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPref.release(_stmt);
    }
  }

  @Override
  public List<ChartEntity> getChartPref(String user_id) {
    // A null user_id binds NULL, and user_id = NULL is never true in SQL. Such a call returns an
    // empty list, not rows lacking a user.
    final String _sql = "SELECT * FROM chart_pref where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Positions are looked up by name once, before the loop, because SELECT * fixes no order in
      // the code; a missing column throws here instead of reading the wrong field.
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_name");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStudy = CursorUtil.getColumnIndexOrThrow(_cursor, "pref_study");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "pref_indicator");
      final int _cursorIndexOfFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "formula");
      final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
      final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
      final int _cursorIndexOfShortPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "short_period");
      final int _cursorIndexOfLongPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "long_period");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfPriceOne = CursorUtil.getColumnIndexOrThrow(_cursor, "price_one");
      final int _cursorIndexOfPriceTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "price_two");
      final int _cursorIndexOfIndexType = CursorUtil.getColumnIndexOrThrow(_cursor, "indexType");
      // getCount sizes the list to the row count, so it need not grow while filling.
      final List<ChartEntity> _result = new ArrayList<ChartEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChartEntity _item;
        final String _tmpProfileName;
        _tmpProfileName = _cursor.getString(_cursorIndexOfProfileName);
        final int _tmpProfile_id;
        _tmpProfile_id = _cursor.getInt(_cursorIndexOfProfileId);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpStudy;
        _tmpStudy = _cursor.getString(_cursorIndexOfStudy);
        final String _tmpIndicator;
        _tmpIndicator = _cursor.getString(_cursorIndexOfIndicator);
        final String _tmpFormula;
        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
        final String _tmpPeriod;
        _tmpPeriod = _cursor.getString(_cursorIndexOfPeriod);
        final String _tmpMultiplier;
        _tmpMultiplier = _cursor.getString(_cursorIndexOfMultiplier);
        final String _tmpShort_period;
        _tmpShort_period = _cursor.getString(_cursorIndexOfShortPeriod);
        final String _tmpLong_period;
        _tmpLong_period = _cursor.getString(_cursorIndexOfLongPeriod);
        final String _tmpPercent;
        _tmpPercent = _cursor.getString(_cursorIndexOfPercent);
        final String _tmpPrice_one;
        _tmpPrice_one = _cursor.getString(_cursorIndexOfPriceOne);
        final String _tmpPrice_two;
        _tmpPrice_two = _cursor.getString(_cursorIndexOfPriceTwo);
        final String _tmpIndexType;
        _tmpIndexType = _cursor.getString(_cursorIndexOfIndexType);
        // The constructor takes 14 values without indexInResponse, so that column is applied
        // afterwards through its setter.
        _item = new ChartEntity(_tmpProfileName,_tmpProfile_id,_tmpUser_id,_tmpStudy,_tmpIndicator,_tmpFormula,_tmpPeriod,_tmpMultiplier,_tmpShort_period,_tmpLong_period,_tmpPercent,_tmpPrice_one,_tmpPrice_two,_tmpIndexType);
        final int _tmpIndexInResponse;
        _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        _item.setIndexInResponse(_tmpIndexInResponse);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChartEntity getChartPrefByID(String user_id, int profile_id, String ProfileName) {
    // All three conditions must match, and profile_id alone is the key, so at most one row can
    // qualify.
    final String _sql = "SELECT * FROM chart_pref where user_id = ? and profile_id = ? and profile_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    // The int profile_id widens to a long for binding; the column is INTEGER, so equality compares
    // numerically.
    _statement.bindLong(_argIndex, profile_id);
    _argIndex = 3;
    if (ProfileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ProfileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_name");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStudy = CursorUtil.getColumnIndexOrThrow(_cursor, "pref_study");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "pref_indicator");
      final int _cursorIndexOfFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "formula");
      final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
      final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
      final int _cursorIndexOfShortPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "short_period");
      final int _cursorIndexOfLongPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "long_period");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfPriceOne = CursorUtil.getColumnIndexOrThrow(_cursor, "price_one");
      final int _cursorIndexOfPriceTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "price_two");
      final int _cursorIndexOfIndexType = CursorUtil.getColumnIndexOrThrow(_cursor, "indexType");
      final ChartEntity _result;
      // moveToFirst is false when nothing matched; the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpProfileName;
        _tmpProfileName = _cursor.getString(_cursorIndexOfProfileName);
        final int _tmpProfile_id;
        _tmpProfile_id = _cursor.getInt(_cursorIndexOfProfileId);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpStudy;
        _tmpStudy = _cursor.getString(_cursorIndexOfStudy);
        final String _tmpIndicator;
        _tmpIndicator = _cursor.getString(_cursorIndexOfIndicator);
        final String _tmpFormula;
        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
        final String _tmpPeriod;
        _tmpPeriod = _cursor.getString(_cursorIndexOfPeriod);
        final String _tmpMultiplier;
        _tmpMultiplier = _cursor.getString(_cursorIndexOfMultiplier);
        final String _tmpShort_period;
        _tmpShort_period = _cursor.getString(_cursorIndexOfShortPeriod);
        final String _tmpLong_period;
        _tmpLong_period = _cursor.getString(_cursorIndexOfLongPeriod);
        final String _tmpPercent;
        _tmpPercent = _cursor.getString(_cursorIndexOfPercent);
        final String _tmpPrice_one;
        _tmpPrice_one = _cursor.getString(_cursorIndexOfPriceOne);
        final String _tmpPrice_two;
        _tmpPrice_two = _cursor.getString(_cursorIndexOfPriceTwo);
        final String _tmpIndexType;
        _tmpIndexType = _cursor.getString(_cursorIndexOfIndexType);
        _result = new ChartEntity(_tmpProfileName,_tmpProfile_id,_tmpUser_id,_tmpStudy,_tmpIndicator,_tmpFormula,_tmpPeriod,_tmpMultiplier,_tmpShort_period,_tmpLong_period,_tmpPercent,_tmpPrice_one,_tmpPrice_two,_tmpIndexType);
        final int _tmpIndexInResponse;
        _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        // As in getChartPref, indexInResponse is applied after construction because the
        // constructor does not take it.
        _result.setIndexInResponse(_tmpIndexInResponse);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
