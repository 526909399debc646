/*
 * Turns a JSON array into a read-only set of its non-blank strings, and logs the error and returns
 * an empty set if reading the array throws.
 */
package app.support;

import app.logger.Logger2.Companion;
import app.logger.Logger2;
import app.logs.StartupValueSupplier;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.collections.builders.SetBuilder;
import kotlin.text.StringsKt;

import org.json.JSONArray;

final public class JsonUtils {

    /**
     * Collects the non-blank strings of the array; returns an empty set on any error.
     */
    public static Set<String> toStringSet(JSONArray array) {
        Set<String> result;
        try {
            final SetBuilder<String> set = new SetBuilder<>();
            // A null array skips the loop and yields an empty set rather than an error.
            if (array != null) {
                final int length = array.length();
                for (int i = 0; i < length; i++) {
                    final String item = array.getString(i);
                    // Whitespace-only entries are dropped, and repeated strings collapse into one
                    // element of the set.
                    if (item != null && !StringsKt.isBlank(item)) {
                        set.add(item);
                    }
                }
            }
            result = SetsKt.build(set);
        } catch (final Throwable e) {
            final Companion companion = Logger2.Companion;
            Logger2.Companion.log(1, e, null, new StartupValueSupplier(9), 4);
            result = SetsKt.emptySet();
        }
        return result;
    }
}
