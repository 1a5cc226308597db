package backend;

/** The person area's endpoints. */
final class PersonRoutes {

    private PersonRoutes() {
    }

    static void register(Router r) {
    }
}
