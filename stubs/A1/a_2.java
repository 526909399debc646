// Stand-in for the app's shrunk copy of the Firebase component monitor's factory wrapper (its
// obfuscated name has no served counterpart): it creates a component with the component's own
// factory inside a trace section named after the component.
package A1;

import android.os.Trace;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** Wraps the factory of one named component in a trace section. */
public final class a_2 implements ComponentFactory<Object> {

    private final String name;
    private final Component<?> component;

    public a_2(String name, Component<?> component) {
        this.name = name;
        this.component = component;
    }

    @Override
    public Object create(ComponentContainer container) {
        Trace.beginSection(name);
        try {
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
