/* Stand-in for the contrarywind WheelView's OnItemSelectedListener (library not served by the registries): the members this app calls, written from its callers. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
