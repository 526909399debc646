/*
 * Builds the controls and animations that switch a media nudge between MINIMISED and FULLSCREEN.
 * setupControls makes an expand button and a minimise button from drawables. Their click listeners
 * ask createTransitionAnimator for a 300 ms set of two animators: one resizes the container, its
 * frame and the frame's parent, and the other resizes the media view. The listeners call
 * onBeforeStateChange when the animation starts and onStateChanged when it ends; subclasses
 * override these, and both toggle the button of the stored controller. showController fades a
 * controls view in and can post a ControllerRunnable 1.5 s later, keeping it in controller.
 */
package app.inapp.media

import app.inapp.view.ViewEngineUtils
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.model.ContainerDimensions
import app.inapp.R
import app.inapp.model.RenderContext
import app.inapp.view.applyPositionGravity
import app.inapp4.InAppUtils
import app.session.DisplaySize
import app.session.ControlType
import app.utils.DeviceUtils

internal abstract class NudgeBuilder(context: RenderContext) : InAppContext(context) {
    @JvmField
    val tag = "InApp_9.3.0_ResizeableNudgeBuilder"
    /**
     * Written by showController when it posts its runnable; onStateChanged and onBeforeStateChange
     * read its btn and builder, and do nothing while it is null.
     */
    internal var controller: ControllerRunnable? = null

    /** Told of each change of display size, e.g. to hide a background image while minimised. */
    var displaySizeChangeListener: ((DisplaySize) -> Unit)? = null
    private var state: DisplaySize? = null

    /**
     * Adds the maximise and minimise buttons to [layoutForImages] and shows the one matching [displaySize].
     * */
    fun setupControls(
        primaryContainer: RelativeLayout, frameLayout: FrameLayout,
        dimensions: ContainerDimensions,
        displaySize: DisplaySize,
        layoutForImages: FrameLayout,
        mediaView: View
    ) {
        sdkInstance.logger.log(message = { "Setting up controls for expanding/minimising animation" })
        // Both buttons share the bottom-end corner, and the when below leaves only one of them
        // visible, so they never overlap on screen.
        val fullscreenIcon = createControllerButton(Gravity.BOTTOM or Gravity.END, R.drawable.expand_icon)
        // Content descriptions come from the payload's localized texts and stay null when there is
        // no entry for the control type.
        val messages = context.payloadInfo.localizedTexts[ControlType.MAXIMIZE]
        fullscreenIcon.contentDescription = messages?.text
        val minimiseIcon = createControllerButton(Gravity.BOTTOM or Gravity.END, R.drawable.minimise_icon)
        val minimise = context.payloadInfo.localizedTexts[ControlType.MINIMIZE]
        minimiseIcon.contentDescription = minimise?.text
        // Each listener receives its own icon first and the other icon second, matching the order
        // of its constructor's parameters.
        fullscreenIcon.setOnClickListener(
            ExpandListener(
                this,
                primaryContainer, frameLayout, dimensions, mediaView, fullscreenIcon, minimiseIcon
            )
        )
        layoutForImages.addView(fullscreenIcon)
        minimiseIcon.setOnClickListener(
            CollapseListener(
                this,
                primaryContainer, frameLayout, dimensions, mediaView, minimiseIcon, fullscreenIcon
            )
        )
        layoutForImages.addView(minimiseIcon)
        // The when covers both sizes, so the visible icon always offers the other size: minimise
        // at full screen, expand when minimised.
        when (displaySize) {
            DisplaySize.FULLSCREEN -> {
                minimiseIcon.visibility = View.VISIBLE
                fullscreenIcon.visibility = View.GONE
            }

            DisplaySize.MINIMISED -> {
                minimiseIcon.visibility = View.GONE
                fullscreenIcon.visibility = View.VISIBLE
            }
        }
        sdkInstance.logger.log(message = { "$tag: switch view></view> : minimise: $displaySize" })
    }

    /**
     * Utility function for IAM. Creates control button to expand or minimise frame layout
     * [gravity] : gravity for control button
     * [expandResId] : is resId of button's bitmap
     * */
    fun createControllerButton(gravity: Int, expandResId: Int): ImageView {
        sdkInstance.logger.log(message = { "$tag : createControllerButton() : creating button" })
        val androidContext = context.androidContext
        // Stays null if the drawable is missing or drawing fails; checkNotNull below then throws
        // IllegalStateException, so callers get a button or an exception.
        var imageBitmap: Bitmap? = null
        try {
            sdkInstance.logger.log(message = { "createControllerButton() : requesting drawable $expandResId" })
            val imageDrawable = androidContext.getDrawable(expandResId)
            if (imageDrawable != null) {
                // Rasterises the drawable at its intrinsic size into an ARGB_8888 bitmap. A
                // drawable without an intrinsic size (-1) makes createBitmap throw, which the
                // catch logs.
                imageDrawable.setBounds(
                    0, 0, imageDrawable.intrinsicWidth,
                    imageDrawable.intrinsicHeight
                )
                val bitmap = Bitmap.createBitmap(
                    imageDrawable.intrinsicWidth,
                    imageDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                imageDrawable.draw(canvas)
                sdkInstance.logger.log(message = { "createControllerButton(): bitmap created for $expandResId." })
                imageBitmap = bitmap
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(
                level = 1,
                throwable = e,
                message = { "Exception while creating controller button" })
        }
        checkNotNull(imageBitmap) { "getControllerButton() : Couldn't create controller button, imageBitmap is null." }
        val imageView = ImageView(androidContext)
        // Sizes are dp scaled by density. At density 2.0 the button is 96x96 px with 16 px of
        // padding on each side, which leaves a 64x64 px image area.
        val d = context.density
        val dimensions =
            ContainerDimensions(width = (48 * d).toInt(), height = (48 * d).toInt())
        with(imageView) {
            setImageBitmap(imageBitmap)
            val layoutParams =
                FrameLayout.LayoutParams(dimensions.width, dimensions.height)
            layoutParams.gravity = gravity
            setPadding((8 * d).toInt(), (8 * d).toInt(), (8 * d).toInt(), (8 * d).toInt())
            this.layoutParams = layoutParams
            isClickable = true
        }
        sdkInstance.logger.log(message = { "$tag button dispatched." })
        return imageView
    }

    /**
     * Handles a click on the expand icon. It plays the transition to FULLSCREEN; at the end it
     * makes the container and the frame's parent fill the height, swaps the icons and centres the
     * media view.
     */
    internal class ExpandListener(
        private val builder: NudgeBuilder,
        private val primaryContainer: RelativeLayout,
        private val layout: FrameLayout,
        private val endSize: ContainerDimensions,
        private val imageView: View,
        private val fullscreenIcon: ImageView,
        private val minimiseIcon: ImageView
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            builder.sdkInstance.logger.log(message = { "${builder.tag} : ExpandListener(): onClick()" })
            val animatorSet = builder.createTransitionAnimator(
                primaryContainer, layout, endSize,
                DisplaySize.FULLSCREEN, imageView
            )
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Passes MINIMISED, the size being left, so onBeforeStateChange shows the
                    // controller button while the nudge grows.
                    builder.onBeforeStateChange(DisplaySize.MINIMISED)
                }

                override fun onAnimationEnd(animation: Animator) {
                    with(primaryContainer) {
                        val params = layoutParams as FrameLayout.LayoutParams
                        // TOP is OR-ed into the existing gravity instead of replacing it, so the
                        // horizontal gravity set for the nudge position is kept.
                        params.gravity = params.gravity or Gravity.TOP
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT
                        layoutParams = params
                    }
                    // During the animation the parent's height is a pixel value; MATCH_PARENT here
                    // lets it follow its own parent afterwards. layout.parent must be a View for
                    // the cast.
                    val parentView = layout.parent as View
                    val parentParams = parentView.layoutParams
                    parentParams.height = FrameLayout.LayoutParams.MATCH_PARENT
                    parentView.layoutParams = parentParams
                    fullscreenIcon.visibility = View.GONE
                    minimiseIcon.visibility = View.VISIBLE
                    // Each click builds a new AnimatorSet, so removing this listener only stops it
                    // from running again on this set.
                    animatorSet.removeListener(this)
                    // Runs after the icons switch and before the media view is re-centred;
                    // ImageNudgeBuilder loads its image from here on the first full screen.
                    builder.onStateChanged(DisplaySize.FULLSCREEN)
                    val layoutForImages =
                        imageView.layoutParams as FrameLayout.LayoutParams
                    with(layoutForImages) { gravity = Gravity.CENTER }
                    imageView.layoutParams = layoutForImages
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        }
    }

    /**
     * Handles a click on the minimise icon, mirroring ExpandListener for MINIMISED. Before
     * animating it reapplies the gravity for the payload's nudge position, replacing the TOP that
     * ExpandListener added. At the end it only swaps the icons and re-centres the media view;
     * heights stay WRAP_CONTENT as ResizeAnimationListener left them.
     */
    internal class CollapseListener(
        private val builder: NudgeBuilder,
        private val primaryContainer: RelativeLayout,
        private val layout: FrameLayout,
        private val endSize: ContainerDimensions,
        private val imageView: View,
        private val minimiseIcon: ImageView,
        private val fullscreenIcon: ImageView
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val animatorSet = builder.createTransitionAnimator(
                primaryContainer, layout, endSize,
                DisplaySize.MINIMISED, imageView
            )
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    val context = builder.context
                    val layoutParams =
                        primaryContainer.layoutParams as FrameLayout.LayoutParams
                    applyPositionGravity(context.sdkInstance, layoutParams, context.payloadInfo.nudgePosition)
                    // FULLSCREEN is the size being left, so onBeforeStateChange hides the
                    // controller button during the animation.
                    builder.onBeforeStateChange(DisplaySize.FULLSCREEN)
                }

                override fun onAnimationEnd(animation: Animator) {
                    minimiseIcon.visibility = View.GONE
                    fullscreenIcon.visibility = View.VISIBLE
                    animatorSet.removeListener(this)
                    builder.onStateChanged(DisplaySize.MINIMISED)
                    val layoutForImages = imageView.layoutParams as FrameLayout.LayoutParams
                    layoutForImages.gravity = Gravity.CENTER
                    imageView.layoutParams = layoutForImages
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        }
    }

    /**
     * This function will create an animator set that will animate between two sizes of frame and a view.
     * [primaryContainerLayout] and [flContainer] are resized to the size for [displaySize]
     * [displaySize] corresponds to the target [DisplaySize]
     * [mediaView] corresponds to View which is being resized.
     * */
    fun createTransitionAnimator(
        primaryContainerLayout: RelativeLayout,
        flContainer: FrameLayout,
        dimensions: ContainerDimensions,
        displaySize: DisplaySize,
        mediaView: View
    ): AnimatorSet {
        sdkInstance.logger.log(message = { "$tag: Beginning resize animation for state: $displaySize" })

        val nudgeSpec = context.payloadInfo.nudgeSpec
        //layout params
        val layoutParams = primaryContainerLayout.layoutParams

        // Starts from the current layout params. WRAP_CONTENT and MATCH_PARENT are negative constants, so the
        // measured height replaces them and interpolation starts from a real pixel size.
        val startSize =
            ContainerDimensions(
                width = layoutParams.width,
                height = layoutParams.height
            )
        if (primaryContainerLayout.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ||
            primaryContainerLayout.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            startSize.height = InAppUtils.getDimensions(primaryContainerLayout).height
        }
        sdkInstance.logger.log(message = {
            "$tag: createTransitionAnimator() : Dimensions" +
                    " at $displaySize = $startSize"
        })
        val containerSpec = context.containerSpec
        // media size derived from the spec, keeping the aspect ratio of dimensions
        val containerStartAnimatedSize = ViewEngineUtils.fullScreenDimensions(containerSpec, nudgeSpec.style)
        // Height is rederived from the width with the aspect ratio of dimensions. For example,
        // width 600 and dimensions 320x180 give 600 * 180 / 320 = 337 (integer division).
        // dimensions.width must be non-zero.
        containerStartAnimatedSize.height =
            containerStartAnimatedSize.width * dimensions.height / dimensions.width
        sdkInstance.logger.log(message = {
            "$tag: createTransitionAnimator() : Frame layout start animation size:" +
                    "$containerStartAnimatedSize"
        })
        val style = nudgeSpec.style
        // media size derived from the spec dimensions, keeping the aspect ratio of dimensions
        val containerMinimisedAnimatedSize = ViewEngineUtils.styleDimensions(containerSpec.dimensions, style)
        sdkInstance.logger.log(message = {
            "$tag: createTransitionAnimator() : Frame layout minimised animation size:" +
                    "$containerMinimisedAnimatedSize"
        })
        // Uses the same aspect-ratio rule as above: width 300 with dimensions 320x180 gives 300 *
        // 180 / 320 = 168.
        containerMinimisedAnimatedSize.height =
            containerMinimisedAnimatedSize.width * dimensions.height / dimensions.width

        // Unlike the media sizes, the container's end size keeps the height from ViewEngineUtils
        // and is not rederived from dimensions.
        val containerEndAnimatedSize = when (displaySize) {
            DisplaySize.FULLSCREEN -> ViewEngineUtils.fullScreenDimensions(containerSpec, style)
            DisplaySize.MINIMISED -> ViewEngineUtils.styleDimensions(containerSpec.dimensions, style)
        }
        sdkInstance.logger.log(message = {
            "$tag: createTransitionAnimator() : Frame layout end size: $containerEndAnimatedSize"
        })

        // Both animators run from 0 to 1, and their listeners read animatedFraction. The
        // interpolator set on the AnimatorSet below therefore shapes every resize step.
        val viewAnimator =
            ValueAnimator.ofFloat(0F, 1F).apply {
                addUpdateListener(
                    ResizeAnimationListener(
                        this@NudgeBuilder,
                        primaryContainerLayout, flContainer, startSize, containerEndAnimatedSize, displaySize
                    )
                )
            }

        // Animates the media view itself, separately from the container resize above, and in step
        // with it.
        val imageAnimator =
            ValueAnimator.ofFloat(0F, 1F).apply {
                addUpdateListener(
                    ViewAnimationListener(
                        displaySize,
                        this@NudgeBuilder, mediaView, containerMinimisedAnimatedSize,
                        containerStartAnimatedSize
                    )
                )
            }
        sdkInstance.logger.log(message = { "$tag : Animators created." })
        val animatorSet = AnimatorSet()
        // Playing the two animators together keeps the container and the media in step over the
        // same 300 ms.
        animatorSet.playTogether(viewAnimator, imageAnimator)
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = 300
        return animatorSet
    }

    /**
     * this is a utility function. Call this function to resize any view/layout
     * from [from] to [to]. [value] is animated value for corresponding dimension
     * where 0<=[value]<=1
     * */
    fun resizeView(
        view: View,
        from: ContainerDimensions,
        to: ContainerDimensions,
        value: Float
    ) {
        // Interpolates linearly. From 100x50 to 300x150 at value 0.5 the size is 200x100; toInt
        // truncates any fraction.
        val x = (from.width + ((to.width - from.width) * value)).toInt()
        val y = (from.height + ((to.height - from.height) * value)).toInt()
        sdkInstance.logger.log(message = { "$tag resizeView() : will resize view Width: $x height $y" })
        // Sets CENTER gravity on every frame. The view must already carry
        // FrameLayout.LayoutParams, or the cast throws ClassCastException.
        with(view.layoutParams as FrameLayout.LayoutParams) {
            gravity = Gravity.CENTER
            width = x
            height = y
            view.layoutParams = this
        }
    }

    /**
     * This function should be used for all animation related work
     * during transition between [DisplaySize]. Updates can be values, UI or others
     * */
    open fun onStateChanged(displaySize: DisplaySize) {
        // The listener hears both sizes before any controller handling. The button is hidden only
        // on MINIMISED; on FULLSCREEN it keeps the visibility that onBeforeStateChange gave it.
        displaySizeChangeListener?.invoke(displaySize)
        controller?.let {
            // Logs with the controller's builder's context and tag. The cast throws if that
            // builder is not a NudgeBuilder.
            with(it.builder as NudgeBuilder) {
                context.sdkInstance.logger.log(message = { "$tag.setUpController() : states called $displaySize" })
                if (displaySize == DisplaySize.MINIMISED) {
                    it.btn.visibility = View.GONE
                }
            }
        }
    }

    open fun onBeforeStateChange(displaySize: DisplaySize) {
        controller?.let {
            with((it.builder as NudgeBuilder)) {
                context.sdkInstance.logger.log(message = { "$tag.setUpController() : states called for $displaySize" })
                // The argument is the size being left: leaving MINIMISED shows the button, and
                // leaving FULLSCREEN hides it.
                it.btn.visibility = if (displaySize == DisplaySize.MINIMISED) View.VISIBLE else View.GONE
            }
        }

    }

    fun setIconVisibility(isMuted: Boolean, volumeOn: ImageView, volumeOff: ImageView) {
        sdkInstance.logger.log(message = { "$tag.setVolumeIconAndStart() : states called $isMuted" })
        // When muted, volumeOn is visible and volumeOff hidden, and the reverse when not muted.
        // VideoNudgeBuilder passes its silent-mode icon as volumeOn.
        if (isMuted) {
            volumeOn.visibility = View.VISIBLE
            volumeOff.visibility = View.GONE
        } else {
            volumeOn.visibility = View.GONE
            volumeOff.visibility = View.VISIBLE
        }
    }

    fun showController(controllerView: View, autoHide: Boolean) {
        sdkInstance.logger.log(message = { "Showing controller" })
        // Visible controls return early, so repeated calls neither restart the fade nor post
        // another runnable.
        if (controllerView.visibility == View.VISIBLE) return
        val androidContext = context.androidContext
        val inAnimation = AnimationUtils.loadAnimation(androidContext, R.anim.fade_in_animator)
        inAnimation.duration = 300
        // fillAfter keeps the view at the fade-in's end state after the 300 ms have passed.
        inAnimation.fillAfter = true
        controllerView.animation = inAnimation
        controllerView.visibility = View.VISIBLE
        // On a TV, or without autoHide, no runnable is posted and controller keeps its previous
        // value.
        if (autoHide && !DeviceUtils.isTv(androidContext))
            try {
                // The new runnable becomes controller and runs on the view's UI thread 1500 ms
                // later.
                controllerView.postDelayed(
                    ControllerRunnable(controllerView, this).also { controller = it }, 1500
                )
            } catch (e: Throwable) {
                sdkInstance.logger.log(level = 1, throwable = e, message = {
                    "Error while posting controller runnable."
                })
            }
        sdkInstance.logger.log(message = { "$tag showController() : controller shown" })
    }

}
