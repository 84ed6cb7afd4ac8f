/*
 * Shows one media item full screen, either as a pinch-zoomable image or in an ExoPlayer view, with
 * actions to react, comment, save, share and delete or hide it. The companion start writes the
 * position, user, media model and play flag as extras, and initUi reads them back, picks the image
 * or player layout and wires every tap. A channel lookup in the local repository leads the
 * presenter to call showChannelData, which fills the header. Reactions are posted as comments
 * through the presenter, and handleResponse stores the result locally. Saving and sharing use
 * DownloadManager plus the completion receiver on API 29 and up, and the Downloader helper below
 * that.
 */
package com.galbetra.loop.mobile.android.screens.fullscreenview

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.MediaController
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.loadImageWithRoundedCorner
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.api.CommentsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.comments.CommentsActivity
import com.galbetra.loop.mobile.android.screens.comments.model.request.Comment
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel
import com.galbetra.loop.mobile.android.utils.downloader.Downloader
import com.galbetra.loop.mobile.android.utils.downloader.core.OnDownloadListener
import com.galbetra.loop.mobile.android.utils.zoompinch.ImageMatrixTouchHandler
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_full_screen_media.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.CustomServiceCreator

/**
 * this class loads the image in full screen
 */
class FullScreenMediaActivity :
        MvpActivity<FullScreenMediaContracts.View, FullScreenMediaContracts.Router, FullScreenMediaPresenter>(),
        FullScreenMediaContracts.View {

  /**
   * Animation timings in milliseconds, converted to Long where used. The grow-in set ends after
   * 500 ms, the longest of its three parts. The fade-out then waits 1000 ms and runs 1500 ms, so a
   * reaction image is gone about 3000 ms after the tap.
   */
  private val LIKE_ANIMATION_FADE_IN_DURATION_MILLIS = 200
  private val LIKE_ANIMATION_FADE_OUT_DURATION_MILLIS = 1500
  private val LIKE_ANIMATION_SCALE_IN_DURATION_MILLIS = 500
  private val LIKE_DISMISS_DELAY_MILLIS = 1000

  /**
   * Rebuilt on every download below API 29 in downloadMedia and kept here so download() can be
   * called on it.
   */
  private var downloader: Downloader? = null
  private var userName = ""
  private var userList = ArrayList<User>()
  /**
   * Null only when the MEDIA extra was absent. The comment, delete and reaction paths dereference
   * it with !!.
   */
  private var model: MediaUiModel? = null
  override val layoutRes = R.layout.activity_full_screen_media
  /**
   * Set in initUi: true unless the model has a non-empty videoUrl. It selects which URL is
   * downloaded, the file extension, the share MIME type and the toast wording.
   */
  var isImage = true
  /**
   * Read from the POSITION extra and sent back out unchanged by sendMessage.
   */
  private var position: Int = 0
  /**
   * Matches DownloadManager completion broadcasts. It is registered with receiver in onCreate
   * through registerReceiver.
   */
  val filter: IntentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
  var mediaControls: MediaController? = null
  var notificationsBadge: View? = null
  /**
   * Handles completions of downloads queued by downloadFile. It acts only when the broadcast id
   * equals refid, so only the most recently queued download is handled. It rebuilds the file path
   * from extentions, which matches the destination that downloadFile gave to the request.
   */
  val receiver =
          object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
              val myDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
              if (refid == myDownloadID) {
                hideLoader()
                val src =
                        File(
                                Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOWNLOADS
                                ),
                                "/Loop/$extentions"
                        )
                Log.d(
                        TAG,
                        "onCompleted: file --> $src"
                )
                // The share flag is looked up by download id. When no entry exists the flag stays
                // false, and the success toast is shown.
                var share = false
                if (hashMap[refid] != null) {
                  share = hashMap[refid]!!
                } else {
                  share = false
                }
                if (share) {
                  // The file is shared only if it is present on disk, otherwise nothing happens.
                  // FileProvider turns it into a content URI, and FLAG_GRANT_READ_URI_PERMISSION
                  // lets the chosen app read it.
                  if (src.exists()) {
                    var intent = Intent()
                    intent.setAction(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@FullScreenMediaActivity, getString(R.string.file_provider_authority), src))
                    intent.type = if (isImage) "image/jpg" else "video/mp4"
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivity(
                            Intent.createChooser(
                                    intent,
                                    "Share Image"
                            )
                    )
                  }
                } else {
                  Toast.makeText(
                                  applicationContext,
                                  "${if (isImage) "Photo" else "Video"} downloaded successfully.",
                                  Toast.LENGTH_SHORT
                          )
                          .show()
                }
              }
            }
          }
  /**
   * Holds the id that DownloadManager.enqueue returned in downloadFile, and stays -1 until the
   * first enqueue. Each new download overwrites it.
   */
  var refid = -1L
  /**
   * Extra keys shared by start and initUi. A key that is renamed on one side alone makes initUi
   * fall back to its default value.
   */
  companion object {
    const val POSITION = "position"
    const val USER_NAME = "user_name"
    const val USER_LIST = "user_list"
    const val MEDIA = "media"
    const val PLAY_VIDEO = "play_video"

    /**
     * Every extra here is a PlainArgument, so the shared-element branch below is only reached if a
     * SharedView is added to this list. isSharedElementTransition and transitionElementsList are
     * imported top-level properties that the extension helpers fill in.
     */
    fun start(
            position: Int,
            context: Context,
            userName: String,
            userList: ArrayList<User>,
            model: MediaUiModel,
            playVideo: Boolean
    ) {
      val extras =
              listOf<Extra>(
                      Extra.PlainArgument(POSITION, position),
                      Extra.PlainArgument(USER_NAME, userName),
                      Extra.PlainArgument(MEDIA, model),
                      Extra.PlainArgument(PLAY_VIDEO, playVideo),
                      Extra.PlainArgument(USER_LIST, userList)
              )

      // Reset before the loop so that a shared-element flag left by an earlier launch does not
      // change how this intent is started.
      isSharedElementTransition = false
      val intent = Intent(context, FullScreenMediaActivity::class.java)
      extras.forEach {
        when (it) {
          is Extra.SharedView -> {
            isSharedElementTransition = true
            handleSharedTransitionElement(it.view)
          }
          is Extra.PlainArgument ->
                  handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
          is Extra.IntentFlags -> intent.addFlags(it.flags)
        }
      }
      if (isSharedElementTransition) {
        if (context is Activity) {
          val activityOptions =
                  ActivityOptions.makeSceneTransitionAnimation(
                          context,
                          *transitionElementsList.toTypedArray()
                  )
          context.startActivity(intent, activityOptions.toBundle())
        } else {
          // makeSceneTransitionAnimation needs an Activity, so a shared transition asked for from
          // any other Context fails here instead of starting the screen without the transition.
          throw IllegalAccessException(
                  "Tried to perform shared element transition from outside of an Activity."
          )
        }
      } else {
        context.startActivity(intent)
      }
    }
  }
  /**
   * File name built by downloadFile as "<media id>.<extension>", for example "42.png". The
   * receiver reads it to find the finished file.
   */
  var extentions = ""
  /**
   * Maps each DownloadManager id to whether its completion should open the share chooser (true) or
   * show a toast (false).
   */
  val hashMap = HashMap<Long, Boolean>()
  /**
   * The status bar is hidden first, through insetsController on API 30 and later and
   * FLAG_FULLSCREEN before that. initUi then needs the intent extras, and the completion receiver
   * stays registered until onDestroy.
   */
  @SuppressLint("ClickableViewAccessibility")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      window.insetsController?.hide(WindowInsets.Type.statusBars())
    } else {
      window.setFlags(
              WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN
      )
    }
    initUi()
    registerReceiver()
  }
  /**
   * Each extra has a fallback when it is missing: position 0, an empty name, an empty list, a null
   * model and no autoplay. USER_NAME and USER_LIST use !!, so if one of them is present but null,
   * the screen throws.
   */
  private fun initUi() {
    intent?.let {
      this.position =
              if (intent.hasExtra(POSITION)) {
                intent.getIntExtra(POSITION, 0)
              } else {
                0
              }
      this.userName =
              if (intent.hasExtra(USER_NAME)) {
                intent!!.getStringExtra(USER_NAME)!!
              } else {
                ""
              }
      this.userList =
              if (intent.hasExtra(USER_LIST)) {
                intent!!.getParcelableArrayListExtra<User>(USER_LIST)!!
              } else {
                ArrayList()
              }
      this.model =
              if (intent.hasExtra(MEDIA)) {
                intent.getParcelableExtra<MediaUiModel>(MEDIA)
              } else {
                null
              }
      playVideo =
              if (intent.hasExtra(PLAY_VIDEO)) {
                intent.getBooleanExtra(PLAY_VIDEO, false)
              } else {
                false
              }
    }

    // With PLAY_VIDEO the player frame replaces the image layout at once and playback starts.
    // Otherwise the image layout shows first, and the player appears only through the play icon.
    if (playVideo) {
      cl_main.remove()
      fl_main.show()
      initializePlayer()
    } else {
      cl_main.show()
      fl_main.remove()
    }

    // A null videoUrl and an empty one both count as an image. Only a non-empty string marks the
    // item as a video.
    isImage = if (model?.videoUrl != null) model?.videoUrl!!.isEmpty() else true
    img_media.setOnTouchListener(ImageMatrixTouchHandler(cl_main.context))
    img_media.loadImageWithRoundedCorner(model?.imageUrl, cornerRadius = 50f)
    img_media.show()

    Log.d(TAG, "Media id ${model?.id}")
    // This lookup only feeds the header. The presenter answers through showChannelData.
    getChannelId(model?.id)

    if (isImage.not()) {

      ic_video_play.show()

    }
    // The play icon is visible only for videos. The isShown check stops a second tap from
    // preparing the player again while the player frame is already on screen.
    ic_video_play.setOnClickListener {
      if (cl_main.isShown) {
        cl_main.remove()
        fl_main.show()
        initializePlayer()
      }
    }
    fl_comments_strip.setOnClickListener { closePopup() }
    iv_crossview.setOnClickListener { onBackPressed() }
    iv_crossview1.setOnClickListener { onBackPressed() }

    // Each reaction is posted as a comment on the media
    img_heart_.setOnClickListener {
      // The reaction string is posted as a comment through the overloaded getChannelId. The popup
      // closes and the animation plays at once, without waiting for the post to finish.
      getChannelId (model?.id,"\u2764\ufe0f")
      closePopup()
      showLikeSentAnimation(R.drawable.ic_heart_for_animation)
    }
    img_laughing.setOnClickListener {
      getChannelId (model?.id,"😂")
      closePopup()
      showLikeSentAnimation(R.drawable.ic_tears_of_joy_for_animation)
    }
    img_heart_eyes.setOnClickListener {
      getChannelId (model?.id,"😍")
      closePopup()
      showLikeSentAnimation(R.drawable.ic_heart_eyes_for_animation)
    }
    img_smile.setOnClickListener {
      getChannelId (model?.id,"😊")
      closePopup()
      showLikeSentAnimation(R.drawable.ic_smiling_face_for_animaiton)
    }
    img_close.setOnClickListener { closePopup() }
    // The badge is hidden first and shown again only when the model has at least one comment. For
    // example, 3 comments shows "3", and a null comment list counts as 0.
    val tvBadge = bottom_navigation_view.findViewById<CustomTextView>(R.id.tv_badge_comment)
    tvBadge.remove()
    var count = model?.comments?.size ?: 0
    if (count > 0) {
      bottom_navigation_view.findViewById<CustomTextView>(R.id.tv_badge_comment).text = count.toString()
      bottom_navigation_view.findViewById<CustomTextView>(R.id.tv_badge_comment).show()
    }
    // Each bottom action is bound on both its icon and its surrounding container, so a tap on
    // either one does the same thing.
    bottom_navigation_view.findViewById<AppCompatImageView>(R.id.img_delete).setOnClickListener {
      showSkipDialog()
    }
    bottom_navigation_view.findViewById<AppCompatImageView>(R.id.img_save).setOnClickListener { downloadMedia(false) }
    bottom_navigation_view.findViewById<AppCompatImageView>(R.id.img_share).setOnClickListener { downloadMedia(true) }
    bottom_navigation_view.findViewById<AppCompatImageView>(R.id.img_comment).setOnClickListener {
      // Passes the same user data this screen received. The !! throws if no MEDIA extra was given.
      CommentsActivity.start(this, userName, userList, model!!)
    }
    bottom_navigation_view.findViewById<AppCompatImageView>(R.id.img_like).setOnClickListener { openPopup() }
    bottom_navigation_view.findViewById<ConstraintLayout>(R.id.cl_delete).setOnClickListener {
      showSkipDialog()
    }
    bottom_navigation_view.findViewById<ConstraintLayout>(R.id.cl_save).setOnClickListener { downloadMedia(false) }
    bottom_navigation_view.findViewById<ConstraintLayout>(R.id.cl_share).setOnClickListener { downloadMedia(true) }
    bottom_navigation_view.findViewById<ConstraintLayout>(R.id.cl_comment).setOnClickListener {
      CommentsActivity.start(this, userName, userList, model!!)
    }
    bottom_navigation_view.findViewById<ConstraintLayout>(R.id.cl_like).setOnClickListener { openPopup() }
  }
  /**
   * The image starts slightly shrunk (0.830 by 0.840). It then grows to 0.916 with an overshoot of
   * tension 3 while its alpha rises to 1. When the set ends, the fade-out in hideLikeSentImage is
   * chained.
   */
  fun showLikeSentAnimation(image: Int) {
    image_like_sent.setImageResource(image)
    val interpolator = AccelerateDecelerateInterpolator()
    image_like_sent?.scaleX = 0.830f
    image_like_sent?.scaleY = 0.840f
    val fadeIn =
      ObjectAnimator.ofFloat(image_like_sent, "alpha", 1f).apply {
        duration = LIKE_ANIMATION_FADE_IN_DURATION_MILLIS.toLong()
        this.interpolator = AccelerateDecelerateInterpolator()
      }
    val scaleUpX =
      ObjectAnimator.ofFloat(image_like_sent, "scaleX", 0.916f).apply {
        duration = LIKE_ANIMATION_SCALE_IN_DURATION_MILLIS.toLong()
        this.interpolator = OvershootInterpolator(3f)
      }
    val scaleUpY =
      ObjectAnimator.ofFloat(image_like_sent, "scaleY", 0.916f).apply {
        duration = LIKE_ANIMATION_SCALE_IN_DURATION_MILLIS.toLong()
        this.interpolator = OvershootInterpolator(3f)
      }

    // play().with() starts all three animators together, so the set lasts as long as the longest
    // one, 500 ms.
    val animation =
      AnimatorSet().apply {
        play(scaleUpX)
          .with(scaleUpY)
          .with(fadeIn)
      }
    animation.addListener(
      object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          hideLikeSentImage(interpolator)
        }
      }
    )
    animation.start()
  }
  /**
   * Waits LIKE_DISMISS_DELAY_MILLIS, then fades the image to alpha 0 over 1500 ms while shrinking
   * both axes to 0.830, with the same ease-in-out interpolator.
   */
  private fun hideLikeSentImage(interpolator: AccelerateDecelerateInterpolator) {
    image_like_sent!!.animate()
      .alpha(0f)
      .setStartDelay(LIKE_DISMISS_DELAY_MILLIS.toLong())
      .setDuration(LIKE_ANIMATION_FADE_OUT_DURATION_MILLIS.toLong())
      .scaleX(
        0.830f
      )
      .scaleY(
        0.830f
      )
      .setInterpolator(interpolator)
      .start()
  }
  /**
   * The source type is chosen from the last path segment. A segment containing "mp4", such as
   * "clip.mp4", gets a progressive extractor source, and anything else is treated as a DASH
   * manifest. The !! throws for a URI with no path segment.
   */
  private fun buildMediaSource(uri: Uri): MediaSource {
    val type = uri.lastPathSegment
    return if (type!!.contains("mp4")) {
      ExtractorMediaSource.Factory(DefaultHttpDataSourceFactory("exoplayer-codelab")).createMediaSource(uri )
    } else {
      val chunkSourceFactory = com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(DefaultHttpDataSourceFactory("ua", null))
      val dataSourceFactory = DefaultHttpDataSourceFactory("exoplayer-codelab")
      DashMediaSource.Factory(chunkSourceFactory, dataSourceFactory).createMediaSource(uri )
    }
  }
  /**
   * Inserts the comment row on the io scheduler and observes on the main thread. A success only
   * logs the number of rows returned, and errors are dropped without any message.
   */
  private fun insertIntoDb(commentsDBEntity: CommentsDBEntity) {
    LoopMobileApp.repositoryManager
      .createCommentsDataProvider()
      .insert(commentsDBEntity)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        object : SingleObserver<List<CommentsDBEntity>> {
          override fun onSubscribe(d: Disposable) {
          }

          override fun onSuccess(t: List<CommentsDBEntity>) {
            Log.d("%%%%%%%%%%%onSuccess", " size " + t.size + "")
          }

          override fun onError(e: Throwable) {
          }
        }
      )
  }
  /**
   * The player is created and attached to the view only once, and playWhenReady starts it as soon
   * as it is prepared. Every call prepares a new source from the model's videoUrl with
   * resetPosition true, so playback starts from the beginning.
   */
  private fun initializePlayer() {
    if (player == null) {
      player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(
        com.google.android.exoplayer2.DefaultRenderersFactory(this),
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector(),
        DefaultLoadControl()
      )
      player_view?.setPlayer(player)
      player?.setPlayWhenReady(true)
    }
    val uri = Uri.parse(model?.videoUrl)
    val mediaSource = buildMediaSource(uri )
    player?.prepare(mediaSource, true, false)
  }
  /**
   * TAG is the runtime class name, used by most of the logs in this screen.
   */
  private val TAG: String = this::class.java.name
  private val handler = Handler()
  private var player: SimpleExoPlayer? = null
  /**
   * playWhenReady, currentWindow and playbackPosition receive the player's state in releasePlayer,
   * just before it is released.
   */
  private var playWhenReady: Boolean = true
  private var currentWindow: Int = 0
  private var playbackPosition: Long = 0
  /**
   * Read from PLAY_VIDEO. It sets the first layout in initUi and decides whether Back closes the
   * screen or returns to the image.
   */
  private var playVideo = false
  /**
   * Looks up the media's channel in the local media-home store on the io scheduler. When a row is
   * found, the presenter loads that channel. A null row, or an error whose message contains "empty
   * result", falls back to getChannelIdFromItem. Other errors only reach the log.
   */
  private fun getChannelId(id: Long?) {
    if (id == null) return
    LoopMobileApp.repositoryManager
      .createMediaHomeProvider()
      .getChannelId(id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess {
        if (it != null) {
          var channelIdVal = it.channelId
          presenter.getChannelDataFromId(it.channelId)
        } else {
          this.getChannelIdFromItem(id)
        }
      }
      .doOnError {
        Log.d("%%%%%%%%%%%doOnError", " getChannelId   " + it.message)
        if (it.message?.contains("empty result") == true) {
          this.getChannelIdFromItem(id)
        }
      }
      .observeOn(Schedulers.newThread())
      .subscribe({ channel ->
                   // On success
                 },
                 { error ->
                   Log.e("TAG", "Empty DB")
                 })
  }
  /**
   * Fallback lookup through the item table. Only a non-null row reaches the presenter, and
   * failures are only logged.
   */
  private fun getChannelIdFromItem(id: Long?) {
    if (id == null) return
    LoopMobileApp.repositoryManager
      .createMediaHomeProvider()
      .getChannelIdFromItem(id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess {
        if (it != null) {
          var channelIdVal = it.channelId
          presenter.getChannelDataFromId(it.channelId)
        }
      }
      .doOnError { Log.d("%%%%%%%%%%%doOnError", " getChannelIdFromItem  " + it.message) }
      .subscribe({ }, { error -> Log.e(TAG, "getChannelIdFromItem failed") })
  }
  /**
   * Builds a two-line header: the owner's first and last name, then the date in "MMM dd, yyyy"
   * form with the US locale, followed by " in " and the channel name. updatedAt is dereferenced
   * with !!, so a null value throws here.
   */
  override fun showChannelData(channelDbEntity: ChannelDbEntity) {
    Log.d("channelDbEntity--> ", "  ${channelDbEntity.name}")
    val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.US)
    val netDate = Date((model?.updatedAt)!!)
    val headerText = "${model?.ownerFirstName} ${model?.ownerLastName}\n" + "${sdf.format(netDate)} in "+channelDbEntity.name
    ctv_top_header.text = headerText
  }
  /**
   * Connects the router, the channel, media and media-home providers and a Retrofit comments
   * service into one interactor, then passes it to the presenter together with this view.
   */
  override fun createPresenter(): FullScreenMediaPresenter {
    val router = FullScreenMediaRouter(this)
    val channelDataProvider = LoopMobileApp.repositoryManager.createChannelDataProvider()
    val mediaProvider = LoopMobileApp.repositoryManager.createMediaProvider()
    val mediaProviderHome = LoopMobileApp.repositoryManager.createMediaHomeProvider()
    val commentsApiService =
      CustomServiceCreator().create(RetrofitApiInteractor().retrofit, CommentsApiService::class.java)

    val interactor =
      FullScreenMediaInteractor.create(
        this,
        channelDataProvider,
        mediaProvider,
        mediaProviderHome,
        commentsApiService
      )

    return FullScreenMediaPresenter(this, router, interactor)
  }

  /**
   * The bottom bar and the reaction strip swap places, so only one of them is shown at a time.
   * closePopup reverses openPopup.
   */
  private fun openPopup() {
    bottom_navigation_view.remove()
    fl_comments_strip.show()
  }

  private fun closePopup() {
    bottom_navigation_view.show()
    fl_comments_strip.remove()
  }
  override fun showLoader() {
    waitProgressBar.show()
  }
  override fun hideLoader() {
    waitProgressBar.remove()
  }

  /**
   * Below API 29, WRITE_EXTERNAL_STORAGE must already be granted. Without it, checkPermission asks
   * for it and the tap is dropped, so the user has to tap again. checkPermission runs first even
   * on API 29 and up, but there its result is ignored and the DownloadManager path is taken.
   */
  private fun downloadMedia(isShare: Boolean) {
    if (!checkPermission() && Build.VERSION.SDK_INT < 29) {
      return
    }
    if (Build.VERSION.SDK_INT >= 29) {
      downloadFile(isShare)
      return
    }
    val url = if (isImage) model?.imageUrl else model?.videoUrl
    var path = ""
    var dService = ""
    // Both branches use the same app directory. Only the extension differs, giving names such as
    // "42.jpg" or "42.mp4".
    if (isImage) {
      val root = getRootDirPath(applicationContext)
      val myDir = File(root!!)
      path = myDir.absolutePath
      dService = "jpg"
    } else {
      val root = getRootDirPath(applicationContext)
      val myDir = File(root!!)
      path = myDir.absolutePath
      dService = "mp4"
    }
    downloader =
            Downloader.Builder(
                            this,
                            url!!
                    )
                    .fileName(
                            "${model?.id.toString()}",
                            dService
                    )
                    .downloadDirectory(path)
                    .downloadListener(
                            object : OnDownloadListener {
                              override fun onStart() {
                                Log.d(
                                        TAG,
                                        "onStart"
                                )
                                waitProgressBar.show()
                              }

                              override fun onCancel() {
                                Log.d(
                                        TAG,
                                        "onCancel"
                                )
                              }

                              override fun onProgressUpdate(
                                      percent: Int,
                                      downloadedSize: Int,
                                      totalSize: Int
                              ) {
                                Log.d(
                                        TAG,
                                        "onProgressUpdate: percent --> $percent downloadedSize --> $downloadedSize totalSize --> $totalSize "
                                )
                              }

                              // Hides the loader and then, like the DownloadManager receiver,
                              // either shares the saved file through FileProvider if it exists or
                              // shows a success toast.
                              override fun onCompleted(file: File?) {
                                waitProgressBar.hide()
                                Log.d(
                                        TAG,
                                        "onCompleted: file --> $file"
                                )
                                if (isShare) {
                                  val intent = Intent(Intent.ACTION_SEND)
                                  if (file != null) {
                                    if (file.exists()) {
                                      var intent = Intent()
                                      intent.setAction(Intent.ACTION_SEND)
                                      intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@FullScreenMediaActivity, getString(R.string.file_provider_authority), file))
                                      intent.type = if (isImage) "image/jpg" else "video/mp4"
                                      intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                      startActivity(
                                              Intent.createChooser(
                                                      intent,
                                                      "Share Image"
                                              )
                                      )
                                    }
                                  }
                                } else {
                                  Toast.makeText(
                                                  applicationContext,
                                                  "${if (isImage) "Photo" else "Video"} downloaded successfully.",
                                                  Toast.LENGTH_SHORT
                                          )
                                          .show()
                                }
                              }

                              // The Downloader's reason text is shown to the user as is. A null
                              // reason is shown as "null".
                              override fun onFailure(reason: String?) {
                                Log.d(
                                        TAG,
                                        "onFailure: reason --> $reason"
                                )
                                Toast.makeText(applicationContext, reason.toString(), Toast.LENGTH_SHORT).show()
                                waitProgressBar.hide()
                              }

                              override fun onPause() {
                                Log.d(
                                        TAG,
                                        "onPause"
                                )
                              }

                              override fun onResume() {
                                Log.d(
                                        TAG,
                                        "onResume"
                                )
                              }
                            }
                    )
                    .build()
    downloader?.download()
  }
  /**
   * There are three cases. A screen opened in play mode releases the player and closes. A player
   * opened from the image goes back to the image. Otherwise the screen closes normally, and its
   * position is broadcast 2000 ms later on the main looper, after it has closed.
   */
  override fun onBackPressed() {
    if (playVideo) {
      releasePlayer()
      finish()
    } else if (fl_main.isShown) {
      cl_main.show()
      fl_main.remove()
      releasePlayer()
    } else {
      Handler(Looper.getMainLooper())
              .postDelayed(
                      {
                        sendMessage()
                      },
                      2000
              )

      super.onBackPressed()
    }
  }
  /**
   * Every read uses !!, so this must only run while a player exists. onDestroy checks for that,
   * and both Back paths only run after initializePlayer.
   */
  private fun releasePlayer() {
    playWhenReady = player?.getPlayWhenReady()!!
    playbackPosition = player?.getCurrentPosition()!!
    currentWindow = player?.getCurrentWindowIndex()!!
    player?.release()
    player = null
  }
  /**
   * Unregisters the receiver registered in onCreate, then releases the player if it is still held.
   */
  override fun onDestroy() {
    unregisterReceiver(receiver)
    if (player != null) {
      releasePlayer()
    }
    super.onDestroy()
  }
  override fun onRequestPermissionsResult(
          requestCode: Int,
          permissions: Array<out String>,
          grantResults: IntArray
  ) {
    // 100 is the request code that requestPermission uses. A grant starts nothing by itself, so
    // the user taps save or share again.
    if (requestCode == 100) {
      if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Permission granted, nothing else to do here
      } else {
        Log.e("value", "Permission Denied, You cannot use local drive .")
      }
    }
  }
  /**
   * On API 29 and up, returns a "Loop" folder inside the app's external files directory. Below
   * that, returns "Loop" under the external storage root. A missing folder is created, and a
   * failed mkdirs is only logged while the path is still returned. Every branch returns a non-null
   * path.
   */
  fun getRootDirPath(context: Context): String? {
    val file: File =
            File(
                    android.os.Environment.getExternalStorageDirectory()
                            .absolutePath,
                    "Loop"
            )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val returnFile = File(getExternalFilesDir(null), "Loop")
      return if (!returnFile.exists()) {
        if (returnFile.mkdirs() === false) {
          Log.d(
                  "App",
                  "failed to create directory"
          )
        }
        returnFile.absolutePath
      } else {
        returnFile.absolutePath
      }
    } else if (!file.exists()) {
      if (file.mkdirs() === false) {
        Log.d(
                "App",
                "failed to create directory"
        )
      }
      return file.absolutePath
    }
    return file.absolutePath
  }
  /**
   * Before API 23 the permission is granted at install, so this returns true. From API 23 on, a
   * missing grant starts the request and returns false. The user's answer arrives later in
   * onRequestPermissionsResult.
   */
  protected fun checkPermission(): Boolean {
    val permission =
            ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
    val permissionStatus: Int =
            if (permission == PackageManager.PERMISSION_GRANTED) {
              1
            } else {
              0
            }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return if (permissionStatus != 0) {
        true
      } else {
        requestPermission()
        false
      }
    } else {
      return true
    }
  }
  /**
   * Both branches make the same request with code 100, whether or not a rationale should be shown.
   * No rationale UI is shown.
   */
  protected fun requestPermission() {
    if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
    ) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                100
        )
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Request permission dialog for first time
        requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                100
        )
      }
    }
  }
  /**
   * Sends an app-local broadcast with action "position", carrying the index this screen was opened
   * with.
   */
  fun sendMessage() {
    val intent = Intent("position")
    // adding some data
    intent.putExtra(POSITION, position)
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
  }

  /**
   * Saves the posted comment's id and stores the comment locally
   */
  override fun handleResponse(commentResponse: CommentResponse) {
    // The comment's contentId is kept in shared preferences. The returned row is inserted from a
    // GlobalScope coroutine, which is not tied to this activity's lifecycle.
    saveCommentId(commentResponse.commentsDBEntity.contentId)
    GlobalScope.launch {
      insertIntoDb(commentResponse.commentsDBEntity)
    }
  }
  /**
   * Writes under the key "commentId" in the private "MySharedPref" file, so each call replaces the
   * previous value. apply() writes to disk in the background.
   */
  private fun saveCommentId(commentId: Long) {
    val sharedPreferences: SharedPreferences = getSharedPreferences(
      "MySharedPref",
      Context.MODE_PRIVATE)

    val myEdit: SharedPreferences.Editor = sharedPreferences.edit()
    myEdit.putLong(
      "commentId",
      commentId
    )
    myEdit.apply()
  }

  /**
   * Wraps the platform registerReceiver with this screen's receiver and completion filter. It
   * pairs with unregisterReceiver in onDestroy.
   */
  private fun registerReceiver() {
    registerReceiver(
      receiver,
      filter
    )
  }
  /**
   * Owners get delete wording and presenter.deleteMedia, and everyone else gets hide wording and
   * presenter.hideMedia. The dialog cannot be closed by tapping outside it. It is sized to 70% of
   * the display width and 40% of its height, for example 756 by 936 pixels on a 1080 by 2340
   * display.
   */
  override fun showSkipDialog() {
    val inflater = LayoutInflater.from(this)
    val alertdigView: View = inflater.inflate(R.layout.inflater_hide_delete_dialog, null)
    val builder: AlertDialog.Builder =
      AlertDialog.Builder(this)
        .setView(alertdigView)
    val dialog: AlertDialog = builder.show()
    dialog.setCanceledOnTouchOutside(false)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.window?.setLayout(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    val tv_title = alertdigView.findViewById<CustomTextView>(R.id.tv_title)
    tv_title.text = getString(R.string.are_you_sure)
    // isCurrentUserOwner is read with !!, so a missing model or a null flag throws before the
    // dialog text is set.
    if (model?.isCurrentUserOwner!!) {
      val tv_message = alertdigView.findViewById<CustomTextView>(R.id.tv_message)
      tv_message.text = getString(R.string.do_you_want_to_delete_image)
      val tv_yes = alertdigView.findViewById<CustomTextView>(R.id.tv_yes)
      tv_yes.text = getString(R.string.delete)
    } else {
      val tv_yes = alertdigView.findViewById<CustomTextView>(R.id.tv_yes)
      tv_yes.text = getString(R.string.hide)
      val tv_message = alertdigView.findViewById<CustomTextView>(R.id.tv_message)
      tv_message.text = getString(R.string.do_you_want_to_hide_image)
    }
    val tv_nevermind = alertdigView.findViewById<CustomTextView>(R.id.tv_nevermind)
    tv_nevermind.setOnClickListener(
      View.OnClickListener { dialog.dismiss() }
    )
    val tv_yes = alertdigView.findViewById<CustomTextView>(R.id.tv_yes)
    tv_yes
      .setOnClickListener {
        if (model?.isCurrentUserOwner!!) {
          presenter.deleteMedia(model!!.id)
        } else {
          presenter.hideMedia(model!!.id)
        }
        dialog.dismiss()
      }

    val displayMetrics = DisplayMetrics()
    this.windowManager.defaultDisplay.getMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels

    var layoutParams = WindowManager.LayoutParams()
    layoutParams.copyFrom(dialog.window?.attributes)
    layoutParams.width = (width * 0.7f).toInt()
    layoutParams.height = (height * 0.4f).toInt()
    dialog.window?.attributes = layoutParams
  }
  /**
   * Only the first size word found is replaced, checked in the order small, medium, large, and
   * every occurrence of that word is replaced. For example, "photo_medium.jpg" becomes
   * "photo_xlarge.jpg".
   */
  private fun getHighestResolutionUrl(url: String): String {
    return if (url.contains("small")) {
      url.replace(
        "small",
        "xlarge"
      )
    } else if (url.contains("medium")) {
      url.replace(
        "medium",
        "xlarge"
      )
    } else if (url.contains("large")) {
      url.replace(
        "large",
        "xlarge"
      )
    } else {
      url
    }
  }
  /**
   * Images are requested at the size returned by getHighestResolutionUrl. The extension is the
   * text after the last dot of the last URL segment, and a segment with no dot is used whole. For
   * example, media 42 with ".../abc.png" gives "42.png". The request saves to Downloads/Loop and
   * allows Wi-Fi or mobile data but not roaming. refid and hashMap let the receiver match the
   * completion, and the loader stays up until then.
   */
  private fun downloadFile(share: Boolean) {
    var path = if (isImage) model?.imageUrl else model?.videoUrl
    if (isImage) {
      path = getHighestResolutionUrl(path!!)
    }
    extentions = if (isImage) {
      var name = model?.imageUrl?.split("/")?.last()
      if ((name ?: "").contains(".")) {
        name = name?.split(".")?.last()
      }
      "$name"
    } else {
      var name = model?.videoUrl?.split("/")?.last()
      if ((name ?: "").contains(".")) {
        name = name?.split(".")?.last()
      }
      "$name"
    }
    extentions = "${model?.id}."+extentions
    val request = DownloadManager.Request(Uri.parse(path))
        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or
        DownloadManager.Request.NETWORK_MOBILE)
        .setAllowedOverRoaming(false)
        .setTitle("Downloading $extentions")
        .setDescription("Downloading $extentions")
        .setVisibleInDownloadsUi(true)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Loop/$extentions")
    val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
    refid = manager.enqueue(request)
    showLoader()
    hashMap.put(refid, share)
  }
  /**
   * Posts a reaction as a comment tagged "mediafile" and "message" under the media's channel.
   * Unlike the other overload, a missing channel row does not fall back to the item table, so no
   * comment is posted. The presenter's answer comes back through handleResponse.
   */
  private fun getChannelId(id: Long?, message: String) {
    if (id == null) return
    LoopMobileApp.repositoryManager
      .createMediaHomeProvider()
      .getChannelId(id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess {
        if (it != null) {
          val channelId = it.channelId
          val mediaId = model?.id!!
          val comment = Comment(channelId, mediaId, "mediafile", "message", message)
          presenter.postComments(CommentRequest(comment))
        }
      }
      .doOnError {
        Log.d("%%%%%%%%%%%doOnError", " getChannelId   " + it.message)
        it.message?.contains("empty result")
      }
      .subscribe({ }, { error -> Log.e(TAG, "getChannelId failed") })
  }
}
