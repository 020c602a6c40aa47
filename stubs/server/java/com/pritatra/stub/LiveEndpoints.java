/*
 * Stub server (stand-in for the app's API server): the app server's live endpoints. Current lives (industry,
 * followed, city), replays of followed companies and of one company, a company's live state, the
 * broadcaster's live token, deleting a replay.
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class LiveEndpoints {

	static void routes(Map<String, StubServer.Handler> m) {
		m.put("/api/direct/live/liveList", r -> {
			JSONObject u = r.user();
			String ind = r.s("industry"), city = r.s("city");
			boolean att = "1".equals(r.s("attented"));
			return map(r.page(sorted(where("lives", l -> {
				JSONObject c = MarketEndpoints.company(l.getString("directId"));
				return l.getIntValue("status") == 1 && (blank(ind) || "0".equals(ind) || ind.equals(c.getString("industryType")))
						&& (blank(city) || samePlace(city, c.getString("city"))) && (!att || MarketEndpoints.follows(u, c.getString("id")));
			}), "startTime", true)), LiveEndpoints::item);
		});
		m.put("/api/direct/live/myHistoryLiveList", r -> {
			JSONObject u = r.user();
			return map(r.page(sorted(where("lives", l -> l.getIntValue("status") == 0
					&& MarketEndpoints.follows(u, l.getString("directId"))), "endTime", true)), LiveEndpoints::item);
		});
		m.put("/api/direct/live/historyLiveList", r -> {
			r.user();
			String dir = MarketEndpoints.company(r.s("directId")).getString("id");
			return map(r.page(sorted(where("lives", l -> l.getIntValue("status") == 0 && dir.equals(l.getString("directId"))), "endTime", true)),
					LiveEndpoints::item);
		});
		m.put("/api/direct/live/directLiveInfo", r -> {
			r.user();
			JSONObject c = MarketEndpoints.company(r.s("directId"));
			JSONObject l = null;
			for (JSONObject x : t("lives")) {
				if (x.getIntValue("status") == 1 && c.getString("id").equals(x.getString("directId"))) {
					l = x;
				}
			}
			JSONObject out = o("hasPrem", c.getIntValue("hasPrem"), "hasLive", l == null ? 0 : 1, "latitude", c.getString("latitude"),
					"longitude", c.getString("longitude"));
			if (l != null) {
				out.putAll(o("roomId", l.getString("roomId"), "title", l.getString("title"), "startTime", l.getLongValue("startTime"),
						"count", l.getIntValue("count"), "coverUrl", l.getString("coverUrl")));
			}
			return out;
		});
		m.put("/api/direct/live/startLive", r -> {
			JSONObject u = r.user();
			if (u.getIntValue("hasLivePerm") != 1) {
				throw fail("您没有直播权限");
			}
			if (blank(r.s("directId")) || !r.s("directId").equals(u.getString("directNunberId"))) {
				throw fail("只能以自己的商家号直播");
			}
			String tk = token("lb");
			t("liveTokens").add(o("token", tk, "userId", u.getString("userId"), "directId", r.s("directId")));
			return o("accessToken", tk);
		});
		m.put("/api/direct/live/deleteMedia", r -> {
			JSONObject u = r.user();
			JSONObject l = get("lives", "mediaId", r.s("mediaId"), "回放不存在");
			if (l.getIntValue("status") != 0 || !l.getString("directId").equals(u.getString("directNunberId"))) {
				throw fail("只能删除自己的回放");
			}
			t("lives").remove(l);
			return null;
		});
	}

	/** A live or replay as the lists show it, with its company. */
	static JSONObject item(JSONObject l) {
		JSONObject c = MarketEndpoints.company(l.getString("directId"));
		return o("roomId", l.getString("roomId"), "mediaId", l.getString("mediaId"), "title", l.getString("title"),
				"coverUrl", l.getString("coverUrl"), "count", l.getIntValue("count"), "startTime", l.getLongValue("startTime"),
				"endTime", l.getLongValue("endTime"), "directId", c.getString("id"), "directName", c.getString("name"),
				"directPhoto", c.getString("photo"), "industry", c.getString("industry"), "longitude", c.getString("longitude"),
				"latitude", c.getString("latitude"));
	}
}
