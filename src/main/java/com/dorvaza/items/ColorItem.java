/*
 * Immutable colour record; its id is what Wallpaper's colors list and DatabaseHelper's colour
 * filter refer to.
 */
package com.dorvaza.items;

public class ColorItem {

    private String id, code;

    public ColorItem(String id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    /** The colour as "#RRGGBB". */
    public String getCode() {
        return code;
    }
}
