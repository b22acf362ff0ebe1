/* Stand-in for the ufood program's server: the order actions (browse, cart, order, pay, favourites, comments). */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables kept here: "cart", "order", "collection", "comment", "visit". Shops, goods, banquet slots
 * ("goods_home") and shop/goods photos are read from the shop area's tables, users and coupons
 * from the account area's "user" and "coupon" tables.
 *
 * Days: every day the app sends (goods_time_id of the time filters, WeekVo.delivery_time,
 * order_delivery_time, GoodsTimeTableVo.timestamp) is the day's local midnight in epoch seconds;
 * 1..7 (a week day, Monday 1) means its next date from today. A dish is offered on the week days
 * of its goods_time_id ("1,2,…,7"); a day after today is priced at goods_tomorrow_price (隔日价),
 * a VIP (user row vip 1) pays goods_member_price. Remaining stock is per day: stock less the
 * portions of live orders (status 1, 2, 3) for that day.
 *
 * Order status (row field "status", int), as the app's tabs ask for them:
 *   customer OrderActivity (get_myorder_info status): DFKFragment "0" = the cart ("cart" rows, not
 *   orders, grouped by shop); YZFFragment "1,2"; WCFragment "3"; BTDFragment "9".
 *   shop owner OwOrderActivity (get_myshop_order_info status): OwDJDFragment 1 待接单,
 *   OwYJDFragment 2 已接单, OwWCFragment 3 已完成, OwYTDFragment 9 已退单.
 *   1 = paid, waiting for the cook (已支付 / 待接单): made by placeOrder when paid;
 *   2 = accepted by the cook (已接单): modify_order_status 2, from 1;
 *   3 = done (已完成): reward_comments by the customer (YZF 确认完成 → DSActivity), from 1 or 2;
 *   9 = refused by the cook (已退单), from 1: the money goes back to the balance when paid from
 *       it, the coupon is usable again, a banquet slot is free again;
 *   modify_order_status 10 = the shop deletes a refused order (row "shop_del" 1, leaves the
 *   shop's 9 list), 11 = the customer deletes it (row "user_del" 1, leaves the customer's 9 list).
 * Each step is pushed over the chat server (UfoodPush), as the app's tabs wait for it: paid 1001
 * to the cook (待接单), accepted 1002 and refused 1009 to the customer, done 1003 to the cook.
 * UfoodOrder answers modify_order_status for every value; UfoodOrder.shopOrders(u, shop_id,
 * status) gives the OrderVo rows of a shop's tab for get_myshop_order_info. A booked banquet
 * date: its "goods_home" row's is_order is set 1 (0 again when the order is refused).
 *
 * Order row: id = goods_order_id, uid, shop_id, shop_name, shop_uid, shop_phone, nick_name and
 * head_picture (the cook), user_name, phone, user_address (as sent), code_id, status, user_del,
 * shop_del, pay_type, order_amount (cents charged), create_time (s), goods (GoodsVo rows with
 * order_number, order_price_type (1 member price), order_delivery_time (day), order_delivery_type,
 * delivery_seg, order_week_day).
 *
 * Paying (CreditApi.pay_goods → credit_value, type "1", answered by the account area): the app
 * makes no order before paying; the map it pays with (uid, shop_id, goods_infor,
 * goods_buycart_ids, phone, user_name, user_address, vip, code_id, order_amount) is the order.
 * The account area checks the payment password, coupon and balance, asks paidOrder (below), and
 * only when that answers an order takes order_amount and marks the coupon used (status 9).
 */
class UfoodOrder implements Ufood.Area {

	static final int PAGE = 10;
	/** How far the map looks for cooks, in metres. */
	static final int MAP_RADIUS = 10000;
	static final ZoneId ZONE = ZoneId.systemDefault();
	static final String[] PIC_FIELDS = { "goods_default_pic", "head_picture", "shop_default_pic", "photo_url", "icon",
			"picture_url" };

	public Object handle(Ufood u, String a, Map<String, String> p, Req r) throws Exception {
		switch (a) {
		// lists and their filters
		case "search_map":
			return Ufood.ok(searchMap(u, p));
		case "get_search_one_condition":
			return Ufood.ok(oneCondition(u));
		case "get_search_condition":
			return Ufood.ok(homeCondition(u));
		case "get_shop_condition":
			return Ufood.ok(shopCondition(u));
		case "search_one_good":
			return Ufood.ok(searchDishes(u, p));
		case "search_goods":
			return Ufood.ok(searchBanquets(u, p));
		case "search_shops":
			return Ufood.ok(searchShops(u, p));
		case "search_byname":
			return Ufood.ok(searchByName(u, p));
		case "get_Ad":
			return Ufood.ok(banners(u, p.get("type")));
		// a dish, a banquet, a shop
		case "get_goods_detail":
			return goodsDetail(u, p);
		case "get_goods_Home_detail":
			return homeDetail(u, p.get("goods_id"));
		case "get_comments_infor":
			return Ufood.ok(page(comments(u, p.get("goods_id")), p.get("page")));
		case "get_remain_dinner_time":
			return Ufood.ok(remainSlots(u, p.get("goods_id")));
		case "get_ShopOrder_info":
			return shopPage(u, p);
		case "get_weekday_category_info":
			return Ufood.ok(weekdayCategories(u, p.get("shop_id"), p.get("weekday")));
		case "get_weekday_goods_info":
			return Ufood.ok(weekdayGoods(u, p));
		case "get_shopinfor":
			return shopInfo(u, p.get("shop_id"));
		// cart and orders
		case "save_goods_buycart":
			return addToCart(u, p);
		case "get_buycart_number":
			return Ufood.ok(cartNumber(u, p.get("uid")));
		case "delete_mybuycart":
			return deleteCart(u, p);
		case "get_myorder_info":
			return Ufood.ok(myOrders(u, p.get("uid"), p.get("status")));
		case "modify_order_status":
			return modifyStatus(u, p.get("goods_order_id"), p.get("status"));
		case "reward_comments":
			return rewardComments(u, p);
		// favourites
		case "save_myfavorite":
			return saveFavourite(u, p);
		case "get_myfavorite":
			return Ufood.ok(favourites(u, p));
		case "delete_fav":
			return deleteFavourite(u, p.get("myfavorite_id"));
		default:
			return null;
		}
	}

	// ---- days ----

	static long today() {
		return LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
	}

	static LocalDate date(long daySec) {
		return Instant.ofEpochSecond(daySec).atZone(ZONE).toLocalDate();
	}

	static long start(LocalDate d) {
		return d.atStartOfDay(ZONE).toEpochSecond();
	}

	static int weekday(long daySec) {
		return date(daySec).getDayOfWeek().getValue();
	}

	/** The day (midnight, s) a sent value names: empty or -1 today, 1..7 the next such week day, else a time in s (or ms). */
	static long day(String t) {
		long n = num(t, -1);
		if (n < 1)
			return today();
		LocalDate d = LocalDate.now(ZONE);
		if (n <= 7) {
			while (d.getDayOfWeek().getValue() != n)
				d = d.plusDays(1);
			return start(d);
		}
		if (n > 100000000000L)
			n /= 1000;
		return start(date(n));
	}

	static String weekName(Ufood u, long daySec) {
		JSONArray names = u.list("week_names");
		int w = weekday(daySec);
		return names.size() >= w ? names.getString(w - 1) : String.valueOf(w);
	}

	/** "今天 周三", "明天 周四", else "周五". */
	static String dayName(Ufood u, long daySec) {
		long t = today();
		String w = weekName(u, daySec);
		return daySec == t ? "今天 " + w : daySec == start(date(t).plusDays(1)) ? "明天 " + w : w;
	}

	// ---- small helpers ----

	static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean in(String list, String v) {
		if (list == null || v == null)
			return false;
		return Arrays.asList(list.replace(" ", "").split(",")).contains(v);
	}

	/** Distance in metres (haversine), or -1 when either point is unknown (0 or -1). */
	static int distance(String lat1, String lng1, String lat2, String lng2) {
		double a1 = dbl(lat1), o1 = dbl(lng1), a2 = dbl(lat2), o2 = dbl(lng2);
		if (a1 == 0 && o1 == 0 || a1 == -1 || a2 == 0 && o2 == 0)
			return -1;
		double dLat = Math.toRadians(a2 - a1), dLng = Math.toRadians(o2 - o1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static JSONObject pics(JSONObject o) {
		for (String f : PIC_FIELDS)
			if (o.containsKey(f))
				o.put(f, StubServer.url(o.getString(f)));
		return o;
	}

	static JSONArray page(List<JSONObject> rows, String page) {
		int pg = (int) Math.max(1, num(page, 1));
		JSONArray out = new JSONArray();
		for (int i = (pg - 1) * PAGE; i < rows.size() && i < pg * PAGE; i++)
			out.add(rows.get(i));
		return out;
	}

	static boolean vip(Ufood u, String uid) {
		JSONObject user = u.find("user", "uid", uid);
		return user != null && user.getIntValue("vip") == 1;
	}

	static boolean open(JSONObject shop) {
		return shop != null && shop.getIntValue("is_close") != 1;
	}

	static boolean shown(JSONObject g) {
		return g.getIntValue("is_show") == 1;
	}

	// ---- counts read off this area's tables ----

	static boolean live(JSONObject o) {
		int s = o.getIntValue("status");
		return s == 1 || s == 2 || s == 3;
	}

	/** Portions of a dish in live orders, for one day (daySec) or for all days (-1). */
	static int ordered(Ufood u, String goodsId, long daySec) {
		int n = 0;
		for (JSONObject o : u.table("order"))
			if (live(o))
				for (Object x : o.getJSONArray("goods")) {
					JSONObject g = (JSONObject) x;
					if (g.getString("goods_id").equals(goodsId)
							&& (daySec < 0 || g.getLongValue("order_delivery_time") == daySec))
						n += g.getIntValue("order_number");
				}
		return n;
	}

	/** What the dish's page shows as sold: the shop's count plus the portions ordered here. */
	static int sold(Ufood u, JSONObject goods) {
		return goods.getIntValue("sold") + ordered(u, goods.getString("goods_id"), -1);
	}

	static int remain(Ufood u, JSONObject goods, long daySec) {
		return goods.getIntValue("stock") - ordered(u, goods.getString("goods_id"), daySec);
	}

	static int favouriteCount(Ufood u, String type, String objId) {
		int n = 0;
		for (JSONObject f : u.where("collection", "obj_id", objId))
			if (f.getString("type").equals(type))
				n++;
		return n;
	}

	static int orderCount(Ufood u, String shopId) {
		int n = 0;
		for (JSONObject o : u.where("order", "shop_id", shopId))
			if (live(o))
				n++;
		return n;
	}

	// ---- rows as the app reads them ----

	/** A shop as ShopInfoVo, with its distance from lat/lng (when known) and live counts. */
	static JSONObject shopVo(Ufood u, JSONObject shop, String lat, String lng, String uid) {
		JSONObject s = pics((JSONObject) shop.clone());
		String id = shop.getString("shop_id");
		s.put("distance", Math.max(0, distance(lat, lng, shop.getString("lat"), shop.getString("lng"))));
		s.put("order_success_counts", shop.getIntValue("order_success_counts") + orderCount(u, id));
		s.put("vistor_counts", shop.getIntValue("vistor_counts") + u.where("visit", "shop_id", id).size());
		s.put("favourite_counts", shop.getIntValue("favourite_counts") + favouriteCount(u, "1", id));
		int stars = 0, n = 0;
		for (JSONObject c : u.where("comment", "shop_id", id)) {
			stars += c.getIntValue("stars");
			n++;
		}
		if (n > 0)
			s.put("star", String.valueOf(Math.round(stars * 10.0 / n) / 10.0));
		int surplus = 0;
		long t = today();
		for (JSONObject g : u.where("goods", "shop_id", id))
			if ("1".equals(g.getString("goods_class")) && shown(g) && in(g.getString("goods_time_id"), weekday(t) + ""))
				surplus += Math.max(0, remain(u, g, t));
		s.put("surplus", surplus);
		JSONObject fav = null;
		for (JSONObject f : u.where("collection", "obj_id", id))
			if ("1".equals(f.getString("type")) && f.getString("uid").equals(uid))
				fav = f;
		s.put("myfavorite_id", fav == null ? 0 : fav.getIntValue("myfavorite_id"));
		return s;
	}

	/**
	 * A dish or banquet as GoodsVo for a day: the cook's and shop's details, distance, remaining
	 * stock of that day, and goods_price the price of that day (隔日价 after today).
	 */
	static JSONObject goodsVo(Ufood u, JSONObject goods, long daySec, String lat, String lng) {
		JSONObject g = (JSONObject) goods.clone();
		JSONObject shop = u.find("shop", "shop_id", goods.getString("shop_id"));
		if (shop != null) {
			for (String f : new String[] { "uid", "nick_name", "head_picture", "hometown", "real_name", "phone", "shop_name",
					"delivery_range", "province_name", "city_name", "district_name", "lat", "lng" })
				if (shop.containsKey(f))
					g.put(f, shop.get(f));
			if (!g.containsKey("address") || g.getString("address").isEmpty())
				g.put("address", shop.getString("shop_address"));
			g.put("distance", Math.max(0, distance(lat, lng, shop.getString("lat"), shop.getString("lng"))));
		}
		g.put("goods_price", dayPrice(goods, daySec));
		g.put("sold", sold(u, goods));
		g.put("favourite_counts", goods.getIntValue("favourite_counts") + favouriteCount(u, "0", goods.getString("goods_id")));
		if ("2".equals(goods.getString("goods_class"))) {
			g.put("remain_stock", remainSlots(u, goods.getString("goods_id")).size());
			g.put("goods_home_persons", goods.getString("goods_home_persons"));
		} else {
			g.put("remain_stock", remain(u, goods, daySec));
			g.put("order_delivery_time", String.valueOf(daySec));
			g.put("order_week_day", weekName(u, daySec));
		}
		return pics(g);
	}

	/** The non-member price of a dish on a day: goods_tomorrow_price after today (when set). */
	static int dayPrice(JSONObject goods, long daySec) {
		int tomorrow = goods.getIntValue("goods_tomorrow_price");
		if (daySec > today() && tomorrow > 0 && "1".equals(goods.getString("goods_class")))
			return tomorrow;
		return goods.getIntValue("goods_price");
	}

	/** What one portion costs this user on that day. */
	static int unitPrice(JSONObject goods, long daySec, boolean vip) {
		return vip ? goods.getIntValue("goods_member_price") : dayPrice(goods, daySec);
	}

	// ---- map ----

	JSONArray searchMap(Ufood u, Map<String, String> p) {
		String cuisine = p.get("cuisine_id");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : u.table("shop")) {
			if (!open(shop))
				continue;
			int d = distance(p.get("lat"), p.get("lng"), shop.getString("lat"), shop.getString("lng"));
			if (d < 0 || d > MAP_RADIUS || !cooks(u, shop.getString("shop_id"), cuisine))
				continue;
			JSONObject s = shopVo(u, shop, p.get("lat"), p.get("lng"), null);
			JSONObject m = new JSONObject(true);
			for (String f : new String[] { "shop_id", "shop_name", "real_name", "head_picture", "distance",
					"order_success_counts", "vistor_counts" })
				m.put(f, s.get(f));
			m.put("sex", (int) num(shop.getString("sex"), 1));
			m.put("lat", dbl(shop.getString("lat")));
			m.put("lng", dbl(shop.getString("lng")));
			found.add(m);
		}
		sortBy(found, "distance", false);
		return new JSONArray(new ArrayList<Object>(found));
	}

	/** Whether the shop shows a dish or banquet of the cuisine (-1 or empty: any). */
	static boolean cooks(Ufood u, String shopId, String cuisine) {
		if (num(cuisine, -1) < 0)
			return true;
		for (JSONObject g : u.where("goods", "shop_id", shopId))
			if (shown(g) && cuisine.equals(g.getString("goods_cuisine_id")))
				return true;
		return false;
	}

	// ---- filters ----

	JSONArray days(Ufood u, int n) {
		JSONArray a = new JSONArray();
		LocalDate d = LocalDate.now(ZONE);
		for (int i = 0; i < n; i++) {
			long t = start(d.plusDays(i));
			JSONObject o = new JSONObject(true);
			o.put("goods_time_id", t);
			o.put("goods_time_name", dayName(u, t));
			a.add(o);
		}
		return a;
	}

	JSONObject oneCondition(Ufood u) {
		JSONObject o = new JSONObject(true);
		o.put("goods_time", days(u, 2));
		JSONArray cats = new JSONArray();
		for (Object c : u.list("goods_category"))
			cats.add(pics((JSONObject) ((JSONObject) c).clone()));
		o.put("goods_category", cats);
		o.put("sort_codition", u.list("goods_sort"));
		return o;
	}

	JSONObject homeCondition(Ufood u) {
		JSONObject o = new JSONObject(true);
		o.put("goods_time", days(u, 7));
		JSONArray persons = new JSONArray();
		for (Object x : u.list("home_persons")) {
			JSONObject h = (JSONObject) x;
			JSONObject v = new JSONObject(true);
			v.put("goods_home_persons_id", h.get("goods_home_persons_id"));
			v.put("goods_persons", h.get("goods_persons"));
			persons.add(v);
		}
		o.put("goods_category", persons);
		o.put("sort_codition", u.list("goods_sort"));
		return o;
	}

	/** Shop filter: 全部 and the cuisines the shops cook. */
	JSONObject shopCondition(Ufood u) {
		Map<String, JSONObject> cuisines = new LinkedHashMap<String, JSONObject>();
		JSONObject all = new JSONObject(true);
		all.put("cuisine_id", -1);
		all.put("cuisine_name", "全部");
		cuisines.put("-1", all);
		List<JSONObject> goods = new ArrayList<JSONObject>(u.table("goods"));
		sortBy(goods, "goods_cuisine_id", false);
		for (JSONObject g : goods) {
			String id = g.getString("goods_cuisine_id");
			if (shown(g) && num(id, 0) > 0 && !cuisines.containsKey(id)) {
				JSONObject c = new JSONObject(true);
				c.put("cuisine_id", g.getIntValue("goods_cuisine_id"));
				c.put("cuisine_name", g.getString("goods_cuisine_name"));
				cuisines.put(id, c);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("shops_category", new JSONArray(new ArrayList<Object>(cuisines.values())));
		o.put("sort_codition", u.list("shop_sort"));
		return o;
	}

	JSONArray banners(Ufood u, String type) {
		JSONArray a = new JSONArray();
		for (Object x : u.list("banners")) {
			JSONObject b = (JSONObject) x;
			if (b.getString("type").equals(type)) {
				JSONObject v = pics((JSONObject) b.clone());
				v.remove("type");
				a.add(v);
			}
		}
		return a;
	}

	// ---- lists ----

	/** Sorts by a numeric field (ascending, or descending when desc), keeping the order of equals. */
	static void sortBy(List<JSONObject> rows, final String field, final boolean desc) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(a.getDoubleValue(field), b.getDoubleValue(field));
				return desc ? -c : c;
			}
		});
	}

	/** Sort values of the data file's goods_sort / shop_sort: distance, price (what this user pays), sold, favourite, star, order. */
	static void sort(List<JSONObject> rows, String value, boolean vip) {
		if ("price".equals(value))
			sortBy(rows, vip ? "goods_member_price" : "goods_price", false);
		else if ("sold".equals(value))
			sortBy(rows, "sold", true);
		else if ("favourite".equals(value))
			sortBy(rows, "favourite_counts", true);
		else if ("star".equals(value))
			sortBy(rows, "star", true);
		else if ("order".equals(value))
			sortBy(rows, "order_success_counts", true);
		else
			sortBy(rows, "distance", false);
	}

	/** 点餐: the dishes of a day (goods_time_id) in a category, sorted and paged. */
	JSONArray searchDishes(Ufood u, Map<String, String> p) {
		long d = day(p.get("goods_time_id"));
		String cat = p.get("goods_category_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : u.table("goods"))
			if ("1".equals(g.getString("goods_class")) && shown(g) && in(g.getString("goods_time_id"), weekday(d) + "")
					&& (num(cat, -1) < 0 || cat.equals(g.getString("goods_category_id")))
					&& open(u.find("shop", "shop_id", g.getString("shop_id"))))
				rows.add(goodsVo(u, g, d, p.get("lat"), p.get("lng")));
		sort(rows, p.get("sort_value"), "1".equals(p.get("vip")));
		return page(rows, p.get("page"));
	}

	/** 家宴: banquets with a free slot on the day (goods_time_id, -1 any), for the persons asked, sorted and paged. */
	JSONArray searchBanquets(Ufood u, Map<String, String> p) {
		long d = num(p.get("goods_time_id"), -1) < 0 ? -1 : day(p.get("goods_time_id"));
		JSONObject persons = null;
		for (Object x : u.list("home_persons"))
			if (((JSONObject) x).getString("goods_home_persons_id").equals(p.get("goods_home_persons_id")))
				persons = (JSONObject) x;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : u.table("goods")) {
			if (!"2".equals(g.getString("goods_class")) || !shown(g) || !open(u.find("shop", "shop_id", g.getString("shop_id"))))
				continue;
			long n = num(g.getString("goods_home_persons"), 0);
			if (persons != null && (n < persons.getIntValue("min") || n > persons.getIntValue("max")))
				continue;
			if (d >= 0) {
				boolean free = false;
				for (Object s : remainSlots(u, g.getString("goods_id")))
					free |= ((JSONObject) s).getLongValue("timestamp") == d;
				if (!free)
					continue;
			}
			rows.add(goodsVo(u, g, today(), p.get("lat"), p.get("lng")));
		}
		sort(rows, p.get("sort_value"), "1".equals(p.get("vip")));
		return page(rows, p.get("page"));
	}

	/** 找厨: open shops that cook the cuisine (-1 all), sorted and paged. */
	JSONArray searchShops(Ufood u, Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject shop : u.table("shop"))
			if (open(shop) && cooks(u, shop.getString("shop_id"), p.get("cuisine_id")))
				rows.add(shopVo(u, shop, p.get("lat"), p.get("lng"), p.get("uid")));
		sort(rows, p.get("sort_value"), false);
		return page(rows, p.get("page"));
	}

	/** Search by name: type 0 dishes (offered today), else shops (shop or cook name). */
	JSONArray searchByName(Ufood u, Map<String, String> p) {
		String k = p.get("keyword") == null ? "" : p.get("keyword").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if ("0".equals(p.get("type"))) {
			long t = today();
			for (JSONObject g : u.table("goods"))
				if ("1".equals(g.getString("goods_class")) && shown(g) && g.getString("goods_name").contains(k)
						&& in(g.getString("goods_time_id"), weekday(t) + ""))
					rows.add(goodsVo(u, g, t, p.get("lat"), p.get("lng")));
		} else {
			for (JSONObject shop : u.table("shop"))
				if (open(shop) && (shop.getString("shop_name").contains(k) || String.valueOf(shop.getString("nick_name")).contains(k)))
					rows.add(shopVo(u, shop, p.get("lat"), p.get("lng"), null));
		}
		sortBy(rows, "distance", false);
		return page(rows, p.get("page"));
	}

	// ---- a dish, a banquet ----

	static JSONArray rowsOf(Ufood u, String table, String field, String value) {
		JSONArray a = new JSONArray();
		for (JSONObject r : u.where(table, field, value))
			a.add(pics((JSONObject) r.clone()));
		return a;
	}

	/** Comments on a dish, newest first. */
	static List<JSONObject> comments(Ufood u, String goodsId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : u.where("comment", "goods_id", goodsId))
			rows.add(0, pics((JSONObject) c.clone()));
		return rows;
	}

	static JSONObject commentSummary(Ufood u, String goodsId) {
		List<JSONObject> all = comments(u, goodsId);
		JSONObject o = new JSONObject(true);
		if (!all.isEmpty()) {
			o.put("counts", all.size());
			o.put("content", all.get(0));
		}
		return o;
	}

	Object goodsDetail(Ufood u, Map<String, String> p) {
		JSONObject goods = u.find("goods", "goods_id", p.get("goods_id"));
		if (goods == null)
			return Ufood.fail(1, "该商品不存在！");
		JSONObject o = new JSONObject(true);
		o.put("goods_infor", goodsVo(u, goods, day(p.get("order_delivery_time")), null, null));
		JSONArray nutrients = new JSONArray();
		for (Object x : u.list("nutrient_info"))
			if (((JSONObject) x).getString("nutrient_goods_id").equals(goods.getString("nutrient_goods_id")))
				nutrients.add(x);
		o.put("goods_nutrient", nutrients);
		o.put("goods_desc", rowsOf(u, "goods_desc", "goods_id", goods.getString("goods_id")));
		o.put("goods_comments", commentSummary(u, goods.getString("goods_id")));
		return Ufood.ok(o);
	}

	Object homeDetail(Ufood u, String goodsId) {
		JSONObject goods = u.find("goods", "goods_id", goodsId);
		if (goods == null)
			return Ufood.fail(1, "该商品不存在！");
		JSONObject o = new JSONObject(true);
		o.put("goods_infor", goodsVo(u, goods, today(), null, null));
		o.put("goods_desc", rowsOf(u, "goods_desc", "goods_id", goodsId));
		o.put("goods_photos", rowsOf(u, "goods_photo", "goods_id", goodsId));
		o.put("goods_comments", commentSummary(u, goodsId));
		return Ufood.ok(o);
	}

	// ---- banquet slots (the shop area's "goods_home" rows) ----

	/** The day of a slot row: its timestamp, or today plus its day offset. */
	static long slotDay(JSONObject slot) {
		if (slot.containsKey("timestamp"))
			return start(date(slot.getLongValue("timestamp")));
		return start(LocalDate.now(ZONE).plusDays(slot.getIntValue("day")));
	}

	static JSONObject slot(Ufood u, String goodsId, long daySec, String catId) {
		for (JSONObject s : u.where("goods_home", "goods_id", goodsId))
			if (slotDay(s) == daySec && s.getString("goods_category_id").equals(catId))
				return s;
		return null;
	}

	/** Whether a live order books the banquet on that day and meal. */
	static boolean slotBooked(Ufood u, String goodsId, long daySec, String catId) {
		for (JSONObject o : u.table("order"))
			if (live(o))
				for (Object x : o.getJSONArray("goods")) {
					JSONObject g = (JSONObject) x;
					if ("2".equals(g.getString("goods_class")) && g.getString("goods_id").equals(goodsId)
							&& g.getLongValue("order_delivery_time") == daySec && g.getString("goods_category_id").equals(catId))
						return true;
				}
		return false;
	}

	/** Free slots of a banquet from today on, by day and meal. */
	static JSONArray remainSlots(Ufood u, String goodsId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		long t = today();
		for (JSONObject s : u.where("goods_home", "goods_id", goodsId)) {
			long d = slotDay(s);
			if (d < t || slotBooked(u, goodsId, d, s.getString("goods_category_id")))
				continue;
			JSONObject v = new JSONObject(true);
			v.put("week", weekName(u, d));
			v.put("date", date(d).toString());
			v.put("goods_category_id", s.getIntValue("goods_category_id"));
			v.put("goods_category_name", s.getString("goods_category_name"));
			v.put("timestamp", d);
			v.put("check", 1);
			rows.add(v);
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(a.getLongValue("timestamp"), b.getLongValue("timestamp"));
				return c != 0 ? c : Integer.compare(a.getIntValue("goods_category_id"), b.getIntValue("goods_category_id"));
			}
		});
		return new JSONArray(new ArrayList<Object>(rows));
	}

	// ---- a shop's page and weekly menu ----

	Object shopPage(Ufood u, Map<String, String> p) {
		JSONObject shop = u.find("shop", "shop_id", p.get("shop_id"));
		if (shop == null)
			return Ufood.fail(1, "该店铺不存在！");
		JSONObject visit = new JSONObject(true);
		visit.put("shop_id", shop.getString("shop_id"));
		visit.put("create_time", System.currentTimeMillis() / 1000);
		u.insert("visit", visit);
		JSONObject o = new JSONObject(true);
		o.put("shop_infor", shopVo(u, shop, p.get("lat"), p.get("lng"), null));
		o.put("shop_photos", rowsOf(u, "shop_photo", "shop_id", shop.getString("shop_id")));
		JSONArray week = new JSONArray();
		LocalDate d = LocalDate.now(ZONE);
		String openDays = shop.getString("open_time");
		for (int i = 0; i < 7; i++) {
			long t = start(d.plusDays(i));
			if (openDays != null && !openDays.isEmpty() && !in(openDays, weekday(t) + ""))
				continue;
			JSONObject w = new JSONObject(true);
			w.put("day", weekday(t));
			w.put("week", i == 0 ? "今天" : i == 1 ? "明天" : weekName(u, t));
			w.put("delivery_time", String.valueOf(t));
			week.add(w);
		}
		o.put("shop_weekday", week);
		return Ufood.ok(o);
	}

	Object shopInfo(Ufood u, String shopId) {
		JSONObject shop = u.find("shop", "shop_id", shopId);
		return shop == null ? Ufood.fail(1, "该店铺不存在！") : Ufood.ok(shopVo(u, shop, null, null, null));
	}

	/** The categories of a shop's dishes on a week day, then 家宴 when it has banquets. */
	JSONArray weekdayCategories(Ufood u, String shopId, String weekday) {
		Map<String, JSONObject> cats = new LinkedHashMap<String, JSONObject>();
		JSONObject banquet = null;
		List<JSONObject> goods = u.where("goods", "shop_id", shopId);
		sortBy(goods, "goods_category_id", false);
		for (JSONObject g : goods) {
			if (!shown(g))
				continue;
			if ("2".equals(g.getString("goods_class"))) {
				if (banquet == null) {
					banquet = new JSONObject(true);
					banquet.put("goods_category_id", g.getIntValue("goods_big_category_id"));
					banquet.put("goods_category_name", "家宴");
					banquet.put("icon", "");
				}
			} else if (in(g.getString("goods_time_id"), weekday) && !cats.containsKey(g.getString("goods_category_id"))) {
				JSONObject c = new JSONObject(true);
				c.put("goods_category_id", g.getIntValue("goods_category_id"));
				c.put("goods_category_name", g.getString("goods_category_name"));
				c.put("icon", "");
				for (Object x : u.list("goods_category"))
					if (((JSONObject) x).getString("goods_category_id").equals(g.getString("goods_category_id")))
						c.put("icon", ((JSONObject) x).getString("icon"));
				cats.put(g.getString("goods_category_id"), pics(c));
			}
		}
		JSONArray a = new JSONArray(new ArrayList<Object>(cats.values()));
		if (banquet != null)
			a.add(banquet);
		return a;
	}

	JSONArray weekdayGoods(Ufood u, Map<String, String> p) {
		String shopId = p.get("shop_id");
		long d = day(p.get("weekday"));
		JSONArray a = new JSONArray();
		for (JSONObject g : u.where("goods", "shop_id", shopId)) {
			if (!shown(g))
				continue;
			if ("2".equals(p.get("goods_class"))) {
				if ("2".equals(g.getString("goods_class")))
					a.add(goodsVo(u, g, today(), null, null));
			} else if ("1".equals(g.getString("goods_class")) && in(g.getString("goods_time_id"), weekday(d) + "")
					&& g.getString("goods_category_id").equals(p.get("goods_category_id")))
				a.add(goodsVo(u, g, d, null, null));
		}
		return a;
	}

	// ---- cart ----

	Object addToCart(Ufood u, Map<String, String> p) {
		String uid = p.get("uid");
		JSONObject goods = u.find("goods", "goods_id", p.get("goods_id"));
		if (u.find("user", "uid", uid) == null)
			return Ufood.fail(1, "请先登录！");
		if (goods == null || !shown(goods) || goods.getIntValue("status") != 0)
			return Ufood.fail(2, "抱歉，该商品已下架！");
		long d = day(p.get("delivery_time"));
		if (d < today() || !in(goods.getString("goods_time_id"), weekday(d) + ""))
			return Ufood.fail(3, "抱歉，该商品当天不供应！");
		int n = (int) num(p.get("order_number"), 1);
		JSONObject row = null;
		for (JSONObject c : u.where("cart", "uid", uid))
			if (c.getString("goods_id").equals(goods.getString("goods_id")) && c.getLongValue("order_delivery_time") == d)
				row = c;
		int had = row == null ? 0 : row.getIntValue("order_number");
		if (n < 1 || had + n > remain(u, goods, d))
			return Ufood.fail(4, "抱歉，该商品已经销售完了！");
		if (row == null) {
			row = new JSONObject(true);
			row.put("uid", uid);
			row.put("goods_id", goods.getString("goods_id"));
			row.put("shop_id", goods.getString("shop_id"));
			row.put("order_delivery_time", d);
			row.put("goods_category_id", goods.getIntValue("goods_category_id"));
			row.put("goods_category_name", goods.getString("goods_category_name"));
			u.insert("cart", row);
			row.put("goods_buycart_id", row.getString("id"));
		}
		row.put("order_number", had + n);
		return Ufood.ok(row.getString("goods_buycart_id"));
	}

	static int cartNumber(Ufood u, String uid) {
		int n = 0;
		for (JSONObject c : u.where("cart", "uid", uid))
			n += c.getIntValue("order_number");
		return n;
	}

	Object deleteCart(Ufood u, Map<String, String> p) {
		int n = 0;
		for (String id : String.valueOf(p.get("goods_buycart_ids")).split(",")) {
			JSONObject c = u.find("cart", "goods_buycart_id", id.trim());
			if (c != null && c.getString("uid").equals(p.get("uid"))) {
				u.table("cart").remove(c);
				n++;
			}
		}
		return n == 0 ? Ufood.fail(1, "购物车中没有这些商品！") : Ufood.ok(n);
	}

	// ---- orders ----

	static JSONObject cookInfo(Ufood u, String shopId) {
		JSONObject shop = u.find("shop", "shop_id", shopId);
		JSONObject i = new JSONObject(true);
		i.put("shop_id", shopId);
		if (shop != null) {
			i.put("shop_name", shop.getString("shop_name"));
			i.put("shop_uid", (int) num(shop.getString("uid"), 0));
			i.put("shop_phone", shop.getString("phone"));
			i.put("nick_name", shop.getString("nick_name"));
			i.put("head_picture", StubServer.url(shop.getString("head_picture")));
		}
		return i;
	}

	static final String[] INFO_FIELDS = { "goods_order_id", "status", "code_id", "shop_id", "shop_name", "shop_uid",
			"shop_phone", "nick_name", "head_picture", "uid", "user_name", "phone", "user_address", "order_amount",
			"create_time" };

	static JSONObject orderVo(JSONObject order) {
		JSONObject info = new JSONObject(true);
		for (String f : INFO_FIELDS)
			info.put(f, order.get(f));
		JSONObject vo = new JSONObject(true);
		vo.put("order_infor", info.toJSONString());
		vo.put("order_detail", order.getJSONArray("goods").toJSONString());
		return vo;
	}

	static boolean statusIn(JSONObject order, String statuses) {
		return in(statuses, order.getString("status"));
	}

	/** The customer's tabs: "0" the cart by shop, else orders whose status is in the list, newest first. */
	JSONArray myOrders(Ufood u, String uid, String status) {
		JSONArray a = new JSONArray();
		if ("0".equals(status)) {
			Map<String, JSONArray> byShop = new LinkedHashMap<String, JSONArray>();
			boolean vip = vip(u, uid);
			for (JSONObject c : u.where("cart", "uid", uid)) {
				JSONObject goods = u.find("goods", "goods_id", c.getString("goods_id"));
				if (goods == null)
					continue;
				long d = c.getLongValue("order_delivery_time");
				JSONObject g = goodsVo(u, goods, d, null, null);
				for (String f : new String[] { "goods_buycart_id", "order_number", "goods_category_id", "goods_category_name" })
					g.put(f, c.get(f));
				g.put("order_price_type", vip ? 1 : 0);
				JSONArray list = byShop.get(c.getString("shop_id"));
				if (list == null)
					byShop.put(c.getString("shop_id"), list = new JSONArray());
				list.add(g);
			}
			for (Map.Entry<String, JSONArray> e : byShop.entrySet()) {
				JSONObject info = cookInfo(u, e.getKey());
				info.put("uid", (int) num(uid, 0));
				info.put("status", 0);
				JSONObject vo = new JSONObject(true);
				vo.put("order_infor", info.toJSONString());
				vo.put("order_detail", e.getValue().toJSONString());
				a.add(vo);
			}
			return a;
		}
		List<JSONObject> orders = u.where("order", "uid", uid);
		for (int i = orders.size() - 1; i >= 0; i--)
			if (statusIn(orders.get(i), status) && orders.get(i).getIntValue("user_del") == 0)
				a.add(orderVo(orders.get(i)));
		return a;
	}

	/** A shop's tab (get_myshop_order_info): its orders with that status, newest first. */
	static JSONArray shopOrders(Ufood u, String shopId, String status) {
		JSONArray a = new JSONArray();
		List<JSONObject> orders = u.where("order", "shop_id", shopId);
		for (int i = orders.size() - 1; i >= 0; i--)
			if (statusIn(orders.get(i), status) && orders.get(i).getIntValue("shop_del") == 0)
				a.add(orderVo(orders.get(i)));
		return a;
	}

	/** One item of goods_infor: class, goods_id, category id, category name, day, number[, delivery time]. */
	static final class Item {
		JSONObject goods;
		String catId, catName, seg;
		long day;
		int number;
	}

	/** The items of the map the app pays with, or the answer telling why they can't be ordered. */
	static Object items(Ufood u, Map<String, String> p) {
		List<Item> items = new ArrayList<Item>();
		String shopId = p.get("shop_id");
		JSONObject shop = u.find("shop", "shop_id", shopId);
		if (shop == null || p.get("goods_infor") == null)
			return Ufood.fail(11, "订单信息有误！");
		if (!open(shop))
			return Ufood.fail(12, "抱歉，店铺已打烊！");
		long t = today();
		for (String part : p.get("goods_infor").split("\\|")) {
			if (part.trim().isEmpty())
				continue;
			String[] f = part.split(",", -1);
			if (f.length < 6)
				return Ufood.fail(11, "订单信息有误！");
			Item it = new Item();
			it.goods = u.find("goods", "goods_id", f[1]);
			it.catId = f[2];
			it.catName = f[3];
			it.day = day(f[4]);
			it.number = (int) num(f[5], 0);
			it.seg = f.length > 6 && !"null".equals(f[6]) ? f[6] : "";
			if (it.goods == null || !shopId.equals(it.goods.getString("shop_id")) || it.number < 1)
				return Ufood.fail(11, "订单信息有误！");
			if (!shown(it.goods) || it.goods.getIntValue("status") != 0)
				return Ufood.fail(13, "抱歉，" + it.goods.getString("goods_name") + "已下架！");
			if ("2".equals(it.goods.getString("goods_class"))) {
				if (slot(u, f[1], it.day, it.catId) == null || it.day < t || slotBooked(u, f[1], it.day, it.catId))
					return Ufood.fail(14, "抱歉，该商品已被预约完了！");
			} else {
				if (it.day < t || !in(it.goods.getString("goods_time_id"), weekday(it.day) + ""))
					return Ufood.fail(15, "抱歉，" + it.goods.getString("goods_name") + "当天不供应！");
				int want = 0;
				for (Item o : items)
					if (o.goods == it.goods && o.day == it.day)
						want += o.number;
				if (want + it.number > remain(u, it.goods, it.day))
					return Ufood.fail(16, "抱歉，" + it.goods.getString("goods_name") + "剩余份数不足！");
			}
			items.add(it);
		}
		if (items.isEmpty())
			return Ufood.fail(11, "订单信息有误！");
		return items;
	}

	/** The user's coupon code_id when it can be used at this shop now: null when none is chosen, else the row, or a fail answer. */
	static Object coupon(Ufood u, Map<String, String> p) {
		String code = p.get("code_id");
		if (num(code, 0) <= 0)
			return null;
		JSONObject c = u.find("coupon", "code_id", code);
		String shop = c == null ? null : c.getString("shop_id");
		long end = c == null ? 0 : c.getLongValue("end_time");
		if (c == null || !p.get("uid").equals(c.getString("uid")) || c.getIntValue("status") != 0
				|| end > 0 && end < System.currentTimeMillis() / 1000
				|| shop != null && !shop.isEmpty() && !"0".equals(shop) && !shop.equals(p.get("shop_id")))
			return Ufood.fail(17, "抱歉，该优惠劵不能使用！");
		return c;
	}

	/**
	 * What paying for this order costs (cents), computed as the app shows it: the day's price of
	 * each portion (member price for a VIP), totalled in whole yuan less the coupon's whole yuan,
	 * not below 0. Or the Ufood.fail answer telling why it can't be ordered.
	 */
	static Object orderAmount(Ufood u, Map<String, String> p) {
		if (u.find("user", "uid", p.get("uid")) == null)
			return Ufood.fail(10, "请先登录！");
		Object items = items(u, p);
		if (!(items instanceof List))
			return items;
		Object c = coupon(u, p);
		if (c instanceof JSONObject && ((JSONObject) c).containsKey("error"))
			return c;
		boolean vip = vip(u, p.get("uid"));
		int cents = 0;
		for (Object o : (List<?>) items) {
			Item it = (Item) o;
			cents += unitPrice(it.goods, it.day, vip) * it.number;
		}
		int yuan = cents / 100 - (c == null ? 0 : ((JSONObject) c).getIntValue("price") / 100);
		return Math.max(0, yuan) * 100;
	}

	/**
	 * credit_value's order, paid from the balance: refused when it can't be made (stock, day,
	 * slot, coupon) or when order_amount is not what it costs (orderAmount), else stored.
	 */
	@Override
	public Object paidOrder(Ufood u, Map<String, String> p) {
		Object amount = orderAmount(u, p);
		if (!(amount instanceof Integer))
			return amount;
		if ((Integer) amount != num(p.get("order_amount"), -1))
			return Ufood.fail(18, "订单金额有误，请重新下单！");
		JSONObject order = placeOrder(u, p, "balance");
		UfoodPush.send(order.getString("shop_uid"), 1001, "您有新的订单（" + order.getString("goods_order_id") + "），请及时接单");
		return orderVo(order);
	}

	/** Stores the paid order (status 1) from the map, after orderAmount said it can be made: empties those cart rows, books a banquet slot. */
	static JSONObject placeOrder(Ufood u, Map<String, String> p, String payType) {
		Object amount = orderAmount(u, p);
		if (!(amount instanceof Integer))
			throw new IllegalStateException("placeOrder without a valid order: " + amount);
		@SuppressWarnings("unchecked")
		List<Item> items = (List<Item>) items(u, p);
		Object c = coupon(u, p);
		String uid = p.get("uid");
		boolean vip = vip(u, uid);
		JSONObject order = new JSONObject(true);
		order.putAll(cookInfo(u, p.get("shop_id")));
		order.put("uid", (int) num(uid, 0));
		order.put("user_name", p.get("user_name"));
		order.put("phone", p.get("phone"));
		order.put("user_address", p.get("user_address"));
		order.put("code_id", c == null ? 0 : ((JSONObject) c).getIntValue("code_id"));
		order.put("status", 1);
		order.put("user_del", 0);
		order.put("shop_del", 0);
		order.put("pay_type", payType);
		order.put("order_amount", amount);
		order.put("create_time", System.currentTimeMillis() / 1000);
		order.put("goods", new JSONArray());
		u.insert("order", order);
		order.put("goods_order_id", order.getIntValue("id"));
		JSONArray goods = new JSONArray();
		for (Item it : items) {
			JSONObject g = goodsVo(u, it.goods, it.day, null, null);
			g.remove("remain_stock");
			g.put("goods_category_id", (int) num(it.catId, 0));
			g.put("goods_category_name", it.catName);
			g.put("order_number", it.number);
			g.put("order_price_type", vip ? 1 : 0);
			g.put("order_delivery_time", String.valueOf(it.day));
			g.put("order_delivery_type", it.goods.getIntValue("delivery_type"));
			g.put("order_week_day", weekName(u, it.day));
			g.put("delivery_seg", it.seg);
			g.put("goods_order_id", order.getString("goods_order_id"));
			g.put("goods_order_detail_id", order.getString("goods_order_id") + "-" + goods.size());
			goods.add(g);
			if ("2".equals(it.goods.getString("goods_class")))
				slot(u, it.goods.getString("goods_id"), it.day, it.catId).put("is_order", 1);
		}
		order.put("goods", goods);
		if (p.get("goods_buycart_ids") != null)
			for (String id : p.get("goods_buycart_ids").split(",")) {
				JSONObject cart = u.find("cart", "goods_buycart_id", id.trim());
				if (cart != null && cart.getString("uid").equals(uid))
					u.table("cart").remove(cart);
			}
		return order;
	}

	Object modifyStatus(Ufood u, String orderId, String status) {
		JSONObject o = u.find("order", "goods_order_id", orderId);
		if (o == null)
			return Ufood.fail(1, "该订单不存在！");
		int now = o.getIntValue("status");
		switch ((int) num(status, -1)) {
		case 2:
			if (now != 1)
				return Ufood.fail(2, "订单状态已改变，请刷新！");
			o.put("status", 2);
			UfoodPush.send(o.getString("uid"), 1002, "您的订单（" + orderId + "）已被接单");
			break;
		case 9:
			if (now != 1)
				return Ufood.fail(2, "订单状态已改变，请刷新！");
			o.put("status", 9);
			refund(u, o);
			UfoodPush.send(o.getString("uid"), 1009, "您的订单（" + orderId + "）已被退单");
			break;
		case 10:
		case 11:
			if (now != 9)
				return Ufood.fail(3, "只能删除已退单的订单！");
			o.put("10".equals(status) ? "shop_del" : "user_del", 1);
			break;
		default:
			return Ufood.fail(4, "不支持的订单状态！");
		}
		return Ufood.ok(o.getIntValue("status"));
	}

	/** A refused order: balance money back, coupon usable again, banquet slots free. */
	static void refund(Ufood u, JSONObject o) {
		if ("balance".equals(o.getString("pay_type"))) {
			JSONObject user = u.find("user", "uid", o.getString("uid"));
			if (user != null)
				user.put("amount", user.getIntValue("amount") + o.getIntValue("order_amount"));
		}
		JSONObject c = u.find("coupon", "code_id", o.getString("code_id"));
		if (c != null)
			c.put("status", 0);
		for (Object x : o.getJSONArray("goods")) {
			JSONObject g = (JSONObject) x;
			if ("2".equals(g.getString("goods_class"))) {
				JSONObject s = slot(u, g.getString("goods_id"), g.getLongValue("order_delivery_time"), g.getString("goods_category_id"));
				if (s != null)
					s.put("is_order", 0);
			}
		}
	}

	/** 确认完成 and rate: the customer's own paid order becomes done; each of its dishes gets the comment. */
	Object rewardComments(Ufood u, Map<String, String> p) {
		JSONObject o = u.find("order", "goods_order_id", p.get("goods_order_id"));
		if (o == null || !o.getString("uid").equals(p.get("uid")))
			return Ufood.fail(1, "该订单不存在！");
		int now = o.getIntValue("status");
		if (now != 1 && now != 2)
			return Ufood.fail(2, now == 3 ? "该订单已经评价过了！" : "该订单不能评价！");
		int stars = (int) num(p.get("stars"), 0);
		if (stars < 1 || stars > 5)
			return Ufood.fail(3, "请给主人评分！");
		o.put("status", 3);
		for (Object x : o.getJSONArray("goods")) {
			JSONObject c = new JSONObject(true);
			c.put("uid", p.get("uid"));
			c.put("goods_order_id", o.getString("goods_order_id"));
			c.put("shop_id", o.getString("shop_id"));
			c.put("goods_id", ((JSONObject) x).getString("goods_id"));
			c.put("stars", stars);
			c.put("content", p.get("comments"));
			c.put("nick_name", p.get("nick_name"));
			c.put("head_picture", p.get("head_picture"));
			c.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			u.insert("comment", c);
		}
		UfoodPush.send(o.getString("shop_uid"), 1003, "订单（" + o.getString("goods_order_id") + "）已完成");
		return Ufood.ok(3);
	}

	// ---- favourites ----

	Object saveFavourite(Ufood u, Map<String, String> p) {
		String type = p.get("type"), obj = p.get("obj_id"), uid = p.get("uid");
		if (u.find("user", "uid", uid) == null)
			return Ufood.fail(3, "请先登录！");
		if ("1".equals(type) ? u.find("shop", "shop_id", obj) == null : u.find("goods", "goods_id", obj) == null)
			return Ufood.fail(2, "收藏的对象不存在！");
		for (JSONObject f : u.where("collection", "uid", uid))
			if (f.getString("obj_id").equals(obj) && f.getString("type").equals(type))
				return Ufood.fail(1, "已经收藏！");
		JSONObject f = new JSONObject(true);
		f.put("uid", uid);
		f.put("obj_id", obj);
		f.put("type", type);
		f.put("create_time", System.currentTimeMillis() / 1000);
		u.insert("collection", f);
		f.put("myfavorite_id", f.getIntValue("id"));
		return Ufood.ok(f.getIntValue("myfavorite_id"));
	}

	/** The user's favourite dishes/banquets (type 0) or shops (1), newest first, paged. */
	JSONArray favourites(Ufood u, Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> mine = u.where("collection", "uid", p.get("uid"));
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject f = mine.get(i);
			if (!f.getString("type").equals(p.get("type")))
				continue;
			JSONObject v;
			if ("1".equals(f.getString("type"))) {
				JSONObject shop = u.find("shop", "shop_id", f.getString("obj_id"));
				if (shop == null)
					continue;
				v = shopVo(u, shop, null, null, p.get("uid"));
			} else {
				JSONObject goods = u.find("goods", "goods_id", f.getString("obj_id"));
				if (goods == null)
					continue;
				v = goodsVo(u, goods, today(), null, null);
			}
			v.put("myfavorite_id", f.getIntValue("myfavorite_id"));
			rows.add(v);
		}
		return page(rows, p.get("page"));
	}

	Object deleteFavourite(Ufood u, String id) {
		JSONObject f = u.find("collection", "myfavorite_id", id);
		if (f == null)
			return Ufood.fail(1, "该收藏不存在！");
		u.table("collection").remove(f);
		return Ufood.ok(id);
	}
}
