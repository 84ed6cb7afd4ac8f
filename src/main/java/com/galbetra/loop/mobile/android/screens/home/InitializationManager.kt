package com.galbetra.loop.mobile.android.screens.home

import com.galbetra.loop.mobile.android.extensions.stringPref
import com.google.firebase.auth.FirebaseAuth

/**
 * This class is responsible for checking which of the principal types of behaviours (callback types) to follow in the initialization.
 */
class InitializationManager {


    /**
     * An empty string means no pending referral; blank values are treated the same in
     * checkInitBehaviour.
     */
    var referralIdPref: String by stringPref("invitation_referral_id", "")

    private fun isUserLoggedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null

    private fun resetIdInSharedPrefs() {
        referralIdPref = ""
    }

    private fun saveReferralIdToSharedPrefs(referralId: String) {
        referralIdPref = referralId
    }

    /**
     * This method defines the rules to call the different principal types of initialization handlers.
     *
     * //Rules to call initFromLinkLogged:
     * // referral id != null && logged = true
     * // referral id == null && persisted referral id is not blank && logged = true
     *
     * //Rule to call initFromLinkNotLogged (the referral id is persisted):
     * // referral id != null && logged = false
     * // referral id == null && persisted referral id is not blank && logged = false
     *
     * //Rule to call initNormal:
     * // referral id == null && persisted referral id is blank
     *
     */
    fun checkInitBehaviour(referralId: String?, typeCallback: InitializationTypeCallback) {
        // A fresh link always wins over a persisted id; the persisted one is only used when no
        // link arrived.
        if (referralId == null) { // we need to check if a persisted referral id is available.
            if (referralIdPref.isNotBlank() && !isUserLoggedIn()) {
                // The persisted id stays saved until the user has logged in.
                typeCallback.initFromLinkNotLogged()
            } else if (referralIdPref.isNotBlank()) {
                // The persisted id was saved while the user was logged out and is used once
                // logged in.
                typeCallback.initFromLinkLogged(referralIdPref)
                // Cleared after the callback so the same invitation is not handled on the next
                // start.
                resetIdInSharedPrefs()
            } else {

                typeCallback.initNormal()
            }
        } else { // dynamic linking value is not null, this value always has more priority.
            if (isUserLoggedIn()) {
                typeCallback.initFromLinkLogged(referralId)
                // Clears any older persisted id so it cannot fire later.
                resetIdInSharedPrefs()
            } else {
                typeCallback.initFromLinkNotLogged()
                // Saved so that after login, a launch with a null referralId still takes the
                // logged path with this id.
                saveReferralIdToSharedPrefs(referralId)
            }
        }
    }


    interface InitializationTypeCallback {

        fun initNormal()

        fun initFromLinkNotLogged()

        fun initFromLinkLogged(referralId: String)
    }
}
