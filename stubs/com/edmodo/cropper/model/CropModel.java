// Stand-in for the cropper library's CropModel (com.edmodo.cropper.model): a crop shape and its icon.
package com.edmodo.cropper.model;

public class CropModel {
    private final int icon;

    public CropModel(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
