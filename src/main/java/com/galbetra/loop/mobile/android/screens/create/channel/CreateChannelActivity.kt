/*
 * Lets the user name a new channel for a set of chosen photos, then sends them on to frame
 * selection, sharing or a confirmation screen. The launching intent supplies the photo URIs and
 * source extras. setView copies the source extras into the shared AppUtils fields TYPE, SOURCE,
 * ALBUM_IDS and INSTAGRAM_USERID, and the done handlers and showPhotoCountText read them back
 * later, so setView has to run first. The presenter drives the screen through the View overrides:
 * progress, frames, photo count, caption state and errors. After a channel is created,
 * showFrameSelection uses the stored frames, the presenter's users and isFromCompleteSetup to pick
 * the next step.
 */
package com.galbetra.loop.mobile.android.screens.create.channel

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.analytics.Analytics
import com.galbetra.loop.mobile.android.analytics.events.Albums
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.mapper.ChannelMapper
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation.ConfirmationActivity
import com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel.ShareChannelDialog
import com.galbetra.loop.mobile.android.screens.send.photo.ChannelsListAdapter
import com.galbetra.loop.mobile.android.screens.sendPhoto.frames.FrameSelectionDialog
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.AppUtils.ALBUM_IDS
import com.galbetra.loop.mobile.android.utils.AppUtils.COUNT
import com.galbetra.loop.mobile.android.utils.AppUtils.INSTAGRAM_USERID
import com.galbetra.loop.mobile.android.utils.AppUtils.SOURCE
import com.galbetra.loop.mobile.android.utils.AppUtils.TYPE
import com.vlk.multimager.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_create_channel.*

import retrofit2.CustomServiceCreator

import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.trimmedText
import com.galbetra.loop.mobile.android.extensions.setOnTextChangedListener
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.text
import com.galbetra.loop.mobile.android.extensions.getColorCompat
import com.galbetra.loop.mobile.android.extensions.newActivityWithSharedElementTransition

/**
 * The Activity is both the MVP view and the host for the presenter built in createPresenter, and
 * it keeps the small amount of routing state that the callbacks share.
 */
class CreateChannelActivity : MvpActivity<CreateChannelContracts.View, CreateChannelContracts.Router, CreateChannelPresenter>(), CreateChannelContracts.View {
    private var channelsAdapter: ChannelsListAdapter? = null
    override val layoutRes: Int = R.layout.activity_create_channel
    /**
     * Read from the "from_complete_setup" extra in setView; when true, routing after creation
     * skips sharing and confirmation and broadcasts to the complete-setup flow instead.
     */
    private var isFromCompleteSetup = false
    /**
     * Set only by getFrames, so the presenter must deliver frames before showFrameSelection runs,
     * or reading this lateinit property throws.
     */
    private lateinit var frames: List<Frame>
    /**
     * Stays null until showSingleImage runs, and is sent as the "Thumbnail" extra of the
     * complete-setup broadcast.
     */
    private var uriofSingleImage: Uri? = null
    /**
     * Text count of photos; only the "gphotos" source replaces it with the COUNT extra, and it
     * picks the singular or plural Google count string.
     */
    private var count="1"

    /**
     * Builds the invite endpoint and data providers from LoopMobileApp.repositoryManager, then
     * hands the presenter two interactors made from the same kinds of arguments: one from the
     * contract factory and one built directly.
     */
    override fun createPresenter(): CreateChannelPresenter{
        val inviterEndpoint: InviteApiService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InviteApiService::class.java)
        val interactor = CreateChannelContracts.Interactor.create(inviterEndpoint, LoopMobileApp.repositoryManager.createUsersDataProvider(),
                LoopMobileApp.repositoryManager.createChannelDataProvider(), LoopMobileApp.repositoryManager.createMediaProvider(), UploadServiceProvider(this), LoopMobileApp.repositoryManager.createChannelDataProvider(), LoopMobileApp.repositoryManager.createFramesDataProvider())
        val router = CreateChannelRouter(this)
        // Both the extras bundle and the chosen-photos list are forced non-null, so starting this
        // screen without them throws a NullPointerException here or at the constructor call.
        val photoUris = intent.extras!!.getParcelableArrayList<Uri>(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS)
        return CreateChannelPresenter(interactor, router, photoUris!!,
                ChannelMapper(ImageMapper()),
                CreateChannelInteractor(CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InviteApiService::class.java),LoopMobileApp.repositoryManager.createUsersDataProvider(),LoopMobileApp.repositoryManager.createChannelDataProvider(),LoopMobileApp.repositoryManager.createMediaProvider(), UploadServiceProvider(this), LoopMobileApp.repositoryManager.createChannelDataProvider(), LoopMobileApp.repositoryManager.createFramesDataProvider()))
    }

    /**
     * Listeners and source state are set up before the toolbar is configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setView()
        Utils.initToolBar(this, create_toolbarmenu, true)
    }

    /**
     * The toolbar up arrow behaves exactly like the system back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setView() {

        // The back icon closes the screen without a result or broadcast.
        false.let {
            iv_back.setOnClickListener {
                finish()
            }
        }

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the soft keyboard open so the name can be typed at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        isFromCompleteSetup = intent.getBooleanExtra("from_complete_setup",false)

        // The current AppUtils values serve as the keys of the extras read here
        if(intent.extras!!.get(SOURCE)=="facebook"){
            TYPE=intent.extras!!.get(TYPE).toString()
            SOURCE=intent.extras!!.get(SOURCE).toString()
            // Strips the list brackets from the album ids; an extra whose text is "[12, 34]"
            // becomes "12, 34", and text with no brackets passes through whole, because
            // substringAfter and substringBefore return the input when the delimiter is missing.
            ALBUM_IDS=intent.extras!!.get(ALBUM_IDS).toString().substringAfter("[").substringBefore("]")
        } else if(intent.extras!!.get(SOURCE)=="gphotos"){
            TYPE=intent.extras!!.get(TYPE).toString()
            SOURCE=intent.extras!!.get(SOURCE).toString()
            // Any?.toString() turns a missing COUNT extra into the text "null".
            count = intent.extras!!.get(COUNT).toString()
            ALBUM_IDS=intent.extras!!.get(ALBUM_IDS).toString().substringAfter("[").substringBefore("]")
        } else if(intent.extras!!.get(SOURCE)=="instagram"){
            // Instagram albums are always requested by user, with the user id taken from its own
            // extra.
            TYPE="user"
            SOURCE=intent.extras!!.get(SOURCE).toString()
            INSTAGRAM_USERID=intent.extras!!.get(INSTAGRAM_USERID).toString()
        } else if(intent.extras!!.get(SOURCE)=="cameraRoll"){
            // Camera roll uses fixed placeholder texts for every field; any other source value
            // leaves the AppUtils fields as they were.
            TYPE="CameraRoll"
            SOURCE="cameraRoll"
            ALBUM_IDS="album_ids"
            INSTAGRAM_USERID="user_ids"
        }

        // Google Photos gets its own name layout and done button; every other source uses the
        // default pair, and the unused layout is removed from the hierarchy.
        if(SOURCE=="gphotos"){
            rl_edit_channel_name.remove()
            cl_edit_channel_name.show()
            et_channel_name_google.requestFocus()
        } else{
            cl_edit_channel_name.remove()
            rl_edit_channel_name.show()
            et_channel_name.requestFocus()
        }

        et_channel_name_google.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Tints the Google done button's background dark blue while the field has text and
            // grey when it is empty; the button stays clickable either way.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(et_channel_name_google.text.isNotEmpty()){
                    tv_done_google.background.setTint(ContextCompat.getColor(this@CreateChannelActivity, R.color.color_00638f))
                } else{
                    tv_done_google.background.setTint(ContextCompat.getColor(this@CreateChannelActivity, R.color.color_969696))
                }
            }
        })

        tv_done_google.setOnClickListener {
            // Blank names are caught here with a toast, so the presenter only receives a non-empty
            // Google channel name.
            if(TextUtils.isEmpty(et_channel_name_google.text.toString())){
                Toast.makeText(this@CreateChannelActivity, "Please enter channel name", Toast.LENGTH_SHORT).show()
            } else{
                Utils.hideKeyboard(this)

                progress_load_images.show()
                presenter.onCreateChannelClickedGoogle(et_channel_name_google.text.toString(), TYPE, SOURCE, ALBUM_IDS)
                Analytics.getInstance().addEvent(Albums("Google Photos","Albums screen flow"))
            }
        }
        // Sends the untrimmed name down one of three presenter paths chosen by SOURCE; camera roll
        // and any unrecognised source use the plain onCreateChannelClicked.
        tv_done.setOnClickListener{
            Utils.hideKeyboard(this)
            if(SOURCE=="facebook"){

                progress_load_images.show()
                presenter.onCreateChannelClickedfb(et_channel_name.text.toString(), TYPE, SOURCE, ALBUM_IDS)
                Analytics.getInstance().addEvent(Albums("Facebook","Albums screen flow"))
            } else if(SOURCE=="instagram"){
                progress_load_images.show()
                presenter.onCreateChannelClickedinstagram(et_channel_name.text.toString(), TYPE, SOURCE, INSTAGRAM_USERID)
                Analytics.getInstance().addEvent(Albums("Instagram","Albums screen flow"))
            } else {
                progress_load_images.show()
                presenter.onCreateChannelClicked(et_channel_name.text.toString())
                Analytics.getInstance().addEvent(Albums("Loop","Albums screen flow"))
            }

        }

        // The presenter receives the trimmed name, so a name of only spaces reaches it as empty.
        et_channel_name.setOnTextChangedListener { presenter.onCaptionTextChanged(et_channel_name.trimmedText()) }
        et_channel_name.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Colours the done text from the raw, untrimmed text, so a single space already shows
            // the active colour.
            override fun afterTextChanged(p0: Editable?) {
                if(p0.toString().isNotEmpty()){
                    tv_done.setTextColor(getColorCompat(R.color.choose_photo_dialog_button_text_color))
                } else{
                    tv_done.setTextColor(getColorCompat(R.color.color_505050))
                }
            }
        })
    }

    override fun showProgress() {
        progress_load_images.show()
    }

    override fun hideProgress() {
    // remove() is used here, while channelError calls hide() on the same progress view.
    progress_load_images.remove()
    }

    override fun getFrames(frames : List<Frame>){
        this.frames = frames
        logD(frames.size)
    }

    /**
     * Reports the new channel through a local broadcast rather than starting an activity, passing
     * the thumbnail, channel id and complete-setup flag, then closes this screen.
     */
    private fun navigatetoCompleteSetupActivity(channelId: Long) {
        val intent = Intent("ACTION_COMPLETE_SETUP_FROM_CREATE_CHANNEL")
        intent.putExtra("Thumbnail",uriofSingleImage)
        intent.putExtra("channel_id", channelId)
        intent.putExtra("from_complete_setup", isFromCompleteSetup)
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        finish()
    }

    /**
     * Keeps the URI so the complete-setup broadcast can carry it as the thumbnail.
     */
    override fun showSingleImage(photoUri: Uri) {
        val imageView = iv_images as CircleImageView
        uriofSingleImage=photoUri
        imageView.loadImage(photoUri.toString())
        imageView.show()
    }
    /**
     * Branches on frame count: more than one opens the frame dialog and routes when it is
     * dismissed, exactly one is applied through the presenter without a dialog, and none routes at
     * once.
     */
    override fun showFrameSelection(channelId: Long, channelName: String, source: String) {
        if(frames.size>1){
            FrameSelectionDialog.invoke(channelId,true,object :ICallBack{
                override fun onDailogDismiss() {
                    // Routing order: share when the presenter has users and this is not complete
                    // setup; otherwise broadcast for complete setup; otherwise the first
                    // confirmation screen if the "just_registed" preference contains "done";
                    // otherwise the normal confirmation screen.
                    if (presenter?.users != null && presenter!!.users!!.size >= 1 && !isFromCompleteSetup) {
                        this@CreateChannelActivity.showShareChannelDialog(channelId, channelName)
                    } else if (isFromCompleteSetup) {
                        navigatetoCompleteSetupActivity(channelId)
                    } else if (PreferenceManager.getDefaultSharedPreferences(this@CreateChannelActivity).getString("just_registed", "").contains("done")) {
                        presenter.navigateToFirstConfirmationScreen()

                    } else {
                        // Passes true here, while the route with no frames passes false for the
                        // same argument.
                        presenter.navigateToConfirmationScreen(channelId, channelName, source, true, presenter.singlePhotoUri.toString())
                    }
                }
            }
                    ).show(supportFragmentManager,"frameSelection")
        }
        else if(frames.size==1){
            presenter.onAddChannelClicked(frames,channelId,channelName,source,isFromCompleteSetup)
            // With a single frame, every case other than sharing goes to the complete-setup
            // broadcast, including when there are no users.
            if (presenter?.users != null && presenter!!.users!!.size >= 1 && !isFromCompleteSetup) {
                this@CreateChannelActivity.showShareChannelDialog(channelId, channelName)
            } else{
                navigatetoCompleteSetupActivity(channelId)
            }
        }
        else{
            if (presenter?.users != null && presenter!!.users!!.size >= 1 && !isFromCompleteSetup) {
                this@CreateChannelActivity.showShareChannelDialog(channelId, channelName)
            } else if (isFromCompleteSetup) {
                navigatetoCompleteSetupActivity(channelId)
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getString("just_registed", "").contains("done")) {
                presenter.navigateToFirstConfirmationScreen()

            } else {
                presenter.navigateToConfirmationScreen(channelId, channelName, source, false, presenter.singlePhotoUri.toString())
            }
        }
    }
    /**
     * -1 and empty mean no channel has been shared directly yet; showSmsOrMailSharingScreen reads
     * the id.
     */
    private var _channelId: Long = -1
    private var _channelName = ""
    private fun showShareChannelDialog(channelId: Long, channelName: String) {
        // With exactly one user, the channel is shared straight away with no dialog, and the id is
        // narrowed to Int, so channel 5 is sent as [5]. Any other user count opens
        // ShareChannelDialog.
        if(presenter.users != null && presenter.users!!.size == 1){
            _channelId = channelId
            _channelName = channelName
            val result_num = ArrayList<Int>()
            result_num.add(channelId.toInt())
            presenter.shareChannelToFriend(mutableListOf(), result_num)
        } else {
            val photoUri = presenter.singlePhotoUri.toString()
            val dialog = ShareChannelDialog(channelId, channelName, photoUri)
            dialog.show(supportFragmentManager, "shareChannel")

        }
    }

    /**
     * Opens the confirmation screen with the id stored by showShareChannelDialog and the
     * presenter's photo URI; the link argument is not passed on.
     */
    override fun showSmsOrMailSharingScreen(link: String) {
        newActivityWithSharedElementTransition<ConfirmationActivity>(
                Extra.PlainArgument("channel_id", _channelId),
                Extra.PlainArgument("thumbnail_url", presenter.singlePhotoUri.toString())
        )
    }

    /**
     * A count of 1 uses the singular label and any other value, 0 included, the plural one; the
     * Google text formats the separate count string, so "3" gives the plural string filled with
     * "3".
     */
    override fun showPhotoCountText(photoCount: Int) {
        if (photoCount == 1) {
            tv_number_of_photos.text = tv_image_count.context.getString(R.string.photo)
        } else {
            tv_number_of_photos.text = tv_image_count.context.getString(R.string.photos)
        }
        tv_image_count_google.text = tv_image_count.context.getString(if(count=="1") R.string._photo else R.string._photos , count)
        tv_image_count.text = photoCount.toString()

        // Only one counter block is shown: the Google frames for "gphotos", and the numeric count
        // with the default frame for everything else.
        if(SOURCE=="gphotos"){
            tv_image_count.remove()
            tv_number_of_photos.remove()
            frame_image_count_google.show()
            frame_google.show()
        } else {
            tv_image_count.show()
            tv_number_of_photos.show()
            frame_image_count_google.remove()
            frame_rest.show()
        }

    }

    override fun showSinglePhotoCaptionInput() {
        et_channel_name.show()
    }

    /**
     * Disabling does not grey the text; the colour still follows whether the field has text, as in
     * the field's own watcher.
     */
    override fun disableDoneTextButton() {
        tv_done.disable()
        if(et_channel_name.text().isNotEmpty()) {
            tv_done.setTextColor(getColorCompat(R.color.choose_photo_dialog_button_text_color))
        } else{
            tv_done.setTextColor(getColorCompat(R.color.color_505050))
        }
    }

    override fun enableDoneTextButton() {
        tv_done.enable()
        if(et_channel_name.text().isNotEmpty()) {
            tv_done.setTextColor(getColorCompat(R.color.choose_photo_dialog_button_text_color))
        } else{
            tv_done.setTextColor(getColorCompat(R.color.color_505050))
        }
    }

    /**
     * Any message that contains the lowercased "already exists" string is replaced with the
     * duplicate-channel message; every other message is shown unchanged.
     */
    override fun channelError(channelName: String,error_message:String) {
        var error_message=error_message
        if (error_message.contains(getString(R.string.already_exist).toLowerCase())){
            error_message = getString(R.string.permission_dialog_duplicate_channel)
        }
        progress_load_images.hide()

        val factory = LayoutInflater.from(this)
        val dialogLayout = factory.inflate(R.layout.inflater_error_dialog, null)
        val dialog = AlertDialog.Builder(this)
                .setView(dialogLayout)
                .show()
        // The dialog can only be closed with its OK button or back, not by touching outside it.
        dialog.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val error = dialogLayout.findViewById<CustomTextView>(R.id.tv_error_message)
        error.text = error_message
        val tv_ok = dialogLayout.findViewById<CustomTextView>(R.id.tv_ok)
        tv_ok.setOnClickListener {
            dialog.dismiss()
        }
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog?.window?.attributes)
        // The dialog is sized from the display: a 1080x1920 screen gives 756 by 768 pixels, which
        // overrides the wrap-content layout set above.
        lp.width = (width * 0.70f).toInt()
        lp.height = (height * 0.40f).toInt()
        dialog?.window?.attributes = lp
    }

    /**
     * FrameSelectionDialog calls back through this interface when it is dismissed, so routing
     * waits until the frame choice is done.
     */
    interface ICallBack{
        fun onDailogDismiss()
    }
}
