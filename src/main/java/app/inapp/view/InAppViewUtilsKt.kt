/*
 * Helpers that attach in-app views to their root layout, remove them again, and turn campaign
 * style models into Android view settings. setupInAppView adds a view on the main thread and then
 * installs the back-key listener from setKeyListener, which detaches the root layout.
 * dismissAllInApps goes through the campaigns in InAppViewRegistry, detaches each registered view,
 * dismisses it through the presenter, tracks the dismissal and calls closeInAppActivity. The
 * shared state is the registry's viewsByCampaign map and the activity seen by
 * InAppActivityTracker. The styling helpers turn colors, borders, alignments and nudge positions
 * into colors, drawables and gravity.
 */
@file:JvmName("InAppViewUtilsKt")

package app.inapp.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.core.isAppForeground
import app.core.runOnMain
import app.inapp4.ConfigurationChangeHandler
import app.inapp4.InAppActivityTracker
import app.inapp.core.InAppPresenterFactory
import app.inapp4.InAppUtils
import app.inapp.errors.IllegalStateError
import app.inapp.model.BorderSpec
import app.inapp.model.CampaignPayload
import app.inapp.model.ColorSpec
import app.inapp.model.InAppWidgetModel
import app.inapp.model.NudgeCampaignPayload
import app.inapp.model.PayloadInfo
import app.inapp.model.enums.Alignment
import app.inapp.model.enums.Dismissal
import app.session.Orientation
import app.inapp.model.style.TextStyle
import app.inapp.model.style.WidgetStyle
import app.inapp3.InAppViewRegistry
import app.inapp.tracking.InAppTracker
import app.model.ContainerDimensions
import app.model.SdkInstance
import app.nudge.NudgePosition

/**
 * NON_INTRUSIVE payloads get no view added and no back-key listener. For every other type, the
 * view is added and its listener set in one main-thread block, so the listener is only installed
 * after the view is attached.
 */
internal fun setupInAppView(
    payload: PayloadInfo,
    context: Context,
    oldView: View,
    inAppView: RelativeLayout,
    sdkInstance: SdkInstance
) {
    sdkInstance.logger.log(message = { "setupInAppView(): inAppView: $inAppView, view: $oldView" })
    // NON_INTRUSIVE inapps are not added here
    when (payload.type) {
        "NON_INTRUSIVE" -> {}
        else -> runOnMain {
            // display the view
            inAppView.addView(oldView)

            // The listener goes on the added view, but a back press removes the whole inAppView
            // from its parent.
            setKeyListener(payload, context, oldView, inAppView, sdkInstance)
        }
    }
}

/**
 * Finishes the current activity only when it is the InApp activity, then, unless called on the main
 * thread, blocks the calling thread until another activity is tracked. Returns early when InApps are
 * disabled, the app is in
 * background, or no activity is tracked.
 */
internal fun closeInAppActivity(context: Context, sdkInstance: SdkInstance) {
    // Nothing is finished when InApps are disabled in the remote config or when the app is in the
    // background.
    if (!sdkInstance.remoteConfig.inAppConfig.isEnabled || !context.isAppForeground()) {
        return
    }
    // Basic sanity checks
    val currentActivity = InAppActivityTracker.getCurrentActivity()
    if (currentActivity == null) {
        sdkInstance.logger.log(message = { "closeInAppActivity(): current activity is null" })
        return
    }
    // The class-name check means that only the InApp activity is ever finished here; any other
    // current activity is left open.
    if (currentActivity::class.java.name != "com.moengage.inapp.internal.activity.MoEInAppActivity") {
        // No InApp activity is being shown, hence return
        return
    }
    sdkInstance.logger.log(
        message = { "closeInAppActivity(): closing InApp activity" }
    )

    // Use the current MoEInAppActivity instance to dismiss the activity
    runOnMain { currentActivity.finish() }

    // The main thread must stay free to process the activity change, so it does not wait
    if (Looper.myLooper() == Looper.getMainLooper()) {
        return
    }

    // Block the current thread until another, non-InApp activity is the current one
    do {
        // The loop polls without pausing and reads the name again on each pass. It stops only when
        // an activity is tracked and its name is known and differs from the InApp activity, so the
        // calling thread waits for as long as that takes.
        val currentActivityName = InAppActivityTracker.getCurrentActivityName()
    } while (InAppActivityTracker.getCurrentActivity() == null || currentActivityName == null || currentActivityName == "com.moengage.inapp.internal.activity.MoEInAppActivity")
}

// region Styling helpers

internal fun ColorSpec.toColorInt(): Int =
    Color.argb((alpha * 255.0f + 0.5f).toInt(), red, green, blue)

/**
 * The bitmap is stretched to exactly the container's width and height, so its aspect ratio is not
 * kept. Filtering is on.
 */
internal fun scaleBitmap(bitmap: Bitmap, dimensions: ContainerDimensions): Bitmap =
    Bitmap.createScaledBitmap(
        bitmap,
        dimensions.width,
        dimensions.height,
        true
    )

/**
 * INHERIT returns null so callers can keep their own default gravity instead of setting one.
 */
internal fun Alignment.toGravity(): Int? {
    return when (this) {
        Alignment.INHERIT -> null
        Alignment.RIGHT -> Gravity.END
        Alignment.LEFT -> Gravity.START
        Alignment.CENTER -> Gravity.CENTER
        Alignment.TOP -> Gravity.TOP
        Alignment.BOTTOM -> Gravity.BOTTOM
    }
}

/**
 * Sizes are multiplied by dpScale to get pixels. For example, radius 8 and width 1.5 at dpScale
 * 2.5 give a corner radius of 20f and a stroke of 3 px, because the product 3.75 is truncated. A
 * zero radius leaves the drawable's corners unchanged, and a stroke is drawn only when there is
 * both a color and a non-zero width.
 */
internal fun BorderSpec.applyBorder(drawable: GradientDrawable, dpScale: Float) {
    val border = this
    if (border.radius != 0.0) {
        drawable.cornerRadius = border.radius.toFloat() * dpScale
    }
    val color = border.color
    if (color != null && border.width != 0.0) {
        drawable.setStroke((border.width * dpScale).toInt(), color.toColorInt())
    }
}

/**
 * The view and its content are clipped to the outline of its background, so corners rounded by
 * applyBorder also clip the children.
 */
fun View.applyClippedBackground(drawable: Drawable?) {
    background = drawable
    outlineProvider = ViewOutlineProvider.BACKGROUND
    clipToOutline = true
}
// endregion

// region Misc
internal fun applyButtonTextSize(
    sdkInstance: SdkInstance,
    view: View,
    widget: InAppWidgetModel,
    hasFocus: Boolean
) {
    sdkInstance.logger.log(
        message = { "applyButtonTextSize() ButtonFocusChangeListener: $hasFocus" }
    )
    if (view is Button) {
        // The widget style is expected to be a TextStyle; the cast throws otherwise.
        val textStyle = widget.style.style as TextStyle
        var textSize = textStyle.font.size
        // With focus, the size from the focused state's font is used when present, and the normal
        // size otherwise.
        if (hasFocus) {
            textSize = textStyle.focusedState?.font?.size ?: textSize
        }
        sdkInstance.logger.log(message = { "applyButtonTextSize() changing text size: $textSize" })
        // Setting textSize this way uses sp units.
        view.textSize = textSize
    }
}
// endregion

internal fun LinearLayout.LayoutParams.applyGravity(
    parentOrientation: Orientation,
    inAppStyle: WidgetStyle
) = applyGravity(parentOrientation, inAppStyle.alignment)

/** Sets the gravity of a view in a linear layout from its [alignment]. */
internal fun LinearLayout.LayoutParams.applyGravity(
    parentOrientation: Orientation,
    alignment: Alignment
) {
    val params = this
    when {
        // When there is no explicit alignment, a child in a vertical parent is centered
        // horizontally, and a child in a horizontal parent keeps its current gravity.
        alignment.toGravity() == null &&
                Orientation.VERTICAL == parentOrientation -> {
            params.gravity = Gravity.CENTER_HORIZONTAL
        }

        alignment.toGravity() != null -> {
            params.gravity = alignment.toGravity() ?: return
        }
    }
}

internal fun applyPositionGravity(
    sdkInstance: SdkInstance,
    params: FrameLayout.LayoutParams,
    inAppPosition: NudgePosition
) {
    sdkInstance.logger.log(
        message = { "applyPositionGravity() inAppPosition: $inAppPosition" }
    )

    // Only these four positions are supported; any other value throws IllegalStateError.
    val gravity = when (inAppPosition) {
        NudgePosition.TOP -> Gravity.TOP.or(Gravity.CENTER_HORIZONTAL)
        NudgePosition.BOTTOM -> Gravity.BOTTOM.or(Gravity.CENTER_HORIZONTAL)
        NudgePosition.BOTTOM_LEFT -> Gravity.BOTTOM.or(Gravity.START)
        NudgePosition.BOTTOM_RIGHT -> Gravity.BOTTOM.or(Gravity.END)
        else -> throw IllegalStateError("Unsupported InApp position: $inAppPosition")
    }

    sdkInstance.logger.log(message = { "applyPositionGravity() gravity: $gravity" })
    params.gravity = gravity
}

internal fun createButtonColorStateList(
    sdkInstance: SdkInstance,
    style: TextStyle
): ColorStateList {
    sdkInstance.logger.log(
        message = { "createButtonColorStateList() " }
    )
    val colorsStateList: MutableList<Int> = ArrayList()
    // -1 marks a state slot that is not used
    var states = Array(2) { intArrayOf(-1) }
    val focusedState = style.focusedState
    if (focusedState?.font != null) {
        sdkInstance.logger.log(
            message = { "createButtonColorStateList() adding focused state color" }
        )
        colorsStateList.add(focusedState.font.color.toColorInt())
        // The focused color is added first because ColorStateList uses the first state set that
        // matches. With a focused font, the states are [[state_focused], []] and the colors are
        // [focused, normal].
        states[0] = intArrayOf(android.R.attr.state_focused)
    }
    // An empty state set matches any state, so the normal color applies whenever the view is not
    // focused.
    states[1] = intArrayOf()
    colorsStateList.add(style.font.color.toColorInt())
    if (states[0][0] == -1) {
        // Without a focused font, the list is reduced to the single default entry, which keeps the
        // states the same length as the single color.
        states = arrayOf(states[1])
    }
    val colors = colorsStateList.toIntArray()

    val colorStateList = ColorStateList(states, colors)

    sdkInstance.logger.log(
        message = { "createButtonColorStateList() States: ${states.contentDeepToString()}" }
    )

    return colorStateList
}

internal fun trackNonIntrusiveCampaign(campaignPayload: CampaignPayload, sdkInstance: SdkInstance) {
    sdkInstance.logger.log(
        message = { "trackNonIntrusiveCampaign(): Tracking for NON_INTRUSIVE." }
    )
    if (campaignPayload.type != "NON_INTRUSIVE") {
        return
    }
    // A NON_INTRUSIVE payload of any other class is not tracked.
    val nudgePosition =
        if (campaignPayload is PayloadInfo) campaignPayload.nudgePosition else if (campaignPayload is NudgeCampaignPayload) campaignPayload.nudgePosition else return
    InAppUtils.trackNonIntrusive(sdkInstance, nudgePosition, campaignPayload.campaignId)
}

/**
 * Utility method to dismiss all the InApps
 */
fun dismissAllInApps(context: Context, sdkInstance: SdkInstance) {
    sdkInstance.logger.log(
        message = { "dismissAllInApps() : " }
    )
    if (!context.isAppForeground()) {
        sdkInstance.logger.log(
            message = { "dismissAllInApps() : App is not in foreground, cannot dismiss InApps" }
        )
        return
    }
    // Each registered campaign is dismissed in turn. closeInAppActivity is called once per
    // campaign, and when this runs off the main thread it can block on each of those calls.
    for ((key, value) in InAppViewRegistry.getCampaigns(sdkInstance)) {
        // Dismiss the InApp
        sdkInstance.logger.log(
            message = { "dismissAllInApps(): Attempting to remove InApp campaign: $key" }
        )
        // A campaign with no registered view is skipped completely: it is not dismissed, not
        // tracked and does not close the activity.
        val view = InAppViewRegistry.viewsByCampaign[key] ?: continue
        // Removing the view is posted to the main thread, so the presenter dismissal below may run
        // before the view has left its parent.
        runOnMain {
            view.invalidate()
            (view.parent as? ViewGroup)?.removeView(view)
        }
        try {

            sdkInstance.logger.log(message = { "dismissInAppOverFlow() : " })

            val presenter =
                InAppPresenterFactory.get(sdkInstance).presenter

            sdkInstance.logger.log(
                message = { "dismissInAppOverFlow(): closing intermediate InApp activity" }
            )

            InAppActivityTracker.setInAppDisplayed(false)

            // The handler is created at most once: the null check is repeated inside the lock so
            // two threads cannot both create one.
            val configurationChangeHandler = ConfigurationChangeHandler.instance
                ?: synchronized(ConfigurationChangeHandler::class.java) {
                    val handler = ConfigurationChangeHandler.instance ?: ConfigurationChangeHandler()
                    ConfigurationChangeHandler.instance = handler
                    handler
                }

            configurationChangeHandler.init()

            // The registry entry is removed using the campaign id from the value, while the lookup
            // above used the map key.
            InAppViewRegistry.viewsByCampaign.remove(value.campaignId)

            InAppPresenterFactory
                .get(sdkInstance)
                .dismiss(value, Dismissal.DISMISS)

            sdkInstance.logger.log(
                message = { "dismissInAppOverFlow(): Intermediate InApp activity closed." }
            )

            presenter.clear()
        } catch (t: Throwable) {
            sdkInstance.logger.log(message = { "dismissInAppOverFlow() : " })
        }

        // The dismissal is tracked even when the block above threw, since the exception is only
        // logged.
        InAppTracker.trackDismiss(context, sdkInstance, value, "app_background")
        sdkInstance.logger.log(message = { "dismissAllInApps(): Removed InApp campaign: $key" })

        closeInAppActivity(context, sdkInstance)
    }
}

/**
 * The keyboard is hidden using the window token of the given view. Nothing happens for a null view
 * or when the app is in the background, and any exception is only logged.
 */
internal fun hideKeyboard(sdkInstance: SdkInstance, view: View?) {
    try {
        sdkInstance.logger.log(
            message = { "hideKeyboard() : " }
        )
        if (view == null) {
            sdkInstance.logger.log(
                message = { "hideKeyboard(): view is null, cannot hide keyboard" }
            )
            return
        }
        val context: Context = view.context
        if (!context.isAppForeground()) {
            sdkInstance.logger.log(
                message = { "hideKeyboard(): App not in foreground, cannot hide keyboard" }
            )
            return
        }
        val imm = view.context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    } catch (t: Throwable) {
        sdkInstance.logger.log(
            message = { "hideKeyboard() : " }
        )
    }
}

internal fun setKeyListener(
    payload: PayloadInfo,
    context: Context,
    view: View,
    inappView: RelativeLayout,
    sdkInstance: SdkInstance
) {
    sdkInstance.logger.log(
        message = { "setKeyListener(): Will set listeners for inApps" }
    )
    // Dismisses the InApp on back press
    view.setOnKeyListener { _, keyCode, event ->
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return@setOnKeyListener false
        }
        // The InApp is dismissed only on key release. The press is consumed on both down and up,
        // so a single back press dismisses it once and does not reach the activity.
        if (event.action == KeyEvent.ACTION_UP) {
            sdkInstance.logger.log(
                message = { "setKeyListener(): back pressed on campaign ${payload.campaignId}" }
            )
            hideKeyboard(sdkInstance, inappView)
            (inappView.parent as? ViewGroup)?.removeView(inappView)
        }
        true
    }
}
