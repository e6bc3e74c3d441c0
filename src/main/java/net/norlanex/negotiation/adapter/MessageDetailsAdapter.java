/*
 * Binds a list of MessageBean items to chat rows and shows them in reverse order of the stored
 * list. refresUi records the two participants (me and other) and replaces the stored messages;
 * getView then reads those participants, so refresUi must run with non-null users before rows
 * render. For each row, the sender id is compared with the logged-in user id from UserInfo to
 * choose the name, avatar and background; a sender id of "0" gets the assistant label and the
 * bundled logo. A talkMessage value of "1" switches the row to show a customer card and the talk
 * content instead of the plain content.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.MessageBean;
import net.norlanex.negotiation.bean.UserBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.TimeUtils;

/**
 * 消息的适配器
 */
public class MessageDetailsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Owned by the adapter: refresUi copies the caller's items into it rather than keeping the
     * caller's list.
     */
    private List<MessageBean> mList = new ArrayList<>();
    /**
     * Overwritten with the current position at the start of every getView call.
     */
    private int passIndex;

    /**
     * The current user and the chat partner; set only by refresUi and read in getView for avatars
     * and display names.
     */
    private UserBean me, other;

    public MessageDetailsAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 刷新ui
     * @param list
     */
    public void refresUi(List<MessageBean> list, UserBean me, UserBean other) {
        this.me = me;
        this.other = other;

        // Clear-then-copy means a null or empty argument leaves zero rows, and later changes to
        // the caller's list do not reach the adapter.
        mList.clear();
        if(list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Position p reads element count - p - 1, so with 5 messages position 0 shows index 4 and
        // position 4 shows index 0.
        passIndex = position;
        // 倒序显示消息
        MessageBean temb = getItem(getCount() - position - 1);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Both sender sides share this one layout and differ only in background colour, avatar
            // source and texts.
            convertView = inflater.inflate(R.layout.item_messagedetails_left, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.messagecontet_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.messagecontent_text);
            viewHolder.time = (TextView) convertView.findViewById(R.id.messagecontent_time);
            viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.background_layout);
            viewHolder.infoLayout = (LinearLayout)convertView.findViewById(R.id.info_ll);
            viewHolder.custinfo = (TextView)convertView.findViewById(R.id.detail);
            viewHolder.custimg = (ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // passIndex was set to position at the start of this call, so this block runs on every
        // call.
        if (passIndex == position) {
            // Messages sent by the logged-in user get a white background and the avatar of me.
            if (temb.getFromUid().equals(UserInfo.getInstance().getUserId())) {
                viewHolder.background.setBackgroundResource(R.color.white);
                ImageLoader.getInstance().displayImage(me.getFace(), viewHolder.avatar, App.avatarOptions);
                // When the flag is "1", the row also shows the customer's image, name and company
                // in infoLayout, formatted as "name(company)".
                if (temb.getTalkMessage().equals("1")) {
                    viewHolder.name.setText("你@了一条消息给" + other.getReal_name());
                    ImageLoader.getInstance().displayImage(temb.getCustImg(), viewHolder.custimg, App.avatarOptions);
                    viewHolder.custinfo.setText(temb.getCustName() + "(" + temb.getCustCompany() + ")");
                    Log.e("lxy", "11111111");
                    viewHolder.infoLayout.setVisibility(View.VISIBLE);
                } else {
                    // infoLayout is hidden explicitly because a recycled row may still have it
                    // visible from a flagged message.
                    viewHolder.name.setText("我");
                    viewHolder.infoLayout.setVisibility(View.GONE);
                }
            }else {
                // A sender id of "0" is labelled as the assistant and uses the bundled logo
                // instead of a downloaded avatar.
                if (temb.getFromUid().equals("0")) {
                    viewHolder.name.setText("洽谈帮小助手");
                    viewHolder.background.setBackgroundResource(R.color.bg_color);
                    viewHolder.avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo));
                    viewHolder.infoLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.background.setBackgroundResource(R.color.bg_color);
                    ImageLoader.getInstance().displayImage(other.getFace(), viewHolder.avatar, App.avatarOptions);
                    if (temb.getTalkMessage().equals("1")) {
                        viewHolder.name.setText(other.getReal_name() + "@了一条消息给你");
                        ImageLoader.getInstance().displayImage(temb.getCustImg(), viewHolder.custimg, App.avatarOptions);
                        viewHolder.custinfo.setText(temb.getCustName() + "(" + temb.getCustCompany() + ")");
                        viewHolder.infoLayout.setVisibility(View.VISIBLE);
                        Log.e("lxy", "22222222");
                    } else {
                        viewHolder.name.setText(other.getReal_name());
                        viewHolder.infoLayout.setVisibility(View.GONE);
                    }
                }
            }
            // The message text comes from the same flag: talkContent for "1", otherwise content.
            if(temb.getTalkMessage().equals("1")) {
                viewHolder.content.setText(temb.getTalkContent());
            }else {
                viewHolder.content.setText(temb.getContent());
            }
            // addTime is formatted for display by TimeUtils.checkDate.
            viewHolder.time.setText(TimeUtils.checkDate(temb.getAddTime()));
        }
        return convertView;
    }

    /**
     * Caches the row's child views. It is stored with setTag so that recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder{
        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
        RelativeLayout background;
        LinearLayout infoLayout;
        TextView custinfo;
        ImageView custimg;
    }
}
