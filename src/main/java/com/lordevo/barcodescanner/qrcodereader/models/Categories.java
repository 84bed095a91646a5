package com.lordevo.barcodescanner.qrcodereader.models;

/**
 * One tile of the Generate grid: the category name and its drawable.
 */
public class Categories {
    private String categoryName;
    private int icon;

    public Categories(String categoryName, int icon) {
        this.categoryName = categoryName;
        this.icon = icon;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getIcon() {
        return icon;
    }
}
