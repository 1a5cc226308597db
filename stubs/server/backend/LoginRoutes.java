package backend;

/** The login area's endpoints. */
final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(Router r) {
    }
}
