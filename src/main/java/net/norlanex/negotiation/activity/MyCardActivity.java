/*
 * Shows the user's own business card, fetched from the server, and lets the user replace the
 * avatar photo. GetMyCardTask loads the card on creation and on each resume. It fills the name,
 * job and company labels, keeps every newline-separated contact field in exlvList, and feeds only
 * the non-blank fields to the expandable list. Tapping the avatar or initial opens a photo dialog,
 * and a taken or chosen picture then passes through imageResult, a square crop, onActivityResult
 * and uploadImage, which posts it Base64-encoded and shows the returned URL. The edit button turns
 * myCard and exlvList into labelled entries in the static mList before opening EditMyCardActivity.
 */
package net.norlanex.negotiation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.CardBean;
import net.norlanex.negotiation.customer.adapter.CardExpandableAdapter;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.upload.AsyncHttpClient;
import net.norlanex.negotiation.upload.AsyncHttpResponseHandler;
import net.norlanex.negotiation.upload.RequestParams;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends UploadImageBaseTwoActivity{
    /**
     * Request code for the crop activity; onActivityResult only uploads results that carry this
     * code together with RESULT_OK.
     */
    private static final int PHOTO_REQUEST_CUT = 33;
    private LinearLayout myQrcodeLayout;
    private TextView edit_card;
    /**
     * Static so the static uploadImage callback can reach the current avatar view; onDestroy
     * clears it, and the upload callback checks for null before touching it.
     */
    private static ImageView avatar;
    // Card entries handed over to EditMyCardActivity
    public static List<HashMap<String, String>> mList = new ArrayList<>();
    private TextView head;
    private TextView name;
    private TextView job;
    private TextView com_2;
    private ImageButton back;
    private Dialog dialog;
    private boolean isEdit = false;
    /**
     * Last card parsed from a successful response; it stays null until the first fetch succeeds,
     * which keeps the edit button inert until then.
     */
    private CardBean myCard;
    private ExpandableListView exlv;
    private CardExpandableAdapter expandableAdapter;
    ClipboardManager cm;
    /**
     * Seven arrays in fixed order: mobile, work phone, fax, company, address, email and WeChat,
     * each made by splitting the card field on newlines. The edit handler reads them by index 0 to
     * 6.
     */
    private List<String[]> exlvList = new ArrayList<String[]>();
    /**
     * Holds only the non-blank fields and runs parallel to the group titles below, so index i in
     * both lists belongs to the same group.
     */
    private List<String[]> exlvShowCusCardList = new ArrayList<>();
    private List<String> exlvShowGrounpCusCardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("mjm","onCreate");
        // Passing null means the superclass restores no saved view state; the card is refetched
        // anyway.
        super.onCreate(null);
        Log.e("mjm","onCreate");
        setContentView(R.layout.activity_mycard);
        initView();
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void initView() {
        myQrcodeLayout = (LinearLayout) findViewById(R.id.card_myqrcode);
        myQrcodeLayout.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.activity_mycard_back);
        back.setOnClickListener(this);
        head = (TextView) findViewById(R.id.mycard_xing_tv);
        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.mycard_name_tv);
        job = (TextView) findViewById(R.id.mycard_job_tv);
        com_2 = (TextView) findViewById(R.id.mycard_com_tv);
        exlv = (ExpandableListView) findViewById(R.id.activity_mycard_exlv);
        // Returning true consumes child taps, so rows do nothing when tapped.
        exlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
        // Consuming group taps keeps groups from collapsing, so the groups expanded after each
        // load stay open.
        exlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        exlv.setGroupIndicator(null);
        // Both lists are handed over by reference; onPostExecute clears and refills these same
        // list objects rather than creating new ones.
        expandableAdapter = new CardExpandableAdapter(exlvShowCusCardList,exlvShowGrounpCusCardList,this);
        exlv.setAdapter(expandableAdapter);
        edit_card = (TextView) findViewById(R.id.edit_card);
        edit_card.setOnClickListener(this);
        avatar.setOnClickListener(this);
        head.setOnClickListener(this);

        // First fetch. onResume starts another, so at launch two requests run, and whichever
        // finishes last rewrites the screen.
        new GetMyCardTask().execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Both the avatar and the initial letter open the same photo dialog, whichever one is
        // visible.
        case R.id.mycard_xing_tv:
        case R.id.avatar:
            showDialog();
            break;
        case R.id.card_myqrcode:
            // Passes the displayed text, which is the placeholder label when the card had no name.
            String nameStringqr = name.getText().toString();
            Intent qrIntent = new Intent(MyCardActivity.this, QrCodeActivity.class);
            qrIntent.putExtra("name", nameStringqr);
            startActivity(qrIntent);
            break;
        case R.id.activity_mycard_back:
            finish();
            break;
        case R.id.edit_card:
            // Needs myCard and exlvList filled by a successful fetch. Both are set in the same
            // pass, so a non-null myCard means exlvList holds all seven arrays.
            if (myCard != null) {
                // Clears the list first so repeated taps don't append duplicates to the shared
                // list.
                mList.clear();
                // Each line of the job field becomes its own entry; e.g. "Sales\nManager" yields
                // two job entries after the username entry.
                String[] myjobArr = myCard.getJob().split("\n");
                HashMap<String,String> usernameMap = new HashMap<>();
                usernameMap.put("用  户  名", name.getText().toString());
                mList.add(usernameMap);
                for(int i = 0;i < myjobArr.length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("职      位", myjobArr[i]);
                    mList.add(map);
                }
                // Indexes follow the order exlvList is filled in onPostExecute. An empty field
                // still adds one entry with an empty value, because splitting "" gives [""].
                for(int i = 0;i < exlvList.get(0).length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("手  机  号", exlvList.get(0)[i]);
                    mList.add(map);
                }
                for(int i = 0;i < exlvList.get(1).length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("固      话", exlvList.get(1)[i]);
                    mList.add(map);
                }
                for(int i = 0;i < exlvList.get(2).length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("传      真", exlvList.get(2)[i]);
                    mList.add(map);
                }
                for(int i = 0;i < exlvList.get(3).length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("所      属", exlvList.get(3)[i]);
                    mList.add(map);
                }
                for(int i = 0;i < exlvList.get(4).length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("所属地址", exlvList.get(4)[i]);
                    mList.add(map);
                }
                for(int i = 0;i < exlvList.get(5).length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("工作邮箱", exlvList.get(5)[i]);
                    mList.add(map);
                }
                for(int i = 0;i < exlvList.get(6).length;i++){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("微信账号", exlvList.get(6)[i]);
                    mList.add(map);
                }
                Intent intent = new Intent(MyCardActivity.this,EditMyCardActivity.class);
                startActivity(intent);

            }
            break;
            // These three ids live in the photo dialog view, whose buttons were given this
            // activity as their listener in showDialog.
            case R.id.cancel:
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.take_pic:
                // The dialog is dismissed right after launching; the picked image arrives later
                // through imageResult.
                launchCamera();
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.chose_album:
                launchPictureChoose();
                if (dialog != null)
                    dialog.dismiss();
                break;
        }
    }
    void showDialog(){
        // Built once and reused; later calls only show it again.
        if (dialog == null) {
            dialog = new Dialog(this,R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
            view.findViewById(R.id.take_pic).setOnClickListener(this);
            view.findViewById(R.id.chose_album).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            // Match-parent width and height let the dialog layout cover the whole window.
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
        }
        dialog.show();
    }
    @Override
    protected void imageResult(String filePath) {
        // Ignores empty paths and files that no longer exist, so no crop starts for them.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists())
                dropPic(Uri.fromFile(file));
        }
    }
    public void dropPic(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 180 by 180 pixels. return-data true asks
        // for the bitmap itself in the "data" extra, which onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true"); // 可裁剪
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @SuppressLint("ShowToast")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results get only the superclass call above.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_CUT) {
            Bitmap photo = data.getParcelableExtra("data");

            uploadImage(photo);

        }
    }

    @Override
    protected void recordResult() {

    }
    @Override
    protected void onResume() {
        Log.e("mjm","onResume");
        super.onResume();
        // Refetches whenever the activity returns to the foreground, so data changed while another
        // screen was open is shown on return.
        new GetMyCardTask().execute();
    }

    @Override
    protected void onRestart() {
        Log.e("mjm","onResume");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.e("mjm","onDestroy");
        // Clears the static reference only when it still points to this instance's view. If a
        // newer instance has already stored its own avatar, that one is kept.
        if (avatar == findViewById(R.id.avatar)) {
            avatar = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e("mjm","onPause");
        super.onPause();
    }

    private class GetMyCardTask extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the response string is parsed on the main thread in
            // onPostExecute.
            String s = HttpData.getCard("");
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty response, a result other than "1" and a JSON error all leave the
            // screen unchanged.
            if(result != null && !result.isEmpty()){
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    String success = JSONUtils.getString(jsonObject, "result", "");
                    Log.d("debuginfo","mjm:"+success);
                    if(success.equals("1")){
                        myCard = new CardBean().parse(jsonObject.optString("data"));

                        if(TextUtils.isEmpty(myCard.getName())){
                            name.setText("未知用户名");
                        }else{
                            name.setText(myCard.getName());
                        }
                        if(TextUtils.isEmpty(myCard.getShowJob())){
                            job.setText("未知职位");
                        }else{
                            job.setText(myCard.getShowJob());
                        }
                        if(TextUtils.isEmpty(myCard.getCompany())){
                            com_2.setText("未知所属");
                        }else{
                            // Only the first line of the company field is shown in the header; all
                            // of its lines appear in the list group.
                            com_2.setText(myCard.getCompany().split("\n")[0]);
                        }
                        // All seven arrays are added even for blank fields, so the edit handler's
                        // fixed indexes 0 to 6 stay valid.
                        exlvList.clear();
                        exlvList.add(myCard.getMobile().split("\n"));
                        exlvList.add(myCard.getWorkmobile().split("\n"));
                        exlvList.add(myCard.getFaxmobile().split("\n"));
                        exlvList.add(myCard.getCompany().split("\n"));
                        exlvList.add(myCard.getAddress().split("\n"));
                        Log.d("debuginfo",myCard.getCompany());
                        Log.d("debuginfo",myCard.getAddress());
                        exlvList.add(myCard.getEmail().split("\n"));
                        exlvList.add(myCard.getWechat().split("\n"));
                        exlvShowCusCardList.clear();
                        exlvShowGrounpCusCardList.clear();

                        // A field shows as a group when it splits into more than one line or into
                        // one non-blank line. For example, "" and "  " are skipped; "a\n" splits
                        // to ["a"] and is shown; "\nb" splits to ["", "b"] and is shown with a
                        // blank first row.
                        if(myCard.getMobile().split("\n").length > 1 || (myCard.getMobile().split("\n").length == 1 && !myCard.getMobile().split("\n")[0].trim().equals(""))){
                            exlvShowCusCardList.add(myCard.getMobile().split("\n"));
                            exlvShowGrounpCusCardList.add("手机");
                        }
                        if(myCard.getWorkmobile().split("\n").length > 1
                                ||(myCard.getWorkmobile().split("\n").length == 1 && !myCard.getWorkmobile().split("\n")[0].trim().equals(""))){
                            exlvShowCusCardList.add(myCard.getWorkmobile().split("\n"));
                            exlvShowGrounpCusCardList.add("固话");
                        }
                        if(myCard.getFaxmobile().split("\n").length > 1
                                ||(myCard.getFaxmobile().split("\n").length == 1 && !myCard.getFaxmobile().split("\n")[0].trim().equals(""))){
                            exlvShowCusCardList.add(myCard.getFaxmobile().split("\n"));
                            exlvShowGrounpCusCardList.add("传真");
                        }
                        // Because && binds tighter than ||, this reads the same as the mobile
                        // check.
                        if(myCard.getCompany().split("\n").length > 1
                                || (myCard.getCompany().split("\n").length == 1) && !myCard.getCompany().split("\n")[0].trim().equals("")){
                            exlvShowCusCardList.add(myCard.getCompany().split("\n"));
                            exlvShowGrounpCusCardList.add("所属");
                        }
                        if(myCard.getAddress().split("\n").length > 1
                                || (myCard.getAddress().split("\n").length == 1) && !myCard.getAddress().split("\n")[0].trim().equals("")){
                            exlvShowCusCardList.add(myCard.getAddress().split("\n"));
                            exlvShowGrounpCusCardList.add("所属地址");
                        }
                        if(myCard.getEmail().split("\n").length > 1
                                || (myCard.getEmail().split("\n").length == 1) && !myCard.getEmail().split("\n")[0].trim().equals("")){
                            exlvShowCusCardList.add(myCard.getEmail().split("\n"));
                            exlvShowGrounpCusCardList.add("工作邮箱");
                        }
                        if(myCard.getWechat().split("\n").length > 1
                                || (myCard.getWechat().split("\n").length == 1) && !myCard.getWechat().split("\n")[0].trim().equals("")){
                            exlvShowCusCardList.add(myCard.getWechat().split("\n"));
                            exlvShowGrounpCusCardList.add("微信");
                        }


                      // A photo URL wins over the initial letter. With neither a URL nor a name,
                      // both views keep their previous visibility.
                      if(!TextUtils.isEmpty(myCard.getImg())) {
                            ImageLoader.getInstance().displayImage(myCard.getImg(), avatar, App.avatarOptions);
                            avatar.setVisibility(View.VISIBLE);
                            head.setVisibility(View.GONE);
                            UserInfo.getInstance().setAvtUrl(myCard.getImg());
                        }else if(!TextUtils.isEmpty(myCard.getName())){
                            avatar.setVisibility(View.GONE);
                            head.setVisibility(View.VISIBLE);
                            head.setText(myCard.getName().substring(0, 1));
                        }

                        // Groups are expanded after the list is swapped, so every group, including
                        // newly added ones, opens.
                        expandableAdapter.replaceList(exlvShowCusCardList);
                        for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                            exlv.expandGroup(i);
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Static so it can be called without an activity instance; it reaches the screen only through
     * the static avatar field.
     */
    public static void uploadImage(Bitmap bitmap){
        try {

            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            // Compresses to JPEG at quality 100, then encodes to Base64 with DEFAULT flags, which
            // breaks the output into lines; the string goes in the "face" form field.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] byte64=Base64.encode(baos.toByteArray(), Base64.DEFAULT);
            String photo = new String(byte64);

            RequestParams params = new RequestParams();
            params.put("face", photo);
            params.put("app", "user");
            params.put("act", "set_face");
            params.put("ver", HttpData.VER);
            params.put("pt", HttpData.PT);
            // Credentials come from the UserInfo singleton, so a user must be loaded before
            // uploading.
            params.put("username", UserInfo.getInstance().getName());
            params.put("pwd", UserInfo.getInstance().getMd5());
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://server.example/interface.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] response) {
                    try {
                        String s = new String(response);
                        if(!TextUtils.isEmpty(s)){
                            SystemUtils.print("upload result -- " +s);
                            try {
                                String ss = s.substring(s.indexOf("{") - 1,
                                        s.length() - 1);
                                JSONObject jsonObject = new JSONObject(ss);
                                String result = JSONUtils.getString(jsonObject, "result", "");
                                // On success, the returned face URL with "zs" removed is stored in
                                // UserInfo and shown in the avatar if this screen still exists.
                                if(result.equals("1")){

                                    JSONObject dataObj = JSONUtils.getJSONObject(jsonObject, "data");
                                    String urlImage = JSONUtils.getString(dataObj, "face", "");
                                    Log.e("123","url="+urlImage);
                                    UserInfo.getInstance().setAvtUrl(urlImage.replace("zs",""));
                                    if (avatar != null) {
                                        ImageLoader.getInstance().displayImage(urlImage.replace("zs", ""), avatar, App.avatarOptions);
                                    }
                                    // Makes the avatar visible in case the initial letter was
                                    // showing because the card had no photo.
                                    if(avatar != null && avatar.getVisibility() == View.GONE) {
                                        avatar.setVisibility(View.VISIBLE);
                                        Log.e("123","123");
                                    }
                                }else{
                                    String msg = JSONUtils.getString(jsonObject, "msg", "");

                                   showMsg(msg);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                        Log.e("123", "cuole");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String s = responseBody != null ? new String(responseBody) : null;
                    // A failed upload shows a fixed message whatever the status code or body.
                    showMsg("上传失败");
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            showMsg("上传失败");
        }
    }
}
