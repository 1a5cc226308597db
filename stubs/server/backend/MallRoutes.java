package backend;

/** The mall area's endpoints. */
final class MallRoutes {

    private MallRoutes() {
    }

    static void register(Router r) {
    }
}
