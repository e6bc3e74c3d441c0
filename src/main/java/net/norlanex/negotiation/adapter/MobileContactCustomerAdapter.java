/*
 * Renders contact rows and splits each row on whether the mobile field is empty. Rows with an
 * empty mobile show the "尚未注册" state, with either a letter avatar or the device contact photo
 * loaded through ContactsContract. Rows with a mobile value show a display name chosen from
 * several name fields, a remote face image, and an add button whose look and action depend on
 * can_apply. Tapping the name opens FriendCardActivity with the row's user id. The add button runs
 * AddFriendForPhoneNumberTask, which reports progress and the outcome on the shared HUD s.
 */
package net.norlanex.negotiation.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.LocalContactBean;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洽谈帮用户，顶部显示的手机通讯录的适配器
 */
public class MobileContactCustomerAdapter extends BaseAdapter{
    /**
     * Holds the caller's list by reference, both from the constructor and from refreshUi, so it
     * must not be null: getCount calls size() on it.
     */
    private List<LocalContactBean> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private int passIndex;

    /**
     * A single HUD shared by every friend-request task, used for progress, success and error
     * display.
     */
    private SVProgressHUD s;

    public MobileContactCustomerAdapter(List<LocalContactBean> list, Context context){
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
        Log.e("lxy","list="+list);
        // This replaces the reference instead of copying, so later changes the caller makes to
        // this list appear after the next notifyDataSetChanged.
        mList = list;
        Log.e("lxy","mlist="+mList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        passIndex = position;
        LocalContactBean temb = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.avatarNo = (TextView) convertView.findViewById(R.id.avatar_no);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.add = (ImageView) convertView.findViewById(R.id.add_friend);
            viewHolder.invite = (TextView) convertView.findViewById(R.id.invite);
            viewHolder.sended = (TextView) convertView.findViewById(R.id.sended);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            // invite is set to GONE here at creation and set to GONE again on every bind below.
            viewHolder.invite.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.e("lxy",temb.getName());
        viewHolder.invite.setVisibility(View.GONE);
        // passIndex was set to position at the start of this call, so this block runs on every
        // call.
        if(passIndex == position) {



            // An empty mobile field selects the "尚未注册" row, which has no add button and no name
            // click.
            if(TextUtils.isEmpty(temb.getMobile()))
            {
                viewHolder.invite.setVisibility(View.GONE);
                viewHolder.add.setVisibility(View.GONE);
                viewHolder.name.setText(temb.getName());
                // The listener is cleared because a recycled row from the other branch may carry a
                // FriendCardActivity listener.
                viewHolder.name.setOnClickListener(null);
                viewHolder.state.setText("尚未注册");

                // An avatar value of "0" selects the letter avatar; an empty name then shows a
                // blank letter view rather than the image.
                if(temb.getAvatar().equals("0")){
                    if (!TextUtils.isEmpty(temb.getName())) {
                        viewHolder.avatarNo.setText(temb.getName().substring(0, 1));
                        viewHolder.avatarNo.setVisibility(View.VISIBLE);
                        viewHolder.avatar.setVisibility(View.GONE);

                    } else {
                        viewHolder.avatarNo.setText("");
                        viewHolder.avatarNo.setVisibility(View.VISIBLE);
                        viewHolder.avatar.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.avatarNo.setVisibility(View.GONE);

                    viewHolder.avatar.setVisibility(View.VISIBLE);

                    // The row's id must be a numeric string, since Long.valueOf throws otherwise.
                    // The id is appended to the contacts content URI, and Glide loads the image
                    // from that URI.
                    Uri contentUri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            Long.valueOf(temb.getId()));
                    Glide.with(mContext).load(contentUri).into(viewHolder.avatar);
                }


                viewHolder.invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens an SMS composer addressed to the contact's phone number, with the
                        // message body filled in through the "sms_body" extra.
                        Uri smsToUri = Uri.parse("smsto:" + temb.getPhoneNumber());
                        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        mIntent.putExtra("sms_body", "洽谈帮邀请测试");

                        mContext.startActivity(mIntent);
                    }
                });

            }else
            {
                viewHolder.invite.setVisibility(View.GONE);
                String nameString;
                // The display name falls back in order through name, real_name, nick_name and
                // username, so name "" with real_name "A" shows "A". The first three getters must
                // return non-null values, since isEmpty is called on each of them.
                if(!temb.getName().isEmpty())
                {
                    nameString = temb.getName();
                }
                else if(!temb.getReal_name().isEmpty())
                {
                    nameString = temb.getReal_name();
                }
                else if(!temb.getNick_name().isEmpty())
                {
                    nameString = temb.getNick_name();
                }
                else
                {
                    nameString = temb.getUsername();
                }

                viewHolder.name.setText(nameString);
                viewHolder.state.setText("洽谈帮用户");


                // The letter avatar uses getName, not nameString, so a row named only through
                // real_name shows a blank letter view.
                if(TextUtils.isEmpty(temb.getFace())){
                    if (!TextUtils.isEmpty(temb.getName())) {
                        viewHolder.avatarNo.setText(temb.getName().substring(0, 1));
                        viewHolder.avatarNo.setVisibility(View.VISIBLE);
                        viewHolder.avatar.setVisibility(View.GONE);

                    } else {
                        viewHolder.avatarNo.setText("");
                        viewHolder.avatarNo.setVisibility(View.VISIBLE);
                        viewHolder.avatar.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.avatarNo.setVisibility(View.GONE);
                    viewHolder.avatar.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(temb.getFace(), viewHolder.avatar, App.avatarOptions);
                }



                // A can_apply value of "0" shows the accept1 icon with no click action. Any other
                // value shows plus_blue, which sends a friend request for this row's mobile
                // number.
                if(temb.getCan_apply().equals("0"))
                {
                    viewHolder.add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.accept1));
                    viewHolder.add.setVisibility(View.VISIBLE);
                    // The listener is cleared because a recycled row may still hold a plus-button
                    // listener from another contact.
                    viewHolder.add.setOnClickListener(null);
                }else
                {
                    viewHolder.add.setVisibility(View.VISIBLE);

                    viewHolder.add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.plus_blue));

                    viewHolder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new AddFriendForPhoneNumberTask().execute(temb.getMobile());

                        }
                    });

                }

                // The tap opens FriendCardActivity and passes the row's user_id under the "userId"
                // extra.
                viewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String userId = temb.getUser_id();
                        Intent intent = new Intent(mContext, FriendCardActivity.class);
                        intent.putExtra("userId", userId);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }



    /**
     * Caches the row's child views. It is stored with setTag so that recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder{
        ImageView avatar;
        TextView avatarNo;
        TextView name;
        ImageView add;
        TextView invite;
        TextView sended;
        TextView state;
        RelativeLayout ly;
    }

    /**
     * params[0] is the mobile number taken from the row. On completion this task only updates the
     * HUD and sends no message.
     */
    private class AddFriendForPhoneNumberTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            return HttpData.addFriendForPhoneNumber(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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

                    // A "result" value of "1" shows the sent confirmation; any other value shows
                    // the server's "msg" text, or an empty string if it is absent.
                    if (success.equals("1")) {
                        s.showSuccessWithStatus("已发送！");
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
