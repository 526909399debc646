/*
 * Builds the Android view tree for an in-app message from its container model. buildNativeView
 * creates the outer RelativeLayout, wraps the primary child container in a ScrollView, positions
 * the close button, then sizes and places the whole view by template type. createContainerLayout
 * turns containers into LinearLayouts and hands widgets to WidgetViewFactory, while
 * setBackgroundForContainer paints a color, border, image or GIF behind a layout. buildNativeView
 * must run before createContainerLayout, because it sets inAppView and containerId, which
 * createContainerLayout reads. nudgeContext is shared: init creates it for NON_INTRUSIVE payloads,
 * a resizeable nudge with background media replaces it, and the nudge placement step reads it.
 */
package app.inapp.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import app.logger.Logger2 as Logger
import app.model.ContainerDimensions
import app.model.SdkInstance
import app.inapp.exceptions.DownloadException
import app.inapp.exceptions.UnsupportedPositionException
import android.graphics.BitmapFactory
import app.inapp.media.ImageNudgeBuilder
import app.inapp.media.InAppContext
import app.inapp.media.NudgeBuilder
import app.inapp.media.ShowOnClickListener
import app.inapp.style.ImageStyle
import java.io.File
import app.inapp.model.ContainerSpec
import app.inappmodel.InAppContainer
import app.inapp.model.InAppWidgetModel
import app.inapp.model.PayloadInfo
import app.inapp.model.RenderContext
import app.nudge.NudgePosition
import app.inapp.model.style.CloseStyle
import app.inapp.model.style.ContainerStyle
import app.inapp.payload.getPrimaryContainerStyle
import app.inapp.widget.WidgetViewFactory
import app.inapp3.InAppFileManager
import app.session.CloseBtnGravity
import app.session.ContainerLayout
import app.session.DisplaySize
import app.session.InAppPosition
import app.session.NodeType
import app.session.Orientation
import app.session.WidgetType
import app.support.GlideUtils
import app.support.ImageUtils
import kotlin.math.max

/**
 * Renders one payload into native views; each instance keeps per-build state (inAppView,
 * containerId, nudgeContext), so it is meant to build one in-app view.
 */
internal class NativeViewEngine(
    context: Context, 
    private val sdkInstance: SdkInstance,
    private val payload: PayloadInfo,
    private val containerSpec: ContainerSpec
) : 
    BaseInAppView(context, payload, containerSpec) {
    /**
     * Root view of the in-app, assigned at the start of buildNativeView; reading it earlier, as
     * createContainerLayout and addNudgeFrame do, throws UninitializedPropertyAccessException.
     */
    private lateinit var inAppView : RelativeLayout
    /**
     * Space the outer container's own style takes up, computed against zero parent dimensions in
     * buildNativeView and reused for the child layout and background sizing.
     */
    private lateinit var primaryContainerExcludeDimen: ContainerDimensions
    private var baseView: View? = null
    @JvmField
    val tag: String = "InApp_9.3.0_NativeViewEngine"

    /**
     * Same string as tag, exposed as a separate field.
     */
    @JvmField
    val logTag: String = tag
    /**
     * Pixels per dp; every dp value from the styles is multiplied by it, e.g. a border width of
     * 1.5 at density 2 becomes 3 px.
     */
    private val density: Float =
        context.resources.displayMetrics.density
    // id of the primary child container
    private var containerId : Int = -1
    /**
     * Either the plain InAppContext made in init or, after setBackgroundForContainer handles
     * resizeable-nudge media, an ImageNudgeBuilder; null for other template types.
     */
    private var nudgeContext: InAppContext? = null

    /**
     * Builds every widget view, including the close button, from the shared render context created
     * in init.
     */
    private val widgetBuilder: WidgetViewFactory

    init {
        // One render context carries context, SDK instance, payload, density and spec to the
        // widget factory and to any nudge builder created later.
        val renderContext = RenderContext(
            context = context,
            sdkInstance = sdkInstance,
            payload = payload,
            density = density,
            containerSpec = containerSpec
        )
        // nudgeContext holds the render context of a NON_INTRUSIVE payload, for placing the nudge;
        // where a resizeable nudge's image or GIF is built, its ImageNudgeBuilder takes its place.
        if (payload.templateType == "NON_INTRUSIVE") {
            nudgeContext = InAppContext(renderContext)
        }
        widgetBuilder = WidgetViewFactory(renderContext)
    }

    /**
     * Builds a LinearLayout for one container and recurses into child containers, so the view tree
     * mirrors the model tree. Each child is sized against the dimensions left after this
     * container's own style is excluded. The primary child (id equal to containerId) gets
     * RelativeLayout params and skips its own margin, padding and background here, because
     * buildNativeView applies them to the scroll view and its wrapper instead.
     */
    fun createContainerLayout(container: InAppContainer, parentView: RelativeLayout, parentDimen : ContainerDimensions): LinearLayout {
        sdkInstance.logger.log(message = { "$tag createContainerLayout() : " })
        val layout = LinearLayout(context)
        layout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Only ROW and COLUMN change the orientation; LinearLayout otherwise stays at its default.
        when(container.orientation) {
            ContainerLayout.ROW -> layout.orientation = LinearLayout.HORIZONTAL
            ContainerLayout.COLUMN -> layout.orientation = LinearLayout.VERTICAL
        }

        container.children.forEach {
            val content = it.content
            when(it.type) {
                NodeType.WIDGET ->{
                    content as InAppWidgetModel
                    // Invisible widgets are skipped entirely rather than added as gone views, so
                    // they take no space and receive no focus.
                    if(!content.component.style.visible){
                        sdkInstance.logger.log(message = { "$tag Widget style is disabled, hence ignoring it : $content " })
                    }else{
                        // Both widgets and child containers get the space left inside this
                        // container after its style is excluded from parentDimen.
                        val containerDimen = ViewEngineUtils.excludedDimensions(container, parentDimen, density)
                        // inAppView is passed as the base view, so this call needs buildNativeView
                        // to have assigned it first.
                        val view = widgetBuilder.createView(content, container.orientation, parentView, containerDimen, inAppView, ::updateStartFocusView)
                        layout.addView(view)
                    }
                }
                NodeType.CONTAINER -> {
                    content as InAppContainer
                    if(!content.style.visible){
                        sdkInstance.logger.log(message = { "$tag: container style is disabled, hence ignoring it : $content " })
                    }else{
                        val containerDimen = ViewEngineUtils.excludedDimensions(container, parentDimen, density)
                        val view = createContainerLayout(content, parentView, containerDimen)
                        layout.addView(view)
                    }
                }
                // The trigger-path node kinds never occur in an in-app container.
                else -> {}
            }
        }
        sdkInstance.logger.log(message = { "$tag container: $container" })

        // True only for the primary child chosen in buildNativeView; that layout is placed in a
        // RelativeLayout wrapper, not in another LinearLayout.
        val parentContainer = containerId == container.id

        // Size taken from the style and the screen spec; its width is kept, and its height may
        // grow to fit the content below.
        val containerDimen = ViewEngineUtils.styleDimensions(containerSpec.dimension, container.style)
        sdkInstance.logger.log(message = { "$tag createContainerLayout() : $containerDimen" })
        // Measuring with UNSPECIFIED lets the layout report the size its children want, with no
        // limit from a parent.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val containerDimension = ContainerDimensions(
            layout.measuredWidth,
            layout.measuredHeight
        )
        sdkInstance.logger.log(message = { "$tag createContainerLayout() container dimen: $containerDimension" })
        // if the container dimension is dynamic then we have to calculate based on the content.
        containerDimen.height = max(containerDimen.height, containerDimension.height)
        val containerStyle = getPrimaryContainerStyle(payload)

        // FULL_SCREEN container is specially required
        if (containerStyle.displaySize == DisplaySize.FULLSCREEN) {
            // MATCH_PARENT overrides the height worked out above, so a fullscreen primary style
            // makes every container fill its parent's height.
            containerDimen.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // if parent is relative layout then reflect layout params accordingly
        layout.layoutParams = if (parentContainer) RelativeLayout.LayoutParams(
            containerDimen.width,
            containerDimen.height
        ) else LinearLayout.LayoutParams(containerDimen.width, containerDimen.height)


        val style = container.style as ContainerStyle

        // Skipped for the primary child; its margins, padding and background are applied in
        // buildNativeView.
        if(containerId != container.id){
            // Safe only in this branch, because non-primary containers were given
            // LinearLayout.LayoutParams just above.
            val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
            val margin = style.margin
            layoutParams.leftMargin = ViewEngineUtils.percentOf(containerSpec.dimension.width, margin.left)
            layoutParams.rightMargin = ViewEngineUtils.percentOf(containerSpec.dimension.width, margin.right)
            layoutParams.topMargin = ViewEngineUtils.percentOf(containerSpec.dimension.height, margin.top)
            layoutParams.bottomMargin = ViewEngineUtils.percentOf(containerSpec.dimension.height, margin.bottom)
            layout.layoutParams = layoutParams
            // COLUMN maps to vertical gravity rules and any other orientation to horizontal ones,
            // with style.alignment choosing the side.
            layoutParams.applyGravity(if (container.orientation == ContainerLayout.COLUMN) Orientation.VERTICAL else Orientation.HORIZONTAL, style.alignment)
            var paddingDimen = ViewEngineUtils.paddingPixels(style.padding, containerSpec.dimension)
            // Apply sequentially padding + border width + background
            val cloneBorder = style.border
            val background = style.background
            val backgroundColor = background?.color
            // The border only widens the padding when a background is also set; e.g. border width
            // 2 at density 3 with a background adds 6 px on every side.
            val borderWidth = if(background != null && cloneBorder != null) (cloneBorder.width * density).toInt() else 0
            layout.setPadding(paddingDimen.left + borderWidth, paddingDimen.top + borderWidth, paddingDimen.right + borderWidth, paddingDimen.bottom + borderWidth)
            // Plain color fill first; if a border follows, the gradient below replaces this
            // background and carries both the fill and the stroke.
            if (backgroundColor != null) {
                layout.setBackgroundColor(backgroundColor.toColorInt())
            }
            // Then the border stroke
            if (cloneBorder != null) {
                val gradientDrawable = GradientDrawable()
                cloneBorder.applyBorder(gradientDrawable, density)
                if (backgroundColor != null) {
                    gradientDrawable.setColor(backgroundColor.toColorInt())
                }
                layout.applyClippedBackground(gradientDrawable)
            }
        }
        // toGravity may give null, in which case the layout falls back to centering its children
        // horizontally.
        val gravity = style.viewAlignment.let { parentAlignment ->
            val alignment = parentAlignment.toGravity()
            Logger.print(message = { "Parent gravity: $parentAlignment, $alignment" })
            alignment
        }
        layout.gravity = gravity ?: Gravity.CENTER_HORIZONTAL
        // view ids are offset from the model ids
        layout.id = container.id + 20000
        return layout
    }

    /**
     * Builds the full in-app view from the outer container, which must hold a container child (the
     * content) and a close-button widget child. The content is wrapped in a ScrollView positioned
     * by payload.alignment, and the close button is placed relative to that scroll view. The root
     * is then sized, given margins by template type (or nudge position) and padded. Finally, the
     * background, outline clipping and back-key handling are applied.
     */
    fun buildNativeView(container: InAppContainer): RelativeLayout {
        sdkInstance.logger.log(message = { "$tag buildNativeView() : " })
        // Must be assigned before createContainerLayout runs, because widget creation receives
        // this view as its base.
        inAppView = RelativeLayout(context)
        inAppView.isScreenReaderFocusable = true
        // The root is reachable by screen readers but lets its children take focus first.
        inAppView.descendantFocusability = RelativeLayout.FOCUS_AFTER_DESCENDANTS

        val containerBase = container.style as ContainerStyle
        // Initially the dimensions for container will be unknown. So for now we will send dummy dimensions.
        val containerUnknownDimen = ContainerDimensions(0, 0)
        primaryContainerExcludeDimen = ViewEngineUtils.excludedDimensions(container, containerUnknownDimen, density)
        // Same 20000 offset as the container layouts.
        inAppView.id = container.id + 20000

        // Only the first container child is rendered as content; a missing one throws
        // IllegalStateException.
        val childNode = checkNotNull(container.children.firstOrNull { it.type == NodeType.CONTAINER }) {
            "Unexpected Widget type"
        }
        val childContainerModel =  childNode.content as InAppContainer
        // Lets content taller than the screen scroll vertically; horizontal scrolling is turned
        // off below.
        val scrollView = ScrollView(context)
        val scrollViewLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        val childContainerStyle = childContainerModel.style
        // set margin for child container
        scrollViewLayoutParams.leftMargin = ViewEngineUtils.percentOf(containerSpec.dimension.width, childContainerStyle.margin.left)
        scrollViewLayoutParams.rightMargin = ViewEngineUtils.percentOf(containerSpec.dimension.width, childContainerStyle.margin.right)
        scrollViewLayoutParams.topMargin = ViewEngineUtils.percentOf(containerSpec.dimension.height, childContainerStyle.margin.top)
        scrollViewLayoutParams.bottomMargin = ViewEngineUtils.percentOf(containerSpec.dimension.height, childContainerStyle.margin.bottom)
        scrollView.layoutParams = scrollViewLayoutParams
        scrollView.isVerticalScrollBarEnabled = true
        scrollView.isHorizontalScrollBarEnabled = false
        // A generated id is needed because the POP_UP close button rules refer to the scroll view
        // by id.
        scrollView.id = View.generateViewId()
        val scrollChildLayout = RelativeLayout(context)

        // Set before the recursive build so createContainerLayout recognises this child as the
        // primary one.
        containerId = childContainerModel.id
        val childContainerLayout = createContainerLayout(childContainerModel, inAppView, ViewEngineUtils.excludedDimensions(childContainerModel, ContainerDimensions(primaryContainerExcludeDimen.width, primaryContainerExcludeDimen.height), density))
        val childLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val childLayoutStyle =  childContainerModel.style as ContainerStyle
        scrollChildLayout.layoutParams = childLayoutParams

        // Apply padding to the main container
        val paddingDimen = ViewEngineUtils.paddingPixels(childLayoutStyle.padding, containerSpec.dimension)
        scrollChildLayout.setPadding(paddingDimen.left, paddingDimen.top, paddingDimen.right,
            paddingDimen.bottom)

        val containerDimen = ViewEngineUtils.styleDimensions(containerSpec.dimension, childContainerStyle)
        childContainerLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width =  childContainerLayout.measuredWidth
        val height =  childContainerLayout.measuredHeight
        // Width comes from the style, height from the measured content, so the background is sized
        // to what is actually rendered.
        val containerSize = ContainerDimensions(containerDimen.width, height)
        sdkInstance.logger.log(message = { "$tag Scroll child layout size: $containerSize" })
        // Called before the child layout is added; any background image goes in at index 0, and
        // the child added next draws above it.
        setBackgroundForContainer(
            layout = scrollChildLayout,
            containerStyle = childLayoutStyle,
            containerSize = containerSize,
            isOuterMostContainer = false,
            containerExcludeDimen = primaryContainerExcludeDimen
        )
        scrollChildLayout.addView(childContainerLayout)
        val alignment = payload.alignment
        sdkInstance.logger.log(message = { "Scroll view alignment: $alignment" })
        val parentLayoutParams = scrollView.layoutParams as RelativeLayout.LayoutParams
        // Only these five positions add rules; any other value leaves the scroll view at the
        // RelativeLayout default, the top-left corner.
        when(alignment) {
            InAppPosition.CENTER -> {
                parentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                parentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            InAppPosition.TOP_LEFT -> {
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            InAppPosition.TOP_RIGHT -> {
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            InAppPosition.BOTTOM_LEFT -> {
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            InAppPosition.BOTTOM_RIGHT -> {
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
        scrollView.layoutParams = parentLayoutParams

        sdkInstance.logger.log(message = { "$tag buildNativeView() : scroll view aligned" })
        scrollView.addView(scrollChildLayout)
        inAppView.addView(scrollView)

        // Only the first widget child is used, and the check below requires it to be the close
        // button.
        val closeBtnNode = container.children.firstOrNull { it.type == NodeType.WIDGET } ?: throw IllegalStateException("Unexpected Widget type")

        val closeBtnWidget =  closeBtnNode.content as InAppWidgetModel
        check(closeBtnWidget.widgetType == WidgetType.CLOSE_BUTTON){
            "Unexpected Widget type. Expected widget type is close button."
        }
        val modifiedDimen = ViewEngineUtils.styleDimensions(containerSpec.dimension, containerBase)
        sdkInstance.logger.log(message = { "$tag buildNativeView() : container dimen: $modifiedDimen" })

        // Measured before the close button is added, so only the scroll view content counts toward
        // the height.
        inAppView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val dimen = ContainerDimensions(
            inAppView.measuredWidth,
            inAppView.measuredHeight
        )
        sdkInstance.logger.log(message = { "$tag buildNativeView() : measured dimen: $dimen" })
        // E.g. style height 300 and measured 520 keep 520; this dimension later sizes the root and
        // its background.
        modifiedDimen.height = max(modifiedDimen.height, dimen.height)

        if (closeBtnWidget.component.style.visible) {
            // Zero container dimensions are passed because the button is positioned by layout
            // rules rather than sized to a container.
            val view =
                widgetBuilder.createView(
                    model = closeBtnWidget,
                    layout = container.orientation,
                    base = inAppView,
                    containerDimensions = ContainerDimensions(0, 0),
                    baseView = inAppView,
                    updateStartFocusViewMethodRef = ::updateStartFocusView
                )
            val closeStyle = closeBtnWidget.component.style as CloseStyle
            sdkInstance.logger.log(message = { "$tag buildNativeView() : positioning close button" })

            // modify params
            val params = view.layoutParams as RelativeLayout.LayoutParams
            val gravity = closeStyle.gravity
            val paddingModifier = closeStyle.margin
            when (gravity) {
                CloseBtnGravity.LEFT -> {
                    // In POP_UP the button is aligned to the scroll view's top-left corner and
                    // pulled outward by 3 * 8 * density px; at density 2 that is 48 px less left
                    // margin.
                    if(payload.templateType == "POP_UP"){
                        params.addRule(RelativeLayout.ALIGN_TOP, scrollView.id)
                        params.addRule(RelativeLayout.ALIGN_LEFT, scrollView.id)
                        params.leftMargin = (ViewEngineUtils.percentOf(
                            containerSpec.dimension.width,
                            paddingModifier.left
                        ) - 3 * 8 * density + params.leftMargin).toInt()
                    }else{
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }
                }
                CloseBtnGravity.RIGHT -> {
                    // Mirror of the LEFT case: the right margin shrinks by the same 3 * 8 *
                    // density px, so the button moves past the scroll view's right edge.
                    if(payload.templateType == "POP_UP"){
                        params.rightMargin = (ViewEngineUtils.percentOf(
                            containerSpec.dimension.width,
                            paddingModifier.right
                        ) - 3 * 8 * density + params.rightMargin).toInt()
                        params.addRule(RelativeLayout.ALIGN_TOP, scrollView.id)
                        params.addRule(RelativeLayout.ALIGN_RIGHT, scrollView.id)
                    }else{
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                }
            }

            // The top margin shrinks by the same amount, so in POP_UP the button sits over the
            // corner of the content's top edge.
            if(payload.templateType == "POP_UP"){
                params.topMargin -= (3 * 8 * density).toInt()
            }

            view.layoutParams = params
            sdkInstance.logger.log(message = { "$tag buildNativeView() : close button positioned" })
            inAppView.addView(view)
        }
        sdkInstance.logger.log(message = { "$tag buildNativeView() : applying margins" })

        val parentContainerStyle = container.style as ContainerStyle
        val type = payload.templateType

        val boundingBox = ViewEngineUtils.marginPixels(containerSpec.dimension, container.style.margin)
        // Only POP_UP and FULL_SCREEN templates push the top margin below the status bar; e.g. a
        // top margin of 20 px and a status bar of 63 px give 83 px.
        val marginAdjust = if (type == "POP_UP" || type == "FULL_SCREEN") {
            boundingBox.copy(
                top = boundingBox.top + containerSpec.statusBarHeight
            )
        } else boundingBox
        // NON_INTRUSIVE (nudge) templates get FrameLayout params and position-based margins; every
        // other template gets RelativeLayout params below.
        if(type == "NON_INTRUSIVE"){
            val nudgeBuilder = nudgeContext
            // nudgeContext is null only if init did not create it, in which case the nudge gets no
            // layout params here.
            if (nudgeBuilder != null) {
                // size and place the nudge inside its frame
                val renderContext = nudgeBuilder.renderContext
                val nudgeSdkInstance = renderContext.sdkInstance
                nudgeSdkInstance.logger.log(message = { "buildNudge() : " })
                val displaySize = parentContainerStyle.displaySize
                val nudgeContainerSpec = renderContext.containerSpec
                // Fullscreen nudges take their width and height from fullScreenDimensions; these
                // overwrite modifiedDimen, which later sizes the background.
                val nudgeParams = if (displaySize == DisplaySize.FULLSCREEN) {
                    val fullScreenDimen = ViewEngineUtils.fullScreenDimensions(nudgeContainerSpec, parentContainerStyle)
                    nudgeSdkInstance.logger.log(message = { "buildNudge() : fullscreen dimen: $fullScreenDimen" })
                    modifiedDimen.width = fullScreenDimen.width
                    modifiedDimen.height = fullScreenDimen.height
                    FrameLayout.LayoutParams(modifiedDimen.width, ViewGroup.LayoutParams.MATCH_PARENT)
                } else {
                    FrameLayout.LayoutParams(modifiedDimen.width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                val nudgePayload = renderContext.payload
                val position = nudgePayload.position
                val parentMargin = ViewEngineUtils.marginPixels(nudgeContainerSpec.dimension, parentContainerStyle.margin)
                nudgeSdkInstance.logger.log(message = { "buildNudge() : position: $position" })
                nudgeSdkInstance.logger.log(message = { "buildNudge() : adjusting margins" })
                val statusBarHeight = nudgeContainerSpec.statusBarHeight
                // TOP adds the status bar height to the top margin, bottom positions add the
                // navigation bar height to the bottom margin, and any other position throws
                // UnsupportedPositionException.
                val nudgeMargin = when (position) {
                    NudgePosition.TOP -> parentMargin.copy(top = parentMargin.top + statusBarHeight)
                    NudgePosition.BOTTOM, NudgePosition.BOTTOM_LEFT, NudgePosition.BOTTOM_RIGHT ->
                        parentMargin.copy(bottom = parentMargin.bottom + nudgeContainerSpec.navigationBarHeight)
                    else -> throw UnsupportedPositionException("Unsupported InApp position: $position")
                }
                applyPositionGravity(nudgeSdkInstance, nudgeParams, nudgePayload.position)
                // FULLSCREEN and MINIMISED add the status bar height again on top of nudgeMargin;
                // e.g. a TOP nudge with a 10 px margin and a 60 px status bar ends with a 130 px
                // top margin.
                when (displaySize) {
                    DisplaySize.FULLSCREEN -> {
                        nudgeParams.gravity = nudgeParams.gravity or Gravity.TOP
                        nudgeParams.setMargins(nudgeMargin.left, nudgeMargin.top + statusBarHeight, nudgeMargin.right, nudgeMargin.bottom)
                    }
                    DisplaySize.MINIMISED -> {
                        nudgeParams.setMargins(nudgeMargin.left, nudgeMargin.top + statusBarHeight, nudgeMargin.right, nudgeMargin.bottom)
                    }
                    else -> {
                        nudgeParams.setMargins(nudgeMargin.left, nudgeMargin.top, nudgeMargin.right, nudgeMargin.bottom)
                    }
                }
                inAppView.layoutParams = nudgeParams
                nudgeSdkInstance.logger.log(message = { "buildNudge() : completed" })
            }
        } else{
            // Non-nudge templates keep the computed width but always fill the parent's height.
            val containerParams = RelativeLayout.LayoutParams(
                modifiedDimen.width,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            containerParams.setMargins(
                marginAdjust.left,
                marginAdjust.top,
                marginAdjust.right,
                marginAdjust.bottom
            )
            inAppView.layoutParams = containerParams
        }

        // calculating padding
        val parentContainerExcludeDimen = ViewEngineUtils.paddingPixels(container.style.padding, containerSpec.dimension)
        inAppView.setPadding(
            parentContainerExcludeDimen.left,
            parentContainerExcludeDimen.top,
            parentContainerExcludeDimen.right,
            parentContainerExcludeDimen.bottom
        )
        sdkInstance.logger.log(message = { "$tag buildNativeView() : setting background" })

        // Passing true for isOuterMostContainer makes a non-nudge background image use the full
        // container height instead of subtracting the excluded height.
        setBackgroundForContainer(
            layout = inAppView,
            containerStyle = parentContainerStyle,
            containerSize = modifiedDimen,
            isOuterMostContainer = true,
            containerExcludeDimen = primaryContainerExcludeDimen
        )
        // clip the layout to its outline
        inAppView.clipToOutline = true

        // The back key dismisses the in-app.
        inAppView.setOnKeyListener(BackKeyDismissListener(sdkInstance, payload, context, inAppView))
        sdkInstance.logger.log(message = { "$tag end: $inAppView" })
        return inAppView
    }


    /**
     * Adds to [layout] the frame of a resizeable nudge's image or GIF ([imageView], from [mediaFile]):
     * its [builder]'s expand and minimise controls sit over the media and show, for a while, when
     * the frame is clicked. The media, added to the frame, is resized from its own size as the nudge
     * (the primary container) expands or minimises.
     */
    private fun addNudgeFrame(builder: ImageNudgeBuilder, layout: RelativeLayout, imageView: ImageView, mediaFile: File?): FrameLayout {
        // The frame holds the controls overlay and, once setBackgroundForContainer adds it, the
        // media itself.
        val frame = FrameLayout(context)
        val controls = FrameLayout(context)
        // The controls stay hidden until the frame is clicked, when ShowOnClickListener shows
        // them.
        controls.visibility = View.GONE
        frame.addView(controls, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Inserted at index 0 so the frame sits beneath every other child of the layout.
        layout.addView(frame, 0, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // With inJustDecodeBounds only the image's dimensions are read, so no bitmap is allocated
        // just to learn its size.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(mediaFile?.absolutePath, bounds)
        val mediaSize = ContainerDimensions(bounds.outWidth, bounds.outHeight)
        // The !! cannot fail from the shown caller, because it only builds a frame when the
        // primary display size is non-null.
        builder.setupControls(inAppView, frame, mediaSize, getPrimaryContainerStyle(payload).displaySize!!, controls, imageView)
        frame.setOnClickListener(ShowOnClickListener(builder, controls))
        return frame
    }

    /**
     * Adds the background described by containerStyle to layout: an image or GIF view when content
     * is present, otherwise a color and border drawable. A resizeable nudge (primary display size
     * set) gets full-size media inside a frame with controls; other layouts get an image view
     * sized from containerSize minus the excluded dimensions. Finally, the border width is added
     * to the padding. It throws IllegalStateException without Glide and DownloadException when
     * media cannot be fetched.
     */
    @Throws(DownloadException::class)
    fun setBackgroundForContainer(
        layout: RelativeLayout,
        containerStyle: ContainerStyle,
        containerSize: ContainerDimensions,
        isOuterMostContainer: Boolean,
        containerExcludeDimen: ContainerDimensions
    ) {
        sdkInstance.logger.log(message = { "$tag Set container background config" })
        // With no background config nothing changes, not even the border padding.
        val backgroundConfig = containerStyle.background ?: return
        val imageBase64 = backgroundConfig.content
        val backgroundColor = backgroundConfig.color
        val inappCornerRadius = containerStyle.border

        imageBase64?.let { base64 ->
            sdkInstance.logger.log(message = { "$tag Setting background image" })
            if(GlideUtils.isGlideAvailable().not()){
                throw IllegalStateException("Library support not found: Image and gif require Glide library.")
            }
            val imageView = ImageView(context)
            // A resizeable nudge's image is added to the frame that holds its controls.
            var mediaFrame: FrameLayout? = null
            // the view is for nudge
            val isResizeableNudge = getPrimaryContainerStyle(payload).displaySize != null
            val params = if (isResizeableNudge) {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val mediaFile = InAppFileManager(context, sdkInstance).let {
                    if (ImageUtils.isGif(base64)) it.downloadGif(base64, payload.campaignId) else it.downloadImageFile(base64, payload.campaignId)
                }
                // Replaces the context made in init, so the later nudge placement in
                // buildNativeView reads its render context from this builder.
                nudgeContext = ImageNudgeBuilder(widgetBuilder.renderContext, imageView, mediaFile, ImageStyle(100.0, 100.0, inappCornerRadius))
                // Local copy so the type check below can smart-cast it.
                val nudgeContext = nudgeContext
                if(nudgeContext is NudgeBuilder){
                    val nudgeSdkInstance = nudgeContext.renderContext.sdkInstance
                    nudgeSdkInstance.logger.log(message = { "Gif Nudge builder : setting gif view" })
                    // A nudge that starts minimised hides its media, and the listener shows or
                    // hides it as the display size changes.
                    if (containerStyle.displaySize == DisplaySize.MINIMISED) {
                        imageView.visibility = View.GONE
                    }
                    nudgeContext.displaySizeChangeListener = { displaySize ->
                        imageView.visibility = if (displaySize == DisplaySize.MINIMISED) View.GONE else View.VISIBLE
                    }
                    mediaFrame = addNudgeFrame(nudgeContext as ImageNudgeBuilder, layout, imageView, mediaFile)
                    nudgeSdkInstance.logger.log(message = { "Gif Nudge builder : gif view set" })
                }else{
                    // Logged at level 1 when the builder is not a NudgeBuilder; the image is then
                    // added to the layout directly.
                    sdkInstance.logger.log(
                        1,
                        message = { "$tag Gif Nudge builder: not nudge : $payload" })
                }
                params
            } else {
                // E.g. a container 1000 x 600 with 40 x 30 excluded gives a 960 x 570 image, or
                // 960 x 600 for the outermost container.
                val height =
                    if (!isOuterMostContainer) containerSize.height - containerExcludeDimen.height else containerSize.height
                val width = containerSize.width - containerExcludeDimen.width
                RelativeLayout.LayoutParams(width, height)
            }
            imageView.layoutParams = params
            // FIT_XY stretches the media to the view's bounds without keeping its aspect ratio.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val isGif = ImageUtils.isGif(base64)
            val campaignId = payload.campaignId
            if(isGif){
                val fileManager = InAppFileManager(context, sdkInstance)
                val file = fileManager.downloadGif(base64, campaignId)
                // A missing or absent GIF file aborts the whole build with DownloadException.
                if (file == null || !file.exists()) {
                    throw DownloadException("Gif Download failure")
                }
                GlideUtils.loadImage(
                    density,
                    inappCornerRadius,
                    context,
                    imageView,
                    sdkInstance,
                    file,
                    true
                )
            }else{
                // image url loaded from here
                val fileManager = InAppFileManager(context, sdkInstance)
                val bitmap = fileManager.downloadImage(context, base64, campaignId) ?: throw DownloadException("Image Download failure")
                // The bitmap is scaled to containerSize by scaleBitmap before Glide loads it with
                // the border's corner radius.
                val adjusted = scaleBitmap(bitmap, containerSize)
                GlideUtils.loadImage(
                    density,
                    inappCornerRadius,
                    context,
                    imageView,
                    sdkInstance,
                    adjusted,
                    false
                )
            }
            (mediaFrame ?: layout).addView(imageView, 0)
        } ?: run {
            // If no image → apply solid color background
            val drawable = GradientDrawable()
            backgroundColor?.let {
                drawable.setColor(it.toColorInt())
            }
            // The border stroke and radius go on the same drawable as the fill, so one background
            // carries both.
            inappCornerRadius?.let { it.applyBorder(drawable, density) }

            layout.applyClippedBackground(drawable)
        }

        // Final padding adjustment for the border width
        val padding = inappCornerRadius?.let { (it.width * density).toInt() } ?: 0
        if (padding != 0) {
            layout.setPadding(
                layout.paddingLeft + padding,
                layout.paddingTop + padding,
                layout.paddingRight + padding,
                layout.paddingBottom + padding
            )
        }
    }


}
