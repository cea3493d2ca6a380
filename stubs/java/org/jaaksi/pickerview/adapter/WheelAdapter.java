// Stand-in for the item source of the jaaksi PickerView library (org.jaaksi:pickerview), which no Maven
// registry serves: the count of a wheel's items and the item at an index (shown with toString()).
package org.jaaksi.pickerview.adapter;

public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);
}
