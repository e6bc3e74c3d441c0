/*
 * Renders a two-sided chat thread in a ListView, with rows for the signed-in user on one side and
 * for the other party on the other. A caller hands over the whole message list and both user
 * profiles through refreshUi; getView then reads that snapshot in reverse order. It picks a row
 * style from the message's flag fields: negotiation record, schedule reminder, recommended friend,
 * shared card or plain text. It fills a recycled item_message_chat view through a ViewHolder.
 * Because rows are reused, every branch sets the visibility of the views it touches explicitly
 * rather than relying on layout defaults.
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
 * The adapter holds no copy of the caller's list. mList is refilled on each refresh, and the two
 * profiles are kept beside it so getView can draw avatars without another lookup.
 */
public class MessageChatAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	String timeFirst = "1";
	String othertimeFirst = "1";
	List<String> timeList = new ArrayList<String>();

	/**
	 * Backing list in the order the caller supplied; getView reads it from the end, so the last
	 * element appears in row 0.
	 */
	private List<MessageBean> mList = new ArrayList<MessageBean>();

	/**
	 * Profiles supplied by the last refresh call; getView dereferences both, so a refresh must
	 * happen before any row is drawn.
	 */
	private UserBean me;
	private UserBean other;

	public MessageChatAdapter(Context context) {
		super();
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
		// The row position doubles as the id, so ids are not stable across refreshes that reorder
		// or insert messages.
		return position;
	}

	/**
	 * Replaces the whole snapshot and the two profiles in one call; there is no incremental
	 * append.
	 */
	public void refreshUi(List<MessageBean> list, UserBean me, UserBean other) {
		this.me = me;
		this.other = other;
		// The old contents are dropped before the null/empty check. A null or empty list therefore
		// leaves mList empty, but notifyDataSetChanged is not called for that case.
		mList.clear();
		if (list != null && list.size() > 0) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Same contract as refreshUi: swap profiles, clear, copy and notify only for a non-empty list,
	 * with log output around the copy.
	 */
	public void refresUi(List<MessageBean> list, UserBean me, UserBean other) {
		this.me = me;
		this.other = other;
		mList.clear();
		if (list != null && list.size() > 0) {
			Log.e("lxy", "111");
			mList.addAll(list);
			notifyDataSetChanged();
			Log.e("lxy", "333");

		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		Log.e("lxy", "222");
		// Standard view-holder reuse: the child views are looked up only when a fresh row is
		// inflated, and later calls reuse the cached references from the tag.
		if (convertView == null) {
			view = new ViewHolder();
			// Inflated without a parent, so the root's layout params from XML are not applied by
			// the inflater.
			convertView = inflater.inflate(R.layout.item_message_chat, null);

			view.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			view.otherLayout = (RelativeLayout) convertView.findViewById(R.id.other_chat_ll);
			view.other_content_ll = (LinearLayout) convertView.findViewById(R.id.other_content_ll);
			view.otherphoto = (ImageView) convertView.findViewById(R.id.other_photo_iv);
			view.konggeView = convertView.findViewById(R.id.other_card_kongge);
			view.otherphoto_tv = (TextView) convertView.findViewById(R.id.other_photo_tv);
			view.othercontent = (TextView) convertView.findViewById(R.id.other_content_tv);
			view.othercontenttype = (TextView) convertView.findViewById(R.id.other_content_type);
			view.othercardphoto = (TextView) convertView.findViewById(R.id.other_card_iv);
			view.othercardface = (ImageView) convertView.findViewById(R.id.other_card_face_iv);
			view.othercardjob = (TextView) convertView.findViewById(R.id.other_content_job);
			view.othercardcompany = (TextView) convertView.findViewById(R.id.other_company_tv);
			view.othercardname = (TextView) convertView.findViewById(R.id.other_content_name);
			view.otherjobleft = (TextView) convertView.findViewById(R.id.other_job_left);
			view.otherjobright = (TextView) convertView.findViewById(R.id.other_job_right);

			view.meLayout = (RelativeLayout) convertView.findViewById(R.id.me_chat_ll);

			view.me_content_ll = (LinearLayout) convertView.findViewById(R.id.me_content_ll);
			view.me_konggeView = convertView.findViewById(R.id.me_card_kongge);
			view.me_photo_tv = (TextView) convertView.findViewById(R.id.me_photo_tv);
			view.mephoto = (ImageView) convertView.findViewById(R.id.me_photo_iv);
			view.mecontent = (TextView) convertView.findViewById(R.id.me_content_tv);
			view.mecontenttype = (TextView) convertView.findViewById(R.id.me_content_type);
			view.mecardphoto = (TextView) convertView.findViewById(R.id.me_card_iv);
			view.mecardface = (ImageView) convertView.findViewById(R.id.me_card_face_iv);
			view.mecardjob = (TextView) convertView.findViewById(R.id.me_content_job);
			view.mecardcompany = (TextView) convertView.findViewById(R.id.me_company_tv);
			view.mecardname = (TextView) convertView.findViewById(R.id.me_content_name);
			view.mejobleft = (TextView) convertView.findViewById(R.id.me_job_left);
			view.mejobright = (TextView) convertView.findViewById(R.id.me_job_right);

			// Storing the holder as the tag is what lets the else branch below skip all
			// findViewById calls for recycled rows.
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		// Reversed index: with 5 messages, position 0 reads index 4 and position 4 reads index 0.
		// Both getFromUid and getAddTime are called on the result without null checks, so every
		// bean needs both set.
		final MessageBean bean = getItem(getCount() - position - 1);

		// 时间显示
		if (bean.getFromUid().equals("8")) {
			// A sender id of "8" always shows the timestamp. This check runs before the "0" test,
			// so such a message shows its time even when addTime is "0".
			view.time_tv.setVisibility(View.VISIBLE);
			view.time_tv.setText(TimeUtils.checkDateWithOutMin2(bean.getAddTime()));
		} else if (bean.getAddTime().equals("0")) {
			// An addTime of exactly "0" hides the time row; any other value is formatted by
			// TimeUtils.checkDateWithOutMin2.
			view.time_tv.setVisibility(View.GONE);
		} else {
			view.time_tv.setVisibility(View.VISIBLE);
			view.time_tv.setText(TimeUtils.checkDateWithOutMin2(bean.getAddTime()));
		}

		// 我的
		if (bean.getFromUid().equals(UserInfo.getInstance().getUserId())) {
			// A message counts as the user's own when its sender id equals the id held by
			// UserInfo. Only the "me" half of the row is shown in that case.
			view.meLayout.setVisibility(View.VISIBLE);
			view.otherLayout.setVisibility(View.GONE);
			view.me_content_ll.setVisibility(View.VISIBLE);
			// A face URL containing "noavatar" gets a text placeholder instead of a network image.
			// The ImageLoader branch sets visibility itself because a recycled row may still show
			// the placeholder.
			if (me.getFace().contains("noavatar")) {
				view.me_photo_tv.setText("我");
				view.me_photo_tv.setVisibility(View.VISIBLE);
				view.mephoto.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(me.getFace(), view.mephoto,
						App.avatarOptions);
				view.me_photo_tv.setVisibility(View.GONE);
				view.mephoto.setVisibility(View.VISIBLE);
			}
			Log.d("mjm", "face:" + me.getFace());
			// 洽谈显示
			if (bean.getTalkMessage().equals("1")) {
				// Branch order sets priority: talk, then schedule, then friend card, then shared
				// card, then plain text. A bean with several flags equal to "1" is drawn only as
				// the first match. Within a talk, isTalkJoin "0" picks the @ wording. Equal
				// talkTime and talkUptime mean the record was never updated, so it reads as an
				// invitation; otherwise it reads as changed.
				if (bean.getIsTalkJoin().equals("0")) {
					view.mecontenttype.setText("你@了一条洽谈记录");
				} else if (bean.getTalkTime().equals(bean.getTalkUptime())) {
					view.mecontenttype.setText("选择你参与此次洽谈");
				} else {
					view.mecontenttype.setText("你参与的洽谈记录已更改");
				}

				// In the talk and schedule layouts the job slot carries the customer's company,
				// and the company slot below carries the talk content. getCustCompany is tested
				// with isEmpty, so it must be non-null.
				view.mecardname.setText(bean.getCustName());
				if (!bean.getCustCompany().isEmpty()) {
					view.mecardjob.setText(bean.getCustCompany());
					view.mejobleft.setVisibility(View.VISIBLE);
					view.mejobright.setVisibility(View.VISIBLE);
					view.mecardjob.setVisibility(View.VISIBLE);
				} else {
					view.mejobleft.setVisibility(View.GONE);
					view.mejobright.setVisibility(View.GONE);
					view.mecardjob.setVisibility(View.GONE);
				}
				// Talk and schedule cards show no face image or initial, so both avatar views of
				// the card are hidden.
				view.mecardface.setVisibility(View.GONE);
				view.mecardphoto.setVisibility(View.GONE);
				view.mecontenttype.setVisibility(View.VISIBLE);
				view.mecardcompany.setVisibility(View.VISIBLE);
				view.mecardcompany.setText(bean.getTalkContent());
				view.mecontent.setVisibility(View.GONE);
				view.me_konggeView.setVisibility(View.GONE);
				view.mecardname.setVisibility(View.VISIBLE);

				// 日程显示
			} else if (bean.getScheMessage().equals("1")) {
				// Schedule rows reuse the talk card layout. Only the join test (isScheJoin,
				// scheAddtime versus scheUptime) and the body text, the schedule title, differ.
				view.me_content_ll.setVisibility(View.VISIBLE);

				if (bean.getIsScheJoin().equals("0")) {
					view.mecontenttype.setText("你@了一条日程提醒");
				} else if (bean.getScheAddtime().equals(bean.getScheUptime())) {
					view.mecontenttype.setText("选择你参与此次日程");
				} else {
					view.mecontenttype.setText("你参与的日程提醒已更改");
				}

				view.mecardname.setText(bean.getCustName());
				if (!bean.getCustCompany().isEmpty()) {
					view.mecardjob.setText(bean.getCustCompany());
					view.mejobleft.setVisibility(View.VISIBLE);
					view.mejobright.setVisibility(View.VISIBLE);
					view.mecardjob.setVisibility(View.VISIBLE);
				} else {
					view.mejobleft.setVisibility(View.GONE);
					view.mejobright.setVisibility(View.GONE);
					view.mecardjob.setVisibility(View.GONE);
				}
				view.mecardface.setVisibility(View.GONE);
				view.mecardphoto.setVisibility(View.GONE);
				view.mecontenttype.setVisibility(View.VISIBLE);
				view.mecardcompany.setVisibility(View.VISIBLE);
				view.mecardcompany.setText(bean.getScheTitle());
				view.mecontent.setVisibility(View.GONE);
				view.me_konggeView.setVisibility(View.GONE);
				view.mecardname.setVisibility(View.VISIBLE);
			} else if (bean.getCardmessage().equals("1")) {
				view.mecontenttype.setText("推荐一个好友");
				view.mecardname.setText(bean.getCardname());
				if (!bean.getCardjob().isEmpty()) {
					view.mecardjob.setText(bean.getCardjob());
					view.mejobleft.setVisibility(View.VISIBLE);
					view.mejobright.setVisibility(View.VISIBLE);
					view.mecardjob.setVisibility(View.VISIBLE);
				} else {
					view.mejobleft.setVisibility(View.GONE);
					view.mejobright.setVisibility(View.GONE);
					view.mecardjob.setVisibility(View.GONE);
				}

				view.mecontent.setVisibility(View.GONE);
				view.mecardcompany.setText(bean.getCardcompany());
				view.mecardcompany.setVisibility(View.VISIBLE);
				view.mecontenttype.setVisibility(View.VISIBLE);
				view.me_content_ll.setVisibility(View.VISIBLE);
				view.mecardname.setVisibility(View.VISIBLE);

				// An empty face, or one containing "noavatar", falls back to an initial. Either
				// condition alone is enough on this side.
				if (bean.getCardFace().isEmpty() || bean.getCardFace().contains("noavatar")) {
					view.mecardphoto.setVisibility(View.VISIBLE);
					view.mecardface.setVisibility(View.GONE);

					// The initial is the first character of the card name; if the name is null or
					// empty, the first character of the bean's user's username is used instead.
					// With neither, the circle is blank. Example: name "Lin" shows "L".
					if (bean.getCardname() != null && !bean.getCardname().equals("")) {
						view.mecardphoto.setText(bean.getCardname().subSequence(0, 1));
					} else {
						if (bean.getUser() != null && bean.getUser().getUsername() != null
								&& !bean.getUser().getUsername().equals("")) {
							view.mecardphoto
									.setText(bean.getUser().getUsername().subSequence(0, 1));
						} else {
							view.mecardphoto.setText("");
						}
					}
				} else {
					view.mecardface.setVisibility(View.VISIBLE);
					view.mecardphoto.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(bean.getCardFace(), view.mecardface,
							App.avatarOptions);
				}

			} else if (bean.getCardnamemessage().equals("1")) {
				// Shared-card row. Unlike the friend card, only an empty face string triggers the
				// initial, so a "noavatar" URL is still handed to ImageLoader.
				view.mecontenttype.setText("分享一张名片");
				view.mecardname.setText(bean.getCardnameName());
				if (!bean.getCardnameJob().isEmpty()) {
					view.mecardjob.setText(bean.getCardnameJob());
					view.mejobleft.setVisibility(View.VISIBLE);
					view.mejobright.setVisibility(View.VISIBLE);
					view.mecardjob.setVisibility(View.VISIBLE);
				} else {
					view.mejobleft.setVisibility(View.GONE);
					view.mejobright.setVisibility(View.GONE);
					view.mecardjob.setVisibility(View.GONE);
				}
				view.mecontent.setVisibility(View.GONE);
				view.mecardcompany.setText(bean.getCardnameCompany());
				view.mecardcompany.setVisibility(View.VISIBLE);
				view.mecardname.setVisibility(View.VISIBLE);

				view.mecontenttype.setVisibility(View.VISIBLE);
				view.me_content_ll.setVisibility(View.VISIBLE);
				// Same initial fallback chain as above, fed by the shared-card name and then the
				// bean's user's username.
				if (!bean.getCardnameFace().isEmpty()) {
					view.mecardface.setVisibility(View.VISIBLE);
					view.mecardphoto.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(bean.getCardnameFace(), view.mecardface,
							App.avatarOptions);
				} else {
					view.mecardphoto.setVisibility(View.VISIBLE);
					view.mecardface.setVisibility(View.GONE);

					if (bean.getCardnameName() != null && !bean.getCardnameName().equals("")) {
						view.mecardphoto.setText(bean.getCardnameName().subSequence(0, 1));
					} else {
						if (bean.getUser() != null && bean.getUser().getUsername() != null
								&& !bean.getUser().getUsername().equals("")) {
							view.mecardphoto
									.setText(bean.getUser().getUsername().subSequence(0, 1));
						} else {
							view.mecardphoto.setText("");
						}
					}
				}
			} else {
				view.mecontent.setVisibility(View.VISIBLE);
				view.me_content_ll.setVisibility(View.GONE);
				view.mecontenttype.setVisibility(View.GONE);
				view.mecardphoto.setVisibility(View.GONE);
				// A plain text bubble. 1000 lines lifts any line cap left on a recycled view, and
				// the colour is reset to black for the same reason.
				view.mecontent.setMaxLines(1000);
				view.mecontent.setText(bean.getContent());
				view.mecontent.setTextColor(mContext.getResources().getColor(R.color.black));
				view.mecardcompany.setVisibility(View.GONE);
				view.mecardname.setVisibility(View.GONE);
				view.mecardjob.setVisibility(View.GONE);
				view.mecardface.setVisibility(View.GONE);
				view.mecontent.setVisibility(View.VISIBLE);
				view.mejobleft.setVisibility(View.GONE);
				view.mejobright.setVisibility(View.GONE);
				view.me_konggeView.setVisibility(View.GONE);
				// me_content_ll is hidden again here after the earlier call, so the card container
				// stays collapsed for plain text.
				view.me_content_ll.setVisibility(View.GONE);
			}
		} else {
			// 别人
			view.otherLayout.setVisibility(View.VISIBLE);
			// Anything not sent by the current user is drawn with the other party's profile,
			// regardless of the bean's own sender id.
			view.meLayout.setVisibility(View.GONE);
			// The initial is used only when the face contains "noavatar" and the real name is
			// non-empty. A "noavatar" URL with an empty name still goes to ImageLoader.
			// getReal_name must be non-null here.
			if (other.getFace().contains("noavatar") && other.getReal_name().length() > 0) {
				view.otherphoto_tv.setText(other.getReal_name().subSequence(0, 1));
				view.otherphoto.setVisibility(View.GONE);
				view.otherphoto_tv.setVisibility(View.VISIBLE);
			} else {
				ImageLoader.getInstance().displayImage(other.getFace(), view.otherphoto,
						App.avatarOptions);
				view.otherphoto_tv.setVisibility(View.GONE);
				view.otherphoto.setVisibility(View.VISIBLE);
			}

			// 洽谈显示
			if (bean.getTalkMessage().equals("1")) {
				view.other_content_ll.setVisibility(View.VISIBLE);
				// Mirror of the user's own talk branch, but the isTalkJoin "0" wording is phrased
				// as received. The same time comparison distinguishes a new invitation from a
				// change.
				if (bean.getIsTalkJoin().equals("0")) {
					view.othercontenttype.setText("@给你一条洽谈记录");
				} else if (bean.getTalkTime().equals(bean.getTalkUptime())) {
					view.othercontenttype.setText("选择你参与此次洽谈");
				} else {
					view.othercontenttype.setText("你参与的洽谈记录已更改");
				}
				Log.e("123", "3occ=" + bean.getCustName());
				Log.e("123", "4mjm=" + bean.getCustCompany());
				view.othercardname.setText(bean.getCustName());
				if (!bean.getCustCompany().isEmpty()) {
					view.othercardjob.setText(bean.getCustCompany());
					view.otherjobleft.setVisibility(View.VISIBLE);
					view.otherjobright.setVisibility(View.VISIBLE);
					view.othercardjob.setVisibility(View.VISIBLE);
				} else {
					view.otherjobleft.setVisibility(View.GONE);
					view.otherjobright.setVisibility(View.GONE);
					view.othercardjob.setVisibility(View.GONE);
				}
				view.othercardname.setVisibility(View.VISIBLE);
				view.othercardface.setVisibility(View.GONE);
				view.othercardphoto.setVisibility(View.GONE);
				view.othercontenttype.setVisibility(View.VISIBLE);
				view.othercardcompany.setVisibility(View.VISIBLE);
				// As on the user's side, the company slot holds the talk content, not a company
				// name.
				view.othercardcompany.setText(bean.getTalkContent());
				view.othercontent.setVisibility(View.GONE);
				view.konggeView.setVisibility(View.GONE);

				// 日程显示
			} else if (bean.getScheMessage().equals("1")) {
				// Schedule mirror of the branch above, with the schedule title in the body slot.
				view.other_content_ll.setVisibility(View.VISIBLE);
				if (bean.getIsScheJoin().equals("0")) {
					view.othercontenttype.setText("@给你一条日程提醒");
				} else if (bean.getScheAddtime().equals(bean.getScheUptime())) {
					view.othercontenttype.setText("选择你参与此次日程");
				} else {
					view.othercontenttype.setText("你参与的日程提醒已更改");
				}
				Log.e("123", "1occ=" + bean.getCustName());
				Log.e("123", "2mjm=" + bean.getCustCompany());
				view.othercardname.setText(bean.getCustName());
				if (!bean.getCustCompany().isEmpty()) {
					view.othercardjob.setText(bean.getCustCompany());
					view.otherjobleft.setVisibility(View.VISIBLE);
					view.otherjobright.setVisibility(View.VISIBLE);
					view.othercardjob.setVisibility(View.VISIBLE);
				} else {
					view.otherjobleft.setVisibility(View.GONE);
					view.otherjobright.setVisibility(View.GONE);
					view.othercardjob.setVisibility(View.GONE);
				}

				view.othercardname.setVisibility(View.VISIBLE);
				view.othercardface.setVisibility(View.GONE);
				view.othercontenttype.setVisibility(View.VISIBLE);
				view.othercardphoto.setVisibility(View.GONE);
				view.othercardcompany.setVisibility(View.VISIBLE);
				view.othercardcompany.setText(bean.getScheTitle());
				view.othercontent.setVisibility(View.GONE);
				view.konggeView.setVisibility(View.GONE);
			} else if (bean.getCardmessage().equals("1")) {
				view.other_content_ll.setVisibility(View.VISIBLE);
				view.othercontenttype.setText("推荐一个好友");
				view.othercardname.setText(bean.getCardname());
				view.othercardname.setVisibility(View.VISIBLE);
				if (!bean.getCardjob().isEmpty()) {
					view.othercardjob.setText(bean.getCardjob());
					view.otherjobleft.setVisibility(View.VISIBLE);
					view.otherjobright.setVisibility(View.VISIBLE);
					view.othercardjob.setVisibility(View.VISIBLE);
				} else {
					view.otherjobleft.setVisibility(View.GONE);
					view.otherjobright.setVisibility(View.GONE);
					view.othercardjob.setVisibility(View.GONE);
				}
				view.othercardname.setVisibility(View.VISIBLE);
				view.othercontent.setVisibility(View.GONE);
				view.othercardcompany.setText(bean.getCardcompany());
				view.othercardcompany.setVisibility(View.VISIBLE);
				view.othercontenttype.setVisibility(View.VISIBLE);
				view.konggeView.setVisibility(View.VISIBLE);

				Log.e("lxy", "fame=" + bean.getCardFace());
				// Only an empty face string falls back to an initial on this side, and there is no
				// username fallback after the card name.
				if (!bean.getCardFace().isEmpty()) {
					view.othercardface.setVisibility(View.VISIBLE);
					view.othercardphoto.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(bean.getCardFace(), view.othercardface,
							App.avatarOptions);
				} else {
					view.othercardphoto.setVisibility(View.VISIBLE);
					view.othercardface.setVisibility(View.GONE);
					// The first character of the card name, or blank. Example: "Zhao" shows "Z";
					// null or "" shows nothing.
					if (bean.getCardname() != null && !bean.getCardname().equals("")) {
						view.othercardphoto.setText(bean.getCardname().subSequence(0, 1));
					} else {
						view.othercardphoto.setText("");
					}
				}
			} else if (bean.getCardnamemessage().equals("1")) {
				// Shared card from the other party; same layout as the friend card, fed from the
				// cardname fields.
				view.other_content_ll.setVisibility(View.VISIBLE);
				view.othercontenttype.setText("分享一张名片");
				view.othercardname.setVisibility(View.VISIBLE);
				view.othercardname.setText(bean.getCardnameName());
				if (!bean.getCardnameJob().isEmpty()) {
					view.othercardjob.setText(bean.getCardnameJob());
					view.otherjobleft.setVisibility(View.VISIBLE);
					view.otherjobright.setVisibility(View.VISIBLE);
					view.othercardjob.setVisibility(View.VISIBLE);
				} else {
					view.otherjobleft.setVisibility(View.GONE);
					view.otherjobright.setVisibility(View.GONE);
					view.othercardjob.setVisibility(View.GONE);
				}
				view.othercontent.setVisibility(View.GONE);
				Log.e("123", "occ=" + bean.getCardnameCompany());
				Log.e("123", "mjm=" + bean.getCardnameName());
				view.othercardcompany.setText(bean.getCardnameCompany());
				view.othercardcompany.setVisibility(View.VISIBLE);
				view.othercardname.setVisibility(View.VISIBLE);
				view.othercontenttype.setVisibility(View.VISIBLE);
				view.konggeView.setVisibility(View.VISIBLE);
				// A non-empty face is loaded through the shared avatarOptions. Otherwise the
				// card-name initial is shown, or a blank without a name.
				if (!bean.getCardnameFace().isEmpty()) {
					view.othercardface.setVisibility(View.VISIBLE);
					view.othercardphoto.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(bean.getCardnameFace(),
							view.othercardface, App.avatarOptions);
				} else {
					view.othercardphoto.setVisibility(View.VISIBLE);
					view.othercardface.setVisibility(View.GONE);
					if (bean.getCardnameName() != null && !bean.getCardnameName().equals("")) {
						view.othercardphoto.setText(bean.getCardnameName().subSequence(0, 1));
					} else {
						view.othercardphoto.setText("");
					}
				}
			} else {
				Log.e("debuginfo", "content=" + bean.getContent());
				view.othercontenttype.setVisibility(View.GONE);
				// Plain text from the other party. The line cap and colour are reset because the
				// recycled view may have come from either layout.
				view.othercontent.setMaxLines(1000);
				view.othercontent.setVisibility(View.VISIBLE);
				view.othercontent.setText(bean.getContent());
				view.othercardphoto.setVisibility(View.GONE);
				view.othercardcompany.setVisibility(View.GONE);
				view.othercardname.setVisibility(View.GONE);
				view.othercardjob.setVisibility(View.GONE);
				view.othercardface.setVisibility(View.GONE);
				view.othercontent.setTextColor(mContext.getResources().getColor(R.color.black));
				view.otherjobleft.setVisibility(View.GONE);
				view.otherjobright.setVisibility(View.GONE);
				view.konggeView.setVisibility(View.GONE);
				// The card container is collapsed last, so only the text bubble and avatar remain
				// in this row.
				view.other_content_ll.setVisibility(View.GONE);

			}
		}
		// The same view instance is returned whether it was inflated or recycled, and the holder
		// stays attached as its tag.
		return convertView;
	}

	/**
	 * Caches every child of item_message_chat for both sides of the row. Fields starting with
	 * other belong to the incoming half and those starting with me to the outgoing half; time_tv
	 * is shared.
	 */
	class ViewHolder {
		TextView time_tv;

		RelativeLayout otherLayout;
		LinearLayout other_content_ll;
		ImageView otherphoto;

		TextView otherphoto_tv;
		TextView othercontent;
		TextView othercontenttype;
		TextView othercardphoto;
		ImageView othercardface;
		TextView othercardcompany;
		TextView othercardname;
		TextView othercardjob;
		TextView otherjobleft;
		TextView otherjobright;
		View konggeView;

		RelativeLayout meLayout;
		LinearLayout me_content_ll;
		ImageView mephoto;
		View me_konggeView;

		TextView me_photo_tv;
		TextView mecontent;
		TextView mecontenttype;
		TextView mecardphoto;
		ImageView mecardface;
		TextView mecardcompany;
		TextView mecardname;
		TextView mecardjob;
		TextView mejobleft;
		TextView mejobright;

	}
}
