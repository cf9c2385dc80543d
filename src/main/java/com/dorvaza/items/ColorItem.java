package com.dorvaza.items;

public class ColorItem {

    private String id, name, code;

    public ColorItem(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The colour as "#RRGGBB". */
    public String getCode() {
        return code;
    }
}
