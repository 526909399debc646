/*
 * Holds a timer's duration and expiry as final longs; toString() prints both in constructor order.
 */
package app.widget.template;

public final class TimerProperties {
    public final long duration;
    public final long expiry;

    public TimerProperties(long duration, long expiry) {
        this.duration = duration;
        this.expiry = expiry;
    }

    @Override
    public final String toString() {
        return "TimerProperties(" + "duration=" + this.duration + ", expiry=" + this.expiry + ")";
    }
}
