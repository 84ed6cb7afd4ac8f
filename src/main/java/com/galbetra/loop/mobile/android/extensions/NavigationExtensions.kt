/*
 * Starts activities from a list of Extra items. handleOpenActivity builds the Intent and sends
 * plain arguments to handlePlainExtraElement. Shared views go into the global
 * transitionElementsList and set the global isSharedElementTransition flag. It then starts either
 * a scene transition or a plain activity and empties the list. Because the flag and the list are
 * top-level state, views added through handleSharedTransitionElement outside a call are carried by
 * the next navigation.
 */
package com.galbetra.loop.mobile.android.extensions

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Pair
import android.view.View

import java.io.Serializable

/**
 * Set while extras are applied when one of them is a shared view; the start then becomes a scene
 * transition. Routers reset it before each navigation.
 */
var isSharedElementTransition: Boolean = false

/**
 * Views handed to [handleSharedTransitionElement], with their transition names, in the order they
 * were added. Every entry is passed to the next scene transition.
 */
val transitionElementsList: MutableList<Pair<View, String>> = mutableListOf()

fun handleSharedTransitionElement(view: View) {
    // Takes the view's transitionName at this moment; renaming the view afterwards does not change
    // the stored pair.
    transitionElementsList.add(Pair(view, view.transitionName))
}

/**
 * Puts [argument] on [intent] under [resourceIdentifier] with the putExtra form its type needs.
 * Lists go in as array lists (Parcelable, String or Int elements), so receivers read them with
 * the matching getXxxArrayListExtra. A null argument stores a null String.
 */
fun handlePlainExtraElement(resourceIdentifier: String, argument: Any?, intent: Intent) {
    // Order matters: String comes before CharSequence, and Bundle and Parcelable come before
    // Serializable, so each value takes the most specific putExtra overload.
    when (argument) {
        // The cast selects the String overload, so readers get null from getStringExtra.
        null -> intent.putExtra(resourceIdentifier, null as String?)
        is String -> intent.putExtra(resourceIdentifier, argument)
        is Boolean -> intent.putExtra(resourceIdentifier, argument)
        is Int -> intent.putExtra(resourceIdentifier, argument)
        is Long -> intent.putExtra(resourceIdentifier, argument)
        is Float -> intent.putExtra(resourceIdentifier, argument)
        is Double -> intent.putExtra(resourceIdentifier, argument)
        is CharSequence -> intent.putExtra(resourceIdentifier, argument)
        is Bundle -> intent.putExtra(resourceIdentifier, argument)
        is Parcelable -> intent.putExtra(resourceIdentifier, argument)
        is List<*> -> when {
            // all is true for an empty list, so an empty list is stored as an empty Parcelable
            // array list.
            argument.all { it is Parcelable } ->
                intent.putParcelableArrayListExtra(resourceIdentifier, ArrayList(argument.filterIsInstance<Parcelable>()))
            argument.all { it is String } ->
                intent.putStringArrayListExtra(resourceIdentifier, ArrayList(argument.filterIsInstance<String>()))
            argument.all { it is Int } ->
                intent.putIntegerArrayListExtra(resourceIdentifier, ArrayList(argument.filterIsInstance<Int>()))
            // Mixed lists, such as one holding a String and an Int, fall through to here and go in
            // as a Serializable when the list class is one.
            argument is Serializable -> intent.putExtra(resourceIdentifier, argument)
            else -> throw IllegalArgumentException("Unsupported list extra for $resourceIdentifier")
        }
        is Serializable -> intent.putExtra(resourceIdentifier, argument)
        else -> throw IllegalArgumentException("Unsupported extra type ${argument.javaClass.name} for $resourceIdentifier")
    }
}

/**
 * Starts [target] from [context] with the extras applied in order. [sharedElementTransition]
 * starts the transition flag; a shared view among the extras also sets it. With the flag set and
 * an Activity to start from, the start is a scene transition over [transitionElementsList].
 */
fun handleOpenActivity(context: Context, target: Class<*>, sharedElementTransition: Boolean, vararg extras: Extra) {
    // Overwrites whatever the previous navigation left in the flag.
    isSharedElementTransition = sharedElementTransition
    val intent = Intent(context, target)
    // Extras are applied in order, so a later PlainArgument with the same key replaces an earlier
    // one, while flags accumulate.
    extras.forEach {
        when (it) {
            is Extra.SharedView -> {
                isSharedElementTransition = true
                handleSharedTransitionElement(it.view)
            }
            is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
            is Extra.IntentFlags -> intent.addFlags(it.flags)
        }
    }
    // With a non-Activity context, the collected views are ignored and the activity starts without
    // a transition.
    if (isSharedElementTransition && context is Activity) {
        context.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle()
        )
    } else {
        context.startActivity(intent)
    }
    // Emptied after every start, shared or not, so the next navigation collects its views afresh.
    transitionElementsList.clear()
}

/**
 * This and the wrappers below all pass false, so only a SharedView extra turns on the scene
 * transition.
 */
inline fun <reified T : Activity> Context.launchActivity(vararg extras: Extra) =
        handleOpenActivity(this, T::class.java, false, *extras)

inline fun <reified T : Activity> Activity.navigateTo(vararg extras: Extra) =
        handleOpenActivity(this, T::class.java, false, *extras)

/**
 * from comes after the vararg, so callers must pass it by name.
 */
inline fun <reified T : Activity> navigateTo(vararg extras: Extra, from: Activity) =
        handleOpenActivity(from, T::class.java, false, *extras)

inline fun <reified T : Activity> Context.start(vararg extras: Extra) =
        handleOpenActivity(this, T::class.java, false, *extras)

fun Context.start(target: Class<*>, vararg extras: Extra) =
        handleOpenActivity(this, target, false, *extras)

inline fun <reified T : Activity> Context.startActivity(vararg extras: Extra) =
        handleOpenActivity(this, T::class.java, false, *extras)

inline fun <reified T : Activity> Context.startActivityWithArgs(vararg extras: Extra) =
        handleOpenActivity(this, T::class.java, false, *extras)

inline fun <reified T : Activity> Context.openScreen(vararg extras: Extra) =
        handleOpenActivity(this, T::class.java, false, *extras)

fun Activity.executeStartActivity(target: Class<*>, vararg extras: Extra) =
        handleOpenActivity(this, target, false, *extras)

/**
 * Always a scene transition, over the views collected in [transitionElementsList].
 */
inline fun <reified T : Activity> Activity.newActivityWithSharedElementTransition(vararg extras: Extra) =
        handleOpenActivity(this, T::class.java, true, *extras)
