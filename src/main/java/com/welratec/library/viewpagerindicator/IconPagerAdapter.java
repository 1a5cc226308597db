package com.welratec.library.viewpagerindicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    /**
     * Return the number of pages in the adapter.
     */
    int getCount();
}
