/*
 * Holds a text label and an int preview resource id, both set in the constructor and readable or
 * replaceable through getters and setters; nothing is checked, so a null text is stored as given.
 */
package com.briravex.models;

public class AlignItem {

    String alignText;
    int alignPreviewResId;

    public AlignItem(String alignText, int alignPreviewResId) {
        this.alignText = alignText;
        this.alignPreviewResId = alignPreviewResId;
    }

    public int getAlignPreviewResId() {
        return alignPreviewResId;
    }

    public void setAlignPreviewResId(int alignPreviewResId) {
        this.alignPreviewResId = alignPreviewResId;
    }

    public String getAlignText() {
        return alignText;
    }

    public void setAlignText(String alignText) {
        this.alignText = alignText;
    }
}
