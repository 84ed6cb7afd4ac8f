/*
 * Holds the HelpActivity it routes from but declares no navigation methods.
 */
package com.galbetra.loop.mobile.android.screens.help

class HelpRouter(private val context: HelpActivity) : HelpContracts.Router
