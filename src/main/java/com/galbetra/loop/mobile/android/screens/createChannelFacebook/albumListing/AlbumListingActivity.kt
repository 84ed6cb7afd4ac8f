/*
 * Shows the signed-in user's Facebook albums in a list, and a tap on one opens channel creation
 * with that album's photos. On creation, setView wires the RecyclerView adapter, picks the access
 * token and fires an async Graph request for the user's albums. Each album in the reply becomes a
 * FacebookData, is appended to dataFetched, and triggers its own async photos request. The adapter
 * holds the same list and the same FacebookData objects, so each photos callback fills in its
 * album's thumbnail, URIs and count and then calls notifyDataSetChanged. A tapped row calls back
 * into navigateToCreateChannel, which goes through the presenter to the router.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.vlk.multimager.utils.Utils

import kotlinx.android.synthetic.main.activity_album_listing.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AlbumListingActivity : MvpActivity<AlbumListingContracts.View,
        AlbumListingContracts.Router,
        AlbumListingPresenter>(), AlbumListingContracts.View {

    override val layoutRes = R.layout.activity_album_listing

    private lateinit var albumAdapter: AlbumListingRecyclerAdapter
    /**
     * Albums in Graph response order. The adapter receives this same list, so the photo callbacks
     * update rows by changing its elements in place.
     */
    private var dataFetched = ArrayList<FacebookData>()
    /**
     * Defaults to the current session token; setView replaces it with a token passed in the
     * intent, if one is there.
     */
    private var token: AccessToken? = AccessToken.getCurrentAccessToken()


    private fun setView() {
        albumAdapter = AlbumListingRecyclerAdapter(this)
        recyclerview_album.layoutManager = LinearLayoutManager(this)
        recyclerview_album.adapter = albumAdapter
        recyclerview_album.isNestedScrollingEnabled = true
        recyclerview_album.adapter = albumAdapter

        /**
         * Get token
         */
        if(intent.extras !=null ){
            // Only a non-null parcelable under the token key is taken, and it is cast to
            // AccessToken.
            if (intent.extras!!.getParcelable<Parcelable>(AppUtils.BUNDLE_KEY_FB_TOKEN) != null) {
                token = intent.extras!!.getParcelable<Parcelable>(AppUtils.BUNDLE_KEY_FB_TOKEN)!! as AccessToken
            }
        }

        /**
         * Get Album List
         */
        val request = GraphRequest(token, "/" + (AccessToken.getCurrentAccessToken()?.userId) + "/albums", null,
            HttpMethod.GET, object : GraphRequest.Callback {
                // On an error response nothing is added, so the list stays empty.
                override fun onCompleted(response: GraphResponse) {
                    Log.d("TAG", "Facebook Albums: $response")
                    try {
                        if (response.error == null) {
                            val object1 = response.jsonObject
                            if (object1.has("data")) {
                                val array = object1.optJSONArray("data")
                                (0 until array.length()).forEach {
                                    /**
                                     * Set Album Id and Name
                                     */
                                    val getFbData = FacebookData().apply {
                                        // optString yields an empty string when a key is absent.
                                        this.id = array.getJSONObject(it).optString("id")
                                        this.name = array.getJSONObject(it).optString("name")
                                    }
                                    /**
                                     * Facebook Call To get images from Album
                                     */
                                    GetFacebookImages(getFbData, array.getJSONObject(it).optString("id"))
                                    // The photos request has only been started at this point, so
                                    // the album is listed before its photos arrive.
                                    dataFetched.add(getFbData)
                                }
                                albumAdapter.setData(dataFetched)
                            }
                        } else {
                            Log.d("TAG", response.error.toString())
                        }
                    } catch (e: JSONException) {
                        // A JSONException raised inside the loop stops it before setData runs.
                        e.printStackTrace()
                    }
                }
            })
        request.executeAsync()
    }


    /**
     * Fetches one album's photos and writes them into fbData, which is already in the adapter's
     * list.
     */
    fun GetFacebookImages(fbData: FacebookData, albumId: String) {
        val parameters = Bundle()
        parameters.putString("fields", "images")
        // Asks only for the images field and at most 100 photos, so counts and URIs cover at most
        // 100 photos.
        parameters.putString("limit", "100")
        val request = GraphRequest(AccessToken.getCurrentAccessToken(), "/" + albumId + "/photos", parameters, HttpMethod.GET,
            object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse) {
                    Log.v("TAG", "Facebook Photos response: $response")
                    try {
                        if (response.error == null) {
                            val dataObject = response.jsonObject
                            val imageObject = JSONObject()
                            if (dataObject.has("data")) {
                                val photos = dataObject.optJSONArray("data")
                                val facebookPhotoUri = ArrayList<String>()
                                (0 until photos.length()).forEach {
                                    val photoObject = photos.getJSONObject(it)
                                    val mediaArray: JSONArray = photoObject.getJSONArray("images")
                                    // Only the first entry of each photo's images array is used as
                                    // that photo's URI.
                                    val jsonObject1 = mediaArray.getJSONObject(0)
                                    val uri = jsonObject1.getString("source")
                                    /**
                                     * Set Image to Model
                                     */
                                    fbData.thumanilImage = uri
                                    // thumanilImage is overwritten for every photo, so it ends as
                                    // the last photo's URI; for example, three photos leave the
                                    // third photo's URI as the thumbnail.
                                    facebookPhotoUri.add(uri)
                                    fbData.photoUri = facebookPhotoUri
                                }
                                // photoCount is the number of photos returned, at most 100.
                                fbData.photoCount = photos.length()
                                // Rebinds every row so this album's thumbnail and count appear.
                                albumAdapter.notifyDataSetChanged()
                            }
                        } else {
                            Log.v("TAG", response.error.toString())
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        request.executeAsync()
    }






    override fun createPresenter() = AlbumListingPresenter(AlbumListingInteracter(), AlbumListingRouter(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setView()
        Utils.initToolBar(this, albumlisting_toolbarmenu, true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    /**
     * Called by the adapter on a row tap. Type and source are sent as "album" and "facebook"
     * regardless of the arguments.
     */
    override fun navigateToCreateChannel(imageURI: ArrayList<Uri>, album_ids : ArrayList<String>, type: String, source :String) {
        presenter.navigateToFbCreateChannel(imageURI, album_ids, "album", "facebook")
    }
}
