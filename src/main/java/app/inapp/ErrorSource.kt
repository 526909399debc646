package app.inapp

/** Something that reports errors of an in-app (e.g. the web client of an HTML in-app); [label] prefixes its log lines. */
interface ErrorSource {
    val label: String
}
