/*
 * Signals that a navigation step ran with no FragmentManager set.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog

class FragmentManagerNotFoundException : Exception("FragmentManager not instantiated")
