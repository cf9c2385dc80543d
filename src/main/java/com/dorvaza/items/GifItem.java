/*
 * Immutable GIF record. Every field is kept as a string, views and rate included, exactly as
 * DatabaseHelper's gifs table stores and returns them. The image name is what
 * ApiRequestHelper.getImageUrl appends.
 */
package com.dorvaza.items;

public class GifItem {

    private String id, image, views, rate, tags;

    public GifItem(String id, String image, String views, String rate, String tags) {
        this.id = id;
        this.image = image;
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
