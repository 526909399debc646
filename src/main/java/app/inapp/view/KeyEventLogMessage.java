/*
 * Builds one of two log texts chosen by type: a key-event line for an HTML in-app engine, or a
 * line with a device manufacturer, a version number and a map. The constructor takes type third,
 * after target and value.
 */
package app.inapp.view;

import android.view.KeyEvent;

import functions.Action;

import java.util.Map;

public final class KeyEventLogMessage implements Action {
    public final int type;
    public final Object target;
    public final int value;
    public final Object extra;

    public KeyEventLogMessage(Object target, int value, int type, Object extra) {
        this.type = type;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        // Type 0 needs target to be the engine and extra a KeyEvent, so value 4 with action 0
        // gives tag handleBackPress() : onKey() : 4 0. Any other type needs a String and a Map.
        switch (this.type) {
            case 0:
                return ((HtmlInAppViewEngine)this.target).tag + " handleBackPress() " +
                        ": onKey() : " + this.value + " " + ((KeyEvent)this.extra).getAction();

            default:
                return "PushBase_9.2.2_Utils isOEMBlackListedForGif() : deviceManufacturer=" + (String)this.target + ", deviceVersion=" + this.value + ", blackListedOEMS: " + (Map)this.extra;
        }
    }
}
