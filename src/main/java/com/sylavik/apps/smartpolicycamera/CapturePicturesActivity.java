/*
 * Lets the user photograph up to six pictures for a quote, risk note or claim named by the intent
 * extras, preview them, and upload them in one request. Each of the six slots has a thumbnail, a
 * capture button, a request code, a content URI, a captured flag and a Base64 string. A tap passes
 * the storage-permission check, openCameraIntent makes a MediaStore entry and hands its URI to the
 * camera, and onActivityResult reads the photo back from that URI, encodes a resized copy and
 * shows the thumbnail. cameraClickedPosition carries the tapped slot to the permission callback,
 * so the right camera opens once permission is granted. Submit joins the six strings with commas
 * and sends them, with the reference, source and two USRM values, through SubmitImages on a
 * background thread.
 */
package com.sylavik.apps.smartpolicycamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sylavik.apps.smartpolicycamera.DatabaseObjects.USRM;
import com.sylavik.apps.smartpolicycamera.Services.CommonConfigs;
import com.sylavik.apps.smartpolicycamera.Services.UploadPictures;
import com.orm.query.Select;

/**
 * Calls showToast, showAlert, isNetworkAvailable, getResizedBitmap and getBytesFromBitmap without
 * defining them, so they come from the BaseActivity hierarchy.
 */
public class CapturePicturesActivity extends BaseActivity {

    /**
     * Thumbnail views for slots one to six; a tap opens the full-screen viewer once that slot has
     * a picture, and otherwise starts a capture.
     */
    ImageView imgOne,imgTwo,imgThree,imgFour,imgFive,imgSix;
    /**
     * Capture buttons for the same six slots; a tap always starts a new capture for its slot, even
     * when a picture already exists there.
     */
    Button btnImgOne,btnImgTwo,btnImgThree,btnImgFour,btnImgFive,btnImgSix;
    Button btnSubmit;
    /**
     * Shared with SubmitImages: created in onPreExecute and dismissed in onPostExecute, so it is
     * null until the first upload starts.
     */
    ProgressDialog progress;

    /**
     * Distinct request codes, one per slot; openCameraIntent sends them with the camera intent and
     * onActivityResult uses them to pick which slot's URI, string and thumbnail to update.
     */
    private static final int CAMERA_REQUEST1 = 1888;
    private static final int CAMERA_REQUEST2 = 1889;
    private static final int CAMERA_REQUEST3 = 1890;
    private static final int CAMERA_REQUEST4 = 1891;
    private static final int CAMERA_REQUEST5 = 1892;
    private static final int CAMERA_REQUEST6 = 1893;

    /**
     * Slot (1 to 6) of the last capture tap, kept so onRequestPermissionsResult can open the
     * camera for that slot after a grant; the starting 0 matches no slot.
     */
    Integer cameraClickedPosition = 0;

    /**
     * Set true only after a photo has been read, encoded and loaded into its thumbnail; decides
     * whether a thumbnail tap views or captures.
     */
    Boolean picCaptured1 = false;
    Boolean picCaptured2 = false;
    Boolean picCaptured3 = false;
    Boolean picCaptured4 = false;
    Boolean picCaptured5 = false;
    Boolean picCaptured6 = false;

    /**
     * Content URIs made by openCameraIntent for the camera to write into; saved and restored
     * across recreation because onActivityResult needs them to find the photo.
     */
    Uri mPhotoUri1,mPhotoUri2,mPhotoUri3,mPhotoUri4,mPhotoUri5,mPhotoUri6;

    /**
     * Base64 of each resized photo, empty until captured; submit joins all six with commas, so an
     * empty slot becomes an empty field.
     */
    String imgBase64String1 = "", imgBase64String2 = "", imgBase64String3 = "", imgBase64String4 = "", imgBase64String5 = "", imgBase64String6 = "";

    /**
     * Reference number and source type from the launching intent; source QUOTE, RISK or CLAIM
     * picks the title, and both values go to the upload.
     */
    String strRefNb = "";
    String strSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_pictures);
        SetupView();

        // The camera app may outlive this screen: take back the URIs it writes to.
        if (savedInstanceState != null) {
            // The array holds six entries in slot order, as written by onSaveInstanceState; an
            // entry is null for any slot whose camera was never opened.
            Parcelable[] uris = savedInstanceState.getParcelableArray("mPhotoUris");
            mPhotoUri1 = (Uri) uris[0]; mPhotoUri2 = (Uri) uris[1]; mPhotoUri3 = (Uri) uris[2];
            mPhotoUri4 = (Uri) uris[3]; mPhotoUri5 = (Uri) uris[4]; mPhotoUri6 = (Uri) uris[5];
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strRefNb = extras.getString("strRefNb");
            strSource = extras.getString("strSource");
        }
        // Html.fromHtml renders the small tag so the title shows at reduced size; any other source
        // value keeps the default title.
        if(strSource.equals("QUOTE")){
            getSupportActionBar().setTitle(Html.fromHtml("<small>Attach Pictures (On Quote # " + strRefNb + ")</small>"));
        }else if(strSource.equals("RISK")){
            getSupportActionBar().setTitle(Html.fromHtml("<small>Attach Pictures (On Risk Note # " + strRefNb + ")</small>"));
        }else if(strSource.equals("CLAIM")){
            getSupportActionBar().setTitle(Html.fromHtml("<small>Attach Pictures (On Claim # " + strRefNb + ")</small>"));
        }

        // Runs last, after SetupView has bound the views; the listeners read strRefNb and
        // strSource only when tapped.
        clickEvents();
    }

    /**
     * Attaches listeners to six capture buttons, six thumbnails and submit. Every capture path
     * sets cameraClickedPosition before the permission check, because a failed check returns false
     * and the camera is then opened later from onRequestPermissionsResult.
     */
    public void clickEvents() {

        btnImgOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Recorded before the check so the permission callback knows which slot to open.
                cameraClickedPosition = 1;
                if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                {
                    openCameraIntent(CAMERA_REQUEST1);
                }
            }
        });
        btnImgTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 2;
                if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                {
                    openCameraIntent(CAMERA_REQUEST2);
                }
            }
        });
        btnImgThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 3;
                if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                {
                    openCameraIntent(CAMERA_REQUEST3);
                }
            }
        });
        btnImgFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 4;
                if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                {
                    openCameraIntent(CAMERA_REQUEST4);
                }
            }
        });
        btnImgFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 5;
                if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                {
                    openCameraIntent(CAMERA_REQUEST5);
                }
            }
        });
        btnImgSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 6;
                if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                {
                    openCameraIntent(CAMERA_REQUEST6);
                }
            }
        });

        imgOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 1;

                // After a capture the thumbnail acts as a viewer, passing the slot URI as a string
                // under strImage; before one, the tap behaves like btnImgOne.
                if(picCaptured1) {
                    Intent i = new Intent(CapturePicturesActivity.this, FullScreenImageView.class);
                    i.putExtra("strImage", mPhotoUri1.toString());
                    startActivity(i);
                }else{
                    if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                    {
                        openCameraIntent(CAMERA_REQUEST1);
                    }
                }
            }
        });
        imgTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 2;

                if(picCaptured2) {
                    Intent i = new Intent(CapturePicturesActivity.this, FullScreenImageView.class);
                    i.putExtra("strImage", mPhotoUri2.toString());
                    startActivity(i);
                }else{
                    if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                    {
                        openCameraIntent(CAMERA_REQUEST2);
                    }
                }
            }
        });
        imgThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 3;

                if(picCaptured3) {
                    Intent i = new Intent(CapturePicturesActivity.this, FullScreenImageView.class);
                    i.putExtra("strImage", mPhotoUri3.toString());
                    startActivity(i);
                }else{
                    if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                    {
                        openCameraIntent(CAMERA_REQUEST3);
                    }
                }
            }
        });
        imgFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 4;

                if(picCaptured4) {
                    Intent i = new Intent(CapturePicturesActivity.this, FullScreenImageView.class);
                    i.putExtra("strImage", mPhotoUri4.toString());
                    startActivity(i);
                }else{
                    if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                    {
                        openCameraIntent(CAMERA_REQUEST4);
                    }
                }
            }
        });
        imgFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 5;

                if(picCaptured5) {
                    Intent i = new Intent(CapturePicturesActivity.this, FullScreenImageView.class);
                    i.putExtra("strImage", mPhotoUri5.toString());
                    startActivity(i);
                }else{
                    if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                    {
                        openCameraIntent(CAMERA_REQUEST5);
                    }
                }
            }
        });
        imgSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraClickedPosition = 6;

                if(picCaptured6) {
                    Intent i = new Intent(CapturePicturesActivity.this, FullScreenImageView.class);
                    i.putExtra("strImage", mPhotoUri6.toString());
                    startActivity(i);
                }else{
                    if(checkPermissionREAD_EXTERNAL_STORAGE(CapturePicturesActivity.this))
                    {
                        openCameraIntent(CAMERA_REQUEST6);
                    }
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked before confirmation, so without a connection no dialog
                // appears and nothing is built or sent.
                if (isNetworkAvailable()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CapturePicturesActivity.this);
                    // Not cancelable, so the dialog closes only through Yes or No.
                    builder.setTitle(getString(R.string.common_confirmation))
                            .setMessage(getString(R.string.common_confirmation_submit_msg))
                            .setCancelable(false)
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Always six fields and five commas in slot order;
                                            // NO_WRAP Base64 contains no commas or line breaks, so
                                            // commas split the fields unambiguously. Example: only
                                            // slot 2 captured with string X gives ",X,,,,".
                                            String strImages = imgBase64String1 + "," + imgBase64String2 + "," + imgBase64String3 + "," + imgBase64String4 + "," + imgBase64String5 + "," + imgBase64String6;
                                            // Both values come from the first USRM row the ORM
                                            // returns, queried once for each value on the UI
                                            // thread.
                                            String strBrokerId = Select.from(USRM.class).first().USRM_COMP_ID;
                                            String strUserCd = Select.from(USRM.class).first().USRM_USER_CD;
                                            // Argument order must match the pdata indexes in
                                            // doInBackground: reference, broker id, source,
                                            // images, user code.
                                            new SubmitImages().execute(strRefNb, strBrokerId, strSource, strImages, strUserCd);
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }).create()

                            .show();
                } else {
                    showAlert(getString(R.string.common_no_conn_title), getString(R.string.common_no_conn_msg));
                }
            }
        });
    }

    /**
     * Opens the viewer for any URI with the same strImage extra that the thumbnail handlers build
     * inline.
     */
    public void openFullscreenActivity(Uri uriImage){
        Intent i = new Intent(CapturePicturesActivity.this, FullScreenImageView.class);
        i.putExtra("strImage",uriImage.toString());
        startActivity(i);
    }

    /**
     * Each branch inserts an empty row into external MediaStore images to get a content URI, keeps
     * it in the slot's field, and passes it as EXTRA_OUTPUT so the camera writes the full picture
     * there instead of returning a small bitmap in the result intent. The URI is stored before the
     * camera starts because onActivityResult reads the photo through it; a code matching none of
     * the six does nothing.
     */
    public void openCameraIntent(int cameraRequest) {
        if(cameraRequest == CAMERA_REQUEST1){
            mPhotoUri1 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri1);
            startActivityForResult(intent, cameraRequest);
        }else if(cameraRequest == CAMERA_REQUEST2){
            mPhotoUri2 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri2);
            startActivityForResult(intent, cameraRequest);
        }else if(cameraRequest == CAMERA_REQUEST3){
            mPhotoUri3 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri3);
            startActivityForResult(intent, cameraRequest);
        }else if(cameraRequest == CAMERA_REQUEST4){
            mPhotoUri4 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri4);
            startActivityForResult(intent, cameraRequest);
        }else if(cameraRequest == CAMERA_REQUEST5){
            mPhotoUri5 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri5);
            startActivityForResult(intent, cameraRequest);
        }else if(cameraRequest == CAMERA_REQUEST6){
            mPhotoUri6 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri6);
            startActivityForResult(intent, cameraRequest);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The six URIs are saved in slot order under mPhotoUris, the key and order that onCreate
        // reads back.
        outState.putParcelableArray("mPhotoUris", new Uri[] {mPhotoUri1, mPhotoUri2, mPhotoUri3, mPhotoUri4, mPhotoUri5, mPhotoUri6});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One try covers all slots: any failure logs, shows the error toast and leaves that slot's
        // flag as it was, since the flag is set last.
        try {
            // Cancelled or failed captures return a code other than RESULT_OK and change nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CAMERA_REQUEST1) {

                    //Pick picture from camera
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri1);
                    // The full decoded bitmap goes through getResizedBitmap with 500 before
                    // getBytesFromBitmap, so the upload uses the resized copy while the thumbnail
                    // loads the full image from the URI.
                    Bitmap resizedBmp = getResizedBitmap(bitmap, 500);
                    // NO_WRAP keeps the encoded string on one line, so no newline characters enter
                    // the comma-joined payload.
                    imgBase64String1 = Base64.encodeToString(getBytesFromBitmap(resizedBmp), Base64.NO_WRAP);

                    //Set captured picture to image view
                    Glide.with(CapturePicturesActivity.this).load(mPhotoUri1).into(imgOne);
                    // Reached only after reading and encoding succeeded; an exception above skips
                    // it and the slot still counts as empty.
                    picCaptured1 = true;
                    // CENTER_CROP makes the photo fill the thumbnail, cropping whatever overflows.
                    imgOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (requestCode == CAMERA_REQUEST2) {

                    //Pick picture from camera
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri2);
                    Bitmap resizedBmp = getResizedBitmap(bitmap, 500);
                    imgBase64String2 = Base64.encodeToString(getBytesFromBitmap(resizedBmp), Base64.NO_WRAP);

                    //Set captured picture to image view
                    Glide.with(CapturePicturesActivity.this).load(mPhotoUri2).into(imgTwo);
                    picCaptured2 = true;
                    imgTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (requestCode == CAMERA_REQUEST3) {

                    //Pick picture from camera
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri3);
                    Bitmap resizedBmp = getResizedBitmap(bitmap, 500);
                    imgBase64String3 = Base64.encodeToString(getBytesFromBitmap(resizedBmp), Base64.NO_WRAP);

                    //Set captured picture to image view
                    Glide.with(CapturePicturesActivity.this).load(mPhotoUri3).into(imgThree);
                    picCaptured3 = true;
                    imgThree.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (requestCode == CAMERA_REQUEST4) {

                    //Pick picture from camera
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri4);
                    Bitmap resizedBmp = getResizedBitmap(bitmap, 500);
                    imgBase64String4 = Base64.encodeToString(getBytesFromBitmap(resizedBmp), Base64.NO_WRAP);

                    //Set captured picture to image view
                    Glide.with(CapturePicturesActivity.this).load(mPhotoUri4).into(imgFour);
                    picCaptured4 = true;
                    imgFour.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (requestCode == CAMERA_REQUEST5) {

                    //Pick picture from camera
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri5);
                    Bitmap resizedBmp = getResizedBitmap(bitmap, 500);
                    imgBase64String5 = Base64.encodeToString(getBytesFromBitmap(resizedBmp), Base64.NO_WRAP);

                    //Set captured picture to image view
                    Glide.with(CapturePicturesActivity.this).load(mPhotoUri5).into(imgFive);
                    picCaptured5 = true;
                    imgFive.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (requestCode == CAMERA_REQUEST6) {

                    //Pick picture from camera
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri6);
                    Bitmap resizedBmp = getResizedBitmap(bitmap, 500);
                    imgBase64String6 = Base64.encodeToString(getBytesFromBitmap(resizedBmp), Base64.NO_WRAP);

                    //Set captured picture to image view
                    Glide.with(CapturePicturesActivity.this).load(mPhotoUri6).into(imgSix);
                    picCaptured6 = true;
                    imgSix.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            showToast(getString(R.string.common_error_occurred));
        }
    }

    /**
     * Runs the upload off the main thread; onPreExecute and onPostExecute run on the UI thread
     * before and after doInBackground.
     */
    private class SubmitImages extends AsyncTask<String, Void, String> {
        /**
         * Created anew in each doInBackground run.
         */
        public UploadPictures getData;

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog with an empty title, shown until onPostExecute dismisses it.
            progress = ProgressDialog.show(CapturePicturesActivity.this, "", "Please wait!", true);
        }

        @Override
        protected String doInBackground(String... pdata) {
            getData = new UploadPictures();
            String strResult = "";
            try {
                // pdata follows the execute call order; the returned string, including any failure
                // form from UploadPictures.Call, is passed on unchanged.
                strResult = getData.Call(pdata[0], pdata[1], pdata[2], pdata[3], pdata[4]);
                Log.d(CommonConfigs.strTag, "result is " + strResult);
            } catch (Exception ex) {
                // Marked as a failure in the same form that UploadPictures.Call uses.
                Log.d(CommonConfigs.strTag, "exception occured is : " + ex.toString());
                // Example: a thrown java.io.IOException becomes "9999java.io.IOException: "
                // followed by its message.
                strResult = "9999" + ex.toString();
            }
            return strResult;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(CommonConfigs.strTag, "result on post exec is " + result);
            progress.dismiss();
            progress.hide();
            // "9999", alone or followed by the exception text of a failed call, is a failure.
            // Every other result shows the success message and leaves the screen.
            if (result.startsWith("9999")) {
                showToast(getString(R.string.common_error_occurred));
            } else {
                try {
                    showToast(getString(R.string.capture_picture_success_alert_msg));
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // MainActivity in the task, this one included, so the user lands back there
                    // instead of on a new copy stacked on top.
                    Intent i = new Intent(CapturePicturesActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (Exception ex) {
                    // Failures here are only logged; the success toast has already been shown.
                    Log.d(CommonConfigs.strTag, "CapturePicturesActivity.java:SubmitImages:onPostExecute:Exception occurred: " + ex);
                }
            }
        }
    }

    /**
     * Binds the fields from activity_capture_pictures; must run after setContentView and before
     * clickEvents, or the lookups return null and the listener calls fail.
     */
    public void SetupView(){
        imgOne = findViewById(R.id.img_capture_1);
        imgTwo = findViewById(R.id.img_capture_2);
        imgThree = findViewById(R.id.img_capture_3);
        imgFour = findViewById(R.id.img_capture_4);
        imgFive = findViewById(R.id.img_capture_5);
        imgSix = findViewById(R.id.img_capture_6);

        btnImgOne = findViewById(R.id.btn_img_capture_1);
        btnImgTwo = findViewById(R.id.btn_img_capture_2);
        btnImgThree = findViewById(R.id.btn_img_capture_3);
        btnImgFour = findViewById(R.id.btn_img_capture_4);
        btnImgFive = findViewById(R.id.btn_img_capture_5);
        btnImgSix = findViewById(R.id.btn_img_capture_6);

        btnSubmit = findViewById(R.id.btn_submit_images);
    }

    //***********************************Permission check code starts here*******************************************//

    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;


    /**
     * Check permission READ_EXTERNAL_STORAGE
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context)
    {
        // Below Android M permissions are granted at install, so no runtime check is made and true
        // is returned.
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if(currentAPIVersion>=android.os.Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the user has declined before, explain first through showDialog; otherwise
                // request directly. Both paths return false, and the camera opens later from
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * Rationale dialog; Yes requests the given permission with the same request code as a direct
     * request, so both routes end in the same case of onRequestPermissionsResult. Dismissing it
     * requests nothing, and no camera opens.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[] { permission },
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        android.support.v7.app.AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the storage request code is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reopens the camera for the slot recorded at tap time. Example: tapping
                    // imgThree without permission stores 3, so a grant opens CAMERA_REQUEST3; with
                    // 0 nothing opens.
                    if(cameraClickedPosition == 1){
                        openCameraIntent(CAMERA_REQUEST1);
                    }else if(cameraClickedPosition == 2){
                        openCameraIntent(CAMERA_REQUEST2);
                    }else if(cameraClickedPosition == 3){
                        openCameraIntent(CAMERA_REQUEST3);
                    }else if(cameraClickedPosition == 4){
                        openCameraIntent(CAMERA_REQUEST4);
                    }else if(cameraClickedPosition == 5){
                        openCameraIntent(CAMERA_REQUEST5);
                    }else if(cameraClickedPosition == 6){
                        openCameraIntent(CAMERA_REQUEST6);
                    }

                } else {
                    // Denial only shows a toast; the slot stays as it was, and a later tap checks
                    // again.
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT)
                            .show();
                }
                return;

            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //***********************************Permission check code ends here*******************************************//

}
