/*
 * Stub server (stand-in for the app's API server): the market. Buyers' find-wood orders, sellers' bids
 * (grabs), evaluations, the decorative paper catalogue, companies ("direct"), their menus, products and
 * notices, following, and home designs.
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MarketEndpoints {

	static void routes(Map<String, StubServer.Handler> m) {
		// ---- buyer ----
		m.put("/api/purorder/orderListForBuyer", r -> {
			String uid = r.uid();
			return map(r.page(sorted(where("orders", x -> uid.equals(x.getString("buyerId"))), "ts", true)), x -> order(x, null, false));
		});
		m.put("/api/purorder/submitOrder", r -> {
			JSONObject u = r.user();
			if (r.d("specifications") <= 0) {
				throw fail("请选择规格");
			}
			if (r.d("price") > 999) {
				throw fail("价格不能超过999");
			}
			JSONArray ids = r.body.getJSONArray("attachids");
			if (ids == null || ids.isEmpty()) {
				throw fail("请上传花色图片");
			}
			List<String> imgs = new ArrayList<String>();
			for (Object a : ids) {
				imgs.add(StorageEndpoints.attachUrl(u, String.valueOf(a)));
			}
			if (blank(u.getString("officename")) || blank(u.getString("province")) || blank(u.getString("city"))) {
				throw fail("请先完善个人信息");
			}
			JSONObject x = o("orderid", id(), "buyerId", u.getString("userId"), "specifications", r.d("specifications"),
					"weight", r.d("weight"), "prequantity", r.d("prequantity"), "price", r.d("price"), "limitday", r.i("limitday", 0),
					"remarks", nz(r.s("remarks")), "papertype", nz(r.s("papertype")), "orderstatus", "1", "dealdesc", "",
					"province", u.getString("province"), "city", u.getString("city"), "county", u.getString("county"),
					"_imgs", imgs, "ts", now());
			t("orders").add(x);
			return buyerOrder(x);
		});
		m.put("/api/purorder/showOrderInfoForBuyer", r -> buyerOrder(myOrder(r, r.s("orderid"))));
		m.put("/api/purorder/matchorder", r -> {
			JSONObject x = myOrder(r, r.s("orderid"));
			if (!"1".equals(x.getString("orderstatus"))) {
				throw fail("订单已结束");
			}
			JSONObject bid = find("bids", "bidid", r.s("bidorderid"));
			if (bid == null || !bid.getString("orderid").equals(x.getString("orderid"))) {
				throw fail("商家不存在");
			}
			for (JSONObject b : where("bids", b -> b.getString("orderid").equals(x.getString("orderid")))) {
				b.put("ismatch", b == bid ? "1" : "2");
				if (b != bid) {
					b.put("bidstatus", "2");
					b.put("dealdesc", "买家已选择其他商家");
				}
			}
			x.put("orderstatus", "88");
			x.put("dealdesc", "已找到花色 " + bid.getString("papercode"));
			return null;
		});
		m.put("/api/purorder/showAddress", r -> {
			myBid(r, r.s("bidid")).put("issendaddress", "1");
			return null;
		});
		m.put("/api/purorder/comment", r -> {
			JSONObject bid = myBid(r, r.s("orderrelaid"));
			if (r.d("score") <= 0) {
				throw fail("请为商家评分");
			}
			if ("1".equals(bid.getString("iscomment"))) {
				throw fail("您已评价过该商家");
			}
			t("evaluations").add(o("bidid", bid.getString("bidid"), "orderid", bid.getString("orderid"),
					"sellerid", bid.getString("sellerId"), "score", r.d("score"), "content", nz(r.s("content")), "ts", now()));
			bid.put("iscomment", "1");
			return null;
		});
		m.put("/api/purorder/getcomment", r -> {
			JSONObject bid = myBid(r, r.s("orderrelaid"));
			JSONObject c = get("evaluations", "bidid", bid.getString("bidid"), "暂无评价");
			JSONObject seller = find("users", "userId", bid.getString("sellerId"));
			return o("orderid", c.getString("orderid"), "orderrelaid", c.getString("bidid"), "companyname", seller.getString("officename"),
					"sellerphoto", seller.getString("photo"), "sellerid", c.getString("sellerid"), "score", c.getFloatValue("score"),
					"content", c.getString("content"));
		});
		// ---- seller ----
		m.put("/api/purorder/showordercount", r -> {
			String uid = r.uid();
			return o("ordercount", open(uid).size(), "bidcount", where("bids", b -> uid.equals(b.getString("sellerId"))).size(), "content", "");
		});
		m.put("/api/purorder/orderListForSeller", r -> {
			JSONObject u = r.user();
			String uid = u.getString("userId");
			if (!"1".equals(u.getString("isauth"))) {
				throw fail("您还未通过认证");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (r.i("orderRange", 10) == 11) {
				for (JSONObject b : sorted(where("bids", b -> uid.equals(b.getString("sellerId"))), "ts", true)) {
					rows.add(order(find("orders", "orderid", b.getString("orderid")), b, true));
				}
			} else {
				String prov = r.s("province"), type = r.s("papertype");
				for (JSONObject x : sorted(open(uid), "ts", true)) {
					if ((blank(prov) || "全部区域".equals(prov) || samePlace(prov, order(x, null, false).getString("addressarea")))
							&& (blank(type) || "0".equals(type) || type.equals(x.getString("papertype")))) {
						rows.add(order(x, myBidOn(uid, x), true));
					}
				}
			}
			return r.page(rows);
		});
		m.put("/api/purorder/showOrderInfoForSeller", r -> {
			String uid = r.uid();
			JSONObject x = get("orders", "orderid", r.s("orderid"), "订单不存在");
			JSONObject bid = blank(r.s("bidid")) ? myBidOn(uid, x) : find("bids", "bidid", r.s("bidid"));
			if (bid != null && !uid.equals(bid.getString("sellerId"))) {
				throw fail("订单不存在");
			}
			return order(x, bid, true);
		});
		m.put("/api/purorder/bidOrder_V1_1", r -> {
			JSONObject u = r.user();
			String uid = u.getString("userId");
			if (!"1".equals(u.getString("isauth"))) {
				throw fail("您还未通过认证，不能抢单");
			}
			JSONObject x = get("orders", "orderid", r.s("orderid"), "订单不存在");
			if (uid.equals(x.getString("buyerId"))) {
				throw fail("不能抢自己的订单");
			}
			if (!"1".equals(x.getString("orderstatus"))) {
				throw fail("订单已结束");
			}
			String code = r.need("papercode", "请输入花色编号");
			String paperUrl;
			if (!blank(r.s("paperid"))) {
				JSONObject p = find("stores", "decorativeid", r.s("paperid"));
				if (p == null || !p.getString("officeid").equals(u.getString("officeid")) || "1".equals(p.getString("opertype"))) {
					throw fail("花色不存在");
				}
				paperUrl = p.getString("bigimage");
			} else {
				JSONArray ids = r.body.getJSONArray("attachids");
				if (ids == null || ids.isEmpty()) {
					throw fail("请上传花色图片");
				}
				paperUrl = StorageEndpoints.attachUrl(u, ids.getString(0));
			}
			JSONObject bid = myBidOn(uid, x);
			if (bid != null && !"2".equals(bid.getString("bidstatus"))) {
				throw fail("您已抢过该订单");
			}
			if (bid == null) {
				t("bids").add(bid = o("bidid", id(), "orderid", x.getString("orderid"), "sellerId", uid));
			}
			bid.putAll(o("paperid", nz(r.s("paperid")), "papercode", code, "woodtype", nz(r.s("woodtype")), "_paperurl", paperUrl,
					"bidstatus", "1", "bidtype", "1", "ismatch", "0", "issendaddress", "0", "iscomment", "0", "dealdesc", "", "ts", now()));
			GeneralEndpoints.notify(x.getString("buyerId"), "有商家抢到了您的花色", u.getString("officename") + " 提供了花色 " + code, "10102");
			return null;
		});
		m.put("/api/decorative/decorativeStoreList", r -> {
			JSONObject u = r.user();
			long since = toLong(r.s("timestamp"));
			String code = r.s("decorativecode");
			List<JSONObject> l = sorted(where("stores", p -> p.getString("officeid").equals(u.getString("officeid"))
					&& p.getLongValue("ts") > since && (blank(code) || p.getString("decorativecode").contains(code))), "ts", false);
			List<JSONObject> papers = map(l, p -> {
				JSONObject c = copy(p);
				c.put("timestamp", String.valueOf(p.getLongValue("ts")));
				return c;
			});
			return o("papers", papers, "timestamp", String.valueOf(l.isEmpty() ? since : l.get(l.size() - 1).getLongValue("ts")));
		});
		// ---- companies ----
		m.put("/api/direct/directTypeList", r -> {
			r.user();
			JSONArray l = db.getJSONObject("types").getJSONArray(String.valueOf(r.i("type", 1)));
			return l == null ? new JSONArray() : l;
		});
		m.put("/api/direct/directlist2_0", r -> {
			JSONObject u = r.user();
			String name = r.s("directname"), ind = r.s("industry"), city = r.s("city");
			boolean att = "1".equals(r.s("attented"));
			return r.page(where("companies", c -> (blank(name) || c.getString("name").contains(name.trim()))
					&& (blank(ind) || "0".equals(ind) || ind.equals(c.getString("industryType")))
					&& (blank(city) || samePlace(city, c.getString("city")))
					&& (!att || follows(u, c.getString("id")))));
		});
		m.put("/api/direct/directinfo", r -> {
			JSONObject u = r.user();
			JSONObject c = copy(company(r.s("directid")));
			c.put("isattented", follows(u, c.getString("id")) ? "1" : "0");
			return c;
		});
		m.put("/api/direct/directmenu", r -> {
			r.user();
			JSONArray l = company(r.s("directid")).getJSONArray("_menus");
			return l == null ? new JSONArray() : l;
		});
		m.put("/api/direct/directproductlist", r -> {
			JSONObject u = r.user();
			String type = r.s("type"), dir = r.s("directid"), ptype = r.s("productstype");
			boolean best = "1".equals(r.s("isbest"));
			return map(r.page(sorted(where("products", p -> (blank(type) || type.equals(p.getString("type")))
					&& (blank(dir) || dir.equals(p.getString("directid"))) && (blank(ptype) || ptype.equals(p.getString("productstype")))
					&& (!best || "1".equals(p.getString("isbest")))), "id", true)), p -> {
						JSONObject c = company(p.getString("directid"));
						JSONObject out = copy(p);
						out.putAll(o("directname", c.getString("name"), "directindustry", c.getString("industry"),
								"isattented", follows(u, c.getString("id")) ? "1" : "0", "issuedata", fmt(p.getLongValue("ts"), "yyyy-MM-dd HH:mm:ss")));
						return out;
					});
		});
		m.put("/api/direct/attentdirect", r -> {
			JSONObject u = r.user();
			String id = company(r.s("directid")).getString("id");
			JSONArray l = list(u, "_follows");
			l.remove(id);
			if ("1".equals(r.s("type"))) {
				l.add(id);
			}
			return null;
		});
		m.put("/api/direct/checkAttention", r -> {
			JSONObject u = r.user();
			String dir = r.s("directId");
			if (blank(dir)) {
				dir = get("lives", "roomId", r.s("roomId"), "直播不存在").getString("directId");
			}
			JSONObject c = company(dir);
			return o("directId", c.getString("id"), "directName", c.getString("name"), "directPhoto", c.getString("photo"),
					"isAttend", follows(u, c.getString("id")) ? 1 : 0, "latitude", c.getDoubleValue("latitude"),
					"longitude", c.getDoubleValue("longitude"));
		});
		// ---- home designs ----
		m.put("/api/direct/designList", r -> {
			r.user();
			return map(r.page(t("designs")), d -> {
				JSONObject c = company(d.getString("directId"));
				return o("id", d.getString("id"), "coverImg", d.getString("coverImg"), "directId", c.getString("id"),
						"directName", c.getString("name"), "directPhoto", c.getString("photo"));
			});
		});
		m.put("/api/direct/designInfo", r -> {
			r.user();
			JSONObject d = get("designs", "id", r.s("designId"), "设计不存在");
			JSONObject c = company(d.getString("directId"));
			return o("id", d.getString("id"), "directId", c.getString("id"), "directName", c.getString("name"),
					"directPhone", c.getString("phone"), "directPhoto", c.getString("photo"), "infos", d.getJSONArray("infos"));
		});
	}

	static JSONObject company(String id) {
		return get("companies", "id", id, "商家不存在");
	}

	static boolean follows(JSONObject u, String directId) {
		return list(u, "_follows").contains(directId);
	}

	/** Open orders a seller may grab: seeking, not the seller's own. */
	static List<JSONObject> open(String uid) {
		return where("orders", x -> "1".equals(x.getString("orderstatus")) && !uid.equals(x.getString("buyerId")));
	}

	static JSONObject myBidOn(String uid, JSONObject x) {
		for (JSONObject b : t("bids")) {
			if (uid.equals(b.getString("sellerId")) && b.getString("orderid").equals(x.getString("orderid"))) {
				return b;
			}
		}
		return null;
	}

	static JSONObject myOrder(Req r, String orderid) {
		JSONObject x = find("orders", "orderid", orderid);
		if (x == null || !r.uid().equals(x.getString("buyerId"))) {
			throw fail("订单不存在");
		}
		return x;
	}

	/** A bid on one of the user's orders. */
	static JSONObject myBid(Req r, String bidid) {
		JSONObject b = find("bids", "bidid", bidid);
		if (b == null) {
			throw fail("商家不存在");
		}
		myOrder(r, b.getString("orderid"));
		return b;
	}

	/** An order as the lists and details show it; with the seller's bid when one is given. A seller sees the
	 * buyer's address only once the buyer has sent it to that bid. */
	static JSONObject order(JSONObject x, JSONObject bid, boolean seller) {
		JSONObject buyer = find("users", "userId", x.getString("buyerId"));
		JSONObject at = x.containsKey("province") ? x : buyer;
		List<JSONObject> images = new ArrayList<JSONObject>();
		for (Object url : x.getJSONArray("_imgs")) {
			images.add(o("attachid", "", "smallimg", url + "?imageView2/0/w/200/h/200", "originalimg", url));
		}
		String first = images.isEmpty() ? "" : images.get(0).getString("originalimg");
		JSONObject out = o("orderid", x.getString("orderid"), "specifications", x.getFloatValue("specifications"),
				"weight", x.getFloatValue("weight"), "prequantity", x.getFloatValue("prequantity"), "price", x.getFloatValue("price"),
				"limitday", x.getIntValue("limitday"), "remarks", x.getString("remarks"), "papertype", x.getString("papertype"),
				"orderdate", fmt(x.getLongValue("ts"), "yyyyMMddHHmmss"), "orderstatus", x.getString("orderstatus"),
				"dealdesc", x.getString("dealdesc"), "addressarea", at.getString("province") + at.getString("city"),
				"images", images, "firstpaperurl", first, "smallurl", first,
				"mailaddress", o("receivername", buyer.getString("username"), "receiverphone", buyer.getString("loginname"),
						"address", at.getString("province") + at.getString("city") + at.getString("county") + buyer.getString("address"),
						"postalcode", ""));
		if (seller && (bid == null || !"1".equals(bid.getString("issendaddress")))) {
			out.remove("mailaddress");
		}
		if (bid != null) {
			out.putAll(o("bidid", bid.getString("bidid"), "bidstatus", bid.getString("bidstatus"), "bidtype", bid.getString("bidtype"),
					"papercode", bid.getString("papercode"), "dealdesc", bid.getString("dealdesc"), "firstpaperurl", bid.getString("_paperurl")));
		}
		return out;
	}

	static JSONObject buyerOrder(JSONObject x) {
		JSONObject out = order(x, null, false);
		List<JSONObject> papers = new ArrayList<JSONObject>();
		for (JSONObject b : sorted(where("bids", b -> b.getString("orderid").equals(x.getString("orderid"))), "ts", false)) {
			JSONObject s = find("users", "userId", b.getString("sellerId"));
			papers.add("1".equals(b.getString("ismatch")) ? 0 : papers.size(), o("bidid", b.getString("bidid"),
					"paperid", b.getString("paperid"), "sellerid", s.getString("userId"), "sellerphoto", s.getString("photo"),
					"papercode", b.getString("papercode"), "username", s.getString("username"), "companyname", s.getString("officename"),
					"companyaddress", s.getString("province") + s.getString("city") + s.getString("address"), "phone", s.getString("loginname"),
					"issendaddress", b.getString("issendaddress"), "iscomment", b.getString("iscomment"),
					"paperurl", b.getString("_paperurl"), "ismatch", b.getString("ismatch"), "orderId", b.getString("orderid")));
		}
		out.put("papers", papers);
		return out;
	}
}
