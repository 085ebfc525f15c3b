package com.melvitix.common.viewpageindicator;

/**
 * Implemented by pager adapters that supply one icon resource id per page index.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
