/*
 * Callbacks of a category fetch: a start signal, then its status fields and categories.
 */
package com.dorvaza.interfaces;

import com.dorvaza.items.Category;

import java.util.ArrayList;

public interface LoadCallback {
    void onStart();

    void onEnd(String success, String authorized, String message, ArrayList<Category> categoriesList);
}
