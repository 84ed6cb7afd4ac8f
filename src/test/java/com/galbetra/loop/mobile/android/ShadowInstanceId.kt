/*
 * Replaces FirebaseInstanceId.getToken with a token held in the companion object, so tests can
 * read it and change it. refresh swaps in a new random token and runs the app's instance-ID
 * service by hand, like a real token refresh.
 */
package com.galbetra.loop.mobile.android

import android.app.Service
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

/**
 * Play services' instance-ID part, out of reach here: it hands the app this device's push token,
 * and a refresh makes a new token and delivers the instance-ID event to the service that the
 * manifest registers for it, as Play services does.
 */
@Implements(FirebaseInstanceId::class)
class ShadowInstanceId {
    @Implementation
    fun getToken(): String = token

    companion object {
        /** The token Play services holds for this device. */
        var token = "push-token-1"
            /**
             * Only refresh changes the token; tests can read it but not set it.
             */
            private set

        /** Makes a new token and announces it as Play services does; returns it. */
        fun refresh(): String {
            // A random UUID suffix makes each refreshed token differ from the one before.
            token = "push-token-" + UUID.randomUUID()
            val app = RuntimeEnvironment.getApplication()
            val event = Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.packageName)
            // Finds the app's service for that action through the package manager. The !! fails
            // the test if the manifest declares none.
            val service = app.packageManager.resolveService(event, 0)!!.serviceInfo.name
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(service) as Class<Service>, event.setClassName(app, service)).create().startCommand(0, 1)
            return token
        }
    }
}
