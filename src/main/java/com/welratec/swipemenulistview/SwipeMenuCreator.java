/*
 * Single callback that receives a SwipeMenu to fill.
 */
package com.welratec.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
