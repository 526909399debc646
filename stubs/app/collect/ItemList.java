// Stand-in for an immutable item list of a bundled player library (Media3, not identified more
// closely).
package app.collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList {

    public final List<Object> items;

    private ItemList(List<Object> items) {
        this.items = Collections.unmodifiableList(items);
    }

    public static final class Builder {
        private final ArrayList<Object> items = new ArrayList<>();

        public Builder add(Object item) {
            items.add(item);
            return this;
        }

        public ItemList build() {
            return new ItemList(new ArrayList<>(items));
        }
    }
}
