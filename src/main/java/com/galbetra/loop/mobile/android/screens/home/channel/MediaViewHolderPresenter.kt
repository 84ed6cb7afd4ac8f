/*
 * Binds one media item's UI model to a passive view in fixed steps: image, owner avatar, video
 * button, relative time, source type and caption, each reading part of the model and choosing view
 * calls. The injected providers turn the timestamp into relative text and the owner's names into
 * initials. Whether the current user owns the item picks the right-hand avatar and caption,
 * otherwise the left-hand ones. The video, source type and caption steps always set either the
 * shown or the hidden state, so nothing from an earlier bind of the same view stays visible.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.text.TextUtils

class MediaViewHolderPresenter(private val timeStringProvider: TimeStringProvider,
                               private val initialsProvider: InitialsProvider) {
    fun onBind(view: MediaViewHolderView, model: MediaUiModel) {
        prepareViewAndLoadImage(view, model)
        showOwnerAvatar(view, model)
        setupVideoButton(view, model)
        showRelativeTime(view, model)
        setupSourceType(view, model)
        showCaption(view, model)
    }

    private fun prepareViewAndLoadImage(view: MediaViewHolderView, model: MediaUiModel) {
        view.prepareViewAndLoadImage(model)
    }

    private fun setupSourceType(view: MediaViewHolderView, model: MediaUiModel) {
        // showSourceType returns Unit, which is non-null, so the elvis branch runs only when
        // sourceType is null.
        model.sourceType?.let { view.showSourceType(it) } ?: view.hideSourceType()
    }

    private fun showOwnerAvatar(view: MediaViewHolderView, model: MediaUiModel) {
        val avatarUrl = model.ownerAvatarUrl
        val initials = initialsProvider.getInitialsFromUserName(model.ownerFirstName, model.ownerLastName)

        if (model.isCurrentUserOwner)
            showRightAvatar(view, avatarUrl, initials)
        else
            showLeftAvatar(view, avatarUrl, initials)
    }

    private fun showLeftAvatar(view: MediaViewHolderView, avatarUrl: String?, initials: String?) {
        // TextUtils.isEmpty is true for both null and "", so the !! below only runs on a non-empty
        // URL.
        if (TextUtils.isEmpty(avatarUrl)) {
            // Only the left placeholder also receives the URL, which is null or empty here.
            view.setInitialsLeftPlaceholder(initials, avatarUrl)
        } else {
            view.loadLeftAvatarImage(avatarUrl!!)
        }
        view.showLeftAvatar()
    }

    private fun showRightAvatar(view: MediaViewHolderView, avatarUrl: String?, initials: String?) {
        if (TextUtils.isEmpty(avatarUrl)) {
            view.setInitialsRightPlaceholder(initials)
        } else {
            view.loadRightAvatarImage(avatarUrl!!)
        }
        view.showRightAvatar()
    }

    private fun setupVideoButton(view: MediaViewHolderView, model: MediaUiModel) {
        // Only null hides the button; an empty URL string still shows it and sets the listener.
        if (model.videoUrl == null) {
            view.hidePlayButton()
            view.clearVideoClickListener()
        } else {
            view.setVideoClickListener(model.videoUrl)
            view.showPlayButton()
        }
    }

    private fun showRelativeTime(view: MediaViewHolderView, model: MediaUiModel) {
        // timeSince is passed as the start time, and the provider's default supplies the current
        // time as "now".
        view.showRelativeTime(timeStringProvider.getStringTimeSince(model.timeSince))
    }

    private fun showCaption(view: MediaViewHolderView, model: MediaUiModel) {
        // Null or empty caption hides both sides; otherwise exactly one side is shown and the
        // other hidden.
        if (model.caption.isNullOrEmpty()) {
            view.hideLeftCaption()
            view.hideRightCaption()
        } else {
            if (model.isCurrentUserOwner) {
                view.showRightCaption(model.caption!!)
                view.hideLeftCaption()
            } else {
                view.showLeftCaption(model.caption!!)
                view.hideRightCaption()
            }
        }
    }
}
