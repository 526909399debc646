// Stand-in for the FlutterFire analytics plug-in (a Flutter plug-in over Firebase Analytics, which
// no registry serves): default event parameters set from Dart.
package app.bridge2;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

public class AnalyticsBridge {

    public final Analytics analytics = new Analytics();

    /** The analytics service; the stand-in keeps the default parameters it is given. */
    public static class Analytics {
        public Bundle defaultEventParameters;

        public void setDefaultEventParameters(Bundle parameters) {
            defaultEventParameters = parameters;
        }
    }

    /** The map as a Bundle: strings, numbers, booleans and lists of maps; null stays null. */
    public static Bundle toBundle(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putLong(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof Iterable) {
                ArrayList<Bundle> list = new ArrayList<>();
                for (Object item : (Iterable<?>) value) {
                    if (item instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Bundle child = toBundle((Map<String, Object>) item);
                        list.add(child);
                    } else {
                        throw new IllegalArgumentException("Unsupported value type: " + item.getClass().getCanonicalName() + " in list at key " + key);
                    }
                }
                bundle.putParcelableArrayList(key, list);
            } else if (value instanceof Map) {
                @SuppressWarnings("unchecked")
                Bundle child = toBundle((Map<String, Object>) value);
                bundle.putParcelable(key, child);
            } else {
                throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getCanonicalName());
            }
        }
        return bundle;
    }
}
