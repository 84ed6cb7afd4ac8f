package com.galbetra.loop.mobile.android.screens.splash

import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.google.firebase.auth.FirebaseAuth
import g.a.b0

class SplashInteractor(private val apiService: DataApiService) : SplashContracts.Interactor {

    override fun isUserLoggedIn(): b0<Boolean> {
        return b0.s(FirebaseAuth.getInstance().f() != null)
    }

    /**
     * Loads the current user from the API and reduces it to one completeness flag; an API failure
     * passes through as an error instead of false.
     */
    override fun hasUserCompleteData(): b0<Boolean> {
        return apiService.getCurrentUser()
                .t {
                    it.user
                }
                .n { checkUserPersonalDataCompletion(it) }
    }

    private fun checkUserPersonalDataCompletion(entity: UserApiEntity): b0<Boolean> {
        return b0.s(hasCompletePersonalData(entity))
    }

    private fun hasCompletePersonalData(entity: UserApiEntity): Boolean {
        // Both checks must pass: the backend name is not blank, and it equals the name held on the
        // Firebase user.
        return hasCompletePersonalDataOnBackend(entity) && hasCompletePersonalDataOnFirebase(entity)
    }

    private fun hasCompletePersonalDataOnBackend(entity: UserApiEntity): Boolean {
        return !entity.name.isBlank()
    }

    private fun hasCompletePersonalDataOnFirebase(entity: UserApiEntity): Boolean {
        // The result is false when no Firebase user is signed in, because null never equals the
        // entity name.
        return FirebaseAuth.getInstance().f()?.u() == entity.name
    }

}
