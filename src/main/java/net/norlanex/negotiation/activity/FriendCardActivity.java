/*
 * Shows another user's contact card, loaded from the server by user id, and drives the friend
 * request, message, share, remark and call actions from it. onCreate reads the intent extras, and
 * initView wires the views and starts GetMyCardTask when a user id is present. That task fills the
 * name, job, company and avatar views. It also fills exlvList, whose first entry is the mobile
 * numbers that showDialog lists, and the two parallel lists behind the expandable adapter. The
 * friendship value it stores ("2" for an existing friend) then decides what the bottom button does
 * and whether email, WeChat, share and remark appear. Remark edits come back through
 * onActivityResult with request code 99 and reuse the loaded card.
 */
package net.norlanex.negotiation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.CardBean;
import net.norlanex.negotiation.customer.adapter.CardExpandableAdapter;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.LimitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendCardActivity extends BaseActivity {
    private ImageButton back;
    private TextView head;
    private LimitTextView name,remarkname;
    private TextView job;
    private ImageView avatar;
    TextView avatar_no;
    private LinearLayout card_remark;
    private TextView company_tv, card_remark_tv;
    private LinearLayout card_myqrcodeLayout;
    private CardBean myCard;
    private Button apply_bn;
    private ExpandableListView exlv;


    private boolean isEdit = false;
    private CardExpandableAdapter expandableAdapter;
    /**
     * friendship is empty until the card loads; only the value "2" is treated as an existing
     * friend elsewhere in this class.
     */
    private String userId, friendship = "";
    /**
     * Raw split values for every card field in a fixed order; index 0 is always the mobile
     * numbers, which showDialog relies on.
     */
    private List<String[]> exlvList = new ArrayList<>();
    /**
     * Parallel lists: entry i of the first holds the lines of a non-empty field and entry i of the
     * second holds its group label, so they must be added to and cleared together.
     */
    private List<String[]> exlvShowCusCardList = new ArrayList<>();
    private List<String> exlvShowGrounpCusCardList = new ArrayList<>();
    /**
     * Built on the first call to showDialog and reused afterwards.
     */
    private Dialog dialog;
    public String headName = "";
    private Boolean isme;
    /**
     * Identifier sent with a friend request; starts as the intent extra and is replaced by the
     * card's "username" once the card loads.
     */
    private String applyname;
    private Boolean fromapply;
    private String isShow;


    ClipboardManager cm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_card);
        // isShow chooses the button's initial mode ("0" add friend, "1" send message, otherwise
        // hidden); isme marks the current user's own card.
        userId = getIntent().getStringExtra("userId");
        headName = getIntent().getStringExtra("headName");
        isShow = getIntent().getStringExtra("isShow");
        applyname = getIntent().getStringExtra("applyname");
        fromapply = getIntent().getBooleanExtra("fromapply", false);


        Log.e("debuginfo", "userId:" + isShow);
        Log.e("debuginfo", "headName:" + headName);
        initView();
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void initView() {
        card_myqrcodeLayout = (LinearLayout) findViewById(R.id.card_myqrcode);
        card_myqrcodeLayout.setVisibility(View.GONE);
        card_remark = (LinearLayout) findViewById(R.id.card_remark);
        card_remark_tv = (TextView) findViewById(R.id.card_remark_tv);
        card_remark.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        head = (TextView) findViewById(R.id.mycard_xing_tv);
        name = (LimitTextView) findViewById(R.id.mycard_name_tv);
        remarkname = (LimitTextView) findViewById(R.id.mycard_remarkname_tv);
        job = (TextView) findViewById(R.id.mycard_job_tv);
        avatar = (ImageView) findViewById(R.id.avatar);
        avatar_no = (TextView) findViewById(R.id.avatar_no);
        company_tv = (TextView) findViewById(R.id.mycard_company_tv);
        apply_bn = (Button) findViewById(R.id.activity_friendcard_bt);

        ((TextView) findViewById(R.id.title)).setText("好友名片");

        findViewById(R.id.send_message).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        exlv = (ExpandableListView) findViewById(R.id.activity_friendcard_exlv);
        // Both click listeners return true to consume the event, so tapping a row does nothing and
        // groups cannot be collapsed by tapping their header.
        exlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
        exlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                return true;
            }
        });
        exlv.setGroupIndicator(null);

        // The adapter is given the show lists themselves, so they are filled in place later and
        // then passed again through replaceList.
        expandableAdapter = new CardExpandableAdapter(exlvShowCusCardList, exlvShowGrounpCusCardList, this);
        exlv.setAdapter(expandableAdapter);

        Log.e("debuginfo", "xlvList.size():" + exlvList.size());
        if (TextUtils.isEmpty(headName)) {
            headName = "";
        }
        name.setText(headName);

        // With no user id there is nothing to fetch: the avatar is replaced by the first character
        // of the passed-in name, or by nothing if the name is empty.
        if (userId != null && !userId.equals("")) {
            new GetMyCardTask().execute();
        } else {
            avatar.setVisibility(View.GONE);
            avatar_no.setVisibility(View.VISIBLE);
            String shownName = name.getText().toString();
            avatar_no.setText(shownName.isEmpty() ? "" : shownName.substring(0, 1));
            // The adapter lists are still empty at this point, so this loop only expands groups if
            // the adapter reports any.
            for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                exlv.expandGroup(i);
            }
        }

        // Initial button mode from the "isShow" extra; after the card loads, GetMyCardTask resets
        // the button label from friendship.
        if (isShow.equals("0")) {
            apply_bn.setVisibility(View.VISIBLE);
            apply_bn.setOnClickListener(this);
            apply_bn.setText("加为好友");
            findViewById(R.id.share).setVisibility(View.GONE);
        }else if (isShow.equals("1")){
            apply_bn.setVisibility(View.VISIBLE);
            apply_bn.setOnClickListener(this);
            apply_bn.setText("发消息");

        }else {
            apply_bn.setVisibility(View.GONE);
        }

        isme = getIntent().getBooleanExtra("isme",false);

        // Applied last, so on the user's own card share is shown and the action button is hidden
        // whatever isShow set.
        if (isme){
            findViewById(R.id.share).setVisibility(View.VISIBLE);
            findViewById(R.id.share).setOnClickListener(this);
            apply_bn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:

                // Share passes this card's user id with mode "4" and single choice, so one friend
                // is picked to receive it.
                Intent intent = new Intent(this, SendMsgFriendActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("recordOrremind", "4");
                intent.putExtra("singlechoice", true);
                startActivity(intent);
                break;
            case R.id.card_remark:
                Intent reIntent = new Intent(this, ChangeRemarkActivity.class);
                reIntent.putExtra("fid", userId);
                reIntent.putExtra("remarkname", card_remark_tv.getText());
                // Request code 99 is matched in onActivityResult together with result code 100.
                startActivityForResult(reIntent, 99);
                break;
            case R.id.call:
                // The numbers are known only once the card has loaded.
                if (!exlvList.isEmpty()) {
                    showDialog();
                }
                break;
            case R.id.activity_friendcard_bt:
                // Any friendship other than "2", including the empty value before the card loads,
                // sends a friend request using applyname.
                if (!friendship.equals("2")) {
                    new AddFriendForPhoneNumberTask().execute(applyname);
                } else {
                    if (userId != null && !userId.equals("")) {
                        Intent it = new Intent(this, MessageNewactivity.class);
                        it.putExtra("from_id", userId);

                        // The message screen is titled with the remark when one is set, otherwise
                        // with the displayed name.
                        if (!TextUtils.isEmpty(card_remark_tv.getText().toString().trim())) {
                            it.putExtra("name", card_remark_tv.getText().toString().trim());
                        } else {
                            it.putExtra("name", name.getText().toString().trim());
                        }

                        startActivity(it);
                    } else {
                        showMsg("此用户尚未注册");
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Mirrors the naming rule in GetMyCardTask: a non-blank remark becomes the main name with
        // the real name in parentheses, and a blank remark restores the real name or the
        // unknown-user text. It reads myCard, which is set when the card loads.
        if (requestCode == 99 && resultCode == 100) {
            card_remark_tv.setText(data.getStringExtra("remarkName"));

            if (!TextUtils.isEmpty(card_remark_tv.getText())) {

                name.setText(card_remark_tv.getText());
                if (!TextUtils.isEmpty(myCard.getName())) {
                    remarkname.setText("(" + myCard.getName() + ")");
                }
            } else {
                remarkname.setText("");
                if (TextUtils.isEmpty(myCard.getName())) {
                    name.setText("未知用户名");
                } else {
                    name.setText(myCard.getName());
                }
            }

        }
    }

    /**
     * Fetches the card for userId, showing a progress dialog until the response arrives; the view
     * updates happen only when "result" is "1".
     */
    private class GetMyCardTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            Log.e("debuginfo", "mjm userId:" + userId);
            return HttpData.getCard(userId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载中...");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgressDialog();
            // Empty or null responses just close the dialog and leave the views as they were.
            if (s != null && !s.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                        // The same "data" object is parsed into a CardBean and also read directly
                        // for friend_ship and username.
                        myCard = new CardBean().parse(jsonObject.optString("data"));
                        friendship = JSONUtils.getString(jsonObject.getJSONObject("data"), "friend_ship", "");
                        applyname = JSONUtils.getString(jsonObject.getJSONObject("data"), "username", "");

                        card_remark_tv.setText(myCard.getRemarkName());
                        if (!TextUtils.isEmpty(myCard.getRemarkName())) {

                            name.setText(myCard.getRemarkName());
                            if (!TextUtils.isEmpty(myCard.getName())) {
                                remarkname.setText("(" + myCard.getName() + ")");
                            }
                        } else {
                            if (TextUtils.isEmpty(myCard.getName())) {
                                name.setText("未知用户名");
                            } else {
                                name.setText(myCard.getName());
                            }
                        }

                        if (TextUtils.isEmpty(myCard.getShowJob())) {
                            job.setText("未知职位");
                        } else {
                            job.setText(myCard.getShowJob());
                        }
                        if (TextUtils.isEmpty(myCard.getShowcompany())) {
                            company_tv.setText("未知公司");
                        } else {
                            company_tv.setText(myCard.getShowcompany());
                        }
                        // Cleared first so that a reload does not append a second set of fields;
                        // each multi-line field is split on newlines into one entry per line.
                        exlvList.clear();
                        exlvList.add(myCard.getMobile().split("\n"));
                        exlvList.add(myCard.getWorkmobile().split("\n"));
                        exlvList.add(myCard.getFaxmobile().split("\n"));
                        exlvList.add(myCard.getCompany().split("\n"));
                        exlvList.add(myCard.getAddress().split("\n"));
                        // Email and WeChat are included only for an existing friend (friendship
                        // "2"), so non-friends never see them.
                        if (friendship.equals("2")) {
                            exlvList.add(myCard.getEmail().split("\n"));
                            exlvList.add(myCard.getWechat().split("\n"));
                        }

                        if (friendship.equals("2")) {
                            findViewById(R.id.share).setVisibility(View.VISIBLE);
                            findViewById(R.id.share).setOnClickListener(FriendCardActivity.this);
                            card_remark.setVisibility(View.VISIBLE);
                            apply_bn.setText("发消息");
                        } else {
                            findViewById(R.id.share).setVisibility(View.GONE);
                            card_remark.setVisibility(View.GONE);
                            apply_bn.setText("加为好友");
                        }

                        exlvShowCusCardList.clear();
                        exlvShowGrounpCusCardList.clear();

                        // && binds tighter than ||, so a field is shown when it has several lines
                        // or its single line is not blank. For example, "" splits to one blank
                        // line and is skipped, while "138\n139" splits into two lines and is
                        // shown.
                        if (myCard.getMobile().split("\n").length > 1 || myCard.getMobile().split("\n").length == 1
                                && !myCard.getMobile().split("\n")[0].trim().equals("")) {
                            exlvShowCusCardList.add(myCard.getMobile().split("\n"));
                            exlvShowGrounpCusCardList.add("手机");
                        }
                        if (myCard.getWorkmobile().split("\n").length > 1 || myCard.getWorkmobile().split("\n").length == 1
                                && !myCard.getWorkmobile().split("\n")[0].trim().equals("")) {
                            exlvShowCusCardList.add(myCard.getWorkmobile().split("\n"));
                            exlvShowGrounpCusCardList.add("固话");
                        }
                        if (myCard.getFaxmobile().split("\n").length > 1 || myCard.getFaxmobile().split("\n").length == 1
                                && !myCard.getFaxmobile().split("\n")[0].trim().equals("")) {
                            exlvShowCusCardList.add(myCard.getFaxmobile().split("\n"));
                            exlvShowGrounpCusCardList.add("传真");
                        }
                        if (myCard.getCompany().split("\n").length > 1 || myCard.getCompany().split("\n").length == 1
                                && !myCard.getCompany().split("\n")[0].trim().equals("")) {
                            exlvShowCusCardList.add(myCard.getCompany().split("\n"));
                            exlvShowGrounpCusCardList.add("公司");
                        }
                        if (myCard.getAddress().split("\n").length > 1 || myCard.getAddress().split("\n").length == 1
                                && !myCard.getAddress().split("\n")[0].trim().equals("")) {
                            exlvShowCusCardList.add(myCard.getAddress().split("\n"));
                            exlvShowGrounpCusCardList.add("公司地址");
                        }
                        if (friendship.equals("2")) {
                            if (myCard.getEmail().split("\n").length > 1 || myCard.getEmail().split("\n").length == 1
                                    && !myCard.getEmail().split("\n")[0].trim().equals("")) {
                                exlvShowCusCardList.add(myCard.getEmail().split("\n"));
                                exlvShowGrounpCusCardList.add("工作邮箱");
                            }
                            if (myCard.getWechat().split("\n").length > 1 || myCard.getWechat().split("\n").length == 1
                                    && !myCard.getWechat().split("\n")[0].trim().equals("")) {
                                exlvShowCusCardList.add(myCard.getWechat().split("\n"));
                                exlvShowGrounpCusCardList.add("微信");
                            }
                        }

                        Log.e("my", "exlvShowCusCardList: " + exlvShowCusCardList.size());
                        Log.e("my", "exlvShowGrounpCusCardList: " + exlvShowGrounpCusCardList.size());

                        // A stored image is shown unless its path contains "noavatar"; otherwise
                        // the first character of the name is shown, and if the name is empty too
                        // the views stay unchanged.
                        if (!TextUtils.isEmpty(myCard.getImg()) && !myCard.getImg().contains("noavatar")) {
                            ImageLoader.getInstance().displayImage(myCard.getImg(), avatar, App.avatarOptions);
                            avatar.setVisibility(View.VISIBLE);
                            head.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(myCard.getName())) {
                            head.setText(myCard.getName().substring(0, 1));
                            avatar.setVisibility(View.GONE);
                            head.setVisibility(View.VISIBLE);
                        }
                        Log.e("debuginfo", "mjm exlvList:" + exlvList.size());
                        // Groups are expanded after the data is replaced, so every shown field
                        // appears open, and the click listeners keep them that way.
                        expandableAdapter.replaceList(exlvShowCusCardList);

                        for (int i = 0; i < expandableAdapter.getGroupCount(); i++)
                            exlv.expandGroup(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends a friend request for the identifier in params[0]; the server's "result" of "1" shows
     * success, and any other value shows its "msg".
     */
    private class AddFriendForPhoneNumberTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpData.addFriendForPhoneNumber(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在发送好友请求...");
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            super.onPostExecute(s);
            // A null or empty response closes the progress dialog with no message; a JSON parse
            // error is only logged.
            if (s != null && !s.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String success = JSONUtils.getString(jsonObject, "result", "");
                    String msg = JSONUtils.getString(jsonObject, "msg", "");
                    if (success.equals("1"))
                        showSuccess("已发送好友申请");
                    else
                        showError(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists every mobile number from the loaded card in a full-width dialog; tapping one opens the
     * dialer with it, and tapping the background view closes the dialog.
     */
    void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_callphone_list, null);
            // Captured once when the dialog is first built, so the listed numbers come from the
            // card loaded at that time.
            final String[] phone = exlvList.get(0);//获取所有手机号码
            List<HashMap<String, String>> phoneMapList = new ArrayList<>();//放置电话
            for (int i = 0; i < phone.length; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("phone", phone[i]);
                Log.e("debuginfo", "phoneMapList:" + phone[i]);
                phoneMapList.add(map);
            }
            Log.e("debuginfo", "phoneMapList:" + phoneMapList.size());


            ListView dialogLV = (ListView) view.findViewById(R.id.dialog_callphone_lv);
            View bgview = view.findViewById(R.id.dialog_callphone_v);
            bgview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Each map's "phone" value is bound to the row's text view, so row position matches
            // the index in phone.
            SimpleAdapter adapter = new SimpleAdapter(this, phoneMapList, R.layout.dialog_callphone_list_item, new String[]{"phone"}, new int[]{R.id.dialog_callphone_lv_tv});
            dialogLV.setAdapter(adapter);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            // Full screen width, height fitted to the list.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);


            dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ACTION_DIAL only fills in the dialer with the number; the user still places
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone[position]));
                    startActivity(intent);
                }
            });

        }
        dialog.show();
    }
}
