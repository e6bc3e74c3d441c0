/*
 * Shows a fixed about page: onCreate inflates the layout, looks up the title view, fills it
 * through init and makes the back image close the screen.
 */
package net.norlanex.negotiation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.norlanex.negotiation.R;

public class AboutNorlanexActivity extends BaseActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_norlanex);
        textView = (TextView) findViewById(R.id.public_title_text);
        init();
        
        findViewById(R.id.public_back_img).setOnClickListener(
        		new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
    }

    /**
     * Must run after onCreate has assigned textView, or setText hits a null field.
     */
    void init() {
        textView.setText("关于星河科技");

    }
}
