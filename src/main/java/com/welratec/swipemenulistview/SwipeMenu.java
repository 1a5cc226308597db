package com.welratec.swipemenulistview;

/**
 * The menu of a list row that a SwipeMenuCreator fills.
 */
public class SwipeMenu {
}
