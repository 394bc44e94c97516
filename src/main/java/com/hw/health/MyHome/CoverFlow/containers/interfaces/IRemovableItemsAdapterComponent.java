package com.hw.health.MyHome.CoverFlow.containers.interfaces;

import android.view.View;

/**
 * interface that an adapter should implement if the items can be removed
 */
public interface IRemovableItemsAdapterComponent {
    /**
     * an event that the adapter get on item removal,
     * 
     * @param position
     *            - item position
     * @param removedView
     *            - the view of the item that is now removed
     * @param removedObject
     *            - the object that this view is represent
     * @return false to putback the item into its place otherwise true.
     */
    boolean onItemRemove(int position, View removedView, Object removedObject);
}
