/* Stand-in for the customer program's server: sign-in by SMS code, member profile, addresses and regions, shop-opening requests, recharge and card, share codes and coupons, health report. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HcdMember {

	static final String[] MEMBER = { "m_id", "m_account", "m_nickname", "m_head", "sex", "eat_spicy", "height", "weight", "card_no",
			"balance", "share_code" };
	private static final SecureRandom RANDOM = new SecureRandom();

	static Object handle(Hcd s, String action, Req r) {
		if (action.equals("RegisterLog/getCode"))
			return getCode(r.get("phone"));
		if (action.equals("RegisterLog/doLogin"))
			return doLogin(s, r.get("m_account"), r.get("vc"));
		if (action.equals("MemberCenter/memberInfo"))
			return memberInfo(s, r.get("m_id"));
		if (action.equals("MemberCenter/modifyBaseData"))
			return modifyBaseData(s, r);
		if (action.equals("MemberCenter/creditapply"))
			return creditapply(s, r);
		if (action.equals("MemberAddress/memberAddressList"))
			return addressList(s, r.get("m_id"));
		if (action.equals("MemberAddress/addMemberAddress"))
			return saveAddress(s, r, null);
		if (action.equals("MemberAddress/editMemberAddress"))
			return saveAddress(s, r, r.get("address_id"));
		if (action.equals("MemberAddress/deleteMemberAddress"))
			return deleteAddress(s, r.get("address_id"));
		if (action.equals("MemberAddress/memberAddressInfo"))
			return addressInfo(s, r.get("address_id"));
		if (action.equals("MemberAddress/district"))
			return district(s, r.get("upid"), r.get("name"));
		if (action.equals("Recharge/rechargeList"))
			return rechargeList(s, r.get("m_id"));
		if (action.equals("Recharge/recharge_car"))
			return rechargeCar(s, r);
		if (action.equals("Recharge/payMoney"))
			return payMoney(s, r.get("id"), r.get("recharge_sn"));
		if (action.equals("CardPackage/carPackageList"))
			return carPackageList(s, r.get("m_id"), r.get("type"));
		if (action.equals("Discount/discount"))
			return discount(s, r.get("share_code"), r.get("m_id"));
		if (action.equals("Share/shareCode"))
			return shareCode(s, r.get("m_id"));
		if (action.equals("MyReport/myReport"))
			return myReport(s, r.get("m_id"), r.get("type"));
		return null;
	}

	// ---- members ----

	static JSONObject newMember(Hcd s, String phone) {
		JSONObject m = new JSONObject(true);
		m.put("m_id", s.nextId("member"));
		m.put("m_account", phone);
		m.put("m_nickname", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
		m.put("m_head", "");
		m.put("sex", "0");
		m.put("eat_spicy", "0");
		m.put("height", "");
		m.put("weight", "");
		m.put("card_no", "0");
		m.put("balance", "0");
		String code;
		do {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 6; i++)
				b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
			code = b.toString();
		} while (Hcd.find(s.members, "share_code", code) != null);
		m.put("share_code", code);
		m.put("ctime", Hcd.now());
		s.members.add(m);
		return m;
	}

	static boolean isPhone(String p) {
		return p != null && p.matches("1\\d{10}");
	}

	static Object getCode(String phone) {
		if (!isPhone(phone))
			return Hcd.msg("fail", "手机号码格式不正确");
		StubServer.sendSms(phone);
		return Hcd.msg("success", "验证码已发送");
	}

	static Object doLogin(Hcd s, String phone, String vc) {
		if (!isPhone(phone))
			return Hcd.msg("fail", "手机号码格式不正确");
		if (!StubServer.checkSms(phone, vc))
			return Hcd.msg("fail", "验证码错误");
		JSONObject m = Hcd.find(s.members, "m_account", phone);
		if (m == null)
			m = newMember(s, phone);
		JSONObject out = Hcd.msg("success", "登录成功");
		out.put("data", Hcd.pick(m, MEMBER));
		return out;
	}

	static Object memberInfo(Hcd s, String mId) {
		JSONObject m = s.member(mId);
		if (m == null)
			return Hcd.msg("fail", "会员不存在");
		JSONObject out = Hcd.msg("success", "");
		out.put("data", Hcd.pick(m, MEMBER));
		return out;
	}

	/** Sets the fields sent (an empty nickname is kept); a new m_head file is stored and its URL kept; a new m_account must be a free phone number. */
	static Object modifyBaseData(Hcd s, Req r) {
		JSONObject m = s.member(r.get("m_id"));
		if (m == null)
			return Hcd.msg("fail", "会员不存在");
		String phone = r.get("m_account");
		if (phone != null && !phone.equals(m.getString("m_account"))) {
			if (!isPhone(phone))
				return Hcd.msg("fail", "手机号码格式不正确");
			if (Hcd.find(s.members, "m_account", phone) != null)
				return Hcd.msg("fail", "该手机号已被绑定");
			m.put("m_account", phone);
		}
		for (String k : new String[] { "m_nickname", "sex", "eat_spicy", "height", "weight" })
			if (r.params.containsKey(k) && !(k.equals("m_nickname") && r.get(k) == null))
				m.put(k, r.get(k, ""));
		Req.Upload head = r.files.get("m_head");
		if (head != null && head.data.length > 0)
			m.put("m_head", StubServer.storeUpload(head));
		JSONObject out = Hcd.msg("success", "修改成功");
		out.put("data", Hcd.pick(m, MEMBER));
		return out;
	}

	/** A request to open a shop here; placed where the member last looked (CustomMade/selectCustom), counted there later. */
	static Object creditapply(Hcd s, Req r) {
		String mId = r.get("m_id");
		if (s.member(mId) == null)
			return Hcd.msg("fail", "请先登录");
		if (r.get("name") == null || r.get("address") == null || r.get("tel") == null)
			return Hcd.msg("fail", "请填写姓名、地址和电话");
		JSONObject a = new JSONObject(true);
		a.put("id", s.nextId("apply"));
		a.put("m_id", mId);
		a.put("name", r.get("name"));
		a.put("address", r.get("address"));
		a.put("tel", r.get("tel"));
		double[] pos = s.memberPos.get(mId);
		if (pos != null) {
			a.put("lng", String.valueOf(pos[0]));
			a.put("lat", String.valueOf(pos[1]));
		}
		a.put("ctime", Hcd.now());
		s.applies.add(a);
		return Hcd.msg("success", "预约成功，附近开店后我们会第一时间通知您");
	}

	// ---- addresses and regions ----

	static JSONObject addressRow(Hcd s, JSONObject a) {
		JSONObject o = Hcd.pick(a, "address_id", "m_id", "consignee", "sex", "mobile", "province", "city", "district", "address");
		o.put("province_name", regionName(s, a.getString("province")));
		o.put("city_name", regionName(s, a.getString("city")));
		o.put("district_name", regionName(s, a.getString("district")));
		return o;
	}

	static String regionName(Hcd s, String id) {
		JSONObject r = s.region(id);
		return r == null ? "" : r.getString("name");
	}

	/** The member's addresses; none: an error (the address screen hides its list then). */
	static Object addressList(Hcd s, String mId) {
		if (Hcd.where(s.addresses, "m_id", mId).isEmpty())
			return Hcd.error("您还没有添加收货地址");
		JSONArray a = new JSONArray();
		for (JSONObject ad : Hcd.where(s.addresses, "m_id", mId))
			a.add(addressRow(s, ad));
		return a;
	}

	static Object saveAddress(Hcd s, Req r, String addressId) {
		String mId = r.get("m_id");
		if (s.member(mId) == null)
			return Hcd.msg("fail", "请先登录");
		JSONObject a;
		if (addressId == null) {
			a = new JSONObject(true);
			a.put("address_id", s.nextId("address"));
			a.put("m_id", mId);
		} else {
			a = Hcd.find(s.addresses, "address_id", addressId);
			if (a == null || !mId.equals(a.getString("m_id")))
				return Hcd.msg("fail", "地址不存在");
		}
		for (String k : new String[] { "consignee", "sex", "province", "city", "district", "address", "mobile" })
			a.put(k, r.get(k, ""));
		if (addressId == null)
			s.addresses.add(a);
		JSONObject out = Hcd.msg("success", addressId == null ? "添加成功" : "修改成功");
		out.put("address_id", a.getString("address_id"));
		return out;
	}

	static Object deleteAddress(Hcd s, String addressId) {
		JSONObject a = Hcd.find(s.addresses, "address_id", addressId);
		if (a == null)
			return Hcd.msg("fail", "地址不存在");
		s.addresses.remove(a);
		return Hcd.msg("success", "删除成功");
	}

	static Object addressInfo(Hcd s, String addressId) {
		JSONObject a = Hcd.find(s.addresses, "address_id", addressId);
		return a == null ? Hcd.msg("fail", "地址不存在") : addressRow(s, a);
	}

	/** Regions under upid (provinces without upid); a name alone picks the region of that name as parent. */
	static Object district(Hcd s, String upid, String name) {
		if (upid == null && name != null) {
			JSONObject parent = Hcd.find(s.regions, "name", name);
			upid = parent == null ? "" : parent.getString("id");
		}
		JSONArray a = new JSONArray();
		for (JSONObject reg : Hcd.where(s.regions, "upid", upid == null ? "0" : upid))
			a.add(Hcd.pick(reg, "id", "name", "upid"));
		return a;
	}

	// ---- recharge and card ----

	static void log(Hcd s, String mId, String type, double price, String title) {
		JSONObject e = new JSONObject(true);
		e.put("id", s.nextId("cardlog"));
		e.put("m_id", mId);
		e.put("type", type);
		e.put("price", Hcd.money(price));
		e.put("title", title);
		e.put("ctime", Hcd.now());
		JSONObject m = s.member(mId);
		e.put("balance", m == null ? "0" : m.getString("balance"));
		s.cardLog.add(e);
	}

	static Object rechargeList(Hcd s, String mId) {
		JSONObject out = new JSONObject(true);
		out.put("comp_tel", s.conf("comp_tel"));
		out.put("monthly", s.conf("monthly"));
		JSONArray a = new JSONArray();
		for (JSONObject p : s.plans)
			a.add(Hcd.pick(p, "id", "price", "return_price"));
		out.put("recharge", a);
		out.put("data", Hcd.pick(s.member(mId), "m_head", "m_nickname", "m_account", "card_no", "balance"));
		return out;
	}

	static Object rechargeCar(Hcd s, Req r) {
		String mId = r.get("m_id");
		if (s.member(mId) == null)
			return Hcd.msg("fail", "请先登录");
		JSONObject plan = Hcd.find(s.plans, "id", r.get("r_id"));
		if (plan == null)
			return Hcd.msg("fail", "充值项目不存在");
		JSONObject rc = new JSONObject(true);
		rc.put("id", s.nextId("recharge"));
		rc.put("recharge_sn", "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + rc.getString("id"));
		rc.put("m_id", mId);
		rc.put("r_id", plan.getString("id"));
		rc.put("price", plan.getString("price"));
		rc.put("return_price", plan.getString("return_price"));
		rc.put("type", r.get("type", ""));
		rc.put("status", "0");
		rc.put("ctime", Hcd.now());
		s.recharges.add(rc);
		JSONObject out = Hcd.msg("success", "充值单已生成");
		out.put("id", rc.getString("id"));
		out.put("recharge_sn", rc.getString("recharge_sn"));
		out.put("price", rc.getString("price"));
		return out;
	}

	/** Credits price + return_price to the card once the recharge is paid (StubServer.markRechargePaid) and only once; the first one opens the card. */
	static Object payMoney(Hcd s, String id, String sn) {
		JSONObject rc = Hcd.find(s.recharges, "id", id);
		if (rc == null || (sn != null && !sn.equals(rc.getString("recharge_sn"))))
			return withCard(s, Hcd.msg("fail", "充值单不存在"), null);
		JSONObject m = s.member(rc.getString("m_id"));
		if ("1".equals(rc.getString("status")))
			return withCard(s, Hcd.msg("fail", "该充值已到账"), m);
		if (!s.paidRecharges.contains(rc.getString("id")))
			return withCard(s, Hcd.msg("fail", "充值未支付"), m);
		double credit = Hcd.num(rc, "price") + Hcd.num(rc, "return_price");
		if ("0".equals(m.getString("card_no")))
			m.put("card_no", String.format("8800%04d", Integer.parseInt(m.getString("m_id"))));
		m.put("balance", Hcd.money(Hcd.num(m, "balance") + credit));
		rc.put("status", "1");
		log(s, m.getString("m_id"), "1", credit, "充值" + rc.getString("price") + "元（返" + rc.getString("return_price") + "元）");
		return withCard(s, Hcd.msg("success", "充值成功，卡余额" + m.getString("balance") + "元"), m);
	}

	private static JSONObject withCard(Hcd s, JSONObject out, JSONObject m) {
		out.put("card_no", m == null ? "0" : m.getString("card_no"));
		out.put("balance", m == null ? "0" : m.getString("balance"));
		return out;
	}

	/** The member's card (card_no, balance) and its records, newest first: type "1" income, "2" spending, "3" coupons got, else all. */
	static Object carPackageList(Hcd s, String mId, String type) {
		JSONObject m = s.member(mId);
		if (m == null)
			return Hcd.msg("fail", "会员不存在");
		List<JSONObject> records = Hcd.where(s.cardLog, "m_id", mId);
		Collections.reverse(records);
		JSONArray a = new JSONArray();
		for (JSONObject e : records)
			if (type == null || !type.matches("[123]") || type.equals(e.getString("type")))
				a.add(Hcd.pick(e, "id", "type", "price", "ctime", "title", "balance"));
		JSONObject out = new JSONObject(true);
		out.put("card_no", m.getString("card_no"));
		out.put("balance", m.getString("balance"));
		out.put("list", a);
		return out;
	}

	// ---- share codes and coupons ----

	static JSONObject coupon(Hcd s, String mId, double price, String title) {
		JSONObject c = new JSONObject(true);
		c.put("id", s.nextId("coupon"));
		c.put("m_id", mId);
		c.put("price", Hcd.money(price));
		c.put("title", title);
		c.put("used", "0");
		c.put("ctime", Hcd.now());
		s.coupons.add(c);
		log(s, mId, "3", price, title);
		return c;
	}

	static Object shareCode(Hcd s, String mId) {
		JSONObject m = s.member(mId);
		if (m == null)
			return Hcd.msg("fail", "会员不存在");
		JSONObject out = new JSONObject(true);
		out.put("share_code", m.getString("share_code"));
		out.put("discount_price", s.conf("discount_price"));
		return out;
	}

	/** The member's unused coupons ("code"); with a share_code, first redeems it: another member's code, once per member, gives both a coupon of discount_price. */
	static Object discount(Hcd s, String code, String mId) {
		JSONObject m = s.member(mId);
		if (m == null)
			return Hcd.msg("fail", "请先登录");
		JSONObject out = code == null ? Hcd.msg("success", "") : redeem(s, code, m);
		out.put("code", HcdOrder.coupons(s, mId));
		return out;
	}

	private static JSONObject redeem(Hcd s, String code, JSONObject m) {
		JSONObject owner = Hcd.find(s.members, "share_code", code.toUpperCase());
		if (owner == null)
			return Hcd.msg("fail", "优惠码不存在");
		if (owner == m)
			return Hcd.msg("fail", "不能使用自己的优惠码");
		if (m.containsKey("used_share_code"))
			return Hcd.msg("fail", "您已使用过优惠码");
		m.put("used_share_code", owner.getString("share_code"));
		double price = s.confD("discount_price");
		JSONObject c = coupon(s, m.getString("m_id"), price, "好友分享优惠券");
		coupon(s, owner.getString("m_id"), price, "分享奖励优惠券");
		JSONObject out = Hcd.msg("success", "兑换成功，获得" + c.getString("price") + "元优惠券");
		out.put("price", c.getString("price"));
		out.put("code_id", c.getString("id"));
		return out;
	}

	// ---- health report ----

	/** Figures of the member's paid orders and the goods eaten: type null/"0" all, "1" the last 30 days, "2" the last 7 days. */
	static Object myReport(Hcd s, String mId, String type) {
		long since = "1".equals(type) ? 30 : "2".equals(type) ? 7 : -1;
		long from = since < 0 ? Long.MIN_VALUE : System.currentTimeMillis() - since * 24 * 3600 * 1000L;
		int orders = 0, goodsNum = 0;
		double price = 0, carbo = 0, protein = 0, vc = 0, heat = 0;
		Map<String, JSONObject> eaten = new LinkedHashMap<String, JSONObject>();
		for (JSONObject o : Hcd.where(s.orders, "m_id", mId)) {
			if (!HcdOrder.isPaid(o) || "2".equals(o.getString("status")) || o.getLongValue("ctime_ms") < from)
				continue;
			orders++;
			price += Hcd.num(o, "order_amount");
			JSONArray items = o.getJSONArray("goods");
			for (int i = 0; i < items.size(); i++) {
				JSONObject it = items.getJSONObject(i);
				int n = it.getIntValue("num");
				JSONObject g = s.goods(it.getString("goods_id"));
				if (!eaten.containsKey(g.getString("goods_id")))
					eaten.put(g.getString("goods_id"), HcdShop.goodsRow(s, g, null, null));
				goodsNum += n;
				carbo += n * Hcd.num(g, "carbohydrate");
				protein += n * Hcd.num(g, "protein");
				vc += n * Hcd.num(g, "vc");
				heat += n * Hcd.num(g, "heatQuantity");
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("order_num", String.valueOf(orders));
		d.put("goods_num", String.valueOf(goodsNum));
		d.put("goods_price", Hcd.money(price));
		d.put("carbohydrate", Hcd.money(carbo));
		d.put("protein", Hcd.money(protein));
		d.put("vc", Hcd.money(vc));
		d.put("heatQuantity", Hcd.money(heat));
		JSONObject out = new JSONObject(true);
		out.put("data", d);
		out.put("goods", new JSONArray(new ArrayList<Object>(eaten.values())));
		return out;
	}
}
