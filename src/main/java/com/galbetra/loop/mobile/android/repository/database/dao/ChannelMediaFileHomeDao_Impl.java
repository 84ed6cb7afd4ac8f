package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.a1.b;
import androidx.room.a1.c;
import androidx.room.e0;
import androidx.room.q0;
import androidx.room.t0;
import androidx.room.u0;
import androidx.room.x0;
import androidx.sqlite.db.f_2;

import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntityHome;

import g.a.b0;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ChannelMediaFileHomeDao_Impl implements ChannelMediaFileHomeDao {
    private final q0 __db;

    private final e0<ChannelMediaFileDbEntityHome> __insertionAdapterOfChannelMediaFileDbEntityHome;

    private final x0 __preparedStmtOfDeleteForChannelId;

    public ChannelMediaFileHomeDao_Impl(q0 __db) {
        this.__db = __db;
        this.__insertionAdapterOfChannelMediaFileDbEntityHome = new e0<ChannelMediaFileDbEntityHome>(__db) {
            @Override
            public void bind(f_2 stmt, ChannelMediaFileDbEntityHome value) {
                stmt.I(1, value.getChannelId());
                stmt.I(2, value.getMediaFileId());
            }

            @Override
            public String createQuery() {
                // INSERT OR IGNORE leaves existing conflicting rows in place and drops the new
                // ones.
                return "INSERT OR IGNORE INTO `channels_media_files_home` (`channel_id`,`media_file_id`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteForChannelId = new x0(__db) {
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
        // The batch is all or nothing; an exception skips the success mark, so endTransaction
        // rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfChannelMediaFileDbEntityHome.insert(files);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes all links for the channel and returns the count removed.
     */
    @Override
    public int deleteForChannelId(long channelId) {
        __db.assertNotSuspendingTransaction();
        final f_2 _stmt = __preparedStmtOfDeleteForChannelId.acquire();
        int _argIndex = 1;
        _stmt.I(_argIndex, channelId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.r();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteForChannelId.release(_stmt);
        }
    }

    /**
     * Returns a single-value stream of the first row for the media file. LIMIT 1 means only one
     * row is read even if the file is linked to several channels.
     */
    @Override
    public b0<ChannelMediaFileDbEntityHome> getChannelId(long mediaFileId) {
        final String _sql = "SELECT * FROM channels_media_files_home WHERE media_file_id = ? LIMIT 1";
        final t0 _statement = t0.n(_sql, 1);
        int _argIndex = 1;
        _statement.I(_argIndex, mediaFileId);
        return u0.c(new Callable<ChannelMediaFileDbEntityHome>() {
            @Override
            public ChannelMediaFileDbEntityHome call() throws Exception {
                // The query runs each time the stream is subscribed, not when this method is
                // called.
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfChannelId = b.e(_cursor, "channel_id");
                    final int _cursorIndexOfMediaFileId = b.e(_cursor, "media_file_id");
                    final ChannelMediaFileDbEntityHome _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpChannelId;
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                        final long _tmpMediaFileId;
                        _tmpMediaFileId = _cursor.getLong(_cursorIndexOfMediaFileId);
                        _result = new ChannelMediaFileDbEntityHome(_tmpChannelId, _tmpMediaFileId);
                    } else {
                        _result = null;
                    }
                    // An empty result is reported as EmptyResultSetException instead of a null
                    // value, so subscribers get an error.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.c());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query statement is released when the callable is garbage collected, because it
            // may run more than once.
            @Override
            protected void finalize() {
                _statement.F();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
