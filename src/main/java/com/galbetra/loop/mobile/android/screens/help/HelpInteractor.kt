/*
 * Declares an empty class with no members, constructor arguments or supertype.
 */
package com.galbetra.loop.mobile.android.screens.help

class HelpInteractor
