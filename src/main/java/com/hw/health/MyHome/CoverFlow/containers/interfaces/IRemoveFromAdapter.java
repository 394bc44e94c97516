package com.hw.health.MyHome.CoverFlow.containers.interfaces;

/**
 * Implemented by an adapter that can drop an item by its position.
 */
public interface IRemoveFromAdapter {
    /**
     * Removes an item from the adapter
     * 
     * @param position
     *            - position to remove from
     */
    void removeItemFromAdapter(int position);
}
