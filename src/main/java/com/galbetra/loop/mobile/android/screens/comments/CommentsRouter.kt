/*
 * Router for the comments screen; it holds the activity and declares nothing else.
 */
package com.galbetra.loop.mobile.android.screens.comments

class CommentsRouter(val accountActivity: CommentsActivity) : CommentsContracts.Router
