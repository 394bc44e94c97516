/*
 * Holds a single RecyclerView. Outside this package, the package-private constructor can only be
 * reached through createHelper.
 */
package com.hw.health.HomeScreens;

import android.support.v7.widget.RecyclerView;

/**
 * Position helper bound to one RecyclerView.
 */
public class RecyclerViewPositionHelper {

    final RecyclerView recyclerView;

    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }
}
