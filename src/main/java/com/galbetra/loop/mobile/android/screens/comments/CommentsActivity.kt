/*
 * Shows one media item with its comment thread and lets the user post either typed text or a
 * one-tap reaction. onCreate calls initUi, which reads the intent extras into model, userName and
 * userList, sizes the image, wires the listeners and asks the presenter to fetch comments. Posting
 * looks up the media's channel on an io thread, builds a CommentRequest and hands it to the
 * presenter, which reports back through showLoader, hideLoader and handleResponse. handleResponse
 * stores the new entity locally, and the returned list flows into handleData, which rebuilds the
 * adapter. The flag field keeps a second send from starting while one request is still running.
 */
package com.galbetra.loop.mobile.android.screens.comments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.DrawableClickListener
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.loadImageWithRoundedCorner
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.CommentsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.comments.model.request.Comment
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_comments.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.CustomServiceCreator

/**
 * Implements the View side of the comments MVP contract, so the presenter drives the loader and
 * delivers responses and comment lists through the overrides below.
 */
class CommentsActivity : MvpActivity<CommentsContracts.View, CommentsContracts.Router, CommentsPresenter>(), CommentsContracts.View {
    override val layoutRes: Int = R.layout.activity_comments

    /**
     * Stays null until initUi runs; handleData and initUi dereference it with !!, so they depend
     * on initUi having set it first.
     */
    private var model: MediaUiModel? = null
    /**
     * Compared with each comment author's full name in showComments to decide which side a comment
     * is drawn on.
     */
    private var userName: String = ""
    private var userList: ArrayList<User> = arrayListOf()
    /**
     * Send guard. postComment clears it before a request goes out and hideLoader sets it back when
     * the request ends, so a second tap on the send icon does nothing until a reply arrives.
     */
    private var flag: Boolean = true
    private var mediaId: Long = -1
    private var adapter: CommentsRecyclerAdapter? = null

    /**
     * Set by the root-view layout listener while the decor view is taller than the content area by
     * more than 150 pixels.
     */
    var isOpened: Boolean = false

    /**
     * Throws NullPointerException when the MEDIA extra is absent, so callers must start this
     * screen through one of the start helpers.
     */
    override fun getMedia(): MediaUiModel = (intent.getParcelableExtra(MEDIA) ?: throw NullPointerException())

    /**
     * Builds the interactor from the media home provider and a Retrofit-backed comments service,
     * then passes it with the router into the presenter.
     */
    override fun createPresenter(): CommentsPresenter {
        val router = CommentsRouter(this)
        val interactor = CommentsInteractor.create(
                this,
                LoopMobileApp.repositoryManager.createMediaHomeProvider(),
                CustomServiceCreator().create(RetrofitApiInteractor().retrofit, CommentsApiService::class.java)
        )
        return CommentsPresenter(this, router, interactor)
    }

    override fun showLoader() {
        waitProgressBar.show()
    }

    /**
     * Resets the send guard as well as hiding the progress bar, so the send icon works again after
     * a request ends.
     */
    override fun hideLoader() {
        waitProgressBar.remove()
        flag = true
    }

    /**
     * Clears the input and resets the guard first, so the screen is ready for the next message
     * before the local write finishes. The stored value is the entity's contentId.
     */
    override fun handleResponse(commentResponse: CommentResponse) {
        et_message.setText("")
        flag = true
        et_message.requestFocus()
        saveCommentId(commentResponse.commentsDBEntity.contentId)
        // The coroutine only starts the Rx chain; insertIntoDb subscribes on the io scheduler
        // itself.
        GlobalScope.launch {
            insertIntoDb(commentResponse.commentsDBEntity)
        }
    }
    /**
     * The list replaces the model's comments. An empty list leaves the adapter untouched, so
     * whatever was shown before stays on screen.
     */
    override fun handleData(t: List<CommentsDBEntity>) {
        model?.comments = t
        if(t.isNotEmpty())showComments(this, userName, userList, model!!)
    }
    /**
     * A missing USER_NAME or USER_LIST extra falls back to an empty value, but one that is present
     * and null throws. A missing MEDIA extra ends in the throw on the next statement.
     */
    private fun initUi() {
        intent?.let {
            userName = if (intent.hasExtra(USER_NAME)) intent.getStringExtra(USER_NAME) ?: throw NullPointerException() else ""
            userList = if (intent.hasExtra(USER_LIST)) intent.getParcelableArrayListExtra(USER_LIST) ?: throw NullPointerException() else arrayListOf()
            model = if (intent.hasExtra(MEDIA)) intent.getParcelableExtra<MediaUiModel>(MEDIA) else null
        }
        val media: MediaUiModel = model ?: throw NullPointerException()
        prepareViewAndLoadImage(media)
        iv_back.setOnClickListener { onBackPressed() }
        // The heart icon swaps the comment strip for the reaction strip; tapping the reaction
        // strip itself, or any reaction, swaps them back.
        img_heart.setOnClickListener {
            fl_comments_strip.show()
            cl_comment_strip.remove()
        }
        // Each reaction icon posts its own fixed string as the comment message through the
        // two-argument getChannelId and then closes the reaction strip.
        img_heart_.setOnClickListener {
            getChannelId(model?.id, "\u2764\uFE0F")
            closePopup()
        }
        img_laughing.setOnClickListener {
            getChannelId(model?.id, "\uD83D\uDE02")
            closePopup()
        }
        img_heart_eyes.setOnClickListener {
            getChannelId(model?.id, "\uD83D\uDE0D")
            closePopup()
        }
        img_smile.setOnClickListener {
            getChannelId(model?.id, "\uD83D\uDE0A")
            closePopup()
        }
        img_close.setOnClickListener {
            closePopup()
        }
        fl_comments_strip.setOnClickListener {
            fl_comments_strip.hide()
            cl_comment_strip.show()
        }
        et_message.requestFocus()
        et_message.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chat_grey, 0)
        // Shows the active send icon whenever the field has text and the grey chat icon when it is
        // empty. The italic hint is set again on empty, using the flag-taking Html.fromHtml on API
        // 24 and above.
        et_message.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (et_message.text.isNotEmpty()) {
                    et_message.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_send_button_active, 0)
                } else {
                    et_message.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chat_grey, 0)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        et_message.hint = Html.fromHtml("<i>" + getString(R.string.type_a_message) + "</i>", Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        et_message.hint = Html.fromHtml("<i>" + getString(R.string.type_a_message) + "</i>")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Only a tap on the right-hand drawable posts; taps on any other position are ignored.
        et_message.setDrawableClickListener(object : DrawableClickListener {
            override fun onClick(target: DrawableClickListener.DrawablePosition?) {
                when (target) {
                    DrawableClickListener.DrawablePosition.RIGHT -> postComment()
                    else -> {}
                }
            }
        })
        setListenerToRootView()
        LoopMobileApp.repositoryManager.createCommentsDataProvider().observeCommentsAll(model!!.id)
        // built but never subscribed to the query above
        val commentsObserver = object : SingleObserver<MutableList<CommentsDBEntity>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(t: MutableList<CommentsDBEntity>) {
                handleData(t)
            }

            override fun onError(e: Throwable) {

            }
        }
        // The presenter's fetch is expected to come back through handleData.
        model?.let { presenter.fetchComments(it.id) }
    }

    /**
     * Inserts the entity and receives the resulting list on the main thread, which goes to
     * handleData to redraw the thread. Errors are dropped.
     */
    private fun insertIntoDb(entity: CommentsDBEntity) {
        LoopMobileApp.repositoryManager.createCommentsDataProvider().insert(entity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<List<CommentsDBEntity>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onSuccess(t: List<CommentsDBEntity>) {
                Log.d("%%%%%%%%%%%onSuccess", " size " + t.size)
                handleData(t)
            }

            override fun onError(e: Throwable) {

            }
        })
    }

    /**
     * Does nothing when mediaId is null. The channel lookup runs on io, and doOnSuccess builds a
     * "mediafile"/"message" comment carrying the given text and calls presenter.postComments from
     * that io thread. Errors are only logged, and the empty subscribe lambdas absorb them.
     */
    private fun getChannelId(mediaId: Long?, message: String) {
        mediaId?.let {
            LoopMobileApp.repositoryManager.createMediaHomeProvider()
                    .getChannelId(it)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        it?.let {
                            var com= Comment(channelId = it.channelId, contentId = model?.id
                                    ?: throw NullPointerException(), contentType = "mediafile", mimeType = "message", message = message)
                            val commentRequest = CommentRequest(comment = com)

                            presenter.postComments(commentRequest)
                        }
                    }
                    .doOnError {
                        Log.d("%%%%%%%%%%%doOnError", " getChannelId   " + it.message)
                        it.message?.let {
                            if (it.contains("empty result")) {
                            }
                        }
                    }
                    .subscribe({}, {})
        }
    }

    /**
     * Same flow as the reaction overload, but the message is read from et_message when the lookup
     * succeeds, not when the send icon was tapped.
     */
    private fun getChannelId(mediaId: Long?) {
        mediaId?.let {
            LoopMobileApp.repositoryManager.createMediaHomeProvider()
                    .getChannelId(it)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        it?.let {
                            var com = Comment(channelId = it.channelId, contentId = model?.id?: throw NullPointerException(), contentType = "mediafile", mimeType = "message", message = et_message.text.toString())
                            val commentRequest = CommentRequest(comment = com)

                            presenter.postComments(commentRequest)
                        }
                    }
                    .doOnError {
                        Log.d("%%%%%%%%%%%doOnError", " getChannelId   " + it.message)
                        it.message
                    }
                    .subscribe({}, {})
        }
    }

    private fun getChannelIdFromItem(mediaId: Long?) {
        mediaId?.let {
            LoopMobileApp.repositoryManager.createMediaHomeProvider()
                    .getChannelIdFromItem(it)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        it?.let {
                            var com = Comment(channelId = it.channelId, contentId = model?.id?: throw NullPointerException(), contentType = "mediafile", mimeType = "message", message = et_message.text.toString())
                            val commentRequest = CommentRequest(comment = com)

                            presenter.postComments(commentRequest)
                        }
                    }
                    .doOnError {
                        Log.d("%%%%%%%%%%%doOnError", " getChannelIdFromItem  " + it.message)

                    }
                    .subscribe({}, {})
        }
    }

    /**
     * Posted to the view queue so img_media has a measured width. The height is width divided by
     * imageRatio; for example a width of 1080 with a ratio of 1.5 gives a height of 720.
     */
    private fun prepareViewAndLoadImage(media: MediaUiModel) {
        img_media.post {
            val width = img_media.width
            img_media.layoutParams.height = (width / media.imageRatio).toInt()
            img_media.show()
            img_media.requestLayout()
            img_media.loadImageWithRoundedCorner(media.imageUrl, cornerRadius = 50F)
        }
    }

    /**
     * Rejects an empty field with a toast. Otherwise it starts a post only when the guard is set,
     * clearing the guard so repeated taps do nothing until hideLoader or handleResponse resets it.
     */
    private fun postComment() {
        if (et_message.text.isNullOrEmpty()) {
            Toast.makeText(this, "Please enter comment to post", Toast.LENGTH_SHORT).show()
            return
        }
        if (flag) {
            flag = false
            getChannelId(model?.id)
        }
    }

    /**
     * Uses the private "MySharedPref" file; each call overwrites the single "commentId" key, and
     * apply writes asynchronously.
     */
    private fun saveCommentId(commentId: Long) {
        val sharedPreference = getSharedPreferences("MySharedPref", android.content.Context.MODE_PRIVATE).edit()
        sharedPreference.putLong("commentId", commentId)
        sharedPreference.apply()
    }


    private fun setInitials(name: String, imageView: ImageView, tvInitial: TextView) {
        imageView.setImageDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.grey)))
        tvInitial.text = name
        tvInitial.show()
    }


    /**
     * Marks every comment on this media as isLeft when its author's full name differs from
     * userName. An author missing from userList resolves to "", which counts as different unless
     * userName is also empty. A new adapter is built on each call.
     */
    private fun showComments(context: Context, userName: String, userList: ArrayList<User>, mediaUiModel: MediaUiModel) {
        mediaUiModel?.comments?.let {
            for ((_, commentInfo) in mediaUiModel.comments!!.withIndex()) {
                if (mediaUiModel.id == commentInfo.contentId) {
                    // userId is turned into a string by appending "" so it can be matched against
                    // User.uid.
                    if (userName != getName(commentInfo.userId + "", userList,true)) {
                        commentInfo.isLeft = true
                    }
                }
            }

            adapter = CommentsRecyclerAdapter(this, mediaUiModel?.comments!!, userList)
            recyclerViewCommments.adapter = adapter
            adapter?.let {
                it.notifyDataSetChanged()
            }
        }
    }


    /**
     * Passes REQUEST_CODE (1010) as the result code with an empty intent before finishing, so the
     * caller receives that value in its result callback.
     */
    override fun onBackPressed() {
        setResult(REQUEST_CODE, Intent())
        finish()
    }


    private fun getUrl(userId: String, userList: ArrayList<User>): String {
        for (user in userList) {
            if (userId.toString() == user.uid) {
                return user.avatarUrl ?: ""
            }
        }
        return ""
    }

    /**
     * With showFullName it returns "first last" with every "/" replaced by a space; otherwise it
     * returns the two initials, using a space for an empty part. For example, Ann/Lee gives "Ann
     * Lee" or "AL", and an unknown id gives "".
     */
    private fun getName(userId: String, userList: ArrayList<User>, showFullName: Boolean): String {
        for (user in userList) {
            if (userId == user.uid) {
                if (showFullName)
                    return (user.firstName + " " + user.lastName).replace("/", " ")
                else
                    return "" + (if (user.firstName.isEmpty()) ' ' else user.firstName[0]) + if (user.lastName.isNotEmpty()) user.lastName[0] else ' '
            }
        }
        return ""
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initUi()
    }

    /**
     * Extra keys shared by the start helpers and initUi; REQUEST_CODE doubles as the request code
     * and the result code.
     */
    companion object {
        const val MEDIA: String = "media"
        const val USER_LIST: String = "user_list"
        const val USER_NAME: String = "user_name"
        const val REQUEST_CODE: Int = 1010

        /**
         * Starting through the fragment sends the result to that fragment's onActivityResult
         * instead of its host activity's.
         */
        fun start(context: Fragment, userName: String, userList: ArrayList<User>, model: MediaUiModel) {
            val intent = Intent(context?.requireContext(), CommentsActivity::class.java)
            intent.putExtra(USER_NAME, userName)
            intent.putExtra(MEDIA, model)
            intent.putExtra(USER_LIST, userList)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        fun start(context: Activity, userName: String, userList: ArrayList<User>, model: MediaUiModel) {
            val intent = Intent(context, CommentsActivity::class.java)
            intent.putExtra(USER_NAME, userName)
            intent.putExtra(MEDIA, model)
            intent.putExtra(USER_LIST, userList)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
    /**
     * Hides the reaction strip and restores the comment input strip.
     */
    private fun closePopup() {
        fl_comments_strip.remove()
        cl_comment_strip.show()
    }

    /**
     * Runs on every global layout pass. A gap of more than 150 pixels between the decor height and
     * the content height is read as the soft keyboard being open, so it scrolls to the bottom and
     * refocuses the input.
     */
    fun setListenerToRootView() {
        val activityRootView = window.decorView.findViewById<View>(android.R.id.content)
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener {
            val heightDiff = activityRootView.rootView.height - activityRootView.height
            if (heightDiff > 150) {
                nestedScrollView.fullScroll(View.FOCUS_DOWN)
                et_message.requestFocus()
                isOpened = true
            } else if (isOpened == true) {
                isOpened = false
            }
        }
    }

}
