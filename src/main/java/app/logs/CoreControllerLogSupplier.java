/*
 * Returns one of two fixed log texts about a CoreController. Kind 0 gives the user attribute text
 * and any other kind gives the user identification text. In both cases the controller is
 * dereferenced first, so a null controller throws NullPointerException.
 */
package app.logs;

/** Lazy log messages for the core controller; {@code kind} selects which one. */
public final class CoreControllerLogSupplier implements functions.Action {
    public final int kind;
    public final CoreController coreController;

    public CoreControllerLogSupplier(CoreController coreController, int i) {
        this.kind = i;
        this.coreController = coreController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.coreController.getClass();
                return "Core_CoreController setUserAttribute() : ";
            default:
                this.coreController.getClass();
                return "Core_CoreController identifyUser() : ";
        }
    }
}
