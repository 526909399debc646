// Stand-in for the consent source of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses).
package measurement

/** Where a consent setting came from, with the character that encodes it. */
enum class ConsentSource(val code: Char) {
    UNSET('0'),
    REMOTE_DEFAULT('1'),
    REMOTE_DELEGATION('2'),
    MANIFEST('3'),
    INITIALIZATION('4'),
    API('5'),
    CHILD_ACCOUNT('6'),
    TCF('7'),
    REMOTE_ENFORCED_DEFAULT('8'),
    FAILSAFE('9')
}
