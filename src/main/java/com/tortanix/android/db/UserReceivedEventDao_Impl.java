/*
 * Room data-access implementation for the user_received_events table. It stores a batch of events
 * with insert-or-replace, empties the table, exposes the rows as a paged source ordered by
 * indexInResponse, and reads the next free indexInResponse. The event type, actor and repo are
 * held as text. One shared converter instance turns them into strings on insert and back into
 * objects on read. Writes run in transactions on the shared RoomDatabase, and the delete statement
 * is compiled once and reused.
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

import com.tortanix.android.entity.Actor;
import com.tortanix.android.entity.ReceivedEvent;
import com.tortanix.android.entity.ReceivedEventRepo;
import com.tortanix.android.entity.ReceivedEventsPersistentConverter;
import com.tortanix.android.entity.Type;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserReceivedEventDao_Impl implements UserReceivedEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReceivedEvent;

  private final SharedSQLiteStatement __preparedStmtOfClearReceivedEvents;

  // One converter object serves both the insert binding and the paged row conversion, so stored
  // strings are read back by the same converter that wrote them.
  private final ReceivedEventsPersistentConverter receivedEventsConverter = new ReceivedEventsPersistentConverter();

  public UserReceivedEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceivedEvent = new EntityInsertionAdapter<ReceivedEvent>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders follow the column order; a row that clashes on a primary key or
        // unique constraint replaces the existing one.
        return "INSERT OR REPLACE INTO `user_received_events`(`indexInResponse`,`id`,`type`,`actor`,`repo`,`is_public`,`created_at`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedEvent value) {
        stmt.bindLong(1, value.getIndexInResponse());
        stmt.bindLong(2, value.getId());
        // The converter's output is null-checked rather than the raw field, because its string
        // form is what gets stored.
        final String _tmp = receivedEventsConverter.saveEnumToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = receivedEventsConverter.storeActorToString(value.getActor());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2 = receivedEventsConverter.storeRepoToString(value.getRepo());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final int _tmp_3;
        // The boolean is stored as 1 or 0 and is read back as true for any nonzero value.
        _tmp_3 = value.isPublic() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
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
        final String _query = "DELETE FROM user_received_events";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ReceivedEvent> events) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so a failure on any event rolls back every
    // event from that call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReceivedEvent.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearReceivedEvents() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and released after it in finally, so it
    // is handed back even if the delete throws.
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

  @Override
  public DataSource.Factory<Integer, ReceivedEvent> queryEvents() {
    final String _sql = "SELECT * FROM user_received_events ORDER BY indexInResponse ASC";
    // The query is acquired once per queryEvents call and shared by every data source the returned
    // factory creates; it is not released here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ReceivedEvent>() {
      @Override
      public LimitOffsetDataSource<ReceivedEvent> create() {
        // LimitOffsetDataSource loads pages by adding a limit and offset to this query. The table
        // name tells it which table's changes invalidate the source, so that a new source gets
        // created.
        return new LimitOffsetDataSource<ReceivedEvent>(__db, _statement, false, "user_received_events") {
          @Override
          protected List<ReceivedEvent> convertRows(Cursor cursor) {
            // Called for each loaded page; column positions are looked up by name in that page's
            // cursor, and a missing column throws.
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfActor = CursorUtil.getColumnIndexOrThrow(cursor, "actor");
            final int _cursorIndexOfRepo = CursorUtil.getColumnIndexOrThrow(cursor, "repo");
            final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(cursor, "is_public");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
            final List<ReceivedEvent> _result = new ArrayList<ReceivedEvent>(cursor.getCount());
            while (cursor.moveToNext()) {
              final ReceivedEvent _item;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final Type _tmpType;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfType);
              // Each text column is passed to the converter to rebuild its object; what a NULL
              // column becomes depends on the converter.
              _tmpType = receivedEventsConverter.restoreEnum(_tmp);
              final Actor _tmpActor;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfActor);
              _tmpActor = receivedEventsConverter.storeStringToActor(_tmp_1);
              final ReceivedEventRepo _tmpRepo;
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfRepo);
              _tmpRepo = receivedEventsConverter.storeStringToRepo(_tmp_2);
              final boolean _tmpIsPublic;
              _tmpIsPublic = cursor.getInt(_cursorIndexOfIsPublic) != 0;
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              _item = new ReceivedEvent(_tmpId,_tmpType,_tmpActor,_tmpRepo,_tmpIsPublic,_tmpCreatedAt);
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              // indexInResponse is not a constructor argument, so it is set after the event is
              // built.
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
    // With stored indexes 0 through 9, MAX is 9 and the method returns 10; the fallback of 0 is
    // used only when the cursor has no row.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM user_received_events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
