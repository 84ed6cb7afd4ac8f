/*
 * Stores and reads media item rows of the media_items_home table through Room, and exposes the
 * reads as RxJava Single and Flowable streams. Writes run synchronously inside a database
 * transaction, using either an entity adapter or a reusable compiled statement that is acquired,
 * bound, executed and then released. Each read binds its arguments once into a pooled
 * RoomSQLiteQuery and wraps a Callable that walks the cursor. The Callable turns each row into a
 * MediaItemDbEntityHome, rebuilding a nested ImageDbEntity from the four image_* columns and
 * turning 0/1 integers back into booleans. Flowable reads name the tables they depend on, so Room
 * runs the same Callable again whenever one of those tables changes.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntityHome;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements MediaItemHomeDao on top of one RoomDatabase. The only instance state is that database
 * plus four write helpers built once in the constructor. Read methods hold no shared state: each
 * call allocates its own query object and Callable, so concurrent calls do not interfere through
 * this class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaItemHomeDao_Impl implements MediaItemHomeDao {
  // Every operation goes through this database: the blocking-call guard, transactions, cursor
  // queries and the invalidation tracking that drives the Flowable streams.
  private final RoomDatabase __db;

  // Turns a whole entity into one INSERT OR REPLACE row; insert() is its only user in this class.
  private final EntityInsertionAdapter<MediaItemDbEntityHome> __insertionAdapterOfMediaItemDbEntityHome;

  // Deletes one row per entity, matching on the id column only; delete(List) feeds it the whole
  // list.
  private final EntityDeletionOrUpdateAdapter<MediaItemDbEntityHome> __deletionAdapterOfMediaItemDbEntityHome;

  // Reusable compiled DELETE keyed by id. It acts on media_files_home, not on the media_items_home
  // table that the other members use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFile;

  // Reusable compiled UPDATE of the deleted and hidden flags for one id; update() is its only
  // user.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Builds the adapters and shared statements but does not touch the database yet. Each helper
  // asks for its SQL through createQuery only when Room first needs to compile it. The same
  // instances are reused for the life of this object.
  public MediaItemHomeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaItemDbEntityHome = new EntityInsertionAdapter<MediaItemDbEntityHome>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 15 follow this column list exactly, and bind() below relies
        // on that order. Inserting or reordering a column here shifts every later index in bind().
        // With OR REPLACE, a row that clashes on a key or unique constraint is removed and the new
        // row takes its place, so inserting an existing id overwrites it rather than failing.
        return "INSERT OR REPLACE INTO `media_items_home` (`id`,`title`,`caption`,`source_type`,`source_id`,`created_at`,`updated_at`,`owner_uid`,`video_url`,`deleted`,`hidden`,`image_url`,`image_content_type`,`image_width`,`image_height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaItemDbEntityHome value) {
        // The id is a primitive long, so it is always bound as a value and never as NULL.
        stmt.bindLong(1, value.getId());
        // Each nullable text field is bound as SQL NULL when absent, because
        // SupportSQLiteStatement.bindString does not accept a null argument. The readers below
        // reverse this with isNull checks. So a null title written here comes back as a null
        // title, not as an empty string.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCaption());
        }
        if (value.getSourceType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSourceType());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSourceId());
        }
        // Both timestamps are primitive longs and are always written as numbers. The ORDER BY
        // created_at and updated_at clauses of the read queries sort on these raw values.
        stmt.bindLong(6, value.getCreatedAt());
        stmt.bindLong(7, value.getUpdatedAt());
        if (value.getOwnerUid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOwnerUid());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoUrl());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The read queries compare deleted against a flag encoded
        // the same way and filter on hidden = 0. The readers decode any non-zero value as true.
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHidden() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // The optional image is flattened into columns 12 to 15. A null image writes four NULLs.
        // An image whose four fields are all null also writes four NULLs, and both cases read back
        // as a null image, because the readers build an ImageDbEntity only when at least one of
        // the four columns holds a value.
        final ImageDbEntity _tmpImage = value.getImage();
        if (_tmpImage != null) {
          if (_tmpImage.getUrl() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpImage.getUrl());
          }
          if (_tmpImage.getContentType() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpImage.getContentType());
          }
          // Width and height are nullable Integers. They are unboxed only after the null check and
          // then widened to long for bindLong; unboxing a null here would throw.
          if (_tmpImage.getWidth() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpImage.getWidth());
          }
          if (_tmpImage.getHeight() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmpImage.getHeight());
          }
        } else {
          // With no image, all four image columns are still bound explicitly. A compiled statement
          // can be reused, and this makes sure no value from an earlier entity is left in
          // positions 12 to 15.
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
      }
    };
    this.__deletionAdapterOfMediaItemDbEntityHome = new EntityDeletionOrUpdateAdapter<MediaItemDbEntityHome>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so any entity carrying the right id removes the row, whatever its
        // other fields hold.
        return "DELETE FROM `media_items_home` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaItemDbEntityHome value) {
        // The only binding a delete needs. An id with no matching row simply deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteFile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The key is bound at position 1 by deleteFile(). This table is not in the table lists
        // passed to the Flowable reads in this class, so a delete here does not make those streams
        // run their queries again.
        final String _query = "DELETE FROM media_files_home WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is the deleted value, then the hidden value, then the row id. update()
        // binds positions 1, 2 and 3 in that order.
        final String _query = "UPDATE media_items_home SET deleted = ?, hidden = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Deletes every listed entity in one transaction. handleMultiple binds each entity's id and runs
  // the delete once per element. If any delete throws, endTransaction runs without the success
  // mark and none of the deletions are kept. An empty list runs no statements and commits an empty
  // transaction.
  @Override
  public void delete(final List<MediaItemDbEntityHome> users) {
    // Room's check against making this blocking call from inside a suspending transaction on the
    // same thread; it throws instead of going on. The same guard opens every write method here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMediaItemDbEntityHome.handleMultiple(users);
      // The commit marker must come after the last statement. endTransaction in the finally block
      // commits only if this line was reached, and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes one row of media_files_home by id, inside its own transaction. An id with no row
  // affects nothing and raises no error.
  @Override
  public void deleteFile(final long id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the release in the finally block is
    // required so that later calls can reuse it. Binding happens before the transaction opens,
    // because binding does not touch table data.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFile.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction and whatever the outcome, so an exception from
      // executeUpdateDelete still returns the statement for reuse.
      __preparedStmtOfDeleteFile.release(_stmt);
    }
  }

  // Returns, once per subscription, the visible items linked to one channel, newest update first.
  // Nothing is queried when this method is called; the SQL runs when the Single is subscribed.
  @Override
  public Single<List<MediaItemDbEntityHome>> getChannelMediaItems(final long id, final boolean deleted) {
    // The inner join keeps only media rows that have a link row for the given channel. Rows are
    // dropped when hidden is set, when deleted differs from the requested flag, or when
    // source_type is 'browse-channel'. A NULL source_type also drops the row, because a comparison
    // with NULL is never true. Rows with equal updated_at values come out in no fixed order.
    final String _sql = "SELECT * FROM media_items_home INNER JOIN channels_media_items_home ON media_items_home.id = channels_media_items_home.media_item_id WHERE channels_media_items_home.channel_id = ? AND deleted = ? AND hidden = 0 AND source_type != 'browse-channel' ORDER BY updated_at DESC";
    // Takes a query object from Room's pool with room for two arguments. Its release happens in
    // the Callable's finalize, not here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // The flag uses the same 1/0 encoding the insert adapter writes. For example, deleted = true
    // binds 1 and matches only rows stored with deleted = 1.
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // createSingle runs this Callable when someone subscribes. The arguments were bound above, so
    // every subscription to the same Single runs the same query with the same id and flag.
    return RxRoom.createSingle(new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        // Runs the bound query without copying the cursor and without a cancellation signal. Any
        // SQL error comes out through the Single's error path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query, not once per row. A column missing from
          // the result makes this throw, which fails the Single. SELECT * over the join also
          // returns the link table's columns; the mapping never looks them up and ignores them.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The list is pre-sized to the row count, so adding rows never grows it; an empty result
          // gives an empty list, never null.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            // The id is read straight into a primitive long, with no null check, unlike the text
            // columns.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            // Any non-zero stored value maps to true. With the query's own filter, this field
            // always matches the requested flag, and hidden is always false.
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // An image is rebuilt only if at least one of the four image columns is non-NULL. For
            // example, a row with image_url set and the other three NULL gives ImageDbEntity(url,
            // null, null, null). A row with all four NULL gives a null image.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              // Width and height stay boxed so that NULL survives as null rather than turning into
              // 0, which getInt would return for a NULL column.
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The constructor order differs from the column order: the image comes before
            // videoUrl, and both come after ownerUid. Any change to the entity's constructor must
            // be mirrored in every mapping block in this class.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether mapping succeeds or throws, so an exception inside the
          // loop does not leave the cursor open.
          _cursor.close();
        }
      }

      // The pooled query is given back only when this Callable is garbage collected. It therefore
      // stays bound for as long as the Single (and so the Callable) can still be subscribed.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Loads the items whose link rows point at any of the given media item ids. The number of ids
  // sets the number of placeholders, so the SQL text is built on each call instead of being a
  // constant.
  @Override
  public Single<List<MediaItemDbEntityHome>> getMediaItemsForMediaItemsId(final List<Long> videoMediaItemIds,
      final boolean isDeleted) {
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // Filters on the link table's media_item_id column. There is no channel condition, so an item
    // linked to two channels yields two rows and appears twice in the result.
    _stringBuilder.append("SELECT * FROM media_items_home INNER JOIN channels_media_items_home ON media_items_home.id = channels_media_items_home.media_item_id WHERE media_item_id IN(");
    final int _inputSize = videoMediaItemIds.size();
    // Appends one "?" per id, separated by commas. For example, three ids give "IN(?,?,?)".
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND deleted = ");
    _stringBuilder.append("?");
    // Unlike the channel queries, this one has no ORDER BY clause, so SQLite decides the order of
    // the results.
    _stringBuilder.append(" AND hidden = 0 AND source_type != 'browse-channel' ");
    final String _sql = _stringBuilder.toString();
    // One argument per id plus one for the deleted flag. For example, three ids give four
    // arguments.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long item : videoMediaItemIds) {
      // A null element is bound as SQL NULL. An IN test against NULL is never true, so a null id
      // matches no row while the other ids still work.
      if (item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, item);
      }
      _argIndex++;
    }
    // The flag always takes the slot after the last id. For example, with ids [7, 9] the ids fill
    // positions 1 and 2, and the flag goes to position 3.
    _argIndex = 1 + _inputSize;
    final int _tmp = isDeleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The Single runs the statement built above each time it is subscribed. Later changes to the
    // caller's id list do not change this query, because the ids were already bound.
    return RxRoom.createSingle(new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The same pre-sizing as in the other reads. Because of duplicate links, the row count
          // can be larger than the number of distinct ids passed in.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The same all-four-NULL rule decides whether this item gets an image, so items with
            // no stored image come back with a null image here too.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // Each row produces a new entity object, so duplicate rows from several channel links
            // are separate but equal-valued objects in the list.
            _item_1 = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closing in finally also covers a failure from getColumnIndexOrThrow before the loop
          // starts.
          _cursor.close();
        }
      }

      // The statement holds one binding per id. It goes back to the pool only when this Callable
      // is collected, so a large id list keeps its argument slots until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Writes one entity through the INSERT OR REPLACE adapter inside a transaction. An existing row
  // with a clashing key is overwritten, and observers of media_items_home get a fresh emission.
  @Override
  public void insert(final MediaItemDbEntityHome user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter compiles its statement, binds all 15 columns and runs the insert. If this
      // throws, endTransaction rolls back because the success mark below is never set.
      __insertionAdapterOfMediaItemDbEntityHome.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A live version of getChannelMediaItems. It uses the same SQL and filters, but emits a fresh
  // full list each time either of the two joined tables changes.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeChannelMediaItems(final long id,
      final boolean deleted) {
    // The text is identical to getChannelMediaItems, so a filter change made there must be
    // repeated here to keep the one-shot and live results consistent.
    final String _sql = "SELECT * FROM media_items_home INNER JOIN channels_media_items_home ON media_items_home.id = channels_media_items_home.media_item_id WHERE channels_media_items_home.channel_id = ? AND deleted = ? AND hidden = 0 AND source_type != 'browse-channel' ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // false means the Callable is not wrapped in a transaction. The table array names what to
    // watch: any write to media_items_home or channels_media_items_home makes Room run the
    // Callable again and emit the new list.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home",
        "channels_media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        // Runs again on every invalidation, reusing the same bound query object. Channel id and
        // flag are therefore fixed for the life of this Flowable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // Each emission is a new list; earlier lists given to subscribers are not changed
          // afterwards.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // An image is absent only when all four image columns are NULL, exactly as in the
            // one-shot reads, so live and one-shot results decode the same row the same way.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // Each row becomes one entity in updated_at order, newest first, the order in which
            // the query returned it.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed after each run, so repeated invalidations do not pile up open cursors.
          _cursor.close();
        }
      }

      // The query object is shared by every re-run of this Flowable. It is returned to the pool
      // only after the Callable itself can be garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams all visible items with the requested deleted flag, newest update first, with no
  // channel join. Unlike most reads here, it does not exclude 'browse-channel' rows.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeMediaItems(final boolean deleted) {
    // Only deleted and hidden are filtered. Rows with a NULL source_type are kept here, unlike in
    // the queries that compare source_type.
    final String _sql = "SELECT * FROM media_items_home WHERE deleted = ? AND hidden = 0 ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Only media_items_home is watched, since the query reads no other table. Changes to channel
    // links do not cause a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The result holds every matching row, so its size grows with the table; there is no
          // LIMIT.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The four image columns decide together whether an image exists. A single non-NULL
            // width is enough to produce an ImageDbEntity with null url, content type and height.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // Rows map one to one onto entities, in updated_at order, newest first.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement with its single argument stays alive for the whole life of this
      // stream.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams visible items whose source type differs both from the caller's value and from
  // 'browse-channel', newest update first. The parameter name does not limit it: any source type
  // string can be excluded.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeMediaItemsExceptYoutube(final String youtube,
      final boolean deleted) {
    // Both source_type tests must pass, so a row with a NULL source_type is always excluded. If
    // the argument itself is null, source_type != NULL is never true and the stream emits only
    // empty lists.
    final String _sql = "SELECT * FROM media_items_home WHERE source_type !=? AND source_type != 'browse-channel' AND deleted = ? AND hidden = 0 ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL rather than passed to bindString, which does not accept
    // null; the query then matches nothing.
    if (youtube == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, youtube);
    }
    _argIndex = 2;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Watches only media_items_home, the single table in the FROM clause.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The list is sized to the filtered row count; excluded source types never reach the
          // cursor.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The same image rule as in the other reads, so an item stored without an image
            // decodes to a null image in this stream as well.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The source type carried by each emitted entity is never equal to the excluded value
            // or to 'browse-channel', because of the WHERE clause.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound source type and flag stay attached to the statement until the Callable is
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the single most recently created visible item in one channel, as a list of zero or one
  // element. An empty list means the channel has no matching item at the moment.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeNewestCreatedMediaItem(final long id,
      final boolean deleted) {
    // Sorted by media_items_home.created_at, newest first, then cut to one row. If two items share
    // the highest created_at, which one is returned is not fixed.
    final String _sql = "SELECT * FROM media_items_home INNER JOIN channels_media_items_home ON media_items_home.id = channels_media_items_home.media_item_id WHERE channels_media_items_home.channel_id = ? AND source_type != 'browse-channel' AND deleted = ? AND hidden = 0 ORDER BY media_items_home.created_at DESC LIMIT 1";
    // Two arguments: the channel id at position 1 and the encoded deleted flag at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Both joined tables are watched, so linking a newer item to the channel or removing a link
    // can change the single row that is emitted.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home",
        "channels_media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // With LIMIT 1, the count is 0 or 1 and the list is sized to match.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The image is decoded by the same all-four-NULL rule as in every other read.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // At most one entity is built per emission.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released when the Callable is collected, not when a subscriber
      // cancels.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the most recently updated visible item in one channel, as a zero- or one-element list.
  // It has the same filters as observeChannelMediaItems and returns that stream's first element.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeNewestUpdatedMediaItem(final long id,
      final boolean deleted) {
    // Descending updated_at plus LIMIT 1 picks the newest update. Items tied on updated_at come
    // back in no fixed order.
    final String _sql = "SELECT * FROM media_items_home INNER JOIN channels_media_items_home ON media_items_home.id = channels_media_items_home.media_item_id WHERE channels_media_items_home.channel_id = ? AND source_type != 'browse-channel' AND deleted = ? AND hidden = 0 ORDER BY updated_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Watching both tables means an update to any media row or any link row runs the query again,
    // even if the emitted item stays the same.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home",
        "channels_media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The list holds the single newest row, or nothing.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // An absent image means all four image columns were NULL; any single stored value
            // yields an ImageDbEntity.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The entity carries the same updated_at value the query sorted on, so callers can
            // read the channel's newest update time from it.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is returned to the pool only after this stream's Callable can be garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the least recently updated visible item in one channel, as a list of zero or one
  // element.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeOldestUpdatedMediaItem(final long id,
      final boolean deleted) {
    // ORDER BY without DESC sorts ascending, so LIMIT 1 keeps the smallest updated_at. This is the
    // only difference from observeNewestUpdatedMediaItem(long, boolean).
    final String _sql = "SELECT * FROM media_items_home INNER JOIN channels_media_items_home ON media_items_home.id = channels_media_items_home.media_item_id WHERE channels_media_items_home.channel_id = ? AND source_type != 'browse-channel' AND deleted = ? AND hidden = 0 ORDER BY updated_at LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Re-runs when either joined table changes. The oldest item can change when a link is removed
    // or when that item's updated_at moves forward.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home",
        "channels_media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // Sized to the single row returned, or zero when the channel has no matching item.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The same four-column image test applies to the oldest row.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The one entity built here holds the channel's smallest updated_at among the rows
            // that pass the filters.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled two-argument query once the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Changes the flag columns of one media_items_home row, inside a transaction, using the shared
  // compiled UPDATE. An id with no row affects nothing and raises no error. The write invalidates
  // media_items_home, so the Flowables that watch it emit again.
  @Override
  public void update(final boolean deleted, final long id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in the finally block below, so the shared statement
    // always goes back for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    final int _tmp = deleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1 = deleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 3;
    // The row id goes in the last position, to match the WHERE id = ? at the end of the SQL.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows; that count is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so an exception from the update still returns the
      // statement.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Streams the most recently created visible item across all channels, as a zero- or one-element
  // list. It overloads the channel version but has no join and no 'browse-channel' filter.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeNewestCreatedMediaItem(final boolean deleted) {
    // No source_type condition, so every source type, NULL included, can win. If created_at values
    // tie, the winning row is not fixed.
    final String _sql = "SELECT * FROM media_items_home WHERE deleted = ? AND hidden = 0 ORDER BY created_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Only media_items_home is watched, matching the single table in the query.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The list has room for the single row allowed by LIMIT 1.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The image columns are decoded by the same rule as everywhere else in this class.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The returned entity has the largest created_at among the rows with the requested
            // deleted flag and hidden = 0.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled one-argument query stays bound for the life of this stream.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the single most recently updated visible item in the whole table, with no channel
  // restriction. It is the first element that observeMediaItems would emit.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeNewestUpdatedMediaItem(final boolean deleted) {
    // Same filter as observeMediaItems, cut to one row by LIMIT 1; rows tied on updated_at come
    // back in no fixed order.
    final String _sql = "SELECT * FROM media_items_home WHERE deleted = ? AND hidden = 0 ORDER BY updated_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Any write to media_items_home triggers a new query, even one that does not change which row
    // is newest.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // At most one row, so the list holds zero or one entity.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The same all-four-NULL image rule applies here as in every other read.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The emitted entity holds the largest updated_at among visible rows with the
            // requested flag.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once the Callable can be garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the least recently updated visible item in the whole table, as a list of zero or one
  // element. This is the table-wide counterpart of the per-channel oldest query.
  @Override
  public Flowable<List<MediaItemDbEntityHome>> observeOldestUpdatedMediaItem(final boolean deleted) {
    // Ascending updated_at with LIMIT 1 keeps the smallest timestamp. There is no source_type
    // filter, so 'browse-channel' rows can be returned.
    final String _sql = "SELECT * FROM media_items_home WHERE deleted = ? AND hidden = 0 ORDER BY updated_at LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = deleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Watches media_items_home only; link-table changes do not trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"media_items_home"}, new Callable<List<MediaItemDbEntityHome>>() {
      @Override
      public List<MediaItemDbEntityHome> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // Sized for the one row, or none.
          final List<MediaItemDbEntityHome> _result = new ArrayList<MediaItemDbEntityHome>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaItemDbEntityHome _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // The image is decoded by the same four-column test as in the other reads.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpImage = null;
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
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            }
            // The single entity emitted holds the oldest updated_at among visible rows with the
            // given flag.
            _item = new MediaItemDbEntityHome(_tmpId,_tmpTitle,_tmpCaption,_tmpSourceType,_tmpSourceId,_tmpCreatedAt,_tmpUpdatedAt,_tmpOwnerUid,_tmpImage,_tmpVideoUrl,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The one-argument query stays bound until this stream's Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // An empty list tells Room that this DAO needs no type converter classes. Booleans and the
  // nested image are converted by hand in the binding and mapping code above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
