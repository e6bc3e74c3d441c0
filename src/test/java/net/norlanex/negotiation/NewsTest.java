/*
 * Drives the news screens through Robolectric: the home entry into the feed, paging and choosing a
 * category in the feed, the article page with its favourite star and share sheet, and the
 * favourites list with its category dialog and search. Before each test, StandIn.fresh() runs and
 * two statics are cleared: the feed's category array and the QQ platform's last share. Article
 * intents are built from the seed news array, and server-side favourites are read back through
 * HttpData so that screen state can be compared with stored state. List counts are checked after
 * waitUntil, because rows arrive after the screen is set up.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import net.norlanex.negotiation.activity.BusinessMomentActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.MyCollectActivity;
import net.norlanex.negotiation.activity.NewsDetailActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.bean.BusinessMomentBean;
import net.norlanex.negotiation.bean.NewsFavBean;
import net.norlanex.negotiation.fragment.HomeFragment;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News: the feed, an article with favourite and share, the favourites. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		// The category array is a static on the activity. The paging test waits for it to become
		// non-null, and a value left by an earlier test would let that wait pass before this feed
		// has fetched its own categories.
		BusinessMomentActivity.newsCateArr = null;
		// Clearing it means the share test reads only the parameters sent during that test.
		ShareSDK.getPlatform(QQ.NAME).last = null;
	}

	@Test
	public void homeNewsEntryOpensTheFeedAndARowOpensItsArticlePage() throws Exception {
		// A bare FragmentActivity hosts HomeFragment so its news entry can be tapped without the
		// main screen. executePendingTransactions makes the fragment's views findable before the
		// click.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.business_title).performClick();
		// The feed is built from the intent the home entry actually started, so it receives
		// whatever extras that entry put on it.
		BusinessMomentActivity feed = Robolectric.buildActivity(BusinessMomentActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) feed.findViewById(R.id.business_moment_listview);
		// A first page holds 10 rows. Waiting on the count keeps the item assertions from running
		// against an empty adapter.
		waitUntil(() -> rows(lv).getCount() == 10);
		BusinessMomentBean first = (BusinessMomentBean) rows(lv).getItem(0);
		assertEquals("洽谈前必做的五项准备", first.getTitle());
		assertEquals("2016-06-20", first.getDate());
		// The second article's date is expected to come through as an empty string, not null.
		assertEquals("", ((BusinessMomentBean) rows(lv).getItem(1)).getDate());
		assertTrue(screenText(feed).contains("洽谈前必做的五项准备"));

		// Position 1 is the first data row because the list's header takes position 0. That is why
		// the id is the one whose page carries the first row's title, and the empty fav extra
		// marks it as not favoured.
		lv.performItemClick(null, 1, 0);
		Intent opened = shadowOf(feed).getNextStartedActivity();
		assertEquals("101", opened.getStringExtra("newsid"));
		assertEquals("", opened.getStringExtra("fav"));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.new_detail_webview)).getLastLoadedUrl();
		assertEquals("http://server.example/news/101.html", url);
		// The URL the WebView last loaded is fetched directly, and its content must contain the
		// row's title. This ties the row's id to the page served for that id.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("洽谈前必做的五项准备"));
		}
	}

	@Test
	public void feedPagesOnAndTheTitleChoosesACategory() throws Exception {
		BusinessMomentActivity feed = Robolectric.buildActivity(BusinessMomentActivity.class).setup().get();
		ListView lv = (ListView) feed.findViewById(R.id.business_moment_listview);
		// The test also waits for the category array, because the title's popup is built from it.
		waitUntil(() -> rows(lv).getCount() == 10 && BusinessMomentActivity.newsCateArr != null);
		// Each footer tap asks for the next page: 10, then 20, then 26 rows. The third page holds
		// only 6, which is the end of the feed.
		footer(lv).performClick();
		waitUntil(() -> rows(lv).getCount() == 20);
		footer(lv).performClick();
		waitUntil(() -> rows(lv).getCount() == 26);

		// The title reacts to touch rather than click, so a raw ACTION_DOWN event is dispatched to
		// open the popup.
		feed.findViewById(R.id.moment_tg).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sorts = (ListView) popup.getContentView().findViewById(R.id.business_sort_listview);
		assertEquals(4, sorts.getAdapter().getCount());
		assertEquals("全部文章", sorts.getAdapter().getItem(0));
		assertEquals(View.VISIBLE, feed.findViewById(R.id.rl_canvers).getVisibility());
		// Choosing entry 3 should toast its name, hide the rl_canvers cover that was shown with
		// the popup, and reload the feed with that category's 9 articles.
		sorts.performItemClick(null, 3, 0);
		assertEquals("行业动态", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, feed.findViewById(R.id.rl_canvers).getVisibility());
		waitUntil(() -> rows(lv).getCount() == 9);
		assertEquals("家居建材市场上半年回顾", ((BusinessMomentBean) rows(lv).getItem(0)).getTitle());
	}

	@Test
	public void comingBackFromAnArticleShowsTheFeedFromItsFirstPageThatPagesOn() throws Exception {
		ActivityController<BusinessMomentActivity> screen = Robolectric.buildActivity(BusinessMomentActivity.class).setup();
		ListView lv = (ListView) screen.get().findViewById(R.id.business_moment_listview);
		waitUntil(() -> rows(lv).getCount() == 10);
		footer(lv).performClick();
		waitUntil(() -> rows(lv).getCount() == 20);
		lv.performItemClick(null, 15, 0);
		assertEquals(NewsDetailActivity.class.getName(),
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		// pause().resume() plays the return from the article. The feed must drop back to its first
		// 10 rows, and the next footer tap must reach 20 again, which shows the page counter was
		// reset together with the rows.
		screen.pause().resume();
		waitUntil(() -> rows(lv).getCount() == 10);
		assertEquals("洽谈前必做的五项准备", ((BusinessMomentBean) rows(lv).getItem(0)).getTitle());
		footer(lv).performClick();
		waitUntil(() -> rows(lv).getCount() == 20);
	}

	@Test
	public void comingBackAfterLoadingMoreToAnEmptyPageShowsTheFirstPageOnly() throws Exception {
		// Four extra articles, 127 to 130, are appended to the seed before any screen loads,
		// making the feed exactly 30 long (26 + 4). The third footer tap below then asks for a
		// fourth page, which is empty.
		JSONArray news = standin.Store.get().seed.getJSONArray("news");
		for (int id = 127; id <= 130; id++) {
			news.put(new JSONObject().put("id", "" + id).put("cate_id", "1").put("date", "2016-06-01")
					.put("title", "旧文" + id).put("summary", ""));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.business_title).performClick();
		ActivityController<BusinessMomentActivity> screen = Robolectric.buildActivity(BusinessMomentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView lv = (ListView) screen.get().findViewById(R.id.business_moment_listview);
		waitUntil(() -> rows(lv).getCount() == 10);
		// settle() is used instead of waitUntil because the count after the last, empty load does
		// not change, so there is no new count to wait for.
		for (int i = 0; i < 3; i++) {
			footer(lv).performClick();
			StandIn.settle();
		}
		assertEquals(30, rows(lv).getCount());
		screen.pause().resume();
		StandIn.settle();
		// After an empty trailing load, coming back must still show only the first page, not all
		// 30 rows.
		assertEquals(10, rows(lv).getCount());
	}

	@Test
	public void favouringAsksALoggedOutReaderToLogInThenAddsAndRemoves() throws Exception {
		Intent article = articleIntent("102", "");
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
		// While logged out, the star opens the login prompt, and confirming it starts
		// LoginActivity.
		detail.findViewById(R.id.news_detail_like).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("尚未登录，是否登录？", ((TextView) ask.findViewById(R.id.show_tv)).getText().toString());
		ask.findViewById(R.id.sure).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		StandIn.loginAs("13800000010", "secret1", "王五");
		// The same intent, with fav still empty, is opened again after loginAs, so the star now
		// adds the favourite.
		NewsDetailActivity again = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
		ImageView star = (ImageView) again.findViewById(R.id.news_detail_like);
		star.performClick();
		waitUntil(() -> screenText(again).contains("收藏成功!"));
		// The drawable's source resource shows the star's state: star_blue after adding,
		// star_white after removing. The server list is checked alongside each change.
		assertEquals(R.drawable.star_blue, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals("102", favourites().getJSONObject(0).getString("news_id"));

		star.performClick();
		waitUntil(() -> screenText(again).contains("成功取消收藏!"));
		assertEquals(R.drawable.star_white, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(0, favourites().length());
	}

	@Test
	public void shareOffersThePlatformsAndSendsThePageToQq() throws Exception {
		StandIn.loginAs("13800000010", "secret1", "王五");
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				articleIntent("103", "")).setup().get();
		detail.findViewById(R.id.news_detail_share).performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		// The QQ-friend entry should send the title taken from the intent, a fixed text and the
		// article URL, and close the sheet.
		sheet.getContentView().findViewById(R.id.qq_friend_lv).performClick();
		Platform.ShareParams share = ShareSDK.getPlatform(QQ.NAME).last;
		assertEquals("家居建材市场上半年回顾", share.title);
		assertEquals("友序分享", share.text);
		assertEquals("http://server.example/news/103.html", share.url);
		assertTrue(!sheet.isShowing());
	}

	@Test
	public void favouritesListFilterSearchOpenAndRemoveOne() throws Exception {
		StandIn.loginAs("13800000010", "secret1", "王五");
		// Two favourites are stored through HttpData before the screen opens. The later one, 102,
		// is listed first.
		HttpData.favNewsById("101");
		HttpData.favNewsById("102");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.me_collect_lv).performClick();
		MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) collect.findViewById(R.id.collect_lv);
		waitUntil(() -> rows(lv).getCount() == 2);
		assertEquals("友序洽谈助手发布新版本", ((NewsFavBean) rows(lv).getItem(0)).getTitle());

		// public_title_text opens the category dialog. knowl_news narrows the list to the single
		// matching favourite, 101, and closes the dialog.
		collect.findViewById(R.id.public_title_text).performClick();
		Dialog cates = ShadowDialog.getLatestDialog();
		cates.findViewById(R.id.knowl_news).performClick();
		waitUntil(() -> rows(lv).getCount() == 1);
		assertEquals("洽谈前必做的五项准备", ((NewsFavBean) rows(lv).getItem(0)).getTitle());
		assertTrue(!cates.isShowing());

		((EditText) collect.findViewById(R.id.search_et)).setText("新版本");
		collect.findViewById(R.id.collect_search_tv).performClick();
		waitUntil(() -> "友序洽谈助手发布新版本".equals(((NewsFavBean) rows(lv).getItem(0)).getTitle()));
		assertEquals(1, rows(lv).getCount());

		// Position 1 is the first data row after the header, here favourite 102.
		lv.performItemClick(null, 1, 0);
		Intent opened = shadowOf(collect).getNextStartedActivity();
		assertEquals("102", opened.getStringExtra("newsid"));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		detail.findViewById(R.id.news_detail_like).performClick();
		waitUntil(() -> screenText(detail).contains("成功取消收藏!"));
		// Removing 102 from its article page leaves only 101 on the server.
		JSONArray left = favourites();
		assertEquals(1, left.length());
		assertEquals("101", left.getJSONObject(0).getString("news_id"));
	}

	@Test
	public void favouritesShowNothingWhenANewSearchOrAReloadFindsNothing() throws Exception {
		StandIn.loginAs("13800000010", "secret1", "王五");
		HttpData.favNewsById("102");
		ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class).setup();
		MyCollectActivity collect = screen.get();
		ListView lv = (ListView) collect.findViewById(R.id.collect_lv);
		waitUntil(() -> rows(lv).getCount() == 1);
		EditText box = (EditText) collect.findViewById(R.id.search_et);
		box.setText("没有这个词");
		collect.findViewById(R.id.collect_search_tv).performClick();
		// A search that finds nothing must clear the rows and show the empty-favourites text,
		// rather than keep the previous row.
		waitUntil(() -> screenText(collect).contains("暂时没有收藏"));
		assertEquals(0, rows(lv).getCount());

		// The box is emptied before all_news is chosen, so the reload lists every favourite (one).
		box.setText("");
		collect.findViewById(R.id.public_title_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.all_news).performClick();
		waitUntil(() -> rows(lv).getCount() == 1);
		lv.performItemClick(null, 1, 0);
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				shadowOf(collect).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.news_detail_like).performClick();
		waitUntil(() -> screenText(detail).contains("成功取消收藏!"));
		// After the last favourite is removed from its article, coming back reloads and must show
		// 0 rows.
		screen.pause().resume();
		waitUntil(() -> rows(lv).getCount() == 0);
	}

	@Test
	public void comingBackOrChoosingACategoryAfterASearchThenLoadingMoreShowsEachFavouriteOnce() throws Exception {
		StandIn.loginAs("13800000010", "secret1", "王五");
		// Twelve favourites, 101 to 112, make a full first page of 10 and a second page of 2.
		for (int id = 101; id <= 112; id++) {
			HttpData.favNewsById(String.valueOf(id));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.me_collect_lv).performClick();
		ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView lv = (ListView) screen.get().findViewById(R.id.collect_lv);
		waitUntil(() -> rows(lv).getCount() == 10);
		footer(lv).performClick();
		waitUntil(() -> rows(lv).getCount() == 12);
		// Position 12 is the twelfth and last data row, once the header at position 0 is counted.
		lv.performItemClick(null, 12, 0);
		assertEquals(NewsDetailActivity.class.getName(),
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		screen.pause().resume();
		StandIn.settle();
		// Coming back keeps only the reloaded first page of 10.
		assertEquals(10, rows(lv).getCount());

		((EditText) screen.get().findViewById(R.id.search_et)).setText("品牌");
		screen.get().findViewById(R.id.collect_search_tv).performClick();
		waitUntil(() -> rows(lv).getCount() == 3);
		screen.get().findViewById(R.id.public_title_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.all_news).performClick();
		waitUntil(() -> rows(lv).getCount() == 10);
		footer(lv).performClick();
		StandIn.settle();
		// 12 rows, not 10 plus a repeated page, shows that choosing all_news after a search
		// restarted the paging.
		assertEquals(12, rows(lv).getCount());
	}

	@Test
	public void checksAndFailuresShowTheCodesMessages() throws Exception {
		// The user name is set before any login, and with it the share tap shows a dialog instead
		// of the sheet.
		UserInfo.getInstance().setName("10000000000");
		NewsDetailActivity guest = Robolectric.buildActivity(NewsDetailActivity.class,
				articleIntent("101", "")).setup().get();
		guest.findViewById(R.id.news_detail_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		StandIn.loginAs("13800000010", "secret1", "王五");
		NewsDetailActivity stale = Robolectric.buildActivity(NewsDetailActivity.class,
				articleIntent("101", "999")).setup().get();
		stale.findViewById(R.id.news_detail_like).performClick();
		waitUntil(() -> screenText(stale).contains("取消收藏操作失败,请重试!"));

		HttpData.favNewsById("101");
		MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView lv = (ListView) collect.findViewById(R.id.collect_lv);
		waitUntil(() -> rows(lv).getCount() == 1);
		// With a single favourite, the footer reports that everything is loaded. Searching with an
		// empty box asks for a keyword.
		footer(lv).performClick();
		assertTrue(screenText(collect).contains("数据已全部加载"));
		collect.findViewById(R.id.collect_search_tv).performClick();
		assertTrue(screenText(collect).contains("请输入搜索关键字!"));
	}

	/** The intent the feed's row gives for a seed article. */
	private static Intent articleIntent(String newsId, String fav) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("newsid", newsId);
		intent.putExtra("fav", fav);
		intent.putExtra("url", "http://server.example/news/" + newsId + ".html");
		intent.putExtra("title", seedTitle(newsId));
		intent.putExtra("imgurl", "");
		return intent;
	}

	private static String seedTitle(String newsId) throws Exception {
		// Linear scan of the seed's news array. An unknown id gives an empty title rather than an
		// exception.
		JSONArray news = standin.Store.get().seed.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			if (news.getJSONObject(i).getString("id").equals(newsId)) {
				return news.getJSONObject(i).getString("title");
			}
		}
		return "";
	}

	/** The logged-in user's favourites as the server lists them. */
	private static JSONArray favourites() throws Exception {
		// Reads data.content from the first page of the favourites reply. A reply missing either
		// key throws and fails the test.
		return new JSONObject(HttpData.getFavNewsList("1", "0")).getJSONObject("data").getJSONArray("content");
	}

	private static ListAdapter rows(ListView lv) {
		// The ListView wraps its rows in a HeaderViewListAdapter for the header and footer.
		// Unwrapping it makes getCount and getItem index only the data rows, so item 0 is the
		// first article.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The XListView's footer, whose tap loads more. */
	private static View footer(ListView lv) {
		// The footer sits at the wrapper's last position. For footer positions,
		// HeaderViewListAdapter returns the registered footer view itself, so clicking the result
		// taps the real footer.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}
}
