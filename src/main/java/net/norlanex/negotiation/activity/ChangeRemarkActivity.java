/*
 * Lets the user change a friend's remark name. The friend id and current remark come from the
 * launching Intent, and the field is prefilled with the current remark. The title bar's right
 * button sends the new name through HttpData.changeRemark on a background task. On result "1" the
 * new name is returned to the caller with result code 100 and the screen closes; otherwise the
 * server's message is shown.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRemarkActivity extends BaseActivity {

    private EditText remarkName;
    /**
     * Both defaults are overwritten in onCreate and become null when the Intent lacks the extras.
     */
    private String fidx = "fid";
    private String remarkname = "remarkname";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activcity_changeremark);
        remarkName = (EditText) findViewById(R.id.activity_chaangeremark_et);
        Intent itent =this.getIntent();
        fidx = itent.getStringExtra("fid");
        remarkname= itent.getStringExtra("remarkname");
        init();
    }
    void init(){
        initTitle();
        title.setText("修改备注");
        add.setVisibility(View.VISIBLE);
        add.setText("完成");
        remarkName.setText(remarkname);
        // Moves the cursor after the prefilled text.
        remarkName.setSelection(remarkName.length());
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.public_title_right_tv:
                // Only names longer than 5 characters are rejected, and an empty name passes and
                // is sent; for example, 6 characters are rejected and 5 are saved.
                if(remarkName.getText().toString().length()!=0&&remarkName.getText().toString().length()>5){
                    showError("备注名长度不能超过4");
                }else{
                    new changeRemark().execute();
                }
                break;
        }
    }
    class changeRemark extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The EditText is read on the background thread when the task runs.
            String result = HttpData.changeRemark(fidx,remarkName.getText().toString());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute is closed before parsing, so it closes on success
            // and on failure alike.
            dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String success = JSONUtils.getString(jsonObject,"result","");
                String msg = JSONUtils.getString(jsonObject,"msg","");
                if(success.equals("1")){
                    // This Intent only carries the new name back through setResult;
                    // FriendCardActivity is not started by it.
                    Intent aintent = new Intent(ChangeRemarkActivity.this,FriendCardActivity.class);
                    aintent.putExtra("remarkName",remarkName.getText().toString());
                    ChangeRemarkActivity.this.setResult(100,aintent);
                    ChangeRemarkActivity.this.finish();
                }else{
                    showError(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError("保存失败");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在保存...");
        }
    }
}
