/*
 * Supplies the reset screen's data: the signed-in user, frame removal and sign-out. User data
 * comes from the current Firebase Auth user, wrapped in a Single that is already complete. Frame
 * removal goes to the frames repository. Sign-out sets the email on the SignOutCaller before
 * calling it.
 */
package com.galbetra.loop.mobile.android.screens.frames.reset

import android.content.Context

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.home.settings.SignOutCaller
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Response

class ResetFrameInteractor(
        private val activity: ResetFrameActivity,
        private val framesDataProvider: LoopRepository.FramesDataProvider,
        private var framesSettings: FrameSettingsStorage,
        private val signOutCaller: SignOutCaller
        ): ResetFrameContracts.Interactor {

    override fun fetchUserData(): Single<UserAccountModel> {
        val firebaseAuth = FirebaseAuth.getInstance()
        // Single.just evaluates its argument at once, so the user model is built when this method
        // is called, not when the Single is subscribed to.
        return Single.just(UserAccountModel.createFromAggregatedUserData(firebaseAuth.currentUser))
    }

    override fun removeFrameFromMyAccount(serial: String): Single<Response<Unit>> {
        return framesDataProvider.removeFrameFromMyAccount(serial)
    }

    override fun signUserOut(context: Context, email: String): Completable {
        // signUserOut takes only the context, so the email has to be set on the caller first; this
        // order matters.
        signOutCaller.email = email
        return signOutCaller.signUserOut(context)
    }
}
