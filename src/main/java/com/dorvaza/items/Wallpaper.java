/*
 * Immutable wallpaper record whose nine string fields map one to one onto DatabaseHelper's
 * wallpaper columns, with categoryId as cid and categoryName as cname. views and rate stay
 * strings; DatabaseHelper casts them only when it sorts. colors is matched by DatabaseHelper's
 * colour filter, which looks for a whole id between commas.
 */
package com.dorvaza.items;

public class Wallpaper {

    private String id, image, categoryId, categoryName, type, colors, views, rate, tags;

    /**
     * type is the orientation (Portrait, Landscape or Square); colors the comma-separated colour
     * ids.
     */
    public Wallpaper(String id, String image, String categoryId, String categoryName, String type,
                     String colors, String views, String rate, String tags) {
        this.id = id;
        this.image = image;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.type = type;
        this.colors = colors;
        this.views = views;
        this.rate = rate;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getType() {
        return type;
    }

    public String getColors() {
        return colors;
    }

    public String getViews() {
        return views;
    }

    public String getRate() {
        return rate;
    }

    public String getTags() {
        return tags;
    }
}
