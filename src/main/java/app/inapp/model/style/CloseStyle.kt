package app.inapp.model.style

import app.inapp.model.Margin
import app.inapp.styles.InAppStyle
import app.session.CloseBtnGravity

/** The style of an in-app's close button: the corner it sits in ([gravity]) and its [margin] (percent). */
class CloseStyle(
    height: Double,
    width: Double,
    margin: Margin,
    @JvmField val gravity: CloseBtnGravity,
    visible: Boolean
) : InAppStyle(height, width, margin, visible) {
    override fun toString(): String = "CloseStyle(height=$height, width=$width, margin=$margin, gravity=$gravity, visible=$visible)"
}
