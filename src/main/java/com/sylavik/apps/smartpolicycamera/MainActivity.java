/*
 * Shows the four dashboard buttons. Three of them open GetClaimDetailsActivity with a different
 * code in the "strSource" extra, so one details screen serves quotes, risk notes and claims. The
 * fourth opens the password change screen. This activity is not finished, so it stays beneath the
 * screens it opens.
 */
package com.sylavik.apps.smartpolicycamera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

/**
 * Dashboard shown after sign-in: looks up a quote, risk note or claim, or changes the password.
 */
public class MainActivity extends BaseActivity {

    Button btnQuote, btnRiskNote, btnClaim, btnChngPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getString(R.string.main_screen_name) + "</small>"));

        // Each id must exist in activity_main; otherwise findViewById returns null and the
        // setOnClickListener calls below throw.
        btnQuote = findViewById(R.id.btn_quote);
        btnRiskNote = findViewById(R.id.btn_risk_note);
        btnClaim = findViewById(R.id.btn_claim);
        btnChngPwd = findViewById(R.id.btn_chng_pwd);

        btnQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetails("QUOTE");
            }
        });
        btnRiskNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetails("RISK");
            }
        });
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetails("CLAIM");
            }
        });
        btnChngPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ChngPwdActivity.class));
            }
        });
    }

    /**
     * The source code passed in ("QUOTE", "RISK" or "CLAIM") is the only thing that tells the
     * opened screen which kind of record to handle.
     */
    public void openDetails(String strSource) {
        Intent intent = new Intent(MainActivity.this, GetClaimDetailsActivity.class);
        intent.putExtra("strSource", strSource);
        startActivity(intent);
    }
}
