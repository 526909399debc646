// Stand-in for the event message of a media stream's in-band event track (an obfuscated, renamed
// form of the served player library's EventMessage: scheme id as key, value, duration in ms, id,
// message bytes as data).
package a1;

public final class Action {

    public final String key;
    public final String value;
    public final long duration;
    public final long id;
    public final byte[] data;

    public Action(String key, String value, long duration, long id, byte[] data) {
        this.key = key;
        this.value = value;
        this.duration = duration;
        this.id = id;
        this.data = data;
    }
}
