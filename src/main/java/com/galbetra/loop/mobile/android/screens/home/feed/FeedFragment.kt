/*
 * Shows the home feed: channels as custom tabs over a pager, an upload progress card that takes
 * the toolbar's place while photos upload, and a family icon whose look depends on how many users
 * there are. createPresenter wires a FeedPresenter to repository providers, an upload service
 * provider, a Retrofit DataApiService and a FeedRouter, and the FeedContracts.View overrides here
 * draw what comes back. A local broadcast receiver, live from onCreate to onDestroy, turns
 * "friendlistUpdate" messages into family icon updates. The pager adapter is created in
 * onViewCreated, so showChannels can only run after that. Upload and tab state is kept in the
 * top-level isChannelCreated and channelCount.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

import android.animation.ArgbEvaluator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpFragment
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import java.io.File

import kotlinx.android.synthetic.main.fragment_feed.*

import org.apache.commons.io.FileUtils

import retrofit2.CustomServiceCreator

/**
 * Also acts as the app bar's offset listener, registered in setListeners, so that height follows
 * the collapsing header.
 */
class FeedFragment : MvpFragment<FeedContracts.View,
        FeedContracts.Router,
        FeedPresenter>(),
    AppBarLayout.OnOffsetChangedListener,
    FeedContracts.View {
    override val layoutResId: Int = R.layout.fragment_feed

    /**
     * Set in setupPagerAdapter; any use before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channelsPagerAdapter: ChannelsPagerAdapter

    /**
     * The app bar's y position plus its total scroll range, recomputed on each offset change and 0
     * until the first one; other classes can read it but not set it.
     */
    var height: Int = 0
        private set


    /**
     * One user or none hides the family label and shows the warning icon, and two or more show the
     * label and the normal icon. requireView throws when the fragment has no view.
     */
    override fun handleMyFamilyIcon(userList: List<User>) {
        if (userList.size <= 1) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_family)?.remove()
            requireView().findViewById<AppCompatImageView>(R.id.img_family)?.setImageResource(R.drawable.ic_warning_my_family)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_family)?.show()
            requireView().findViewById<AppCompatImageView>(R.id.img_family)?.setImageResource(R.drawable.ic_family)
        }

    }

    /**
     * A message without a "size" extra gives -1, which handleMyFamilyIcon treats like a single
     * user.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Get extra data included in the Intent
            val size = intent.getIntExtra("size", -1)
            Log.d("receiver", "Got message: $size")
            // The receiver outlives the view, because it stays registered until onDestroy, and
            // handleMyFamilyIcon calls requireView, which would throw without a view.
            if (this@FeedFragment.view == null) return
            handleMyFamilyIcon(size)
        }
    }


    override fun callSyncApi() {
        presenter.callSyncApi()
    }


    /**
     * FeedInteractor gets this fragment as its view. The cast needs the host to be an
     * AppCompatActivity or it throws ClassCastException, and requireContext needs the fragment to
     * be attached.
     */
    override fun createPresenter(): FeedPresenter {
        val channelDataProvider = LoopMobileApp.repositoryManager.createChannelDataProvider()
        val usersDataProvider = LoopMobileApp.repositoryManager.createUsersDataProvider()
        val mediaHomeProvider = LoopMobileApp.repositoryManager.createMediaHomeProvider()
            val uploadServiceProvider = UploadServiceProvider(requireContext())
            val apiService =
                CustomServiceCreator().create(RetrofitApiInteractor().retrofit, DataApiService::class.java)
            val provider = FeedInteractor(
                this,
                channelDataProvider,
                usersDataProvider,
                mediaHomeProvider,
                uploadServiceProvider,
                apiService
            )
            val appCompatActivity = (requireActivity() as androidx.appcompat.app.AppCompatActivity)
            val router = FeedRouter(appCompatActivity)
            Log.d("click count", "count111111111")
            return FeedPresenter(
                provider,
                router
            )
    }

    /**
     * Registering here, not in onViewCreated, is why the receiver has to check for a view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            mMessageReceiver,
            IntentFilter("friendlistUpdate")
        )
    }

    /**
     * For example, y = -150 with a scroll range of 400 gives height 250.
     */
    override fun onOffsetChanged(appbarlayout: AppBarLayout?, verticalOffset: Int) {
        height = appbarlayout?.y?.toInt() ?: 0
        height += appbarlayout!!.totalScrollRange
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister the receiver registered in onCreate.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mMessageReceiver)
    }


    /**
     * The adapter is created before the presenter call, so channelsPagerAdapter is ready if
     * showChannels runs as a result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPagerAdapter()
        setListeners()
        presenter.navigateToHomeScreen()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Subscribes to channel updates first, then asks for a reload.
     */
    fun refreshFeed() {
        presenter.observeChannels()
        presenter.refreshChannels()
    }

    private fun addChannelsToAdapter(channels: List<ChannelUiModel>) {
        channelsPagerAdapter.setChannels(channels)
    }

    private fun setupPagerAdapter() {
        // The adapter gets childFragmentManager, the manager for fragments nested in this one.
        channelsPagerAdapter = ChannelsPagerAdapter(childFragmentManager)
        viewPager.adapter=channelsPagerAdapter
        viewPager.offscreenPageLimit = CHANNELS_PAGES_OFFSET
    }

    /**
     * The list goes out as a parcelable ArrayList under "list" on the local "getUserList" action.
     * Nothing is sent while the fragment is detached.
     */
    override fun sendMessage(userList: List<User>) {
        val intent = Intent("getUserList")
        intent.putParcelableArrayListExtra("list", ArrayList(userList))
        context?.let {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(it)
                .sendBroadcast(intent)
        }
    }

    /**
     * Before API 23 the colour comes from Resources.getColor, because Context.getColor needs M.
     * Setting isChannelCreated marks the upload as active until hideUploadProgress clears it.
     */
    override fun showUploadProgress() {
        uploadProgressBar_cardview.show()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            context?.let {
                tv_progress_status.setTextColor(it.getColor(R.color.color_505050))
            }
        }else{
            context?.let {
                it.resources?.let {resource->
                    tv_progress_status.setTextColor(resource.getColor(R.color.color_505050))
                }
            }
        }

        uploadProgressBar.show()
        iv_progress_dialog_crossview.visibility = View.VISIBLE
        toolbar.remove()
        isChannelCreated = true
    }

    /**
     * The done count is totalItems - pendingQueue: with 5 total and 2 pending it shows "3 of 5"
     * with the plural word, and the singular is used only when totalItems is 1. When pendingQueue
     * equals totalItems, nothing is done yet and a general message is shown.
     */
    override fun updateUploadProgress(progress: Int, totalItems: Int, pendingQueue: Int) {
        uploadProgressBar?.progress = progress
        if (pendingQueue != totalItems) {
            if (totalItems == 1) {
                tv_progress_status.text =
                    "${getString(R.string.uploading_photo)} ${(totalItems - pendingQueue)} ${getString(
                        R.string.of
                    )} $totalItems ${getString(R.string.photo)}"
            } else {
                tv_progress_status.text =
                    "${getString(R.string.uploading_photo)} ${(totalItems - pendingQueue)} ${getString(
                        R.string.of
                    )} $totalItems ${getString(R.string.photos)}"
            }
        } else {
            tv_progress_status.text = getString(R.string.upload_photos_text)
        }



        // Fade the status text from grey to white as the upload progresses
        val startColor: Int =
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // progress is taken as a percent: 40 gives 0.4, a colour 40% of the way from
            // color_505050 to white.
            ArgbEvaluator().evaluate(
                progress / 100f,
                context?.getColor((R.color.color_505050)),
                Color.WHITE
            ) as Int
        }else{
            ArgbEvaluator().evaluate(
                progress / 100f,
                context?.let {
                   it.resources?.getColor((R.color.color_505050))
                },
                Color.WHITE
            ) as Int
        }
        tv_progress_status.setTextColor(startColor)
    }

    /**
     * The flag is cleared at once. The card, the bar and the temp images go, and the toolbar comes
     * back, only after PROGRESS_DIALOG_HIDE_DELAY ms on the main looper, which is why the views
     * are read with ?.
     */
    override fun hideUploadProgress() {
        isChannelCreated = false
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            {
                uploadProgressBar_cardview?.remove()
                uploadProgressBar?.remove()
                deleteTempFolder(context)
                toolbar?.show()
            },
            PROGRESS_DIALOG_HIDE_DELAY.toLong()
        )
    }

    /**
     * Uses Commons IO's recursive deleteDirectory on the app-specific external DCIM folder, and
     * does nothing when there is no context.
     */
    private fun deleteTempFolder(context: Context?) {
        if (context != null) {
            val tempImagePath =
                context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString()
            val dir = File(tempImagePath)
            FileUtils.deleteDirectory(dir)
        }
    }

    /**
     * Shows the cancel text at once and restores the toolbar after the same delay. Unlike
     * hideUploadProgress, it neither deletes the temp folder nor clears isChannelCreated.
     */
    override fun onCancleUpload() {
        val handler = Handler(Looper.getMainLooper())
        tv_progress_status.text = getString(R.string.cancelUpload)
        handler.postDelayed(
            {
                // As in hideUploadProgress, these views are used with safe calls, since the view
                // may be gone when the delayed block runs.
                uploadProgressBar_cardview?.remove()
                uploadProgressBar?.remove()
                toolbar?.show()
            },
            PROGRESS_DIALOG_HIDE_DELAY.toLong()
        )
    }

    private fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * With autoRefresh false, the tabs are not rebuilt from the adapter when it changes, so the
     * custom tabs added here stay. channelCount counts only tabs added without an exception; a
     * failing channel is skipped and its stack trace printed.
     */
    override fun showChannels(channels: List<ChannelUiModel>) {
        addChannelsToAdapter(channels)
        tabLayout?.setupWithViewPager(viewPager, false)
        tabLayout?.removeAllTabs()
        channelCount = 0
        for (channel in channels) {
            tabLayout?.let {
                try {
                    val tabView = getTabView(channel)
                    val tab = tabLayout.newTab()
                    tab.setCustomView(tabView)
                    tabLayout?.addTab(tab)
                    channelCount++
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Any subtype other than the two handled throws, and showChannels catches that. The cast to
     * FrameLayout.LayoutParams relies on the params set when the view was inflated with tabLayout
     * as parent.
     */
    private fun getTabView(channel: ChannelUiModel): View {
        var tabView: View = when (channel) {
            is ChannelRegularUiModel -> getChannelRegularTabView(channel)
            is ChannelNewFeedUiModel -> getChannelNewTabView()
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
        (tabView.layoutParams as FrameLayout.LayoutParams).height = tabView
            .resources
            .getDimensionPixelSize(R.dimen.tab_item_height)
        tabView.remove()
        return tabView
    }

    private fun getChannelRegularTabView(channel: ChannelRegularUiModel): View {
        val tabView = LayoutInflater.from(requireContext()).inflate(
            R.layout.tab_item,
            tabLayout,
            false
        ) as TextView


        // Names longer than 15 characters are cut to their first 14 plus "...", so a 20-character
        // name shows as 17 characters, and a name of exactly 15 stays whole.
        if (channel.name.toString().length > 15) {
            tabView.text = "${channel.name.substring(0, 14)}..."
        } else {
            tabView.text = channel.name
        }
        return tabView
    }

    /**
     * Inflates from the context, or from the activity when there is no context, and if neither is
     * present returns a bare View.
     */
    private fun getChannelNewTabView(): View {
        context?.let {
            return LayoutInflater.from(it).inflate(
                R.layout.tab_item_new,
                tabLayout,
                false
            )
        } ?: kotlin.run {
            activity?.let {
                return LayoutInflater.from(it).inflate(
                    R.layout.tab_item_new,
                    tabLayout,
                    false
                )
            }
        }
        return View(context)
    }

    /**
     * The close button hides itself before it tells the presenter, and tapping the family layout
     * asks the presenter for the channel count.
     */
    private fun setListeners() {
        iv_progress_dialog_crossview.setOnClickListener {
            iv_progress_dialog_crossview.visibility = View.GONE
            presenter.onProgressDialogCrossButtonClick()
        }
        my_family_layout.setOnClickListener {
            Log.d("click count", "count")
            presenter?.getChannelCount()
        }
        appBar.addOnOffsetChangedListener(this)


    }

    /**
     * Builds a tab the same way showChannels does, and if that fails, uses the fragment's own root
     * view as the tab's custom view.
     */
    private fun getTabForChannelModel(channelModel: ChannelUiModel): TabLayout.Tab {
        try {
            val tabCustomView = getTabView(channelModel)
            val newTab: TabLayout.Tab = tabLayout.newTab()
            newTab.setCustomView(tabCustomView)
            return newTab
        } catch (ex: Exception) {
            ex.printStackTrace()
            val newTab: TabLayout.Tab = tabLayout.newTab()
            newTab.setCustomView(view)
            return newTab
        }

    }

    /**
     * Uses the same limit as the list version, so a count of 1 or less, including the receiver's
     * -1 default, shows the warning icon.
     */
    override fun handleMyFamilyIcon(count: Int) {
        if (count <= 1) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_family)?.remove()
            requireView().findViewById<AppCompatImageView>(R.id.img_family).setImageResource(R.drawable.ic_warning_my_family)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_family)?.show()
            requireView().findViewById<AppCompatImageView>(R.id.img_family).setImageResource(R.drawable.ic_family)
        }
    }

    /**
     * Shows nothing while the fragment is detached.
     */
    override fun showServerDownErrorDialog() {
        context?.let {
            AppUtils.showServerDownPrompt(it)
        }

    }

}
