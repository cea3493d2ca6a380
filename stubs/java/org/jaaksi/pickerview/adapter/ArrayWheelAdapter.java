// Stand-in for the list adapter of the jaaksi PickerView library (org.jaaksi:pickerview), which no
// Maven registry serves: a wheel's items taken from a list; an index out of range gives null.
package org.jaaksi.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
