/*
 * Small UI helpers: a dialog for choosing gallery or camera that reports the choice through
 * IImagePickerLister, a long toast, and a permission check that asks for camera and storage
 * access. The permission check does not wait for the user, so callers must handle the answer in
 * the activity's permission result callback.
 */
package com.renrator.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renrator.R;
import com.renrator.enums.ImagePickerEnum;
import com.renrator.listeners.IImagePickerLister;

public class UiHelper {
    public  void showImagePickerDialog(Context context, IImagePickerLister iImagePickerLister) {

        // Item indexes follow the order of the imagePicker array: 0 reports gallery and 1 reports
        // camera.
        new MaterialDialog.Builder(context)
                .items(R.array.imagePicker)
                .canceledOnTouchOutside(true)
                .itemsCallback((dialog, view, which, text) -> {
                    if (which == 0)
                        iImagePickerLister.onOptionSelected(ImagePickerEnum.FROM_GALLERY);
                    else if (which == 1)
                        iImagePickerLister.onOptionSelected(ImagePickerEnum.FROM_CAMERA);

                    // Any other index only closes the dialog, without calling the listener.
                    dialog.dismiss();
                }).show();
    }

    public  void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when both permissions are already granted; otherwise it requests the
     * missing ones and returns false at once. The request codes 611, 612 and 613 tell the caller
     * which set was asked for.
     */
    public boolean checkSelfPermissions(Activity activity) {
        // Neither camera nor storage permission granted: request both
        if (activity.checkSelfPermission( Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    611);
            return false;
        }
        // Reached only when at least one permission is granted, so a missing camera here means
        // storage is already granted.
        if (activity.checkSelfPermission( Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    612);
            return false;
        }
        // Reached only with camera granted, so storage is the only one left to request.
        if (activity.checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    613);
            return false;
        }
        return true;
    }
}
