/*
 * Implements NotificationDao on Room for a notificationInfo table of notification ids, update
 * times and user names, each tagged with its position in the list it arrived in. insert writes a
 * whole batch in one transaction, and deleteAll empties the table. getNotification exposes the
 * rows as a paged source, and getNextIndexInNotification returns one past the largest stored
 * position. All calls use the RoomDatabase passed to the constructor, which builds the insert
 * adapter and the delete statement once for reuse.
 */
package com.tortanix.android.db;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tortanix.android.entity.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NotificationDao_Impl implements NotificationDao {
  private final RoomDatabase __db;

  /**
   * Compiled INSERT that is bound once per entity in a list; the field is declared without its
   * type argument.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNotificationInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationInfo = new EntityInsertionAdapter<NotificationInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a notificationId of 0 as NULL rather than 0. OR REPLACE makes a row
        // that breaks a uniqueness constraint replace the old row instead of failing.
        return "INSERT OR REPLACE INTO `notificationInfo`(`indexInSortResponse`,`notificationId`,`updatedTime`,`userName`) VALUES (?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationInfo value) {
        // Parameter positions follow the column list in createQuery; only the user name is checked
        // for null, and a null is bound as SQL NULL.
        stmt.bindLong(1, value.getIndexInSortResponse());
        stmt.bindLong(2, value.getNotificationId());
        stmt.bindLong(3, value.getNLastUpdateTime());
        if (value.getSUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSUserId());
        }
      }
    };
    // Reusable compiled DELETE; acquire hands out the shared statement or a new one if it is busy,
    // and release returns it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notificationInfo";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<NotificationInfo> response) {
    // Throws if called inside a suspending transaction on this thread. The transaction that
    // follows makes the whole list commit together or not at all.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationInfo.insert(response);
      // Without this mark, endTransaction rolls back every row inserted above.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the statement is not handed to another caller
      // while it is still in use.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, NotificationInfo> getNotification() {
    // Newest notificationId first; ties keep the order the list arrived in, by indexInSortResponse.
    // The source is tied to the notificationInfo table, so writes there invalidate loaded pages.
    final String _sql = "SELECT * FROM notificationInfo ORDER BY notificationId DESC, indexInSortResponse ASC";
    // No bind arguments; the factory keeps this one query object and gives it to every data source
    // it creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, NotificationInfo>() {
      @Override
      public LimitOffsetDataSource<NotificationInfo> create() {
        // false asks Room not to wrap each page query in a transaction; the source pages the query
        // with LIMIT and OFFSET.
        return new LimitOffsetDataSource<NotificationInfo>(__db, _statement, false, "notificationInfo") {

          @Override
          protected List<NotificationInfo> convertRows(Cursor cursor) {
            // Columns are found by name because SELECT * gives no fixed order; a missing column
            // throws instead of reading the wrong value.
            final int _cursorIndexOfIndexInSortResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInSortResponse");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(cursor, "notificationId");
            final int _cursorIndexOfNLastUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updatedTime");
            final int _cursorIndexOfSUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
            final List<NotificationInfo> _result = new ArrayList<NotificationInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final NotificationInfo _item;
              final int _tmpNotificationId;
              _tmpNotificationId = cursor.getInt(_cursorIndexOfNotificationId);
              final int _tmpNLastUpdateTime;
              _tmpNLastUpdateTime = cursor.getInt(_cursorIndexOfNLastUpdateTime);
              final String _tmpSUserId;
              _tmpSUserId = cursor.getString(_cursorIndexOfSUserId);
              _item = new NotificationInfo(_tmpNotificationId,_tmpNLastUpdateTime,_tmpSUserId);
              // indexInSortResponse is not a constructor argument, so it is set after the object
              // is built.
              _item.setIndexInSortResponse(cursor.getInt(_cursorIndexOfIndexInSortResponse));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public int getNextIndexInNotification() {
    // MAX always yields exactly one row. For stored positions 0 to 4 the result is 5. On an empty
    // table the value is NULL + 1, which is NULL, and getInt reads that NULL. The else branch
    // covers only a cursor with no rows.
    final String _sql = "SELECT MAX(indexInSortResponse) + 1 FROM notificationInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
