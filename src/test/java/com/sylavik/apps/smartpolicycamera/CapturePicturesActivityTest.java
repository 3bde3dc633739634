/*
 * Drives CapturePicturesActivity under Robolectric as a stored user, with the camera, the storage
 * permission and the media store played by the test itself. Each picture test clicks a slot button
 * and checks that an image-capture intent started with that slot's request code. It then serves a
 * generated 1000x600 JPEG behind the intent's output Uri and feeds RESULT_OK back. ShadowMedia
 * routes getBitmap through the content resolver, so the served JPEG is what the activity reads.
 * The upload tests check three things: the files that appear in AppTestBase's temporary pictures
 * directory, the toast, and the next started screen.
 */
package com.sylavik.apps.smartpolicycamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CapturePicturesActivityTest.ShadowMedia.class)
public class CapturePicturesActivityTest extends AppTestBase {

    /** The phone's media store: reads back the picture that stands behind the Uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        /**
         * Opens whatever stream is registered for the Uri and decodes it. Try-with-resources
         * closes the stream even if decoding throws.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Stores a USRM row for AGENT01 at BRK001 before the screen is built. Granting
     * READ_EXTERNAL_STORAGE up front decides whether a slot click opens the camera at once or asks
     * for the permission first.
     */
    static ActivityController<CapturePicturesActivity> start(String refNb, boolean storageGranted) {
        signedIn("AGENT01", "BRK001");
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The screen is opened with the reference number and source as extras. "QUOTE" ends up as
        // the prefix of the uploaded file names, which submitUploadsCapturedSlots checks.
        Intent intent = new Intent().putExtra("strRefNb", refNb).putExtra("strSource", "QUOTE");
        // Returns the controller, not just the activity, so a test can recreate the screen later.
        return Robolectric.buildActivity(CapturePicturesActivity.class, intent).setup();
    }

    static CapturePicturesActivity open(String refNb, boolean storageGranted) {
        return start(refNb, storageGranted).get();
    }

    /** Plays the camera app: writes a 1000x600 JPEG behind EXTRA_OUTPUT and returns RESULT_OK. */
    static Uri takePicture(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult camera = writePicture(activity, requestCode);
        // The activity's onActivityResult receives RESULT_OK with a null data intent for the
        // capture request, as it would from a camera app that wrote its picture to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Returned so callers can compare it with the Uri the full-screen viewer receives.
        return camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    static ShadowActivity.IntentForResult writePicture(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Drains the plain started-activity queue as well as the for-result one, so later
        // getNextStartedActivity checks see only screens started after the camera.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(requestCode, camera.requestCode);
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A landscape 1000x600 picture makes the resize checkable: the test expects the longer
        // side to become 500, which turns 600 into 300.
        Bitmap picture = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 60, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Each time the Uri is opened, the supplier gives a fresh stream over the same bytes, so
        // the picture can be read more than once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return camera;
    }

    @Test
    public void capturedPictureIsEncodedPreviewedAndViewedFullScreen() throws Exception {
        CapturePicturesActivity activity = open("Q-1001", true);
        // The placeholder drawable is kept so the wait below can tell when the preview has
        // replaced it.
        Drawable emptySlot = activity.imgOne.getDrawable();
        activity.btnImgOne.performClick();
        // This test pairs button one with request code 1888; the other tests pair button two with
        // 1889 and button three with 1890.
        Uri uri = takePicture(activity, 1888);

        // The slot's string holds base64 with no line breaks. Decoding it gives a JPEG that is
        // expected to be 500x300.
        byte[] jpeg = Base64.decode(activity.imgBase64String1, Base64.NO_WRAP);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(500, uploaded.getWidth());
        assertEquals(300, uploaded.getHeight());
        // The preview is not set by the time the result returns, so the test pumps the main looper
        // until the drawable changes.
        waitFor(() -> activity.imgOne.getDrawable() != null && activity.imgOne.getDrawable() != emptySlot);

        activity.imgOne.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImageView.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the picture's Uri as text in the strImage extra, not a bitmap.
        assertEquals(uri.toString(), viewer.getStringExtra("strImage"));
        FullScreenImageView full = Robolectric.buildActivity(FullScreenImageView.class, viewer).setup().get();
        waitFor(() -> full.imgFull.getDrawable() != null);
        full.btnExit.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void pictureTakenWhileScreenIsRecreatedStillArrives() {
        // Keeps the controller so the screen can be recreated while the camera is still out.
        ActivityController<CapturePicturesActivity> controller = start("Q-1001", true);
        controller.get().btnImgTwo.performClick();
        ShadowActivity.IntentForResult camera = writePicture(controller.get(), 1889);
        // The phone rotates, or reclaims the app, while the camera app is open.
        CapturePicturesActivity recreated = controller.recreate().get();
        // The result is delivered by hand to the new instance with the old request code. The
        // assertions require slot two's flag and base64 string to be filled on that instance.
        recreated.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertTrue(recreated.picCaptured2);
        assertTrue(recreated.imgBase64String2.length() > 0);
    }

    @Test
    public void storagePermissionIsAskedThenGrantedOrDenied() {
        CapturePicturesActivity activity = open("Q-1001", false);
        activity.btnImgThree.performClick();
        // The permission request is the only screen started; the camera waits for the answer.
        assertEquals(CapturePicturesActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The request is read back so its code and permissions can be passed to
        // onRequestPermissionsResult by hand, the way the system would after its dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, slot three's camera starts with code 1890 and the
        // picture lands in that slot.
        takePicture(activity, 1890);
        assertTrue(activity.picCaptured3);

        // The same request answered with a denial only shows a toast and starts no screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Submit first asks for confirmation. Clicking the positive button and idling the main looper
     * lets whatever that button posts run.
     */
    static void submit(CapturePicturesActivity activity) {
        activity.btnSubmit.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submitUploadsCapturedSlots() throws Exception {
        CapturePicturesActivity activity = open("Q-1001", true);
        activity.btnImgOne.performClick();
        takePicture(activity, 1888);
        activity.btnImgThree.performClick();
        takePicture(activity, 1890);
        // Only slots one and three hold pictures, so exactly two files are expected.
        submit(activity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.capture_picture_success_alert_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String[] files = pictures.toFile().list();
        Arrays.sort(files);
        // The names are built from source, reference and slot number, such as QUOTE, Q-1001 and 1;
        // slot two has no file.
        assertArrayEquals(new String[] {"QUOTE_Q-1001_1.jpg", "QUOTE_Q-1001_3.jpg"}, files);
        // The stored file keeps the 500-pixel width of the resized picture.
        assertTrue(BitmapFactory.decodeFile(new File(pictures.toFile(), files[0]).getPath()).getWidth() == 500);
    }

    @Test
    public void unknownReferenceOrUnreachableServiceUploadShowsError() throws Exception {
        // The test treats Q-9999 as a reference the service rejects, so the upload reply is an
        // error.
        CapturePicturesActivity activity = open("Q-9999", true);
        activity.btnImgTwo.performClick();
        takePicture(activity, 1889);
        submit(activity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.common_error_occurred), ShadowToast.getTextOfLatestToast());
        // A failed upload keeps the user on this screen: no next screen has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clearing the toast lets the second wait see only the toast from the next attempt.
        ShadowToast.reset();
        // With the stub stopped, the same submit cannot reach the service, and the test expects
        // the same error toast with still no new screen.
        service.stop();
        submit(activity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.common_error_occurred), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
