/*
 * Settings screen that uses the config layout, hides the banner-ad container when
 * AppUtility.isNendAdAvailable returns false, and in updateMain attaches a click listener to the
 * racer_config button.
 */
package com.solrerix.airboat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solrerix.utility.AppUtility;

public class ConfigActivity extends ActivityBase {

    LinearLayout layout_ad3; // バナー広告土台

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        if (!AppUtility.isNendAdAvailable()) {
            layout_ad3 = (LinearLayout) this.findViewById(R.id.layout_ad_3);
            // The layout may lack this container, so the lookup is checked for null before it is
            // hidden.
            if (null != layout_ad3) {
                layout_ad3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateMain() {
        Button btn = (Button) findViewById(R.id.racer_config);
        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
