/*
 * Receives a count for a list type; the fragments here use types 1, 2 and 3.
 */
package com.pritatra.wood.ui.today.listener;

public interface ValueListener{
    void setValue(int type, int count);
}
