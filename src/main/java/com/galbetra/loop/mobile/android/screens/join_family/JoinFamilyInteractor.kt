/*
 * Requests a referral code for an invitation from the backend and turns it into a shortened
 * Firebase Dynamic Link that the presenter sends by SMS or email. getReferalId records the channel
 * from its type argument, shows progress and subscribes to the invite request on an IO thread,
 * with results observed on the main thread; success goes to handleResponse and failure to
 * handleError. handleResponse builds a deep link whose query key depends on the presenter's
 * reverse-invite flag, shortens it asynchronously and, once that succeeds, asks the presenter to
 * fire the intent for the stored channel. The presenter must be assigned before any method here
 * runs, because every path calls back into it.
 */
package com.galbetra.loop.mobile.android.screens.join_family

import android.net.Uri
import android.util.Log

import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.ExternalInvitee
import com.galbetra.loop.mobile.android.repository.model.api.requests.Invitation
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.googleAnalyticsParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class JoinFamilyInteractor(private val inviteApiService: InviteApiService) :
    JoinFamilyContracts.Interactor {

    /**
     * Set by the presenter's init block; because it is lateinit, calling getReferalId or
     * handleResponse before assignment throws UninitializedPropertyAccessException.
     */
    lateinit override var presenter: JoinFamilyContracts.Presenter
    /**
     * These three lists are the invitation contents sent by the non-reverse request; they stay
     * empty unless the secondary constructor fills them.
     */
    var channel_ids: ArrayList<Int> = ArrayList()
    var invited_users_uids: ArrayList<String>  = ArrayList()
    var external_invitees: ArrayList<ExternalInvitee>  = ArrayList()
    /**
     * Chosen per request in getReferalId and read later in handleResponse to choose between the
     * SMS and email intents.
     */
    private var isSms: Boolean = true
    val SMS_SEND_REQUEST_CODE = 1001
    val EMAIL_SEND_REQUEST_CODE = 1002


    /**
     * Stores the channels, user ids and external invitees that the non-reverse branch of
     * getReferalId sends.
     */
    constructor(channel_ids: ArrayList<Int>, invited_users_uids: ArrayList<String>, external_invitees: ArrayList<ExternalInvitee>, inviteApiService: InviteApiService) : this(inviteApiService) {
        this.channel_ids = channel_ids
        this.invited_users_uids = invited_users_uids
        this.external_invitees = external_invitees
    }


    /**
     * Errors are logged; showProgress was already called, so the progress view is hidden here.
     */
    private fun handleError(t: Throwable?) {
        Log.d("response comments post", t?.message.toString());
        presenter.hideProgress()
    }

    /**
     * Single.just takes an already computed value, so the current Firebase user is read when this
     * method runs, not when the Single is subscribed.
     */
    override fun fetchUserData(): Single<UserAccountModel> {

        // Here you can do custom mapping/manipulation of the user account data
        // before it goes down the stream to the [JoinFamilyPresenter].
        return Single.just(UserAccountModel.createFromAggregatedUserData(FirebaseAuth.getInstance().currentUser))
    }

    override fun getReferalId(type: String, token: String): Single<ReferalCodeResponse> {
        var retrofitSingle: Single<ReferalCodeResponse>
        // Only the exact string "Sms" selects SMS; any other value, including a different case,
        // selects email.
        isSms = type == "Sms"

        // Reverse invites send an invitation with all three lists empty and an empty string as the
        // fourth argument; the else branch sends the stored lists instead.
        if (presenter.isReverseInvite()) {
            val invitation = Invitation(ArrayList<Int>(), ArrayList<ExternalInvitee>(), ArrayList<String>() , "")
            val inv = ReqInvitation(invitation)

            presenter.showProgress()

            // The base URL comes from the loop.backend.url system property when it is set,
            // otherwise the built-in default; Gson maps the JSON and the RxJava2 adapter lets the
            // call return a reactive type.
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("loop.backend.url") ?: "https://api.familyapp.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            val service = retrofit.create(InviteApiService::class.java)

            val disposable = CompositeDisposable()
            // The token goes in as the second argument in "Token token=..." form; this call uses
            // the freshly built service, not the injected inviteApiService.
            val call = service.getReferalCode(inv, "Token token=$token")

            // subscribeOn moves the network work to the IO scheduler wherever it sits in the
            // chain, and observeOn delivers both callbacks on the main thread, which they need
            // because they touch views.
            val retrofitObservable =
                call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

            // The request's outcome reaches the presenter through these two callbacks, not through
            // the Single this method returns.
            disposable.add(
                retrofitObservable.subscribe(
                    this::handleResponse,
                    this::handleError
                )
            )

            retrofitSingle = Single.create<ReferalCodeResponse> { emitter ->
                inviteApiService.getReferalCode(inv)
            }
        }
        else {
            // Same request as the reverse branch, but built from the channel ids, external
            // invitees and invited user ids stored on this instance.
            val invitation = Invitation(channel_ids, external_invitees, invited_users_uids)
            val inv = ReqInvitation(invitation)

            presenter.showProgress()

            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("loop.backend.url") ?: "https://api.familyapp.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            val service = retrofit.create(InviteApiService::class.java)

            val disposable = CompositeDisposable()
            val call = service.getReferalCode(inv, "Token token=$token")

            val retrofitObservable =
                call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

            disposable.add(
                retrofitObservable.subscribe(
                    this::handleResponse,
                    this::handleError
                )
            )

            retrofitSingle = Single.create<ReferalCodeResponse> { emitter ->
                inviteApiService.getReferalCode(inv)
            }
        }

        return retrofitSingle
    }

    override fun handleResponse(response: ReferalCodeResponse) {

        // Example: a referal_id of 42 gives the query uid=42 for an album invite and
        // reverse_invite_id=42 in reverse mode.
        val keyString = if(!presenter.isReverseInvite()) "uid" else "reverse_invite_id"
        val referalId = "https://share.familyapp.example/invite?$keyString=${response.result?.referal_id}"

        // Wraps the deep link under the links prefix and tags it with analytics source, medium and
        // campaign; an empty androidParameters block falls back to this app's package name.
        val dynamicLink = Firebase.dynamicLinks.dynamicLink {
            link = Uri.parse(referalId) // place deep link here
            domainUriPrefix = "links.familyapp.example"
            androidParameters { }
            googleAnalyticsParameters {
                source = "mobile_app"
                medium = "mobile"
                campaign = "share"
            }
        }

        val dynamicLinkUri = dynamicLink.uri

        // Shortening runs asynchronously; the complete listener runs on success and on failure, so
        // progress is hidden either way, but an intent is fired only when the task succeeded.
        Firebase.dynamicLinks.shortLinkAsync() {
            longLink = dynamicLinkUri
        } .addOnCompleteListener {task ->
            presenter.hideProgress()
            if(task.isSuccessful) {
                val shortLink = task.result?.shortLink

                // isSms holds the channel chosen by the getReferalId call that started this
                // response.
                if(isSms)
                    presenter.fireSmsIntent(shortLink.toString())
                else
                    presenter.fireEmailIntent(shortLink.toString())
            }
        }.addOnFailureListener {
            // failures are ignored
        }

    }

}
