package io.rong.imkit;

/**
 * Stand-in for Rong IM (not served by any registry): the app never connects to the IM service,
 * so there is no session and logout has nothing to end.
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void logout() {
    }
}
