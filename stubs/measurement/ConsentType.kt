// Stand-in for the consent type of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses).
package measurement

/** The kinds of consent, in the order the consent string writes them. */
enum class ConsentType(val key: String) {
    AD_STORAGE("ad_storage"),
    ANALYTICS_STORAGE("analytics_storage"),
    AD_USER_DATA("ad_user_data"),
    AD_PERSONALIZATION("ad_personalization")
}
