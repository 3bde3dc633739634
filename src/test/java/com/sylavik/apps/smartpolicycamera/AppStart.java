/*
 * Starts a WebServiceStub with port argument 0 and points CommonConfigs.strUrl at its address
 * before any screen exists. It then builds whichever activity the manifest marks as the launcher
 * and draws that activity's window into a PNG. Setting the URL first matters because service
 * objects copy it when they are constructed. finishTasks then lets background tasks started during
 * creation, such as LoginActivity's version check, complete before drawing. That way any alert
 * they raise appears in the picture.
 */
package com.sylavik.apps.smartpolicycamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sylavik.apps.smartpolicycamera.Services.CommonConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import service.WebServiceStub;

/**
 * The start: runs the service stand-in, points the app at it, opens the manifest's launcher
 * screen under Robolectric and saves a picture of it under target/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        WebServiceStub service = new WebServiceStub(0, Paths.get("stubs", "service"), Files.createTempDirectory("pictures"));
        CommonConfigs.strUrl = service.url();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is looked up from the manifest rather than named in the test, so the
        // test follows whichever screen is declared as the launcher.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the window has
        // a laid-out size before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Waits for pending AsyncTasks, including their onPostExecute, so any dialogs they show
        // exist before the capture.
        AppTestBase.finishTasks();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size of the decor view, which the @Config qualifiers fix at
        // 360x640dp and xhdpi density.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Service stand-in: " + service.url());
        System.out.println("Screen of " + launcher.getSimpleName() + ": " + png);
        service.stop();
    }
}
