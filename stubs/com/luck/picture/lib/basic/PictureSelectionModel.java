/*
 * Hands back exactly one item per pick through the system camera or picker, rather than the
 * library's own album screen with multi-select.
 */
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Part of the PictureSelector stand-in: forResult starts the system camera (its photo is saved
 * as a JPEG in the cache folder) or the system image picker (its content:// address is passed
 * on), through a fragment without a view that receives the result.
 */
public final class PictureSelectionModel {

    private final FragmentActivity activity;
    private final boolean camera;

    PictureSelectionModel(FragmentActivity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.camera = camera;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PictureSelector").commitNow();
    }

    public static class ResultFragment extends Fragment {
        boolean camera;
        OnResultCallbackListener<LocalMedia> listener;

        private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // re-created without its caller: nothing to hand the result to
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        }

        private void onResult(ActivityResult result) {
            String path = null;
            Intent data = result.getData();
            if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                path = camera ? savePhoto(data) : pickedPath(data.getData());
            }
            if (listener != null) {
                if (path == null) {
                    listener.onCancel();
                } else {
                    ArrayList<LocalMedia> media = new ArrayList<>();
                    media.add(new LocalMedia(path));
                    listener.onResult(media);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private String pickedPath(Uri uri) {
            if (uri == null) return null;
            return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        }

        private String savePhoto(Intent data) {
            // Reads only the small preview bitmap that a camera app returns in the "data" extra
            // when no output file is given, so the saved JPEG is thumbnail size, not the full
            // photo.
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap == null) return null;
            File file = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
