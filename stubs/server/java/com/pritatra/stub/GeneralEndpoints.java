/*
 * Stub server (stand-in for the app's API server): general endpoints. Token check, device binding, version,
 * ads, menus, notices, messages and their ads, suggestions, the new-order state.
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

class GeneralEndpoints {

	static void routes(Map<String, StubServer.Handler> m) {
		m.put("/api/common/validtoken", r -> {
			JSONObject u = find("users", "userId", r.s("userId"));
			boolean ok = u != null && !blank(r.s("token")) && r.s("token").equals(u.getString("token"));
			return o("isvalid", ok ? "1" : "0");
		});
		m.put("/api/common/bindDevice", r -> {
			String uid = r.uid();
			t("devices").removeIf(d -> uid.equals(d.getString("userId")));
			if ("1".equals(r.s("opertype"))) {
				t("devices").add(o("userId", uid, "clientid", r.need("clientid", "设备号为空"), "ostype", r.s("ostype")));
			}
			return null;
		});
		m.put("/api/common/showversion", r -> {
			r.user();
			List<JSONObject> v = t("versions");
			if (v.isEmpty()) {
				throw fail("暂无版本信息");
			}
			return v.get(v.size() - 1);
		});
		m.put("/api/common/showAdvertisement", r -> {
			r.user();
			return where("ads", a -> a.getString("advertcode").equals(r.s("advertcode")));
		});
		m.put("/api/common/appMenuList", r -> {
			r.user();
			return db.getJSONObject("menus");
		});
		m.put("/api/common/showInformationList", r -> {
			r.user();
			return map(r.page(sorted(t("notices"), "ts", true)), n -> o("infoid", n.getString("infoid"),
					"title", n.getString("title"), "description", n.getString("description"),
					"coverimg", n.getString("coverimg"), "issuetime", n.getLongValue("ts")));
		});
		m.put("/api/common/showMsgList_V1_1", r -> {
			String uid = r.uid();
			long since = toLong(r.s("timestamp"));
			List<JSONObject> l = sorted(where("messages", x -> x.getLongValue("ts") > since
					&& (x.getString("userId") == null || uid.equals(x.getString("userId")))), "ts", false);
			l = l.subList(0, Math.min(l.size(), r.i("size", 50)));
			long last = l.isEmpty() ? since : l.get(l.size() - 1).getLongValue("ts");
			return o("timestamp", String.valueOf(last), "msgList", map(l, GeneralEndpoints::msg));
		});
		m.put("/api/common/showMsgInfo", r -> {
			r.user();
			return msg(get("messages", "msgid", r.s("msgid"), "消息不存在"));
		});
		m.put("/api/common/pushInfo", r -> {
			r.user();
			JSONObject ad = get("messages", "msgid", r.s("msgid"), "消息不存在").getJSONObject("_ad");
			return ad != null ? ad : o("coverImg", "", "adOpenType", 0, "adUrl", "", "adTagid", "");
		});
		m.put("/api/common/advice", r -> {
			t("advices").add(o("userId", r.uid(), "content", r.need("content", "请输入您的建议"), "ts", now()));
			return null;
		});
		m.put("/api/common/showNewMsgState", r -> {
			JSONObject u = r.user();
			String uid = u.getString("userId");
			long since = toLong(r.s("timestamp"));
			java.util.Set<String> ids = new java.util.LinkedHashSet<String>();
			for (JSONObject b : t("bids")) {
				JSONObject ord = find("orders", "orderid", b.getString("orderid"));
				if (b.getLongValue("ts") > since && ord != null && uid.equals(ord.getString("buyerId"))) {
					ids.add(ord.getString("orderid"));
				}
			}
			if ("1".equals(u.getString("isauth"))) {
				for (JSONObject ord : t("orders")) {
					if (ord.getLongValue("ts") > since && !uid.equals(ord.getString("buyerId")) && "1".equals(ord.getString("orderstatus"))) {
						ids.add(ord.getString("orderid"));
					}
				}
			}
			return o("isHasNewMsg", ids.isEmpty() ? "0" : "1", "orderids", ids);
		});
	}

	static JSONObject msg(JSONObject x) {
		return o("msgid", x.getString("msgid"), "title", x.getString("title"), "content", x.getString("content"),
				"pushtime", String.valueOf(x.getLongValue("ts")), "hasInfo", x.getIntValue("hasInfo"),
				"msgtype", x.getString("msgtype"), "opertype", x.getString("opertype"));
	}

	/** A message to one user (what the server would push). */
	static void notify(String userId, String title, String content, String msgtype) {
		t("messages").add(o("msgid", id(), "userId", userId, "title", title, "content", content, "hasInfo", 0,
				"msgtype", msgtype, "opertype", "1", "ts", now()));
	}
}
