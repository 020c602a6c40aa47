/*
 * Stub server (stand-in for the app's API server): merchant-recruitment tasks. Task list (name, province,
 * industry, sort), task detail, reports, shares for credit, recommended contacts (sources) and the user's
 * records and counts.
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InvestmentEndpoints {

	static final int ADOPTED = 8;

	static void routes(Map<String, StubServer.Handler> m) {
		m.put("/api/business/taskList", r -> {
			r.user();
			String name = r.s("name"), prov = r.s("province");
			int ind = r.i("industryType", 0), sort = r.i("sort", 0);
			List<JSONObject> l = where("tasks", x -> (blank(name) || x.getString("title").contains(name.trim()))
					&& (blank(prov) || samePlace(prov, x.getString("province"))) && (ind <= 0 || ind == x.getIntValue("industryType")));
			return map(r.page(sort == 1 ? sorted(l, "dealCredit", true) : sort == 2 ? sorted(l, "ts", true) : l),
					x -> o("id", x.getString("id"), "title", x.getString("title"), "description", x.getString("description"),
							"photo", x.getString("photo"), "dealCredit", x.getIntValue("dealCredit")));
		});
		m.put("/api/business/taskInfo", r -> {
			JSONObject u = r.user();
			JSONObject x = task(r.s("taskId"));
			JSONObject c = MarketEndpoints.company(x.getString("directId"));
			return o("id", x.getString("id"), "directId", c.getString("id"), "directName", c.getString("name"), "directPhoto", c.getString("photo"),
					"affordCredit", x.getIntValue("affordCredit"), "dealCredit", x.getIntValue("dealCredit"), "shareCredit", x.getIntValue("shareCredit"),
					"isShare", list(x, "_shared").contains(u.getString("userId")) ? 1 : 0, "totalNum", sources(x, null).size(),
					"signNum", adopted(sources(x, null)), "info", x.getString("info"), "rules", x.getString("rules"));
		});
		m.put("/api/business/report", r -> {
			JSONObject x = task(r.s("taskId"));
			t("reports").add(o("id", id(), "userId", r.uid(), "taskId", x.getString("id"), "directId", x.getString("directId"),
					"info", r.need("info", "请输入举报内容"), "type", 1, "status", "待处理", "ts", now()));
			return null;
		});
		m.put("/api/business/share", r -> {
			JSONObject u = r.user();
			JSONObject x = task(r.s("taskId"));
			if (x.getIntValue("shareCredit") <= 0) {
				throw fail("该任务没有分享积分");
			}
			if (list(x, "_shared").contains(u.getString("userId"))) {
				throw fail("您已分享过该任务");
			}
			list(x, "_shared").add(u.getString("userId"));
			u.put("credit", u.getIntValue("credit") + x.getIntValue("shareCredit"));
			AccountEndpoints.credit(u, 2, "哈蜜招商", "分享任务：" + x.getString("title"), x.getIntValue("shareCredit"));
			return null;
		});
		m.put("/api/business/sendResource", r -> {
			String uid = r.uid();
			JSONObject x = task(r.s("taskId"));
			String name = r.need("name", "请输入联系人姓名");
			String phone = AccountEndpoints.mobile(r.s("phone"));
			if (!where("sources", s -> s.getString("taskId").equals(x.getString("id")) && phone.equals(s.getString("phone"))).isEmpty()) {
				throw fail("该联系人已被推荐");
			}
			t("sources").add(o("id", id(), "taskId", x.getString("id"), "userId", uid, "name", name, "phone", phone,
					"position", nz(r.s("position")), "companyName", nz(r.s("companyName")), "address", nz(r.s("address")),
					"info", nz(r.s("info")), "status", 1, "ts", now()));
			return null;
		});
		m.put("/api/business/userCount", r -> {
			String uid = r.uid();
			List<JSONObject> mine = where("sources", s -> uid.equals(s.getString("userId")));
			return o("recommendNum", mine.size(), "beadoptNum", adopted(mine),
					"bereportNum", where("reports", p -> p.getIntValue("type") == 2 && uid.equals(p.getString("userId"))).size());
		});
		m.put("/api/business/historyTaskList", r -> {
			String uid = r.uid();
			boolean onlyAdopted = r.i("status", 0) == 1;
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : t("tasks")) {
				List<JSONObject> mine = sources(x, uid);
				if (!mine.isEmpty() && (!onlyAdopted || adopted(mine) > 0)) {
					l.add(o("id", x.getString("id"), "title", x.getString("title"), "status",
							adopted(mine) > 0 ? "已采纳" + adopted(mine) + "人" : "已推荐" + mine.size() + "人"));
				}
			}
			return r.page(l);
		});
		m.put("/api/business/historySourceList", r -> {
			String uid = r.uid();
			return map(r.page(sorted(where("sources", s -> uid.equals(s.getString("userId"))), "ts", true)),
					s -> o("taskId", s.getString("taskId"), "name", s.getString("name"), "phone", s.getString("phone"), "status", status(s)));
		});
		m.put("/api/business/reportList", r -> {
			String uid = r.uid();
			return map(r.page(sorted(where("reports", p -> uid.equals(p.getString("userId")) && p.getIntValue("type") > 0), "ts", true)), p -> {
				JSONObject x = find("tasks", "id", p.getString("taskId"));
				JSONObject c = MarketEndpoints.company(p.getString("directId"));
				return o("id", p.getString("id"), "taskTitle", x == null ? "" : x.getString("title"), "directId", c.getString("id"),
						"directName", c.getString("name"), "status", p.getString("status"), "type", p.getIntValue("type"), "info", p.getString("info"));
			});
		});
		m.put("/api/business/historyTaskInfo", r -> {
			String uid = r.uid();
			JSONObject x = task(r.s("taskId"));
			JSONObject c = MarketEndpoints.company(x.getString("directId"));
			return o("id", x.getString("id"), "taskTitle", x.getString("title"), "directId", c.getString("id"), "directName", c.getString("name"),
					"directPhoto", c.getString("photo"), "dealCredit", x.getDoubleValue("dealCredit"), "totalNum", sources(x, null).size(),
					"signNum", adopted(sources(x, null)), "sources", map(sorted(sources(x, uid), "ts", true), s -> o("name", s.getString("name"),
							"phone", s.getString("phone"), "status", s.getIntValue("status"), "statusName", status(s), "createTime", s.getLongValue("ts"))));
		});
		m.put("/api/business/directCount", r -> {
			r.user();
			JSONObject c = MarketEndpoints.company(r.s("directId"));
			List<JSONObject> tasks = where("tasks", x -> c.getString("id").equals(x.getString("directId")));
			int signed = 0;
			for (JSONObject x : tasks) {
				signed += adopted(sources(x, null));
			}
			return o("directId", c.getString("id"), "name", c.getString("name"), "photo", c.getString("photo"),
					"totalNum", tasks.size(), "signNum", signed);
		});
	}

	static JSONObject task(String id) {
		return get("tasks", "id", id, "任务不存在");
	}

	/** The task's recommended contacts, all or one user's. */
	static List<JSONObject> sources(JSONObject x, String uid) {
		return where("sources", s -> s.getString("taskId").equals(x.getString("id")) && (uid == null || uid.equals(s.getString("userId"))));
	}

	static int adopted(List<JSONObject> sources) {
		return (int) sources.stream().filter(s -> s.getIntValue("status") == ADOPTED).count();
	}

	static String status(JSONObject s) {
		int st = s.getIntValue("status");
		return st == ADOPTED ? "已采纳" : st == 9 ? "未采纳" : "审核中";
	}
}
