package app.component;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public final class ComponentProcessor {

    /**
     * Rebuilds every named component of the registrar with a factory wrapper made from its name.
     */
    public final List<Component<?>> processComponents(ComponentRegistrar registrar) {

        final List<Component<?>> registered = new ArrayList<>();

        // The registrar's order is kept. Components whose name is null are added unchanged.
        for (Component<?> component : registrar.getComponents()) {
            String name = component.getName();
            if (name != null) {

                // The wrapper captures the original component, which is replaced by the rebuilt
                // one below.
                A1.a_2 factory =
                        new A1.a_2(
                                name, component
                        );

                // The rebuilt component keeps every property of the original but the factory.
                component = ((Component) component).withFactory(factory);
            }
            registered.add(component);
        }
        return registered;
    }
}
