package com.sylavik.apps.smartpolicycamera;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GetClaimDetailsActivityTest extends AppTestBase {
    GetClaimDetailsActivity activity;

    @Before
    public void open() {
        signedIn("AGENT01", "BRK001");
        Intent intent = new Intent().putExtra("strSource", "RISK");
        activity = Robolectric.buildActivity(GetClaimDetailsActivity.class, intent).setup().get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void search(String refNb) {
        ((EditText) activity.findViewById(R.id.et_risk_nb)).setText(refNb);
        activity.findViewById(R.id.img_view_search).performClick();
    }

    @Test
    public void knownReferenceShowsDetailsAndAttachOpensCapture() throws Exception {
        search("RN-2001");
        waitFor(() -> activity.scrollDetails.getVisibility() == View.VISIBLE);
        assertEquals("A", text(R.id.txt_status));
        assertEquals("15/11/2026", text(R.id.txt_date));
        assertEquals("CN-55001", text(R.id.txt_risk_cover_no));
        assertEquals("Motor commercial third party only", text(R.id.txt_cover_info));
        assertEquals("INS01", text(R.id.tv_insurer_name));
        assertEquals("Grace Njeri", text(R.id.txt_clnt_name));
        assertEquals("Active", text(R.id.txt_current_status));
        assertEquals(View.VISIBLE, activity.cvAttach.getVisibility());

        activity.findViewById(R.id.lin_lay_capture).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CapturePicturesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("RN-2001", started.getStringExtra("strRefNb"));
        assertEquals("RISK", started.getStringExtra("strSource"));
    }

    @Test
    public void unknownReferenceHidesDetailsAndShowsError() throws Exception {
        search("RN-2001");
        waitFor(() -> activity.scrollDetails.getVisibility() == View.VISIBLE);
        // Another company's reference is unknown to this user.
        search("RN-2002");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.common_error_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.scrollDetails.getVisibility());
        assertEquals(View.GONE, activity.cvAttach.getVisibility());
    }
}
