/*
 * Collects a user ID and a registered email and asks the server to reset the password. The submit
 * handler checks that the user ID is filled, then the email, then connectivity, and only then
 * starts the ForgotPwd task. That task shows a progress dialog, calls ForgotPassword with the two
 * values off the main thread, and dismisses the dialog when the reply arrives. A reply containing
 * "0000" shows a success dialog that leads back to LoginActivity; any other reply is shown as it
 * is in an alert.
 */
package com.sylavik.apps.smartpolicycamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.apps.smartpolicycamera.Services.ForgotPassword;

public class ForgotPwdActivity extends BaseActivity {

    EditText etUserId,etRegEmail;
    TextView tvSubmit;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it stays null until the first
     * submit.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);

        getSupportActionBar().setTitle(Html.fromHtml("<small>"+getString(R.string.forgot_pwd_screen_name)+"</small>"));

        setupView();
        clickEvents();
    }

    public void clickEvents(){
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field gets an error per tap; e.g. with both fields empty,
                // only the user ID is flagged.
                if(etUserId.getText().length()==0)
                    etUserId.setError(getString(R.string.forgot_pwd_empty_user));
                else if(etRegEmail.getText().length()==0)
                    etRegEmail.setError(getString(R.string.forgot_pwd_empty_email));
                else {
                    if (isNetworkAvailable()){
                    String strUserId = etUserId.getText().toString();
                    String strEmail = etRegEmail.getText().toString();
                    new ForgotPwd().execute(strUserId,strEmail);
                    }else{
                        showAlertWithLauncherIcon(getString(R.string.common_no_conn_title),getString(R.string.common_no_conn_msg));
                    }
                }
            }
        });
    }

    public void setupView(){
        etUserId = findViewById(R.id.et_user_id);
        etRegEmail = findViewById(R.id.et_reg_email);
        tvSubmit = findViewById(R.id.btn_submit);
    }

    private class ForgotPwd extends AsyncTask<String, Void, String> {

        public ForgotPassword resetpwd;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ForgotPwdActivity.this,getString(R.string.common_submitting_request),getString(R.string.common_please_wait), true);
        }

        @Override
        protected String doInBackground(String... params) {
            resetpwd = new ForgotPassword();
            // Becomes "9999" and the exception text if the call throws, as ForgotPassword.Call
            // returns on a failure, so onPostExecute never receives null from here.
            String responce="";
            try {
                responce = resetpwd.Call(params[0], params[1]);
            } catch (Exception e) {
                responce = "9999" + e;
            }

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            // Success is recognised by "0000" appearing anywhere in the reply text.
            if(result.contains("0000")){
                new AlertDialog.Builder(ForgotPwdActivity.this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(getString(R.string.forgot_pwd_reset_pwd))
                        .setMessage(getString(R.string.forgot_pwd_success_msg))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ForgotPwdActivity.this,LoginActivity.class);
                                // CLEAR_TOP removes the activities above an existing LoginActivity
                                // in the task, and finish closes this screen as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
            }else{
                // Every other reply becomes the dialog message, including the "9999" text built
                // from an exception.
                showAlertWithLauncherIcon(getString(R.string.forgot_pwd_reset_pwd),result);
            }
        }
    }

}
