/*
 * Shows the family screen: the signed-in user's profile card, a list of the other users with a
 * count of the channels each contributes to, and two action cards shown only when that list is
 * empty. Clicks are forwarded to the MyFamilyPresenter built in createPresenter, which gets an
 * interactor over user and channel providers and an invite API, plus a MyFamilyRouter.
 * updateListData filters, sorts and counts the list that setListData last stored, so users should
 * arrive before channels. An app-bar offset listener tracks expanded, collapsed and idle states so
 * the top title is toggled only when that state changes.
 */
package com.galbetra.loop.mobile.android.screens.my_family

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list.FriendItemClickedListener
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_my_family.*
import kotlinx.android.synthetic.main.activity_my_family.view.*
import retrofit2.CustomServiceCreator
import kotlin.math.abs

class MyFamilyActivity : MvpActivity<MyFamilyContracts.View, MyFamilyContracts.Router, MyFamilyPresenter>(), MyFamilyContracts.View, AppBarLayout.OnOffsetChangedListener,
    FriendItemClickedListener {

    /**
     * Passes the friend's uid and first name to the presenter; a null uid makes the !! throw.
     */
    override fun onFriendItemClicked(user: User) {
        presenter.onFriendsClicked(user.uid!!, user.firstName)
    }

    override val layoutRes: Int = R.layout.activity_my_family
    private var friendListAdapter: MyFamilyFriendListAdapter? = null
    private var retry = 0
    var allUser: MutableList<User> = ArrayList()

    /**
     * Last app-bar state seen by onOffsetChanged, so show/remove on the top title runs only when
     * the state changes.
     */
    private var mCurrentState = State.IDLE

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        user_profile_layout.setOnClickListener {
            presenter.onProfileClick()
        }
        add_another_person.setOnClickListener {
            presenter.onAddPersonClick()
        }

        cv_join_loop.setOnClickListener {
            presenter.onJoinLoopCardClick()
        }

        cv_create_new_channel.setOnClickListener {
            presenter.onCreateChannelCardClick()
        }

        iv_back.setOnClickListener {
            onBackPressed()
        }

        tv_help.setOnClickListener {
            presenter.onHelpClick()
        }

        appBar_my_family.addOnOffsetChangedListener(this)
    }

    /**
     * i is the app bar's vertical offset, 0 when fully expanded and down to -totalScrollRange when
     * collapsed, hence abs. Example: with totalScrollRange 300, offset -300 gives COLLAPSED and
     * shows the title, and offset -120 gives IDLE and removes it.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        when {
            i == 0 -> {
                if (mCurrentState != State.EXPANDED) {
                    tv_my_family_top.remove()
                }
                mCurrentState = State.EXPANDED
            }
            abs(i) >= appBarLayout!!.totalScrollRange -> {
                if (mCurrentState != State.COLLAPSED) {
                    tv_my_family_top.show()
                }
                mCurrentState = State.COLLAPSED
            }
            else -> {
                if (mCurrentState != State.IDLE) {
                    tv_my_family_top.remove()
                }
                mCurrentState = State.IDLE
            }
        }
    }

    /**
     * Copies into a mutable list so updateListData can remove from and sort it in place without
     * touching the caller's list.
     */
    override fun setListData(allUser: List<User>) {
        this.allUser = allUser.toMutableList()
    }

    override fun showUserAccountData(userAccountModel: UserAccountModel) {
        user_profile_layout.tv_name.text = "${userAccountModel.firstName} ${userAccountModel.lastName}"

        // Falls back to a drawable that AppUtils.formatName builds from the displayed name when
        // the URI is null, blank or the literal text "null" in any case.
        if (userAccountModel.avatarUri.isNullOrBlank() || userAccountModel.avatarUri?.toLowerCase() == "null") {
            user_profile_layout.iv_thumnailImage.setImageDrawable(AppUtils.formatName(user_profile_layout.tv_name.text.toString()))
        } else {
            user_profile_layout.iv_thumnailImage.loadImage(userAccountModel.avatarUri)
        }
        user_profile_layout.tv_desc.show()
        user_profile_layout.show()
    }

    override fun updateListData(channels: List<Channel>) {
        val myName = user_profile_layout.tv_name.text.toString()

        //Remove logged in user from List
        var removeIndex = -1
        // Keeps the last matching index, so only one entry for the signed-in user is removed. With
        // nobody signed in the compared uid is null, so a user whose uid is null would match.
        for ((index, user) in allUser.withIndex()) {
            if (user.uid == FirebaseAuth.getInstance().currentUser?.uid) {
                removeIndex = index
            }
        }
        if (removeIndex >= 0 && removeIndex < allUser.size) {
            allUser.removeAt(removeIndex)
        }
        //Sort list in alpabetical order
        allUser.sortWith(Comparator { o1, o2 -> "${o1?.firstName} ${o1?.lastName}".compareTo("${o2?.firstName} ${o2?.lastName}") })

        try {
            // Each listed user starts at 0. An unknown uid defaults to -1 and becomes 0 on its
            // first hit.
            val colUserCountMap = hashMapOf<String, Int>()
            allUser.forEach { colUserCountMap[it.uid!!] = 0 }
            channels.forEach { channel ->
                if (!channel.contributors_uids.isNullOrEmpty()) {
                    // contributors_uids holds an array as text. Quotes and brackets are stripped
                    // before splitting on commas, so ["a","b"] becomes a,b and adds 1 to both a
                    // and b. A user in two channels ends at 2.
                    var contributors_uids = channel.contributors_uids!!.replace("\"", "").replace("[", "").replace("]", "")
                    if (contributors_uids.contains(",")) {
                        contributors_uids.split(",").forEach { contributors_uid ->
                            colUserCountMap[contributors_uid] = (colUserCountMap[contributors_uid] ?: -1) + 1
                        }
                    } else {
                        val contributorsUid = contributors_uids
                        colUserCountMap[contributorsUid] = (colUserCountMap[contributorsUid] ?: -1) + 1
                    }
                }
            }

            // Each user was seeded in the map, so each gets a number. If a uid is null, the !!
            // above throws into the catch, no counts are set, and the list is still shown below.
            allUser.forEach { it.albumSharedConnt = colUserCountMap[it.uid] }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A new adapter over the current list is made on each call, with this activity as the item
        // click listener.
        friendListAdapter = MyFamilyFriendListAdapter(allUser, this)
        rvFriendList.layoutManager = LinearLayoutManager(this)
        rvFriendList.adapter = friendListAdapter
        rvFriendList.isNestedScrollingEnabled = true
        rvFriendList.adapter = friendListAdapter

        // The two cards are shown only when no other users remain after the signed-in user is
        // removed.
        if (allUser.size > 0) {
            ll_two_cards.remove()
        } else {
            ll_two_cards.show()
        }
    }

    /**
     * Builds the screen's dependencies. The router and the presenter both keep a reference to this
     * activity.
     */
    override fun createPresenter(): MyFamilyPresenter {
        val userDataProvider = LoopMobileApp.repositoryManager.createUsersDataProvider()
        val inviteApiService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InviteApiService::class.java)
        val channelDataProvider = LoopMobileApp.repositoryManager.createChannelDataProvider()

        val interactor =
            MyFamilyInteractor(
                usersDataProvider = userDataProvider,
                inviteApiService = inviteApiService,
                channelDataProvider = channelDataProvider
            )
        val router =
            MyFamilyRouter(
                this
            )
        return MyFamilyPresenter(
            interactor = interactor,
            view = this,
            router = router,
            activity = this
        )
    }
}
