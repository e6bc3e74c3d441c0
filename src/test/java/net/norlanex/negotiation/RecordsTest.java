package net.norlanex.negotiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.net.URLEncoder;

import net.norlanex.negotiation.activity.RichEditorActivity;
import net.norlanex.negotiation.view.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Negotiation records, schedule reminders and the home tab (jobs A11-A18, A77, A78, A81-A83, CA1-CA4). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	/** What the editor's page reports when the user types: its HTML as a re-callback:// link. */
	static void type(RichEditor editor, String html) throws Exception {
		shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
				"re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"));
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void richEditorCountsKeepsTheLimitShowsTheCaretsFormatAndReturnsTheHtml() throws Exception {
		Intent start = new Intent().putExtra("maxLenghtFont", 200).putExtra("content", "<b>旧</b>");
		RichEditorActivity rich = Robolectric.buildActivity(RichEditorActivity.class, start).setup().get();
		RichEditor editor = (RichEditor) rich.findViewById(R.id.rich_et);
		assertEquals("<b>旧</b>", editor.getHtml());

		type(editor, "<b>hello</b> 你好");
		assertEquals("8/200", text(rich, R.id.content_maxlenght));
		type(editor, "<b>hello</b> 你好" + new String(new char[200]).replace('\0', 'x'));
		assertEquals("<b>hello</b> 你好", editor.getHtml());
		assertEquals("8/200", text(rich, R.id.content_maxlenght));

		shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-state://bold%3BjustifyCenter");
		assertTrue(((CheckBox) rich.findViewById(R.id.font_jiacu)).isChecked());
		assertTrue(((CheckBox) rich.findViewById(R.id.font_centerduiqi)).isChecked());
		assertFalse(((CheckBox) rich.findViewById(R.id.font_xieti)).isChecked());

		rich.findViewById(R.id.duan_font).performClick();
		assertEquals(View.VISIBLE, rich.findViewById(R.id.font_view).getVisibility());
		rich.findViewById(R.id.font_jia).performClick();
		assertEquals("20", text(rich, R.id.font_size));
		rich.findViewById(R.id.richmask).performClick();
		assertEquals(View.GONE, rich.findViewById(R.id.font_view).getVisibility());

		rich.findViewById(R.id.sure).performClick();
		assertEquals(221, shadowOf(rich).getResultCode());
		assertEquals("<b>hello</b> 你好", shadowOf(rich).getResultIntent().getStringExtra("html"));
		assertTrue(rich.isFinishing());
	}
}
