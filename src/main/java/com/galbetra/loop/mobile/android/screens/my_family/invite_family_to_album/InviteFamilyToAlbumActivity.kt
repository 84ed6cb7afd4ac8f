/*
 * Shows the people who can be invited to a channel (album) and lets the user send an invite by SMS
 * or email. onCreate reads the Channel parcelable from the launching intent and asks the presenter
 * for users outside the channel's contributor uids. The result arrives through
 * showFriendsForInvitation and is mapped to Friend rows for the adapter. The SMS and email buttons
 * ask the presenter for a referral code, which returns through fireSMSIntent or fireEmailIntent to
 * open a compose app. A collapsing app bar listener shows the top title only while the bar is
 * fully collapsed.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.join_family.EMAIL_SEND_REQUEST_CODE
import com.galbetra.loop.mobile.android.screens.join_family.SMS_SEND_REQUEST_CODE
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_invite_family_to_album.*
import retrofit2.CustomServiceCreator
import kotlin.math.abs

/**
 * Intent extra key under which callers must put the Channel parcelable that channel() reads.
 */
const val BUNDLE_KEY_CHANNEL = "channel_detail"

class InviteFamilyToAlbumActivity : MvpActivity<InviteFamilyToAlbumContracts.View, InviteFamilyToAlbumContracts.Router,
        InviteFamilyToAlbumPresenter>(), InviteFamilyToAlbumContracts.View, AppBarLayout.OnOffsetChangedListener,
        InviteFamilyToThisAlbumAdapter.listener {
    
    override val layoutRes: Int = R.layout.activity_invite_family_to_album
    /**
     * Created in setupUi, so showFriendsForInvitation must not run before onCreate has called it.
     */
    lateinit var friendListAdpater: InviteFamilyToThisAlbumAdapter
    private lateinit var mCurrentState: State
    
    /**
     * Starts at IDLE so the first offset callback counts as a state change and sets the title's
     * visibility.
     */
    init {
        mCurrentState = State.IDLE
    }
    
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
    
    private fun initListeners() {
        share_album_with_sms_layout.setOnClickListener {
            // The boolean picks the share route: true for SMS, false for email. The !! throws if
            // the intent carries no channel.
            presenter.getReferelCodeOfInvite(channel()!!.id, true)
        }
        
        share_album_with_email_layout.setOnClickListener {
            presenter.getReferelCodeOfInvite(channel()!!.id, false)
            
        }
    }
    
    private fun setupUi() {
        appBar.addOnOffsetChangedListener(this)
        recyclerViewFriendList.layoutManager = LinearLayoutManager(this)
        friendListAdpater = InviteFamilyToThisAlbumAdapter(this)
        recyclerViewFriendList.adapter = friendListAdpater
    }
    
    override fun channel(): Channel? = intent.getParcelableExtra(BUNDLE_KEY_CHANNEL)
    
    /**
     * Create presenter instance
     */
    override fun createPresenter(): InviteFamilyToAlbumPresenter {
        // The interactor pairs the local users data provider with a Retrofit-built
        // InviteApiService for invite calls.
        val interactor = InviteFamilyToAlbumInteractor(
                LoopMobileApp.repositoryManager.createUsersDataProvider(),
                CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InviteApiService::class.java))
        
        return InviteFamilyToAlbumPresenter(interactor)
    }
    
    /**
     * Maps each user to a Friend with isInvited false; a user with no avatar gets a null
     * avatarUrl.
     */
    fun convertUserToFriendList(userList: List<UserDbEntity>): List<Friend> {
        val friendList: ArrayList<Friend> = ArrayList()
        userList.forEach {
            friendList.add(Friend(it.name, it.avatar?.url, it.uid))
        }
        return friendList
    }
    
    override fun fireEmailIntent(msg: String) {
        
        val intentMail = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            // The recipient list is empty, so the user picks the recipient in the mail app.
            putExtra(Intent.EXTRA_EMAIL, arrayOf<String>())
            // The !! throws if no Firebase user is signed in.
            val user = FirebaseAuth.getInstance().currentUser!!
            putExtra(Intent.EXTRA_SUBJECT, user.displayName + " want to invite you to join loop")
            putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_to_album_via_email, msg))
        }
        // Starting only when some app can handle mailto: avoids a crash; otherwise the invite is
        // just logged as failed.
        if (intentMail.resolveActivity(packageManager) != null) {
            startActivityForResult(intentMail, EMAIL_SEND_REQUEST_CODE)
        } else {
            logE("Activity not found to start Email")
        }
    }
    
    override fun fireSMSIntent(msg: String) {
        
        val intentSms = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("smsto:")
            // The referral message goes in "sms_body", the extra that SMS apps read for prefilled
            // text.
            putExtra("sms_body", getString(R.string.invite_friend_to_album_via_sms, msg))
        }
        
        // Starting only when some app handles smsto: avoids a crash; otherwise the failure is only
        // logged.
        if (intentSms.resolveActivity(packageManager) != null) {
            startActivityForResult(intentSms, SMS_SEND_REQUEST_CODE)
        } else {
            logE("Activity not found to start SMS")
        }
    }
    
    override fun hideProgress() {
        progress_bar_layout.remove()
    }
    
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
        // Friends are loaded only when both the channel and its contributors_uids are present, so
        // a missing channel leaves the list empty.
        channel()?.let {
            it.contributors_uids?.let { presenter.getFriendsForInvitation(it) }
        }
        // Listeners are attached after setupUi, so the views are set up before any click can
        // arrive.
        initListeners()
    }
    
    override fun onInviteFriendClick(friend: Friend) {
        // Nothing is sent when the intent carries no channel.
        channel()?.let { presenter.shareChannelToFriend(friend.uid, it.id) }
    }
    
    /**
     * Maps the app bar offset to a state and changes the title only when the state changes. For
     * example, with totalScrollRange 300, offset 0 is EXPANDED and hides the title, -300 is
     * COLLAPSED and shows it, and -120 is IDLE and hides it.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        when {
            verticalOffset == 0 -> {
                if (mCurrentState != State.EXPANDED) {
                    tv_invite_family_top.remove()
                }
                mCurrentState = State.EXPANDED
            }
            // A null appBar makes this throw a NullPointerException instead of being treated as a
            // zero range.
            abs(verticalOffset) >= (appBar?.totalScrollRange ?: throw NullPointerException()) -> {
                if (mCurrentState != State.COLLAPSED) {
                    tv_invite_family_top.show()
                }
                mCurrentState = State.COLLAPSED
            }
            else -> {
                if (mCurrentState != State.IDLE) {
                    tv_invite_family_top.remove()
                }
                mCurrentState = State.IDLE
            }
        }
    }
    
    override fun showFriendsForInvitation(userList: List<UserDbEntity>) {
        friendListAdpater.setFriends(convertUserToFriendList((userList)))
    }
    
    override fun showProgress() {
        progress_bar_layout.show()
    }

    /**
     * Shows a generic error with a single OK button that only dismisses the dialog.
     */
    override fun showErrorDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.something_went_wrong)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }
    
}
