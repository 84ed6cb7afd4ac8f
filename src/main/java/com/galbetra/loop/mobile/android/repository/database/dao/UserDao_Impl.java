/*
 * Maps rows of the users table to and from UserDbEntity objects through Room's RoomDatabase,
 * splitting the optional ImageDbEntity avatar across four nullable columns. Writes go through one
 * insertion adapter built in the constructor, inside a transaction per batch. Reads build a
 * RoomSQLiteQuery, bind the uid arguments, and wrap a Callable that walks the cursor into a list,
 * delivered as an RxJava Single or Flowable. All three readers share the same row-to-entity
 * mapping, so a change to the columns must be made in the insert statement, in bind, and in every
 * reader loop together.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the users table; the avatar is flattened into the four avatar_* columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database handle shared by the insert path and every query Callable; queries, transactions and
  // change tracking all go through it.
  private final RoomDatabase __db;

  // Built once per DAO and reused for every insert call; it turns each UserDbEntity into one row
  // through the bind method below.
  private final EntityInsertionAdapter<UserDbEntity> __insertionAdapterOfUserDbEntity;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Conflict strategy REPLACE: a uid already stored is replaced by the new row.
    this.__insertionAdapterOfUserDbEntity = new EntityInsertionAdapter<UserDbEntity>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders are numbered 1 to 9 in this column order, and bind must use the
        // same numbers, so adding or moving a column means renumbering both.
        return "INSERT OR REPLACE INTO `users` (`uid`,`name`,`email`,`created_at`,`updated_at`,`avatar_url`,`avatar_content_type`,`avatar_width`,`avatar_height`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDbEntity value) {
        // Nullable text fields bind SQL NULL rather than an empty string, so a null uid, name or
        // email is stored as NULL.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        // Timestamps are primitive longs and are bound unconditionally; they can never be stored
        // as NULL from this path.
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getUpdatedAt());
        // The avatar is read once into a local so its four fields come from the same object while
        // the columns are bound.
        final ImageDbEntity _tmpAvatar = value.getAvatar();
        if (_tmpAvatar != null) {
          if (_tmpAvatar.getUrl() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpAvatar.getUrl());
          }
          if (_tmpAvatar.getContentType() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpAvatar.getContentType());
          }
          // Width and height are boxed Integers: null becomes NULL, otherwise the value is widened
          // and stored through bindLong.
          if (_tmpAvatar.getWidth() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpAvatar.getWidth());
          }
          if (_tmpAvatar.getHeight() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmpAvatar.getHeight());
          }
        } else {
          // A missing avatar writes NULL to all four avatar columns. The readers rebuild a null
          // avatar only when all four are NULL, so an avatar whose four fields are all null also
          // reads back as null rather than as an empty ImageDbEntity.
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
      }
    };
  }

  // The whole list is inserted in one transaction, so one failing row rolls back the batch.
  @Override
  public void insert(final List<UserDbEntity> userList) {
    // Runs Room's check on the calling context before opening a blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the insert once per list element; an empty list executes nothing and
      // commits an empty transaction.
      __insertionAdapterOfUserDbEntity.insert(userList);
      // Must be reached before endTransaction for the rows to be committed; an exception from any
      // row skips it, and endTransaction then rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, on success and on failure alike.
      __db.endTransaction();
    }
  }

  // Every user whose uid is not in the list; an empty list matches every row.
  @Override
  public Single<List<UserDbEntity>> getAllUsersExceptThisUserIds(final List<String> userIds) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // The SQL is rebuilt on every call because the number of placeholders depends on the list
    // size.
    _stringBuilder.append("SELECT * FROM users WHERE uid NOT IN (");
    final int _inputSize = userIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per list element and no others; for example three ids give "NOT IN (?,?,?)"
    // with three bound arguments.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound from index 1 in list order. A null element binds NULL, and in SQL a NOT
    // IN list containing NULL is never true, so one null id makes this query return no rows.
    for (String _item : userIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding happens at call time, but the query itself runs only when the Single is subscribed,
    // and it runs again for each subscriber with the same bound ids.
    return RxRoom.createSingle(new Callable<List<UserDbEntity>>() {
      @Override
      public List<UserDbEntity> call() throws Exception {
        // The cursor is read directly rather than copied into memory first, and no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // here before any row is read.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_height");
          // The list is sized from the row count up front. No rows gives an empty list, and the
          // Single still succeeds with it.
          final List<UserDbEntity> _result = new ArrayList<UserDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserDbEntity _item;
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            // created_at and updated_at are read as primitives, with no null check, unlike the
            // text and avatar columns.
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final ImageDbEntity _tmpAvatar;
            // The avatar is null only when all four avatar columns are NULL; if any one has a
            // value, an ImageDbEntity is built, and its other fields may still be null.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpAvatar = null;
            } else {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                // Width and height are stored through bindLong but read back with getInt, so the
                // round trip keeps values only within int range.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              // Arguments go in the same order the insert binds the columns: url, content type,
              // width, height.
              _tmpAvatar = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            _item = new UserDbEntity(_tmpUid,_tmpName,_tmpEmail,_tmpCreatedAt,_tmpUpdatedAt,_tmpAvatar);
            _result.add(_item);
          }
          // The order of the rows is whatever SQLite returns, because the query has no ORDER BY.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when this Callable is garbage collected. Until
      // then every run reuses the same statement and arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The users whose uid is in the list; uids with no row are skipped.
  @Override
  public Single<List<UserDbEntity>> getUsersForUserId(final List<String> userIds) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // Same construction as the NOT IN query. Here a null element matches no row, because comparing
    // with NULL is never true. Duplicate ids do not repeat rows, since each row is tested once
    // against the list.
    _stringBuilder.append("SELECT * FROM users WHERE uid IN (");
    final int _inputSize = userIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : userIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Deferred like the other Single: nothing is read until subscription, and each subscriber runs
    // the query again.
    return RxRoom.createSingle(new Callable<List<UserDbEntity>>() {
      @Override
      public List<UserDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_height");
          // Rows come back in SQLite's order, not in the order of the requested ids, so callers
          // that need that order must sort the list themselves.
          final List<UserDbEntity> _result = new ArrayList<UserDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserDbEntity _item;
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final ImageDbEntity _tmpAvatar;
            // Same rule for the avatar as the other readers: all four columns NULL gives a null
            // avatar.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpAvatar = null;
            } else {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpAvatar = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // Each row becomes a new UserDbEntity, so no instance is shared between the lists a
            // subscriber receives.
            _item = new UserDbEntity(_tmpUid,_tmpName,_tmpEmail,_tmpCreatedAt,_tmpUpdatedAt,_tmpAvatar);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Re-runs whenever the users table changes.
  @Override
  public Flowable<List<UserDbEntity>> observeAll() {
    final String _sql = "SELECT * FROM users";
    // The query has no arguments, so the pooled statement is acquired with a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing "users" registers the query with Room's change tracking, which reruns call and emits
    // a fresh full list. The false flag means the read is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"users"}, new Callable<List<UserDbEntity>>() {
      @Override
      public List<UserDbEntity> call() throws Exception {
        // Each emission opens a new cursor over the whole table; nothing is cached between
        // emissions.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_height");
          // An empty table emits an empty list rather than completing, so the stream stays open
          // for later changes.
          final List<UserDbEntity> _result = new ArrayList<UserDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserDbEntity _item;
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final ImageDbEntity _tmpAvatar;
            // Same rule as the one-shot readers: an avatar whose four columns are all NULL is
            // emitted as null.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpAvatar = null;
            } else {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpAvatar = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            _item = new UserDbEntity(_tmpUid,_tmpName,_tmpEmail,_tmpCreatedAt,_tmpUpdatedAt,_tmpAvatar);
            _result.add(_item);
          }
          // Each emission is a full snapshot of the table, not a list of the rows that changed.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Because the same statement serves every emission, it is released only when the Callable
      // itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because no mapping here needs a TypeConverter; every column maps
  // directly to a String, long or Integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
