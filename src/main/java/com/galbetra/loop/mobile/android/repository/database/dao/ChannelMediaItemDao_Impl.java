/*
 * A Room DAO for the channels_media_items link table, whose rows pair a channel_id with a
 * media_item_id. The constructor builds an insert adapter and a shared delete statement once, and
 * every call reuses them on the same RoomDatabase. Inserts use INSERT OR IGNORE, so a row that
 * breaks a table constraint is skipped instead of failing the batch.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChannelMediaItemDao_Impl implements ChannelMediaItemDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ChannelMediaItemDbEntity> __insertionAdapterOfChannelMediaItemDbEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteForChannelId;

    public ChannelMediaItemDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChannelMediaItemDbEntity = new EntityInsertionAdapter<ChannelMediaItemDbEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChannelMediaItemDbEntity value) {
                // Bind indexes 1 and 2 follow the column order in the INSERT text below.
                stmt.bindLong(1, value.getChannelId());
                stmt.bindLong(2, value.getMediaItemId());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `channels_media_items` (`channel_id`,`media_item_id`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteForChannelId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channels_media_items WHERE channel_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(List<ChannelMediaItemDbEntity> items) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, and it commits only if
            // setTransactionSuccessful is reached, so an exception rolls back every row of the
            // batch.
            __insertionAdapterOfChannelMediaItemDbEntity.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteForChannelId(long channelId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is bound to this channel and released in finally, so it can be
        // reused by the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForChannelId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, channelId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // The number of deleted rows: 2 if the channel had two linked items, 0 if it had none.
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteForChannelId.release(_stmt);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because both columns are plain longs.
        return Collections.emptyList();
    }
}
