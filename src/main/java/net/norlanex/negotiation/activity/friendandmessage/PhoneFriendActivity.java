/*
 * Shows the phone's address book merged with server data as a swipeable list that can be filtered
 * by first letter, from which a contact can be invited by SMS, sent a friend request, or saved as
 * a customer. On create, getLoadLocalTask reads the device contacts off the main thread into
 * localList, localListMap and a JSON string. GetFriendForMobileTask then posts that string to the
 * server and splits the reply into registered users and customers. The handler merges those lists
 * with localList into showList, drops device rows the server already returned, and gives each row
 * a first-letter key. The three letter grids call SortFriend to rebuild the adapter for one key,
 * and the swipe actions start request tasks whose success paths rerun the merge or the server
 * query.
 */
package net.norlanex.negotiation.activity.friendandmessage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddNewCustomerActivity;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.adapter.FriendAddAdaptar;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.adapter.MobileContactAdaptar;
import net.norlanex.negotiation.bean.ContactData;
import net.norlanex.negotiation.bean.FriendApplyBean;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.bean.LocalContactBean;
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
 * Views register this activity as their click listener, and onClick below calls BaseActivity's
 * version before handling its own ids. The list fields are cleared in place or replaced by the
 * tasks and the handler, and a new adapter is set on each change instead of notifying the old one.
 */
public class PhoneFriendActivity extends BaseActivity {

    private TextView tv_az;
    private ImageView iv_back;
    private RelativeLayout rl_search;
    private TextView loadLocal;
    /**
     * Replaced whenever the shown list changes; swipe clicks read rows from whichever adapter is
     * current, so after a letter click a position refers to the filtered list.
     */
    private MobileContactAdaptar adapterContact;
    private SwipeMenuListView localContact_lv, myfriend_lv;
    private GridView gd1, gd2, gd3;
    private GridViewItemAdapter gridViewItemAdapter, gridViewItemAdapter2, gridViewItemAdapter3;
    private FriendAddAdaptar adaptarAddFriend;
    /**
     * localList holds device contacts, registerList and customerList hold server rows, showList is
     * their merge in that order, and filterList is showList narrowed to one letter key.
     */
    private ArrayList<LocalContactBean> localList, filterList, registerList, customerList, showList;
    /**
     * JSON array with one object per device contact, each carrying a mobile array;
     * GetFriendForMobileTask posts it to the server.
     */
    private String localPhoneString;
    /**
     * Maps a contact's first phone number to its bean; a later contact with the same first number
     * replaces the earlier one. The handler looks up server rows here by username and by cust_tel.
     */
    private HashMap<String, LocalContactBean> localListMap;
    /**
     * Each letter array fills a single grid row, since its length equals the column count set in
     * initGridView (10, 11 and 9). The empty cells in items2 act like ALL, because an empty key
     * shows every row.
     */
    private String[] items1 = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    private String[] items2 = new String[]{"", "K", "L", "M", "N", "O", "P", "Q", "R", "S", ""};
    private String[] items3 = new String[]{"ALL", "T", "U", "V", "W", "X", "Y", "Z", "0-9"};
    /**
     * Message codes for the handler: READLOCALCONTACT shows the raw device list, and
     * MADELOCALCONTACT runs the merge.
     */
    final int READLOCALCONTACT = 0;
    final int MADELOCALCONTACT = 1;
    /**
     * When true, the merge first re-reads the device contacts synchronously through loadLocal;
     * both loaders reset it to false.
     */
    boolean isDelete = false;
    /**
     * pinyin is the current filter key and starts empty to match the preselected ALL cell;
     * oldPinyin keeps the previous key, so a repeated click on the same cell does not rebuild the
     * list.
     */
    private String oldPinyin, pinyin = "";
    private String keyword = "";
    private int pagerMyFriend = 0;
    private boolean isClearMyFriend = true;
    /**
     * Filtering from the second and third grids only runs while this equals 2.
     */
    private int friendOrlocal = 2;
    private int pageAdd = 0;


    /**
     * Subtracted from each byte in convert before the two bytes are combined into one number.
     */
    static final int GB_SP_DIFF = 160;
    /**
     * Ascending bounds: a combined value v maps to firstLetter[i] when secPosValueList[i] <= v <
     * secPosValueList[i+1]. The 24 bounds give 23 ranges, one for each entry of firstLetter.
     */
    static final int[] secPosValueList = {1601, 1637, 1833, 2078, 2274, 2302,
            2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
            4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600};
    /**
     * 23 letters, indexed by the range convert finds; the table holds no i, u or v, so convert
     * never returns those.
     */
    static final char[] firstLetter = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
            'y', 'z'};

    /**
     * 获取汉字串中每个字的拼音首字母
     *
     * @param characters
     * @return 拼音首字母串
     */
    public static String getSpells(String characters) {
        // A null argument throws on length(); an empty one returns an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < characters.length(); i++) {
            char ch = characters.charAt(i);
            // ch >> 7 is zero only for chars below 128, which are copied unchanged, so "Bob" comes
            // back as "Bob".
            if (ch >> 7 == 0) {
                buffer.append(ch);
                continue;
            }
            // Other chars are replaced by their looked-up letter, or kept as they are when the
            // lookup gives null. A lookup that finds no range gives '-' rather than null, and that
            // '-' is appended.
            Character spell = getFirstLetter(ch);
            buffer.append(String.valueOf(spell != null ? spell : ch));
        }
        characters = buffer.toString();
        return characters;

    }

    /**
     * 获取汉字首字母
     *
     * @param ch
     * @return 拼音首字母
     */
    public static Character getFirstLetter(char ch) {
        byte[] uniCode = null;
        Character character = null;
        try {
            // Encodes the single char as GBK; if that charset is missing, the error is logged and
            // null is returned.
            uniCode = String.valueOf(ch).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return character;
        }
        // A positive first byte marks a single-byte encoding, for which null is returned; any
        // other encoding goes to convert.
        if (uniCode[0] < 128 && uniCode[0] > 0) {
            character = null;
        } else {
            character = convert(uniCode);
        }
        return character;
    }


    /**
     * Reads bytes[0] and bytes[1], so the array needs at least two entries, and it subtracts from
     * the array in place.
     */
    static char convert(byte[] bytes) {
        char result = '-';
        for (int i = 0; i < bytes.length; i++) {
            // The compound assignment narrows back to byte, so each stored value is the unsigned
            // byte minus 160, modulo 256. A byte with unsigned value 176 is signed -80, and -80 -
            // 160 = -240 wraps to 16.
            bytes[i] -= GB_SP_DIFF;
        }
        // Example: stored bytes 16 and 1 give 1601, which lies in the first range [1601, 1637) and
        // returns 'a'. A value below 1601, or of 5600 or more, matches no range and leaves '-'.
        int secPosValue = bytes[0] * 100 + bytes[1];
        for (int i = 0; i < 23; i++) {
            if (secPosValue >= secPosValueList[i] &&
                    secPosValue < secPosValueList[i + 1]) {
                result = firstLetter[i];
                break;
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initGridView has to run before setGridViewVisibility, which uses the
        // three grids, and initview finds the list view that the asynchronous import fills later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_friend);
        tv_az = (TextView) findViewById(R.id.tv_az);
        tv_az.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        initGridView();
        initview();
        // initGridView ends by showing the grids and this hides them again, which matches isviable
        // starting true, so the first tap on tv_az shows them.
        setGridViewVisibility(View.GONE);
    }

    private void initGridView() {
        gd1 = (GridView) findViewById(R.id.customer_gridview1);
        gd2 = (GridView) findViewById(R.id.customer_gridview2);
        gd3 = (GridView) findViewById(R.id.customer_gridview3);
        gridViewItemAdapter = new GridViewItemAdapter(this, items1);
        gd1.setAdapter(gridViewItemAdapter);
        // A transparent selector hides the default highlight; the adapter's own selection marks
        // the chosen cell.
        gd1.setSelector(new ColorDrawable(0));
        gd1.setNumColumns(10);
        gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a cell in one grid clears the other two, so at most one cell across
                // all three grids is marked.
                gridViewItemAdapter.setSeclection(position);
                gridViewItemAdapter2.clearSeclection();
                gridViewItemAdapter3.clearSeclection();
                oldPinyin = pinyin;
                pinyin = items1[position];
                // oldPinyin is null on the first click and equals(null) is false, so the first
                // letter click always filters. This grid filters without checking friendOrlocal.
                if (!pinyin.equals(oldPinyin)) {
                    pagerMyFriend = 0;
                    isClearMyFriend = true;
                    SortFriend(pinyin);
                }

            }
        });
        gridViewItemAdapter2 = new GridViewItemAdapter(this, items2);
        gd2.setAdapter(gridViewItemAdapter2);
        gd2.setSelector(new ColorDrawable(0));
        gd2.setNumColumns(11);
        gd2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridViewItemAdapter2.setSeclection(position);
                gridViewItemAdapter.clearSeclection();
                gridViewItemAdapter3.clearSeclection();
                oldPinyin = pinyin;
                // The blank cells at each end set an empty key, which SortFriend treats as
                // show-all.
                pinyin = items2[position];
                if (!pinyin.equals(oldPinyin)) {
                    pagerMyFriend = 0;
                    isClearMyFriend = true;

                    if (friendOrlocal == 2) {
                        SortFriend(pinyin);
                    }
                }

            }
        });
        gridViewItemAdapter3 = new GridViewItemAdapter(this, items3);
        gd3.setAdapter(gridViewItemAdapter3);
        gd3.setSelector(new ColorDrawable(0));
        gd3.setNumColumns(9);
        // Preselects ALL, matching the initial empty key.
        gridViewItemAdapter3.setSeclection(0);
        gd3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridViewItemAdapter3.setSeclection(position);
                gridViewItemAdapter.clearSeclection();
                gridViewItemAdapter2.clearSeclection();
                oldPinyin = pinyin;
                pinyin = items3[position];
                // "0-9" becomes "#" to match the key the merge gives names that start with a
                // digit, and ALL becomes the empty show-all key.
                if ("0-9".equals(pinyin)) {
                    pinyin = "#";
                }
                if ("ALL".equals(pinyin)) {
                    pinyin = "";
                }
                // oldPinyin has just been set from pinyin, which is never null here, so this call
                // cannot throw.
                if (!oldPinyin.equals(pinyin)) {
                    pagerMyFriend = 0;
                    isClearMyFriend = true;
                    if (friendOrlocal == 2) {
                        SortFriend(pinyin);
                    }
                }

            }
        });
        setGridViewVisibility(View.VISIBLE);
    }

    //按首字母筛选，空串显示全部
    public void SortFriend(String file) {
        Log.e("123", "file=" + file);
        filterList = new ArrayList<LocalContactBean>();
        // Does nothing until the merge has built showList.
        if (showList != null) {
            for (int i = 0; i < showList.size(); i++) {

                Log.e("my", "shouzimu=" + showList.get(i).getShouZiMu());
                // With an empty key the whole showList becomes filterList, as the same list object
                // rather than a copy. Otherwise rows whose key equals the given key are collected;
                // key "B" keeps both "Bob" and "bob", since keys are upper-cased. Rows keyed "" or
                // "-" appear only under show-all.
                if (file.equals("") || file.isEmpty()) {
                    filterList = showList;
                } else if (file.equals(showList.get(i).getShouZiMu())) {

                    filterList.add(showList.get(i));
                }
            }
            // A new adapter is set on each call; a letter with no matching rows shows an empty
            // list.
            adapterContact = new MobileContactAdaptar(filterList, PhoneFriendActivity.this);
            localContact_lv.setAdapter(adapterContact);
        }
    }

    private void setGridViewVisibility(int visibility) {
        gd1.setVisibility(visibility);
        gd2.setVisibility(visibility);
        gd3.setVisibility(visibility);
    }

    public void initview() {
        localContact_lv = (SwipeMenuListView) findViewById(R.id.contact_lv);
        loadLocal = (TextView) findViewById(R.id.load_contact);
        // The import runs asynchronously, so the menu creator and listener below are in place
        // before any rows arrive.
        loadContact();
        localContact_lv.setPullLoadEnable(false);
        localContact_lv.setPullRefreshEnable(false);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The menu's view type picks two items. The first is invite, add-friend, or its
                // gray variant, and the second is add-contact or its gray variant. The click
                // handler checks can_apply and isCustomer itself and does not rely on the colour.
                switch (menu.getViewType()) {
                    case 0:
                        createMenuInvite(menu);
                        createMenuCancel(menu);
                        break;
                    case 1:
                        createMenuInvite(menu);
                        createMenuAdd(menu);
                        break;
                    case 2:
                        createMenuCancelfriend(menu);
                        createMenuCancel(menu);
                        break;
                    case 3:
                        createMenuAddfriend(menu);
                        createMenuCancel(menu);
                        break;
                    case 4:
                        createMenuCancelfriend(menu);
                        createMenuAdd(menu);
                        break;
                    case 5:
                        createMenuAddfriend(menu);
                        createMenuAdd(menu);
                        break;
                }
            }
        };

        localContact_lv.setMenuCreator(creator);
        localContact_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                LocalContactBean bean = adapterContact.getItem(position);
                switch (index) {
                    case 0:
                        // A row with no server mobile, no user id and a can_apply other than "2"
                        // is treated as unregistered and gets an SMS invitation through the smsto
                        // scheme. Every other row takes the friend-request path.
                        if (TextUtils.isEmpty(bean.getMobile()) && !bean.getCan_apply().equals("2") && TextUtils.isEmpty(bean.getUser_id())) {
                            Uri smsToUri = Uri.parse("smsto:" + bean.getPhoneNumber());
                            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            mIntent.putExtra("sms_body", "我正在使用口袋里的业务智能秘书---友序，强烈推荐你也下载试试，下载链接http://app.example/download/");
                            startActivity(mIntent);
                        } else {
                            // can_apply "2" blocks a second request.
                            if (!bean.getCan_apply().equals("2")) {
                                AddFriendForPhoneNumberTask addFriendForPhoneNumberTask = new AddFriendForPhoneNumberTask();
                                // Strips quotes and square brackets, so a username stored as a
                                // JSON array string such as ["123"] is sent as 123.
                                addFriendForPhoneNumberTask.execute(bean.getUsername().replace("\"", "").replace("[", "").replace("]", ""));
                            } else {
                                showMsg("不可重复添加好友");
                            }
                        }


                        break;
                    case 1:
                        // A customer is added only when isCustomer is empty; otherwise a duplicate
                        // message is shown.
                        if (position < adapterContact.getCount()) {
                            SystemUtils.print("bean.getIsCustomer()--" + bean.getIsCustomer());
                            if (TextUtils.isEmpty(bean.getIsCustomer())) {
                                Intent intent = new Intent(PhoneFriendActivity.this, AddNewCustomerActivity.class);
                                adapterContact.getItem(position).getCan_apply();

                                String data;
                                // The name falls back from name to real_name to nick_name, and
                                // then to username.
                                if (!TextUtils.isEmpty(adapterContact.getItem(position).getName())) {
                                    data = adapterContact.getItem(position).getName();
                                } else if (!TextUtils.isEmpty(adapterContact.getItem(position)
                                        .getReal_name())) {
                                    data = adapterContact.getItem(position).getReal_name();
                                } else if (!TextUtils.isEmpty(adapterContact.getItem(position).getNick_name())) {
                                    data = adapterContact.getItem(position).getNick_name();

                                } else {
                                    data = adapterContact.getItem(position).getUsername();
                                }
                                String phoneNumber = "";
                                // All numbers are joined with "/", so {"111","222"} becomes
                                // "111/222", and AddCustomerTask splits them back. A row without
                                // numbers sends an empty string.
                                if (adapterContact.getItem(position).getMobileStrings() != null) {
                                    StringBuffer sBuffer = new StringBuffer();
                                    for (int i = 0; i < bean.getMobileStrings().length; i++) {
                                        sBuffer.append(bean.getMobileStrings()[i]);

                                        if (i != bean.getMobileStrings().length - 1) {
                                            sBuffer.append("/");
                                        }
                                    }
                                    phoneNumber = sBuffer.toString();
                                }
                                intent.putExtra("name", data);
                                intent.putExtra("phone", phoneNumber);
                                AddCustomerTask addCustomerTask = new AddCustomerTask();
                                // Arguments in order: type "3", empty type_id, the name, an empty
                                // fourth value, the joined phones, and an empty contact_id.
                                addCustomerTask.execute("3", "", data, "", phoneNumber, "");
                            } else {
                                showMsg("不可重复添加联系人");
                            }
                        }
                        break;
                }
            }
        });
    }

    private void loadContact() {
        // Each call starts a new import task; the load_contact click calls it again.
        getLoadLocalTask getLoadLocalTask = new  getLoadLocalTask();
        getLoadLocalTask.execute();
    }

    /**
     * Synchronous version of the task's device read, without names, emails or jobs in the JSON. It
     * runs on the handler's thread when isDelete is set.
     */
    private void loadLocal() {
        isDelete = false;
        List<ContactData> listdataContactDatas = ContactsUtils.getPhoneInfo3(this);
        JSONArray jsonArray = new JSONArray();
        Log.e("debuginfo", "listdata" + listdataContactDatas);
        localListMap = new HashMap<>();
        // An existing list object is kept and cleared, so other references to it see the new
        // contents.
        if (localList == null) {
            localList = new ArrayList<>();
            localList.clear();
        } else {
            localList.clear();
        }
        for (int i = 0; i < listdataContactDatas.size(); i++) {
            ContactData databean = listdataContactDatas.get(i);
            JSONObject jsonObject = new JSONObject();
            // Contacts with a null phone list are skipped; an empty list still adds a row, with an
            // empty mobile array and no map entry.
            if (listdataContactDatas.get(i).getContactPhones() != null) {
                LocalContactBean bean = new LocalContactBean();
                bean.setAvatar(databean.getPhotoId());
                bean.setName(databean.getUsername());
                int size = listdataContactDatas.get(i).getContactPhones().size();
                String[] phoneStrings = new String[size];
                JSONArray phoneArray = new JSONArray();
                for (int j = 0; j < phoneStrings.length; j++) {
                    phoneStrings[j] = listdataContactDatas.get(i).getContactPhones().get(j).getNumber();
                    // Only the first number becomes the row's phone and the map key, so a contact
                    // with {"a","b"} is found only under "a". Setting it again on each pass stores
                    // the same value.
                    bean.setPhoneNumber(phoneStrings[0]);
                    phoneArray.put(phoneStrings[j]);
                    localListMap.put(phoneStrings[0], bean);
                }
              bean.setCompany(databean.getCompany());
                Log.e("ysz", "b1en=" + databean.getCompany());
                Log.e("ysz", "ben=" + bean.getCompany());
                bean.setMobileStrings(phoneStrings);
                localList.add(bean);
                try {
                    jsonObject.put("mobile", phoneArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        // Replaces the string that the next server query sends.
        localPhoneString = jsonArray.toString();

    }


    /**
     * Reads the contacts in doInBackground, fills localList, localListMap and localFriendBeans,
     * and returns the JSON the server query needs; onPostExecute then starts
     * GetFriendForMobileTask.
     */
    private class getLoadLocalTask extends  AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {
            isDelete = false;
            List<ContactData> listdataContactDatas = ContactsUtils.getPhoneInfo3(PhoneFriendActivity.this);
            JSONArray jsonArray = new JSONArray();
            Log.e("debuginfo", "listdata" + listdataContactDatas);
            localListMap = new HashMap<>();
            if (localList == null) {
                localList = new ArrayList<>();
                localList.clear();
            } else {
                localList.clear();
            }
            for (int i = 0; i < listdataContactDatas.size(); i++) {
                final ContactData databean = listdataContactDatas.get(i);
                JSONObject jsonObject = new JSONObject();
                // A FriendBean is added for every contact, including those skipped for a null
                // phone list, and ends up with the contact's name and its last number.
                FriendBean friendBean = new FriendBean();
                if (listdataContactDatas.get(i).getContactPhones() != null) {
                    LocalContactBean bean = new LocalContactBean();

                    bean.setAvatar(databean.getPhotoId());
                    bean.setName(databean.getUsername());
                    Log.e("123","name="+bean.getName());
                    friendBean.setReal_name(bean.getName());

                    int size = listdataContactDatas.get(i).getContactPhones().size();
                    String[] phoneStrings = new String[size];
                    // The email and job arrays are sized by the phone count. Each email slot gets
                    // the same contact email, so a contact with two numbers sends its email twice,
                    // and the job array stays empty.
                    String[] emailStrings = new String[size];
                    String[] job = new String[size];
                    JSONArray jobArray = new JSONArray();
                    JSONArray emailArray = new JSONArray();
                    for (int m = 0; m < emailStrings.length; m++) {
                        emailStrings[m] = listdataContactDatas.get(i).getEmail();
                        emailArray.put(emailStrings[m]);
                    }
                    JSONArray phoneArray = new JSONArray();
                    for (int j = 0; j < phoneStrings.length; j++) {

                        phoneStrings[j] = listdataContactDatas.get(i).getContactPhones().get(j).getNumber();
                        bean.setPhoneNumber(phoneStrings[0]);
                        phoneArray.put(phoneStrings[j]);
                        localListMap.put(phoneStrings[0], bean);
                        friendBean.setReal_name(bean.getName());
                        friendBean.setMobile(phoneStrings[j]);


                    }

                    bean.setCompany(databean.getCompany());
                    Log.e("ysz", "b1en=" + databean.getCompany());
                    Log.e("ysz", "ben=" + bean.getName());
                    bean.setMobileStrings(phoneStrings);
                    localList.add(bean);
                    try {
                        jsonObject.put("mobile", phoneArray);
                        // Unlike in loadLocal, each JSON object here also carries name, email and
                        // job.
                        jsonObject.put("name", listdataContactDatas.get(i).getContactName());
                        jsonObject.put("email", emailArray);
                        jsonObject.put("job", jobArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);



                }
                // These name and phone pairs feed refreshFriend and refreshApplyFriend.
                localFriendBeans.add(friendBean);



            }
            jsonArray.toString();



            return jsonArray.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute when a non-empty result arrives.
            showProgressDialog("正在导入...");
        }

        @Override
        protected void onPostExecute(String s) {
            // A non-empty JSON string is stored and sent to the server; the merge waits for that
            // reply.
            if (!s.isEmpty()) {
                dismissProgressDialog();
                localPhoneString = s;
                GetFriendForMobileTask getFriendTask = new GetFriendForMobileTask();
                getFriendTask.execute();
                Log.e("256","s="+s);
            }else
            {
                showMsg("导入失败");
            }



        }
    }



    private class GetFriendForMobileTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String[] params) {
            // Posts the device numbers; the reply is parsed on the main thread in onPostExecute.
            return HttpData.addFriendForMobile(localPhoneString);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply, or a result other than "1", leaves the lists and the view
            // unchanged.
            if (!(result == null || result.isEmpty())) {
                try {
                    JSONObject rootObject = new JSONObject(result);
                    String resultStr = JSONUtils.getString(rootObject, "result", "");
                    String msg = JSONUtils.getString(rootObject, "msg", "");
                    if (resultStr.equals("1")) {
                        // A missing data key gives an empty string here, which the org.json
                        // constructor rejects with a JSONException that is caught below.
                        JSONArray dataArray = new JSONArray(rootObject.optString("data"));
                        if (dataArray != null && dataArray.length() > 0) {
                            // The lists are cleared in place, not replaced, so the handler
                            // iterates over the newly parsed rows.
                            if (registerList == null) {
                                registerList = new ArrayList<LocalContactBean>();
                            } else {
                                registerList.clear();
                            }
                            if (customerList == null) {
                                customerList = new ArrayList<LocalContactBean>();
                            } else {
                                customerList.clear();
                            }
                            LocalContactBean bean;
                            for (int i = 0; i < dataArray.length(); i++) {
                                bean = new LocalContactBean().parse(dataArray.getString(i));
                                // Rows with a user id count as registered, and rows with
                                // isCustomer but no user id count as customers. A row with both
                                // goes only to registerList, and a row with neither goes to
                                // neither list.
                                if (!TextUtils.isEmpty(bean.getUser_id())) {
                                    registerList.add(bean);
                                }


                                if (!TextUtils.isEmpty(bean.getIsCustomer()) && TextUtils.isEmpty(bean.getUser_id())) {
                                    customerList.add(bean);
                                }
                            }
                            SystemUtils.print("customerList size---" + customerList.size());

                            // When data is present the handler merges; an empty array shows the
                            // raw device list, and registerList and customerList keep their
                            // earlier contents.
                            Message m = new Message();
                            m.what = MADELOCALCONTACT;
                            handler.sendMessage(m);
                        } else {
                            Message m = new Message();
                            m.what = READLOCALCONTACT;
                            handler.sendMessage(m);
                        }
                        // The reload prompt is hidden only after a reply with result "1".
                        findViewById(R.id.load_contact).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class AddFriendForPhoneNumberTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String[] params) {

            // params[0] is the cleaned username from the swipe click.
            return HttpData.addFriendForPhoneNumber(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在发送好友请求...");
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes even when the reply is null or fails.
            dismissProgressDialog();
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject rootObject = new JSONObject(result);
                    String resultStr = JSONUtils.getString(rootObject, "result", "");
                    String msg = JSONUtils.getString(rootObject, "msg", "");
                    if (resultStr.equals("1")) {
                        showSuccess("已发送！");
                        // On success the merge reruns on the existing server lists instead of
                        // querying again.
                        Message m = new Message();
                        m.what = MADELOCALCONTACT;
                        handler.sendMessage(m);

                    } else {
                        showMsg(msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


/**
 * Overrides dispatchMessage, so every message is handled here directly, on the looper of the
 * thread that constructs the activity.
 */
private Handler handler = new Handler() {
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case READLOCALCONTACT:
                // Shows the device contacts as read, without merging and without first-letter
                // keys.
                adapterContact = new MobileContactAdaptar(localList, PhoneFriendActivity.this);
                localContact_lv.setAdapter(adapterContact);
                break;
            case MADELOCALCONTACT:
                Log.e("lxy", "localbefore=" + localList);
                SystemUtils.print("remove localList size 1---" + localList.size());
                if (isDelete) {
                    loadLocal();
                }

                // Server usernames are looked up as phone numbers in localListMap. A match lends
                // its device name and numbers to the server row and is removed from localList, so
                // the contact is not listed twice. The device entry whose first number equals the
                // current user's name is also removed. ArrayList.remove(null) returns false when
                // there is no null element, so rows without a match change nothing.
                for (LocalContactBean bean : registerList) {
                    LocalContactBean b = localListMap.get(bean.getUsername());
                    LocalContactBean self = localListMap.get(UserInfo.getInstance().getName());
                    Log.e("123", "niname=" + UserInfo.getInstance().getName());
                    if (b != null) {
                        bean.setName(b.getName());
                        bean.setMobileStrings(b.getMobileStrings());
                    }
                    localList.remove(b);
                    localList.remove(self);
                }
                // Customers are matched by cust_tel, and the name and numbers are copied only when
                // they are non-null.
                for (LocalContactBean bean : customerList) {
                    LocalContactBean b = localListMap.get(bean.getCust_tel());
                    if (b != null && b.getName() != null) {
                        bean.setName(b.getName());
                    }
                    if (b != null && b.getMobileStrings() != null) {
                        bean.setMobileStrings(b.getMobileStrings());
                    }
                    localList.remove(b);
                }

                // An existing showList is cleared in place, so an adapter already holding it sees
                // the rebuilt contents.
                if (showList == null) {
                    showList = new ArrayList<>();
                    showList.clear();
                } else {
                    showList.clear();
                }
                // Display order: registered users first, then customers, then the remaining device
                // contacts.
                showList.addAll(registerList);
                showList.addAll(customerList);
                showList.addAll(localList);
                //循环获取首字母
                for (int i = 0; i < showList.size(); i++) {

                    String name = showList.get(i).getName();
                    Log.e("ysz", "canapp=" + showList.get(i).getCan_apply());
                    // An empty can_apply becomes "0", so the swipe handler's equals checks on
                    // these rows always have a value.
                    if (TextUtils.isEmpty(showList.get(i).getCan_apply())) {
                        showList.get(i).setCan_apply("0");
                    }

                    // The upper-cased first letter becomes the filter key. A name starting with an
                    // ASCII character keeps that character, except that a digit becomes "#".
                    // getSpells throws on a null name.
                    String s = getSpells(name);
                    // A name that yields an empty string gets key "", and a first character with
                    // no range gives "-"; neither matches a letter button, so such rows appear
                    // only under ALL. A Chinese first character yields its lowercase letter, which
                    // is upper-cased below.
                    String s1 = "";
                    if (s.length() > 0) {
                        s1 = s.substring(0, 1);
                    }
                    s1 = s1.toUpperCase();
                    if (s1.length() > 0 && Character.isDigit(s1.charAt(0))) {
                        s1 = "#";
                    }
                    Log.e("123", "s=" + s1);


                    showList.get(i).setShouZiMu(s1);

                }

                // Copies contact names from the device pairs into friendBeans before the new
                // adapter is set.
                refreshFriend(localFriendBeans);
                Log.e("377", "showlist" + showList.size());
                adapterContact = new MobileContactAdaptar(showList, PhoneFriendActivity.this);
                localContact_lv.setAdapter(adapterContact);
                break;
        }
    }

};


    /**
     * For each entry in friendBeans, scans the given list for a bean whose mobile equals that
     * entry's username and copies its real_name as contact_name. With several matches the last one
     * wins; with none, contact_name stays as it was. The cost is the product of the two list
     * sizes.
     */
    protected void refreshFriend(List<FriendBean> friendBeans1) {
        for (int i = 0; i < friendBeans.size(); i++) {
            String usernameString = friendBeans.get(i).getUsername();
            for (int j = 0; j < friendBeans1.size(); j++) {
                String contactnameString = friendBeans1.get(j).getMobile();
                if (usernameString.equals(contactnameString)) {
                    friendBeans.get(i).setContact_name(friendBeans1.get(j).getReal_name());
                }
            }
            Log.e("debuginfo", "conname=" + friendBeans.get(i).getContact_name());
        }
    }

    /**
     * The same matching for friend applications, against localFriendBeans, after which the list
     * goes to adaptarAddFriend, which must be set before this call.
     */
    protected void refreshApplyFriend(List<FriendApplyBean> friendbeans) {
        for (int i = 0; i < friendbeans.size(); i++) {
            String usernameString = friendbeans.get(i).getUsername();
            for (int j = 0; j < localFriendBeans.size(); j++) {
                String contactnameString = localFriendBeans.get(j).getMobile();
                if (usernameString.equals(contactnameString)) {
                    friendbeans.get(i).setContact_name(localFriendBeans.get(j).getReal_name());
                    Log.e("debuginfo", "conname4=" + friendbeans.get(i).getContact_name());
                }
            }
            Log.e("debuginfo", "conname2=" + usernameString);
            Log.e("debuginfo", "conname3=" + friendbeans.get(i).getContact_name());
        }
        adaptarAddFriend.refreshUi(friendbeans);
    }

    /**
     * friendBeans receives contact names in refreshFriend; localFriendBeans holds one name and
     * phone pair per device contact from the import.
     */
    private List<FriendBean> friendBeans = new ArrayList<>();
    private List<FriendBean> localFriendBeans =new ArrayList<>();

    /**
     * Icon-only item, 60 dp wide.
     */
    private void createMenuDelete(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);

        deleteItem.setWidth(dp2px(60));
        deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_new));

        menu.addMenuItem(deleteItem);
    }

    /**
     * Yellow add-contact item; createMenuCancel builds the same title on a gray background.
     */
    private void createMenuAdd(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setWidth(dp2px(70));
        deleteItem.setTitle("加为联系人");
        deleteItem.setTitleColor(getResources().getColor(R.color.white));
        deleteItem.setBackground(R.color.bg_yellow);
        deleteItem.setTitleSize(12);

        menu.addMenuItem(deleteItem);
    }

    private void createMenuCancel(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setWidth(dp2px(70));
        deleteItem.setTitle("加为联系人");
        deleteItem.setTitleColor(getResources().getColor(R.color.white));
        deleteItem.setBackground(R.color.gray_white);
        deleteItem.setTitleSize(12);

        menu.addMenuItem(deleteItem);
    }

    private void createMenuInvite(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setWidth(dp2px(70));
        deleteItem.setTitle("邀请注册");
        deleteItem.setBackground(R.color.blue_light);
        deleteItem.setTitleColor(getResources().getColor(R.color.white));
        deleteItem.setTitleSize(12);

        menu.addMenuItem(deleteItem);
    }

    /**
     * Yellow add-friend item; createMenuCancelfriend builds the same title on a gray background.
     */
    private void createMenuAddfriend(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setWidth(dp2px(70));
        deleteItem.setTitle("加为好友");
        deleteItem.setBackground(R.color.bg_yellow);
        deleteItem.setTitleColor(getResources().getColor(R.color.white));
        deleteItem.setTitleSize(12);

        menu.addMenuItem(deleteItem);
    }

    private void createMenuCancelfriend(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setWidth(dp2px(70));
        deleteItem.setTitle("加为好友");
        deleteItem.setBackground(R.color.gray_white);
        deleteItem.setTitleColor(getResources().getColor(R.color.white));
        deleteItem.setTitleSize(12);

        menu.addMenuItem(deleteItem);
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result; at density 2.0, 70
     * dp gives 140 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_az:
                // isviable true means the grids are hidden, so a tap shows them and flips the
                // flag.
                if (isviable) {
                    setGridViewVisibility(View.VISIBLE);
                    isviable = false;
                } else {
                    setGridViewVisibility(View.GONE);
                    isviable = true;
                }
                break;
            case R.id.rl_search:
                Intent intent = new Intent(PhoneFriendActivity.this, FriendSerachActivity.class);
                // Passes showList as an extra; it is null until the first merge.
                intent.putExtra("phone", showList);
                startActivity(intent);
                break;
            case R.id.load_contact:
                loadContact();
                break;
        }
    }

    private boolean isviable = true;//控制gridview显示
    private ArrayList<View> pageview;

    /**
     * Each page is its own view, so instantiateItem returns the view and isViewFromObject compares
     * by identity. getCount reads pageview, which has to be set before the adapter is used.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pageview.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(pageview.get(position));

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageview.get(position));
            return pageview.get(position);
        }
    };

    private class AddCustomerTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String[] params) {
            String type = params[0];
            String type_id = params[1];
            String name = params[2];
            String s = params[3];
            String tel = params[4];
            String contact_id = params[5];
            // tel is split on "/" back into numbers, so "111/222" gives [111, 222]; an empty tel
            // gives a list holding one empty string.
            return HttpData.addNewCustomer(type, type_id, name, null, null, Arrays.asList(tel.split("/")), null, null, contact_id, null, null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jObject = new JSONObject(result);
                String success = JSONUtils.getString(jObject, "result", "");
                String msg = JSONUtils.getString(jObject, "msg", "");
                // On success the server query runs again, so the new customer is reclassified and
                // merged.
                if (success.equals("1")) {
                    showSuccess("添加成功");
                    GetFriendForMobileTask getFriendTask = new GetFriendForMobileTask();
                    getFriendTask.execute();
                } else {
                    showMsg(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
