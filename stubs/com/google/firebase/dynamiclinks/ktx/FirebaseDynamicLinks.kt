// Stand-in for firebase-dynamic-links-ktx (served by no registry): the Kotlin helpers
// `Firebase.dynamicLinks`, `dynamicLink {}`, `shortLinkAsync {}`, `androidParameters {}` and
// `googleAnalyticsParameters {}`, built on the served firebase-dynamic-links 18.0.0 classes.
// The 18.0.0 builders have setters only (no getters), so Kotlin can't assign their values as
// properties (`link = ...`); the blocks therefore run on the small scope classes below, which
// pass each value to the served builder.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/** The receiver of `dynamicLink {}` / `shortLinkAsync {}`: sets values on a DynamicLink.Builder. */
class DynamicLinkBuilderScope internal constructor(internal val builder: DynamicLink.Builder) {
    private var linkValue: Uri? = null
    private var domainUriPrefixValue: String? = null
    private var longLinkValue: Uri? = null

    var link: Uri
        get() = checkNotNull(linkValue) { "link is not set" }
        set(value) { linkValue = value; builder.setLink(value) }
    var domainUriPrefix: String
        get() = checkNotNull(domainUriPrefixValue) { "domainUriPrefix is not set" }
        set(value) { domainUriPrefixValue = value; builder.setDomainUriPrefix(value) }
    var longLink: Uri
        get() = checkNotNull(longLinkValue) { "longLink is not set" }
        set(value) { longLinkValue = value; builder.setLongLink(value) }
}

/** The receiver of `androidParameters {}`. */
class AndroidParametersScope internal constructor(internal val builder: DynamicLink.AndroidParameters.Builder)

/** The receiver of `googleAnalyticsParameters {}`. */
class GoogleAnalyticsParametersScope internal constructor(internal val builder: DynamicLink.GoogleAnalyticsParameters.Builder) {
    var source: String? = null
        set(value) { field = value; builder.setSource(value) }
    var medium: String? = null
        set(value) { field = value; builder.setMedium(value) }
    var campaign: String? = null
        set(value) { field = value; builder.setCampaign(value) }
}

fun FirebaseDynamicLinks.dynamicLink(init: DynamicLinkBuilderScope.() -> Unit): DynamicLink {
    val scope = DynamicLinkBuilderScope(createDynamicLink())
    scope.init()
    return scope.builder.buildDynamicLink()
}

fun FirebaseDynamicLinks.shortLinkAsync(init: DynamicLinkBuilderScope.() -> Unit): Task<ShortDynamicLink> {
    val scope = DynamicLinkBuilderScope(createDynamicLink())
    scope.init()
    return scope.builder.buildShortDynamicLink()
}

fun DynamicLinkBuilderScope.androidParameters(init: AndroidParametersScope.() -> Unit) {
    // Unlike the ktx library, whose block configures DynamicLink.AndroidParameters.Builder itself
    // (for example minimumVersion), this block has nothing it can set, so the built parameters
    // always carry only the builder's defaults.
    val scope = AndroidParametersScope(DynamicLink.AndroidParameters.Builder())
    scope.init()
    builder.setAndroidParameters(scope.builder.build())
}

fun DynamicLinkBuilderScope.googleAnalyticsParameters(init: GoogleAnalyticsParametersScope.() -> Unit) {
    val scope = GoogleAnalyticsParametersScope(DynamicLink.GoogleAnalyticsParameters.Builder())
    scope.init()
    builder.setGoogleAnalyticsParameters(scope.builder.build())
}
