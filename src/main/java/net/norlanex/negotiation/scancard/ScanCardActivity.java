/*
 * Shows the user's saved business cards in a swipeable list, filtered by an initial letter picked
 * from three letter grids or by a search keyword, and lets each row become a contact, a friend or
 * an SMS invitation, or be deleted. Every filter change, every resume and most successful server
 * actions lead back to the getCardList task. That task sends the current pinYin and keyword
 * fields, rebuilds the cards list from the JSON reply and hands it to the adapter. The three grids
 * share one selection state, so tapping one clears the highlight in the other two. A title button
 * opens a photo dialog whose captured or picked image goes on to a cropping screen.
 */
package net.norlanex.negotiation.scancard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.UploadImageBaseTwoActivity;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.adapter.ScanCardAdapter;
import net.norlanex.negotiation.scancard.bean.ScanCardBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView;
import net.norlanex.negotiation.view.swipe.SwipeMenu;
import net.norlanex.negotiation.view.swipe.SwipeMenuCreator;
import net.norlanex.negotiation.view.swipe.SwipeMenuItem;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCardActivity extends UploadImageBaseTwoActivity{
    /**
     * Pull-to-refresh list whose swipe menus carry the per-card actions; its rows come from cards
     * through cadapter.
     */
    private SwipeMenuListView cardcase_lv;
    /**
     * Photo source dialog, built once on first use by showDialog and then reused; the null checks
     * in onClick cover taps before it exists.
     */
    private Dialog dialog;
    /**
     * Search dialog, also built lazily and reused, so its listeners are set only once.
     */
    private Dialog searchDialog;
	
	private GridView gd1;
	private GridView gd2;
	private GridView gd3;
	private GridViewItemAdapter gridViewItemAdapter;
	private GridViewItemAdapter gridViewItemAdapter2;
	private GridViewItemAdapter gridViewItemAdapter3;
    private final int PHOTO_REQUEST_CUT = 91;

    private SharedPreferences sp;

    private String mFilePath;

	/**
	 * First grid row, ten letters shown in ten columns.
	 */
	private String[] items1 = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
	/**
	 * Second grid row of eleven cells; the blank end cells set pinYin to an empty string, the same
	 * "no filter" value that ALL produces.
	 */
	private String[] items2 = new String[]{"", "K", "L", "M", "N", "O", "P", "Q", "R", "S", ""};
	/**
	 * Third grid row; ALL and 0-9 are shown labels that the click handler maps to the values
	 * actually sent.
	 */
	private String[] items3 = new String[]{"ALL", "T", "U", "V", "W", "X", "Y", "Z","0-9"};
	/**
	 * Current initial-letter filter sent with every list request: empty means no filter, "#"
	 * stands for the 0-9 cell, otherwise a single letter.
	 */
	private String pinYin = "";
	/**
	 * Filter value from before the latest grid tap, kept only to decide whether the tap changed
	 * anything and a reload is needed.
	 */
	private String chooseZiMu = "";
	
	/**
	 * Rows behind the list; getCardList replaces this reference wholesale with each reply, and the
	 * swipe handler reads the current list by position.
	 */
	private List<ScanCardBean> cards = new ArrayList<ScanCardBean>();
	private ScanCardAdapter cadapter = null;
	
	private boolean isStopLoadMore = false;
	private boolean isStopRefresh = false;
	/**
	 * Page counter used only by the load-more check; perpage is the page size it is compared
	 * against.
	 */
	private int page = 1;
	private int perpage = 20;
	
	/**
	 * Search text from the search dialog; every grid tap clears it so letter and keyword filters
	 * do not pile up from earlier searches.
	 */
	private String keyword = "";
	private boolean isClear = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_card);
		
		initView();
	}
	
	/**
	 * Wires the title buttons, the three letter grids, the pull-to-refresh callbacks and the swipe
	 * menus; it must run after setContentView because every view here is looked up by id.
	 */
	public void initView() {

		findViewById(R.id.public_title_add).setOnClickListener(this);
		findViewById(R.id.public_back_img).setOnClickListener(this);
		findViewById(R.id.search_iv).setOnClickListener(this);
	    gd1 = (GridView) findViewById(R.id.cardcase_gridview1);
	    gd2 = (GridView) findViewById(R.id.cardcase_gridview2);
	    gd3 = (GridView) findViewById(R.id.cardcase_gridview3);
	    
	    gridViewItemAdapter3 = new GridViewItemAdapter(this, items3);
	    gd3.setAdapter(gridViewItemAdapter3);
	    // ALL (position 0 of the third grid) starts highlighted, matching the initial empty
	    // pinYin.
	    gridViewItemAdapter3.setSeclection(0);
	    gd3.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    // Nine columns so the whole third row fits on one line.
	    gd3.setNumColumns(9);
	    
	    gd3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				gridViewItemAdapter3.setSeclection(position);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter2.clearSeclection();
				// Keep the old filter before overwriting it so the comparison below can skip
				// reloading when the same cell is tapped twice.
				chooseZiMu = pinYin;
				pinYin = items3[position];
                if(pinYin.equals("0-9")) {
                    pinYin = "#";
                }
				// The ALL-to-empty mapping happens after this check, so with ALL already active
				// the stored "" differs from "ALL" and tapping ALL again still reloads; tapping
				// 0-9 twice compares "#" with "#" and does not.
				if(!chooseZiMu.equals(pinYin)) {
					if(pinYin.equals("ALL")) {
						pinYin = "";
					}
                    Log.e("lxy", "pinyin="+pinYin);
					keyword = "";
					isClear = true;
					new getCardList().execute();
				}
	    	}
	    });
	    
		gridViewItemAdapter = new GridViewItemAdapter(this, items1);
		gd1.setAdapter(gridViewItemAdapter);
		gridViewItemAdapter3.setSeclection(0);
		gd1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd1.setNumColumns(10);
		
		// Same change-detection pattern as the third grid, but letters are sent as shown with no
		// mapping.
		gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                gridViewItemAdapter.setSeclection(position);
                gridViewItemAdapter2.clearSeclection();
                gridViewItemAdapter3.clearSeclection();
                chooseZiMu = pinYin;
                pinYin = items1[position];
                if(!chooseZiMu .equals(pinYin)) {
                    Log.e("ysz", pinYin);
                    isClear = true;
                    keyword = "";
                    new getCardList().execute();
                }
            }
        });
		gridViewItemAdapter2 = new GridViewItemAdapter(this, items2);
		gd2.setAdapter(gridViewItemAdapter2);
		gridViewItemAdapter3.setSeclection(0);
		gd2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd2.setNumColumns(11);

		// Tapping a blank end cell here sets pinYin to "", which reloads unfiltered unless the
		// filter was already empty.
		gd2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                gridViewItemAdapter2.setSeclection(position);
                gridViewItemAdapter.clearSeclection();
                gridViewItemAdapter3.clearSeclection();
                chooseZiMu = pinYin;
                pinYin = items2[position];
                if(!chooseZiMu.equals(pinYin)) {
                    isClear = true;
                    keyword = "";
                    new getCardList().execute();
                }

            }
        });
		
		
		//列表展示
        cardcase_lv = (SwipeMenuListView)findViewById(R.id.cardcase_lv);
        
        cardcase_lv.setPullLoadEnable(true);
        cardcase_lv.setPullRefreshEnable(true);
        cardcase_lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				isStopRefresh = true;
				page = 1;
				new getCardList().execute();
			}
			
			@Override
			public void onLoadMore() {
				if (cards.size() >= page * perpage) {
					isStopLoadMore = true;
					page++;
					new getCardList().execute();
				} else {
					cardcase_lv.stopLoadMore();
				}
			}
		});
        
        // Builds three swipe buttons per row, chosen by the adapter's view type. Every case adds
        // them in the same order (contact slot, friend/invite slot, delete), which the click
        // handler relies on when it switches on index 0, 1 and 2.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
				case 0:
					
					createMenuAdd(menu);
					createMenuAddfriend(menu);
					createMenuDelete(menu);
					break;
				case 1:
				
					createMenuCancel(menu);
					createMenuAddfriend(menu);
					createMenuDelete(menu);
					break;
				case 2:
					
					createMenuAdd(menu);
					createMenuInvite(menu);
					createMenuDelete(menu);
					break;
				case 3:
					
					createMenuCancel(menu);
					createMenuInvite(menu);
					createMenuDelete(menu);

					break;
				case 4:
					
					createMenuCancel(menu);
					createMenuCanclefriend(menu);
					createMenuDelete(menu);
					break;
				case 5:
					
					createMenuAdd(menu);
					createMenuCanclefriend(menu);
					createMenuDelete(menu);
					break;
				}
            }
        };
        cardcase_lv.setMenuCreator(creator);
        
        
        // The adapter is given the same cards list; later replies reach it through refreshUi
        // rather than by mutating this list.
        cadapter = new ScanCardAdapter(ScanCardActivity.this, R.layout.item_scancard, cards, false);
        cardcase_lv.setAdapter(cadapter);
        
        cardcase_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Position indexes the current cards list, which getCardList may have replaced
                // since the row was drawn; each branch below also checks the position against the
                // adapter count.
                ScanCardBean bean = cards.get(position);
                Log.e("123", "index"+index);
                Log.e("123", "isue111r="+bean.getIsUser()+",isfrie111nd="+bean.getIsFriend()+",isc111us="+bean.getIsCust());
                switch (index) {
                    // Slot 0 toggles contact status: a card with no customer record is added by
                    // card id, while an existing one is removed by its cust_id.
                    case 0://添加客户，删除客户
                        if(position < cadapter.getCount()) {
                            if(bean.getIsCust() == 0) {
                                new AddCustomerTask().execute(bean.getId());
                            } else if(bean.getIsCust() == 1){
                                new DeleteCustomerTask().execute(bean.getCust_id());
                            }
                        }
                        break;
                    // Slot 1: a card with no matching user gets an SMS invitation through the
                    // messaging app; a matching user is sent a friend request by username, or
                    // removed as a friend by friend_id if already one.
                    case 1: //邀请好友、发送邀请，删除好友
                        if(position < cadapter.getCount()) {
                            if(bean.getIsUser() == 0) {
                                Uri smsToUri = Uri.parse("smsto:"+ bean.getMobile());
                                Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                                mIntent.putExtra("sms_body", "我正在使用基于人际关系的工作生活管理软件“友序”APP，管日程做记录，让生活工作井然有序，推荐你也下载试试，下载链接：http://download.example/");
                                startActivity(mIntent);
                            } else if(bean.getIsUser() == 1) {
                                if(bean.getIsFriend() == 0) {
                                    new AddFriendForPhoneNumberTask().execute(bean.getUser_name());
                                } else if(bean.getIsFriend() == 1) {
                                    new DeleteFriendTask().execute(bean.getFriend_id());
                                }
                            }
                        }
                        break;
                    // Slot 2 deletes the card itself by its id; the task reloads the list on
                    // success.
                    case 2: //删除名片
                        if(position < cadapter.getCount()) {
                            new DeleteCardTask().execute(bean.getId());
                        }
                        break;
                }
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.public_back_img:
			this.finish();
			break;
		case R.id.public_title_add:
            Log.e("mjm", "点击");
			showDialog();
				break;
			case R.id.search_iv:
				showSearchDialog();
				break;
		case R.id.cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.take_pic:
			// Camera capture runs in a separate screen; the list reloads in onResume when the user
			// comes back.
			Intent intent = new Intent(ScanCardActivity.this, TakePhotoActivity.class);
			startActivity(intent);
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.chose_album:
			// Picking from the album goes through the inherited picker, and the chosen path comes
			// back through imageResult.
			launchPictureChoose();
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		}
	}

    /**
     * Builds the photo dialog on first call and reuses it afterwards; the window is stretched to
     * match the parent in both directions.
     */
    void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
            view.findViewById(R.id.take_pic).setOnClickListener(this);
            view.findViewById(R.id.chose_album).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
        }
        dialog.show();
    }

    @Override
    protected void imageResult(String filePath) {
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file.exists()) {
                mFilePath = filePath;
                Intent intent = new Intent(ScanCardActivity.this, CutPhotoActivity.class);
                intent.putExtra("imgPath", filePath);
                startActivity(intent);

            }
        }
    }

	@Override
	protected void recordResult() {
	}
	
	/**
	 * Converts density-independent pixels to pixels for the current screen, truncating: 60dp at
	 * density 2.0 gives 120, at 1.5 gives 90.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
	
	/**
	 * Delete button for the third swipe slot, 60dp wide, with a red title unlike the black titles
	 * of the other buttons.
	 */
	private void createMenuDelete(SwipeMenu menu) {
		 SwipeMenuItem deleteItem = new SwipeMenuItem(
                 ScanCardActivity.this);
         // set item width
         deleteItem.setWidth(dp2px(60));
         // set a icon
         deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_new));
         // set item title
         deleteItem.setTitle("删除");
         deleteItem.setTitleColor(getResources().getColor(R.color.red));
         // set item title fontsize
         deleteItem.setTitleSize(12);
         // add to menu
         menu.addMenuItem(deleteItem);
	}
	/**
	 * Add-contact button for the first slot when the card is not yet a customer; 70dp wide to fit
	 * its longer title.
	 */
	private void createMenuAdd(SwipeMenu menu) {
		 SwipeMenuItem deleteItem = new SwipeMenuItem(
				 ScanCardActivity.this);
         // set item width
		 deleteItem.setWidth(dp2px(70));
         // set a icon
         deleteItem.setIcon(getResources().getDrawable(R.drawable.kehu_big));
         deleteItem.setTitle("添加联系人");
         deleteItem.setTitleColor(getResources().getColor(R.color.black));
         // set item title fontsize
         deleteItem.setTitleSize(12);
         // add to menu
         menu.addMenuItem(deleteItem);
	}
	/**
	 * Cancel-contact counterpart of createMenuAdd for the first slot, same 70dp width.
	 */
	private void createMenuCancel(SwipeMenu menu) {
		 SwipeMenuItem deleteItem = new SwipeMenuItem(
				 ScanCardActivity.this);
         // set item width
		 deleteItem.setWidth(dp2px(70));
         // set a icon
         deleteItem.setIcon(getResources().getDrawable(R.drawable.kehu_cancel));
         // set item title
         deleteItem.setTitle("取消联系人");
         deleteItem.setTitleColor(getResources().getColor(R.color.black));
         // set item title fontsize
         deleteItem.setTitleSize(12);
         // add to menu
         menu.addMenuItem(deleteItem);
	}
	/**
	 * Invite button for the second slot, used when the card's person has no account.
	 */
	private void createMenuInvite(SwipeMenu menu) {
		 SwipeMenuItem deleteItem = new SwipeMenuItem(
				 ScanCardActivity.this);
         // set a icon
         deleteItem.setIcon(getResources().getDrawable(R.drawable.plus_blue));
         // set item width
		 deleteItem.setWidth(dp2px(70));
         // set item title
         deleteItem.setTitle("邀请");
         deleteItem.setTitleColor(getResources().getColor(R.color.black));
         // set item title fontsize
         deleteItem.setTitleSize(12);
         // add to menu
         menu.addMenuItem(deleteItem);
	}
	/**
	 * Add-friend button for the second slot, 60dp wide.
	 */
	private void createMenuAddfriend(SwipeMenu menu) {
		 SwipeMenuItem deleteItem = new SwipeMenuItem(
				 ScanCardActivity.this);
		// set a icon
		 deleteItem.setIcon(getResources().getDrawable(R.drawable.friend_big));
         // set item width
		 deleteItem.setWidth(dp2px(60));
         // set item title
         deleteItem.setTitle("添加好友");
         deleteItem.setTitleColor(getResources().getColor(R.color.black));
         // set item title fontsize
         deleteItem.setTitleSize(12);
         // add to menu
         menu.addMenuItem(deleteItem);
	}
	/**
	 * Cancel-friend counterpart of createMenuAddfriend, same width and slot.
	 */
	private void createMenuCanclefriend(SwipeMenu menu) {
		 SwipeMenuItem deleteItem = new SwipeMenuItem(
				 ScanCardActivity.this);
		// set a icon
		 deleteItem.setIcon(getResources().getDrawable(R.drawable.friend_cancel));
         // set item width
		 deleteItem.setWidth(dp2px(60));
         // set item title
         deleteItem.setTitle("取消好友");
         deleteItem.setTitleColor(getResources().getColor(R.color.black));
         // set item title fontsize
         deleteItem.setTitleSize(12);
         // add to menu
         menu.addMenuItem(deleteItem);
	}

    /**
     * 搜索
     */
    private void showSearchDialog() {
        // Built once and anchored to the top of the window at full width and content height.
        if (searchDialog == null) {
            searchDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
            searchDialog.setCanceledOnTouchOutside(true);
            searchDialog.setContentView(view);
            Window win = searchDialog.getWindow();
            win.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);

            final EditText input = (EditText) view.findViewById(R.id.input);
            TextView action = (TextView) view.findViewById(R.id.action);
            action.setOnClickListener(this);
            // This listener replaces the one set just above, so tapping the action view only
            // dismisses the dialog.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchDialog.dismiss();
                }
            });

            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts either the IME send action or a hardware Enter key; the null check
                    // is needed because some editor actions arrive without a key event.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String s = input.getText().toString();
                        if (!TextUtils.isEmpty(s)) {
                            ((InputMethodManager) ScanCardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input
                                    .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            // The letter filter in pinYin is left as is, so the search runs within
                            // the currently chosen initial.
                            keyword = s;
                            new getCardList().execute();
                            searchDialog.dismiss();
                            return true;
                        }
                    }
                    // Returning false for empty text or other actions leaves the editor to handle
                    // the event itself.
                    return false;
                }
            });

            searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        searchDialog.show();
    }

	@Override
	protected void onResume() {
		super.onResume();

		new getCardList().execute();
	}

	/**
	 * Fetches the card list for the current pinYin and keyword and replaces the list contents.
	 * Each instance runs once; every trigger creates a new one.
	 */
	private class getCardList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Reads the filter fields on the background thread, so a filter changed while a
			// request is in flight affects only the next request.
			return HttpData.getCardList(pinYin, keyword);
		}

		@Override
		protected void onPostExecute(String result) {
			// Both indicators are stopped before parsing so they end even when the reply fails or
			// parses badly.
			cardcase_lv.stopLoadMore();
			cardcase_lv.stopRefresh();
			super.onPostExecute(result);

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				// Only a "result" of "1" changes the list; any other value leaves the current rows
				// on screen.
				if (success.equals("1")) {
					JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data");
					JSONArray listArray = JSONUtils.getJSONArray(dataObject, "list");
					List<ScanCardBean> listbean = new ArrayList<ScanCardBean>();
					if (listArray.length() > 0) {
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject listObject = listArray.getJSONObject(i);
							ScanCardBean c_bean = new ScanCardBean();
							c_bean.setId(JSONUtils.getString(listObject, "id", ""));

							c_bean.setUid(JSONUtils.getString(listObject, "uid", ""));
							c_bean.setImg(JSONUtils.getString(listObject, "img", ""));
							c_bean.setName(JSONUtils.getString(listObject, "name", ""));
							c_bean.setPinyin(JSONUtils.getString(listObject, "pinyin", ""));

							String mobileString = JSONUtils.getString(listObject, "mobile", "");
							// Multi-value fields are joined with ":;" and only the first value is
							// kept, so "a:;b" shows "a"; an empty field splits into one empty
							// string, so index 0 always exists.
							String[] mobilesStrings = mobileString.split(":;");
                            Log.e("123", "mobile"+mobilesStrings[0]);
							c_bean.setMobile(mobilesStrings[0]);

							String companyString = JSONUtils.getString(listObject, "company", "");
							String[] companyStrings = companyString.split(":;");
							c_bean.setCompany(companyStrings[0]);
							
							String jobString = JSONUtils.getString(listObject, "job", "");
							String[] jobStrings = jobString.split(":;");
							c_bean.setJob(jobStrings[0]);
							
							c_bean.setAdd_time(JSONUtils.getString(listObject, "add_time", ""));
							c_bean.setEmail(JSONUtils.getString(listObject, "email", ""));
							c_bean.setAddress(JSONUtils.getString(listObject, "address", ""));
							c_bean.setWechat(JSONUtils.getString(listObject, "wechat", ""));
							c_bean.setFormat_time(JSONUtils.getString(listObject, "format_time", ""));
							
							String friendString = JSONUtils.getString(listObject, "friend", "");
							// A non-empty friend object means a relationship record exists:
							// can_apply "1" means a request can still be sent, so the card counts
							// as not yet a friend; any other value counts as a friend.
							if (!friendString.equals("")) {
								JSONObject friendObject = JSONUtils.getJSONObject(listObject, "friend");
								String friendcanapplyString = JSONUtils.getString(friendObject, "can_apply", "");
								if(friendcanapplyString.equals("1")) {
									c_bean.setIsFriend(0);
								} else {
									c_bean.setIsFriend(1);
								}
								c_bean.setFriend_id(JSONUtils.getString(friendObject, "id", ""));
								c_bean.setFriend_state(JSONUtils.getString(friendObject, "state", ""));
								c_bean.setFriend_uid(JSONUtils.getString(friendObject, "uid", ""));
								c_bean.setFriend_fid(JSONUtils.getString(friendObject, "fid", ""));
								c_bean.setFriend_can_apply(JSONUtils.getString(friendObject, "can_apply", ""));
							} else {
								c_bean.setIsFriend(0);
							}
							
							String userString = JSONUtils.getString(listObject, "user", "");
							// A non-empty user object marks the card's person as having an
							// account; without one the friend flag is forced back to 0 even if a
							// friend object set it, so the invite branch is used.
							if (!userString.equals("")) {
								c_bean.setIsUser(1);
								JSONObject userObject = JSONUtils.getJSONObject(listObject, "user");
								c_bean.setUser_id(JSONUtils.getString(userObject, "id", ""));
								c_bean.setUser_name(JSONUtils.getString(userObject, "username", ""));
								c_bean.setUser_face(JSONUtils.getString(userObject, "face", ""));
							} else {
								c_bean.setIsUser(0);
								c_bean.setIsFriend(0);
							}
							
							String custString = JSONUtils.getString(listObject, "cust_info", "");
							// Presence of cust_info alone decides contact status, and its id is
							// what DeleteCustomerTask later sends.
							if (!custString.equals("")) {
								c_bean.setIsCust(1);
								JSONObject custObject = JSONUtils.getJSONObject(listObject, "cust_info");
								c_bean.setCust_id(JSONUtils.getString(custObject, "id", ""));
							} else {
								c_bean.setIsCust(0);
							}
							
							listbean.add(c_bean);
                            Log.e("lxy", "cust="+c_bean.getIsCust());
						}
						
						// Replaces rather than appends, so each reply, including one after a
						// load-more, shows exactly the rows it returned.
						cards = listbean;
						
						cadapter.refreshUi(cards, true);
					} else {
						// An empty reply still clears the screen; the toast about no cards for
						// that initial appears only when a letter filter is active.
						listbean.clear();
						cards = listbean;
						cadapter.refreshUi(cards, true);
						if(!pinYin.equals("")) {
							Toast.makeText(ScanCardActivity.this, "没有该首字母的名片", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (JSONException e) {
                Log.e("lxy", "cuole");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Deletes one card by the id passed to execute, showing a progress dialog around the request.
	 */
	private class DeleteCardTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
            String id = params[0];
			return HttpData.deleteCard(id);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDialog("正在删除名片...");
		}
		
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			super.onPostExecute(result);
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				// On success the list is fetched again so the deleted row disappears; on failure
				// the server's msg is shown as is.
				if (success.equals("1")) {
					showSuccess("删除成功");
					new getCardList().execute();
				} else {
					Toast.makeText(ScanCardActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Turns a card into a customer using the card id; same progress, reload and error-toast flow
	 * as DeleteCardTask.
	 */
	private class AddCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
            String cardid = params[0];
			return HttpData.addNewCustomer2(cardid);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDialog("正在添加联系人...");
		}
		
		@Override
		protected void onPostExecute(String result) {	
			dismissProgressDialog();
			super.onPostExecute(result);
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				if (success.equals("1")) {
					showSuccess("添加成功");
					new getCardList().execute();
				} else {
					Toast.makeText(ScanCardActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends a friend request to the username passed in; unlike the other actions it does not
	 * reload the list on success.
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
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			
			super.onPostExecute(result);
			// A null or empty reply ends the task with only the progress dialog closed and no
			// message.
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (success.equals("1")) {
						showSuccess("已发送！");
						Message message = new Message();
						message.what = 1;
					} else {
                        Log.e("123", "msg="+msg);
                        Toast.makeText(ScanCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Toast.makeText(ScanCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Log.e("123", "msg11="+msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	/**
	 * Removes a customer record by cust_id and reloads on a "1" result; a "0" result reads msg but
	 * shows nothing to the user.
	 */
	private class DeleteCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
            String id = params[0];
			return HttpData.DeleteCustomer(id);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDialog("正在删除客户...");
		}
		
		@Override
		protected void onPostExecute(String result) {	
			dismissProgressDialog();
			super.onPostExecute(result);
			
			// Both checks guard the JSON parse from a missing reply; any result other than "0" or
			// "1" is ignored.
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "result", "");
					if (status.equals("0")) {
						String msg = JSONUtils.getString(jsonObject, "msg", "");
					} else if (status.equals("1")) {
						new getCardList().execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	/**
	 * 删除好友
	 * 
	 */
	private class DeleteFriendTask extends AsyncTask<String, String, String> {

		/**
		 * Sends the friend record id passed in, which comes from friend_id set while parsing the
		 * list.
		 */
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			return HttpData.deleteFriend(id);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDialog("正在删除好友...");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					// On success the list is reloaded so the row's swipe menu switches back to the
					// add-friend button.
					if (success.equals("1")) {
						showSuccess("已删除！");
						new getCardList().execute();
					} else {
						String msg = JSONUtils.getString(jsonObject, "msg", "");
						Toast.makeText(ScanCardActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}

	}
}
