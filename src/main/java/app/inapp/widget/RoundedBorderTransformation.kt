package app.inapp.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.inapp.view.toColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import app.inapp.model.BorderSpec
import java.security.MessageDigest

/**
 * A Glide [BitmapTransformation] that clips the image to a rounded rectangle and draws
 * a coloured stroke around it.
 *
 * The [style] provides the corner radius and border colour/width, and [scale] multiplies the
 * corner radius and the border width. Without a [style] the radius and width are zero and the
 * stroke is transparent.
 */
class RoundedBorderTransformation(
    val style: BorderSpec?,
    val scale: Float,
) : BitmapTransformation() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // The output is sized from the source bitmap, not from outWidth and outHeight, and is
        // allocated directly.
        val outputBitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)

        // Example: radius 8.0 at scale 2.5 gives a 20-pixel corner.
        val radius = (style?.radius ?: 0.0) * scale
        val borderWidth = (style?.width ?: 0.0) * scale
        val paint = Paint()
        val bounds = Rect(0, 0, toTransform.width, toTransform.height)
        val rect = RectF(bounds)

        paint.isAntiAlias = true
        // This is opaque white (0xFFFFFFFF). The fill serves only as an alpha mask for the next
        // step.
        paint.color = -0x1
        paint.style = Paint.Style.FILL
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        // SRC_IN keeps image pixels only where the mask is opaque, so the corners stay
        // transparent. The mask must be drawn first.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(toTransform, bounds, bounds, paint)

        paint.color = style?.color?.toColorInt() ?: Color.TRANSPARENT
        // The stroke is centred on the rect edge, so half its width falls outside the bitmap and
        // is cut off.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth.toFloat()
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        return outputBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = Unit
}
