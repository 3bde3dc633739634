/*
 * Shows one image full screen, with no title bar or status bar, in a zoomable PhotoView. The
 * caller must pass the image location as the "strImage" extra. That value is parsed as a Uri and
 * loaded by Glide, and the close button acts like the back key.
 */
package com.sylavik.apps.smartpolicycamera;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

public class FullScreenImageView extends Activity {
    PhotoView imgFull;
    Button btnExit;
    Boolean blnVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_imageview);

        imgFull = findViewById(R.id.img_full_image);

        btnExit = findViewById(R.id.button_close_preview);

        final String strImage = getIntent().getExtras().getString(
                "strImage");

        Glide.with(this)
                .load(Uri.parse(strImage))
                .into(imgFull);

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
