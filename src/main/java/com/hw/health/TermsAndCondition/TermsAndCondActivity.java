/*
 * Shows the terms and conditions screen: it sets up the toolbar and crash reporting, then fills a
 * text view with an HTML asset rendered as styled text. The HTML is read whole by ReadFromfile
 * before rendering. The toolbar back button and the system back key both close the screen with the
 * same slide animation pair.
 */
package com.hw.health.TermsAndCondition;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsAndCondActivity extends AppCompatActivity {
    final String className = "TermsAndCondActivity";
    HealthApplication application;

    Tracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any failure during setup is caught and printed, so the activity stays open with whatever
        // views were already configured.
        try {
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();

            super.onCreate(savedInstanceState);
            setContentView(R.layout.terms_and_cond_activity);

            // Crashlytics is registered through Fabric in debuggable mode each time this screen is
            // created.
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            // Keeps the soft keyboard hidden, since the screen only displays read-only text.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            TextView ToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
            ToolbarText.setText("Terms & Conditions");
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });

            TextView TermsAndCondition = (TextView) findViewById(R.id.TermsAndConditionTV);

            // If the asset cannot be read, ReadFromfile returns whatever was read before the
            // failure (possibly an empty string), so the view shows partial or no text rather than
            // failing.
            TermsAndCondition.setText(Html.fromHtml(ReadFromfile("terms.html", this)));

        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Reads an asset from the given context's resources as UTF-8 and returns its full text; the
     * lines are concatenated without their line terminators.
     */
    public String ReadFromfile(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = context.getResources().getAssets()
                    .open(fileName);
            isr = new InputStreamReader(fIn, "UTF-8");
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Each stream is closed only if it was opened, so a failure at open() leaves the later
            // references null and they are skipped.
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }

}
