/*
 * Room DAO for users_table: one batch insert that overwrites existing rows, and three reads that
 * select users by userId or return the whole table.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface UserDao {
    /**
     * A user already stored is replaced, so each sync can send every known user again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userList: List<UserDbEntity>)

    /**
     * With an empty userIds list, NOT IN matches every row, so all stored users are returned.
     */
    @Query(value = """
        SELECT *
        FROM users_table
        WHERE userId NOT IN (:userIds)
    """)
    fun getAllUsersExceptThisUserIds(userIds: List<String>): Single<List<UserDbEntity>>

    /**
     * Emits once; ids with no stored user are skipped, so the result may be shorter than userIds.
     */
    @Query(value = """
        SELECT *
        FROM users_table
        WHERE userId IN (:userIds)
    """)
    fun getUsersForUserId(userIds: List<String>): Single<List<UserDbEntity>>

    /**
     * Emits the whole table again after every change to users_table.
     */
    @Query(value = """
        SELECT *
        FROM users_table
    """)
    fun observeAll() : Flowable<List<UserDbEntity>>
}
