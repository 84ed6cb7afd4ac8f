/*
 * Answers the splash screen's two questions: is a Firebase user signed in, and is that user's
 * personal data complete. The login check reads the Firebase session. The completeness check
 * fetches the current user from the backend API, unwraps its user entity, and requires a non-blank
 * name that also equals the Firebase display name.
 */
package com.galbetra.loop.mobile.android.screens.splash

import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Single

class SplashInteractor(private val apiService: DataApiService) : SplashContracts.Interactor {

    override fun isUserLoggedIn(): Single<Boolean> {
        // Single.just takes an already computed value, so the session is read when this method is
        // called, not when the Single is subscribed.
        return Single.just(FirebaseAuth.getInstance().currentUser != null)
    }

    override fun hasUserCompleteData(): Single<Boolean> {
        // A failed getCurrentUser call reaches the subscriber as the Single's error, and the name
        // checks are skipped.
        return apiService.getCurrentUser()
                .map {
                    it.user
                }
                .flatMap { checkUserPersonalDataCompletion(it) }
    }

    private fun checkUserPersonalDataCompletion(entity: UserApiEntity): Single<Boolean> {
        return Single.just(hasCompletePersonalData(entity))
    }

    private fun hasCompletePersonalData(entity: UserApiEntity): Boolean {
        // Both checks must pass: a backend name of "Ann" with Firebase display name "Ann" gives
        // true, while display name "ann" or null gives false.
        return hasCompletePersonalDataOnBackend(entity) && hasCompletePersonalDataOnFirebase(entity)
    }

    private fun hasCompletePersonalDataOnBackend(entity: UserApiEntity): Boolean {
        // isBlank is true for an empty name and for one made only of whitespace, so "  " counts as
        // incomplete.
        return !entity.name.isBlank()
    }

    private fun hasCompletePersonalDataOnFirebase(entity: UserApiEntity): Boolean {
        // The comparison is exact and case-sensitive; with no signed-in Firebase user the left
        // side is null, so this returns false.
        return FirebaseAuth.getInstance().currentUser?.displayName == entity.name
    }

}
