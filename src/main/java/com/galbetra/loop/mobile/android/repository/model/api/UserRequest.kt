/*
 * Builds a request that nests name, email and uid in a UserModel and refuses to exist when all
 * three are null.
 */
package com.galbetra.loop.mobile.android.repository.model.api

class UserRequest(
    val name: String? = null,
    val email: String? = null,
    uid: String? = null
) {

    val user = UserModel(name, email, uid)

    init {
        // listOfNotNull drops nulls, so only a call with no values reaches the throw.
        if (listOfNotNull(name, email, uid).isEmpty()) {
            throw IllegalArgumentException("Creating request model with all null values doesn't make sense")
        }
    }
}
