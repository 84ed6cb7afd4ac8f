/*
 * Plain holder of optional name, email and uid, each defaulting to null.
 */
package com.galbetra.loop.mobile.android.repository.model.api

class UserModel(
    val name: String? = null,
    val email: String? = null,
    val uid: String? = null
)
