/*
 * Holds one user record; avatar is its only nullable field.
 */
package com.galbetra.loop.mobile.android.repository.model.database

data class UserDbEntity(
    val uid: String,
    val name: String,
    val email: String,
    val createdAt: Long,
    val updatedAt: Long,
    val avatar: ImageDbEntity?
)
