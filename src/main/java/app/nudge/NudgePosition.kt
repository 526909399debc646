package app.nudge

/**
 * Where a nudge (non-intrusive in-app) sits on the screen. [ANY] stands for every position; [NONE]
 * for a campaign that names no position.
 */
enum class NudgePosition {
    NONE,
    TOP,
    BOTTOM,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    ANY
}
