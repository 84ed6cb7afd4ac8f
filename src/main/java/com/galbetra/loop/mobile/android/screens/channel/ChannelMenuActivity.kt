/*
 * Shows a menu for creating a channel from the camera roll or from a social photo source, hiding
 * each social option whose preference flag isn't 1. The activity is the passive view of an MVP
 * setup. createPresenter builds the presenter with an interactor made from an ImageProvider, a
 * push token handler, an auth API and a Facebook credential provider, plus a router that opens the
 * next screens. Clicks are forwarded to the presenter, which calls back into the show and hide
 * methods here, and Facebook login results come back through onActivityResult to the shared
 * FacebookAndroid instance.
 */
package com.galbetra.loop.mobile.android.screens.channel

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.channel.adapter.ICallback
import com.galbetra.loop.mobile.android.screens.channel.adapter.SocialAlbumRecyclerAdapter
import com.galbetra.loop.mobile.android.screens.channel.model.DualSocialModel
import com.galbetra.loop.mobile.android.screens.channel.model.SingleSocialModel
import com.galbetra.loop.mobile.android.screens.channel.model.SocialModelList
import com.galbetra.loop.mobile.android.screens.createChannelFacebook.facebook.FacebookAndroid
import com.galbetra.loop.mobile.android.screens.home.InitializationManager
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationFragmentDialog
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationsCache
import com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel.ChannelMenuContracts
import com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel.ChannelMenuPresenter
import kotlinx.android.synthetic.main.activity_channels_menu.*
import retrofit2.CustomServiceCreator

class ChannelMenuActivity :
    MvpActivity<ChannelMenuContracts.View, ChannelMenuContracts.Router, ChannelMenuPresenter>(),
    ChannelMenuContracts.View {

    override val layoutRes: Int = R.layout.activity_channels_menu

    override fun showProgress() {
        channelmenu_progress.show()
    }

    override fun hideProgress() {
        channelmenu_progress.hide()
    }

    /**
     * Hides the spinner first so an error never leaves progress showing; a null message falls back
     * to the generic unknown-error text.
     */
    override fun showError(error: String?) {
        hideProgress()
        Toast.makeText(this, error ?: getString(R.string.unknown_error_occurred), Toast.LENGTH_LONG)
            .show()
    }

    override fun showSendPhotoPermissionDeniedDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.permission_dialog_send_photo_message)
            .setTitle(R.string.permission_denial)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    override fun showFacebookAuthError() {
        hideProgress()
        val error = getString(R.string.facebook_auth_error)
        showError(error)
    }

    /**
     * The tag includes the invitation id, so each invitation maps to exactly one fragment tag.
     */
    private fun getInvitationDialogTag(uiModel: InvitationUiModel) =
        "InvitationDialog${uiModel.invitationId}"

    override fun showInvitationDialog(invitation: InvitationUiModel) {
        val dialogTag = getInvitationDialogTag(invitation)
        // A second request for the same invitation while its dialog is still attached is ignored,
        // while a different invitation gets its own dialog; dismissal is reported back to the
        // presenter.
        if (supportFragmentManager.findFragmentByTag(dialogTag) == null) {
            InvitationFragmentDialog.newInstance(invitation, { presenter.onInvitationDialogDismissed() })
                .show(supportFragmentManager, dialogTag)
        }
    }

    override fun showDialogMessage(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()

    }

    override fun showToast(name: String) {
        Toast.makeText(this, "Create channel for $name is under progress", Toast.LENGTH_LONG)
            .show()
    }

    private fun setupListener() {
        iv_back.setOnClickListener { onBackPressed() }
        cl_loop_channel.setOnClickListener { presenter.onCameraRollOptionClicked() }
        initSocialRecycler()
    }

    private fun initSocialRecycler() {
        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        // An option counts as enabled only when the stored long is exactly 1; a missing key reads
        // as 0, so that option is dropped.
        var hasInsta = preference.getLong("FEATURE_INSTAGRAM", 0).toInt()
        val hasDrive = preference.getLong("FEATURE_GOOGLE_PHOTOS_V2", 0).toInt()
        val hasFB = preference.getLong("FEATURE_FACEBOOK", 0).toInt()
        val googleData = SingleSocialModel(R.drawable.ic_google_ch_menu, getString(R.string.google))
        val facebookData =
            SingleSocialModel(R.drawable.ic_facebook_ch_menu, getString(R.string.facebook))
        val instagramData =
            SingleSocialModel(R.drawable.ic_instagram_ch_menu, getString(R.string.instagram))
        // Options are added as Google, Instagram, Facebook and the disabled ones are then removed,
        // so the survivors keep that order.
        val socialDataList = ArrayList<SingleSocialModel>()
        socialDataList.add(googleData)
        socialDataList.add(instagramData)
        socialDataList.add(facebookData)
        if (hasInsta != 1) socialDataList.remove(instagramData)
        if (hasDrive != 1) socialDataList.remove(googleData)
        if (hasFB != 1) socialDataList.remove(facebookData)
        val socialData = ArrayList<DualSocialModel>()
        // Group the options into rows of two; an odd last row gets an empty placeholder
        for (index in 0 until socialDataList.size step 2) {
            val first = socialDataList[index]
            // With all three enabled, index 0 pairs Google with Instagram, and index 2 finds size
            // 3 equal to index + 1, so Facebook is paired with the placeholder, giving two rows.
            val second =
                if (socialDataList.size == index + 1) SingleSocialModel(-1, "") else socialDataList[index + 1]
            val dualSocialModel = DualSocialModel(first, second)
            socialData.add(dualSocialModel)
        }
        val list = SocialModelList(socialData)
        // Exactly one row (one or two enabled options) swaps the card background; with nothing
        // enabled the list is empty and the layout's background stays.
        if (list.list.size == 1) {
            rl_card.background = ContextCompat.getDrawable(this, R.drawable.bg_card_social22)
        }

        val callback = object : ICallback {
            // Matches the clicked label against the same localized strings used to build the
            // models, so the two must stay in sync; any other text, such as the placeholder's,
            // does nothing.
            override fun invoke(text: String) {
                when (text) {
                    getString(R.string.google) -> presenter.onGoogleOptionClicked()
                    getString(R.string.facebook) -> presenter.onFacebookOptionClicked()
                    getString(R.string.instagram) -> presenter.onInstagramOptionClicked()
                    else -> return
                }
            }

        }
        val adapter = SocialAlbumRecyclerAdapter(this, list, callback)
        rv_social.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupListener reaches views through the synthetic layout accessors, so it runs after
        // super.onCreate here; the Facebook login button is then handed to the shared
        // FacebookAndroid instance.
        setupListener()
        FacebookAndroid.getInstance().setLoginButton(login_button)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters through the ImageProvider given to the presenter, the one that registered it.
        imageProvider.unRegiterReceiver()
    }

    /**
     * Assigned only in createPresenter; onDestroy reads it, so accessing it before that assignment
     * throws an uninitialized lateinit error.
     */
    private lateinit var imageProvider: ImageProvider

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results that carry an Intent are forwarded to the Facebook login handler; a result
        // with null data is dropped.
        data?.let {
            FacebookAndroid.getInstance().onActivityFaceBookResult(requestCode, resultCode, data)
        }
    }

    /**
     * Builds two separate Retrofit service clients, one for notifications used by the push token
     * handler and one for auth. The interactor receives all four dependencies, the router gets
     * this activity for navigation, and this activity is passed once more as the last argument.
     */
    override fun createPresenter(): ChannelMenuPresenter {
        imageProvider = ImageProvider(
            this,
            "CREATE_CHANNEL_ACTIVITY"
        )
        val notificationServer =
            CustomServiceCreator().create(
                RetrofitApiInteractor().retrofit,
                NotificationsApiService::class.java
            )
        val pushTokenHandler = PushTokenHandler(this, notificationServer)
        val authApi =
            CustomServiceCreator().create(
                RetrofitApiInteractor().retrofit,
                AuthApiService::class.java
            )
        val authCredentialProvider =
            FacebookAuthCredentialProvider(this)

        return ChannelMenuPresenter(
            ChannelMenuContracts.Interactor.create(imageProvider,pushTokenHandler,authApi,authCredentialProvider),
            ChannelMenuRouter(this),
            InvitationsCache(),
            InitializationManager(),
            this
        )
    }
}
