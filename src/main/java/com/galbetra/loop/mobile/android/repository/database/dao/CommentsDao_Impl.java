/*
 * Stores and reads comment rows in the media_comments table of a Room database, mapping each row
 * to a CommentsDBEntity and back. The constructor builds two adapters on the shared database: one
 * for INSERT OR REPLACE and one for DELETE by id. The write methods open a transaction around
 * those adapters or around a statement they compile themselves. Read methods bind the content id
 * into a pooled query and map each cursor row field by field. They return an Rx Single for a
 * one-shot read, an Rx Flowable that re-queries whenever media_comments changes, or a plain int
 * from getCount on the calling thread.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CommentsDao_Impl implements CommentsDao {
  /**
   * Database shared by both adapters and every method here; all transactions, compiled statements
   * and cursors come from it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it compiles the statement from createQuery and calls bind once per
   * entity.
   */
  private final EntityInsertionAdapter<CommentsDBEntity> __insertionAdapterOfCommentsDBEntity;

  /**
   * Reused for deletes; only the entity id reaches its statement.
   */
  private final EntityDeletionOrUpdateAdapter<CommentsDBEntity> __deletionAdapterOfCommentsDBEntity;

  public CommentsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommentsDBEntity = new EntityInsertionAdapter<CommentsDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The ten placeholders follow the column list, so bind below must use indices 1 to 10 in
        // the same order. A row that clashes with an existing key replaces the old row instead of
        // failing.
        return "INSERT OR REPLACE INTO `media_comments` (`id`,`display_type`,`display_value`,`created_at`,`updated_at`,`user_id`,`channel_id`,`content_id`,`content_type`,`isLeft`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommentsDBEntity entity) {
        // Bind indices are 1-based and mirror the column list: id at 1 and isLeft at 10.
        statement.bindLong(1, entity.getId());
        // A null string is bound with bindNull, so the column holds SQL NULL and the read mappers
        // below turn it back into null.
        if (entity.getDisplayType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDisplayType());
        }
        if (entity.getDisplayValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplayValue());
        }
        // Timestamps and ids are primitive longs, so they need no null check.
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        if (entity.getUserId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUserId());
        }
        statement.bindLong(7, entity.getChannelId());
        statement.bindLong(8, entity.getContentId());
        if (entity.getContentType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getContentType());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers treat any
        // nonzero value as true.
        _tmp = entity.isLeft() ? 1 : 0;
        statement.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfCommentsDBEntity = new EntityDeletionOrUpdateAdapter<CommentsDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id decides which row goes; the other fields of the passed entity are ignored.
        // For example, an entity with id 42 removes row 42 whatever its text.
        return "DELETE FROM `media_comments` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommentsDBEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every field maps to a native SQLite type, so no type converters are needed.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<CommentsDBEntity> comments) {
    // Fails early if called from inside a suspending transaction, since this method opens a
    // blocking one.
    __db.assertNotSuspendingTransaction();
    // All entities are written in one transaction. If any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the whole list back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommentsDBEntity.insert(comments);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when the transaction was marked successful; otherwise the changes are
      // discarded.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final CommentsDBEntity commentsDBEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommentsDBEntity.insert(commentsDBEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<CommentsDBEntity> comments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per entity. Entities whose id has no row delete nothing, and the
      // returned count is not used.
      __deletionAdapterOfCommentsDBEntity.handleMultiple(comments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<CommentsDBEntity>> observeNewestUpdatedComments(final long contentId) {
    // Selects rows for one content_id in ascending updated_at order, and LIMIT keeps the first 15
    // of them. For example, with 20 matches whose updated_at runs from 1 to 20, the rows with 1 to
    // 15 are returned.
    final String _sql = "SELECT * FROM media_comments WHERE media_comments.content_id = ? ORDER BY updated_at LIMIT 15";
    // Takes a pooled query with one argument slot. It is bound once here, so each subscription to
    // the returned Single reruns the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    // The callable runs only when the Single is subscribed. It emits the mapped list, which is
    // empty when no row matches.
    return RxRoom.createSingle(new Callable<List<CommentsDBEntity>>() {
      @Override
      @NonNull
      public List<CommentsDBEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. A missing column throws before
          // any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
          final int _cursorIndexOfDisplayValue = CursorUtil.getColumnIndexOrThrow(_cursor, "display_value");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfIsLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLeft");
          // The list is presized to the row count, so it never grows during the loop.
          final List<CommentsDBEntity> _result = new ArrayList<CommentsDBEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once.
          // With zero rows the loop is skipped.
          while (_cursor.moveToNext()) {
            final CommentsDBEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDisplayType;
            if (_cursor.isNull(_cursorIndexOfDisplayType)) {
              _tmpDisplayType = null;
            } else {
              _tmpDisplayType = _cursor.getString(_cursorIndexOfDisplayType);
            }
            final String _tmpDisplayValue;
            if (_cursor.isNull(_cursorIndexOfDisplayValue)) {
              _tmpDisplayValue = null;
            } else {
              _tmpDisplayValue = _cursor.getString(_cursorIndexOfDisplayValue);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpContentId;
            _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final boolean _tmpIsLeft;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLeft);
            // Reverses the 1/0 encoding used by bind. A stored 1 becomes true and a stored 0
            // becomes false.
            _tmpIsLeft = _tmp != 0;
            _item = new CommentsDBEntity(_tmpId,_tmpDisplayType,_tmpDisplayValue,_tmpCreatedAt,_tmpUpdatedAt,_tmpUserId,_tmpChannelId,_tmpContentId,_tmpContentType,_tmpIsLeft);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or the mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this callable is garbage collected. It must
        // stay bound while the Single can still be subscribed again.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<CommentsDBEntity>> observeNewestUpdatedCommentsAll(final long contentId) {
    // Same mapping as observeNewestUpdatedComments, but without LIMIT, so every row for the
    // content id is returned in ascending updated_at order.
    final String _sql = "SELECT * FROM media_comments WHERE media_comments.content_id = ? ORDER BY updated_at";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    return RxRoom.createSingle(new Callable<List<CommentsDBEntity>>() {
      @Override
      @NonNull
      public List<CommentsDBEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
          final int _cursorIndexOfDisplayValue = CursorUtil.getColumnIndexOrThrow(_cursor, "display_value");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfIsLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLeft");
          final List<CommentsDBEntity> _result = new ArrayList<CommentsDBEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CommentsDBEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDisplayType;
            if (_cursor.isNull(_cursorIndexOfDisplayType)) {
              _tmpDisplayType = null;
            } else {
              _tmpDisplayType = _cursor.getString(_cursorIndexOfDisplayType);
            }
            final String _tmpDisplayValue;
            if (_cursor.isNull(_cursorIndexOfDisplayValue)) {
              _tmpDisplayValue = null;
            } else {
              _tmpDisplayValue = _cursor.getString(_cursorIndexOfDisplayValue);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpContentId;
            _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final boolean _tmpIsLeft;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLeft);
            _tmpIsLeft = _tmp != 0;
            _item = new CommentsDBEntity(_tmpId,_tmpDisplayType,_tmpDisplayValue,_tmpCreatedAt,_tmpUpdatedAt,_tmpUserId,_tmpChannelId,_tmpContentId,_tmpContentType,_tmpIsLeft);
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

  @Override
  public Single<Integer> observeNewestUpdatedCommentsCount(final long contentId) {
    // An aggregate without GROUP BY yields a single row, so ORDER BY does not change the result.
    // The count is 0 when the content id has no comments.
    final String _sql = "SELECT COUNT(*)  FROM media_comments WHERE media_comments.content_id = ? ORDER BY updated_at";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Column 0 of the only row holds the count.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            // A missing or null count is reported as an error on the Single rather than as a
            // value.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  @Override
  public void deleteComments(final List<Long> channelIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per id. For example, three ids produce "IN (?,?,?)".
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM media_comments WHERE media_comments.channel_id IN (");
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, channelIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts; only its execution runs
    // inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1. A null entry is bound as NULL, and NULL
    // never equals a channel_id in SQL, so it deletes nothing.
    for (Long _item : channelIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // Deletes every row whose channel_id is in the list, within the transaction opened just
      // above.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<CommentsDBEntity>> subscribeComments(final long contentId) {
    // Reads the same rows as observeNewestUpdatedCommentsAll, but keeps emitting.
    final String _sql = "SELECT * FROM media_comments WHERE media_comments.content_id = ? ORDER BY updated_at";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    // The Flowable watches media_comments. Each change to that table, including inserts and
    // deletes made through this DAO, reruns the callable and emits a fresh full list.
    return RxRoom.createFlowable(__db, false, new String[] {"media_comments"}, new Callable<List<CommentsDBEntity>>() {
      @Override
      @NonNull
      public List<CommentsDBEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
          final int _cursorIndexOfDisplayValue = CursorUtil.getColumnIndexOrThrow(_cursor, "display_value");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfIsLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLeft");
          final List<CommentsDBEntity> _result = new ArrayList<CommentsDBEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CommentsDBEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDisplayType;
            if (_cursor.isNull(_cursorIndexOfDisplayType)) {
              _tmpDisplayType = null;
            } else {
              _tmpDisplayType = _cursor.getString(_cursorIndexOfDisplayType);
            }
            final String _tmpDisplayValue;
            if (_cursor.isNull(_cursorIndexOfDisplayValue)) {
              _tmpDisplayValue = null;
            } else {
              _tmpDisplayValue = _cursor.getString(_cursorIndexOfDisplayValue);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpContentId;
            _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final boolean _tmpIsLeft;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLeft);
            _tmpIsLeft = _tmp != 0;
            _item = new CommentsDBEntity(_tmpId,_tmpDisplayType,_tmpDisplayValue,_tmpCreatedAt,_tmpUpdatedAt,_tmpUserId,_tmpChannelId,_tmpContentId,_tmpContentType,_tmpIsLeft);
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

  @Override
  public Flowable<List<CommentsDBEntity>> observeAllComments() {
    // Each column is aliased to its own name so the lookups by name below find it. Without ORDER
    // BY, SQL does not fix the row order.
    final String _sql = "SELECT `media_comments`.`id` AS `id`, `media_comments`.`display_type` AS `display_type`, `media_comments`.`display_value` AS `display_value`, `media_comments`.`created_at` AS `created_at`, `media_comments`.`updated_at` AS `updated_at`, `media_comments`.`user_id` AS `user_id`, `media_comments`.`channel_id` AS `channel_id`, `media_comments`.`content_id` AS `content_id`, `media_comments`.`content_type` AS `content_type`, `media_comments`.`isLeft` AS `isLeft` FROM media_comments ";
    // This query takes no arguments, so the pooled statement gets zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[] {"media_comments"}, new Callable<List<CommentsDBEntity>>() {
      @Override
      @NonNull
      public List<CommentsDBEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
          final int _cursorIndexOfDisplayValue = CursorUtil.getColumnIndexOrThrow(_cursor, "display_value");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfIsLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "isLeft");
          final List<CommentsDBEntity> _result = new ArrayList<CommentsDBEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CommentsDBEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDisplayType;
            if (_cursor.isNull(_cursorIndexOfDisplayType)) {
              _tmpDisplayType = null;
            } else {
              _tmpDisplayType = _cursor.getString(_cursorIndexOfDisplayType);
            }
            final String _tmpDisplayValue;
            if (_cursor.isNull(_cursorIndexOfDisplayValue)) {
              _tmpDisplayValue = null;
            } else {
              _tmpDisplayValue = _cursor.getString(_cursorIndexOfDisplayValue);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpContentId;
            _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final boolean _tmpIsLeft;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLeft);
            _tmpIsLeft = _tmp != 0;
            _item = new CommentsDBEntity(_tmpId,_tmpDisplayType,_tmpDisplayValue,_tmpCreatedAt,_tmpUpdatedAt,_tmpUserId,_tmpChannelId,_tmpContentId,_tmpContentType,_tmpIsLeft);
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

  @Override
  public int getCount() {
    // Counts rows with a non-null id synchronously on the calling thread, with no Rx wrapper.
    final String _sql = "SELECT COUNT(id) FROM media_comments";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Falls back to 0 if the cursor has no row.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, unlike in the Rx methods, because nothing reuses the statement once
      // this method returns.
      _statement.release();
    }
  }
}
