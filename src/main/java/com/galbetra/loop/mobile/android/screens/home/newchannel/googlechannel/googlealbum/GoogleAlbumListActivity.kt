/*
 * start copies the album list into the intent as a parcelable ArrayList. onCreate reads that list
 * back and gives it to GoogleAlbumListAdapter, with this activity as the row listener. A tap calls
 * onGoogleAlbumItemClickedListener, which packs the extras and opens CreateChannelActivity.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.googlealbum

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.navigateTo
import com.galbetra.loop.mobile.android.screens.create.channel.CreateChannelActivity
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.Album
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.googlealbum.adapter.GoogleAlbumListAdapter
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_album_listing.*

/**
 * Lists the user's Google Photos albums; tapping one goes on to name the new album made from it.
 */
class GoogleAlbumListActivity : AppCompatActivity(), IGoogleAlbumItemClickedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_listing)
        Utils.initToolBar(this, albumlisting_toolbarmenu, true)

        // A missing extra gives an empty list, so the screen opens with no rows instead of
        // failing.
        val albums = intent.getParcelableArrayListExtra<Album>(EXTRA_ALBUM_LIST) ?: ArrayList()
        recyclerview_album.layoutManager = LinearLayoutManager(this)
        recyclerview_album.adapter = GoogleAlbumListAdapter(albums, this)
    }

    // The toolbar's up arrow behaves exactly like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The album's cover stands for its photos on the next screen; the album id, its item count and
     * the "gphotos" source go along for the album request.
     */
    override fun onGoogleAlbumItemClickedListener(album: Album) {
        // The list always holds one URI: the album's cover.
        val coverUris = ArrayList<Uri>()
        coverUris.add(Uri.parse(album.coverPhotoBaseUrl))
        val albumIds = ArrayList<String>()
        albumIds.add(album.id)
        // Type is "album" and source is "gphotos". A null mediaItemsCount is sent as "0".
        navigateTo<CreateChannelActivity>(
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS, coverUris),
            Extra.PlainArgument(AppUtils.ALBUM_IDS, albumIds),
            Extra.PlainArgument(AppUtils.TYPE, "album"),
            Extra.PlainArgument(AppUtils.SOURCE, "gphotos"),
            Extra.PlainArgument(AppUtils.COUNT, album.mediaItemsCount ?: "0"),
            from = this
        )
    }

    companion object {
        private const val EXTRA_ALBUM_LIST = "google_album_list"

        /**
         * A null list opens the screen with no albums.
         */
        fun start(activity: Activity, albumList: List<Album>?) {
            val intent = Intent(activity, GoogleAlbumListActivity::class.java)
            // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
            // only ArrayList; a null list becomes an empty one.
            intent.putParcelableArrayListExtra(EXTRA_ALBUM_LIST, ArrayList(albumList ?: emptyList()))
            activity.startActivity(intent)
        }
    }
}
