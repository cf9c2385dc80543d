/*
 * Tap callback with only the position; SearchActivity forwards it to handleClick with type "".
 */
package com.dorvaza.interfaces;

public interface OnCategoryItemClickListener {
    void onClick(int position);
}
