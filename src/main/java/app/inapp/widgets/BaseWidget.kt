package app.inapp.widgets

import app.inapp.model.RenderContext

/** Base of the builders of in-app widget views: what they build against ([renderContext]: context, instance, payload, sizes). */
internal abstract class BaseWidget(@JvmField val renderContext: RenderContext)
