package com.welratec.library.materialshowcaseview;

/**
 * The flag separates user dismissals from other removals from the window.
 */
public interface IDetachedListener {
    /**
     * Fired after the showcaseview is detached from the window
     *
     * @param showcaseView     the showcase that was detached
     * @param wasDismissedByUser if the event was the result of a user interaction, ie. dismissed
     */
    void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissedByUser);
}
