/*
 * Renders phone-contact rows, each showing the contact's numbers joined by "/", the first
 * character of the name as a text avatar, and three badges (qia, avatar_qia, kefu). Badge
 * visibility comes from three tests: whether isCustomer is empty, whether user_id is empty, and
 * whether can_apply equals "2". getItemViewType sorts rows into six types by the same tests, so
 * the ListView only recycles a row into another row with the same badge pattern.
 * AddFriendForPhoneNumberTask sends a phone number through HttpData.addFriendForPhoneNumber, shows
 * progress on the shared HUD s, and on a "1" result posts message what=1 to handler.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.LocalContactBean;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录的适配器
 */
public class MobileContactAdaptar extends BaseAdapter {
    /**
     * This starts as an empty list, but the constructor replaces it with the caller's list.
     */
    private List<LocalContactBean> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Overwritten with the current position at the start of every getView call.
     */
    private int passIndex;
    /**
     * Receives what=1 after a friend request returns result "1".
     */
    private Handler handler;

    /**
     * A single HUD shared by every friend-request task, used for progress, success and error
     * display.
     */
    private SVProgressHUD s;
    public MobileContactAdaptar(List<LocalContactBean> list, Context context){
        mList.clear();
        // The caller's list is kept, not copied, so refreshUi's clear() also empties that same
        // caller list before adding the new items.
        this.mList = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        s = new SVProgressHUD(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LocalContactBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 刷新ui
     *
     * @param list
     */
    public void refreshUi(List<LocalContactBean> list) {
        // A null or empty argument leaves zero rows.
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        passIndex = position;
        LocalContactBean temb = getItem(position);
        if (convertView == null) {
            // Uses the same row layout as MobileContactCustomerAdapter but binds a different set
            // of its views.
            convertView = inflater.inflate(R.layout.item_local_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

            //客服 洽
            viewHolder.qia = (ImageView) convertView.findViewById(R.id.qia_iv);
            viewHolder.kefu = (ImageView) convertView.findViewById(R.id.kefu_iv);

            viewHolder.avatarNo = (TextView) convertView.findViewById(R.id.avatar_no);

            viewHolder.avatar_qia = (TextView) convertView.findViewById(R.id.avatar_qia);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sended = (TextView) convertView.findViewById(R.id.sended);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // passIndex was set to position at the start of this call, so this block runs on every
        // call.
        if(passIndex == position) {
            // The numbers are joined with "/" separators and no trailing slash, so ["a","b","c"]
            // becomes "a/b/c". A null array clears the text so a recycled row does not keep the
            // previous contact's numbers.
            StringBuffer sBuffer = new StringBuffer();
            if(temb.getMobileStrings()!= null) {
                for (int i = 0; i < temb.getMobileStrings().length; i++) {
                    sBuffer.append(temb.getMobileStrings()[i]);
                    if (i != (temb.getMobileStrings().length - 1)) {
                        sBuffer.append("/");
                    }
                }
                viewHolder.state.setText(sBuffer.toString());
            }else {
                viewHolder.state.setText("");
            }

            if(temb.getName().contains("王小明")){
                Log.e("my","李小红："+temb.getMobile());
                Log.e("my","李小红："+temb.getCan_apply());
                Log.e("my","李小红："+temb.getIsCustomer());
            }
            //判断是  客户   加客服
            if (!TextUtils.isEmpty(temb.getIsCustomer()) && TextUtils.isEmpty(temb.getUser_id())){
                // These blocks are separate ifs, not else-ifs, but their conditions are mutually
                // exclusive, so at most one applies to a row.
                viewHolder.qia.setVisibility(View.GONE);
                viewHolder.avatar_qia.setVisibility(View.GONE);
                viewHolder.kefu.setVisibility(View.VISIBLE);
            }
            //判断不是客户，也不是 洽谈帮用户，不做显示
            if (TextUtils.isEmpty(temb.getIsCustomer()) && TextUtils.isEmpty(temb.getUser_id())){
                // With both fields empty, all three badges are hidden so a recycled row shows
                // none.
                viewHolder.qia.setVisibility(View.GONE);
                viewHolder.avatar_qia.setVisibility(View.GONE);
                viewHolder.kefu.setVisibility(View.GONE);
            }
            //判断是客户（显示客服、洽）， 可谈 就显示洽，不可谈，洽变成洽谈帮标志 ； 不是客户，可谈  就显示洽， 因为客服要显示的 ，所以不影响，不是客户，不可谈 不显示任何标志
            if (!TextUtils.isEmpty(temb.getIsCustomer()) && temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
                // getCan_apply() must be non-null for every row whose user_id is set, because
                // these conditions call equals on it before testing user_id. Example: isCustomer
                // "1", user_id "42", can_apply "2" shows all three badges; with can_apply "0" only
                // qia is hidden.
                viewHolder.qia.setVisibility(View.VISIBLE);
                viewHolder.avatar_qia.setVisibility(View.VISIBLE);
                viewHolder.kefu.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(temb.getIsCustomer()) && !temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
                viewHolder.qia.setVisibility(View.GONE);
                viewHolder.avatar_qia.setVisibility(View.VISIBLE);
                viewHolder.kefu.setVisibility(View.VISIBLE);
            }
            // Non-customers with a user id show avatar_qia, and show qia only when can_apply is
            // "2".
            if (TextUtils.isEmpty(temb.getIsCustomer()) && temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
                viewHolder.qia.setVisibility(View.VISIBLE);
                viewHolder.avatar_qia.setVisibility(View.VISIBLE);
                viewHolder.kefu.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(temb.getIsCustomer()) && !temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
                viewHolder.qia.setVisibility(View.GONE);
                viewHolder.avatar_qia.setVisibility(View.VISIBLE);
                viewHolder.kefu.setVisibility(View.GONE);
            }

            // The text avatar takes the first character of the name and hides the image avatar. An
            // empty name skips this, leaving both views as the recycled row had them.
            String nameString = temb.getName();
            if (!TextUtils.isEmpty(nameString)) {
                viewHolder.avatarNo.setText(nameString.substring(0, 1));
                viewHolder.avatarNo.setVisibility(View.VISIBLE);
                viewHolder.avatar.setVisibility(View.GONE);
            }
            viewHolder.name.setText(temb.getName());
            // The sended marker is hidden on every row.
            viewHolder.sended.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * This repeats getView's badge conditions in the same order and maps them to types 0 to 5. For
     * example, isCustomer empty, user_id "7" and can_apply "2" gives type 4, the same pattern that
     * getView draws with kefu hidden.
     */
    @Override
    public int getItemViewType(int position) {

        LocalContactBean temb = mList.get(position);
        if (!TextUtils.isEmpty(temb.getIsCustomer()) && TextUtils.isEmpty(temb.getUser_id())){
            return 0;
        }
        if (TextUtils.isEmpty(temb.getIsCustomer()) && TextUtils.isEmpty(temb.getUser_id())){
            return 1;
        }
        if (!TextUtils.isEmpty(temb.getIsCustomer()) && temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
            return 2;
        }
        if (!TextUtils.isEmpty(temb.getIsCustomer()) && !temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
            return 3;
        }
        if (TextUtils.isEmpty(temb.getIsCustomer()) && temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
            return 4;
        }
        if (TextUtils.isEmpty(temb.getIsCustomer()) && !temb.getCan_apply().equals("2") && !TextUtils.isEmpty(temb.getUser_id())){
            return 5;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values returned by getItemViewType, which are 0 to 5.
        return 6;
    }

    /**
     * Caches the row's child views. It is stored with setTag so that recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder{
        ImageView avatar;
        TextView avatarNo;
        TextView avatar_qia;
        TextView name;
        TextView state;
        ImageView qia;
        ImageView kefu;
        TextView sended;
        RelativeLayout ly;
    }


    /**
     * params[0] is the phone number to send. The result is the raw response string, which is
     * parsed as JSON in onPostExecute.
     */
    private class AddFriendForPhoneNumberTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            return HttpData.addFriendForPhoneNumber(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts, so the progress HUD is up for the
            // whole network call.
            s.showWithStatus("正在发送好友请求...");
        }

        @Override
        protected void onPostExecute(String result) {
            // The HUD is dismissed first. A null or empty result then ends silently, and a JSON
            // parse error is only printed.
            s.dismiss();
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = JSONUtils.getString(jsonObject, "result", "");
                    String msg = JSONUtils.getString(jsonObject, "msg", "");

                    // A "result" value of "1" means the request was sent; any other value shows
                    // the server's "msg" text, or an empty string if it is absent.
                    if (success.equals("1")) {
                        s.showSuccessWithStatus("已发送！");

                        // what=1 tells the handler's owner that a friend request succeeded.
                        Message msgMessage = new Message();
                        msgMessage.what = 1;
                        handler.sendMessage(msgMessage);


                    } else {

                        s.showInfoWithStatus(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
