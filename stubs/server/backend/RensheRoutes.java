package backend;

/** The renshe area's endpoints. */
final class RensheRoutes {

    private RensheRoutes() {
    }

    static void register(Router r) {
    }
}
