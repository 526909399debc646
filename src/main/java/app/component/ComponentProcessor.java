package app.component;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ComponentProcessor {

    /**
     * Rebuilds every named component of the registrar with a factory wrapper made from its name.
     */
    public final List<A5.a_2<?>> processComponents(ComponentRegistrar registrar) {

        final List<A5.a_2<?>> registered = new ArrayList<>();

        // The registrar's order is kept. Components whose name is null are added unchanged.
        for (A5.a_2<?> component : registrar.getComponents()) {
            String name = component.a;
            if (name != null) {

                // The wrapper captures the original component, which is replaced by the rebuilt
                // one below.
                A1.a_2 factory =
                        new A1.a_2(
                                name, component
                        );

                int type = component.e;

                Set allowedLookups = component.g;
                Set provides = component.b;
                Set dependencies = component.c;
                int kind = component.d;

                // The constructor's argument order differs from the order the fields are read
                // above, so keep the arguments positioned exactly as listed.
                component = new A5.a_2<>(
                        name,
                        provides,
                        dependencies,
                        kind,
                        type,
                        factory,
                        allowedLookups
                );
            }
            registered.add(component);
        }
        return registered;
    }
}
