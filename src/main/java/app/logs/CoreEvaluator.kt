package app.logs

/** Checks the core applies to events and ids (owner of its log texts). */
class CoreEvaluator
