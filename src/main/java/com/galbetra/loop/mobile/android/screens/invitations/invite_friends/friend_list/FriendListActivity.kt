/*
 * Friend list screen for inviting people to channels. The caller passes a serializable list of
 * channels under CHANNEL_LIST, and createPresenter turns it into channelIds. It then builds the
 * presenter with an interactor over the users data provider and a Retrofit invite service. The SMS
 * and email buttons in the included layout send channelIds to the presenter, and the results of
 * those send requests come back through onActivityResult to the presenter.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.join_family.EMAIL_SEND_REQUEST_CODE
import com.galbetra.loop.mobile.android.screens.join_family.SMS_SEND_REQUEST_CODE

import retrofit2.CustomServiceCreator

class FriendListActivity : MvpActivity<FriendListContracts.View, FriendListContracts.Router, FriendListPresenter>(),
    FriendListContracts.View, FriendItemClickedListener {


    private var friendListAdapter: FriendListAdapter? = null

    /**
     * Holds the channel ids read from the launching intent; the click listeners pass this same
     * list object, so they see whatever createPresenter added to it.
     */
    var channelIds: ArrayList<Int> = arrayListOf()

    override val layoutRes: Int = R.layout.activity_friend_list

    companion object {
        @Throws(IllegalAccessException::class)
        fun start(context: Context) {
            // The flag is cleared just before it is checked, so this launch takes the plain
            // startActivity branch.
            isSharedElementTransition = false
            val intent = Intent(context, FriendListActivity::class.java)
            if (isSharedElementTransition) {
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                val pairs = transitionElementsList.toTypedArray()
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, *pairs).toBundle())
            } else {
                context.startActivity(intent)
            }
        }
    }

    private fun setupView() {
        // Each listener looks up the included layout again and finds its child in it; the share
        // buttons hand channelIds to the presenter, and the back image acts as the back key.
        findViewById<View>(R.id.includeed_layout).findViewById<LinearLayout>(R.id.share_via_msg).setOnClickListener { presenter.onShareViaMsgClicked(channelIds) }
        findViewById<View>(R.id.includeed_layout).findViewById<LinearLayout>(R.id.share_via_mail).setOnClickListener { presenter.onShareViaEmailClicked(channelIds) }
        findViewById<View>(R.id.includeed_layout).findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }
    }




    override fun createPresenter(): FriendListPresenter {
        // The extra must be present and hold an ArrayList of Channel; if it is missing, casting
        // null to this non-null type throws.
        val channels = intent.getSerializableExtra("CHANNEL_LIST") as ArrayList<Channel>
        // For example, channels with ids 4 and 9 leave channelIds as [4, 9], and an empty list
        // leaves it empty.
        for (channel in channels) {
            channelIds.add(channel.id.toInt())
        }
        return FriendListPresenter(
            FriendListInteractor.create(LoopMobileApp.repositoryManager.createUsersDataProvider(), CustomServiceCreator().create(
                RetrofitApiInteractor().retrofit, InviteApiService::class.java)),
            FriendListRouter(this),
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    override fun showProgress() {
        // VISIBLE shows the progress overlay; hideProgress sets it to GONE, which also removes it
        // from layout.
        findViewById<RelativeLayout>(R.id.inProgressInvite).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<RelativeLayout>(R.id.inProgressInvite).visibility = View.GONE
    }


    override fun setListData(allUser: List<User>) {
    }

    override fun onFriendItemClicked(user: User) {
        // Forwards the tapped user's uid together with the whole channel list, so the presenter
        // gets one uid and every channel passed in.
        presenter?.onFriendsClicked(user.uid,channelIds)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("Invite", "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")

        // 100 is the app invite request
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Reads the ids of the invitations that were sent and logs each one.
                    val ids = com.google.android.gms.appinvite.AppInviteInvitation.getInvitationIds(resultCode, data)
                    for (id in ids) {
                        Log.d("Invite", "onActivityResult: sent invitation $id")
                    }
                } else {
                    throw NullPointerException()
                }
            }
        }else if(requestCode == SMS_SEND_REQUEST_CODE){
            // SMS and email results go to the presenter unchanged; any other request code gets
            // only the base handling.
            presenter?.onActivityResult(requestCode,resultCode,data)
        }else if (requestCode == EMAIL_SEND_REQUEST_CODE){
            presenter?.onActivityResult(requestCode,resultCode,data)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar up arrow behave like back; returning true marks the navigation as
        // handled.
        onBackPressed()
        return true
    }
}
