/* Stand-in for the contrarywind WheelView's WheelAdapter (library not served by the registries): the members this app calls, written from its callers. */
package com.contrarywind.adapter;

/** The wheel's items; the wheel shows String.valueOf(getItem(index)). */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
