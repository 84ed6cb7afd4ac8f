/*
 * Stores and reads channel rows in the SQLite table `channels` through Room, turning each
 * ChannelDbEntity into one row and back again. Writes go through three reusable statement helpers
 * made in the constructor: an INSERT OR REPLACE adapter, an UPDATE OR REPLACE adapter keyed on
 * `id`, and a shared DELETE statement. Each write runs inside its own transaction on `__db`. Reads
 * bind their arguments up front and return RxJava types. The Flowable queries re-run and emit a
 * fresh list whenever Room reports a change to `channels`, while the Single queries run once per
 * subscription. Every read maps cursor columns back to entities by column name, and the four
 * `thumbnail_*` columns are folded into one nullable ImageDbEntity.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ChannelDao over a single RoomDatabase handle; all members share that handle, and the
 * statement helpers it creates are held for the life of this object and reused across calls.
 */
@SuppressWarnings("unchecked")
public final class ChannelDao_Impl implements ChannelDao {
  /**
   * Database every statement, transaction and query in this class runs against; the Flowable
   * queries also use it to learn when the `channels` table changes.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so inserting an id that already exists replaces
   * that row instead of failing.
   */
  private final EntityInsertionAdapter<ChannelDbEntity> __insertionAdapterOfChannelDbEntity;

  /**
   * Rewrites every column of the row whose `id` matches the entity's id; it is used only by
   * update().
   */
  private final EntityDeletionOrUpdateAdapter<ChannelDbEntity> __updateAdapterOfChannelDbEntity;

  /**
   * One reusable DELETE statement. Callers must acquire it, bind the id, run it and then release
   * it, in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChannelWithChannelId;

  /**
   * Only builds the three helpers; no SQL runs until a DAO method is called.
   */
  public ChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the 16 placeholders of the INSERT in the same order as the column list in createQuery,
    // so adding a column means changing both the SQL and every bind index after it.
    this.__insertionAdapterOfChannelDbEntity = new EntityInsertionAdapter<ChannelDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `channels` (`id`,`name`,`last_updated`,`created_at`,`updated_at`,`flag`,`subscribed`,`source_type`,`contributors_count`,`images_count`,`videos_count`,`contributors_uids`,`thumbnail_url`,`thumbnail_content_type`,`thumbnail_width`,`thumbnail_height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChannelDbEntity entity) {
        // Index 1 is `id`. A long is always bound, so a default id of 0 is written as 0 rather
        // than being left for SQLite to assign.
        statement.bindLong(1, entity.getId());
        // Nullable text columns get an explicit NULL, because binding a null String is not
        // allowed.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getLastUpdated());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindLong(6, entity.getFlag());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read paths turn
        // any non-zero value back into true.
        _tmp = entity.getSubscribed() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getSourceType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSourceType());
        }
        statement.bindLong(9, entity.getContributorsCount());
        statement.bindLong(10, entity.getImages_count());
        statement.bindLong(11, entity.getVideos_count());
        if (entity.getContributors_uids() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getContributors_uids());
        }
        // The thumbnail is flattened into columns 13–16. For example, a thumbnail with width 640
        // and no height binds 640 at 15 and NULL at 16.
        final ImageDbEntity _tmpThumbnail = entity.getThumbnail();
        if (_tmpThumbnail != null) {
          if (_tmpThumbnail.getUrl() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpThumbnail.getUrl());
          }
          if (_tmpThumbnail.getContentType() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpThumbnail.getContentType());
          }
          // Width and height are boxed Integers, so a missing size is stored as NULL rather than 0
          // and the two stay distinct on read.
          if (_tmpThumbnail.getWidth() == null) {
            statement.bindNull(15);
          } else {
            statement.bindLong(15, _tmpThumbnail.getWidth());
          }
          if (_tmpThumbnail.getHeight() == null) {
            statement.bindNull(16);
          } else {
            statement.bindLong(16, _tmpThumbnail.getHeight());
          }
        } else {
          // With no thumbnail, all four columns are NULL. The readers treat four NULLs as "no
          // thumbnail", so the absence survives a round trip.
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
        }
      }
    };
    // Uses the same 1–16 bind order as the insert adapter, plus a 17th placeholder for the WHERE
    // clause.
    this.__updateAdapterOfChannelDbEntity = new EntityDeletionOrUpdateAdapter<ChannelDbEntity>(__db) {
      @Override
      public String createQuery() {
        // SET includes `id` itself, but it is given the same value as the WHERE match, so the row
        // keeps its id. OR REPLACE means a constraint conflict removes the conflicting row instead
        // of aborting. An entity whose id has no row changes nothing.
        return "UPDATE OR REPLACE `channels` SET `id` = ?,`name` = ?,`last_updated` = ?,`created_at` = ?,`updated_at` = ?,`flag` = ?,`subscribed` = ?,`source_type` = ?,`contributors_count` = ?,`images_count` = ?,`videos_count` = ?,`contributors_uids` = ?,`thumbnail_url` = ?,`thumbnail_content_type` = ?,`thumbnail_width` = ?,`thumbnail_height` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChannelDbEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getLastUpdated());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindLong(6, entity.getFlag());
        final int _tmp;
        _tmp = entity.getSubscribed() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getSourceType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSourceType());
        }
        statement.bindLong(9, entity.getContributorsCount());
        statement.bindLong(10, entity.getImages_count());
        statement.bindLong(11, entity.getVideos_count());
        if (entity.getContributors_uids() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getContributors_uids());
        }
        final ImageDbEntity _tmpThumbnail = entity.getThumbnail();
        if (_tmpThumbnail != null) {
          if (_tmpThumbnail.getUrl() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpThumbnail.getUrl());
          }
          if (_tmpThumbnail.getContentType() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpThumbnail.getContentType());
          }
          if (_tmpThumbnail.getWidth() == null) {
            statement.bindNull(15);
          } else {
            statement.bindLong(15, _tmpThumbnail.getWidth());
          }
          if (_tmpThumbnail.getHeight() == null) {
            statement.bindNull(16);
          } else {
            statement.bindLong(16, _tmpThumbnail.getHeight());
          }
        } else {
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
        }
        // Placeholder 17 is the WHERE `id` = ?, bound from the entity's own id, so the row to
        // change is chosen by the id the entity carries.
        statement.bindLong(17, entity.getId());
      }
    };
    // The DELETE has one placeholder, the channel id, which deleteChannelWithChannelId binds on
    // every call.
    this.__preparedStmtOfDeleteChannelWithChannelId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channels WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps straight to a long, int, String or boolean, so
   * no type converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes the whole list in one transaction. If any row fails, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row of the call. An empty list commits an empty
   * transaction. Duplicate ids are written in list order, so the last one wins.
   */
  @Override
  public void insert(final List<ChannelDbEntity> channels) {
    // Room check run before the blocking transaction is opened on this thread; it guards against
    // mixing this call with a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes the INSERT once per element, reusing one compiled statement
      // for all of them.
      __insertionAdapterOfChannelDbEntity.insert(channels);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when an insert throws. Without the earlier success mark, this ends the
      // transaction with a rollback, then the exception propagates to the caller.
      __db.endTransaction();
    }
  }

  /**
   * Single-entity form of insert. A row with the same id is replaced, so this also serves as an
   * upsert.
   */
  @Override
  public void insert(final ChannelDbEntity channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the 16 columns from this one entity and executes the INSERT OR REPLACE once.
      __insertionAdapterOfChannelDbEntity.insert(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every stored column of the matching row from the entity. The affected-row count from
   * the adapter is dropped, so callers cannot tell whether any row matched.
   */
  @Override
  public void update(final ChannelDbEntity channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE; a thrown error skips the success mark, so the
      // transaction rolls back.
      __updateAdapterOfChannelDbEntity.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with the given id and returns how many rows SQLite reports as deleted, which
   * is 0 when no row has that id.
   */
  @Override
  public int deleteChannelWithChannelId(final long id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement. It must be handed back with release, which the finally block
    // does even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannelWithChannelId.acquire();
    // The id is bound before the transaction starts; binding does not touch the database, so its
    // order relative to beginTransaction does not matter.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed by this statement, which becomes
      // the method's result once the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is returned for reuse whether the
      // delete succeeded or threw.
      __preparedStmtOfDeleteChannelWithChannelId.release(_stmt);
    }
  }

  /**
   * Emits subscribed or unsubscribed channels, newest created_at first. It emits again after any
   * write to `channels`, even one that does not change this filtered list. Rows with equal
   * created_at come in no order this query fixes.
   */
  @Override
  public Flowable<List<ChannelDbEntity>> observeSortedByCreatedAtDesc(final boolean subscribed) {
    // `subscribed = ?` compares against exactly 1 or 0, matching how the adapters store the
    // boolean.
    final String _sql = "SELECT * FROM channels WHERE subscribed = ? ORDER BY created_at DESC";
    // Takes a pooled query object with one argument slot; it is returned to the pool only in
    // finalize, after the Flowable no longer holds the callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The boolean is converted to the same 1/0 form the adapters write, so false selects rows
    // stored as 0.
    final int _tmp = subscribed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Room re-invokes this callable whenever the invalidation tracker sees a write to the
    // `channels` table, so each emission is a complete fresh list, not a diff. The false flag
    // means the query is not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"channels"}, new Callable<List<ChannelDbEntity>>() {
      @Override
      public List<ChannelDbEntity> call() throws Exception {
        // Runs the bound query. The same _statement is reused on every re-run, which is why its
        // argument is bound once, outside the callable.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, and a missing column throws before any row is read, so
          // a schema that lacks one fails loudly instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          final int _cursorIndexOfContributorsUids = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          // Presized to the row count. No rows gives an empty list, never null, so subscribers
          // always receive a list.
          final List<ChannelDbEntity> _result = new ArrayList<ChannelDbEntity>(_cursor.getCount());
          // Each row becomes one entity, appended in cursor order so the SQL ORDER BY is
          // preserved.
          while (_cursor.moveToNext()) {
            final ChannelDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            // Any non-zero value reads as true; 0 reads as false.
            _tmpSubscribed = _tmp != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImages_count;
            _tmpImages_count = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideos_count;
            _tmpVideos_count = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors_uids;
            if (_cursor.isNull(_cursorIndexOfContributorsUids)) {
              _tmpContributors_uids = null;
            } else {
              _tmpContributors_uids = _cursor.getString(_cursorIndexOfContributorsUids);
            }
            final ImageDbEntity _tmpThumbnail;
            // A thumbnail object is built whenever at least one of the four columns is non-NULL.
            // For example, a row with only `thumbnail_width` = 640 yields an ImageDbEntity with
            // null url, null content type, width 640 and null height.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpThumbnail = null;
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
                // getInt is only reached after the NULL check, so a NULL width stays null rather
                // than becoming 0.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpThumbnail = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The constructor takes the thumbnail before the three counts, unlike the column
            // order, so the arguments follow the constructor's parameter order rather than the
            // table's.
            _item = new ChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnail,_tmpContributorsCount,_tmpImages_count,_tmpVideos_count,_tmpContributors_uids);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup or read throws.
          _cursor.close();
        }
      }

      // Returns the pooled query object once the callable is collected. Until then, every re-run
      // reuses the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same filter and mapping as the created_at variant, but ordered by updated_at, newest first; it
   * re-emits on any change to `channels`.
   */
  @Override
  public Flowable<List<ChannelDbEntity>> observeSortedByUpdatedAtDesc(final boolean subscribed) {
    // Only the sort column differs from the created_at query; placeholder 1 still takes the 1/0
    // subscribed value.
    final String _sql = "SELECT * FROM channels WHERE subscribed = ? ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = subscribed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Watches only the `channels` table; writes to other tables do not trigger a re-query.
    return RxRoom.createFlowable(__db, false, new String[]{"channels"}, new Callable<List<ChannelDbEntity>>() {
      @Override
      public List<ChannelDbEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          final int _cursorIndexOfContributorsUids = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          final List<ChannelDbEntity> _result = new ArrayList<ChannelDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImages_count;
            _tmpImages_count = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideos_count;
            _tmpVideos_count = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors_uids;
            if (_cursor.isNull(_cursorIndexOfContributorsUids)) {
              _tmpContributors_uids = null;
            } else {
              _tmpContributors_uids = _cursor.getString(_cursorIndexOfContributorsUids);
            }
            final ImageDbEntity _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpThumbnail = null;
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
              _tmpThumbnail = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            _item = new ChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnail,_tmpContributorsCount,_tmpImages_count,_tmpVideos_count,_tmpContributors_uids);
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

  /**
   * Emits every channel, subscribed or not, ordered by updated_at newest first, and re-emits on
   * each change to `channels`.
   */
  @Override
  public Flowable<List<ChannelDbEntity>> observeSortedByUpdatedAtDesc() {
    // Lists columns explicitly, with the thumbnail ones first and the others aliased to their
    // plain names, so the cursor exposes exactly the names the lookups below expect. There is no
    // WHERE clause, so nothing is bound.
    final String _sql = "SELECT `thumbnail_url`, `thumbnail_content_type`, `thumbnail_width`, `thumbnail_height`, `channels`.`id` AS `id`, `channels`.`name` AS `name`, `channels`.`last_updated` AS `last_updated`, `channels`.`created_at` AS `created_at`, `channels`.`updated_at` AS `updated_at`, `channels`.`flag` AS `flag`, `channels`.`subscribed` AS `subscribed`, `channels`.`source_type` AS `source_type`, `channels`.`contributors_count` AS `contributors_count`, `channels`.`images_count` AS `images_count`, `channels`.`videos_count` AS `videos_count`, `channels`.`contributors_uids` AS `contributors_uids` FROM channels ORDER BY updated_at DESC";
    // Zero argument slots, matching the SQL with no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"channels"}, new Callable<List<ChannelDbEntity>>() {
      @Override
      public List<ChannelDbEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Because each index is found by name, the different column order of this SELECT needs
          // no change to the row mapping below.
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          final int _cursorIndexOfContributorsUids = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final List<ChannelDbEntity> _result = new ArrayList<ChannelDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImages_count;
            _tmpImages_count = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideos_count;
            _tmpVideos_count = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors_uids;
            if (_cursor.isNull(_cursorIndexOfContributorsUids)) {
              _tmpContributors_uids = null;
            } else {
              _tmpContributors_uids = _cursor.getString(_cursorIndexOfContributorsUids);
            }
            final ImageDbEntity _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpThumbnail = null;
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
              _tmpThumbnail = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            _item = new ChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnail,_tmpContributorsCount,_tmpImages_count,_tmpVideos_count,_tmpContributors_uids);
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

  /**
   * One-shot form of the created_at query: it runs when subscribed to, emits one list and
   * completes, and does not watch for later writes. An empty result succeeds with an empty list;
   * it does not error.
   */
  @Override
  public Single<List<ChannelDbEntity>> observeSortedByCreatedAtDescOnce(final boolean subscribed) {
    final String _sql = "SELECT * FROM channels WHERE subscribed = ? ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = subscribed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // createSingle runs the callable once per subscription. An exception thrown inside it, such as
    // a missing column, becomes the Single's error.
    return RxRoom.createSingle(new Callable<List<ChannelDbEntity>>() {
      @Override
      public List<ChannelDbEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          final int _cursorIndexOfContributorsUids = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          // With no matching rows, the loop never runs and the Single succeeds with this empty
          // list.
          final List<ChannelDbEntity> _result = new ArrayList<ChannelDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImages_count;
            _tmpImages_count = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideos_count;
            _tmpVideos_count = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors_uids;
            if (_cursor.isNull(_cursorIndexOfContributorsUids)) {
              _tmpContributors_uids = null;
            } else {
              _tmpContributors_uids = _cursor.getString(_cursorIndexOfContributorsUids);
            }
            final ImageDbEntity _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpThumbnail = null;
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
              _tmpThumbnail = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            _item = new ChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnail,_tmpContributorsCount,_tmpImages_count,_tmpVideos_count,_tmpContributors_uids);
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

  /**
   * Emits subscribed or unsubscribed channels sorted by name and re-emits on each change to
   * `channels`.
   */
  @Override
  public Flowable<List<ChannelDbEntity>> observeSortedByNamesAsc(final boolean subscribed) {
    // In SQLite's default BINARY collation the sort is case-sensitive, so "Zed" sorts before
    // "alpha", and NULL names come first in ascending order.
    final String _sql = "SELECT * FROM channels WHERE subscribed = ? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = subscribed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createFlowable(__db, false, new String[]{"channels"}, new Callable<List<ChannelDbEntity>>() {
      @Override
      public List<ChannelDbEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          final int _cursorIndexOfContributorsUids = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          final List<ChannelDbEntity> _result = new ArrayList<ChannelDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImages_count;
            _tmpImages_count = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideos_count;
            _tmpVideos_count = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors_uids;
            if (_cursor.isNull(_cursorIndexOfContributorsUids)) {
              _tmpContributors_uids = null;
            } else {
              _tmpContributors_uids = _cursor.getString(_cursorIndexOfContributorsUids);
            }
            final ImageDbEntity _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpThumbnail = null;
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
              _tmpThumbnail = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            _item = new ChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnail,_tmpContributorsCount,_tmpImages_count,_tmpVideos_count,_tmpContributors_uids);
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

  /**
   * Fetches one channel by id. It errors instead of emitting null, because a Single cannot carry
   * null.
   */
  @Override
  public Single<ChannelDbEntity> getById(final long id) {
    // Selects by id. If several rows matched, only the first would be mapped, since the code reads
    // just moveToFirst.
    final String _sql = "SELECT * FROM channels WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // One-shot read: it does not re-run on later writes, so callers wanting live data need one of
    // the Flowable queries.
    return RxRoom.createSingle(new Callable<ChannelDbEntity>() {
      @Override
      public ChannelDbEntity call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          final int _cursorIndexOfContributorsUids = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          final ChannelDbEntity _result;
          // moveToFirst is false on an empty cursor, which leads to the null branch and the
          // exception below.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImages_count;
            _tmpImages_count = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideos_count;
            _tmpVideos_count = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors_uids;
            if (_cursor.isNull(_cursorIndexOfContributorsUids)) {
              _tmpContributors_uids = null;
            } else {
              _tmpContributors_uids = _cursor.getString(_cursorIndexOfContributorsUids);
            }
            final ImageDbEntity _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpThumbnail = null;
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
              _tmpThumbnail = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            _result = new ChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnail,_tmpContributorsCount,_tmpImages_count,_tmpVideos_count,_tmpContributors_uids);
          } else {
            _result = null;
          }
          // For example, asking for id 42 with no such row makes the Single fail with
          // EmptyResultSetException carrying the SQL text, rather than emitting a value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " +_statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query object once the Single's callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
