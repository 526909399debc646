/*
 * Holds one result: a source, a list of request contexts, settings and a label. The constructor
 * stores each argument as given, and the nested Builder offers the same four values as public
 * mutable fields.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResultBundle {

    public static final int NONE = 0;

    public final String label;

    public final ResultSettings settings;

    public final List<RequestContext> items;

    public final ResultSource source;

    static {
        Collections.unmodifiableList(
                new ArrayList<RequestContext>()
        );
    }

    public ResultBundle(ResultSource source,
                 List<RequestContext> items,
                 ResultSettings s,
                 String label) {
        this.source = source;
        // The caller's list is kept by reference, so any later change the caller makes to it shows
        // through items.
        this.items = items;
        this.settings = s;
        this.label = label;
    }

    /**
     * Mutable holder for the properties of a {@link ResultBundle}.
     */
    public static final class Builder {

        public ResultSource source;

        /**
         * Typed as ArrayList rather than List, unlike the items field of the bundle.
         */
        public ArrayList<RequestContext> contexts;

        public ResultSettings s;

        public String label;

    }


}
