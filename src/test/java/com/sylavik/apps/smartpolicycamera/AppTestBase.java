package com.sylavik.apps.smartpolicycamera;

import android.os.AsyncTask;
import android.os.Looper;

import com.sylavik.apps.smartpolicycamera.DatabaseObjects.USRM;
import com.sylavik.apps.smartpolicycamera.Services.CommonConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import service.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the service stand-in for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WebServiceStub service;
    protected Path pictures;

    @Before
    public void startService() throws Exception {
        pictures = Files.createTempDirectory("pictures");
        service = new WebServiceStub(0, Paths.get("stubs", "service"), pictures);
        CommonConfigs.strUrl = service.url();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs the main looper until the condition holds, as the phone would while a task runs. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until every AsyncTask started so far has finished, onPostExecute included. */
    protected static void finishTasks() throws Exception {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    /** Stores the USRM row that a sign-in as this user of this company leaves. */
    protected static void signedIn(String userCode, String companyId) {
        USRM usrm = new USRM();
        usrm.USRM_USER_CD = userCode;
        usrm.USRM_COMP_ID = companyId;
        usrm.save();
    }
}
