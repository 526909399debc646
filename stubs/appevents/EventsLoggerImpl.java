// Stand-in for the app-events logger implementation of the Facebook SDK (served, but
// Kotlin-internal there): its flush behaviour, read from the public logger.
package appevents;

import com.facebook.appevents.AppEventsLogger;

public final class EventsLoggerImpl {

    public static final class Companion {
        private Companion() {
        }

        /** Whether events are flushed automatically or only on request. */
        public static AppEventsLogger.FlushBehavior getFlushBehavior() {
            return AppEventsLogger.Companion.getFlushBehavior();
        }
    }
}
