package com.welratec.library.materialshowcaseview;

/**
 * Display and dismissal callbacks for one MaterialShowcaseView.
 */
public interface IShowcaseListener {
    /**
     * Called after the showcaseview has been displayed on screen
     *
     * @param showcaseView this object
     */
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    /**
     * Fired when the showcaseview is dismissed.
     *
     * @param showcaseView the showcase that was dismissed
     */
    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
