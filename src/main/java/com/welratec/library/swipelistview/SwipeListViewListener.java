/*
 * Callbacks for row swipes opening, closing and moving, front and back view clicks, dismissals,
 * first and last items and choice mode; onChangeSwipeMode returns a swipe mode for one position.
 */
package com.welratec.library.swipelistview;

/**
 * Classes that want to be notified about swipes can use this listener.
 */
public interface SwipeListViewListener {

    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);

    //判断是否是第一个列表
    void onFirstListItem();

    //判断是否是最后一个列表，如果是，则放开同级监听
    void onLastListItem();

    //改变滑动模式
    int onChangeSwipeMode(int position);

    void onChoiceStarted();

    void onChoiceEnded();

    void onChoiceChanged(int position, boolean selected);

}
