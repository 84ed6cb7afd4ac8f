/*
 * Shows the SMS photo feature screen, either as an intro with a looping video or as the user's
 * current setup with phone number and album. onCreate wires the back, get-started and change
 * buttons to the presenter with analytics events, starts the intro video and writes a preference.
 * onResume hides the root layout and asks the presenter to observe channels. The presenter then
 * calls showSmsPhotoSetupView, which picks the layouts and shows the root again, or
 * showNoChannelExistView. The number stored from the setup is passed back to the presenter for the
 * update-phone and change-album actions.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.smsPhoto

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.analytics.Analytics
import com.galbetra.loop.mobile.android.analytics.events.SmsPhoto
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.SmsPhotoService
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsChannel
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.CustomTypefaceSpan
import kotlinx.android.synthetic.main.activity_sms_photo.*
import retrofit2.CustomServiceCreator
import java.util.Locale

class SmsPhotoActivity : MvpActivity<SmsPhotoContract.View, SmsPhotoContract.Router, SmsPhotoPresenter>(),
    SmsPhotoContract.View {

    override val layoutRes: Int = R.layout.activity_sms_photo

    /**
     * Written only when a setup with a user number is shown; taps made before that pass the
     * initial value.
     */
    private var unFormattedPhoneNo: String = ""

    private fun getVideoUri(raw: Int): Uri {
        return Uri.parse(
            String.format(Locale.ROOT, "android.resource://%s/%d", packageName, raw)
        )
    }

    private fun playVideo(videoId: Int) {

        val uri = getVideoUri(videoId)
        video_view.setVideoURI(uri)

        // The thumbnail stays in place until the player is ready, so it covers the gap before the
        // first frame. isLooping makes the intro repeat.
        video_view.setOnPreparedListener { mp ->
            mp?.isLooping = true
            video_view.start()
            iv_thumbnail.remove()
        }
    }

    private fun setAssignedPhoneno(assignedNo: String) {

        // The stored number has no plus sign, so one is added before US formatting.
        val text = getString(R.string.text_message_photos_to, AppUtils.formatUsNo("+$assignedNo"))

        val string = SpannableString(text)
        val font = Typeface.createFromAsset(
            assets,
            "font/" + getString(R.string.font_ProximaNova_Bold)
        )
        // The bold face spans characters 24 up to 37 (end exclusive) of the formatted text, with
        // no span flags.
        string.setSpan(CustomTypefaceSpan("", font), 24, 37, 0)

        tv_assigned_phone_no.text = string

    }

    private fun setupView() {

        iv_back.setOnClickListener { onBackPressed() }

        get_started_tv.setOnClickListener {
            presenter.onGetStartedClicked()
            Analytics.getInstance().addEvent(
                SmsPhoto("#2 begin setup")
            )

        }

        forward_arrow_change_phoneno_iv.setOnClickListener {
            presenter.onUpdateNo(unFormattedPhoneNo)
            Analytics.getInstance().addEvent(
                SmsPhoto(
                    "SMS Settings",
                    "Update phone"
                )
            )
        }

        forward_arrow_change_channel_iv.setOnClickListener {
            presenter.launchSelectAlbumScreen(unFormattedPhoneNo)
            Analytics.getInstance().addEvent(
                SmsPhoto(
                    "SMS Settings",
                    "Change album"
                )
            )
        }

        loadAndSetupVideoView()

        // Local delegated property: the assignment writes true under the "is_sms_photo_open" key
        // through the booleanPref delegate each time the screen is created.
        var isSmsPhotoTapped by booleanPref("is_sms_photo_open", false)
        isSmsPhotoTapped = true

    }

    /**
     * Wires the interactor from a Retrofit-created SmsPhotoService and the app's channel data
     * provider; the router wraps this activity for navigation.
     */
    override fun createPresenter(): SmsPhotoPresenter {

        val interactor = SmsPhotoInteractor(
            smsPhotoService = CustomServiceCreator(

                ).create(
                retrofit = RetrofitApiInteractor().retrofit,
                service = SmsPhotoService::class.java
            ),
            channelDataProvider = LoopMobileApp.repositoryManager.createChannelDataProvider()
        )

        return SmsPhotoPresenter(router = SmsPhotoRouter(this), interactor = interactor)
    }

    fun loadAndSetupVideoView() {
        playVideo(R.raw.sms_intro_video)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupView()
    }

    override fun onResume() {
        // The root is hidden before observing so nothing shows until showSmsPhotoSetupView chooses
        // a layout and reveals it.
        rootLayout.remove()
        super.onResume()
        presenter.observeChannels()

    }

    override fun showSmsPhotoSetupView(channel: SmsChannel?, channelName: String?) {

        if (channel != null) {
            layout_without_sms_photo.remove()
            layout_with_sms_photo_setup.show()
            phone_and_channel_info_layout.show()

            // A non-null channel must carry an assigned number; !! throws NullPointerException
            // otherwise.
            setAssignedPhoneno(channel.assignedPhoneNo!!)

            channel.userPhoneNo?.let {
                unFormattedPhoneNo = it
            }

            tv_connected_phoneno.text = channel.userPhoneNo?.let { AppUtils.formatUsNo(it) }
            tv_channel_name.text = channelName

            Analytics.getInstance().addEvent(
                SmsPhoto(
                    "SMS Settings",
                    "Settings screen"
                )
            )


        } else {

            layout_without_sms_photo.show()

            layout_with_sms_photo_setup.remove()

            phone_and_channel_info_layout.remove()

            Analytics.getInstance()
                .addEvent(
                    SmsPhoto("#1 feature intro")
                )
        }

        rootLayout.show()


    }


    override fun showNoChannelExistView() {

        layout_without_channel.show()

        // OK simply closes the screen.
        ll_ok.setOnClickListener {
            finish()
        }
    }
}
