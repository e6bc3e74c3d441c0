/*
 * Hosts a RichEditor screen that loads html from the "content" extra, caps its text length at the
 * "maxLenghtFont" extra (2000 if absent), and returns the edited html to the caller. initView must
 * run after setContentView, because it looks up every view and makes this activity the click
 * listener for all toolbar controls. Clicks flow one way, from onClick into editor formatting
 * calls, and the editor reports its active decorations back through onStateChangeListener, which
 * rewrites the checkbox, swatch and size-label state. Each text change passes a length check that
 * rolls the editor back to lastEditContent when the limit is exceeded.
 */
package net.norlanex.negotiation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.utils.SystemUtils;
import net.norlanex.negotiation.view.RichEditor;
import net.norlanex.negotiation.view.RichEditor.OnDecorationStateListener;
import net.norlanex.negotiation.view.RichEditor.Type;

/**
 * used to the richeditor of neo
 * 
 * 
 */
public class RichEditorActivity extends BaseActivity implements OnDecorationStateListener{
	/**
	 * Editor view shared by every handler; all formatting, undo/redo and the result html go
	 * through it.
	 */
	private RichEditor mEditor;
	private TextView fontsize;
	private CheckBox duan_dian,// 点
			duan_num,// 数字
			duan_font,// 字体
			font_jiacu,// 加粗
			font_xiahuaxian,// 下划线
			font_xieti,// 斜体
			font_zhongjianxian,// 中间线
			font_bgcolor,// 背景色
			font_leftduiqi,// 左对齐
			font_centerduiqi,// 中对齐
			font_rightduiqi;// 右对齐
	/**
	 * Colour swatches; each colour pick sets the colorchoose marker on its own swatch and clears
	 * the image on the other five.
	 */
	private ImageView colol1, colol2, colol3, colol4, colol5, colol6;
	private LinearLayout fontView;
	private String contentString;
	/**
	 * Text length limit; it also picks the placeholder in initView (2000 or not) and the class
	 * named in the result intent in onClick (500 or not).
	 */
	private int maxLenghtFont=2000;
	private int screenWidth ;
	InputMethodManager inputMethodManager;
	private TextView maxlenght;
	private View richMask;
	/**
	 * Html of the latest change that stayed within maxLenghtFont; it is restored when a later
	 * change goes over the limit.
	 */
	private String lastEditContent;//上一次数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_richeditor);
		maxLenghtFont = getIntent().getIntExtra("maxLenghtFont", 2000);
		contentString = getIntent().getStringExtra("content");
		screenWidth = SystemUtils.getScreenWidth(this);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mEditor = (RichEditor) findViewById(R.id.rich_et);
		mEditor.setEditorWidth(30);
		mEditor.setPadding(10, 10, 10, 10);
		// Only the default limit of 2000 gets the longer prompt; any other limit gets the reminder
		// prompt.
		if (maxLenghtFont==2000) {
			mEditor.setPlaceholder("请输入内容，目的，主要过程，结果，下次跟进思路...");
		}else {
			mEditor.setPlaceholder("请输入提醒内容...");
		}
		// Level 3 corresponds to a size label of 16 under the level = (label − 4) / 4 mapping used
		// by the size buttons.
		mEditor.setFontSize(3);//默认字号
		fontView = (LinearLayout) findViewById(R.id.font_view);
		
		richMask = findViewById(R.id.richmask);
		// Tapping the mask closes the font panel; see the richmask case in onClick.
		richMask.setOnClickListener(this);
		
		maxlenght = (TextView) findViewById(R.id.content_maxlenght);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.advance).setOnClickListener(this);
		findViewById(R.id.retreat).setOnClickListener(this);
		findViewById(R.id.duan_rightsuojin).setOnClickListener(this);
		findViewById(R.id.duan_leftsuojin).setOnClickListener(this);
		
	
		duan_dian = (CheckBox) findViewById(R.id.duan_dian);
		duan_num = (CheckBox) findViewById(R.id.duan_num);
		duan_font = (CheckBox) findViewById(R.id.duan_font);
		font_jiacu = (CheckBox) findViewById(R.id.font_jiacu);
		font_xiahuaxian = (CheckBox) findViewById(R.id.font_xiahuaxian);
		font_xieti = (CheckBox) findViewById(R.id.font_xieti);
		font_zhongjianxian = (CheckBox) findViewById(R.id.font_zhongjianxian);
		font_bgcolor = (CheckBox) findViewById(R.id.font_bgcolor);
		font_leftduiqi = (CheckBox) findViewById(R.id.font_leftduiqi);
		font_centerduiqi = (CheckBox) findViewById(R.id.font_centerduiqi);
		font_rightduiqi = (CheckBox) findViewById(R.id.font_rightduiqi);
		
		duan_dian.setOnClickListener(this);
		duan_num.setOnClickListener(this);
		duan_font.setOnClickListener(this);
		font_jiacu.setOnClickListener(this);
		font_xiahuaxian.setOnClickListener(this);
		font_xieti.setOnClickListener(this);
		font_zhongjianxian.setOnClickListener(this);
		font_bgcolor.setOnClickListener(this);
		font_leftduiqi.setOnClickListener(this);
		font_centerduiqi.setOnClickListener(this);
		font_rightduiqi.setOnClickListener(this);
		
		findViewById(R.id.font_jia).setOnClickListener(this);
		findViewById(R.id.font_jian).setOnClickListener(this);
		fontsize = (TextView) findViewById(R.id.font_size);
		
		colol1 = (ImageView) findViewById(R.id.font_color1);
		colol2 = (ImageView) findViewById(R.id.font_color2);
		colol3 = (ImageView) findViewById(R.id.font_color3);
		colol4 = (ImageView) findViewById(R.id.font_color4);
		colol5 = (ImageView) findViewById(R.id.font_color5);
		colol6 = (ImageView) findViewById(R.id.font_color6);
		colol1.setOnClickListener(this);
		colol2.setOnClickListener(this);
		colol3.setOnClickListener(this);
		colol4.setOnClickListener(this);
		colol5.setOnClickListener(this);
		colol6.setOnClickListener(this);
		//默认颜色
		colol1.setImageResource(R.drawable.colorchoose);
		mEditor.setTextColor(getResources().getColor(R.color.color1));
		
		mEditor.setHtml(contentString);
		mEditor.setOnDecorationChangeListener(this);//状态改变监听
		
		mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override
			public void onTextChange(String content,String text,int lenght) {
				Log.d("my","content:"+content);
				Log.d("my","text:"+text);
				Log.d("my","content:"+lenght);
				// A change that pushes the length past the limit is undone by reloading the last
				// accepted html and refocusing. For example, with a limit of 500, a change to 501
				// characters restores the earlier version and leaves the counter as it was.
				if (lenght>maxLenghtFont) {
					mEditor.setHtml(lastEditContent);
					mEditor.setFocus();
				}else {
					// An accepted change becomes the new rollback point and updates the counter,
					// e.g. "120/2000".
					lastEditContent = content;
					maxlenght.setText(lenght+"/"+maxLenghtFont);
				}
				
				
			}
		});
	}

	/**
	 * 点击事件
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The result intent carries the editor html under "html" and the plain content length
		// under "lenght". The result code is 221 in both branches; only the class named in the
		// intent depends on whether the limit is 500.
		case R.id.sure:
			if (maxLenghtFont == 500) {
				Intent aintent = new Intent(this,AddOrEditNegotiationRecordActivity.class);
				aintent.putExtra("html", mEditor.getHtml());
				aintent.putExtra("lenght", mEditor.getContent().length());
				setResult(221,aintent);
			}else {
				Intent aintent = new Intent(this,AddOrEditScheduleReminderActivity.class);
				aintent.putExtra("html", mEditor.getHtml());
				aintent.putExtra("lenght", mEditor.getContent().length());
				setResult(221,aintent);
			}
			
			finish();
			break;
		case R.id.advance:
			mEditor.redo();
			break;
		case R.id.retreat:
			mEditor.undo();
			break;
		// The list and style checkboxes flip their own checked state on click, and
		// onStateChangeListener later resets them from the editor's reported decorations.
		case R.id.duan_dian:
			mEditor.setBullets();
			break;
		case R.id.duan_num:
			mEditor.setNumbers();
			break;
		// Before indenting, an active bullet or numbered list is toggled through the same editor
		// call its button uses and its checkbox is cleared; setIndent runs after that.
		case R.id.duan_rightsuojin:
			if (duan_dian.isChecked()) {
				Log.d("my","duan_rightsuojin1");
				mEditor.setBullets();
				duan_dian.setChecked(false);
			}
			if (duan_num.isChecked()) {
				Log.d("my","duan_rightsuojin2");
				mEditor.setNumbers();
				duan_num.setChecked(false);
			}
			mEditor.setIndent();
			break;
		// Outdent goes through the same list-clearing steps as indent before it calls setOutdent.
		case R.id.duan_leftsuojin:
			if (duan_dian.isChecked()) {
				Log.d("my","duan_rightsuojin3");
				mEditor.setBullets();
				duan_dian.setChecked(false);
			}
			if (duan_num.isChecked()) {
				Log.d("my","duan_rightsuojin4");
				mEditor.setNumbers();
				duan_num.setChecked(false);
			}
			mEditor.setOutdent();
			break;
		// The checkbox has already flipped when onClick runs, so checked means the panel is being
		// opened: the mask and panel are shown and the soft keyboard is hidden. Unchecked hides
		// both.
		case R.id.duan_font:
			Log.d("mjm","duan_font.isChecked():"+duan_font.isChecked());
			if (duan_font.isChecked()) {
				richMask.setVisibility(View.VISIBLE);
				fontView.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}else {
				richMask.setVisibility(View.GONE);
				fontView.setVisibility(View.GONE);
			}
			
			break;
		case R.id.font_jiacu:// 加粗
			mEditor.setBold();
			break;
		case R.id.font_xiahuaxian:// 下划线
			mEditor.setUnderline();
			break;
		case R.id.font_xieti:// 斜体
			mEditor.setItalic();
			break;
		case R.id.font_zhongjianxian:// 中间线
			mEditor.setStrikeThrough();
			break;
		case R.id.font_bgcolor:// 背景高亮
			// This reads the box after it has flipped: checked applies the bg_yellow resource
			// colour, and unchecked applies white.
			mEditor.setTextBackgroundColor(font_bgcolor.isChecked()? getResources().getColor(R.color.bg_yellow):Color.WHITE);
			break;
		case R.id.font_leftduiqi:// 左对齐
			// Left alignment also issues setAlignTop.
			mEditor.setAlignLeft();
			mEditor.setAlignTop();
			break;
		case R.id.font_centerduiqi:// 居中
			mEditor.setAlignCenter();
			break;
		case R.id.font_rightduiqi:// 右对齐
			mEditor.setAlignRight();
			break;
		// The size label steps by 4 within 8 to 32 and maps to editor level (label − 4) / 4. For
		// example, 16 → 20 sets level 4, while 32 → 36 exceeds the cap and breaks out with neither
		// the label nor the editor changed. The label text must parse as an integer.
		case R.id.font_jia:// 增大字体
			int sizejia = Integer.parseInt(fontsize.getText().toString());
			sizejia += 4;
			if (sizejia > 32) {
				break;
			}else {
				fontsize.setText(sizejia+"");
			}
			mEditor.setFontSize((sizejia-4)/4);


			break;
		// This mirrors the increase: 12 → 8 sets level (8 − 4) / 4 = 1, while from 8 the result 4
		// is below the floor and nothing changes.
		case R.id.font_jian:// 缩小字体
			int sizejian = Integer.parseInt(fontsize.getText().toString());
			sizejian -= 4;
			if (sizejian < 8) {
				break;
			}else {
				fontsize.setText(sizejian+"");
			}
			mEditor.setFontSize((sizejian-4)/4);
			break;
		// Each swatch case sets the editor colour from its resource and moves the marker to its
		// own swatch, clearing the other five.
		case R.id.font_color1:// 选中颜色1
			mEditor.setTextColor(getResources().getColor(R.color.color1));
			colol1.setImageResource(R.drawable.colorchoose);
			colol2.setImageDrawable(null);
			colol3.setImageDrawable(null);
			colol4.setImageDrawable(null);
			colol5.setImageDrawable(null);
			colol6.setImageDrawable(null);
			break;
		case R.id.font_color2:// 选中颜色2
			mEditor.setTextColor(getResources().getColor(R.color.color2));
			colol2.setImageResource(R.drawable.colorchoose);
			colol1.setImageDrawable(null);
			colol3.setImageDrawable(null);
			colol4.setImageDrawable(null);
			colol5.setImageDrawable(null);
			colol6.setImageDrawable(null);
			break;
		case R.id.font_color3:// 选中颜色3
			mEditor.setTextColor(getResources().getColor(R.color.color3));
			colol3.setImageResource(R.drawable.colorchoose);
			colol2.setImageDrawable(null);
			colol1.setImageDrawable(null);
			colol4.setImageDrawable(null);
			colol5.setImageDrawable(null);
			colol6.setImageDrawable(null);
			break;
		case R.id.font_color4:// 选中颜色4
			mEditor.setTextColor(getResources().getColor(R.color.color4));
			colol4.setImageResource(R.drawable.colorchoose);
			colol2.setImageDrawable(null);
			colol3.setImageDrawable(null);
			colol1.setImageDrawable(null);
			colol5.setImageDrawable(null);
			colol6.setImageDrawable(null);
			break;
		case R.id.font_color5:// 选中颜色5
			mEditor.setTextColor(getResources().getColor(R.color.color5));
			colol5.setImageResource(R.drawable.colorchoose);
			colol2.setImageDrawable(null);
			colol3.setImageDrawable(null);
			colol4.setImageDrawable(null);
			colol1.setImageDrawable(null);
			colol6.setImageDrawable(null);
			break;
		case R.id.font_color6:// 选中颜色6
			mEditor.setTextColor(getResources().getColor(R.color.color6));
			colol6.setImageResource(R.drawable.colorchoose);
			colol2.setImageDrawable(null);
			colol3.setImageDrawable(null);
			colol4.setImageDrawable(null);
			colol5.setImageDrawable(null);
			colol1.setImageDrawable(null);
			break;
		// Closing through the mask also unchecks the panel toggle, so the next tap on it takes the
		// opening branch again. toggleSoftInput flips the keyboard instead of forcing a fixed
		// state.
		case R.id.richmask:

			richMask.setVisibility(View.GONE);
			fontView.setVisibility(View.GONE);
			duan_font.setChecked(false);
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		default:
			break;
		}
	}
	/**
	 * The editor calls this with its active decorations. Every toggle is cleared first and then
	 * checked only for types in the list, so the toolbar mirrors what was reported, and an empty
	 * list leaves every toggle unchecked.
	 */
	@Override
	public void onStateChangeListener(String content, List<Type> types) {
		// 根据效果的状态动态改变控件状态和相关属性
		Log.d("my","onStateChangeListenercontent:"+content);
		Log.d("my","typesize:"+types.size());
		font_jiacu.setChecked(false);
		font_xieti.setChecked(false);
		font_xiahuaxian.setChecked(false);
		font_zhongjianxian.setChecked(false);
		font_leftduiqi.setChecked(false);
		font_centerduiqi.setChecked(false);
		font_rightduiqi.setChecked(false);
		duan_dian.setChecked(false);
		duan_num.setChecked(false);
		font_bgcolor.setChecked(false);
		
		duan_font.setChecked(false);
		
		for (int i = 0; i < types.size(); i++) {
			Log.d("my","types:"+String.valueOf(types.get(i)));
			Type type = types.get(i);
			if (type == Type.BOLD) {
				font_jiacu.setChecked(true);
			}
			if (type == Type.ITALIC) {
				font_xieti.setChecked(true);
			}
			if (type == Type.UNDERLINE) {
				font_xiahuaxian.setChecked(true);
			}
			if (type == Type.STRIKETHROUGH) {
				font_zhongjianxian.setChecked(true);
			}
			if (type == Type.JUSTIFYLEFT) {
				font_leftduiqi.setChecked(true);
			}
			if (type == Type.JUSTIFYCENTER) {
				font_centerduiqi.setChecked(true);
			}
			if (type == Type.JUSTIFYRIGHT) {
				font_rightduiqi.setChecked(true);
			}
			if (type == Type.JUSTIFYCENTER) {
				font_centerduiqi.setChecked(true);
			}
			if (type == Type.JUSTIFYRIGHT) {
				font_rightduiqi.setChecked(true);
			}
			if (type == Type.DIANORDEREDLIST) {
				duan_dian.setChecked(true);
			}
			if (type == Type.NUMORDEREDLIST) {
				duan_num.setChecked(true);
			}
			if (type == Type.BACKGROUNDCOLOR) {
				font_bgcolor.setChecked(true);
			}
			// Swatch markers and the size label are synced only while the font panel is hidden, so
			// the callback leaves choices made in an open panel alone. FONSIZE1 to FONSIZE7 map to
			// labels 8 to 32 in steps of 4, which is the inverse of the level formula in onClick.
			if (fontView.getVisibility()==View.GONE) {
				// 同步当前颜色和字号
				if (type == Type.TEXTCOLOR1) {
					colol1.setImageResource(R.drawable.colorchoose);
					colol2.setImageDrawable(null);
					colol3.setImageDrawable(null);
					colol4.setImageDrawable(null);
					colol5.setImageDrawable(null);
					colol6.setImageDrawable(null);
				}
				if (type == Type.TEXTCOLOR2) {
					colol2.setImageResource(R.drawable.colorchoose);
					colol1.setImageDrawable(null);
					colol3.setImageDrawable(null);
					colol4.setImageDrawable(null);
					colol5.setImageDrawable(null);
					colol6.setImageDrawable(null);
				}
				if (type == Type.TEXTCOLOR3) {
					colol3.setImageResource(R.drawable.colorchoose);
					colol2.setImageDrawable(null);
					colol1.setImageDrawable(null);
					colol4.setImageDrawable(null);
					colol5.setImageDrawable(null);
					colol6.setImageDrawable(null);
				}
				if (type == Type.TEXTCOLOR4) {
					colol4.setImageResource(R.drawable.colorchoose);
					colol2.setImageDrawable(null);
					colol3.setImageDrawable(null);
					colol1.setImageDrawable(null);
					colol5.setImageDrawable(null);
					colol6.setImageDrawable(null);
				}
				if (type == Type.TEXTCOLOR5) {
					colol5.setImageResource(R.drawable.colorchoose);
					colol2.setImageDrawable(null);
					colol3.setImageDrawable(null);
					colol4.setImageDrawable(null);
					colol1.setImageDrawable(null);
					colol6.setImageDrawable(null);
				}
				if (type == Type.TEXTCOLOR6) {
					colol6.setImageResource(R.drawable.colorchoose);
					colol2.setImageDrawable(null);
					colol3.setImageDrawable(null);
					colol4.setImageDrawable(null);
					colol5.setImageDrawable(null);
					colol1.setImageDrawable(null);
				}
				if (type == Type.FONSIZE1) {
					fontsize.setText("8");
					
				}
				if (type == Type.FONSIZE2) {
					fontsize.setText("12");
				}
				if (type == Type.FONSIZE3) {
					fontsize.setText("16");
				}
				if (type == Type.FONSIZE4) {
					fontsize.setText("20");
				}
				if (type == Type.FONSIZE5) {
					fontsize.setText("24");
				}
				if (type == Type.FONSIZE6) {
					fontsize.setText("28");
				}
				if (type == Type.FONSIZE7) {
					fontsize.setText("32");
				}
			}
		}

	}
}
