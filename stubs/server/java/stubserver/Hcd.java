/* Stand-in for the customer program's server (/index.php/Api/<Class>/<method>): its data (data/hcd.json) and stored state, and the dispatch to the handlers. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Hcd implements StubServer.Api {

	static final String[] IMAGE_KEYS = { "g_pic", "cook_pic", "shop_logo", "ad_pic", "m_head", "kitchen_video" };

	JSONObject data;
	List<JSONObject> shops, goods, regions, plans, adverts, about, categories, cuisines;
	// stored state
	List<JSONObject> members, addresses, orders, comments, collects, customs, applies, recharges, cardLog, coupons;
	Set<String> praised, paidOrders, paidRecharges;
	Map<String, double[]> memberPos;
	private final Map<String, Integer> seq = new HashMap<String, Integer>();

	Hcd() {
		reset();
	}

	public void reset() {
		data = JSON.parseObject(StubServer.loadData("hcd.json"), Feature.OrderedField);
		shops = list("shops");
		goods = list("goods");
		regions = list("regions");
		plans = list("recharge");
		adverts = list("adverts");
		about = list("about");
		categories = list("categories");
		cuisines = list("cuisines");
		members = new ArrayList<JSONObject>();
		addresses = new ArrayList<JSONObject>();
		orders = new ArrayList<JSONObject>();
		comments = new ArrayList<JSONObject>();
		collects = new ArrayList<JSONObject>();
		customs = new ArrayList<JSONObject>();
		applies = new ArrayList<JSONObject>();
		recharges = new ArrayList<JSONObject>();
		cardLog = new ArrayList<JSONObject>();
		coupons = new ArrayList<JSONObject>();
		praised = new HashSet<String>();
		paidOrders = new HashSet<String>();
		paidRecharges = new HashSet<String>();
		memberPos = new HashMap<String, double[]>();
		seq.clear();
		for (JSONObject m : list("members")) {
			JSONObject member = HcdMember.newMember(this, m.getString("m_account"));
			for (String k : m.keySet())
				member.put(k, m.getString(k));
			member.put("m_head", StubServer.url(member.getString("m_head")));
		}
		for (JSONObject o : list("orders"))
			HcdOrder.seed(this, o);
	}

	/** Actions whose callers read "flag" from the answer itself; any other action's {"flag":"fail"} goes out as an error (onError). */
	static final Set<String> READS_FLAG = new HashSet<String>(Arrays.asList("RegisterLog/getCode", "RegisterLog/doLogin",
			"MemberCenter/modifyBaseData", "MemberCenter/creditapply", "Order/makeOrder1", "Order/payOrderMoney", "Recharge/payMoney",
			"Discount/discount", "Praise/addPraise"));

	public Object handle(String action, Req r) throws Exception {
		String cls = action.contains("/") ? action.substring(0, action.indexOf('/')) : action;
		String m = action.substring(cls.length()).replace("/", "");
		Object out;
		if (cls.equals("Index") || cls.equals("Goods") || cls.equals("Shop") || cls.equals("Praise") || cls.equals("Collect")
				|| cls.equals("Comment") || cls.equals("CustomMade") || cls.equals("Advert") || cls.equals("AboutUs"))
			out = HcdShop.handle(this, cls + "/" + m, r);
		else if (cls.equals("Order"))
			out = HcdOrder.handle(this, m, r);
		else
			out = HcdMember.handle(this, cls + "/" + m, r);
		if (out instanceof JSONObject && "fail".equals(((JSONObject) out).get("flag")) && !READS_FLAG.contains(cls + "/" + m))
			return error(((JSONObject) out).getString("message"));
		return out;
	}

	// ---- hooks ----

	boolean markRechargePaid(String id) {
		for (JSONObject rc : recharges)
			if (id != null && (id.equals(rc.getString("id")) || id.equals(rc.getString("recharge_sn")))) {
				paidRecharges.add(rc.getString("id"));
				return true;
			}
		return false;
	}

	boolean markOrderPaid(String orderId) {
		if (find(orders, "order_id", orderId) == null)
			return false;
		paidOrders.add(orderId);
		return true;
	}

	boolean setOrderStatus(String orderId, String status) {
		JSONObject o = find(orders, "order_id", orderId);
		if (o == null)
			return false;
		HcdOrder.shopSets(this, o, status);
		return true;
	}

	// ---- helpers ----

	private List<JSONObject> list(String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(key);
		if (a != null)
			for (int i = 0; i < a.size(); i++) {
				JSONObject o = a.getJSONObject(i);
				for (String k : IMAGE_KEYS)
					if (o.containsKey(k))
						o.put(k, StubServer.url(o.getString(k)));
				out.add(o);
			}
		return out;
	}

	String conf(String key) {
		return data.getString(key);
	}

	double confD(String key) {
		return data.getDoubleValue(key);
	}

	String nextId(String kind) {
		Integer n = seq.get(kind);
		n = n == null ? 1 : n + 1;
		seq.put(kind, n);
		return String.valueOf(n);
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		if (value != null)
			for (JSONObject o : list)
				if (value.equals(o.getString(key)))
					return o;
		return null;
	}

	static List<JSONObject> where(List<JSONObject> list, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list)
			if (value != null && value.equals(o.getString(key)))
				out.add(o);
		return out;
	}

	JSONObject member(String mId) {
		return find(members, "m_id", mId);
	}

	JSONObject shop(String id) {
		return find(shops, "shop_id", id);
	}

	JSONObject goods(String id) {
		return find(goods, "goods_id", id);
	}

	JSONObject region(String id) {
		return find(regions, "id", id);
	}

	/** Copy of the named fields, as strings ("" when missing). */
	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			String v = src == null ? null : src.getString(k);
			o.put(k, v == null ? "" : v);
		}
		return o;
	}

	static <T> List<T> page(List<T> all, int p, int size) {
		int from = Math.min(all.size(), (p - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	int pageSize() {
		return data.getIntValue("page_size");
	}

	/** The envelope the app's ApiTool hands to onError: {"status":0,"message":..}. (Success bodies carry no top-level "status".) */
	static JSONObject error(String message) {
		JSONObject o = new JSONObject(true);
		o.put("status", 0);
		o.put("message", message);
		return o;
	}

	static JSONObject msg(String flag, String message) {
		JSONObject o = new JSONObject(true);
		o.put("flag", flag);
		o.put("message", message);
		return o;
	}

	static String money(double d) {
		BigDecimal b = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
	}

	static double num(JSONObject o, String key) {
		try {
			return Double.parseDouble(o.getString(key));
		} catch (Exception e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** Great-circle distance in metres (haversine). */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Metres from (lat, lng) to the shop, or -1 without a position. */
	static double meters(JSONObject shop, Double lng, Double lat) {
		if (lng == null || lat == null || shop == null)
			return -1;
		return meters(lat, lng, num(shop, "lat"), num(shop, "lng"));
	}

	/** "850m" / "2.3km"; beyond the shop's delivery radius "超出配送范围 6.1km"; "" without a position. */
	String distanceText(JSONObject shop, Double lng, Double lat) {
		double m = meters(shop, lng, lat);
		if (m < 0)
			return "";
		String d = m < 1000 ? Math.round(m) + "m" : money(Math.round(m / 100) / 10.0) + "km";
		double radius = shop.containsKey("delivery_radius") ? num(shop, "delivery_radius") : confD("delivery_radius");
		return m > radius ? "超出配送范围 " + d : d;
	}
}
