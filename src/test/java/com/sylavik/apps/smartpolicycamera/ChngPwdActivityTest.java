/*
 * Checks ChngPwdActivity against the stub service as stored user AGENT01 of BRK001. Each test
 * fills the three password fields and clicks the change button. The result is read from the toast,
 * the field errors and the next started screen. The stored password is confirmed by signing in
 * again with Login, whose reply starts with "[{" when it succeeds.
 */
package com.sylavik.apps.smartpolicycamera;

import android.widget.EditText;

import com.sylavik.apps.smartpolicycamera.Services.Login;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChngPwdActivityTest extends AppTestBase {
    ChngPwdActivity activity;

    @Before
    public void open() {
        signedIn("AGENT01", "BRK001");
        // The USRM row is stored first, so it already exists when the screen is created.
        activity = Robolectric.setupActivity(ChngPwdActivity.class);
    }

    EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * All three fields are set before the click, so each call decides which check the screen
     * meets.
     */
    void submit(String current, String newPassword, String confirm) {
        field(R.id.txtCurrentPwd).setText(current);
        field(R.id.txt_new_password).setText(newPassword);
        field(R.id.txt_login_password_verify).setText(confirm);
        activity.findViewById(R.id.btnChngPwd).performClick();
    }

    @Test
    public void rightCurrentPasswordChangesIt() throws Exception {
        submit("alice1234", "newSecret99", "newSecret99");
        // The test waits for the screen to finish, then checks the toast and the next screen.
        waitFor(() -> activity.isFinishing());
        assertEquals("Password changed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // This Login call runs directly on the test thread. A JSON array reply for the new
        // password shows that the change reached the service.
        assertTrue(new Login().Call("AGENT01", "newSecret99").startsWith("[{"));
    }

    @Test
    public void wrongCurrentPasswordShowsError() throws Exception {
        submit("wrong", "newSecret99", "newSecret99");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Houston, Error occurred while changing password.", ShadowToast.getTextOfLatestToast());
        // With a wrong current password the screen stays open and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyOrMismatchedFieldsGetErrors() throws Exception {
        submit("", "newSecret99", "newSecret99");
        // An empty current password is flagged on its own field.
        assertEquals("Current Password Cannot be Empty", field(R.id.txtCurrentPwd).getError().toString());
        submit("alice1234", "newSecret99", "otherSecret");
        // A mismatched confirmation is flagged on the confirmation field, not on the new password
        // field.
        assertEquals("Password mismatch", field(R.id.txt_login_password_verify).getError().toString());
        // Lets any task the clicks may have started run to its end, so a null toast afterwards
        // means none reported back.
        finishTasks();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The original password still signs in, so neither rejected submission changed it.
        assertTrue(new Login().Call("AGENT01", "alice1234").startsWith("[{"));
    }
}
