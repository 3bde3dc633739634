/*
 * Lets the signed-in user replace their password. Focus listeners on the two new-password fields
 * show inline errors as the user moves between them. The submit button re-checks connectivity,
 * empty fields, an 8-character minimum and that both entries match. When every check passes, it
 * runs ChangePwd on a background AsyncTask with the user code from the first stored USRM row, the
 * current password and the new password. validateFields must run before anyFieldIsNull is read,
 * because that method sets the flag on each click. A reply without "9999" counts as success: it
 * resets the stored preference flag and replaces this screen with MainActivity.
 */
package com.sylavik.apps.smartpolicycamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.common.io.BaseEncoding;
import com.sylavik.apps.smartpolicycamera.DatabaseObjects.USRM;
import com.sylavik.apps.smartpolicycamera.Services.ChangePwd;
import com.orm.query.Select;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.UnsupportedEncodingException;

/**
 * ChngPwdActivity lets the user change the password.
 */

public class ChngPwdActivity extends BaseActivity {

    /**
     * Used both as the shared-preferences file name and as the key of the boolean stored in it;
     * this screen writes false under that key when it opens and again after a successful change.
     */
    public static final String defaultPREFERENCES = "defPrefs";
    Button btnSubmit;
    SharedPreferences defaultPreferenceInstance;
    private MaterialEditText etCurrentPassword;
    private MaterialEditText etPassword1; //For New Password
    private MaterialEditText etPassword2; //For Confirming the New Password
    /**
     * Filled by captureFieldValues with the Base64 text of the confirmation entry.
     */
    private String password;

    public ImageView password1Check;   //Images shown when both passwords match
    public ImageView password2Check;
    /**
     * Written by validateFields on each submit click: true when at least one of the three fields
     * is empty, false only when all three have text.
     */
    public boolean anyFieldIsNull=false; //To verify if any of the field is null

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chngpwd);

        //Initialising the views
        setUpView();

        defaultPreferenceInstance = getApplicationContext().getSharedPreferences(defaultPREFERENCES, MODE_PRIVATE);

        etPassword1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when focus leaves the field, so the error appears once the user
                // moves on; e.g. leaving "abc123" (6 characters) flags it, and an empty field gets
                // this same length error.
                if (!hasFocus) {
                    //Passowrd 1 has lost focus
                    String password = etPassword1.getText().toString();
                    if (password.length() < 8) {
                        etPassword1.setError("Password should be atleast 8 characters long");
                        etPassword1.setErrorColor(Color.RED);
                    }
                }
            }
        });

        etPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //Password 2 has lost focus
                    String password = etPassword2.getText().toString();

                    // An empty confirmation gets a prompt rather than a mismatch error. A
                    // non-empty one is compared with the new-password field as it is at this
                    // moment, so editing the first field later does not update the check icons
                    // until this field loses focus again.
                    if (password.length() > 0) {
                        String password1 = etPassword1.getText().toString();
                        if (password.equals(password1)) {
                            // Both check icons show together only on an exact, case-sensitive
                            // match.
                            password1Check.setVisibility(View.VISIBLE);
                            password2Check.setVisibility(View.VISIBLE);
                        } else {
                            password1Check.setVisibility(View.GONE);
                            password2Check.setVisibility(View.GONE);
                            etPassword2.setError("Password do not match");
                            etPassword2.setErrorColor(Color.RED);
                        }
                    } else {
                        etPassword2.setError("Verify the password");
                        etPassword2.setErrorColor(Color.RED);
                    }
                }
            }
        });

        // Stores false under defPrefs each time the screen opens, before the user submits
        // anything.
        SharedPreferences.Editor editor = defaultPreferenceInstance.edit();
        editor.putBoolean(defaultPREFERENCES, false);
        editor.apply();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Setting the title of the activity
        String title = "Change Password";
        // The title is wrapped in HTML small tags so the action bar shows it at a reduced size.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + title + "</small>"));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; when offline, no field validation runs and the
                // dialog's OK button only closes it.
                if (isNetworkAvailable()) {

                    // Must come before the anyFieldIsNull test below; otherwise that test would
                    // read the result left by the previous click.
                    validateFields();   //sets anyFieldIsNull

                    String pwd1 = etPassword1.getText().toString();
                    String pwd2 = etPassword2.getText().toString();

                    if(!anyFieldIsNull) {
                    // Repeats the focus-loss length rule because a user can press submit without
                    // ever leaving the new-password field.
                    if (pwd1.length() < 8) {
                        etPassword1.setError("Password should be atleast 8 characters long");
                        etPassword1.setErrorColor(Color.RED);
                    //Check to ensure that if the passwords entered are same?
                    } else if (pwd1.equals(pwd2)) {
                        captureFieldValues();

                        //Get the user details from the database table
                        USRM usrm = Select.from(USRM.class).first();
                        // Reads the first USRM row, so a stored user record is required here. The
                        // values go to ChangePwd.Call in the order user code, current password,
                        // new password.
                        new ChangePassword().execute(usrm.USRM_USER_CD, etCurrentPassword.getText().toString(), etPassword1.getText().toString());
                    } else {
                        //Password mismatch
                        etPassword2.setError("Password mismatch");
                        etPassword2.setErrorColor(Color.RED);
                    }
                }
                } else {
                    new AlertDialog.Builder(ChngPwdActivity.this).setTitle("No Internet Connection").setMessage("Looks like you are not connected to Network or Wi-Fi, please connect and try again.").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });
    }

    /*
    Function to check that none of the fields in the activity is empty
     */
    public void validateFields() {
        // Checks in a fixed order (new password, current password, confirmation) and stops at the
        // first empty field, so each click shows one error; e.g. with the first two empty, only
        // the new-password field is flagged.
        if(isFieldNull(etPassword1)){
            anyFieldIsNull=true;
            etPassword1.setError("Password Cannot be Empty");
            etPassword1.setErrorColor(Color.RED);
        }
        else if(isFieldNull(etCurrentPassword)){
            anyFieldIsNull=true;
            etCurrentPassword.setError("Current Password Cannot be Empty");
            etCurrentPassword.setErrorColor(Color.RED);
        }
        else if(isFieldNull(etPassword2)){
            anyFieldIsNull=true;
            etPassword2.setError("Password Cannot be Empty");
            etPassword2.setErrorColor(Color.RED);
        }
        else
        {
            // Resetting here lets a later click pass once the user fills a field that failed
            // earlier.
            anyFieldIsNull=false;
        }
    }

    /**
     * Encodes the UTF-8 bytes of the confirmation field as Base64 into password. On the submit
     * path it runs only after both entries were found equal, so the value matches the new
     * password.
     */
    public void captureFieldValues() {
        try {
            //encoding with Base64

            password = BaseEncoding.base64().encode((etPassword2.getText().toString()).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so in practice this branch is not reached.
            e.printStackTrace();
        }
    }

    /**
     * Tests only the length, so a field holding just spaces counts as filled.
     */
    public boolean isFieldNull(MaterialEditText view){
        boolean status;
        if(view.getText().length()>0){
            status=false;
        }
        else
        {
            status=true;
        }
        return  status;
    }

    /*
    Function for providing initializations
     */
    public void setUpView() {
        // Both check icons start hidden and become visible only through the confirmation field's
        // focus listener.
        password1Check = findViewById(R.id.passowd1_check);
        password1Check.setVisibility(View.GONE);   //Setting the check invisible
        password2Check = findViewById(R.id.password2_check);
        password2Check.setVisibility(View.GONE);

        etCurrentPassword = findViewById(R.id.txtCurrentPwd);
        etPassword1 = findViewById(R.id.txt_new_password);
        etPassword2 = findViewById(R.id.txt_login_password_verify);
        btnSubmit= findViewById(R.id.btnChngPwd);
    }

    /**
     * Runs ChangePwd.Call off the main thread and handles its text reply on the main thread.
     * onPreExecute and onProgressUpdate do nothing, so no progress indicator appears while the
     * call runs.
     */
    private class ChangePassword extends AsyncTask<String, Void, String> {

        public ChangePwd chngpwd;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            chngpwd = new ChangePwd();
            // Becomes "9999" and the exception text if the call throws, as ChangePwd.Call returns
            // on a failure, so onPostExecute never receives null from here.
            String ID = "";
            try {
                ID = chngpwd.Call(params[0], params[1], params[2]);
            } catch (Exception ex) {
                Log.d("SMPLOG", "Some exception has occurred: " + ex);
                ID = "9999" + ex;
            }
            return ID;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("SMPLOG", "result in postExecute is: " + result);

            // Any reply containing "9999" anywhere is treated as a failure, including the text
            // built when the call throws. The screen stays open so the user can try again.
            if (result.contains("9999")) {

                //Display the message here that some error has occurred
                Toast.makeText(ChngPwdActivity.this, "Houston, Error occurred while changing password.", Toast.LENGTH_SHORT).show();
            } else {
                //Successful response

                //Password changed, store this flag in the Shared preference

                Toast.makeText(ChngPwdActivity.this, "Password changed Successfully", Toast.LENGTH_SHORT).show();

                // Writes false under defPrefs again, then opens MainActivity and finishes this
                // activity so that back navigation does not return here.
                SharedPreferences.Editor editor = defaultPreferenceInstance.edit();
                editor.putBoolean(defaultPREFERENCES, false);
                editor.apply();

                //Show the MainActivity class (user dashboard) on successful completion
                Intent mainActivity = new Intent(ChngPwdActivity.this, MainActivity.class);
                startActivity(mainActivity);
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
