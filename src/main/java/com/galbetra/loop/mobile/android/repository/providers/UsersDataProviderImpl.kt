/*
 * Downloads the known users page by page together with the current user, stores them through
 * UserDao, and serves stored users as entities or domain objects. downloadAndStoreUsers fetches
 * page 1 and uses its page count to request the remaining pages and the current user. It then
 * passes the flattened list to insertUsersToDatabase through DataObservingScheduler. Before the
 * insert, a local broadcast carrying the user count goes to the FeedFragment handed in through
 * getContext, but only while that fragment is visible.
 */
package com.galbetra.loop.mobile.android.repository.providers

import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galbetra.loop.mobile.android.repository.ApiRequestParams
import com.galbetra.loop.mobile.android.repository.DataObservingScheduler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.database.dao.UserDao
import com.galbetra.loop.mobile.android.repository.mapper.UserMapper
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.responses.UsersApiResponse
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.home.feed.FeedFragment

import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.MaybeSource
import io.reactivex.Observable

/**
 * Pages are numbered from 1, so the loop below starts at 2.
 */
const val FIRST_PAGE_INDEX = 1

class UsersDataProviderImpl(
    private val dataObservingScheduler: DataObservingScheduler,
    private val userDao: UserDao,
    private val dataApiService: DataApiService,
    private val userMapper: UserMapper
) : LoopRepository.UsersDataProvider {
    /**
     * Stays null until getContext is called, and while it is null no broadcast is sent.
     */
    private var feedFragment: FeedFragment? = null;

    // Combines the first page, the current user and all remaining pages into a single list
    private fun downloadUsersNextPages(usersApiResponse: UsersApiResponse): MaybeSource<List<UserApiEntity>> {
        val totalPages = getTotalPages(usersApiResponse)
        // merge subscribes to all sources at once, so the lists arrive in completion order, and
        // one failed request fails the whole result. toList(totalPages) only sizes the buffer. For
        // example, totalPages 3 gives page 1, the current user, page 2 and page 3, flattened into
        // one list.
        return Observable.merge(
            mutableListOf(
                Observable.just(usersApiResponse.users),
                getCurrentUserObservable()
            ).apply {
                // When totalPages is 1 the range 2..1 is empty, and no extra page is requested.
                for (page in FIRST_PAGE_INDEX + 1..totalPages) {
                    add(getKnownUsersObservable(page))
                }
            }
        )
            .toList(totalPages)
            .map { list -> list.flatten() }
            .toMaybe()
    }

    private fun getCurrentUserObservable(): Observable<List<UserApiEntity>> =
        dataApiService.getCurrentUser()
            .map { listOf(it.user) }
            .toObservable()

    private fun getKnownUsersObservable(page: Int): Observable<List<UserApiEntity>> =
        dataApiService.getKnownUsers(page)
            .map(UsersApiResponse::users)
            .toObservable()

    /**
     * A total page count of zero or less counts as one page.
     */
    private fun getTotalPages(response: UsersApiResponse) =
        if (response.meta.totalPages > 0) response.meta.totalPages else 1

    private fun insertUsersToDatabase(users: List<UserApiEntity>) {
        try {
            Log.d("++++++++++", "+++++++++++++++++" + users.size)
            // The broadcast is sent before the insert and carries the count of received users,
            // including the current user.
            sendMessage(users.size)
            // Users stored by an earlier sync are replaced by the rows received now.
            userDao.insert(users.map(userMapper::toDatabase))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun sendMessage(size: Int) {
        val intent = Intent("friendlistUpdate")
        intent.putExtra("size", size)
        // Sends only when a fragment has been registered and is visible at this moment. The
        // fragment's context is taken from it.
        if (null != feedFragment) {
            if (feedFragment!!.isVisible) {
                LocalBroadcastManager.getInstance(feedFragment!!.context!!).sendBroadcast(intent)
            }
        }
    }

    /**
     * The arguments are the source, the params and the callback that receives the combined user
     * list. Page 1 must arrive first because its meta gives the page count.
     */
    override fun downloadAndStoreUsers() {
        dataObservingScheduler.executeApiRequest(
            dataApiService.getKnownUsers(FIRST_PAGE_INDEX)
                .flatMapMaybe { downloadUsersNextPages(it) },
            ApiRequestParams("api/users/friends"),
            { insertUsersToDatabase(it) }
        )
    }

    override fun getAllUsersExceptThisUserIdsFromDatabase(uids: List<String>): Single<List<UserDbEntity>> {
        return userDao.getAllUsersExceptThisUserIds(uids)
    }

    override fun getContext(feedFragment: FeedFragment) {
        this.feedFragment = feedFragment
    }


    override fun getUsersforUidsFromDatabase(uids: List<String>): Single<List<UserDbEntity>> {
        return userDao.getUsersForUserId(uids)
    }

    /**
     * Each DAO emission is mapped as a whole list into domain users.
     */
    override fun observeUsers(): Flowable<List<User>> {
        return userDao.observeAll()
            .map { listOfEntities ->
                listOfEntities.map { userMapper.toDomain(it) }
            }
    }
}
