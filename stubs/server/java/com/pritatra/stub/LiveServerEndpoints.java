/*
 * Stub server (stand-in for the live server, http://api.example/live.v1 and http://live.example/live.v1):
 * start, end, join and leave a live, its audience, barrages during the live and on the replay, replay
 * play info, live users, reported positions and reports. Identity is the accessToken: a user's
 * liveAccessToken (viewer) or the token the app server's startLive gave (broadcaster of a company).
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

class LiveServerEndpoints {

	static final String API = "/live.v1/api/";

	static void routes(Map<String, StubServer.Handler> m) {
		m.put(API + "live/startLive", r -> {
			JSONObject tk = token(r);
			if (tk.getString("directId") == null) {
				throw fail("没有直播权限");
			}
			String title = r.need("title", "请输入直播标题");
			for (JSONObject l : where("lives", l -> l.getIntValue("status") == 1 && tk.getString("directId").equals(l.getString("directId")))) {
				end(l);
			}
			String n = id();
			JSONObject l = o("roomId", "r" + n, "mediaId", "m" + n, "chatRoomId", "c" + n, "directId", tk.getString("directId"),
					"userId", tk.getString("userId"), "title", title, "coverUrl", MarketEndpoints.company(tk.getString("directId")).getString("photo"),
					"startTime", now(), "endTime", 0L, "status", 1, "count", 0, "_token", r.s("accessToken"));
			t("lives").add(l);
			JSONObject out = room(l);
			out.put("stream", json(o("id", "z1.live." + l.getString("roomId"), "hub", "live", "title", l.getString("roomId"),
					"publishKey", StubServer.token("pk"), "publishSecurity", "static", "hosts", o("publish", o("rtmp", "live.example"),
							"live", o("rtmp", "live.example", "hls", "live-hls.example"), "playback", o("hls", "live-hls.example")))));
			return out;
		});
		m.put(API + "live/ending", r -> {
			token(r);
			JSONObject l = get("lives", "_token", r.s("accessToken"), "直播不存在");
			if (l.getIntValue("status") == 1) {
				end(l);
			}
			return null;
		});
		m.put(API + "live/join", r -> {
			JSONObject tk = token(r);
			JSONObject l = get("lives", "roomId", r.s("roomId"), "直播不存在");
			if (l.getIntValue("status") != 1) {
				throw new StubServer.Fail("5003", "直播已结束");
			}
			if (!list(l, "_aud").contains(tk.getString("userId"))) {
				list(l, "_aud").add(tk.getString("userId"));
				l.put("count", l.getIntValue("count") + 1);
				l.put("_views", l.getIntValue("_views") + 1);
			}
			return room(l);
		});
		m.put(API + "live/leave", r -> {
			JSONObject tk = token(r);
			JSONObject l = get("lives", "roomId", r.s("roomId"), "直播不存在");
			if (list(l, "_aud").remove(tk.getString("userId"))) {
				l.put("count", Math.max(0, l.getIntValue("count") - 1));
			}
			return null;
		});
		m.put(API + "live/getAudienceList", r -> {
			token(r);
			JSONObject l = get("lives", "roomId", r.s("roomId"), "直播不存在");
			List<Object> ids = r.page(list(l, "_aud"));
			return o("count", l.getIntValue("count"), "userList", map(where("users", u -> ids.contains(u.getString("userId"))), LiveServerEndpoints::user));
		});
		m.put(API + "vod/play", r -> {
			token(r);
			JSONObject l = replay(r);
			l.put("count", l.getIntValue("count") + 1);
			return o("mediaId", l.getString("mediaId"), "title", l.getString("title"), "startTime", l.getLongValue("startTime"),
					"endTime", l.getLongValue("endTime"), "coverUrl", l.getString("coverUrl"), "count", l.getIntValue("count"),
					"user", owner(l), "playback", "http://live-hls.example/vod/" + l.getString("mediaId") + ".m3u8", "barrageUrl", "");
		});
		m.put(API + "barrage/getUpdateBarrageList", r -> {
			token(r);
			JSONObject l = replay(r);
			long start = r.body.getLongValue("start"), end = r.body.getLongValue("end");
			List<JSONObject> all = sorted(where("barrages", b -> b.getString("mediaId").equals(l.getString("mediaId"))
					&& (start <= 0 || b.getLongValue("time") >= start) && (end <= 0 || b.getLongValue("time") <= end)), "time", false);
			r.body.put("pageSize", 2000);
			return o("start", start, "end", end, "barrageList", map(r.page(all), b -> {
				JSONObject c = copy(b);
				c.remove("mediaId");
				return c;
			}));
		});
		m.put(API + "barrage/sendLiveBarrage", r -> {
			JSONObject tk = token(r);
			JSONObject l = get("lives", "roomId", r.s("roomId"), "直播不存在");
			if (l.getIntValue("status") != 1) {
				throw new StubServer.Fail("5003", "直播已结束");
			}
			barrage(l, tk, r.need("content", "请输入内容"), now());
			return null;
		});
		m.put(API + "barrage/sendVodBarrage", r -> {
			JSONObject tk = token(r);
			barrage(replay(r), tk, r.need("content", "请输入内容"), r.body.getLongValue("time"));
			return null;
		});
		m.put(API + "user/getOwnerInfo", r -> user(find("users", "userId", token(r).getString("userId"))));
		m.put(API + "user/getUserInfo", r -> {
			token(r);
			return user(get("users", "userId", r.s("userId"), "用户不存在"));
		});
		m.put(API + "user/reportedPosition", r -> {
			JSONObject tk = token(r);
			JSONObject at = tk.getString("directId") != null ? MarketEndpoints.company(tk.getString("directId"))
					: find("users", "userId", tk.getString("userId"));
			at.put("longitude", String.valueOf(r.d("longitude")));
			at.put("latitude", String.valueOf(r.d("latitude")));
			return null;
		});
		m.put(API + "report/live", r -> {
			JSONObject tk = token(r);
			JSONObject l = get("lives", "roomId", r.s("roomId"), "直播不存在");
			t("reports").add(o("id", id(), "userId", tk.getString("userId"), "roomId", l.getString("roomId"), "type", 0, "ts", now()));
			return null;
		});
		m.put(API + "report/vod", r -> {
			JSONObject tk = token(r);
			t("reports").add(o("id", id(), "userId", tk.getString("userId"), "mediaId", replay(r).getString("mediaId"), "type", 0, "ts", now()));
			return null;
		});
	}

	/** Who the accessToken is: {userId, directId (broadcaster only)}. */
	static JSONObject token(Req r) {
		String tk = r.s("accessToken");
		JSONObject b = find("liveTokens", "token", tk);
		if (b != null) {
			return b;
		}
		JSONObject u = find("users", "liveAccessToken", tk);
		if (u == null || blank(tk)) {
			throw new StubServer.Fail("1001", "accessToken无效");
		}
		return o("userId", u.getString("userId"));
	}

	static JSONObject replay(Req r) {
		JSONObject l = find("lives", "mediaId", r.s("mediaId"));
		if (l == null || l.getIntValue("status") != 0) {
			throw fail("回放不存在");
		}
		return l;
	}

	static void end(JSONObject l) {
		l.put("status", 0);
		l.put("endTime", now());
		l.put("count", l.getIntValue("_views"));
		l.remove("_aud");
	}

	static void barrage(JSONObject l, JSONObject tk, String content, long time) {
		JSONObject u = user(find("users", "userId", tk.getString("userId")));
		t("barrages").add(o("mediaId", l.getString("mediaId"), "msgType", 1, "content", content, "time", time,
				"userId", u.getString("userId"), "userName", u.getString("nickname"), "color", 0xffffffff, "font", 25, "type", 0, "mode", 1));
	}

	static JSONObject room(JSONObject l) {
		String id = l.getString("roomId");
		return o("roomId", id, "title", l.getString("title"), "startTime", l.getLongValue("startTime"), "status", l.getIntValue("status"),
				"coverUrl", l.getString("coverUrl"), "count", l.getIntValue("count"), "user", owner(l), "chatRoomId", l.getString("chatRoomId"),
				"rtmp", "rtmp://live.example/live-release/" + id, "hls", "http://live-hls.example/live-release/" + id + ".m3u8",
				"flv", "http://live-hls.example/live-release/" + id + ".flv");
	}

	static JSONObject owner(JSONObject l) {
		return user(find("users", "userId", l.getString("userId")));
	}

	/** A user as the live server knows it. */
	static JSONObject user(JSONObject u) {
		return o("userId", u.getString("userId"), "nickname", TodayEndpoints.name(u.getString("userId")),
				"avatar", nz(u.getString("photo")), "rongcloudToken", "rc-" + u.getString("userId"));
	}
}
