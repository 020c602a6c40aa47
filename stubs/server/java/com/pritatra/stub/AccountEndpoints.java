/*
 * Stub server (stand-in for the app's API server): account endpoints. SMS codes per mobile, login by code
 * or by WeChat code, bind mobile, profile, change requests and the user's credit.
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class AccountEndpoints {

	static final int WAIT = 60;

	static void routes(Map<String, StubServer.Handler> m) {
		m.put("/api/common/getValidateCode", r -> {
			String mobile = mobile(r.s("loginName"));
			JSONObject c = codes.getJSONObject(mobile);
			long left = c == null ? 0 : WAIT - (now() - c.getLongValue("time")) / 1000;
			if (left <= 0) {
				c = o("code", String.format("%06d", RANDOM.nextInt(1000000)), "time", now());
				codes.put(mobile, c);
				left = WAIT;
			}
			return o("validatecode", c.getString("code"), "waittime", (int) left);
		});
		m.put("/user/login/validCodeLogin", r -> {
			String mobile = mobile(r.s("loginname"));
			checkCode(mobile, r.need("validatecode", "请输入验证码"));
			return loginUser(mobile);
		});
		m.put("/user/login/buyerwxlogin", r -> {
			String code = r.need("code", "微信授权失败");
			// WeChat gives the app a new one-time code on each sign-in, yet this stub finds the
			// user by that code itself. So a sign-in with a code it has not seen before creates a
			// new user, and only a repeated code returns the same user.
			JSONObject u = find("users", "_wx", code);
			if (u == null) {
				u = newUser("");
				u.put("_wx", code);
				u.put("username", "微信用户" + u.getString("userId"));
			}
			u.put("token", token("tk"));
			return u;
		});
		m.put("/api/buyer/bindMobile", r -> {
			JSONObject u = r.user();
			String mobile = mobile(r.s("loginname"));
			checkCode(mobile, r.need("validatecode", "请输入验证码"));
			JSONObject other = find("users", "loginname", mobile);
			if (other != null && other != u) {
				throw fail("该手机号已绑定其他账号");
			}
			u.put("loginname", mobile);
			return u;
		});
		m.put("/api/buyer/buyerinfo", r -> r.user());
		m.put("/api/buyer/updatebuyerinfo", r -> {
			JSONObject u = r.user();
			for (String k : new String[] {"username", "deptname", "industry", "officeid", "officename", "province", "city",
					"county", "address", "businessarea"}) {
				if (r.body.containsKey(k)) {
					u.put(k, r.s(k));
				}
			}
			return u;
		});
		m.put("/api/seller/applyChangeInfo", r -> {
			t("changes").add(o("userId", r.uid(), "content", r.need("content", "请输入变更内容"), "ts", now()));
			return null;
		});
		m.put("/api/buyer/creditInfo", r -> {
			JSONObject u = r.user();
			return o("credit", u.getIntValue("credit"), "creditTake", u.getIntValue("creditTake"));
		});
		m.put("/api/buyer/creditList", r -> {
			String uid = r.uid();
			int type = r.i("type", 0);
			return map(r.page(sorted(where("credits", c -> uid.equals(c.getString("userId"))
					&& (type == 0 || type == c.getIntValue("kind"))), "ts", true)), c -> o("type", c.getString("type"),
					"info", c.getString("info"), "credit", c.getString("credit"), "createTime", c.getLongValue("ts")));
		});
		m.put("/api/buyer/creditTake", r -> {
			JSONObject u = r.user();
			String account = r.need("takeAccount", "请输入支付宝账号");
			mobile(r.s("takePhone"));
			int amount = (int) r.d("amount");
			if (amount < 100) {
				throw fail("提现积分不能少于100");
			}
			if (amount > u.getIntValue("credit")) {
				throw fail("积分不足");
			}
			u.put("credit", u.getIntValue("credit") - amount);
			u.put("creditTake", u.getIntValue("creditTake") + amount);
			credit(u, 1, "提现", "提现到支付宝 " + account, -amount);
			t("takes").add(o("userId", u.getString("userId"), "amount", amount, "takeAccount", account,
					"takePhone", r.s("takePhone"), "ts", now()));
			return null;
		});
	}

	/** The user of the mobile (made if new) with a fresh token: the old token stops being valid. */
	static JSONObject loginUser(String mobile) {
		JSONObject u = find("users", "loginname", mobile);
		if (u == null) {
			u = newUser(mobile);
		}
		u.put("token", token("tk"));
		return u;
	}

	static JSONObject newUser(String mobile) {
		JSONObject u = user(o("userId", id(), "loginname", mobile, "liveAccessToken", token("lt")));
		t("users").add(u);
		return u;
	}

	/** A user record with every field of the app's UserInfo: the given ones, the rest empty. */
	static JSONObject user(JSONObject given) {
		JSONObject u = o("userId", "", "token", "", "loginname", "", "username", "", "deptname", "", "photo", "",
				"industry", "", "officeid", "", "officename", "", "province", "", "city", "", "county", "", "address", "",
				"isauth", "0", "businessarea", "", "hasDirectNunber", 0, "directNunberId", "", "directNunberName", "",
				"hasLivePerm", 0, "liveAccessToken", "", "credit", 0, "creditTake", 0);
		u.putAll(given);
		return u;
	}

	/** Adds a line to the user's credit history (kind 1 withdrawal, 2 merchant tasks). */
	static void credit(JSONObject u, int kind, String type, String info, int amount) {
		t("credits").add(o("userId", u.getString("userId"), "kind", kind, "type", type, "info", info,
				"credit", (amount > 0 ? "+" : "") + amount, "ts", now()));
	}

	static String mobile(String m) {
		if (m == null || !m.trim().matches("1\\d{10}")) {
			throw fail("请输入正确的手机号");
		}
		return m.trim();
	}

	/** A code is good once, for 10 minutes, for the mobile it was sent to. */
	static void checkCode(String mobile, String code) {
		JSONObject c = codes.getJSONObject(mobile);
		if (c == null || !c.getString("code").equals(code.trim())) {
			throw fail("验证码错误");
		}
		codes.remove(mobile);
		if (now() - c.getLongValue("time") > 600000) {
			throw fail("验证码已过期，请重新获取");
		}
	}
}
