/*
 * Part of the stand-in backend server: the schedules (日程 / reminders) the users keep on their
 * customers — upcoming and past lists, add/edit, delete — and the schedule share page
 * http://talk.sample.example/sche/<uid>/<id>.html. A schedule is seen by its customer's owner,
 * its author and the users who take part in it (joins).
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScheduleApi {

	/** One schedule. */
	static class Schedule {
		String id;
		String custId;
		String authorId;
		String loc;
		String title;
		String titleHtml;
		String timeStart;
		String timeEnd;
		String timeAlert;
		List<String> joins = new ArrayList<>();
		String addTime;
		String updateTime;
	}

	/** The schedules by id, in the order they were made. */
	private static final Map<String, Schedule> SCHEDULES = new LinkedHashMap<>();

	static {
		Store.onReset(() -> {
			synchronized (SCHEDULES) {
				SCHEDULES.clear();
			}
		});
	}

	/** The schedule as the callers read it (sche_list item, message sche_info), or null. */
	public static JSONObject schedule(String id) {
		synchronized (SCHEDULES) {
			Schedule schedule = SCHEDULES.get(id);
			return schedule == null ? null : json(schedule, null);
		}
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("user/scheule_list", r -> list(r, false));
		routes.put("user/past_schedule", r -> list(r, true));
		routes.put("user/edit_schedule", ScheduleApi::edit);
		routes.put("user/del_schedule", ScheduleApi::delete);
		routes.put("talk.sample.example/sche/*", ScheduleApi::sharePage);
		routes.put("talk-test.sample.example/sche/*", ScheduleApi::sharePage);
	}

	/**
	 * user/scheule_list (upcoming, soonest first) and user/past_schedule (started, latest first):
	 * the customer's schedules the caller sees, or with no cust_id all the caller's (each with its
	 * customer's name), paged.
	 */
	private static Object list(StandInServer.Request r, boolean past) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String custId = r.p("cust_id");
		JSONObject customer = custId.isEmpty() ? null : TalkApi.customer(custId);
		if (!custId.isEmpty() && customer == null) {
			return fail("联系人不存在");
		}
		long now = Long.parseLong(StandInServer.now());
		JSONArray items = new JSONArray();
		synchronized (SCHEDULES) {
			List<Schedule> seen = new ArrayList<>();
			for (Schedule schedule : SCHEDULES.values()) {
				boolean started = Long.parseLong(schedule.timeStart) < now;
				if (started == past && (custId.isEmpty() || schedule.custId.equals(custId)) && sees(user, schedule)
						&& (!custId.isEmpty() || TalkApi.customer(schedule.custId) != null)) {
					seen.add(schedule);
				}
			}
			Comparator<Schedule> byStart = Comparator.comparing((Schedule schedule) -> Long.valueOf(schedule.timeStart));
			seen.sort(past ? byStart.reversed() : byStart);
			for (Schedule schedule : TalkApi.page(seen, r.p("page"), r.p("perpage"))) {
				JSONObject of = customer != null ? customer : TalkApi.customer(schedule.custId);
				items.put(json(schedule, user).put("name", of == null ? "" : of.optString("name")));
			}
		}
		return ok(new JSONObject().put("name", customer == null ? "" : customer.optString("name")).put("sche_list", items));
	}

	/** user/edit_schedule: makes a schedule (no schedule_id) or changes one; answers its customer's id. */
	private static Object edit(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String custId = r.p("cust_id");
		if (custId.isEmpty()) {
			return fail("请选择客户");
		}
		if (!r.p("time_start").matches("\\d+")) {
			return fail("请选择提醒时间！");
		}
		synchronized (SCHEDULES) {
			Schedule schedule = r.p("schedule_id").isEmpty() ? new Schedule() : SCHEDULES.get(r.p("schedule_id"));
			if (schedule == null) {
				return fail("日程不存在");
			}
			if (schedule.id != null && !schedule.authorId.equals(user.id) && !TalkApi.owns(user, schedule.custId)) {
				return fail("只能修改自己的日程");
			}
			if (TalkApi.customer(custId) == null || !TalkApi.owns(user, custId)) {
				return fail("联系人不存在");
			}
			if (schedule.id == null) {
				schedule.id = Store.get().nextId();
				schedule.authorId = user.id;
				schedule.addTime = StandInServer.now();
			}
			schedule.custId = custId;
			schedule.loc = r.p("loc");
			schedule.titleHtml = r.p("title");
			schedule.title = TalkApi.stripHtml(schedule.titleHtml);
			schedule.timeStart = r.p("time_start");
			schedule.timeEnd = r.p("time_end").matches("\\d+") ? r.p("time_end") : schedule.timeStart;
			schedule.timeAlert = r.p("time_alert").matches("\\d+") ? r.p("time_alert") : schedule.timeStart;
			schedule.joins = TalkApi.userIds(r.p("join"));
			schedule.updateTime = StandInServer.now();
			SCHEDULES.put(schedule.id, schedule);
			StandInServer.log("schedule " + schedule.id + " of customer " + custId + " by " + schedule.authorId);
			return ok(new JSONObject().put("sche_id", schedule.id).put("cust_id", custId));
		}
	}

	/** user/del_schedule: removes a schedule of the caller's (as author or as its customer's owner). */
	private static Object delete(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		synchronized (SCHEDULES) {
			Schedule schedule = SCHEDULES.get(r.p("id"));
			if (schedule == null) {
				return fail("日程不存在");
			}
			if (!schedule.authorId.equals(user.id) && !TalkApi.owns(user, schedule.custId)) {
				return fail("只能删除自己的日程");
			}
			SCHEDULES.remove(schedule.id);
		}
		return ok(null, "已删除");
	}

	/** The share page /sche/<uid>/<id>.html: the schedule, if that user sees it. */
	private static Object sharePage(StandInServer.Request r) throws Exception {
		Matcher address = Pattern.compile("/sche/(\\w+)/(\\w+)\\.html").matcher(r.path);
		Store.User user = address.matches() ? Store.get().byId(address.group(1)) : null;
		JSONObject schedule;
		synchronized (SCHEDULES) {
			Schedule kept = user == null ? null : SCHEDULES.get(address.group(2));
			if (kept == null || !sees(user, kept)) {
				return null;
			}
			schedule = json(kept, null);
		}
		JSONObject customer = TalkApi.customer(schedule.getString("cust_id"));
		String body = "<p>客户：" + TalkApi.escape(customer == null ? "" : customer.optString("name")) + "</p>"
				+ "<p>提醒时间：" + TalkApi.escape(TalkApi.date(schedule.getString("time_start"))) + "</p>"
				+ "<p>地点：" + TalkApi.escape(schedule.getString("loc")) + "</p>"
				+ "<div>" + schedule.getString("title_html") + "</div>"
				+ TalkApi.members(schedule.getJSONArray("joins"))
				+ "<p>创建人：" + TalkApi.escape(schedule.getJSONObject("author").getString("real_name")) + "</p>";
		return TalkApi.html("日程提醒", body);
	}

	/** Whether the user sees the schedule: its author, a participant or its customer's owner. */
	private static boolean sees(Store.User user, Schedule schedule) {
		return schedule.authorId.equals(user.id) || schedule.joins.contains(user.id)
				|| TalkApi.owns(user, schedule.custId);
	}

	/** The schedule; with a viewer its participants tell whether they are the viewer's friends. */
	private static JSONObject json(Schedule schedule, Store.User viewer) {
		try {
			JSONArray joins = new JSONArray();
			for (String id : schedule.joins) {
				joins.put(TalkApi.member(id, viewer));
			}
			boolean expired = Long.parseLong(schedule.timeStart) < Long.parseLong(StandInServer.now());
			return new JSONObject().put("sche_id", schedule.id).put("cust_id", schedule.custId)
					.put("title", schedule.title).put("title_html", schedule.titleHtml).put("loc", schedule.loc)
					.put("time_start", schedule.timeStart).put("time_end", schedule.timeEnd)
					.put("time_alert", schedule.timeAlert).put("expire", expired ? "1" : "0")
					.put("author", TalkApi.author(schedule.authorId)).put("joins", joins)
					.put("add_time", schedule.addTime).put("update_time", schedule.updateTime);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
