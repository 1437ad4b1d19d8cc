package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.atymain.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppCase {

    @Test
    public void firstStartAsksConsentThenHome() {
        Activity start = open(StartActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) consent.findViewById(R.id.xieyi_content)).getText().toString().contains("《用户协议》"));
        consent.findViewById(R.id.yes_tv).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(start));
        assertTrue(start.isFinishing());

        Activity again = open(StartActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen(again));
    }
}
