/*
 * Stub server (stand-in for the app's API server): "today" articles. Feed (newest / hottest, title search),
 * article with views, reviews and replies, new-review count and list, collections, reports, publishing and
 * deleting, the user's and an author's lists.
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TodayEndpoints {

	static void routes(Map<String, StubServer.Handler> m) {
		m.put("/api/today/todayList", r -> {
			r.user();
			String title = r.s("title");
			return map(r.page(sorted(where("today", a -> a.getIntValue("status") == 1 && a.getIntValue("isClosed") == 0
					&& (blank(title) || a.getString("title").contains(title.trim()))), r.i("sort", 1) == 2 ? "views" : "ts", true)),
					TodayEndpoints::item);
		});
		m.put("/api/today/authorTodayList", r -> {
			r.user();
			return map(r.page(sorted(where("today", a -> a.getIntValue("status") == 1 && a.getIntValue("isClosed") == 0
					&& a.getString("userId").equals(r.s("authorId"))), "ts", true)), TodayEndpoints::item);
		});
		m.put("/api/today/myTodayList", r -> {
			String uid = r.uid();
			return map(r.page(sorted(where("today", a -> a.getIntValue("status") != 2 && uid.equals(a.getString("userId"))), "ts", true)),
					TodayEndpoints::item);
		});
		m.put("/api/today/myCollectList", r -> {
			JSONArray ids = list(r.user(), "_collects");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int i = ids.size() - 1; i >= 0; i--) {
				l.add(item(find("today", "id", ids.getString(i))));
			}
			return r.page(l);
		});
		m.put("/api/today/countInfo", r -> {
			JSONObject u = r.user();
			return o("createNumb", where("today", a -> a.getIntValue("status") != 2 && u.getString("userId").equals(a.getString("userId"))).size(),
					"collectNumb", list(u, "_collects").size());
		});
		m.put("/api/today/todayInfo", r -> {
			JSONObject u = r.user();
			JSONObject a = article(r.s("todayId"));
			if (a.getIntValue("status") == 2 && !u.getString("userId").equals(a.getString("userId"))) {
				throw fail("该文章已删除");
			}
			a.put("views", a.getIntValue("views") + 1);
			JSONObject out = item(a);
			out.putAll(o("userId", a.getString("userId"), "isCollected", list(u, "_collects").contains(a.getString("id")) ? 1 : 0,
					"datas", a.getJSONArray("datas")));
			return out;
		});
		m.put("/api/today/comment/commentList", r -> {
			r.user();
			String id = article(r.s("todayId")).getString("id");
			return map(r.page(sorted(where("comments", c -> id.equals(c.getString("todayId"))), "ts", false)), c -> {
				JSONObject to = find("comments", "id", c.getString("replyId"));
				return o("id", c.getString("id"), "type", to == null ? 1 : 2, "commenter", name(c.getString("userId")),
						"commentId", c.getString("userId"), "beCommenter", to == null ? "" : name(to.getString("userId")),
						"createTime", c.getLongValue("ts"), "isAuthorReply", authorReply(c), "info", c.getString("info"));
			});
		});
		m.put("/api/today/comment/create", r -> {
			String uid = r.uid();
			JSONObject a = article(r.s("todayId"));
			if (a.getIntValue("status") != 1) {
				throw fail("该文章已删除");
			}
			String info = r.need("info", "请输入评论内容");
			String to = r.s("bereplyCommId");
			if (!blank(to) && find("comments", "id", to) == null) {
				throw fail("该评论已删除");
			}
			JSONObject c = o("id", id(), "todayId", a.getString("id"), "userId", uid, "info", info, "replyId", blank(to) ? null : to, "ts", now());
			t("comments").add(c);
			return o("id", c.getString("id"), "type", blank(to) ? 1 : 2, "commentId", uid, "createTime", c.getLongValue("ts"),
					"isAuthorReply", authorReply(c), "info", info);
		});
		m.put("/api/today/comment/delete", r -> {
			String uid = r.uid();
			JSONObject c = get("comments", "id", r.s("commentId"), "该评论已删除");
			if (!uid.equals(c.getString("userId"))) {
				throw fail("只能删除自己的评论");
			}
			t("comments").remove(c);
			return null;
		});
		m.put("/api/today/comment/checkNews", r -> {
			String uid = r.uid();
			long since = toLong(r.s("timeStamp"));
			// a first check (no time stamp yet) starts the count from now: earlier reviews are not new
			return o("count", since == 0 ? 0 : news(uid, since).size(), "timeStamp", now());
		});
		m.put("/api/today/comment/newCommentList", r -> {
			List<JSONObject> l = sorted(news(r.uid(), toLong(r.s("timeStamp"))), "ts", true);
			return map(l.subList(0, Math.min(l.size(), r.i("size", 10))), c -> {
				JSONObject to = find("comments", "id", c.getString("replyId"));
				JSONObject a = find("today", "id", c.getString("todayId"));
				return o("id", c.getString("id"), "todayId", a.getString("id"), "title", a.getString("title"), "type", to == null ? 1 : 2,
						"commenterId", c.getString("userId"), "commenter", name(c.getString("userId")), "info", c.getString("info"),
						"beCommentId", to == null ? "" : to.getString("id"), "beCommentInfo", to == null ? "" : to.getString("info"),
						"isAuthorReply", authorReply(c), "createTime", c.getLongValue("ts"));
			});
		});
		m.put("/api/today/collect", r -> {
			JSONArray l = list(r.user(), "_collects");
			JSONObject a = article(r.s("todayId"));
			if (a.getIntValue("status") != 1) {
				throw fail("该文章已删除");
			}
			if (l.contains(a.getString("id"))) {
				throw fail("您已收藏过该文章");
			}
			l.add(a.getString("id"));
			return null;
		});
		m.put("/api/today/cancelCollect", r -> {
			if (!list(r.user(), "_collects").remove(r.s("todayId"))) {
				throw fail("您未收藏该文章");
			}
			return null;
		});
		m.put("/api/today/report", r -> {
			t("reports").add(o("id", id(), "userId", r.uid(), "todayId", article(r.s("todayId")).getString("id"),
					"info", r.need("info", "请输入举报内容"), "type", 0, "ts", now()));
			return null;
		});
		m.put("/api/today/create", r -> {
			String uid = r.uid();
			String title = r.need("title", "请输入标题");
			JSONArray datas = new JSONArray();
			JSONArray in = r.body.getJSONArray("datas");
			for (int i = 0; in != null && i < in.size(); i++) {
				JSONObject d = in.getJSONObject(i);
				boolean img = "IMG".equals(d.getString("type"));
				if (!blank(d.getString("content"))) {
					datas.add(o("type", img ? "IMG" : "P", "content", img ? StorageEndpoints.keyUrl(d.getString("content")) : d.getString("content")));
				}
			}
			if (datas.isEmpty()) {
				throw fail("请输入内容");
			}
			JSONObject a = o("id", id(), "userId", uid, "title", title, "datas", datas, "views", 0, "status", 1, "isClosed", 0, "ts", now());
			t("today").add(a);
			return o("todayId", a.getString("id"));
		});
		m.put("/api/today/delete", r -> {
			JSONObject a = article(r.s("todayId"));
			if (!r.uid().equals(a.getString("userId"))) {
				throw fail("只能删除自己的文章");
			}
			a.put("status", 2);
			return null;
		});
	}

	static JSONObject article(String id) {
		return get("today", "id", id, "文章不存在");
	}

	static String name(String userId) {
		JSONObject u = find("users", "userId", userId);
		return u == null ? "" : blank(u.getString("username")) ? u.getString("loginname") : u.getString("username");
	}

	static int authorReply(JSONObject c) {
		JSONObject a = find("today", "id", c.getString("todayId"));
		return a != null && a.getString("userId").equals(c.getString("userId")) ? 1 : 0;
	}

	/** Reviews by others on the user's articles, and replies to the user's reviews, after a time. */
	static List<JSONObject> news(String uid, long since) {
		return where("comments", c -> {
			JSONObject a = find("today", "id", c.getString("todayId"));
			JSONObject to = find("comments", "id", c.getString("replyId"));
			return c.getLongValue("ts") > since && !uid.equals(c.getString("userId")) && a != null && a.getIntValue("status") != 2
					&& (uid.equals(a.getString("userId")) || to != null && uid.equals(to.getString("userId")));
		});
	}

	/** An article as the lists show it: layout type 1 one picture, 2 several, 3 text only. */
	static JSONObject item(JSONObject a) {
		List<String> imgs = new ArrayList<String>(), ps = new ArrayList<String>();
		for (Object o : a.getJSONArray("datas")) {
			JSONObject d = (JSONObject) o;
			("IMG".equals(d.getString("type")) ? imgs : ps).add(d.getString("content"));
		}
		JSONObject u = find("users", "userId", a.getString("userId"));
		String id = a.getString("id");
		return o("id", id, "type", imgs.isEmpty() ? 3 : imgs.size() == 1 ? 1 : 2, "title", a.getString("title"),
				"userName", name(a.getString("userId")), "userPhoto", u == null ? "" : nz(u.getString("photo")), "views", a.getIntValue("views"),
				"comments", where("comments", c -> id.equals(c.getString("todayId"))).size(), "createDate", a.getLongValue("ts"),
				"imgNumb", imgs.size(), "imgs", imgs, "ps", ps, "status", a.getIntValue("status"), "isClosed", a.getIntValue("isClosed"));
	}
}
