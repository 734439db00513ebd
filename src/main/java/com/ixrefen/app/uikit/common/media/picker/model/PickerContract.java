package com.ixrefen.app.uikit.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * How the album picker hands its chosen photos back in the result Intent.
 */
public class PickerContract {
    public static final String EXTRA_PHOTO_LIST = "photo_list";

    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LIST, photos);
        return intent;
    }

    /** The chosen photos of a picker result; empty when there are none. */
    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent data) {
        List<PhotoInfo> photos = (List<PhotoInfo>) data.getSerializableExtra(EXTRA_PHOTO_LIST);
        return photos == null ? new ArrayList<PhotoInfo>() : photos;
    }
}
