/*
 * Gives every screen that extends it a set of shared helpers. These are a check for a connected
 * active network, alert dialogs with only an OK button (with or without the launcher icon), short
 * toasts, and the two picture steps used before an upload: scaling a bitmap, then compressing it
 * to JPEG bytes.
 */
package com.sylavik.apps.smartpolicycamera;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * Common base of the app's screens: connectivity check, alerts, toasts and picture helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Returns false in two cases: when there is no active network (getActiveNetworkInfo gives
     * null), and when one exists but is not connected yet.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void showAlert(String title, String message) {
        // The OK button has a null listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showAlertWithLauncherIcon(String title, String message) {
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scales the bitmap so that its longer side is maxSize pixels, keeping its aspect ratio.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Square images take the else branch, so both sides come out as maxSize. Example: 1000x600
        // with maxSize 500 takes the first branch, giving a height of round(600*500/1000) = 300
        // and a width of 500.
        if (width > height) {
            // The float cast makes the division round instead of truncate: 7*500/1000 is 3.5,
            // which Math.round turns into 4, where integer division would give 3.
            height = Math.round((float) height * maxSize / width);
            width = maxSize;
        } else {
            width = Math.round((float) width * maxSize / height);
            height = maxSize;
        }
        // Images smaller than maxSize are scaled up as well. The final true asks for filtered
        // scaling, which smooths the result.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Compresses the bitmap as a JPEG for upload.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 80 out of 100 trades file size for detail. The stream lives only in memory, so
        // closing it is not needed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }
}
