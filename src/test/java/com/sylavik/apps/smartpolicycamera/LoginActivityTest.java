package com.sylavik.apps.smartpolicycamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.orm.SugarRecord;
import com.orm.query.Select;
import com.sylavik.apps.smartpolicycamera.DatabaseObjects.USRM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /** Starts the screen that the manifest names as the launcher. */
    static LoginActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return (LoginActivity) Robolectric.buildActivity(launcher.asSubclass(LoginActivity.class), intent).setup().get();
    }

    static void signIn(LoginActivity activity, String userId, String password) {
        ((EditText) activity.findViewById(R.id.et_login_user_id)).setText(userId);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void signInStoresTheUserAndOpensTheDashboard() throws Exception {
        final LoginActivity first = launch();
        signIn(first, "AGENT01", "alice1234");
        waitFor(() -> first.isFinishing());
        USRM usrm = Select.from(USRM.class).first();
        assertEquals("AGENT01", usrm.USRM_USER_CD);
        assertEquals("BRK001", usrm.USRM_COMP_ID);
        assertEquals("alice@broker-one.example", usrm.USRM_EMAIL_ID);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        final LoginActivity second = launch();
        signIn(second, "AGENT02", "brian1234");
        waitFor(() -> second.isFinishing());
        assertEquals(1, SugarRecord.count(USRM.class));
        assertEquals("BRK002", Select.from(USRM.class).first().USRM_COMP_ID);
    }

    @Test
    public void wrongPasswordShowsErrorAndStoresNothing() throws Exception {
        LoginActivity activity = launch();
        signIn(activity, "AGENT01", "wrong");
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals(activity.getString(R.string.login_failed_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, SugarRecord.count(USRM.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsGetErrorsAndCallNothing() throws Exception {
        LoginActivity activity = launch();
        signIn(activity, "", "alice1234");
        assertEquals(activity.getString(R.string.login_empty_user), ((EditText) activity.findViewById(R.id.et_login_user_id)).getError());
        signIn(activity, "AGENT01", "");
        assertEquals(activity.getString(R.string.login_empty_pwd), ((EditText) activity.findViewById(R.id.et_login_password)).getError());
        finishTasks();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineShowsNoConnectionAlert() throws Exception {
        LoginActivity activity = launch();
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        signIn(activity, "AGENT01", "alice1234");
        assertEquals(activity.getString(R.string.common_no_conn_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void forgotPasswordLinkOpensReset() throws Exception {
        LoginActivity activity = launch();
        activity.findViewById(R.id.tv_forgot_pwd).performClick();
        assertEquals(ForgotPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerServiceVersionIsAnnounced() throws Exception {
        service.config.put("CM_APP_VER", "2.1");
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.1"));
    }

    @Test
    public void sameVersionOrFailedCheckShowsNothing() throws Exception {
        launch();
        finishTasks();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        service.stop();
        launch();
        finishTasks();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
