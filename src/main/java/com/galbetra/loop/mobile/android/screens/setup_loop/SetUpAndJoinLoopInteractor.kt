/*
 * Declares an empty interactor class with no members.
 */
package com.galbetra.loop.mobile.android.screens.setup_loop

class SetUpAndJoinLoopInteractor() {
}
