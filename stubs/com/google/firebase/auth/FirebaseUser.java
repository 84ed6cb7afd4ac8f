// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is served by no registry).
// A signed-in account of the FirebaseAuth stand-in. getIdToken gives "stub-token:" + uid (followed by
// ":" + provider for a social account), the form the stand-in backend (stubs/backend) accepts as the
// user's bearer token (see stubs/README.md).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    /** The rule shared with the stand-in backend: token = TOKEN_PREFIX + uid [+ ":" + provider]. */
    public static final String TOKEN_PREFIX = "stub-token:";

    private final FirebaseAuth auth;
    final FirebaseAuth.Account account;

    FirebaseUser(FirebaseAuth auth, FirebaseAuth.Account account) {
        this.auth = auth;
        this.account = account;
    }

    public String getUid() {
        return account.uid;
    }

    public String getEmail() {
        return account.email;
    }

    public String getDisplayName() {
        return account.displayName;
    }

    /** The provider the account signed in with ("google.com", "facebook.com", ...); "firebase" for email and password. */
    public String getProviderId() {
        return "password".equals(account.provider) ? "firebase" : account.provider;
    }

    public Uri getPhotoUrl() {
        return account.photoUrl == null ? null : Uri.parse(account.photoUrl);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored and the same fixed token comes back each time, whereas Firebase
        // fetches a new token when it is true.
        return auth.idToken(this);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return auth.updateProfile(this, request);
    }

    public Task<Void> updateEmail(String email) {
        return auth.updateEmail(this, email);
    }
}
