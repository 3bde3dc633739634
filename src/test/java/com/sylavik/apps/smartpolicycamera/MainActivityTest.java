package com.sylavik.apps.smartpolicycamera;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void dashboardButtonsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btn_quote, R.id.btn_risk_note, R.id.btn_claim};
        String[] sources = {"QUOTE", "RISK", "CLAIM"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(GetClaimDetailsActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(sources[i], started.getStringExtra("strSource"));
        }
        activity.findViewById(R.id.btn_chng_pwd).performClick();
        assertEquals(ChngPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
