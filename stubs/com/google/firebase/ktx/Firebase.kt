// Stand-in for firebase-common-ktx's `com.google.firebase.ktx.Firebase` (served by no registry):
// the receiver object of the Firebase ktx extension properties such as `Firebase.dynamicLinks`.
package com.google.firebase.ktx

object Firebase
