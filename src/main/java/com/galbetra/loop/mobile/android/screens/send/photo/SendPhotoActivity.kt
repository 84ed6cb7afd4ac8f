/*
 * Shows shared photos in a horizontal snapping carousel, with a caption box under the centred
 * photo and a grid of channels to pick as destinations. The MVP presenter is built from the
 * "chosen_photos" extra and drives the screen through the View methods. showImageSlider fills
 * previewPhotoList, showChannels fills the grid and may preselect a channel, and the
 * enable/disable methods toggle the send button. Captions typed into three reusable inputs are
 * written into previewPhotoList by carousel position, and the send button hands that same list to
 * the presenter. A layout listener hides the send button while the soft keyboard is open.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.setOnTextChangedListener
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.mapper.ChannelMapper
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel.CreateChannelDialog
import com.galbetra.loop.mobile.android.screens.sendPhoto.frames.FrameSelectionDialog
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.CenterLayoutManager

import kotlinx.android.synthetic.main.activity_send_photo.*

const val BUNDLE_KEY_CHOSEN_PHOTOS = "chosen_photos"

class SendPhotoActivity :
    MvpActivity<SendPhotoContracts.View, SendPhotoContracts.Router, SendPhotoPresenter>(), SendPhotoContracts.View {

    override val layoutRes = R.layout.activity_send_photo
    /**
     * Shared by the carousel adapter, the caption inputs and the send button, so captions stored
     * here travel with the upload.
     */
    private var previewPhotoList: ArrayList<UploadPhotoPreviewModel> = arrayListOf()
    private lateinit var channelsAdapter: ChannelsListAdapter

    /**
     * -1 means no channel was preselected through the "channel_id" extra.
     */
    private var selectedChannelId: Long = -1L

    override fun createPresenter(): SendPhotoPresenter {
        val interactor = SendPhotoContracts.Interactor.create(
            LoopMobileApp.repositoryManager.createChannelDataProvider(),
            LoopMobileApp.repositoryManager.createMediaProvider(),
            UploadServiceProvider(this)
        )
        val router = SendPhotoRouter(this)
        // The key matches BUNDLE_KEY_CHOSEN_PHOTOS set by ReceivePhotoActivity; opening this
        // screen without that list fails here.
        val chosenPhotos = intent.extras?.getParcelableArrayList<Uri>("chosen_photos")!!

        return SendPhotoPresenter(interactor, router, chosenPhotos, ChannelMapper(ImageMapper()))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = resources.getColor(R.color.black)
        addKeyboardListener()
        setView()
    }

    override fun onResume() {
        // Hides the keyboard before resuming, so restored focus does not leave it covering the
        // send button.
        hideSoftKeyboard()
        super.onResume()
    }

    private fun addKeyboardListener() {
        // Runs on every layout pass, so the button fades in or out each time layout happens, not
        // only when the keyboard changes.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                rootLayout.getWindowVisibleDisplayFrame(rect)
                // This is the height hidden below the visible frame. With a 2000 px root view the
                // limit is 300 px, so an 800 px keyboard counts as open while a 100 px bar does
                // not.
                val heightDiff = rootLayout.rootView.height - rect.bottom

                // keyboard is considered open when it covers more than 15% of the screen
                if (heightDiff > rootLayout.rootView.height * 0.15) {
                    fadeOutSendPhotoButton()
                } else {
                    fadeInSendPhotoButton()
                }
            }
        })
    }

    private fun fadeInSendPhotoButton() {
        // The button is shown before animating so the alpha change can be seen, since the fade-out
        // may have removed it from layout.
        sendPhotosButton.show()
        sendPhotosButton.animate().alpha(1f).setDuration(200L)
            .setInterpolator(AccelerateDecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    sendPhotosButton.show()
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}
            }).start()
    }

    private fun fadeOutSendPhotoButton() {
        // Starts from full opacity so the fade always runs the whole way to 0; the end listener
        // then removes the button from layout.
        sendPhotosButton.alpha = 1f
        sendPhotosButton.animate().alpha(0f).setDuration(200L)
            .setInterpolator(AccelerateDecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    sendPhotosButton.remove()
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}
            }).start()
    }

    private fun setView() {

        // Caches the screen width in AppUtils before the layout managers and adapters are set up.
        AppUtils.setDeviceWidth(AppUtils.getDeviceWidth(this))
        sendPhotosButton.setOnClickListener {
            presenter.onSendPhotosButtonClicked(previewPhotoList)
        }

        photo_list_rv.setHasFixedSize(true)
        // CenterLayoutManager plus LinearSnapHelper settle one photo at the carousel centre.
        // setCaptionInModel and getCaptionFromodel rely on findSnapView to pick that photo.
        var centeredLayoutManager = CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        photo_list_rv.setLayoutManager(centeredLayoutManager)

        var snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(photo_list_rv)

        // The callbacks forward channel clicks and the create-channel item to the presenter; the
        // third scrolls the grid back to its first item.
        channelsAdapter = ChannelsListAdapter(
            { channelId -> presenter.onChannelItemClicked(channelId) },
            { presenter.onCreateChannelClicked() },
            { channelsRecyclerView.scrollToPosition(0) }
        )
        channelsRecyclerView.apply {
            layoutManager = GridLayoutManager(this@SendPhotoActivity, getColumnCount())
            setHasFixedSize(false)
            adapter = channelsAdapter
            adapter?.notifyDataSetChanged()
        }

        iv_back.setOnClickListener { this@SendPhotoActivity.finish() }


        // Every edit is stored at once in the model of the photo currently snapped to the centre.
        photo_CaptionInput1.setOnTextChangedListener {
            setCaptionInModel(snapHelper, centeredLayoutManager, photo_CaptionInput1.text.toString())
        }
        photo_CaptionInput2.setOnTextChangedListener {
            setCaptionInModel(snapHelper, centeredLayoutManager, photo_CaptionInput2.text.toString())
        }
        photo_CaptionInput3.setOnTextChangedListener {
            setCaptionInModel(snapHelper, centeredLayoutManager, photo_CaptionInput3.text.toString())
        }

        // Enter or the IME Done action saves the caption and drops focus. Returning false lets the
        // default editor action still run.
        photo_CaptionInput1.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                setCaptionInModel(snapHelper, centeredLayoutManager, photo_CaptionInput1.text.toString())
                v?.clearFocus()
            }
            false
        }
        photo_CaptionInput2.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                setCaptionInModel(snapHelper, centeredLayoutManager, photo_CaptionInput2.text.toString())
                v?.clearFocus()
            }
            false
        }

        photo_CaptionInput3.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                setCaptionInModel(snapHelper, centeredLayoutManager, photo_CaptionInput3.text.toString())
                v?.clearFocus()
            }
            false
        }

        // Positions and fades the caption inputs on each scroll. Inputs 1, 2 and 3 follow the
        // first, second and third visible child rather than adapter positions, so they are reused
        // as photos scroll by. Only an input whose child is near the centre is shown and loaded
        // with the stored caption.
        photo_list_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("editext width", "dx " + dx + " dy " + dy)

                var deviceWidth: Int = AppUtils.getDeviceWidth(this@SendPhotoActivity)

                oldTranslationX = photo_CaptionInput1.translationX
                for (i in 0..photo_list_rv.childCount - 1) {

                    val view = photo_list_rv.getChildAt(i)
                    val parent = view as ViewGroup
                    // Horizontal centre of this child in the recycler's coordinates.
                    val midPoint = (parent.getLeft() + parent.getRight()) / 2

                    // With mu 1, alpha 1 and sigma 150, the scale is 2 at the carousel centre and
                    // about 1.61 at 150 px off centre. It drops to 1.1, the cut-off used below, at
                    // about 322 px away.
                    var newScale = getGaussianScale(midPoint, 1f, 1f, 150.0)

                    if (i == 0) {
                        // Shifts the input so it follows the child: a child centred at 540 px on a
                        // 1080 px screen gives a translation of 0.
                        photo_CaptionInput1.translationX = midPoint.toFloat() - (deviceWidth / 2)

                        if (newScale > 1.1f) {

                            photo_CaptionInput1.show()
                            photo_CaptionInput2.hide()
                            photo_CaptionInput3.hide()

                            getCaptionFromodel(snapHelper, centeredLayoutManager, photo_CaptionInput1)
                            // Opacity is half the scale: 1 at the exact centre and about 0.55 at
                            // the visibility cut-off.
                            setAlphaPhotoCaption(photo_CaptionInput1, (newScale) / 2, dx)
                        } else {
                            setAlphaPhotoCaption(photo_CaptionInput1, 0f, dx)
                            photo_CaptionInput1.hide()
                        }
                    } else if (i == 1) {
                        photo_CaptionInput2.translationX = midPoint.toFloat() - (deviceWidth / 2)
                        if (newScale > 1.1f) {

                            photo_CaptionInput2.show()
                            photo_CaptionInput1.hide()
                            photo_CaptionInput3.hide()

                            getCaptionFromodel(snapHelper, centeredLayoutManager, photo_CaptionInput2)
                            setAlphaPhotoCaption(photo_CaptionInput2, (newScale) / 2, dx)
                        } else {
                            setAlphaPhotoCaption(photo_CaptionInput2, 0f, dx)
                            photo_CaptionInput2.hide()
                        }
                    }
                    // This check is not chained to the ones above, but a given child index can
                    // match at most one of the three branches.
                    if (i == 2) {
                        photo_CaptionInput3.translationX = midPoint.toFloat() - (deviceWidth / 2)

                        if (newScale > 1.1f) {

                            photo_CaptionInput3.show()
                            photo_CaptionInput1.hide()
                            photo_CaptionInput2.hide()

                            getCaptionFromodel(snapHelper, centeredLayoutManager, photo_CaptionInput3)
                            setAlphaPhotoCaption(photo_CaptionInput3, (newScale) / 2, dx)
                        } else {
                            setAlphaPhotoCaption(photo_CaptionInput3, 0f, dx)
                            photo_CaptionInput3.hide()
                        }
                    }
                }
            }
        })
    }

    var oldTranslationX: Float = 0.0f

    /**
     * Uses 5 grid columns when the screen is wider in pixels than the dp_1080 dimension, and 3
     * otherwise.
     */
    private fun getColumnCount(): Int {
        val resources = resources
        return if (resources.displayMetrics.widthPixels > resources.getDimension(R.dimen.dp_1080)) {
            5
        } else {
            3
        }
    }

    private fun hideSoftKeyboard() {
        var view = this.currentFocus
        if (view != null) {
            var imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    /**
     * Gaussian bump over the distance d between i and the recycler's horizontal centre: mu + alpha
     * * exp(-d^2 / (2 sigma^2)). It equals mu + alpha at d = 0 and falls toward mu farther out.
     */
    private fun getGaussianScale(i: Int, mu: Float, alpha: Float, sigma: Double): Float {
        return (mu + alpha * Math.exp(
            (-Math.pow(i - ((photo_list_rv.getLeft() + (photo_list_rv.getRight())) / 2).toDouble(), 2.0)) /
                    (2 * Math.pow(sigma, 2.0))
        )).toFloat()
    }

    /**
     * Marks any preselected channel before display. If one is marked, isListContainsSelected has
     * already reported it to the presenter, and the send button is enabled.
     */
    override fun showChannels(channelsList: List<ChannelUiModel>) {
        val processedChannels = processList(channelsList)
        if (isListContainsSelected(processedChannels))
            enableSendPhotoButton()
        channelsAdapter.showChannels(processedChannels)
    }

    override fun showCreateChannelBottomSheet() {
        CreateChannelDialog().show(supportFragmentManager, "createChannel")
    }

    override fun showFrameSelectionBottomSheet(channelId: Long) {
        FrameSelectionDialog(channelId, false, null).show(supportFragmentManager, "frameSelection")
    }

    override fun enableSendPhotoButton() {
        enableShare()
    }

    override fun disableSendPhotoButton() {
        disableShare()
    }

    private fun disableShare() {
        sendPhotosButton.background = ContextCompat.getDrawable(this, R.drawable.bg_button_disabled_rounded_2e2e2e)
        sendPhotosButton.disable()
    }

    private fun enableShare() {
        // Context.getColor(int) exists from API 23; older versions use the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sendPhotosButton.setTextColor(getColor(R.color.white))
        } else {
            sendPhotosButton.setTextColor(resources.getColor(R.color.white))
        }
        sendPhotosButton.background = ContextCompat.getDrawable(this, R.drawable.bg_button_enabled_rounded_04628f)
        sendPhotosButton.enable()
    }

    /**
     * Appends one preview model per URI to previewPhotoList and gives that same list to the
     * adapter, so the adapter and the caption code share the same objects.
     */
    override fun showImageSlider(photosList: List<Uri>) {
        photo_list_rv.clipToPadding = false
        photosList.forEach {
            val model = UploadPhotoPreviewModel(
                uri = it
            )
            previewPhotoList.add(model)
        }

        val pagerAdapter = UploadPhotoPreviewAdapter(this, previewPhotoList)

        photo_list_rv.adapter = pagerAdapter
    }

    override fun showPhotoCountText(size: Int) {
    }

    override fun showSingleImage(photoUri: Uri) {
    }

    override fun showSinglePhotoCaptionInput() {
    }

    private fun processList(
        channelsList: List<ChannelUiModel>
    ): List<ChannelUiModel> {

        // Reads the preselected channel id each time channels arrive. The flag is set on the
        // passed-in models, changing them in place.
        if (intent != null && intent.hasExtra("channel_id")) {
            selectedChannelId = intent.getLongExtra("channel_id", -1L)
        }

        if (selectedChannelId != -1L) {
            channelsList.forEach {
                if (it.id == selectedChannelId) {
                    it.isSelected = true
                }
            }
        }

        return channelsList
    }

    /**
     * Besides counting, this reports each selected channel to the presenter through
     * onChannelItemClicked, so a preselected channel joins the presenter's selection.
     */
    private fun isListContainsSelected(
        channelsList: List<ChannelUiModel>
    ): Boolean {
        var count = 0
        channelsList.forEach {
            if (it.isSelected) {
                presenter.onChannelItemClicked(it.id)
                count += 1
            }
        }
        return count > 0
    }

    /**
     * With several photos the caption goes to the adapter position of the snapped centre view;
     * findSnapView must find a view in that case. With one photo it goes to that photo, and with
     * none it is ignored.
     */
    fun setCaptionInModel(snapHelper: LinearSnapHelper, layoutManager: CenterLayoutManager, text: String) {
        if (previewPhotoList.size > 1) {
            var centerView = snapHelper.findSnapView(layoutManager)
            var pos = photo_list_rv.getChildAdapterPosition(centerView!!)
            previewPhotoList.get(pos).caption = text
        } else if (previewPhotoList.size == 1) {
            previewPhotoList.get(0).caption = text
        }
    }
    fun setAlphaPhotoCaption(editText: EditText, alpha: Float, pos: Int) {
        editText.alpha = alpha
    }
    /**
     * Mirror of setCaptionInModel: it fills editText from the centred photo's stored caption.
     */
    fun getCaptionFromodel(snapHelper: LinearSnapHelper, layoutManager: CenterLayoutManager, editText: EditText){
        if (previewPhotoList.size > 1) {
            var centerView = snapHelper.findSnapView(layoutManager)
            var pos = photo_list_rv.getChildAdapterPosition(centerView!!)
            editText.setText(previewPhotoList.get(pos).caption)
        } else if (previewPhotoList.size == 1) {
            editText.setText(previewPhotoList.get(0).caption)
        }
    }

    /**
     * Finishes directly instead of going through the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

}
