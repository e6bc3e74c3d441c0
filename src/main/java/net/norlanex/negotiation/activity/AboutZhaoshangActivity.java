/*
 * Shows a fixed about page; initTitle must run after setContentView, since it finds the title view
 * in that layout, and before the title text is set.
 */
package net.norlanex.negotiation.activity;

import android.os.Bundle;

import net.norlanex.negotiation.R;

public class AboutZhaoshangActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_zhaoshangzhushou);
        initTitle();
        title.setText("关于招商助手");
    }

}
