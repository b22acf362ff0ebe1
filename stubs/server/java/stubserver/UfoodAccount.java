/* Stand-in for the ufood program's server: the account actions (sign-in, SMS codes, profile, addresses, balance and member card, coupons and share codes, membership, uploads) and the app-wide lists (cuisines, week day, delivery times). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class UfoodAccount implements Ufood.Area {

	/** The profile fields the app's UserInfoVo reads (answered as "infor" at sign-in and by get_infor). */
	static final String[] PROFILE = { "uid", "nick_name", "head_picture", "sex", "height", "weight", "province_name", "city_name",
			"district_name", "address", "vip", "member_time", "user_type", "invitation_code" };
	static final String[] ADDRESS = { "address_id", "consignee_name", "mobile", "province_name", "city_name", "district_name", "address",
			"is_default" };
	static final String[] COUPON = { "code_id", "coupon_name", "shop_id", "shop_name", "price", "end_time" };
	/** Error code the bind-phone screen tells apart (ModifyPhoneActivity). */
	static final int PHONE_TAKEN = 107;
	private static final long DAY = 24 * 3600L;
	private static final SecureRandom RANDOM = new SecureRandom();

	public Object handle(Ufood u, String action, Map<String, String> p, Req r) throws Exception {
		switch (action) {
		// user/
		case "login":
			return login(u, p);
		case "loginthird":
			return loginThird(u, p);
		case "cr_code":
			return sendCode(u, p);
		case "register":
			return register(u, p);
		case "edit_f_password":
			return forget(u, p);
		case "edit_password":
			return editPassword(u, p);
		case "banding_phone":
			return bindPhone(u, p);
		case "get_phone":
			return phone(u, p);
		// userinfo/
		case "get_infor":
			return info(u, p);
		case "edit_infor":
			return editInfo(u, p);
		case "get_user_address":
			return addresses(u, s(p, "uid"));
		case "add_user_address":
			return addAddress(u, p);
		case "edit_user_address":
			return editAddress(u, p);
		case "read_memberCard":
			return memberCard(u, p);
		case "set_memberCard_pass":
			return setCardPassword(u, p);
		case "read_Coupon":
			return coupons(u, p);
		// credit/
		case "getCreditConfigPoints":
			return Ufood.ok(u.list("credit_plans"));
		case "get_member_fee":
			return Ufood.ok(u.data.getIntValue("member_fee"));
		case "credit_value":
			return pay(u, p);
		case "read_Coupon_priod":
			return Ufood.ok(u.list("coupon_periods"));
		case "give_Coupon":
			return giveCoupon(u, p);
		case "give_invite_code_value":
			return inviteValue(u, s(p, "type_value"));
		case "give_invite_code_Coupon":
			return redeem(u, p);
		// order/ (a coupon of an order)
		case "get_coupon_infor":
			return couponInfo(u, s(p, "code_id"));
		// upload/
		case "upload":
			return upload(r);
		// app-wide lists read at start
		case "get_goods_cuisine":
			return Ufood.ok(u.list("cuisines"));
		case "getWeekDay":
			return Ufood.ok(weekDay());
		case "get_delivery_time":
			return deliveryTimes(u, s(p, "goods_category_id"));
		default:
			return null;
		}
	}

	// ---- sign-in ----

	private Object login(Ufood u, Map<String, String> p) {
		JSONObject user = s(p, "username").isEmpty() ? null : u.find("user", "phone", s(p, "username"));
		if (user == null)
			return Ufood.fail(101, "该手机号还没有注册！");
		if (!user.getString("password").equals(s(p, "password")))
			return Ufood.fail(102, "密码错误！");
		signedInElsewhere(user);
		return Ufood.ok(signedIn(user));
	}

	/** QQ (1), Sina (2) or WeChat (3) sign-in: the account of that openid, made the first time. */
	private Object loginThird(Ufood u, Map<String, String> p) {
		String openid = s(p, "openid"), from = s(p, "from_type");
		if (openid.isEmpty() || toInt(from, 0) <= 0)
			return Ufood.fail(1, "授权信息不完整！");
		JSONObject user = null;
		for (JSONObject row : u.where("user", "openid", openid))
			if (from.equals(row.getString("from_type")))
				user = row;
		if (user == null) {
			user = newUser(u, "", "", s(p, "nick_name"), 1);
			user.put("openid", openid);
			user.put("from_type", toInt(from, 0));
			user.put("head_picture", s(p, "head_picture"));
		}
		signedInElsewhere(user);
		return Ufood.ok(signedIn(user));
	}

	/** A sign-in: the account's sessions signed in elsewhere get the forced-offline dialog (100) before this one is answered. */
	private static void signedInElsewhere(JSONObject user) {
		UfoodPush.send(user.getString("uid"), 100, "您的帐号在另一台设备上登录");
	}

	/** What LoginManager / RegisterActivity / ThrirdLoginManager read: uid, phone, password, from_type and the profile as "infor". */
	private static JSONObject signedIn(JSONObject user) {
		JSONObject o = new JSONObject(true);
		o.put("uid", user.getString("uid"));
		o.put("phone", user.getString("phone"));
		o.put("password", user.getString("password"));
		o.put("from_type", user.getIntValue("from_type"));
		o.put("infor", profile(user));
		return o;
	}

	/** The profile; "vip" follows member_time (and is kept so on the row, which other areas read). */
	static JSONObject profile(JSONObject user) {
		user.put("vip", isMember(user) ? 1 : 0);
		return pick(user, PROFILE);
	}

	static boolean isMember(JSONObject user) {
		return user.getLongValue("member_time") > now();
	}

	/** An SMS code for the phone; type 1 (forgotten password) only for a registered phone. */
	private Object sendCode(Ufood u, Map<String, String> p) {
		String phone = s(p, "phone");
		if (phone.isEmpty())
			return Ufood.fail(1, "请输入手机号！");
		if ("1".equals(s(p, "type")) && u.find("user", "phone", phone) == null)
			return Ufood.fail(101, "该手机号还没有注册！");
		StubServer.sendSms(phone);
		return Ufood.ok("1");
	}

	private Object register(Ufood u, Map<String, String> p) {
		String phone = s(p, "username"), password = s(p, "password");
		if (phone.isEmpty() || password.isEmpty())
			return Ufood.fail(1, "请输入手机号和密码！");
		if (u.find("user", "phone", phone) != null)
			return Ufood.fail(106, "该手机号已注册！");
		if (!StubServer.checkSms(phone, s(p, "code")))
			return Ufood.fail(103, "验证码错误！");
		JSONObject user = newUser(u, phone, password, s(p, "nick_name"), toInt(s(p, "sex"), 1));
		int gift = inviteValues(u).getIntValue("register");
		if (gift > 0)
			addCoupon(u, user.getString("uid"), "新用户优惠券", "", "", gift, 0, null);
		return Ufood.ok(signedIn(user));
	}

	private static JSONObject newUser(Ufood u, String phone, String password, String nick, int sex) {
		JSONObject user = new JSONObject(true);
		u.insert("user", user);
		String uid = user.getString("id");
		user.put("uid", uid);
		user.put("phone", phone);
		user.put("password", password);
		user.put("from_type", 0);
		user.put("nick_name", nick);
		user.put("head_picture", "");
		user.put("sex", sex);
		user.put("height", 0);
		user.put("weight", 0);
		user.put("province_name", "");
		user.put("city_name", "");
		user.put("district_name", "");
		user.put("address", "");
		user.put("vip", 0);
		user.put("member_time", 0);
		user.put("user_type", 0);
		user.put("shop_id", "");
		user.put("amount", 0);
		user.put("card_password", "");
		String code;
		do
			code = "UF" + (1000 + RANDOM.nextInt(9000)) + uid;
		while (u.find("user", "invitation_code", code) != null);
		user.put("invitation_code", code);
		return user;
	}

	private Object forget(Ufood u, Map<String, String> p) {
		String phone = s(p, "username");
		JSONObject user = u.find("user", "phone", phone);
		if (user == null)
			return Ufood.fail(101, "该手机号还没有注册！");
		if (s(p, "password").isEmpty())
			return Ufood.fail(1, "请输入新密码！");
		if (!StubServer.checkSms(phone, s(p, "code")))
			return Ufood.fail(103, "验证码错误！");
		user.put("password", s(p, "password"));
		return Ufood.ok("1");
	}

	private Object editPassword(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		if (user == null)
			return noUser();
		if (!user.getString("password").equals(s(p, "oldpassword")))
			return Ufood.fail(102, "原密码错误！");
		if (s(p, "newpassword").isEmpty())
			return Ufood.fail(1, "请输入新密码！");
		user.put("password", s(p, "newpassword"));
		return Ufood.ok("1");
	}

	private Object bindPhone(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		if (user == null)
			return noUser();
		String phone = s(p, "phone");
		JSONObject owner = u.find("user", "phone", phone);
		if (owner != null && owner != user)
			return Ufood.fail(PHONE_TAKEN, "该手机号已被其他用户使用了！");
		if (!StubServer.checkSms(phone, s(p, "code")))
			return Ufood.fail(103, "验证码错误！");
		user.put("phone", phone);
		return Ufood.ok("1");
	}

	private Object phone(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		return user == null ? noUser() : Ufood.ok(user.getString("phone"));
	}

	// ---- profile ----

	/** Someone's profile (a chat partner's, or one's own); the invitation code only to its owner. */
	private Object info(Ufood u, Map<String, String> p) {
		JSONObject user = u.find("user", "uid", s(p, "toUid"));
		if (user == null)
			return noUser();
		JSONObject o = profile(user);
		if (!s(p, "toUid").equals(s(p, "uid")))
			o.remove("invitation_code");
		return Ufood.ok(o);
	}

	private Object editInfo(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		if (user == null)
			return noUser();
		for (String key : new String[] { "head_picture", "nick_name", "province_name", "city_name", "district_name", "address" })
			if (p.containsKey(key))
				user.put(key, s(p, key));
		for (String key : new String[] { "sex", "height", "weight" })
			if (p.containsKey(key))
				user.put(key, toInt(s(p, key), user.getIntValue(key)));
		return Ufood.ok(profile(user));
	}

	// ---- addresses ----

	/** The user's addresses, the default first, then in the order they were added. */
	private Object addresses(Ufood u, String uid) {
		JSONArray out = new JSONArray();
		for (String def : new String[] { "1", "0" })
			for (JSONObject row : u.where("address", "uid", uid))
				if (row.getIntValue("status") != 9 && def.equals(row.getString("is_default")))
					out.add(pick(row, ADDRESS));
		return Ufood.ok(out);
	}

	private Object addAddress(Ufood u, Map<String, String> p) {
		String uid = s(p, "uid");
		if (u.find("user", "uid", uid) == null)
			return noUser();
		boolean first = liveAddresses(u, uid).isEmpty();
		JSONObject row = new JSONObject(true);
		u.insert("address", row);
		row.put("address_id", row.getIntValue("id"));
		row.put("uid", uid);
		putAddress(row, p);
		row.put("is_default", first ? "1" : "0");
		row.put("status", 0);
		return Ufood.ok(pick(row, ADDRESS));
	}

	/** One action, three uses: status 9 deletes, is_default 1 makes it the default, else the fields are saved. */
	private Object editAddress(Ufood u, Map<String, String> p) {
		String uid = s(p, "uid");
		JSONObject row = u.find("address", "address_id", s(p, "address_id"));
		if (row == null || !uid.equals(row.getString("uid")) || row.getIntValue("status") == 9)
			return Ufood.fail(1, "该地址不存在！");
		if ("9".equals(s(p, "status"))) {
			row.put("status", 9);
			if ("1".equals(row.getString("is_default"))) {
				row.put("is_default", "0");
				List<JSONObject> left = liveAddresses(u, uid);
				if (!left.isEmpty())
					left.get(0).put("is_default", "1");
			}
		} else if ("1".equals(s(p, "is_default"))) {
			for (JSONObject other : liveAddresses(u, uid))
				other.put("is_default", "0");
			row.put("is_default", "1");
		} else {
			putAddress(row, p);
		}
		return Ufood.ok(pick(row, ADDRESS));
	}

	private static void putAddress(JSONObject row, Map<String, String> p) {
		for (String key : new String[] { "consignee_name", "mobile", "province_name", "city_name", "district_name", "address" })
			row.put(key, s(p, key));
	}

	private static List<JSONObject> liveAddresses(Ufood u, String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : u.where("address", "uid", uid))
			if (row.getIntValue("status") != 9)
				out.add(row);
		return out;
	}

	// ---- balance, member card, membership ----

	/** AccountVo: amount (fen) and whether a card password is set (its value is not given out). */
	private Object memberCard(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		if (user == null)
			return noUser();
		JSONObject o = new JSONObject(true);
		o.put("amount", user.getIntValue("amount"));
		o.put("card_password", user.getString("card_password").isEmpty() ? "" : "******");
		return Ufood.ok(o);
	}

	private Object setCardPassword(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		if (user == null)
			return noUser();
		String old = user.getString("card_password"), pwd = s(p, "newpassword");
		if (!old.isEmpty() && !old.equals(s(p, "oldpassword")))
			return Ufood.fail(104, "当前支付密码错误！");
		if (pwd.length() != 6)
			return Ufood.fail(1, "请输入6位数的新密码！");
		user.put("card_password", pwd);
		return Ufood.ok("1");
	}

	/**
	 * Balance / member-card payment (PayManager): type 0 top-up (not from the balance), 1 an order
	 * (the order area records it: Ufood.Area.paidOrder), 2 membership months. Checks the
	 * card password and the balance, deducts, and writes a pay log row.
	 */
	private Object pay(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		if (user == null)
			return noUser();
		String type = s(p, "type");
		if ("0".equals(type))
			return Ufood.fail(110, "余额不能用于充值，请选择支付宝或微信支付！");
		if (!"1".equals(type) && !"2".equals(type))
			return Ufood.fail(1, "支付类型错误！");
		String card = user.getString("card_password");
		if (card.isEmpty())
			return Ufood.fail(111, "请先在账户中设置支付密码！");
		if (!card.equals(s(p, "password")))
			return Ufood.fail(112, "支付密码错误！");
		String uid = user.getString("uid");
		if ("2".equals(type)) {
			int months = toInt(s(p, "month"), 0);
			if (months < 1 || months > 50)
				return Ufood.fail(1, "开通月数错误！");
			int money = u.data.getIntValue("member_fee") * months;
			if (user.getIntValue("amount") < money)
				return Ufood.fail(113, "余额不足！");
			user.put("amount", user.getIntValue("amount") - money);
			long from = Math.max(now(), user.getLongValue("member_time"));
			user.put("member_time", from + months * 30 * DAY);
			user.put("vip", 1);
			payLog(u, uid, 2, money, "开通会员" + months + "个月");
			return Ufood.ok(profile(user));
		}
		int money = toInt(s(p, "order_amount"), -1);
		if (money < 0)
			return Ufood.fail(1, "订单金额错误！");
		JSONObject coupon = null;
		String codeId = s(p, "code_id");
		if (!codeId.isEmpty() && !"0".equals(codeId)) {
			coupon = u.find("coupon", "code_id", codeId);
			if (coupon == null || !uid.equals(coupon.getString("uid")) || !usable(coupon)
					|| !forShop(coupon, s(p, "shop_id")))
				return Ufood.fail(114, "优惠券不可用！");
		}
		if (user.getIntValue("amount") < money)
			return Ufood.fail(113, "余额不足！");
		Object order = null;
		for (Ufood.Area area : Ufood.AREAS)
			if (order == null)
				order = area.paidOrder(u, p);
		if (order == null)
			return Ufood.fail(1, "订单无法提交！");
		if (order instanceof JSONObject && ((JSONObject) order).containsKey("error"))
			return order;
		user.put("amount", user.getIntValue("amount") - money);
		if (coupon != null)
			useCoupon(u, coupon);
		payLog(u, uid, 1, money, "订单支付");
		return Ufood.ok(order);
	}

	private static void payLog(Ufood u, String uid, int type, int money, String title) {
		JSONObject row = new JSONObject(true);
		u.insert("paylog", row);
		row.put("uid", uid);
		row.put("type", type);
		row.put("money", money);
		row.put("title", title);
		row.put("create_time", now());
	}

	// ---- coupons and share codes ----

	/** Coupons of a user: status 0 usable now (optionally for one shop), 9 used or expired. */
	private Object coupons(Ufood u, Map<String, String> p) {
		boolean usable = !"9".equals(s(p, "status"));
		String shop = s(p, "shop_id");
		JSONArray out = new JSONArray();
		for (JSONObject row : u.where("coupon", "uid", s(p, "uid")))
			if (usable(row) == usable && forShop(row, shop))
				out.add(pick(row, COUPON));
		return Ufood.ok(out);
	}

	private Object couponInfo(Ufood u, String codeId) {
		JSONObject row = u.find("coupon", "code_id", codeId);
		return row == null ? Ufood.fail(1, "优惠券不存在！") : Ufood.ok(pick(row, COUPON));
	}

	static boolean usable(JSONObject coupon) {
		long end = coupon.getLongValue("end_time");
		return coupon.getIntValue("status") == 0 && (end == 0 || end > now());
	}

	/** A coupon without a shop is good in every shop. */
	private static boolean forShop(JSONObject coupon, String shopId) {
		String own = coupon.getString("shop_id");
		return shopId.isEmpty() || own == null || own.isEmpty() || own.equals("0") || own.equals(shopId);
	}

	static JSONObject addCoupon(Ufood u, String uid, String name, String shopId, String shopName, int price, int days, String fromUid) {
		JSONObject row = new JSONObject(true);
		u.insert("coupon", row);
		row.put("code_id", row.getIntValue("id"));
		row.put("uid", uid);
		row.put("coupon_name", name);
		row.put("shop_id", shopId);
		row.put("shop_name", shopName);
		row.put("price", price);
		row.put("end_time", days > 0 ? now() + days * DAY : 0);
		row.put("status", 0);
		if (fromUid != null)
			row.put("from_uid", fromUid);
		return row;
	}

	/** Marks a coupon used; a share-code coupon used in a paid order gives its inviter one of the same value. */
	static void useCoupon(Ufood u, JSONObject coupon) {
		coupon.put("status", 9);
		String from = coupon.getString("from_uid");
		if (from != null && !from.isEmpty())
			addCoupon(u, from, "分享奖励优惠券", "", "", coupon.getIntValue("price"), 0, null);
	}

	/** A cook gives a coupon for the shop to a registered phone; coupon_value of the period is in days (0: no end). */
	private Object giveCoupon(Ufood u, Map<String, String> p) {
		JSONObject user = u.find("user", "phone", s(p, "phone"));
		if (user == null)
			return Ufood.fail(101, "该手机号还没有注册！");
		int price = toInt(s(p, "price"), 0);
		if (price <= 0)
			return Ufood.fail(1, "优惠券金额错误！");
		String name = s(p, "coupon_name");
		JSONObject row = addCoupon(u, user.getString("uid"), name.isEmpty() ? s(p, "shop_name") + "优惠券" : name, s(p, "shop_id"),
				s(p, "shop_name"), price, toInt(s(p, "priod_time"), 0), null);
		return Ufood.ok(pick(row, COUPON));
	}

	private static JSONObject inviteValues(Ufood u) {
		JSONObject o = u.data.getJSONObject("invite_values");
		return o == null ? new JSONObject() : o;
	}

	private Object inviteValue(Ufood u, String type) {
		JSONObject values = inviteValues(u);
		return values.containsKey(type) ? Ufood.ok(values.getIntValue(type)) : Ufood.fail(1, "没有此类优惠");
	}

	/** Redeeming a friend's share code: once per user, never one's own. */
	private Object redeem(Ufood u, Map<String, String> p) {
		JSONObject user = user(u, p);
		if (user == null)
			return noUser();
		JSONObject owner = null;
		for (JSONObject row : u.table("user"))
			if (s(p, "invitation_code").equalsIgnoreCase(row.getString("invitation_code")))
				owner = row;
		if (owner == null)
			return Ufood.fail(120, "分享码不存在！");
		if (owner == user)
			return Ufood.fail(121, "不能使用自己的分享码！");
		if (user.containsKey("invited_by"))
			return Ufood.fail(122, "你已经领取过分享码优惠券了！");
		user.put("invited_by", owner.getString("uid"));
		JSONObject row = addCoupon(u, user.getString("uid"), "分享码优惠券", "", "", inviteValues(u).getIntValue("share_invitation_code"),
				0, owner.getString("uid"));
		return Ufood.ok(pick(row, COUPON));
	}

	// ---- uploads and app-wide lists ----

	/** Multipart f_upload (head photos type 1, goods/shop/chat photos type 2): stored and served back. */
	private Object upload(Req r) {
		Req.Upload file = r.files.get("f_upload");
		if (file == null || file.data.length == 0)
			return Ufood.fail(1, "没有上传文件！");
		JSONObject o = new JSONObject(true);
		o.put("photoUrl", StubServer.storeUpload(file));
		return Ufood.ok(o);
	}

	/** 1 Monday … 7 Sunday (the app's Util.getWeekDay). */
	private static int weekDay() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	private Object deliveryTimes(Ufood u, String category) {
		JSONArray out = new JSONArray();
		for (Object o : u.list("delivery_times"))
			if (category.isEmpty() || category.equals(((JSONObject) o).getString("goods_category_id")))
				out.add(o);
		return Ufood.ok(out);
	}

	// ---- helpers ----

	private static JSONObject user(Ufood u, Map<String, String> p) {
		return u.find("user", "uid", s(p, "uid"));
	}

	private static Object noUser() {
		return Ufood.fail(100, "用户不存在，请重新登录！");
	}

	static JSONObject pick(JSONObject row, String[] keys) {
		JSONObject o = new JSONObject(true);
		for (String key : keys)
			o.put(key, row.containsKey(key) ? row.get(key) : "");
		return o;
	}

	/** A sent field, trimmed; "" when absent (a null value the app sends arrives empty). */
	static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Seconds, as the app's end_time / member_time are read (TextdescTool.timeStamp2Date). */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
