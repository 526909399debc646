package app.inapp.payload

import app.inapp.model.PayloadInfo
import app.inapp.model.style.ContainerStyle

/** The style of the outermost container of a native in-app. */
fun getPrimaryContainerStyle(payload: PayloadInfo): ContainerStyle = payload.primaryContainer.style
