package com.hw.health.MyHome.CoverFlow.containers.interfaces;

import android.view.View;

/**
 * a class that is a view observer, if it is attached to the view it will get a
 * notification if the view is removed from its parent
 */
public interface IViewObserver {
    /**
     * on view is removed from its parent,
     * 
     * @param view
     *            - the view being removed from its parent
     * @param position
     *            - the view position
     */
    void onViewRemovedFromParent(View view, int position);
}
