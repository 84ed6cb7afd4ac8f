/*
 * A Room DAO for the channels_media_files_home link table, which pairs a channel_id with a
 * media_file_id. Inserts use INSERT OR IGNORE in one transaction per list, and a shared prepared
 * statement deletes all rows for a channel. getChannelId looks up one row by media file and
 * returns it as an RxJava Single that runs the query on each subscription. The insert adapter and
 * delete statement are built once in the constructor and reuse the same RoomDatabase.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntityHome;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ChannelMediaFileHomeDao_Impl implements ChannelMediaFileHomeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ChannelMediaFileDbEntityHome> __insertionAdapterOfChannelMediaFileDbEntityHome;

    private final SharedSQLiteStatement __preparedStmtOfDeleteForChannelId;

    public ChannelMediaFileHomeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChannelMediaFileDbEntityHome = new EntityInsertionAdapter<ChannelMediaFileDbEntityHome>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChannelMediaFileDbEntityHome value) {
                // Bind indexes 1 and 2 follow the column order in the INSERT text below.
                stmt.bindLong(1, value.getChannelId());
                stmt.bindLong(2, value.getMediaFileId());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `channels_media_files_home` (`channel_id`,`media_file_id`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteForChannelId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channels_media_files_home WHERE channel_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(List<ChannelMediaFileDbEntityHome> files) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, and an exception before
            // setTransactionSuccessful rolls back every row.
            __insertionAdapterOfChannelMediaFileDbEntityHome.insert(files);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteForChannelId(long channelId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is bound to this channel and released in finally so the next call
        // can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForChannelId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, channelId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // The number of deleted rows, 0 when the channel has none.
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteForChannelId.release(_stmt);
        }
    }

    @Override
    public Single<ChannelMediaFileDbEntityHome> getChannelId(long mediaFileId) {
        final String _sql = "SELECT * FROM channels_media_files_home WHERE media_file_id = ? LIMIT 1";
        // The query is built and bound once, when this method is called, not when the Single is
        // subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mediaFileId);
        return RxRoom.createSingle(new Callable<ChannelMediaFileDbEntityHome>() {
            @Override
            public ChannelMediaFileDbEntityHome call() throws Exception {
                // Runs on each subscription; the cursor is closed in finally whether a row is read
                // or an exception is thrown.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfMediaFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_id");
                    final ChannelMediaFileDbEntityHome _result;
                    // LIMIT 1 means that if several rows share this media file id, only the first
                    // row SQLite returns is read.
                    if (_cursor.moveToFirst()) {
                        final long _tmpChannelId;
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                        final long _tmpMediaFileId;
                        _tmpMediaFileId = _cursor.getLong(_cursorIndexOfMediaFileId);
                        _result = new ChannelMediaFileDbEntityHome(_tmpChannelId, _tmpMediaFileId);
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
                        // A missing row becomes an error, which the Single delivers to the
                        // subscriber as onError instead of a null value.
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released only when the callable is finalized, not after
                // call, so subscribing to the same Single again reruns the same bound query.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because both columns are plain longs.
        return Collections.emptyList();
    }
}
