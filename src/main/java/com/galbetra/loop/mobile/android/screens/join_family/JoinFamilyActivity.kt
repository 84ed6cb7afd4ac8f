/*
 * Runs the invite-family screen, which sends invitations by SMS or email in one of two modes
 * chosen by the IS_FROM_COMPLETE_SETUP intent extra: a setup-flow mode or a plain join-family
 * mode. The presenter's inputs come from the serialized channel list in the launching intent.
 * Every send button first fetches a fresh Firebase ID token, then hands the token and a type
 * string to the presenter. Sub-layouts stack on top of the base layout, and back presses hide them
 * one at a time. Results of the SMS and email send intents go back to the presenter.
 */
package com.galbetra.loop.mobile.android.screens.join_family

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.api.requests.ExternalInvitee
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.instabug.library.Instabug
import kotlinx.android.synthetic.main.activity_join_family.*
import retrofit2.CustomServiceCreator

class JoinFamilyActivity : MvpActivity<JoinFamilyContracts.View, JoinFamilyContracts.Router, JoinFamilyPresenter>(), JoinFamilyContracts.View {

    override val layoutRes: Int = R.layout.activity_join_family

    /**
     * Reads a cached field that setupLayoutVisibility sets, so it stays false until onCreate has
     * run that step.
     */
    override val isFromCompleteSetup: Boolean
        get() = fromCompleteSetup

    /**
     * Reads the intent on every access; a missing extra counts as false.
     */
    override val isReverseInvite: Boolean
        get() = intent.getBooleanExtra(IS_REVERSE_INVITE, false)

    private var fromCompleteSetup = false

    /**
     * Branches on request code. REQUEST_INVITE only logs the sent invitation ids, and only on
     * RESULT_OK. The SMS and email codes go to the presenter whatever the result code. Any other
     * code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
        when {
            requestCode == REQUEST_INVITE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Get the invitation IDs of all sent messages
                    val ids = com.google.android.gms.appinvite.AppInviteInvitation.getInvitationIds(resultCode, data!!)
                    val length = ids.size
                    for (i in 0 until length) {
                        Log.d(TAG, "onActivityResult: sent invitation " + ids[i])
                    }
                }
            }
            requestCode == SMS_SEND_REQUEST_CODE -> presenter.onActivityResult(requestCode,resultCode,data)
            requestCode == EMAIL_SEND_REQUEST_CODE -> presenter.onActivityResult(requestCode,resultCode,data)
        }
    }

    companion object {

        const val TAG = "Invite"

        const val REQUEST_INVITE = 100
        const val IS_FROM_COMPLETE_SETUP = "Complete_Setup"
        const val CHANNEL_THUMBNAIL = "Channel_thumbnail"
        const val IS_REVERSE_INVITE = "ReverseInvite"

        /**
         * The intent carries no extras, so IS_FROM_COMPLETE_SETUP and IS_REVERSE_INVITE both read
         * false on the started screen.
         */
        @Throws(IllegalAccessException::class)
        fun start(context: Context) {
            isSharedElementTransition = false
            val intent = Intent(context, JoinFamilyActivity::class.java)
            if (isSharedElementTransition) {
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle())
            } else {
                context.startActivity(intent)
            }
        }
    }


    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayoutVisibility()
        setupView()
    }

    /**
     * Checks the overlays in a fixed order and hides only the first one that is visible, so each
     * press removes one layer. For example, with the setup main layout and its confirmation both
     * showing, the first press hides the confirmation, the second hides the main layout, and the
     * third falls through to the default back behaviour.
     */
    private fun handleBackPressed() {
        if (layout_setup_family_sharing_confrimation.visibility == View.VISIBLE) {
            layout_setup_family_sharing_confrimation.hide()
        } else if (layout_setup_family_sharing_main.visibility == View.VISIBLE) {
            layout_setup_family_sharing_main.hide()
        } else if (layout_join_my_family_confirmation.visibility == View.VISIBLE) {
            layout_join_my_family_confirmation.hide()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * For a normal invite, this turns each Channel in the CHANNEL_LIST extra into an Int id and
     * collects its contributors_uids when that is non-null. For example, channels with ids 3 and
     * 7, where only one has uids, give channelIds [3, 7] and one entry in ids. Reverse invites
     * skip the extra, so both lists stay empty.
     */
    override fun createPresenter(): JoinFamilyPresenter {

        var channelIds = arrayListOf<Int>()
        val ids = arrayListOf<String>()

        var invitees = arrayListOf<ExternalInvitee>()

        if (!isReverseInvite) {
            // A missing extra makes this cast throw, so every non-reverse launch needs
            // CHANNEL_LIST.
            val channelList = intent.getSerializableExtra("CHANNEL_LIST") as ArrayList<Channel>
            for (channel in channelList) {
                channelIds.add(channel.id.toInt())
                channel.contributors_uids?.let {
                    ids.add(it)
                }

            }
        }
        // The activity is passed to the presenter twice and once to the router.
        val client = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InviteApiService::class.java)
        val interactor = JoinFamilyInteractor(channelIds, ids, invitees, client)
        return JoinFamilyPresenter(interactor, this, JoinFamilyRouter(this), this)
    }

    /**
     * Asks for a force-refreshed ID token and, on success, calls the presenter with an empty type
     * string. That empty string is the only difference from sendLongSMS. Nothing happens when no
     * user is signed in, when the token is null, or when the token task fails, because no failure
     * listener is attached.
     */
    private fun sendEmail() {
        val firebaseAuth = FirebaseAuth.getInstance().currentUser
        if (firebaseAuth != null) {
            val auth = firebaseAuth!!.getIdToken(true)
            if (auth != null) {
                auth!!.addOnSuccessListener(object : OnSuccessListener<GetTokenResult> {
                    override fun onSuccess(result: GetTokenResult) {
                        val idToken = result.token
                        if (idToken != null) {
                            presenter.onTextMessageClicked("", idToken)
                        }
                    }
                })
            }
        }
    }

    /**
     * Same token flow as sendEmail, but with the type "Sms".
     */
    private fun sendLongSMS() {
        val firebaseAuth = FirebaseAuth.getInstance().currentUser
        if (firebaseAuth != null) {
            val auth = firebaseAuth!!.getIdToken(true)
            if (auth != null) {
                auth!!.addOnSuccessListener(object : OnSuccessListener<GetTokenResult> {
                    override fun onSuccess(result: GetTokenResult) {
                        val idToken = result.token
                        if (idToken != null) {
                            presenter.onTextMessageClicked("Sms", idToken)
                        }
                    }
                })
            }
        }
    }

    /**
     * This step must run before anything reads isFromCompleteSetup or calls
     * showConfirmationScreen, because it is the only place fromCompleteSetup is set. Setup mode
     * shows the info layout with the channel thumbnail. Otherwise the join-family layout is shown.
     */
    private fun setupLayoutVisibility() {
        fromCompleteSetup = intent.getBooleanExtra(IS_FROM_COMPLETE_SETUP, false)
        val channelthumbNail: Uri? = intent.getParcelableExtra(CHANNEL_THUMBNAIL)
        if (fromCompleteSetup) {
            layout_setup_family_sharing_info.show()
            iv_channel_thumbnail.setImageURI(channelthumbNail)
        } else {
            join_family_layout.show()
        }
    }

    /**
     * SMS and email can each be started from three places: the join rows, the setup main layout
     * and the bottom sheet. All of them go through sendLongSMS or sendEmail. The caller can tell
     * the setup exits apart: "setup later" and the info back button return RESULT_CANCELED, while
     * "continue" returns RESULT_OK.
     */
    private fun setupView() {
        img_back.setOnClickListener {
            // Goes through the overridden back handling, so the on-screen back button peels off
            // overlays the same way the system back button does.
            onBackPressed();
        }
        tv_help.setOnClickListener {
            if (presenter != null) {
                presenter.goToHelpActivity()
            }
        }
        rl_sms.setOnClickListener {
            sendLongSMS()
        }
        rl_mail.setOnClickListener {
            sendEmail()
        }
        invite_my_family_tv.setOnClickListener {
            layout_setup_family_sharing_main.show()
        }
        setup_later_tv.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()

        }
        img_back_setup_family_sharing_info.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        img_back_setup_family_sharing_main.setOnClickListener {
            layout_setup_family_sharing_main.hide()
        }
        send_sms_setup_family_sharing_main.setOnClickListener {
            sendLongSMS()
        }
        send_mail_setup_family_sharing_main.setOnClickListener {
            sendEmail()
        }
        invite_someone_else_tv.setOnClickListener {
            showInviteSomeOneElseBottomSheetDialog()
        }
        continue_setup_tv.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

    }



    /**
     * The sheet's parent container is made transparent so the inflated layout's own background
     * shows. The listeners are attached after show, and the safe call skips any view that is not
     * found. Each option dismisses the sheet right away, while the token callback arrives later.
     */
    private fun showInviteSomeOneElseBottomSheetDialog() {
        val sheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_send_invite_someone_else_bottomsheet, null)
        sheetDialog.setContentView(sheetView)
        val parent = sheetView.parent as View
        parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        sheetDialog.show()
        (sheetDialog.findViewById(R.id.send_sms_setup_invite_someone_else) as RelativeLayout?)?.setOnClickListener {
            sendLongSMS()
            sheetDialog.dismiss()
        }
        (sheetDialog.findViewById(R.id.send_mail_setup_family_invite_someone_else) as RelativeLayout?)?.setOnClickListener {
            sendEmail()
            sheetDialog.dismiss()
        }
    }

    /**
     * Shows the confirmation layout that matches the mode read in setupLayoutVisibility. The
     * join-mode listeners are set again on each call, replacing the earlier ones.
     */
    override fun showConfirmationScreen() {
        if (fromCompleteSetup) {
            layout_setup_family_sharing_confrimation.show()
        } else {
            layout_join_my_family_confirmation.show()
            back_button_join_my_family_confirmation_layout.setOnClickListener {
                layout_join_my_family_confirmation.remove()
            }
            tv_need_help.setOnClickListener {
                // Instabug is enabled just before its UI is shown.
                Instabug.enable()
                Instabug.show()
            }
        }
    }
}
