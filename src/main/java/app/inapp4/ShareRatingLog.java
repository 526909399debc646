/*
 * Returns one of three fixed action handler messages by id, about sharing text, a missing input
 * widget and rating changes.
 */
package app.inapp4;

import functions.Action;

// ActionHandler
public final class ShareRatingLog implements Action {

    public final int id;
    public final ActionHandler h;

    public ShareRatingLog(ActionHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler shareAction() : Will try to share text";
        case 1: return "InApp_9.3.0_ActionHandler userInputAction() : Did not find widget for id";
        default: return "InApp_9.3.0_ActionHandler ratingChangeAction() : ";
    }}
}
