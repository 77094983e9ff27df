/*
 * Writes, clears and pages through rows of the user_acl table via the RoomDatabase it is given.
 * insert and clearReceivedEvents each run one prepared statement inside a transaction that commits
 * only on success. queryEvents returns a paging factory whose data sources read the table in
 * indexInResponse order, page by page, and drop themselves when the table changes.
 * getNextIndexInReceivedEvents gives the value one above the largest indexInResponse stored.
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

import com.tortanix.android.entity.UserPrivileges;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserPrivilegesEventDao_Impl implements UserPrivilegesEventDao {
  private final RoomDatabase __db;

  // Prepared once per DAO. It compiles its INSERT on first use and binds one UserPrivileges per
  // call.
  private final EntityInsertionAdapter __insertionAdapterOfUserPrivileges;

  // A reusable compiled DELETE for the whole table. It is taken and given back around each
  // clearReceivedEvents call.
  private final SharedSQLiteStatement __preparedStmtOfClearReceivedEvents;

  public UserPrivilegesEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserPrivileges = new EntityInsertionAdapter<UserPrivileges>(__db) {
      @Override
      public String createQuery() {
        // id is the primary key, so a row with an id already stored replaces that row.
        return "INSERT OR REPLACE INTO `user_acl`(`indexInResponse`,`id`,`userName`,`password`,`privileges`,`mandiPrivileges`,`createdAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPrivileges value) {
        // Placeholders 1 to 7 follow the INSERT's column list. Every text column is NOT NULL with
        // no default, so a null field makes REPLACE fall back to abort, and the insert throws and
        // rolls back.
        stmt.bindLong(1, value.getIndexInResponse());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getPrivileges() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrivileges());
        }
        if (value.getMandiPrivileges() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMandiPrivileges());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
      }
    };
    this.__preparedStmtOfClearReceivedEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from user_acl";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserPrivileges privileges) {
    // Blocking DAO methods may not run while a suspending Room transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserPrivileges.insert(privileges);
      __db.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful ran and rolls back otherwise. Observers of user_acl
      // are told only after a commit.
      __db.endTransaction();
    }
  }

  @Override
  public void clearReceivedEvents() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement goes back
    // for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearReceivedEvents.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearReceivedEvents.release(_stmt);
    }
  }

  // LimitOffsetDataSource counts the rows and then loads each page by adding LIMIT and OFFSET to
  // this query. Ordering by indexInResponse keeps page boundaries stable between loads.
  @Override
  public DataSource.Factory<Integer, UserPrivileges> queryEvents() {
    final String _sql = "SELECT * from user_acl ORDER BY indexInResponse ASC";
    // One query object, shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, UserPrivileges>() {
      @Override
      public LimitOffsetDataSource<UserPrivileges> create() {
        // Naming user_acl makes the data source invalid whenever that table changes.
        return new LimitOffsetDataSource<UserPrivileges>(__db, _statement, false, "user_acl") {
          @Override
          protected List<UserPrivileges> convertRows(Cursor cursor) {
            // Column positions are looked up once per page, and getColumnIndexOrThrow throws if
            // one is missing.
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            final int _cursorIndexOfPrivileges = CursorUtil.getColumnIndexOrThrow(cursor, "privileges");
            final int _cursorIndexOfMandiPrivileges = CursorUtil.getColumnIndexOrThrow(cursor, "mandiPrivileges");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            // Sized to the page's row count. moveToNext starts before the first row, so an empty
            // page yields an empty list.
            final List<UserPrivileges> _result = new ArrayList<UserPrivileges>(cursor.getCount());
            while(cursor.moveToNext()) {
              final UserPrivileges _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpUserName;
              _tmpUserName = cursor.getString(_cursorIndexOfUserName);
              final String _tmpPassword;
              _tmpPassword = cursor.getString(_cursorIndexOfPassword);
              final String _tmpPrivileges;
              _tmpPrivileges = cursor.getString(_cursorIndexOfPrivileges);
              final String _tmpMandiPrivileges;
              _tmpMandiPrivileges = cursor.getString(_cursorIndexOfMandiPrivileges);
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              _item = new UserPrivileges(_tmpId,_tmpUserName,_tmpPassword,_tmpPrivileges,_tmpMandiPrivileges,_tmpCreatedAt);
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              // indexInResponse is not a constructor argument, so it is set after construction.
              _item.setIndexInResponse(_tmpIndexInResponse);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public int getNextIndexInReceivedEvents() {
    // One row always comes back. On an empty table NULL + 1 is NULL, which Android's cursor reads
    // as 0.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM user_acl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The else branch only covers a cursor with no row at all.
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
