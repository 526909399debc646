package app.inapp.exceptions

/** An image or GIF of an in-app could not be downloaded, so the in-app cannot be built. */
class DownloadException(message: String) : Exception(message)
