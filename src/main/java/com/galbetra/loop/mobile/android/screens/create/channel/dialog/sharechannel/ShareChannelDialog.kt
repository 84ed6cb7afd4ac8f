/*
 * A dialog fragment that lists the user's friends with every row ticked, lets the user untick
 * some, and on Share hands the ticked uids and the channel id to the presenter, or on Skip asks
 * the presenter to move on. The presenter is built lazily on first use, and that same step reads
 * the channel id, name and thumbnail from the arguments the companion `invoke` writes, so those
 * fields stay unset until `presenter` is first touched (normally in `onStart`). `setListData`
 * resets `set` to every uid it shows, and `onItemCheckChange` then keeps `set` in step with the
 * checkboxes. Progress and dismissal are driven through the View contract.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel.model.CheckedUser
import retrofit2.CustomServiceCreator

class ShareChannelDialog : DialogFragment(), ShareChannelDialogContract.View, FriendListAdapter.ItemClickedListener {

    /**
     * Reading this before `presenter` has been initialised throws, because only the lazy block
     * assigns it.
     */
    lateinit var channelName: String
    /**
     * Stays -1 until the lazy presenter block copies the argument in.
     */
    var channelId: Long = -1L
    lateinit var thumbnailUri: String
    /**
     * Recomputed on every Share tap from the checkbox; the default only holds until then.
     */
    var isNavigateToConfirmation = true
    private var friendListAdapter: FriendListAdapter? = null
    /**
     * Uids of the currently ticked friends; empty until `setListData` fills it.
     */
    internal var set: MutableSet<String> = mutableSetOf()

    /**
     * The `!!` calls throw if the fragment has no arguments or lacks either string, so the dialog
     * must be created through `invoke`.
     */
    private val presenter: ShareChannelDialogPresenter by lazy {
        channelId = arguments!!.getLong("CHANNEL_ID", -1L)
        thumbnailUri = arguments!!.getString("thumbnail_url")!!
        channelName = arguments!!.getString("channel_name")!!
        val interator = ShareChannelDialogInterator.create(LoopMobileApp.repositoryManager.createUsersDataProvider(), CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InviteApiService::class.java))
        val router = ShareChannelDialogRouter(this@ShareChannelDialog)
        ShareChannelDialogPresenter(interator, router, this@ShareChannelDialog)
    }

    companion object {
        /**
         * Lets callers write `ShareChannelDialog(id, name, uri)`; the bundle keys must match the
         * ones read in the lazy presenter block.
         */
        operator fun invoke(channelId: Long, channelName: String, thumbnailUri: String): ShareChannelDialog {
            val fragment = ShareChannelDialog()
            val args = Bundle()
            args.apply {
                putLong("CHANNEL_ID", channelId)
                putString("channel_name", channelName)
                putString("thumbnail_url", thumbnailUri)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private fun makeDialogFullscreen() {
        // Full width, height fitted to content; the dialog must already exist or `!!` throws.
        getDialog()!!.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        getDialog()!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Kept so that `setListData`, which can run long after setup, can reach the RecyclerView;
     * calling it before `setupDialog` throws.
     */
    private lateinit var dialogs: Dialog

    private fun setupViews(dialog: Dialog) {
        // The "invite someone new" row is filled in and then passed to `remove`, yet the Share
        // handler below still reads its checkbox.
        val addAnotherPerson = dialog.findViewById<View>(R.id.add_another_person)
        val imageView = addAnotherPerson.findViewById<AppCompatImageView>(R.id.img_loop)
        val textView = addAnotherPerson.findViewById<CustomTextView>(R.id.frameNameText)
        imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(addAnotherPerson.context, R.drawable.ic_plus_blue))
        textView.text = getString(R.string.invite_someone_new)
        addAnotherPerson.remove()

        val skip = dialog.findViewById<CustomTextView>(R.id.tv_skip)
        skip.setOnClickListener {
            // Reading `presenter` here initialises it first if needed, so `channelId` and
            // `thumbnailUri` are set before they are passed.
            dialog.dismiss()
            presenter.onSkipClick(channelId, thumbnailUri)
        }

        val share = dialog.findViewById<CustomTextView>(R.id.tv_share)
        share.setOnClickListener {
            val listOfChannelIs = arrayListOf<Int>().apply { add(channelId.toInt()) }
            val staticItem = dialog.findViewById<View>(R.id.add_another_person)
            val switch = staticItem.findViewById<CheckBox>(R.id.isChosenFrameSwitch)
            // A ticked checkbox turns confirmation navigation off.
            isNavigateToConfirmation = !switch.isChecked
            if (listOfChannelIs.isEmpty() && isNavigateToConfirmation)
                presenter.onSkipClick(channelId, thumbnailUri)
            else
                presenter.shareChannelToFriend(set.toMutableList(), listOfChannelIs)
        }

        makeDialogFullscreen()
    }

    /**
     * `setupDialog` is a restricted API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        setCancelable(false)
        dialogs = dialog
        val contentView = View.inflate(context, R.layout.share_channel_dialog, null)
        // The content view must be set before `setupViews`, which looks views up inside the
        // dialog.
        dialog.setContentView(contentView)
        setupViews(dialog)
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(contentView.windowToken, 0)
    }

    override fun onStart() {
        super.onStart()
        // Usually the first access to `presenter`, and so the point where the arguments are read.
        presenter.onStart(this)
    }

    override fun onStop() {
        // The keyboard is only hidden when some view has focus, since that view's window token is
        // needed.
        val view = activity?.currentFocus
        if (view != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, 0)
        }
        presenter.onStop()
        super.onStop()
    }

    override fun onItemClicked(user: CheckedUser, position: Int) {

    }

    override fun onItemCheckChange(user: CheckedUser, position: Int, checked: Boolean) {
        if (checked)
            set.add(user.user.uid)
        else set.remove(user.user.uid)
    }

    override fun setListData(allUser: List<User>) {
        val items = allUser.toMutableList()
        // The last user of the list is left out
        if (items.size > 0)
            items.removeAt(allUser.size - 1)
        // The key is "first last" lowercased, so "anna Zed" ("anna zed") sorts before "Bob Adams"
        // ("bob adams").
        items.sortBy { it.firstName.toLowerCase() + " " + it.lastName.toLowerCase() }
        // Every row starts checked, so set starts with every listed uid and onItemCheckChange
        // keeps it in step afterwards.
        val listForAdapter = items.map { CheckedUser(true, it) }.toMutableList()
        set.clear()
        set.addAll(items.map { it.uid })
        friendListAdapter = FriendListAdapter(listForAdapter, this)
        // A new adapter replaces the old one on each call, so the whole list is rebuilt.
        dialogs.findViewById<RecyclerView>(R.id.rvFriendList).adapter = friendListAdapter
        friendListAdapter?.notifyDataSetChanged()
    }

    override fun showProgress() {
        dialog?.findViewById<RelativeLayout>(R.id.inProgressCreateChannel)?.show()
    }

    override fun hideProgress() {
        dialog?.findViewById<RelativeLayout>(R.id.inProgressCreateChannel)?.remove()
    }

    override fun dismissDialog() {
        hideProgress()
        // Progress is hidden first so the overlay is not left showing on dismissal.
        dismiss()
    }
}
