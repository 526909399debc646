/*
 * Callback contract with two hooks, one for an event's start and one for its finish, each given
 * the EventInfo.
 */
package app.callbacks2;

import app.campaign.data.EventInfo;

public interface EventListener {
    void onEventStart(EventInfo info);

    void onEventFinish(EventInfo info);
}
