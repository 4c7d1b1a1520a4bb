/*
 * Adapts a list of CommonModels to a wheel picker that shows strings. The count, the text at an
 * index and the reverse lookup all go through each model's getText.
 */
package com.gartatec.hngh.base;

import com.contrarywind.adapter.WheelAdapter;
import com.gartatec.hngh.model.CommonModel;

import java.util.List;

/**
 * Wheel items from CommonModels: the wheel shows each model's text.
 */
public class ArrayWheelAdapter implements WheelAdapter<String> {

    private final List<CommonModel> items;

    public ArrayWheelAdapter(List<CommonModel> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        // A null list or an out-of-range index gives an empty string instead of throwing.
        if (items == null || index < 0 || index >= items.size()) {
            return "";
        }
        return items.get(index).getText();
    }

    @Override
    public int indexOf(String o) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i).getText();
            // Null matches null; otherwise the first equal text wins, so duplicate texts resolve
            // to the lowest index.
            if (o == null ? text == null : o.equals(text)) {
                return i;
            }
        }
        return -1;
    }
}
