package backend;

/** The service area's endpoints. */
final class ServiceRoutes {

    private ServiceRoutes() {
    }

    static void register(Router r) {
    }
}
