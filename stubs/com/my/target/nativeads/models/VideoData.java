// Stands in for the myTarget SDK class com.my.target.nativeads.models.VideoData (called members only).
package com.my.target.nativeads.models;

public class VideoData {
    private final int height;

    public VideoData(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
