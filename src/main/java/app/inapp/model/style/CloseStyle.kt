package app.inapp.model.style

import app.inapp.model.Margin
import app.session.CloseBtnGravity

/** The style of an in-app's close button: the corner it sits in ([gravity]) and its [margin] (percent). */
class CloseStyle(
    @JvmField val height: Double,
    @JvmField val width: Double,
    @JvmField val margin: Margin,
    @JvmField val gravity: CloseBtnGravity,
    @JvmField val visible: Boolean
) {
    override fun toString(): String = "CloseStyle(height=$height, width=$width, margin=$margin, gravity=$gravity, visible=$visible)"
}
