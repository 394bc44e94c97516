package com.hw.health.MyHome.CoverFlow;

import android.graphics.Bitmap;

/**
 * One family member card of the home screen's member strip: name, id and photo.
 */
public class PagerItem {
    private String text;
    private String id;
    private Bitmap image;

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
