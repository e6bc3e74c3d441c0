/*
 * Part of the stand-in backend server: the news calls (categories, the paged feed grouped by date,
 * favourites and their search) and the article pages and pictures the feed links to. Categories
 * and articles come from seed-news.json; each user's favourites are kept in memory.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class NewsApi {

	/** Where the article pages and pictures are served. */
	private static final String BASE = "http://server.example/news/";

	/** One user's favourite article. */
	private static class Fav {
		String id;
		String userId;
		String newsId;
		String addTime;
	}

	/** All favourites, oldest first. */
	private static final List<Fav> FAVS = new ArrayList<>();

	static {
		Store.onReset(() -> {
			synchronized (FAVS) {
				FAVS.clear();
			}
		});
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("news/cate_list", r -> {
			JSONArray lists = new JSONArray();
			for (JSONObject cate : cates()) {
				lists.put(new JSONObject().put("id", cate.getString("id")).put("name", cate.getString("name")));
			}
			return ok(new JSONObject().put("lists", lists));
		});
		routes.put("news/lists", r -> {
			Store.User user = r.user();
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject news : articles()) {
				if (r.p("cate_id").isEmpty() || r.p("cate_id").equals("0") || r.p("cate_id").equals(news.getString("cate_id"))) {
					found.add(news);
				}
			}
			// A page's items in groups of one date, at most 5 to a group.
			JSONArray groups = new JSONArray();
			JSONArray sub = null;
			String date = null;
			for (JSONObject news : page(found, r.p("page"), r.p("perpage"))) {
				if (sub == null || !news.getString("date").equals(date) || sub.length() == 5) {
					sub = new JSONArray();
					date = news.getString("date");
					groups.put(new JSONObject().put("date", date).put("sub", sub));
				}
				Fav fav = user == null ? null : fav(user.id, news.getString("id"));
				sub.put(new JSONObject().put("id", news.getString("id")).put("title", news.getString("title"))
						.put("date", date).put("img_url", imgUrl(news)).put("url", url(news))
						.put("fav", fav == null ? "" : fav.id));
			}
			return ok(new JSONObject().put("lists", groups));
		});
		routes.put("news/fav", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			if (news(r.p("id")) == null) {
				return fail("文章不存在");
			}
			synchronized (FAVS) {
				Fav fav = fav(user.id, r.p("id"));
				if (fav == null) {
					fav = new Fav();
					fav.id = Store.get().nextId();
					fav.userId = user.id;
					fav.newsId = r.p("id");
					fav.addTime = StandInServer.now();
					FAVS.add(fav);
				}
				return ok(new JSONObject().put("fav_id", fav.id), "收藏成功");
			}
		});
		routes.put("news/fav_cancel", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			synchronized (FAVS) {
				for (Fav fav : FAVS) {
					if (fav.id.equals(r.p("fav_id")) && fav.userId.equals(user.id)) {
						FAVS.remove(fav);
						return ok(null, "已取消收藏");
					}
				}
			}
			return fail("收藏不存在");
		});
		routes.put("news/fav_list", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			String cate = r.p("cate_id");
			List<JSONObject> found = new ArrayList<>();
			for (Fav fav : favs(user.id)) {
				JSONObject news = news(fav.newsId);
				if (cate.isEmpty() || cate.equals("0") || cate.equals(news.getString("cate_id"))) {
					found.add(favItem(fav, news));
				}
			}
			return ok(new JSONObject().put("content", new JSONArray(page(found, r.p("page"), "10"))));
		});
		routes.put("news/fav_search", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			String key = r.p("key").trim();
			List<JSONObject> found = new ArrayList<>();
			for (Fav fav : favs(user.id)) {
				JSONObject news = news(fav.newsId);
				if (news.getString("title").contains(key) || news.getString("summary").contains(key)) {
					found.add(favItem(fav, news));
				}
			}
			return ok(new JSONArray(page(found, r.p("page"), r.p("perpage"))));
		});
		// The article pages and the category pictures the feed points at.
		try {
			for (JSONObject news : articles()) {
				routes.put("/news/" + news.getString("id") + ".html", r -> article(news));
			}
			for (JSONObject cate : cates()) {
				routes.put("/news/cate" + cate.getString("id") + ".png", r -> picture(cate.getString("color")));
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed-news.json not readable", e);
		}
	}

	private static List<JSONObject> cates() throws Exception {
		List<JSONObject> cates = new ArrayList<>();
		JSONArray array = Store.get().seed.getJSONArray("news_cates");
		for (int i = 0; i < array.length(); i++) {
			cates.add(array.getJSONObject(i));
		}
		return cates;
	}

	/** The articles, newest date first (the seed's order within a date). */
	private static List<JSONObject> articles() throws Exception {
		List<JSONObject> articles = new ArrayList<>();
		JSONArray array = Store.get().seed.getJSONArray("news");
		for (int i = 0; i < array.length(); i++) {
			articles.add(array.getJSONObject(i));
		}
		Collections.sort(articles, (a, b) -> b.optString("date").compareTo(a.optString("date")));
		return articles;
	}

	private static JSONObject news(String id) throws Exception {
		for (JSONObject news : articles()) {
			if (news.getString("id").equals(id)) {
				return news;
			}
		}
		return null;
	}

	private static String cateName(String cateId) throws Exception {
		for (JSONObject cate : cates()) {
			if (cate.getString("id").equals(cateId)) {
				return cate.getString("name");
			}
		}
		return "";
	}

	private static String url(JSONObject news) throws Exception {
		return BASE + news.getString("id") + ".html";
	}

	private static String imgUrl(JSONObject news) throws Exception {
		return BASE + "cate" + news.getString("cate_id") + ".png";
	}

	/** The user's favourite of the article, or null. */
	private static Fav fav(String userId, String newsId) {
		synchronized (FAVS) {
			for (Fav fav : FAVS) {
				if (fav.userId.equals(userId) && fav.newsId.equals(newsId)) {
					return fav;
				}
			}
			return null;
		}
	}

	/** The user's favourites, newest first. */
	private static List<Fav> favs(String userId) {
		List<Fav> favs = new ArrayList<>();
		synchronized (FAVS) {
			for (Fav fav : FAVS) {
				if (fav.userId.equals(userId)) {
					favs.add(0, fav);
				}
			}
		}
		return favs;
	}

	private static JSONObject favItem(Fav fav, JSONObject news) throws Exception {
		return new JSONObject().put("fav_id", fav.id).put("news_id", fav.newsId)
				.put("name", cateName(news.getString("cate_id"))).put("title", news.getString("title"))
				.put("img_url", imgUrl(news)).put("summary", news.getString("summary"))
				.put("add_time", fav.addTime).put("url", url(news));
	}

	/** One 1-based page of the items (10 to a page when perpage isn't a positive number). */
	static <T> List<T> page(List<T> items, String page, String perpage) {
		int number = Math.max(1, toInt(page, 1));
		int size = toInt(perpage, 10) > 0 ? toInt(perpage, 10) : 10;
		int from = Math.min(items.size(), (number - 1) * size);
		return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
	}

	static int toInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The article's page: its title, date, category and text. */
	private static StandInServer.Raw article(JSONObject news) throws Exception {
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(news.getString("title"))
				+ "</title></head>\n<body><h1>" + escape(news.getString("title")) + "</h1>\n<p>"
				+ escape(news.getString("date")) + " " + escape(cateName(news.getString("cate_id"))) + "</p>\n<img src=\""
				+ imgUrl(news) + "\" alt=\"\">\n<p>" + escape(news.getString("summary")) + "</p>\n</body></html>\n";
		return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A plain picture in one colour (the category's). */
	private static StandInServer.Raw picture(String color) throws Exception {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(color).getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new StandInServer.Raw("image/png", png.toByteArray());
	}
}
