package common

/** A value made fresh by its supplier on each request; it carries no state of its own. */
class LazyEntry
