/*
 * Lists the display operations a media row must offer so the presenter can drive it without
 * Android views; most come as show/hide or left/right pairs. The presenter chooses one side per
 * bind from ownership, and only the avatar loaders and shown texts take non-null strings.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

interface MediaViewHolderView {
    fun prepareViewAndLoadImage(model: MediaUiModel)
    /**
     * The only placeholder method that is also given the avatar URL.
     */
    fun setInitialsLeftPlaceholder(initials: String?, avatarUrl: String?)
    fun showLeftAvatar()
    fun setInitialsRightPlaceholder(initials: String?)
    fun showRightAvatar()
    fun hidePlayButton()
    fun clearVideoClickListener()
    fun showPlayButton()
    fun setVideoClickListener(url: String)
    fun showRelativeTime(stringTimeSince: String)
    fun hideSourceType()
    fun showSourceType(sourceType: SourceType)
    fun loadLeftAvatarImage(ownerAvatarUrl: String)
    fun loadRightAvatarImage(ownerAvatarUrl: String)
    fun playVideo(videoUrl: String)
    fun showRightCaption(caption: String)
    fun hideRightCaption()
    fun showLeftCaption(caption: String)
    fun hideLeftCaption()
}
