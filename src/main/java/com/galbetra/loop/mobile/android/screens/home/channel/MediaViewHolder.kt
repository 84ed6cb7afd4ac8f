/*
 * Binds one media post in a channel feed list and renders a short preview of its comments under
 * it. MediaViewHolderPresenter receives the model in onBind and calls back into the
 * MediaViewHolderView overrides to set avatars, captions, relative time, the play button, the
 * source badge and the scaled media image. bindModel also sets the top strip and message strip,
 * wires the like, comment, image and play clicks to the scroll-edge listener or CommentsActivity,
 * and builds comment rows. The top-level changeTouchableAreaOfView enlarges a tap target by giving
 * the row's parent a TouchDelegate.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.GlideRequestListener
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.comments.CommentsActivity

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_media.view.*
import android.graphics.Rect
import android.view.TouchDelegate
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * onVideoItemClick is only invoked through playVideo and the whole-item click that
 * setVideoClickListener installs, both driven by the presenter.
 */
class MediaViewHolder(override val containerView: View, private val onVideoItemClick: (videoUrl: String) -> Unit) :
    RecyclerView.ViewHolder(containerView), MediaViewHolderView, LayoutContainer {

    /**
     * Each holder owns its presenter, and the presenter reports back through the
     * MediaViewHolderView methods that this class overrides.
     */
    private val presenter = MediaViewHolderPresenter(TimeStringProvider(), InitialsProvider())

    // The current attach listener is kept in the item's tag so it can be replaced on rebind.
    private fun addOnAttachListener(onViewAttached: () -> Unit) {
        // The tag is cast straight to an attach listener, so nothing else may store a tag on
        // itemView or this cast throws on the next bind.
        if (itemView.getTag() != null) {
            itemView.removeOnAttachStateChangeListener(itemView.getTag() as View.OnAttachStateChangeListener)
        }
        val attachStateChangeListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                onViewAttached()
            }

            override fun onViewDetachedFromWindow(view: View) {}
        }
        itemView.addOnAttachStateChangeListener(attachStateChangeListener)
        itemView.tag = attachStateChangeListener

    }

    /**
     * Holds -1 until showComments runs, then total comments minus INIT_COUNT; only a positive
     * value adds the "view more" footer.
     */
    private var commentCount = -1
    /**
     * Caps how many comment indexes are considered for inline rows.
     */
    private val INIT_COUNT = 15


    fun bindModel(
        context: ChannelFragment,
        userName: String,
        userList: ArrayList<User>,
        position: Int,
        model: MediaUiModel,
        onScrollEdgeListener: ChannelRecyclerAdapter.OnScrollToEdgeListener,
        onViewAttached: () -> Unit
    ) {

        // The presenter is handed the model first; it drives the avatar, caption, time, play
        // button, source and image callbacks further down this class.
        presenter.onBind(this, model)
        addOnAttachListener(onViewAttached)
        // Only the first row in the list gets the white top strip; every other position gets the
        // black one.
        if (position == 0) {
            containerView.top_strip_white.visibility = View.VISIBLE
            containerView.top_strip_black.visibility = View.GONE
        } else {
            containerView.top_strip_white.visibility = View.GONE
            containerView.top_strip_black.visibility = View.VISIBLE
        }

        // The message strip appears only for items with no sourceType, and is hidden otherwise.
        if (model.sourceType == null) {
            containerView.ll_msg_strip.show()
        } else {
            containerView.ll_msg_strip.hide()
        }

        // Widens the tap area of each icon's row by 20 on every side via a delegate on the row's
        // parent.
        changeTouchableAreaOfView(itemView.ll_like1, itemView.img_like, 20);
        changeTouchableAreaOfView(itemView.ll_comment1, itemView.img_comment, 20)
        itemView.ll_like1.setOnClickListener {

            val array = IntArray(2)
            itemView.ll_like_comments.getLocationOnScreen(array)
            val x = array[0]
            // y is the screen top of ll_like_comments shifted up by one view height, e.g. top 900
            // and height 60 gives 840; the like icon click below passes the same point.
            val y: Int = array[1] - itemView.ll_like_comments.getHeight()
            onScrollEdgeListener!!.onLikeClicked(x.toFloat(), y.toFloat(), adapterPosition)
        }

        itemView.img_like.setOnClickListener {
            val array = IntArray(2)
            itemView.ll_like_comments.getLocationOnScreen(array)
            val x = array[0]
            val y: Int = array[1] - itemView.ll_like_comments.getHeight()
            onScrollEdgeListener!!.onLikeClicked(x.toFloat(), y.toFloat(), adapterPosition)
        }

        // The comment row and the comment icon open CommentsActivity with the same arguments, as
        // the "view more" footer does.
        itemView.ll_comment1.setOnClickListener { CommentsActivity.start(context, userName, userList, model) }
        itemView.img_comment.setOnClickListener { CommentsActivity.start(context, userName, userList, model) }
        // A tap on the image always reports false as the last argument, whereas the play button
        // reports whether it is currently shown.
        itemView.mediaImageView.setOnClickListener {
            onScrollEdgeListener!!.onItemClick(
                adapterPosition,
                model,
                userName,
                false
            )
        }

        itemView.playButton.setOnClickListener {
            // Taps on the image are ignored for 2000 ms after a play tap, then restored by the
            // posted main-thread callback.
            containerView.mediaImageView.isClickable = false
            Handler(Looper.getMainLooper()).postDelayed(
                { containerView.mediaImageView.isClickable = true },
                2000
            )
            onScrollEdgeListener!!.onItemClick(adapterPosition, model, userName, containerView.playButton.isShown)
        }

        // With a null or empty comment list the container is removed and no rows are built.
        if (model!!.comments != null && model!!.comments!!.size > 0) {
            itemView.ll_comments.show()
            showComments(context, userName, userList, model)
        } else {
            itemView.ll_comments.remove()
        }

    }

    private fun showComments(
        context: ChannelFragment,
        senderFullName: String,
        userList: java.util.ArrayList<User>,
        mediaUiModel: MediaUiModel
    ) {

        // The holder is reused across items, so rows from the previous bind are cleared before new
        // ones are added.
        itemView.ll_comments.removeAllViews()

        if (mediaUiModel.comments != null) {
            // Uses the total list size, e.g. 20 comments gives 5 and 10 comments gives -5,
            // regardless of how many rows the loop below actually adds.
            commentCount = mediaUiModel!!.comments!!.size - INIT_COUNT
            for ((i, element) in mediaUiModel!!.comments!!.withIndex()) {

                // A row is built only for the first 15 indexes, and only when the comment's
                // contentId matches this media id, so mismatched entries use up a slot without
                // adding a row.
                if (i < INIT_COUNT && mediaUiModel.id == element.contentId) {
                    // Comments whose author's full name differs from senderFullName use the start
                    // layout; matching ones use the end layout. An author not found in userList
                    // gives "", which takes the start branch whenever senderFullName is non-empty.
                    if (senderFullName != getName(element.userId + "", userList, true)) {
                        val view: View = LayoutInflater.from(context!!.context)
                            .inflate(R.layout.layout_chat_home_start_view, null)

                        val commenter = view.findViewById<CircleImageView>(R.id.img_commenter)
                        val imgCommentMessage = view.findViewById<ImageView>(R.id.img_comment_message)
                        val tvCommentMessage = view.findViewById<EmojiTextView>(R.id.tv_comment_message)
                        val tvAvatar = view.findViewById<CustomTextView>(R.id.tv_avatar)
                        // Appending "" turns the userId into the String key that getUrl and
                        // getName compare against User.uid.
                        val avatarUrl = getUrl(element.userId + "", userList)

                        // With no avatar URL the commenter circle gets a grey fill plus two-letter
                        // initials from getName with type false.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            val initials = getName(element.userId + "", userList, false) + ""
                            setInitials(initials, commenter, tvAvatar)

                        } else {
                            commenter.loadImage(avatarUrl)
                        }

                        // isText both decides the branch and, for the four recognised sequences,
                        // already sets the drawable on imgCommentMessage, so the else branch only
                        // swaps which view is visible.
                        if (isText(context!!.context!!, element.displayValue, imgCommentMessage)) {
                            tvCommentMessage.text = element.displayValue
                        } else {
                            tvCommentMessage.remove()
                            imgCommentMessage.show()
                        }
                        itemView.ll_comments.addView(view)
                        Log.d(
                            "%%%%%%%%%%%if",
                            "${element.displayValue} + ${element.displayValue?.length}     +++++>$commentCount"
                        )

                    } else {
                        // Mirrors the start-view branch above with the end layout; the avatar and
                        // message handling is identical.
                        val view: View = LayoutInflater.from(context!!.context!!)
                            .inflate(R.layout.layout_chat_home_end_view, null)
                        val commenter = view.findViewById<CircleImageView>(R.id.img_commenter)
                        val imgCommentMessage = view.findViewById<ImageView>(R.id.img_comment_message)
                        val tvCommentMessage = view.findViewById<EmojiTextView>(R.id.tv_comment_message)
                        val tvAvatar = view.findViewById<CustomTextView>(R.id.tv_avatar)
                        val avatarUrl = getUrl(element.userId + "", userList)

                        if (TextUtils.isEmpty(avatarUrl)) {
                            val initials = getName(element.userId + "", userList, false) + ""
                            setInitials(initials, commenter, tvAvatar)
                        } else {
                            commenter.loadImage(avatarUrl)
                        }
                        if (isText(context.context!!, element.displayValue, imgCommentMessage)) {
                            tvCommentMessage.text = element.displayValue
                        } else {
                            tvCommentMessage.remove()
                            imgCommentMessage.show()
                        }
                        itemView.ll_comments.addView(view)
                        Log.d(
                            "%%%%%%%%%%%else",
                            "${element.displayValue} + ${element.displayValue?.length}     +++++>$commentCount"

                        )
                    }
                }

            }

            if (commentCount > 0) {
                // For 20 comments this adds one footer reading view_more formatted with "5";
                // tapping it opens the full comment screen.
                var view = LayoutInflater.from(context.context!!).inflate(R.layout.layout_view_more, null)
                val tvViewMore = view.findViewById<CustomTextView>(R.id.tv_view_more)
                tvViewMore.text = context.getString(R.string.view_more, commentCount.toString() + "")
                itemView.ll_comments.addView(view)

                view.setOnClickListener { CommentsActivity.start(context, senderFullName, userList, mediaUiModel) }
            }
        }
    }

    private fun setInitials(initials: String?, avatarImageView: CircleImageView, initialsTextView: CustomTextView) {
        // Fills the circle with plain grey so the initials text shown on top stays readable
        // whatever image was bound before.
        val color = ContextCompat.getColor(itemView.context, R.color.grey)
        avatarImageView.setImageDrawable(ColorDrawable(color))

        initialsTextView.text = initials
        initialsTextView.show()
    }

    /**
     * Returns the avatar of the first user whose uid matches, "" when that avatar is null, and ""
     * when no user matches.
     */
    private fun getUrl(uid: String, userList: java.util.ArrayList<User>): String {
        for (user in userList!!) {
            if (uid == user.uid) {
                return user.avatarUrl ?: ""
            }
        }
        return ""
    }

    /**
     * type true gives "first last" with every "/" replaced by a space; type false gives the first
     * letter of each name, using a space for an empty part, e.g. "Ana" and "" gives "A ". No match
     * returns "".
     */
    private fun getName(uid: String, userList: java.util.ArrayList<User>, type: Boolean): String {
        var fullName = ""
        for (user in userList!!) {
            if (uid == user.uid) {
                fullName = if (type) {
                    (user.firstName + " " + user.lastName).replace("/", " ")
                } else {
                    "${if (user.firstName.isEmpty()) ' ' else user.firstName[0]}${if (user.lastName.isEmpty()) ' ' else user.lastName[0]}"
                }
                return fullName
            }
        }
        return fullName
    }


    /**
     * Returns false for empty text and for text containing any of four fixed sequences, setting
     * the matching drawable for those four; the first match in this order wins. Any other text
     * returns true and leaves imageComment untouched.
     */
    private fun isText(context: Context, comment: String?, imageComment: ImageView?): Boolean {
        return if (TextUtils.isEmpty(comment)) {
            false
        } else if (comment!!.contains("\uD83D\uDE0A")) {
            imageComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_smile_show));
            false
        } else if (comment.contains("\uD83D\uDE02")) {
            imageComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_laughing_show));
            false
        } else if (comment.contains("❤️")) {
            imageComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_heart_show));
            false
        } else if (comment.contains("\uD83D\uDE0D")) {
            imageComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_heart_eyes_show));
            false
        } else {
            true
        }
    }

    override fun playVideo(videoUrl: String) {
        onVideoItemClick(videoUrl)
    }

    /**
     * The presenter installs or clears a whole-item click that forwards the video URL to
     * onVideoItemClick.
     */
    override fun setVideoClickListener(videoUrl: String) {
        itemView.setOnClickListener { onVideoItemClick(videoUrl) }
    }

    override fun clearVideoClickListener() {
        itemView.setOnClickListener(null)
    }

    override fun prepareViewAndLoadImage(media: MediaUiModel) {
        // Posting defers the work until the image view has been laid out, so width is its measured
        // size rather than zero.
        containerView.mediaImageView.post {
            containerView.mediaImageView.apply {
                // Height follows the image aspect ratio, e.g. width 1080 and imageRatio 1.5 gives
                // 720.
                layoutParams.height = (width / media.imageRatio).toInt()
            }

            containerView.mediaLayout.show()

            containerView.mediaImageView.requestLayout()

            containerView.photoLoadingProgressBar.show()

            // The progress bar is removed whether Glide finishes or fails, so it never stays up
            // after the request ends.
            val glideListener = GlideRequestListener(
                onResourceReadyActions = { containerView.photoLoadingProgressBar.remove() },
                onLoadFailedActions = { containerView.photoLoadingProgressBar.remove() })
            containerView.mediaImageView.loadImage(media.imageUrl, requestListener = glideListener)
        }
    }

    override fun setInitialsLeftPlaceholder(initials: String?, avatarUrl: String?) {
        // Initials are applied only when there is no avatar URL; the right side always gets them.
        if (TextUtils.isEmpty(avatarUrl)) {
            val avatarImageView = containerView.avatarLeftImageView
            val initialsAvatarTextView = containerView.initialsAvatarLeftTextView

            setInitials(initials, avatarImageView, initialsAvatarTextView)
        }
    }

    override fun setInitialsRightPlaceholder(initials: String?) {
        val avatarImageView = containerView.avatarRightImageView
        val initialsAvatarTextView = containerView.initialsAvatarRightTextView

        setInitials(initials, avatarImageView, initialsAvatarTextView)
    }

    override fun loadLeftAvatarImage(avatarUrl: String) {
        containerView.avatarLeftImageView.loadImage(avatarUrl)
        Log.i("TAG", "avatarUrl loadLeftAvatarImage --> " + " " + avatarUrl)

        // Initials are removed only for a URL that URLUtil accepts, so an invalid URL leaves them
        // visible over the avatar.
        if (URLUtil.isValidUrl(avatarUrl)) {
            containerView.initialsAvatarLeftTextView.remove()
        }
    }

    override fun loadRightAvatarImage(avatarUrl: String) {
        containerView.avatarRightImageView.loadImage(avatarUrl)
        Log.i("TAG", "avatarUrl loadRightAvatarImage --> " + " " + avatarUrl)

        if (URLUtil.isValidUrl(avatarUrl)) {
            containerView.initialsAvatarRightTextView.remove()
        }
    }

    /**
     * Left and right avatars are mutually exclusive; each call shows one and hides the other.
     */
    override fun showLeftAvatar() {
        containerView.avatarLeft.show()
        containerView.avatarRight.hide()
    }

    override fun showRightAvatar() {
        containerView.avatarLeft.hide()
        containerView.avatarRight.show()
    }

    override fun showRelativeTime(relativeTimeText: String) {
        containerView.relativeTimeTextView.text = relativeTimeText
    }

    override fun showLeftCaption(leftCaption: String) {
        showCaption(containerView.captionLeftTextView, leftCaption)
    }

    override fun showRightCaption(rightCaption: String) {
        showCaption(containerView.captionRightTextView, rightCaption)
    }

    override fun showPlayButton() {
        containerView.playButton.show()
    }

    /**
     * Shows the source container, a label built from the type's text and its icon.
     */
    override fun showSourceType(sourceType: SourceType) {
        containerView.ll_media_source.show()
        showSourceTypeText(sourceType.text)
        showSourceTypeImage(sourceType.imageResId)
    }

    override fun hideSourceType() {
        containerView.sourceTypeTextView.hide()
        containerView.sourceTypeImageView.hide()
        containerView.ll_media_source.remove()
    }

    override fun hideLeftCaption() {
        hideCaption(containerView.captionLeftTextView)
    }

    override fun hideRightCaption() {
        hideCaption(containerView.captionRightTextView)
    }

    override fun hidePlayButton() {
        containerView.playButton.hide()
    }

    /**
     * Captions set text and visibility together; hideCaption also clears the text so a recycled
     * view keeps no old caption.
     */
    private fun showCaption(captionTextView: TextView?, caption: String) {
        captionTextView?.text = caption
        captionTextView?.show()
    }

    private fun hideCaption(captionTextView: TextView?) {
        captionTextView?.text = null
        captionTextView?.hide()
    }

    /**
     * The type text is inserted into the source_type_text_template string resource before being
     * shown.
     */
    private fun showSourceTypeText(text: String) {
        containerView.sourceTypeTextView.text =
            itemView.context.getString(R.string.source_type_text_template, text)
        containerView.sourceTypeTextView.show()
    }

    private fun showSourceTypeImage(@DrawableRes imageRes: Int) {
        containerView.sourceTypeImageView.setImageResource(imageRes)
        containerView.sourceTypeImageView.show()
    }
}

/**
 * The parent lookup and View cast run immediately at the call, so a view with no parent throws
 * before anything is scheduled; the delegate itself is assigned later on the main thread.
 */
fun changeTouchableAreaOfView(parentView: View, childView: View, extraSpace: Int) {

    // The touch delegate is attached to the view's parent on the main thread scheduler
    Observable.just(parentView.parent as View)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { parent ->
                val bounds = Rect()

                // The hit rect is in the parent's coordinates, which is what TouchDelegate
                // expects.
                parentView.getHitRect(bounds)

                // Increases touchable area of View
                bounds.top -= extraSpace
                bounds.bottom += extraSpace
                bounds.left -= extraSpace
                // Each side grows by extraSpace, e.g. a 100 by 40 rect with 20 becomes 140 by 80;
                // touches in it are forwarded to childView.
                bounds.right += extraSpace

                // Assigns touch delegate to parent
                parent.touchDelegate = TouchDelegate(bounds, childView)
            }
}
