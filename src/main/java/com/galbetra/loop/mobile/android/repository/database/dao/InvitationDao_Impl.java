/*
 * Stores and reads invitation rows in the `invitations` table, flattening each InvitationDbEntity,
 * its optional sender UserDbEntity and that sender's optional avatar ImageDbEntity into thirteen
 * columns. Writes go through two statement adapters built once in the constructor. Each adapter's
 * bind step fills parameters 1 to 13 in the same column order. The reads rebuild the nested
 * objects from a cursor and treat a group of all-NULL columns as an absent object. insert and
 * update wrap their single statement in a transaction on the shared RoomDatabase, observe and
 * observeSize return Flowables that re-query whenever `invitations` changes, and getById answers
 * once as a Maybe.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.InvitationDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InvitationDao_Impl implements InvitationDao {
  // Shared database handle; both adapters, the transactions and every query run against it.
  private final RoomDatabase __db;

  // Built once and reused for each insert; binds one entity into the INSERT statement below.
  private final EntityInsertionAdapter<InvitationDbEntity> __insertionAdapterOfInvitationDbEntity;

  // Used by update; its statement carries fourteen parameters, the last one being the id in the
  // WHERE clause.
  private final EntityDeletionOrUpdateAdapter<InvitationDbEntity> __updateAdapterOfInvitationDbEntity;

  public InvitationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInvitationDbEntity = new EntityInsertionAdapter<InvitationDbEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means an entity whose row would break a uniqueness rule, such as an id already
        // present, is dropped without error, and the existing row stays as it was.
        return "INSERT OR IGNORE INTO `invitations` (`id`,`referral_id`,`status`,`ignored`,`sender_uid`,`sender_name`,`sender_email`,`sender_created_at`,`sender_updated_at`,`sender_avatar_url`,`sender_avatar_content_type`,`sender_avatar_width`,`sender_avatar_height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final InvitationDbEntity value) {
        // Parameter positions must follow the column list in createQuery: 1 is id, 2 is
        // referral_id, 3 is status, 4 is ignored, 5 to 9 are sender fields and 10 to 13 are avatar
        // fields.
        stmt.bindLong(1, value.getId());
        if (value.getReferralId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReferralId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        final int _tmp;
        // The boolean is stored as an integer, so true becomes 1 and false becomes 0; the readers
        // turn any non-zero value back into true.
        _tmp = value.getIgnored() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final UserDbEntity _tmpSender = value.getSender();
        // A null sender writes NULL into all nine sender columns, 5 to 13, which is the pattern
        // the readers use to rebuild the sender as null.
        if (_tmpSender != null) {
          if (_tmpSender.getUid() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpSender.getUid());
          }
          if (_tmpSender.getName() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpSender.getName());
          }
          if (_tmpSender.getEmail() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpSender.getEmail());
          }
          // createdAt and updatedAt are primitive longs and are always bound, so a present sender
          // never leaves every sender column NULL and reads back as a sender even when its strings
          // are null.
          stmt.bindLong(8, _tmpSender.getCreatedAt());
          stmt.bindLong(9, _tmpSender.getUpdatedAt());
          final ImageDbEntity _tmpAvatar = _tmpSender.getAvatar();
          // An absent avatar writes NULL into columns 10 to 13; an avatar whose url, contentType,
          // width and height are all null writes the same four NULLs and therefore reads back as
          // no avatar.
          if (_tmpAvatar != null) {
            if (_tmpAvatar.getUrl() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpAvatar.getUrl());
            }
            if (_tmpAvatar.getContentType() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpAvatar.getContentType());
            }
            // Width and height are nullable Integers, so each one is bound separately, either as
            // NULL or as a long.
            if (_tmpAvatar.getWidth() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindLong(12, _tmpAvatar.getWidth());
            }
            if (_tmpAvatar.getHeight() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindLong(13, _tmpAvatar.getHeight());
            }
          } else {
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
            stmt.bindNull(13);
          }
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    this.__updateAdapterOfInvitationDbEntity = new EntityDeletionOrUpdateAdapter<InvitationDbEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set from the entity, and the WHERE clause matches on the
        // same id, so the row keeps its key; an id with no row updates nothing. OR ABORT makes a
        // constraint failure throw and undo this statement.
        return "UPDATE OR ABORT `invitations` SET `id` = ?,`referral_id` = ?,`status` = ?,`ignored` = ?,`sender_uid` = ?,`sender_name` = ?,`sender_email` = ?,`sender_created_at` = ?,`sender_updated_at` = ?,`sender_avatar_url` = ?,`sender_avatar_content_type` = ?,`sender_avatar_width` = ?,`sender_avatar_height` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final InvitationDbEntity value) {
        // Parameters 1 to 13 are bound exactly as in the insert adapter; changing the column order
        // in one adapter means changing it in the other adapter and in the readers.
        stmt.bindLong(1, value.getId());
        if (value.getReferralId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReferralId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        final int _tmp;
        _tmp = value.getIgnored() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final UserDbEntity _tmpSender = value.getSender();
        if (_tmpSender != null) {
          if (_tmpSender.getUid() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpSender.getUid());
          }
          if (_tmpSender.getName() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpSender.getName());
          }
          if (_tmpSender.getEmail() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpSender.getEmail());
          }
          stmt.bindLong(8, _tmpSender.getCreatedAt());
          stmt.bindLong(9, _tmpSender.getUpdatedAt());
          final ImageDbEntity _tmpAvatar = _tmpSender.getAvatar();
          if (_tmpAvatar != null) {
            if (_tmpAvatar.getUrl() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpAvatar.getUrl());
            }
            if (_tmpAvatar.getContentType() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpAvatar.getContentType());
            }
            if (_tmpAvatar.getWidth() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindLong(12, _tmpAvatar.getWidth());
            }
            if (_tmpAvatar.getHeight() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindLong(13, _tmpAvatar.getHeight());
            }
          } else {
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
            stmt.bindNull(13);
          }
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        // The fourteenth parameter feeds WHERE `id` = ?; it is the same id that was bound at
        // position 1.
        stmt.bindLong(14, value.getId());
      }
    };
  }

  // Returns an empty list because no column here needs a type converter: every field maps straight
  // to a text, integer or NULL value.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final InvitationDbEntity invitation) {
    // Fails before any work if called from inside a suspending transaction, because this method
    // opens a blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If binding or executing throws, setTransactionSuccessful is skipped and endTransaction in
      // the finally block rolls the insert back.
      __insertionAdapterOfInvitationDbEntity.insert(invitation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final InvitationDbEntity invitation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE once; the changed-row count it returns is not
      // used here.
      __updateAdapterOfInvitationDbEntity.handle(invitation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<InvitationDbEntity>> observe(final String status, final boolean ignored) {
    // Rows come back in ascending id order, so the same set of rows always gives a list in the
    // same order.
    final String _sql = "SELECT * FROM invitations WHERE status = ? AND ignored = ? ORDER BY id";
    // Two placeholders: 1 is status, and 2 is ignored encoded as 1 or 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null status binds NULL, and in SQL `status = NULL` matches no row, so the emitted list is
    // then empty.
    if (status == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, status);
    }
    int _argIndex = 2;
    final int _tmp = ignored ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The Flowable runs the Callable on subscription and again each time the `invitations` table
    // is reported changed, emitting a fresh list each time; the false argument means the query
    // does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"invitations"}, new Callable<List<InvitationDbEntity>>() {
      @Override
      public List<InvitationDbEntity> call() throws Exception {
        // The cursor is closed in the finally block whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, not by position, and a missing column throws, so a
          // schema lacking any of these thirteen names fails here instead of reading the wrong
          // field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReferralId = CursorUtil.getColumnIndexOrThrow(_cursor, "referral_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfIgnored = CursorUtil.getColumnIndexOrThrow(_cursor, "ignored");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_email");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_updated_at");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_height");
          // Sized from the row count so the list does not grow while it fills; zero rows gives an
          // empty list, never null.
          final List<InvitationDbEntity> _result = new ArrayList<InvitationDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InvitationDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpReferralId;
            if (_cursor.isNull(_cursorIndexOfReferralId)) {
              _tmpReferralId = null;
            } else {
              _tmpReferralId = _cursor.getString(_cursorIndexOfReferralId);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final boolean _tmpIgnored;
            _tmpIgnored = _cursor.getInt(_cursorIndexOfIgnored) != 0;
            final UserDbEntity _tmpSender;
            // The sender is rebuilt only if at least one of its nine columns is non-NULL; when all
            // nine are NULL, as the writers produce for a null sender, the sender is null.
            if (!(_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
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
              // The same rule applies one level down: the avatar exists only if its url, content
              // type, width or height is non-NULL.
              if (!(_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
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
                  // Width and height stay boxed, so a NULL column becomes null instead of 0.
                  _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                }
                final Integer _tmpHeight;
                if (_cursor.isNull(_cursorIndexOfHeight)) {
                  _tmpHeight = null;
                } else {
                  _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                }
                _tmpAvatar = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
              } else {
                _tmpAvatar = null;
              }
              _tmpSender = new UserDbEntity(_tmpUid,_tmpName,_tmpEmail,_tmpCreatedAt,_tmpUpdatedAt,_tmpAvatar);
            } else {
              _tmpSender = null;
            }
            // The argument order (id, referralId, status, ignored, sender) must match
            // InvitationDbEntity's constructor.
            _item = new InvitationDbEntity(_tmpId,_tmpReferralId,_tmpStatus,_tmpIgnored,_tmpSender);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is bound once and reused on every re-run of the query, so it goes
      // back to the pool only when the Callable itself is collected, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<InvitationDbEntity> getById(final long invitationId) {
    // Only the first matching row is read; any further rows are ignored.
    final String _sql = "SELECT * FROM invitations WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, invitationId);
    // Maybe.fromCallable runs the query on each subscription; when the Callable returns null, the
    // Maybe completes empty instead of emitting.
    return Maybe.fromCallable(new Callable<InvitationDbEntity>() {
      @Override
      public InvitationDbEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReferralId = CursorUtil.getColumnIndexOrThrow(_cursor, "referral_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfIgnored = CursorUtil.getColumnIndexOrThrow(_cursor, "ignored");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_email");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_updated_at");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar_height");
          final InvitationDbEntity _result;
          // With no row for the id, _result stays null, which ends the Maybe without a value.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpReferralId;
            if (_cursor.isNull(_cursorIndexOfReferralId)) {
              _tmpReferralId = null;
            } else {
              _tmpReferralId = _cursor.getString(_cursorIndexOfReferralId);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final boolean _tmpIgnored;
            _tmpIgnored = _cursor.getInt(_cursorIndexOfIgnored) != 0;
            final UserDbEntity _tmpSender;
            // This is the same all-NULL test as in observe: nine NULL sender columns give a null
            // sender, and the four NULL avatar columns checked below give a null avatar.
            if (!(_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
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
              if (!(_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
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
              } else {
                _tmpAvatar = null;
              }
              _tmpSender = new UserDbEntity(_tmpUid,_tmpName,_tmpEmail,_tmpCreatedAt,_tmpUpdatedAt,_tmpAvatar);
            } else {
              _tmpSender = null;
            }
            _result = new InvitationDbEntity(_tmpId,_tmpReferralId,_tmpStatus,_tmpIgnored,_tmpSender);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled statement once the Callable is collected, because each re-subscription
      // runs the same bound statement again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Integer> observeSize(final String status, final boolean ignored) {
    // COUNT(*) always yields exactly one row, so when no invitation matches, the stream emits 0,
    // not null.
    final String _sql = "SELECT COUNT(*) FROM invitations WHERE status = ? AND ignored = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (status == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, status);
    }
    int _argIndex = 2;
    final int _tmp = ignored ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Re-runs the count whenever `invitations` changes, so subscribers see the size follow inserts
    // and updates.
    return RxRoom.createFlowable(__db, false, new String[] {"invitations"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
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
}
