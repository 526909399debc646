/*
 * Returns one of three fixed log messages for the user attribute handler on invoke(), picked by
 * kind. Kind 0 is for filtering null array values, kind 1 for processing the unique id, and any
 * other kind for caching the unique id attribute and copying it to shared preferences.
 */
package app.user.logging;

import functions.Action;

public final class UserAttributeUniqueIdLogger implements Action {
    public final int kind;
    public final UserAttributeHandler handler;

    public UserAttributeUniqueIdLogger(UserAttributeHandler userAttributeHandler, int kind) {
        this.kind = kind;
        this.handler = userAttributeHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserAttributeHandler trackUserAttribute() : Filtering null values in Array if exists";
            }
            case 1: {
                this.handler.getClass();
                return "Core_UserAttributeHandler processUserUniqueId(): Processing User Unique Id";
            }
            default: {
                this.handler.getClass();
                return "Core_UserAttributeHandler cacheAttribute(): Attribute to cache is USER_ATTRIBUTE_UNIQUE_ID will copy it to shared preference as well";
            }
        }
    }
}
