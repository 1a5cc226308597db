package backend;

/** The start area's endpoints. */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(Router r) {
    }
}
