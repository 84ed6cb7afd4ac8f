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

import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntityHome;

import g.a.b0;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ChannelMediaItemHomeDao_Impl implements ChannelMediaItemHomeDao {
    private final q0 __db;

    private final e0<ChannelMediaItemDbEntityHome> __insertionAdapterOfChannelMediaItemDbEntityHome;

    private final x0 __preparedStmtOfDeleteForChannelId;

    public ChannelMediaItemHomeDao_Impl(q0 __db) {
        this.__db = __db;
        this.__insertionAdapterOfChannelMediaItemDbEntityHome = new e0<ChannelMediaItemDbEntityHome>(__db) {
            @Override
            public void bind(f_2 stmt, ChannelMediaItemDbEntityHome value) {
                stmt.I(1, value.getChannelId());
                stmt.I(2, value.getMediaItemId());
            }

            @Override
            public String createQuery() {
                // Conflicting rows are skipped, so existing links are kept unchanged.
                return "INSERT OR IGNORE INTO `channels_media_items_home` (`channel_id`,`media_item_id`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteForChannelId = new x0(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channels_media_items_home WHERE channel_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(List<ChannelMediaItemDbEntityHome> items) {
        __db.assertNotSuspendingTransaction();
        // All items are inserted atomically; an exception leaves the table as it was.
        __db.beginTransaction();
        try {
            __insertionAdapterOfChannelMediaItemDbEntityHome.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes all links for the channel and returns the deleted row count.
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
     * Returns a single-value stream holding one row for the media item. With several channel
     * links, only the first row read is returned.
     */
    @Override
    public b0<ChannelMediaItemDbEntityHome> getChannelId(long mediaItemId) {
        final String _sql = "SELECT * FROM channels_media_items_home WHERE media_item_id = ? LIMIT 1";
        final t0 _statement = t0.n(_sql, 1);
        int _argIndex = 1;
        _statement.I(_argIndex, mediaItemId);
        return u0.c(new Callable<ChannelMediaItemDbEntityHome>() {
            @Override
            public ChannelMediaItemDbEntityHome call() throws Exception {
                // The query executes on subscription, so each subscriber reads the current table.
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfChannelId = b.e(_cursor, "channel_id");
                    final int _cursorIndexOfMediaItemId = b.e(_cursor, "media_item_id");
                    final ChannelMediaItemDbEntityHome _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpChannelId;
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                        final long _tmpMediaItemId;
                        _tmpMediaItemId = _cursor.getLong(_cursorIndexOfMediaItemId);
                        _result = new ChannelMediaItemDbEntityHome(_tmpChannelId, _tmpMediaItemId);
                    } else {
                        _result = null;
                    }
                    // No matching row makes the stream fail with EmptyResultSetException instead
                    // of emitting null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.c());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is freed only at garbage collection, since resubscribing reuses it.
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
