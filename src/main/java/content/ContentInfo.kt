package content

/** Whether a push is silent or was dismissed by the user; either one skips display. */
data class ContentInfo(val isSilent: Boolean, val isDismissed: Boolean)
