package net.norlanex.negotiation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.norlanex.negotiation.R;

import org.json.JSONObject;

/**
 * Rich text editor: a WebView showing an editable page (EDITOR_PAGE). Formatting commands go to
 * the page as javascript calls; the page reports each edit as re-callback://HTML and, on a tap or
 * an arrow key, the formatting at the caret as re-state://NAMES. The HTML of the last report or of
 * setHtml is kept here with its plain text, so getHtml and getContent answer without the page.
 */
public class RichEditor extends WebView {

	/**
	 * Formatting at the caret, as told to OnDecorationStateListener. TEXTCOLOR1 to TEXTCOLOR6 are
	 * the colours R.color.color1 to color6, FONSIZE1 to FONSIZE7 the editor's font sizes 1 to 7.
	 */
	public enum Type {
		BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, JUSTIFYLEFT, JUSTIFYCENTER, JUSTIFYRIGHT,
		DIANORDEREDLIST, NUMORDEREDLIST, BACKGROUNDCOLOR, TEXTCOLOR1, TEXTCOLOR2, TEXTCOLOR3,
		TEXTCOLOR4, TEXTCOLOR5, TEXTCOLOR6, FONSIZE1, FONSIZE2, FONSIZE3, FONSIZE4, FONSIZE5,
		FONSIZE6, FONSIZE7
	}

	public interface OnTextChangeListener {
		/**
		 * content is the HTML, text its plain text and lenght the length of that text.
		 */
		void onTextChange(String content, String text, int lenght);
	}

	public interface OnDecorationStateListener {
		void onStateChangeListener(String content, List<Type> types);
	}

	private static final String CALLBACK_SCHEME = "re-callback://";
	private static final String STATE_SCHEME = "re-state://";
	private static final Pattern RGB = Pattern.compile("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)");
	private static final int[] TEXT_COLORS = { R.color.color1, R.color.color2, R.color.color3,
			R.color.color4, R.color.color5, R.color.color6 };
	private static final Type[] TEXT_COLOR_TYPES = { Type.TEXTCOLOR1, Type.TEXTCOLOR2,
			Type.TEXTCOLOR3, Type.TEXTCOLOR4, Type.TEXTCOLOR5, Type.TEXTCOLOR6 };
	private static final Type[] FONT_SIZE_TYPES = { Type.FONSIZE1, Type.FONSIZE2, Type.FONSIZE3,
			Type.FONSIZE4, Type.FONSIZE5, Type.FONSIZE6, Type.FONSIZE7 };

	/**
	 * The editor page. States are joined with ";" because colours read "rgb(r, g, b)".
	 */
	private static final String EDITOR_PAGE = "<!DOCTYPE html><html><head>"
			+ "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
			+ "<style>html,body{margin:0;padding:0;}"
			+ "#editor{outline:0;min-height:100%;word-wrap:break-word;}"
			+ "#editor:empty:before{content:attr(placeholder);color:#9E9E9E;}</style>"
			+ "</head><body><div id=\"editor\" contenteditable=\"true\"></div><script>"
			+ "var RE={};RE.editor=document.getElementById('editor');"
			+ "RE.callback=function(){window.location.href='" + CALLBACK_SCHEME
			+ "'+encodeURIComponent(RE.editor.innerHTML);};"
			+ "RE.state=function(){var items=[];"
			+ "['bold','italic','underline','strikeThrough','justifyLeft','justifyCenter',"
			+ "'justifyRight','insertUnorderedList','insertOrderedList'].forEach(function(c){"
			+ "if(document.queryCommandState(c)){items.push(c);}});"
			+ "['foreColor','backColor','fontSize'].forEach(function(c){"
			+ "var v=document.queryCommandValue(c);if(v){items.push(c+':'+v);}});"
			+ "window.location.href='" + STATE_SCHEME + "'+encodeURIComponent(items.join(';'));};"
			+ "RE.exec=function(c,v){document.execCommand(c,false,v);};"
			+ "RE.execCss=function(c,v){document.execCommand('styleWithCSS',false,true);"
			+ "document.execCommand(c,false,v);document.execCommand('styleWithCSS',false,false);};"
			+ "RE.setHtml=function(h){RE.editor.innerHTML=h;};"
			+ "RE.focus=function(){RE.editor.focus();var r=document.createRange();"
			+ "r.selectNodeContents(RE.editor);r.collapse(false);var s=window.getSelection();"
			+ "s.removeAllRanges();s.addRange(r);};"
			+ "RE.editor.addEventListener('input',RE.callback);"
			+ "RE.editor.addEventListener('click',RE.state);"
			+ "RE.editor.addEventListener('keyup',function(e){if(e.which>=37&&e.which<=40){RE.state();}});"
			+ "</script></body></html>";

	private boolean isReady;
	/** Calls made before the page finished loading, run when it has. */
	private final List<String> pending = new ArrayList<String>();
	private String mContents = "";
	private String mText = "";
	private OnTextChangeListener mTextChangeListener;
	private OnDecorationStateListener mDecorationStateListener;

	@SuppressLint("SetJavaScriptEnabled")
	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new EditorWebViewClient());
		loadDataWithBaseURL(null, EDITOR_PAGE, "text/html", "UTF-8", null);
	}

	private class EditorWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			isReady = true;
			for (String script : pending) {
				load(script);
			}
			pending.clear();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String decode;
			try {
				decode = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return false;
			}
			if (decode.startsWith(CALLBACK_SCHEME)) {
				contentsChanged(decode.substring(CALLBACK_SCHEME.length()));
				return true;
			}
			if (decode.startsWith(STATE_SCHEME)) {
				stateChanged(decode.substring(STATE_SCHEME.length()));
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private void contentsChanged(String html) {
		mContents = html;
		mText = plainText(html);
		if (mTextChangeListener != null) {
			mTextChangeListener.onTextChange(mContents, mText, mText.length());
		}
	}

	private void stateChanged(String states) {
		if (mDecorationStateListener == null) {
			return;
		}
		List<Type> types = new ArrayList<Type>();
		for (String state : states.split(";")) {
			if (state.equals("bold")) {
				types.add(Type.BOLD);
			} else if (state.equals("italic")) {
				types.add(Type.ITALIC);
			} else if (state.equals("underline")) {
				types.add(Type.UNDERLINE);
			} else if (state.equals("strikeThrough")) {
				types.add(Type.STRIKETHROUGH);
			} else if (state.equals("justifyLeft")) {
				types.add(Type.JUSTIFYLEFT);
			} else if (state.equals("justifyCenter")) {
				types.add(Type.JUSTIFYCENTER);
			} else if (state.equals("justifyRight")) {
				types.add(Type.JUSTIFYRIGHT);
			} else if (state.equals("insertUnorderedList")) {
				types.add(Type.DIANORDEREDLIST);
			} else if (state.equals("insertOrderedList")) {
				types.add(Type.NUMORDEREDLIST);
			} else if (state.startsWith("fontSize:")) {
				try {
					int size = Integer.parseInt(state.substring("fontSize:".length()).trim());
					if (size >= 1 && size <= FONT_SIZE_TYPES.length) {
						types.add(FONT_SIZE_TYPES[size - 1]);
					}
				} catch (NumberFormatException e) {
				}
			} else if (state.startsWith("foreColor:")) {
				Integer color = parseColor(state);
				for (int i = 0; color != null && i < TEXT_COLORS.length; i++) {
					if (sameRgb(color, getResources().getColor(TEXT_COLORS[i]))) {
						types.add(TEXT_COLOR_TYPES[i]);
					}
				}
			} else if (state.startsWith("backColor:")) {
				Integer color = parseColor(state);
				if (color != null && sameRgb(color, getResources().getColor(R.color.bg_yellow))) {
					types.add(Type.BACKGROUNDCOLOR);
				}
			}
		}
		mDecorationStateListener.onStateChangeListener(mContents, types);
	}

	private static Integer parseColor(String state) {
		Matcher m = RGB.matcher(state);
		if (!m.find()) {
			return null;
		}
		return Color.rgb(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)));
	}

	private static boolean sameRgb(int a, int b) {
		return (a & 0xFFFFFF) == (b & 0xFFFFFF);
	}

	@SuppressWarnings("deprecation")
	private static String plainText(String html) {
		return Html.fromHtml(html).toString().trim();
	}

	private static String hex(int color) {
		return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
	}

	private void exec(String script) {
		if (isReady) {
			load(script);
		} else {
			pending.add(script);
		}
	}

	private void load(String script) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(script, null);
		} else {
			loadUrl("javascript:" + script);
		}
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
		mDecorationStateListener = listener;
	}

	/**
	 * Replaces the content; a null one empties the editor. The text listener is not told.
	 */
	public void setHtml(String contents) {
		if (contents == null) {
			contents = "";
		}
		mContents = contents;
		mText = plainText(contents);
		exec("RE.setHtml(" + JSONObject.quote(contents) + ");");
	}

	/** The content as HTML. */
	public String getHtml() {
		return mContents;
	}

	/** The content as plain text. */
	public String getContent() {
		return mText;
	}

	/** Colour of text that carries no colour of its own. */
	public void setEditorFontColor(int color) {
		exec("RE.editor.style.color='" + hex(color) + "';");
	}

	/** Least width of the editable area, in pixels. */
	public void setEditorWidth(int px) {
		exec("RE.editor.style.minWidth='" + px + "px';");
	}

	/** Text shown while the editor is empty. */
	public void setPlaceholder(String placeholder) {
		exec("RE.editor.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ");");
	}

	/** Font size 1 to 7 for what is typed next or selected. */
	public void setFontSize(int fontSize) {
		exec("RE.exec('fontSize','" + fontSize + "');");
	}

	public void setTextColor(int color) {
		exec("RE.execCss('foreColor','" + hex(color) + "');");
	}

	public void setTextBackgroundColor(int color) {
		exec("RE.execCss('hiliteColor','" + hex(color) + "');");
	}

	public void setBold() {
		exec("RE.exec('bold');");
	}

	public void setItalic() {
		exec("RE.exec('italic');");
	}

	public void setUnderline() {
		exec("RE.exec('underline');");
	}

	public void setStrikeThrough() {
		exec("RE.exec('strikeThrough');");
	}

	public void setAlignLeft() {
		exec("RE.exec('justifyLeft');");
	}

	public void setAlignCenter() {
		exec("RE.exec('justifyCenter');");
	}

	public void setAlignRight() {
		exec("RE.exec('justifyRight');");
	}

	/** Keeps the content at the top of the editable area. */
	public void setAlignTop() {
		exec("RE.editor.style.verticalAlign='top';");
	}

	/** Starts or ends a bulleted list. */
	public void setBullets() {
		exec("RE.exec('insertUnorderedList');");
	}

	/** Starts or ends a numbered list. */
	public void setNumbers() {
		exec("RE.exec('insertOrderedList');");
	}

	public void setIndent() {
		exec("RE.exec('indent');");
	}

	public void setOutdent() {
		exec("RE.exec('outdent');");
	}

	public void undo() {
		exec("RE.exec('undo');");
	}

	public void redo() {
		exec("RE.exec('redo');");
	}

	/** Focuses the editor with the caret after the content. */
	public void setFocus() {
		requestFocus();
		exec("RE.focus();");
	}
}
