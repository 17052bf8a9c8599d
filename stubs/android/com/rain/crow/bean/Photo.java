// Small stand-in for the PhotoPick picker library (com.rain.crow), written for this app from its callers.
package com.rain.crow.bean;

/** A picked file. The picker fills originalPath; it takes no photos and does no cropping or
 *  compression, so the other paths stay null. */
public class Photo {
    private final String originalPath;
    private String cameraImagePath;
    private String compressionPath;
    private String clipImagePath;

    public Photo(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public String getCompressionPath() {
        return compressionPath;
    }

    public String getClipImagePath() {
        return clipImagePath;
    }
}
