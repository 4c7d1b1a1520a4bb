/* Stand-in for BRVAH's MultiItemEntity (library not served by the registries): the members this app calls, written from its callers. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
