/*
 * Collects a user's written error report about a brand or a shop and posts it to the server off
 * the main thread. onCreate reads the "type" extra before initView, because initView uses it to
 * pick which id extra to read. The submit button checks the text, then starts ReportErrorTask with
 * type, id and content. The task's result decides whether a message is shown and whether the
 * screen closes.
 */
package net.norlanex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorSubmitActivity extends BaseActivity {

    /**
     * Report category taken from the intent; "1" means the id comes from the "brandId" extra, any
     * other value means "shopId".
     */
    private String type;
    private String type_id;
    private EditText error_tv;
    private Button submit;
    private String content;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        if (type.equals("1")) {
            type_id = getIntent().getStringExtra("brandId");
        } else {
            type_id = getIntent().getStringExtra("shopId");
        }
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        error_tv = (EditText) findViewById(R.id.error_tv);
        submit = (Button) findViewById(R.id.submit_bn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is read at click time; a blank report is rejected here and no request is
                // made.
                content = error_tv.getText().toString();
                if (content.isEmpty()) {
                    showMsg("反馈的内容不能为空!");
                } else {
                    new ReportErrorTask().execute(type, type_id, content);
                }
            }
        });
    }

    /**
     * Runs HttpData.ReportError in the background with (type, id, content) passed in that order.
     */
    public class ReportErrorTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String type = params[0];
            String type_id = params[1];
            String content = params[2];
            return HttpData.ReportError(type, type_id, content);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty response is treated as a failed submission.
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "result" of "1" counts as success and closes the screen; otherwise
                    // the server's "msg" text (or "" when absent) is shown.
                    if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                        showMsg("反馈成功!");
                        finish();
                    } else {
                        String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
                        showMsg(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showMsg("反馈信息失败!");
            }
        }
    }
}
