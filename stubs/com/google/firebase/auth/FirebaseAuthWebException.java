// Stand-in for Firebase Auth's FirebaseAuthWebException (firebase-auth is served by no registry).
// The failure of a web (browser) sign-in flow, e.g. the user closed the page.
package com.google.firebase.auth;

public class FirebaseAuthWebException extends FirebaseAuthException {
    public FirebaseAuthWebException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
