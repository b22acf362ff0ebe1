/* Stand-in for the customer program's server: orders (make, list with counts, pay from the card balance, cancel) and the shop's side of an order.
 * States: unpaid = pay_status "1" + status "0"; paid = pay_status "2"; status "4" waiting for the shop, "6" accepted, "2" refused,
 * "1" finished (to review), "7" reviewed, "3" cancelled. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HcdOrder {

	static Object handle(Hcd s, String m, Req r) {
		if (m.equals("selectOrder"))
			return selectOrder(s, r);
		if (m.equals("cancelOrder"))
			return cancelOrder(s, r.get("order_id"), r.get("m_id"));
		if (m.equals("myList1") || m.equals("myList2") || m.equals("myList3"))
			return myList(s, m.charAt(6), r.get("m_id"), r.get("shop_id"));
		if (m.equals("makeOrder1"))
			return makeOrder1(s, r);
		if (m.equals("payOrderMoney"))
			return payOrderMoney(s, r.get("order_id"), r.get("pay_type"));
		return null;
	}

	static boolean isPaid(JSONObject o) {
		return "2".equals(o.getString("pay_status"));
	}

	static boolean isUnpaid(JSONObject o) {
		return "1".equals(o.getString("pay_status")) && "0".equals(o.getString("status"));
	}

	// ---- lists ----

	static JSONObject counts(Hcd s, String mId) {
		int dzf = 0, djd = 0, btk = 0, dwc = 0, dpj = 0;
		for (JSONObject o : Hcd.where(s.orders, "m_id", mId)) {
			String st = o.getString("status");
			if (isUnpaid(o))
				dzf++;
			else if (st.equals("4"))
				djd++;
			else if (st.equals("2"))
				btk++;
			else if (st.equals("6"))
				dwc++;
			else if (st.equals("1"))
				dpj++;
		}
		JSONObject n = new JSONObject(true);
		n.put("dzf", String.valueOf(dzf));
		n.put("djd", String.valueOf(djd));
		n.put("btd", String.valueOf(btk));
		n.put("dwc", String.valueOf(dwc));
		n.put("dpj", String.valueOf(dpj));
		return n;
	}

	/** pay_status "1": unpaid orders; status "1": finished ones (reviewed too, status "7"); other values match as they are. Newest first, 10 a page. */
	static Object selectOrder(Hcd s, Req r) {
		String mId = r.get("m_id"), pay = r.get("pay_status"), status = r.get("status");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : Hcd.where(s.orders, "m_id", mId)) {
			if (pay != null && !(pay.equals("1") ? isUnpaid(o) : pay.equals(o.getString("pay_status"))))
				continue;
			String st = o.getString("status");
			if (status != null && !(status.equals(st) || (status.equals("1") && st.equals("7"))))
				continue;
			list.add(o);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(b.getLongValue("ctime_ms"), a.getLongValue("ctime_ms"));
				return c != 0 ? c : Double.compare(Hcd.num(b, "order_id"), Hcd.num(a, "order_id"));
			}
		});
		JSONArray rows = new JSONArray();
		for (JSONObject o : Hcd.page(list, r.page(), s.pageSize())) {
			JSONObject row = Hcd.pick(o, "order_id", "order_sn", "shop_id", "cate_id", "g_pic", "g_name", "g_type", "order_amount", "number",
					"status", "pay_status", "pay_type", "ctime", "room_date", "room_time", "remarks", "delivery_type");
			row.put("shop_name", s.shop(o.getString("shop_id")).getString("shop_name"));
			rows.add(row);
		}
		JSONObject out = new JSONObject(true);
		out.put("order", rows);
		out.put("ordernum", counts(s, mId));
		out.put("count", String.valueOf(list.size()));
		return out;
	}

	/** What the confirm screens show: card ("…会员卡" text without one), unused coupons (largest first), address, time slots. */
	static Object myList(Hcd s, char kind, String mId, String shopId) {
		JSONObject m = s.member(mId);
		JSONObject out = new JSONObject(true);
		String card = m == null ? "0" : m.getString("card_no");
		out.put("card_no", "0".equals(card) ? "您还没有会员卡" : card);
		out.put("balance", m == null ? "0" : m.getString("balance"));
		out.put("code", coupons(s, mId));
		List<JSONObject> addrs = Hcd.where(s.addresses, "m_id", mId);
		JSONObject addr = new JSONObject(true);
		if (!addrs.isEmpty()) {
			JSONObject row = HcdMember.addressRow(s, addrs.get(0));
			addr.putAll(row);
			addr.put("province", row.getString("province_name"));
			addr.put("city", row.getString("city_name"));
			addr.put("district", row.getString("district_name"));
		}
		if (kind == '1') {
			out.put("address", addr);
			out.put("time", slots(s, "delivery_times"));
		} else if (kind == '2') {
			JSONObject shop = s.shop(shopId);
			out.put("address", Hcd.pick(shop, "shop_id", "shop_name", "address", "lat", "lng"));
			out.put("time", slots(s, "visit_times"));
		} else {
			out.put("m_address", addr);
		}
		return out;
	}

	/** The member's unused coupons, largest first. */
	static JSONArray coupons(Hcd s, String mId) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject c : Hcd.where(s.coupons, "m_id", mId))
			if ("0".equals(c.getString("used")))
				mine.add(c);
		Collections.sort(mine, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Hcd.num(b, "price"), Hcd.num(a, "price"));
			}
		});
		JSONArray code = new JSONArray();
		for (JSONObject c : mine)
			code.add(Hcd.pick(c, "id", "price", "title", "ctime"));
		return code;
	}

	static JSONArray slots(Hcd s, String key) {
		JSONArray a = new JSONArray();
		JSONArray src = s.data.getJSONArray(key);
		for (int i = 0; i < src.size(); i++) {
			JSONObject o = new JSONObject(true);
			o.put("title", src.getString(i));
			a.add(o);
		}
		return a;
	}

	// ---- make, pay, cancel ----

	/** Builds an order from [{goods_id|g_id, num|goods_number}]: goods_amount at g_price (g_old_price when room_date_type is "1"). */
	static JSONObject build(Hcd s, String mId, JSONObject shop, Map<String, Integer> items, boolean nextDay) {
		JSONObject o = new JSONObject(true);
		o.put("order_id", s.nextId("order"));
		o.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.parseInt(o.getString("order_id"))));
		o.put("m_id", mId);
		o.put("shop_id", shop.getString("shop_id"));
		JSONArray goods = new JSONArray();
		double amount = 0;
		int number = 0;
		JSONObject first = null;
		for (Map.Entry<String, Integer> e : items.entrySet()) {
			JSONObject g = s.goods(e.getKey());
			if (first == null)
				first = g;
			double price = Hcd.num(g, nextDay ? "g_old_price" : "g_price");
			JSONObject it = new JSONObject(true);
			it.put("goods_id", e.getKey());
			it.put("g_name", g.getString("g_name"));
			it.put("num", e.getValue());
			it.put("price", Hcd.money(price));
			goods.add(it);
			amount += price * e.getValue();
			number += e.getValue();
		}
		o.put("goods", goods);
		o.put("cate_id", first.getString("cate_id"));
		o.put("g_type", first.getString("cate_id"));
		o.put("g_pic", first.getString("g_pic"));
		o.put("g_name", first.getString("g_name") + (items.size() > 1 ? "等" + items.size() + "样" : ""));
		o.put("number", String.valueOf(number));
		o.put("goods_amount", Hcd.money(amount));
		o.put("order_amount", Hcd.money(amount));
		o.put("pay_status", "1");
		o.put("status", "0");
		o.put("ctime_ms", System.currentTimeMillis());
		o.put("ctime", Hcd.now());
		return o;
	}

	static Object makeOrder1(Hcd s, Req r) {
		String mId = r.get("m_id");
		JSONObject m = s.member(mId);
		if (m == null)
			return Hcd.msg("fail", "请先登录");
		JSONObject shop = s.shop(r.get("shop_id"));
		if (shop == null)
			return Hcd.msg("fail", "店铺不存在");
		Map<String, Integer> items = new LinkedHashMap<String, Integer>();
		try {
			JSONArray list = JSON.parseArray(r.get("goods_list", "[]"));
			for (int i = 0; i < list.size(); i++) {
				JSONObject it = list.getJSONObject(i);
				String id = it.containsKey("goods_id") ? it.getString("goods_id") : it.getString("g_id");
				int n = (int) Double.parseDouble(it.containsKey("num") ? it.getString("num") : it.getString("goods_number"));
				if (n > 0)
					items.put(id, (items.containsKey(id) ? items.get(id) : 0) + n);
			}
		} catch (Exception e) {
			return Hcd.msg("fail", "商品数据有误");
		}
		if (items.isEmpty())
			return Hcd.msg("fail", "你还没选择商品哦");
		for (Map.Entry<String, Integer> e : items.entrySet()) {
			JSONObject g = s.goods(e.getKey());
			if (g == null || !shop.getString("shop_id").equals(g.getString("shop_id")))
				return Hcd.msg("fail", "商品不存在");
			int left = (int) Hcd.num(g, "surplus");
			if (e.getValue() > left)
				return Hcd.msg("fail", g.getString("g_name") + "库存不足，仅剩" + left + "份");
		}
		JSONObject coupon = null;
		if (r.get("code_id") != null) {
			coupon = Hcd.find(s.coupons, "id", r.get("code_id"));
			if (coupon == null || !mId.equals(coupon.getString("m_id")) || !"0".equals(coupon.getString("used")))
				return Hcd.msg("fail", "优惠券不可用");
		}
		JSONObject address = null;
		String addrId = r.get("addr_id");
		if (addrId != null && !addrId.equals("0")) {
			address = Hcd.find(s.addresses, "address_id", addrId);
			if (address == null || !mId.equals(address.getString("m_id")))
				return Hcd.msg("fail", "收货地址不存在");
		}
		JSONObject o = build(s, mId, shop, items, "1".equals(r.get("room_date_type")));
		if (coupon != null) {
			coupon.put("used", "1");
			o.put("code_id", coupon.getString("id"));
			o.put("code_price", coupon.getString("price"));
			o.put("order_amount", Hcd.money(Math.max(0.1, Hcd.num(o, "goods_amount") - Hcd.num(coupon, "price"))));
		}
		for (Map.Entry<String, Integer> e : items.entrySet()) {
			JSONObject g = s.goods(e.getKey());
			g.put("surplus", String.valueOf((int) Hcd.num(g, "surplus") - e.getValue()));
		}
		if (address != null)
			o.put("address", HcdMember.addressRow(s, address));
		o.put("pay_type", r.get("pay_type", "1"));
		for (String k : new String[] { "addr_id", "room_date", "room_date_type", "room_time", "remarks", "delivery_type", "order_type" })
			o.put(k, r.get(k, ""));
		s.orders.add(o);
		JSONObject out = Hcd.msg("success", "下单成功");
		out.put("order_id", o.getString("order_id"));
		out.put("order_sn", o.getString("order_sn"));
		out.put("order_amount", o.getString("order_amount"));
		return out;
	}

	/**
	 * Pays an unpaid order. Method: pay_type "0" card / "1" WeChat / "2" Alipay (order list); without pay_type the order's own
	 * (1 card, 2 WeChat, 3 Alipay). Card: needs a card whose balance covers the amount, which is deducted. WeChat/Alipay: needs
	 * the order marked paid (StubServer.markOrderPaid).
	 */
	static Object payOrderMoney(Hcd s, String orderId, String payType) {
		JSONObject o = Hcd.find(s.orders, "order_id", orderId);
		if (o == null)
			return Hcd.msg("fail", "订单不存在");
		if (isPaid(o))
			return Hcd.msg("fail", "订单已支付");
		if (!isUnpaid(o))
			return Hcd.msg("fail", "订单已取消");
		String method = payType != null ? (payType.equals("0") ? "card" : payType.equals("1") ? "wx" : "ali")
				: ("2".equals(o.getString("pay_type")) ? "wx" : "3".equals(o.getString("pay_type")) ? "ali" : "card");
		JSONObject m = s.member(o.getString("m_id"));
		double amount = Hcd.num(o, "order_amount");
		if (method.equals("card")) {
			if ("0".equals(m.getString("card_no")))
				return Hcd.msg("fail", "您还不是会员，请先充值办卡");
			if (Hcd.num(m, "balance") + 1e-9 < amount)
				return Hcd.msg("fail", "卡余额不足，当前余额" + m.getString("balance") + "元");
			m.put("balance", Hcd.money(Hcd.num(m, "balance") - amount));
			HcdMember.log(s, m.getString("m_id"), "2", amount, "订单支付 " + o.getString("order_sn"));
		} else if (!s.paidOrders.contains(orderId)) {
			return Hcd.msg("fail", "订单未支付");
		}
		o.put("paid_by", method);
		o.put("pay_status", "2");
		o.put("status", "4");
		o.put("pay_time", Hcd.now());
		JSONObject out = Hcd.msg("success", "支付成功");
		out.put("balance", m.getString("balance"));
		return out;
	}

	/** Cancels the member's unpaid order: the stock and the coupon come back. */
	static Object cancelOrder(Hcd s, String orderId, String mId) {
		JSONObject o = Hcd.find(s.orders, "order_id", orderId);
		if (o == null || !o.getString("m_id").equals(mId))
			return Hcd.msg("fail", "订单不存在");
		if (!isUnpaid(o))
			return Hcd.msg("fail", "该订单不能取消");
		o.put("status", "3");
		giveBack(s, o);
		return Hcd.msg("success", "订单已取消");
	}

	private static void giveBack(Hcd s, JSONObject o) {
		JSONArray items = o.getJSONArray("goods");
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject g = s.goods(it.getString("goods_id"));
			g.put("surplus", String.valueOf((int) Hcd.num(g, "surplus") + it.getIntValue("num")));
		}
		JSONObject c = Hcd.find(s.coupons, "id", o.getString("code_id"));
		if (c != null)
			c.put("used", "0");
	}

	/** The shop's move: "2" refuses (stock back, card payment refunded), others just set the state. */
	static void shopSets(Hcd s, JSONObject o, String status) {
		if ("2".equals(status) && !"2".equals(o.getString("status"))) {
			giveBack(s, o);
			if ("card".equals(o.getString("paid_by"))) {
				JSONObject m = s.member(o.getString("m_id"));
				m.put("balance", Hcd.money(Hcd.num(m, "balance") + Hcd.num(o, "order_amount")));
				HcdMember.log(s, m.getString("m_id"), "1", Hcd.num(o, "order_amount"), "退单退款 " + o.getString("order_sn"));
			}
		}
		o.put("status", status);
	}

	/** An order of the data file: {m_account, shop_id, goods:[{goods_id,num}], status, days_ago}, paid by card. */
	static void seed(Hcd s, JSONObject d) {
		JSONObject m = Hcd.find(s.members, "m_account", d.getString("m_account"));
		Map<String, Integer> items = new LinkedHashMap<String, Integer>();
		JSONArray list = d.getJSONArray("goods");
		for (int i = 0; i < list.size(); i++)
			items.put(list.getJSONObject(i).getString("goods_id"), list.getJSONObject(i).getIntValue("num"));
		JSONObject o = build(s, m.getString("m_id"), s.shop(d.getString("shop_id")), items, false);
		long at = System.currentTimeMillis() - d.getLongValue("days_ago") * 24 * 3600 * 1000L;
		o.put("ctime_ms", at);
		o.put("ctime", Hcd.time(at));
		o.put("pay_type", "1");
		o.put("paid_by", "card");
		o.put("pay_status", "2");
		o.put("status", d.getString("status"));
		s.orders.add(o);
	}
}
