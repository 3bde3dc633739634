/*
 * onCreate binds the views, wires the two clickable views and starts the background version check.
 * The login button checks both fields and the network before SignIn runs the Login service off the
 * main thread. SignIn's onPostExecute does one of two things: it shows a failure alert, or it
 * copies the returned JSON into a new USRM by reflection, replaces every stored row with it, opens
 * the dashboard and finishes. The progress dialog is shared through a field: onPreExecute sets it
 * and onPostExecute of the same task dismisses it.
 */
package com.sylavik.apps.smartpolicycamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.sylavik.apps.smartpolicycamera.DatabaseObjects.USRM;
import com.sylavik.apps.smartpolicycamera.Services.CommonConfigs;
import com.sylavik.apps.smartpolicycamera.Services.GetAppVer;
import com.sylavik.apps.smartpolicycamera.Services.Login;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Signs the user in and keeps the signed-in user as the only stored USRM row. On start it also
 * checks whether the service offers another app version.
 */
public class LoginActivity extends BaseActivity {

    EditText etUserId, etPassword;
    Button btnLogin;
    TextView tvForgotPwd;
    /**
     * Holds the dialog of the SignIn that is running. onPostExecute dismisses whatever this field
     * refers to at that moment.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The title is wrapped in small HTML tags so it renders smaller. The call chains on
        // getSupportActionBar(), so the theme must provide an action bar, otherwise this line
        // throws.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getString(R.string.login_screen_name) + "</small>"));

        setupView();
        clickEvents();

        // Runs alongside the user's typing. Its result can only ever show an alert, never block
        // sign-in.
        new CheckAppVersion().execute();
    }

    public void setupView() {
        etUserId = findViewById(R.id.et_login_user_id);
        etPassword = findViewById(R.id.et_login_password);
        btnLogin = findViewById(R.id.btn_login);
        tvForgotPwd = findViewById(R.id.tv_forgot_pwd);
    }

    public void clickEvents() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first problem: empty user id, then empty
                // password, then no network. Only when all three pass does SignIn start, with the
                // id as params[0] and the password as params[1].
                if (etUserId.getText().length() == 0)
                    etUserId.setError(getString(R.string.login_empty_user));
                else if (etPassword.getText().length() == 0)
                    etPassword.setError(getString(R.string.login_empty_pwd));
                else if (isNetworkAvailable())
                    new SignIn().execute(etUserId.getText().toString(), etPassword.getText().toString());
                else
                    showAlertWithLauncherIcon(getString(R.string.common_no_conn_title), getString(R.string.common_no_conn_msg));
            }
        });

        tvForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPwdActivity.class));
            }
        });
    }

    private class SignIn extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The final true makes the dialog indeterminate. It is shown on the main thread before
            // doInBackground starts.
            progress = ProgressDialog.show(LoginActivity.this, getString(R.string.common_submitting_request), getString(R.string.common_please_wait), true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread because the SOAP call blocks on the network.
            return new Login().Call(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog goes away on every path, including the early return
            // and the catch.
            progress.dismiss();
            // Only an exact "9999" is treated as a rejected sign-in here. A "9999" followed by
            // exception text fails JSON parsing below, ends in the catch and shows the generic
            // error alert.
            if (result.equals("9999")) {
                showAlertWithLauncherIcon(getString(R.string.login_failed_title), getString(R.string.login_failed_msg));
                return;
            }
            try {
                // The service answers with one object holding the user's columns under USRM's
                // field names.
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                USRM usrm = new USRM();
                // getFields returns only public fields, inherited ones included. Each public
                // non-static String field is filled from the JSON key with the same name, and a
                // missing key becomes an empty string rather than null. Fields of other types keep
                // their defaults.
                for (Field field : USRM.class.getFields()) {
                    if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                        field.set(usrm, jsonObject.optString(field.getName(), ""));
                    }
                }
                // The order matters here: saving first and then deleting all rows would also
                // remove the new one.
                SugarRecord.deleteAll(USRM.class);
                usrm.save();

                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so pressing Back on the
                // dashboard does not return to sign-in.
                finish();
            } catch (Exception ex) {
                // Any exception ends here with the generic error alert, whether it comes from the
                // JSON, from reflection or from the save.
                Log.d(CommonConfigs.strTag, "LoginActivity.java:SignIn:onPostExecute:Exception occurred: " + ex);
                showAlertWithLauncherIcon(getString(R.string.login_failed_title), getString(R.string.common_error_occurred));
            }
        }
    }

    private class CheckAppVersion extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return new GetAppVer().Call();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The installed app's own versionName, compared as plain text with the service's
                // answer.
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // A failed call returns the exception text, which is no version number.
                if (result.matches("[0-9]+(\\.[0-9]+)+") && !result.equals(versionName)) {
                    showAlertWithLauncherIcon(getString(R.string.login_new_version_title), getString(R.string.login_new_version_msg, result));
                }
            } catch (PackageManager.NameNotFoundException ex) {
                // Reached only if the app's own package info cannot be found; the version check is
                // then skipped with just a log line.
                Log.d(CommonConfigs.strTag, "LoginActivity.java:CheckAppVersion:onPostExecute:Exception occurred: " + ex);
            }
        }
    }
}
