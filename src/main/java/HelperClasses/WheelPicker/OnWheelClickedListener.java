package HelperClasses.WheelPicker;

/**
 * Wheel item clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked.
 */
public interface OnWheelClickedListener
{
    void onItemClicked(WheelView wheel, int itemIndex);
    boolean onItemSwipLeft(WheelView wheel, int itemIndex);
    boolean onItemSwipRight(WheelView wheel, int itemIndex);
    void onActionClicked(WheelView wheel, int itemIndex);
    void onDeleteClicked(WheelView wheel, int itemIndex);
    void onItemUnderClicked(WheelView wheel, int itemIndex);
    void onItemAboveClicked(WheelView wheel, int itemIndex);
    void onItemSelected(WheelView wheel, int itemIndex);
}
