// Small stand-in for the PhotoPick picker library (com.rain.crow), written for this app from its callers.
package com.rain.crow.controller;

import com.rain.crow.bean.Photo;

import java.util.ArrayList;

public interface PhotoSelectCallback {
    void selectResult(ArrayList<Photo> photos);
}
