package com.sylavik.apps.smartpolicycamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.sylavik.apps.smartpolicycamera.Services.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPwdActivityTest extends AppTestBase {

    static void submit(ForgotPwdActivity activity, String userId, String email) {
        ((EditText) activity.findViewById(R.id.et_user_id)).setText(userId);
        ((EditText) activity.findViewById(R.id.et_reg_email)).setText(email);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    static AlertDialog answer() throws Exception {
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registeredEmailResetsPassword() throws Exception {
        ForgotPwdActivity activity = Robolectric.setupActivity(ForgotPwdActivity.class);
        submit(activity, "AGENT01", "alice@broker-one.example");
        AlertDialog dialog = answer();
        assertEquals(activity.getString(R.string.forgot_pwd_success_msg), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9999", new Login().Call("AGENT01", "alice1234"));
    }

    @Test
    public void wrongEmailShowsServiceMessage() throws Exception {
        ForgotPwdActivity activity = Robolectric.setupActivity(ForgotPwdActivity.class);
        submit(activity, "AGENT01", "someone@else.example");
        assertEquals("The user id and the e-mail address given do not match.", shadowOf(answer()).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsGetErrors() {
        ForgotPwdActivity activity = Robolectric.setupActivity(ForgotPwdActivity.class);
        submit(activity, "", "alice@broker-one.example");
        assertEquals(activity.getString(R.string.forgot_pwd_empty_user), ((EditText) activity.findViewById(R.id.et_user_id)).getError());
        submit(activity, "AGENT01", "");
        assertEquals(activity.getString(R.string.forgot_pwd_empty_email), ((EditText) activity.findViewById(R.id.et_reg_email)).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
