package app.testinapp

/** Shows a test in-app campaign (owner of its log texts). */
class ShowTestInApp
