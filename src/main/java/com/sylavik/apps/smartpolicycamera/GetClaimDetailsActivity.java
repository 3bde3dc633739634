/*
 * Looks up a risk note by reference number and shows its details. A search starts from the search
 * icon or from the keyboard's enter or done action. It needs a connection and the company ID of
 * the first stored USRM row. It runs GetRefDetails on a background task with the reference, the
 * company ID and strSource. A reply parsed as a JSON array fills the text views from its first
 * object and reveals the details and attach sections, while errors keep them hidden. The capture
 * row passes the current reference text and strSource on to CapturePicturesActivity.
 */
package com.sylavik.apps.smartpolicycamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylavik.apps.smartpolicycamera.DatabaseObjects.USRM;
import com.sylavik.apps.smartpolicycamera.Services.CommonConfigs;
import com.sylavik.apps.smartpolicycamera.Services.GetRefDetails;
import com.orm.query.Select;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClaimDetailsActivity extends BaseActivity {


    EditText etRefNb;
    ImageView imgSearch;
    ProgressDialog progress;

    TextView txtStatus, txtDate, txtRiskCoverNo, txtCoverInfo, txtCoverPeriod, txtInsurer, txtInsuredName, txtCurrentStatus, txtBranchName;
    LinearLayout linLayCapture;
    ScrollView scrollDetails;
    CardView cvAttach;
    /**
     * Stays empty when the intent has no extras; otherwise it takes the strSource extra, which is
     * null if that key is absent. It is passed both to the lookup and to CapturePicturesActivity.
     */
    String strSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_claim_details);

        getSupportActionBar().setTitle(Html.fromHtml("<small>Risk Note</small>"));

        SetupView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strSource = extras.getString("strSource");
        }

        clickEvents();
    }

    public void clickEvents() {
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchClicked();
            }
        });

        etRefNb.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // && binds tighter than ||, so this fires for a non-null enter key event, or for
                // the Done action whatever the event is. Returning false leaves the editor's
                // default handling in place.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchClicked();
                }
                return false;
            }
        });

        linLayCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GetClaimDetailsActivity.this, CapturePicturesActivity.class);
                // Sends whatever the reference field holds now, even if it differs from the last
                // searched reference or no search has run yet.
                intent.putExtra("strRefNb", etRefNb.getText().toString());
                intent.putExtra("strSource", strSource);
                startActivity(intent);
            }
        });
    }

    public void searchClicked() {
        if (isNetworkAvailable()) {
            USRM usrm = Select.from(USRM.class).first();
            // Needs at least one USRM row. Its company ID is sent with the typed reference and
            // strSource, in the order GetRefDetails.Call takes them.
            new getDetails().execute(etRefNb.getText().toString(), usrm.USRM_COMP_ID.toString(), strSource);
        } else {
            showAlert(getString(R.string.common_no_conn_title), getString(R.string.common_no_conn_msg));
        }
    }

    public void SetupView() {
        etRefNb = findViewById(R.id.et_risk_nb);
        imgSearch = findViewById(R.id.img_view_search);

        txtStatus = findViewById(R.id.txt_status);
        txtDate = findViewById(R.id.txt_date);
        txtRiskCoverNo = findViewById(R.id.txt_risk_cover_no);
        txtCoverInfo = findViewById(R.id.txt_cover_info);
        txtCoverPeriod = findViewById(R.id.tv_policy_period);
        txtInsurer = findViewById(R.id.tv_insurer_name);
        txtInsuredName = findViewById(R.id.txt_clnt_name);
        txtCurrentStatus = findViewById(R.id.txt_current_status);
        linLayCapture = findViewById(R.id.lin_lay_capture);
        scrollDetails = findViewById(R.id.scroll_view);
        cvAttach = findViewById(R.id.cv_attach);

        // Both result sections stay hidden until a lookup succeeds.
        scrollDetails.setVisibility(View.GONE);
        cvAttach.setVisibility(View.GONE);
    }

    private class getDetails extends AsyncTask<String, Void, String> {

        public GetRefDetails getData;

        @Override
        protected void onPreExecute() {
            // Shown without a title and stays up until onPostExecute dismisses it.
            progress = ProgressDialog.show(GetClaimDetailsActivity.this, "", "Please wait!", true);
        }

        @Override
        protected String doInBackground(String... params) {
            getData = new GetRefDetails();
            // Becomes "9999" and the exception text if the call throws, as GetRefDetails.Call
            // returns on a failure.
            String result = "";
            try {
                result = getData.Call(params[0], params[1], params[2]);
                Log.d(CommonConfigs.strTag, "result is " + result);
            } catch (Exception ex) {
                Log.d(CommonConfigs.strTag, "exception occured is : " + ex.toString());
                result = "9999" + ex.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(CommonConfigs.strTag, "result on post exec is " + result);
            progress.dismiss();
            progress.hide();
            // "9999", alone or followed by the exception text of a failed call, is an error; a
            // JSON array never starts with it.
            if (!result.startsWith("9999")) {
                try {
                    // Only the first element of the array is used; e.g. a reply of two records
                    // shows only the first. get throws JSONException for any missing key, which
                    // sends control to the catch below.
                    JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                    txtStatus.setText(jsonObject.get("IQNM_STS").toString());
                    txtDate.setText(jsonObject.get("IQNM_DATE").toString());
                    txtRiskCoverNo.setText(jsonObject.get("RISK_COVER_NO").toString());
                    // COVER_DESC is rendered as HTML; the other values are set as plain text.
                    txtCoverInfo.setText(Html.fromHtml(jsonObject.get("COVER_DESC").toString()));
                    txtInsurer.setText(jsonObject.get("IQND_INSURER_ID").toString());
                    txtInsuredName.setText(jsonObject.get("IQNM_INSURED_NAME").toString());
                    txtCurrentStatus.setText(jsonObject.get("STS_DESC").toString());


                    Log.d(CommonConfigs.strTag, "MSGS_STS: " + jsonObject.get("MSGS_STS").toString());

                    // The sections are revealed only after every field has been read, so a record
                    // that failed partway never becomes visible.
                    scrollDetails.setVisibility(View.VISIBLE);
                    cvAttach.setVisibility(View.VISIBLE);

                } catch (JSONException ex) {
                    // A reply that is not a JSON array, an empty array, or an object missing a key
                    // ends up here; only the log records it, and the user sees no message.
                    scrollDetails.setVisibility(View.GONE);
                    cvAttach.setVisibility(View.GONE);
                    Log.d(CommonConfigs.strTag, "GetClaimDetailsActivity.java:getDetails:onPostExecute:JSONException occurred: " + ex);
                }
            } else {
                scrollDetails.setVisibility(View.GONE);
                cvAttach.setVisibility(View.GONE);
                // The service error path, unlike a parse failure, tells the user with a toast.
                showToast(getString(R.string.common_error_occurred));
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
