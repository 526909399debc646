/*
 * Picks one of two fixed action handler prefixes: id 0 yields the rating change text, and any
 * other value yields the notification settings text.
 */
package app.inapp4;

import functions.Action;

// ActionHandler
public final class RatingActionLog implements Action {

    public final int id;
    public final ActionHandler h;

    public RatingActionLog(ActionHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler ratingChangeAction() : ";
        default: return "InApp_9.3.0_ActionHandler navigateToNotificationSettingsAction() : ";
    }}
}
