/*
 * Callbacks for a tap or long press on a list row, with its position and item.
 */
package com.pritatra.wood.ui.today.listener;

public interface ItemListener<T> {
    void onItemClickListener(int position, T item);
    void onItemLongClickListener(int position, T item);
}
