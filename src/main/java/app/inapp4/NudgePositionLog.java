/*
 * Builds a message from a nudge position, a visibility flag and a text, in that order.
 */
package app.inapp4;

import functions.Action;
import app.nudge.NudgePosition;
import helpers.StringAppendHelper;

// InAppModuleManager
public final class NudgePositionLog implements Action {

    public final NudgePosition position;
    public final boolean visible;
    public final String text;

    public NudgePositionLog(NudgePosition position, boolean visible, String text) {
        this.position = position;
        this.visible = visible;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // The builder holds the prefix, the position and the flag separated by colons. The helper
        // receives it together with the text and a closing brace character, and its result is
        // returned.
        return StringAppendHelper.appendToString(new StringBuilder("InApp_9.3.0_InAppModuleManager isNudgePositionVisible(): ").append(position).append(" : ").append(visible).append(" : "), text, '}');
    }
}
