package com.luck.picture.lib.basic;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: takes a photo
 * with the system camera or picks one with the system picker, and hands it back as LocalMedia.
 */
public final class PictureSelector {

    private final FragmentActivity activity;

    private PictureSelector(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(FragmentActivity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(activity, true);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, false);
    }
}
