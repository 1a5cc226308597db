package backend;

/** The pay area's endpoints. */
final class PayRoutes {

    private PayRoutes() {
    }

    static void register(Router r) {
    }
}
