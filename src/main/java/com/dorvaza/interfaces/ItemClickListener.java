/*
 * Tap callback with position and a type string; ApiRequestHelper.handleClick forwards to it.
 */
package com.dorvaza.interfaces;

public interface ItemClickListener {
    void onClick(int position, String type);
}
