// Stand-in for Firebase Auth's AuthCredential (firebase-auth is served by no registry).
// A provider credential: the provider id and the token the provider gave.
package com.google.firebase.auth;

public abstract class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
