package backend;

/** The core area's endpoints. */
final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(Router r) {
    }
}
