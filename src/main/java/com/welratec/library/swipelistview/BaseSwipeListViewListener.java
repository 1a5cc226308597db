/*
 * Implements the SwipeListViewListener callbacks with empty bodies, so a subclass overrides only
 * the events it needs.
 */
package com.welratec.library.swipelistview;

/**
 * A SwipeListViewListener that does nothing, to override only the callbacks one needs.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {
    /**
     * SwipeListView reports an opened row with toRight set to false and a closed row with
     * fromRight set to true.
     */
    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onMove(int position, float x) {
    }

    /**
     * SwipeListView passes SWIPE_ACTION_REVEAL as the action, and right is true when the drag
     * started rightward.
     */
    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }

    /**
     * The only callback with a result; it answers -1 for any position.
     */
    @Override
    public int onChangeSwipeMode(int position) {
        return -1;
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onChoiceEnded() {
    }

    @Override
    public void onChoiceChanged(int position, boolean selected) {
    }
}
