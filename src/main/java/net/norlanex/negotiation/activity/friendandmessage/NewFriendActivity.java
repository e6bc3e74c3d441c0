/*
 * Shows two lists for adding friends: pending friend applications fetched from the server, and
 * users found among the phone's contacts. Each resume starts GetAddFriendTask for the applications
 * and loadContact. loadContact reads the address book on a background thread, posts its numbers as
 * JSON through GetFriendForMobileTask, and fills registerList from the reply. Names from that read
 * are kept in localFriendBeans and copied onto applications whose username matches a contact
 * number. A bottom dialog either starts CaptureActivity or opens a top search dialog that runs
 * HttpData.search on the typed text, and swiping an application offers delete, after which the
 * applications are fetched again.
 */
package net.norlanex.negotiation.activity.friendandmessage;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.CaptureActivity;
import net.norlanex.negotiation.adapter.FriendAddAdaptar;
import net.norlanex.negotiation.adapter.FriendRecommendAdaptar;
import net.norlanex.negotiation.adapter.MobileContactAdaptar;
import net.norlanex.negotiation.adapter.SearchAdapter;
import net.norlanex.negotiation.bean.ContactData;
import net.norlanex.negotiation.bean.FriendApplyBean;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.bean.LocalContactBean;
import net.norlanex.negotiation.bean.SearchBean;
import net.norlanex.negotiation.cinterface.OnAddFriendSuccessListener;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.ContactsUtils;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;
import net.norlanex.negotiation.view.swipe.SwipeMenu;
import net.norlanex.negotiation.view.swipe.SwipeMenuCreator;
import net.norlanex.negotiation.view.swipe.SwipeMenuItem;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to the application and recommend adapters as their last argument; OnAddFriendSuccess
 * below answers by reloading the first page of applications.
 */
public class NewFriendActivity extends BaseActivity implements OnAddFriendSuccessListener {

    private Dialog addFriendDialog, searchDialog;

    private ListView search_list;
    private SearchAdapter searchAdapter;
    private SwipeMenuListView addFriendList,sl_friend;
    private FriendAddAdaptar adaptarAddFriend;
    private MobileContactAdaptar adapterContact;
    private FriendRecommendAdaptar recommendadaptar;
    private ArrayList<LocalContactBean> showList;
    private ArrayList<LocalContactBean> searchList;
    private ImageView iv_back, iv_addfriend;
    private TextView tv_addfriend,tv_recommend;
    /**
     * Only handed to the application adapter in initview; GetAddFriendTask fills the separate list
     * field and refreshes the adapter with that instead.
     */
    private ArrayList<FriendApplyBean> friendApplyList = new ArrayList<FriendApplyBean>();
    boolean hasMoreApply = false;
    boolean isDelete = false;
    /**
     * Page number sent with each application request; it is only ever set to 0, here and in
     * OnAddFriendSuccess, so the first page is always the one fetched.
     */
    private int pageAdd = 0;
    private boolean isClearAdd = true;
    /**
     * Contact name and number pairs from the last finished address-book read, replaced as a whole
     * in getLoadLocalTask.onPostExecute and read by refreshApplyFriend. It stays empty until that
     * first read ends, so applications parsed earlier get no contact names.
     */
    private List<FriendBean> localFriendBeans = new ArrayList<FriendBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // initview already calls loadContact and onResume, which follows onCreate, calls it again,
        // so a fresh start reads the address book twice.
        initview();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so applications and contact matches are fetched
        // again after the scanner or any other screen closes.
        new GetAddFriendTask().execute();
        loadContact();
    }

    public void initview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_addfriend = (ImageView) findViewById(R.id.iv_addfriend);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        tv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        addFriendList = (SwipeMenuListView) findViewById(R.id.add_friend_lv);
        sl_friend=(SwipeMenuListView)findViewById(R.id.sl_friend);
        // Pull to refresh and load more are off on both lists; they are refilled only by the tasks
        // started in this class.
        sl_friend.setPullLoadEnable(false);
        sl_friend.setPullRefreshEnable(false);
        loadContact();
        addFriendList.setPullLoadEnable(false);
        addFriendList.setPullRefreshEnable(false);
        adaptarAddFriend = new FriendAddAdaptar(this, R.layout.item_add_friend, friendApplyList, this);
        addFriendList.setAdapter(adaptarAddFriend);
        Log.e("321", "registersss" + registerList.size());
        // registerList is declared below this method, but field initializers run at construction,
        // so it is already an empty list here. GetFriendForMobileTask clears and refills this same
        // object rather than assigning a new one.
        recommendadaptar = new FriendRecommendAdaptar(this, R.layout.item_add_friend, registerList, this);
        sl_friend.setAdapter(recommendadaptar);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenuDelete(menu);
            }
        };
        // Every row of the application list gets the same one-item delete menu from
        // createMenuDelete.
        addFriendList.setMenuCreator(creator);
        addFriendList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                SystemUtils.print("----onMenuItemClick---");
                FriendApplyBean bean = adaptarAddFriend.getItem(position);
                new DeleteApplyTask().execute(bean.getId());
            }
        });
        // localList is filled by getLoadLocalTask on a background thread, so this check sees
        // whatever that task has added so far; GetFriendForMobileTask later sets the same label
        // again from registerList.
        if(localList.size()==0){
            tv_recommend.setVisibility(View.GONE);
        }else{
            tv_recommend.setVisibility(View.VISIBLE);
        }

    }
    /**
     * One entry per contact that has a phone list, cleared and rebuilt on each address-book read.
     */
    private ArrayList<LocalContactBean> localList = new ArrayList<LocalContactBean>();
    private ArrayList<LocalContactBean> registerList=new ArrayList<LocalContactBean>();
    private ArrayList<FriendApplyBean> recommendlist=new ArrayList<FriendApplyBean>();
    private ArrayList<FriendApplyBean> list= new ArrayList<FriendApplyBean>();
    /**
     * Maps a contact's first number to its entry; each read makes a new map.
     */
    private HashMap<String, LocalContactBean> localListMap;
    /**
     * JSON array of contact numbers sent by GetFriendForMobileTask; null until the first
     * address-book read sets it.
     */
    private String localPhoneString;

    private void loadContact(){
        // Both tasks start together, so the GetFriendForMobileTask below sends whatever
        // localPhoneString held from the previous read, null the first time; getLoadLocalTask
        // starts its own requests once the new numbers are ready.
        new getLoadLocalTask().execute();
        new GetFriendForMobileTask().execute();
    }

    private void showAddDialog() {
        // Built once and reused, so later calls only show it again; bottom gravity with full width
        // makes it a sheet along the screen's lower edge.
        if (addFriendDialog == null) {
            addFriendDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_friend, null);
            addFriendDialog.setCanceledOnTouchOutside(true);
            addFriendDialog.setContentView(view);
            Window win = addFriendDialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addFriendDialog != null) {
                        addFriendDialog.dismiss();
                    }
                    friendOrlocal = 3;    //搜索
                    // friendOrlocal is set first because showSearchDialog reads it to choose the
                    // hint when it builds the dialog.
                    showSearchDialog();
                }
            });
            view.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed after launching, so it is gone when the user comes
                    // back.
                    startActivity(new Intent(NewFriendActivity.this, CaptureActivity.class));
                    if (addFriendDialog != null) {
                        addFriendDialog.dismiss();
                    }
                }
            });
        }
        addFriendDialog.show();
    }

    /**
     * Sent as the filter with every application request; nothing in this class assigns it, so it
     * stays empty.
     */
    private String keyword = "";
    /**
     * Chooses what a submit in the search dialog does: 1 or 2 only dismiss, 3 runs a server
     * search, any other value reloads applications. It starts at 1 and the add dialog sets it to 3
     * before opening the search.
     */
    private int friendOrlocal = 1;

    private void showSearchDialog() {
        // Built once and reused, like the add dialog; its listeners are attached only on this
        // first build.
        if (searchDialog == null) {
            searchDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
            searchDialog.setCanceledOnTouchOutside(true);
            searchDialog.setContentView(view);
            Window win = searchDialog.getWindow();
            win.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            final EditText input = (EditText) view.findViewById(R.id.input);
            TextView action = (TextView) view.findViewById(R.id.action);
            // A view keeps a single click listener, so the one set just below replaces this and
            // the action only dismisses the dialog.
            action.setOnClickListener(this);
            // The hint is chosen once, when the dialog is first built; later changes to
            // friendOrlocal do not update it.
            if (friendOrlocal == 3) {
                input.setHint("请输入手机号码");
            } else {
                input.setHint("请输入用户名或手机号码");
            }
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchDialog.dismiss();
                }
            });
            search_list = (ListView) view.findViewById(R.id.search_list);
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Handles the keyboard's Send action or a hardware Enter; event can be null
                    // for keyboard actions, hence the null check before reading its key code.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String s = input.getText().toString();
                        if (TextUtils.isEmpty(s)) {
                            // Returning false for empty text leaves the key to default handling
                            // and starts no request.
                            return false;
                        } else {
                            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            im.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            // Dashes are removed so formatted numbers match, for example
                            // "138-0000-0000" becomes "13800000000". A local, so it does not
                            // filter the application list.
                            String keyword = s.replace("-", "");
                            Log.e("dbg_search", "friendorlo=" + friendOrlocal);
                            Log.e("dbg_search", "s=" + keyword);
                            if (friendOrlocal == 1) {
                                searchDialog.dismiss();
                            } else if (friendOrlocal == 2) {
                                searchDialog.dismiss();
                            } else if (friendOrlocal == 3) {
                                // The dialog stays open in this branch so the results can appear
                                // in search_list below the input.
                                new SearchFriendTask().execute(keyword);
                            } else {
                                new GetAddFriendTask().execute();
                                //新朋友申请
                                searchDialog.dismiss();

                            }
                        }
                        // true marks the action as handled for any non-empty submit, whichever
                        // branch ran.
                        return true;
                    }
                    return false;
                }
            });

            searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Results are hidden on every close, so a reopened dialog shows only the
                    // input, which keeps its earlier text.
                    search_list.setVisibility(View.GONE);
                }
            });
        }
        searchDialog.show();
    }


    @Override
    public void OnAddFriendSuccess() {
        // Resets the page to 0 and fetches the applications again so the screen reflects the
        // request just handled.
        pageAdd = 0;
        isClearAdd = true;
        new GetAddFriendTask().execute();
    }


    /**
     * Builds the single swipe action used on every application row, 60 dp wide with the delete
     * icon.
     */
    private void createMenuDelete(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        // set item width
        deleteItem.setWidth(dp2px(60));
        // set a icon
        deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_new));
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    private int dp2px(int dp) {
        // Converts with the screen density and truncates toward zero; 60 dp gives 120 px at
        // density 2.0 and 90 px at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class DeleteApplyTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            // Runs off the main thread; the raw response text goes to onPostExecute.
            return HttpData.deleteApply(id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在请求...");
        }

        @Override
        protected void onPostExecute(String result) {
            // Closed before parsing so the progress dialog goes away on any outcome, including a
            // null response or bad JSON.
            dismissProgressDialog();
            super.onPostExecute(result);
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");
                    // "0" carries a server message to show and "1" means deleted; any other value
                    // changes nothing on screen.
                    if (status.equals("0")) {
                        String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
                        Toast.makeText(NewFriendActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("1")) {
                        Toast toast = Toast.makeText(NewFriendActivity.this, "已删除", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The list is fetched again rather than edited locally, so the screen
                        // shows the server's state.
                        new GetAddFriendTask().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class GetAddFriendTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // pageAdd becomes a string, for example 0 becomes "0", and keyword is sent as it
            // stands.
            return HttpData.friendToAddApplications(pageAdd + "", keyword);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Loading indicators are stopped first, even when the response is empty or fails to
            // parse.
            addFriendList.stopLoadMore();
            addFriendList.stopRefresh();
            // Cleared before parsing so each response replaces the shown applications instead of
            // adding to them; a null or empty response leaves the adapter untouched although list
            // is now empty.
            if(list.size()>0){
                list.clear();
            }
            Log.e("321","添加好友"+result);
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = JSONUtils.getString(jsonObject, "result", "");
                    String msg = JSONUtils.getString(jsonObject, "msg", "");
                    if (success.equals("1")) {
                        // Brackets are stripped and short text is treated as no data: "[]" becomes
                        // "" and hides the list and its header. Data of 10 or more characters is
                        // read as an object holding new_apply and lists.
                        String objString = JSONUtils.getString(jsonObject, "data", "").replace("[", "").replace("]", "");
                        if (TextUtils.isEmpty(objString) || objString.length() < 10) {
                                adaptarAddFriend.refreshUi(list);
                                refreshApplyFriend(list);
                                addFriendList.setVisibility(View.GONE);
                                tv_addfriend.setVisibility(View.GONE);
                        } else {
                            addFriendList.setVisibility(View.VISIBLE);
                            tv_addfriend.setVisibility(View.VISIBLE);
                            JSONObject obj = JSONUtils.getJSONObject(jsonObject, "data");
                            String newApply = JSONUtils.getString(obj, "new_apply", "");
                            // The red point is only ever shown here and never hidden in this
                            // class, so it stays once any response reports new applications.
                            if (!newApply.isEmpty() && !newApply.equals("0")) {
                                findViewById(R.id.red_point).setVisibility(View.VISIBLE);
                            }
                            JSONArray a = JSONUtils.getJSONArray(obj, "lists");
                            if (a != null && a.length() > 0) {
                                for (int i = 0; i < a.length(); i++) {
                                    FriendApplyBean bean = new FriendApplyBean().parse(a.getString(i));
                                    list.add(bean);
                                }
                                adaptarAddFriend.refreshUi(list);
                                refreshApplyFriend(list);
                                // Exactly 10 entries sets hasMoreApply; nothing in this class sets
                                // it back to false.
                                if (list != null && list.size() == 10) {
                                    hasMoreApply = true;
                                }
                            }else{
                                refreshApplyFriend(list);
                                adaptarAddFriend.refreshUi(list);
                            }

                        }
                    } else {
                        // Any result other than "1" shows the server message; the adapter is not
                        // refreshed, so it keeps its earlier rows.
                        showMsg(msg);
                    }
                } catch (JSONException e) {
                    Log.e("debuginfo", "cuole");
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Copies a contact name onto each application whose username equals a contact mobile in
     * localFriendBeans, then refreshes the adapter. For an applicant username 13800000000 and a
     * contact entry with that mobile and real name "Boss", contact_name becomes "Boss". When
     * several entries match, the last one in localFriendBeans wins; with no match the field keeps
     * its parsed value. The work grows as applications times contact entries.
     */
    protected void refreshApplyFriend( List<FriendApplyBean> friendApplyBeans) {
        for(int i=0;i<friendApplyBeans.size();i++){
            String usernameString=friendApplyBeans.get(i).getUsername();
            for (int j=0;j<localFriendBeans.size();j++){
                String contactnameString=localFriendBeans.get(j).getMobile();
                if(usernameString.equals(contactnameString)){
                    friendApplyBeans.get(i).setContact_name(localFriendBeans.get(j).getReal_name());
                    Log.e("debuginfo", "conname4="+friendApplyBeans.get(i).getContact_name());
                }
            }
            Log.e("debuginfo", "conname2="+usernameString);
            Log.e("debuginfo", "conname3="+friendApplyBeans.get(i).getContact_name());
        }
        adaptarAddFriend.refreshUi(friendApplyBeans);
    }

    /**
     * 通讯录更新
     */
    private class GetFriendForMobileTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // localPhoneString holds the numbers from the latest finished read, for example
            // [{"mobile":["13800000000"]}], or null before any read.
            return HttpData.addFriendForMobile(localPhoneString);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("321","result"+result);
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = JSONUtils.getString(jsonObject, "result", "");
                    JSONUtils.getString(jsonObject, "msg", "");
                    if (success.equals("1")) {
                        // data must be a JSON array string; anything else throws and is only
                        // printed, leaving registerList as it was.
                        JSONArray a = new JSONArray(jsonObject.optString("data"));
                        if (a != null && a.length() > 0) {
                            // registerList is only cleared when data has entries, so an empty
                            // array keeps the previous recommendations.
                            if (registerList == null) {
                                registerList = new ArrayList<LocalContactBean>();
                            } else {
                                registerList.clear();
                            }
                            for (int i = 0; i < a.length(); i++) {
                                LocalContactBean bean = new LocalContactBean().parse(a.getString(i));
                                // Skips entries without a user id, with can_apply "2", or with the
                                // logged-in user's own name, so the user is never recommended to
                                // themself.
                                if (!TextUtils.isEmpty(bean.getUser_id()) && !bean.getCan_apply().equals("2")
                                        && !bean.getUsername().equals(UserInfo.getInstance().getName())) {
                                    registerList.add(bean);
                                }
                            }
                        }
                        // The label follows registerList, which can still hold older entries as
                        // noted above.
                        if (registerList.size() > 0) {
                            tv_recommend.setVisibility(View.VISIBLE);
                        } else {
                            tv_recommend.setVisibility(View.GONE);
                        }
                        Log.e("321","relist"+registerList.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 搜索好友
    private class SearchFriendTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the input with dashes removed by the editor handler.
            return HttpData.search(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在搜索...");
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = JSONUtils.getString(jsonObject, "result", "");
                    if (success.equals("1")) {
                        ArrayList<SearchBean> list = new SearchBean()
                                .parseList(jsonObject.optString("data"));
                        // A new adapter is made for each search, so earlier results are dropped
                        // rather than merged.
                        searchAdapter = new SearchAdapter(list, NewFriendActivity.this);
                        search_list.setAdapter(searchAdapter);
                        search_list.setVisibility(View.VISIBLE);
                    } else {
                        String msg = JSONUtils.getString(jsonObject, "msg", "");
                        showMsg(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取本地通讯录
     */
    private class getLoadLocalTask extends AsyncTask<String, String, String> {
        /**
         * Filled only inside doInBackground and handed over in onPostExecute; each task run starts
         * with its own empty list.
         */
        private List<FriendBean> loadedFriendBeans = new ArrayList<FriendBean>();

        @Override
        protected String doInBackground(String... params) {           //在后台运行
            // Runs on the background thread, so localList, localListMap and localPhoneString are
            // all written off the main thread.
            List<ContactData> listdataContactDatas = ContactsUtils.getPhoneInfo3(NewFriendActivity.this);
            JSONArray jsonArray = new JSONArray();
            Log.e("debuginfo", "listdata"+listdataContactDatas);
            // A new map each run, while localList is cleared in place because the adapter-facing
            // field object is shared.
            localListMap = new HashMap<String, LocalContactBean>();
            if (localList == null) {
                localList = new ArrayList<LocalContactBean>();
                localList.clear();

            }
            localList.clear();

            // A FriendBean is added for every contact, even one without phones, and each run
            // rebuilds localList and the contact FriendBeans from scratch.
            for (int i = 0; i < listdataContactDatas.size(); i++) {
                ContactData databean = listdataContactDatas.get(i);
                JSONObject jsonObject = new JSONObject();
                FriendBean friendBean = new FriendBean();
                // A contact whose phone list exists but is empty still lands in localList, with
                // "mobile":[] in the JSON, no phoneNumber and no map key.
                if (listdataContactDatas.get(i).getContactPhones() != null) {
                    LocalContactBean bean = new LocalContactBean();
                    bean.setAvatar(databean.getPhotoId());
                    bean.setName(databean.getUsername());
                    Log.e("123", "name=" + bean.getName());

                    friendBean.setReal_name(bean.getName());
                    // For a contact with numbers A and B, phoneNumber and the localListMap key are
                    // both A, while one FriendBean is added for each of A and B. mobileStrings
                    // keeps both numbers.
                    int size = listdataContactDatas.get(i).getContactPhones().size();
                    String[] phoneStrings = new String[size];
                    JSONArray phoneArray = new JSONArray();
                    for (int j = 0; j < phoneStrings.length; j++) {
                        phoneStrings[j] = listdataContactDatas.get(i).getContactPhones().get(j).getNumber();
                        bean.setPhoneNumber(phoneStrings[0]);

                        phoneArray.put(phoneStrings[j]);

                        localListMap.put(phoneStrings[0], bean);
                        FriendBean phoneBean = new FriendBean();
                        phoneBean.setReal_name(bean.getName());
                        phoneBean.setMobile(phoneStrings[j]);
                        loadedFriendBeans.add(phoneBean);
                    }
                    bean.setCompany(databean.getCompany());
                    Log.e("dbg_contact","b1en="+databean.getCompany());
                    Log.e("dbg_contact", "ben=" + bean.getName());
                    bean.setMobileStrings(phoneStrings);
                    localList.add(bean);
                    try {
                        jsonObject.put("mobile", phoneArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each contact with a phone list adds one object, so two contacts give
                    // [{"mobile":["A","B"]},{"mobile":["C"]}].
                    jsonArray.put(jsonObject);
                }

                loadedFriendBeans.add(friendBean);
            }
            Log.e("123", "localList" + localList.size());
            jsonArray.toString();
            localPhoneString = jsonArray.toString();         //此处赋值
            // A request is started here with the new numbers, and onPostExecute starts another
            // with the same string, so each read can send it twice.
            new GetFriendForMobileTask().execute();
            // An empty address book still returns "[]", so the returned string is not empty.
            return jsonArray.toString();
        }

        @Override
        protected void onPreExecute() {                                //运行在后台之前
            super.onPreExecute();
            // onPostExecute closes this dialog in both of its branches.
            showProgressDialog("正在加载...");
        }

        @Override
        protected void onPostExecute(String s) {                      //运行在后台之后
            // Swapped in on the main thread only after the read ends, so refreshApplyFriend never
            // walks a list that is still being filled.
            localFriendBeans = loadedFriendBeans;
            if (!s.isEmpty()) {
                dismissProgressDialog();
                // The same string doInBackground already stored, assigned again before the second
                // request is started.
                localPhoneString = s;
                new GetFriendForMobileTask().execute();
                Log.e("123", "s=" + s);
            }else{
                dismissProgressDialog();
            }


        }
    }

}
