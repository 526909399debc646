package cardsui

/** Marks the optional cards-UI module's entry class, which the core loads by name. */
interface CardUIHandler
