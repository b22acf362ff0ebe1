/* Stand-in for the ufood program's server: the shop actions (the cook's shop, dishes and banquets, dinner parties and their applicants, the shop's order tabs). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables kept here (rows use the app's Vo field names, so other areas read them as they are):
 *   "shop" (ShopInfoVo; shop_id, owner uid), "shop_photo" (ShopPhotoVo),
 *   "goods" (GoodsVo: dishes, goods_class "1", and banquets 家宴, goods_class "2"; prices in cents;
 *   goods_time_id = week days "1".."7" a dish is supplied on; a banquet's stock is the persons it
 *   serves, kept in goods_home_persons; the shop's name, place, lat/lng,
 *   cook's nick_name/head_picture copied in and kept in step),
 *   "goods_home" (a banquet's supply dates: goods_id, timestamp (s, local midnight), week, date,
 *   goods_category_id/name (午餐/晚餐); booked by the order area's orders),
 *   "goods_photo" (GoodsPhotoVo + goods_id), "goods_desc" (intro sections: goods_desc_id, goods_id,
 *   config_id, config_name, sort_order, content, picture_url),
 *   "dinner" (dinner parties 饭局, GoodsVo rows, goods_class "1", no big category),
 *   "dinner_apply" (applicants: goods_order_id, goods_id, uid, userName, phone, head_picture,
 *   pay_type, status 0 applied / 1 accepted).
 * Goods and dinner parties share one goods_id range (get_Goods_id). Counts: goods_counts = dishes
 * and banquets, other_goods_counts (饭局) = banquets and dinner parties.
 * Read-only lists (data/ufood-shop.json): goods_big_category, goods_small_category,
 * goods_category, goods_time, nutrient_goods, nutrient_info, goods_config, banquet_meal; the
 * delivery times are the account data's "delivery_times". Coupons given (give_Coupon) and uploads are
 * answered by the account area.
 */
class UfoodShop implements Ufood.Area {

	static final String[] IMAGE_FIELDS = { "head_picture", "shop_default_pic", "goods_default_pic", "photo_url", "picture_url", "icon" };
	static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	static final int PAGE_SIZE = 10;
	/** Days ahead (today included) a banquet's supply dates can be set for. */
	static final int BANQUET_DAYS = 7;

	private int lastGoodsId;

	@Override
	public void seeded(Ufood u) {
		for (String t : new String[] { "shop", "shop_photo", "goods", "goods_photo", "goods_desc", "dinner", "dinner_apply" })
			for (JSONObject row : u.table(t))
				urls(row);
		for (JSONObject row : u.table("goods_home"))
			if (row.containsKey("day"))
				dated(row, dayStart(row.getIntValue("day"))).remove("day");
		for (JSONObject shop : u.table("shop"))
			syncGoods(u, shop);
		lastGoodsId = 0;
		for (String t : new String[] { "goods", "dinner" })
			for (JSONObject row : u.table(t))
				lastGoodsId = Math.max(lastGoodsId, row.getIntValue("goods_id"));
	}

	public Object handle(Ufood u, String action, Map<String, String> p, Req r) throws Exception {
		switch (action) {
		// ---- the cook's shop ----
		case "regist_Shop_info":
			return registShop(u, p);
		case "get_Shop_info": {
			JSONObject shop = u.find("shop", "uid", v(p, "uid"));
			if (shop == null)
				return Ufood.fail(1, "你还没有店铺！");
			JSONObject out = new JSONObject(true);
			out.put("shop_infor", shopInfo(u, shop));
			out.put("shop_photos", u.where("shop_photo", "shop_id", shop.getString("shop_id")));
			return Ufood.ok(out);
		}
		case "edit_shop_infor": {
			JSONObject shop = shop(u, p);
			if (shop == null)
				return Ufood.fail(1, "店铺不存在！");
			if (p.containsKey("shop_name") && v(p, "shop_name") == null)
				return Ufood.fail(1, "请输入店铺名称！");
			copy(p, shop, "shop_name", "province_name", "city_name", "district_name", "shop_address", "announcement", "open_time",
					"open_time_desc", "open_range", "open_range_desc");
			syncGoods(u, shop);
			JSONObject out = new JSONObject(true);
			out.put("fill_percent", fillPercent(u, shop));
			return Ufood.ok(out);
		}
		case "is_close": {
			JSONObject shop = shop(u, p);
			if (shop == null)
				return Ufood.fail(1, "店铺不存在！");
			shop.put("is_close", "1".equals(v(p, "is_close")) ? 1 : 0);
			return Ufood.ok("");
		}
		case "insert_shop_photo": {
			JSONObject shop = shop(u, p);
			if (shop == null)
				return Ufood.fail(1, "店铺不存在！");
			if (v(p, "photo_url") == null)
				return Ufood.fail(1, "请选择图片！");
			if (u.where("shop_photo", "shop_id", shop.getString("shop_id")).size() >= 8)
				return Ufood.fail(1, "店铺照片最多8张！");
			JSONObject row = new JSONObject(true);
			u.insert("shop_photo", row);
			row.put("shop_photo_id", row.getString("id"));
			row.put("shop_id", shop.getString("shop_id"));
			row.put("photo_url", v(p, "photo_url"));
			if (isEmpty(shop.getString("shop_default_pic")))
				shop.put("shop_default_pic", row.getString("photo_url"));
			return Ufood.ok(row);
		}
		case "delete_shop_photo": {
			JSONObject row = u.find("shop_photo", "shop_photo_id", v(p, "shop_photo_id"));
			if (row == null)
				return Ufood.fail(1, "图片不存在！");
			u.table("shop_photo").remove(row);
			JSONObject shop = u.find("shop", "shop_id", row.getString("shop_id"));
			if (shop != null && row.getString("photo_url").equals(shop.getString("shop_default_pic"))) {
				List<JSONObject> left = u.where("shop_photo", "shop_id", shop.getString("shop_id"));
				shop.put("shop_default_pic", left.isEmpty() ? "" : left.get(0).getString("photo_url"));
			}
			return Ufood.ok("");
		}
		case "set_shop_bankaccount": {
			JSONObject shop = shop(u, p);
			if (shop == null)
				return Ufood.fail(1, "店铺不存在！");
			copy(p, shop, "bank_user_name", "bank_account_number", "bank_name");
			return Ufood.ok("");
		}
		case "save_ShopDelivery": {
			JSONObject shop = shop(u, p);
			if (shop == null)
				return Ufood.fail(1, "店铺不存在！");
			for (String k : new String[] { "delivery_type", "delivery_range", "delivery_min_price" })
				if (v(p, k) != null)
					shop.put(k, Integer.parseInt(v(p, k)));
			copy(p, shop, "delivery_time", "delivery_address");
			syncGoods(u, shop);
			return Ufood.ok("");
		}
		case "get_goods_time":
			return Ufood.ok(u.list("goods_time"));
		case "get_goods_category":
			return Ufood.ok(urls(u.list("goods_category")));
		case "get_goods_delivery_time":
			return Ufood.ok(u.list("delivery_times"));
		case "get_myshop_order_info":
			return Ufood.ok(UfoodOrder.shopOrders(u, v(p, "shop_id"), v(p, "status")));

		// ---- dishes and banquets ----
		case "get_goods_big_category":
			return Ufood.ok(urls(u.list("goods_big_category")));
		case "get_goods_small_category": {
			JSONArray out = new JSONArray();
			for (Object o : u.list("goods_small_category"))
				if (String.valueOf(((JSONObject) o).get("goods_big_category_id")).equals(v(p, "goods_category_id")))
					out.add(o);
			return Ufood.ok(urls(out));
		}
		case "get_nutrient_goods":
			return Ufood.ok(u.list("nutrient_goods"));
		case "get_config": {
			JSONArray out = new JSONArray();
			for (Object o : u.list("goods_config"))
				if (String.valueOf(((JSONObject) o).get("type")).equals(v(p, "config_id")))
					out.add(o);
			return Ufood.ok(out);
		}
		case "get_Goods_id": {
			JSONObject out = new JSONObject(true);
			out.put("goods_id", ++lastGoodsId);
			return Ufood.ok(out);
		}
		case "save_goods_info":
			return saveGoods(u, p);
		case "get_myGoods_info": {
			Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();
			List<JSONObject> mine = u.where("goods", "shop_id", v(p, "shop_id"));
			Collections.sort(mine, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = Integer.compare(a.getIntValue("goods_big_category_id"), b.getIntValue("goods_big_category_id"));
					return c != 0 ? c : Integer.compare(a.getIntValue("goods_id"), b.getIntValue("goods_id"));
				}
			});
			for (JSONObject g : mine) {
				JSONObject group = groups.get(g.getIntValue("goods_big_category_id"));
				if (group == null) {
					group = new JSONObject(true);
					JSONObject info = new JSONObject(true);
					info.put("goods_big_category_id", g.getIntValue("goods_big_category_id"));
					info.put("goods_big_category_name", g.getString("goods_big_category_name"));
					group.put("goods_infor", info);
					group.put("goods_detail", new JSONArray());
					groups.put(g.getIntValue("goods_big_category_id"), group);
				}
				group.getJSONArray("goods_detail").add(g);
			}
			return Ufood.ok(new ArrayList<JSONObject>(groups.values()));
		}
		case "delete_goods": {
			JSONObject g = u.find("goods", "goods_id", v(p, "goods_id"));
			String table = "goods";
			if (g == null) {
				g = u.find("dinner", "goods_id", v(p, "goods_id"));
				table = "dinner";
			}
			if (g == null)
				return Ufood.fail(1, "商品不存在！");
			u.table(table).remove(g);
			String id = g.getString("goods_id");
			for (String t : new String[] { "goods_photo", "goods_desc", "goods_home", "dinner_apply" })
				u.table(t).removeAll(u.where(t, "goods_id", id));
			return Ufood.ok("");
		}
		case "get_GoodsPhoto":
			return Ufood.ok(u.where("goods_photo", "goods_id", v(p, "goods_id")));
		case "insert_goods_photo": {
			String gid = v(p, "goods_id");
			if (gid == null || Integer.parseInt(gid) <= 0)
				return Ufood.fail(1, "商品不存在！");
			if (v(p, "photo_url") == null)
				return Ufood.fail(1, "请选择图片！");
			if (u.where("goods_photo", "goods_id", gid).size() >= 3)
				return Ufood.fail(1, "图片最多3张！");
			JSONObject row = new JSONObject(true);
			u.insert("goods_photo", row);
			row.put("goods_photo_id", row.getString("id"));
			row.put("goods_id", gid);
			row.put("photo_url", v(p, "photo_url"));
			return Ufood.ok(row);
		}
		case "delete_goods_photo": {
			JSONObject row = u.find("goods_photo", "goods_photo_id", v(p, "goods_photo_id"));
			if (row == null)
				return Ufood.fail(1, "图片不存在！");
			u.table("goods_photo").remove(row);
			return Ufood.ok("");
		}
		case "get_goods_desc": {
			JSONObject row = desc(u, v(p, "goods_id"), v(p, "config_id"));
			return Ufood.ok(row == null ? "" : row);
		}
		case "save_goods_desc": {
			String gid = v(p, "goods_id");
			if (gid == null || Integer.parseInt(gid) <= 0)
				return Ufood.fail(1, "商品不存在！");
			if (v(p, "content") == null)
				return Ufood.fail(1, "请输入详细介绍！");
			JSONObject row = v(p, "goods_desc_id") != null ? u.find("goods_desc", "goods_desc_id", v(p, "goods_desc_id")) : null;
			if (row == null)
				row = desc(u, gid, v(p, "config_id"));
			if (row == null) {
				row = new JSONObject(true);
				u.insert("goods_desc", row);
				row.put("goods_desc_id", row.getIntValue("id"));
				row.put("goods_id", gid);
				row.put("picture_url", "");
			}
			for (String k : new String[] { "config_id", "sort_order" })
				if (v(p, k) != null)
					row.put(k, Integer.parseInt(v(p, k)));
			copy(p, row, "config_name", "content", "picture_url");
			return Ufood.ok(row);
		}
		case "get_dinner_time":
			return Ufood.ok(banquetDays(u, v(p, "goods_id")));
		case "is_set_goods_time": {
			int n = 0;
			for (JSONObject h : u.where("goods_home", "goods_id", v(p, "goods_id")))
				if (h.getLongValue("timestamp") >= dayStart(0))
					n++;
			return Ufood.ok(n);
		}
		case "goods_home_isorder": {
			if (UfoodOrder.slotBooked(u, v(p, "goods_id"), Long.parseLong(v(p, "timestamp")), v(p, "goods_category_id")))
				return Ufood.fail(-1, "该时间已经有人预定了！");
			return Ufood.ok("");
		}
		case "save_goods_home_category":
			return saveBanquetDays(u, p);

		// ---- dinner parties ----
		case "get_goods_infor":
			return dinners(u, p);
		case "get_goods_other_detail": {
			JSONObject d = u.find("dinner", "goods_id", v(p, "goods_id"));
			if (d == null)
				return Ufood.fail(1, "饭局不存在！");
			JSONObject out = new JSONObject(true);
			out.put("goods_infor", d);
			JSONArray nutrients = new JSONArray();
			for (Object o : u.list("nutrient_info"))
				if (((JSONObject) o).getIntValue("nutrient_goods_id") == d.getIntValue("nutrient_goods_id"))
					nutrients.add(o);
			out.put("goods_nutrient", nutrients);
			out.put("goods_desc", descs(u, d.getString("goods_id")));
			out.put("goods_orderuser", applicants(u, d.getString("goods_id"), 1));
			out.put("goods_comments", new JSONObject());
			return Ufood.ok(out);
		}
		case "apply_join":
			return applyJoin(u, p);
		case "get_myOtherGoods_info": {
			JSONObject out = new JSONObject(true);
			out.put("goods_detail", u.where("dinner", "shop_id", v(p, "shop_id")));
			return Ufood.ok(out);
		}
		case "apply_join_manage": {
			JSONObject d = u.find("dinner", "goods_id", v(p, "goods_id"));
			if (d == null || !d.getString("uid").equals(v(p, "uid")))
				return Ufood.fail(1, "饭局不存在！");
			JSONObject out = new JSONObject(true);
			out.put("jion", applicants(u, d.getString("goods_id"), 1));
			out.put("notjion", applicants(u, d.getString("goods_id"), 0));
			return Ufood.ok(out);
		}
		case "apply_join_accept": {
			JSONObject a = u.find("dinner_apply", "goods_order_id", v(p, "goods_order_id"));
			JSONObject d = a == null ? null : u.find("dinner", "goods_id", a.getString("goods_id"));
			if (d == null || !d.getString("uid").equals(v(p, "uid")))
				return Ufood.fail(1, "申请不存在！");
			if (a.getIntValue("status") == 1)
				return Ufood.fail(1, "已经接受过该申请！");
			if (d.getIntValue("sold") >= d.getIntValue("stock"))
				return Ufood.fail(1, "饭局人数已满！");
			a.put("status", 1);
			d.put("sold", d.getIntValue("sold") + 1);
			return Ufood.ok("");
		}
		default:
			return null;
		}
	}

	// ---- shops ----

	private Object registShop(Ufood u, Map<String, String> p) {
		JSONObject user = u.find("user", "uid", v(p, "uid"));
		if (user == null)
			return Ufood.fail(1, "用户不存在！");
		if (u.find("shop", "uid", v(p, "uid")) != null)
			return Ufood.fail(1, "你已经开过店了！");
		for (String[] need : new String[][] { { "real_name", "请输入真实姓名" }, { "phone", "请输入手机号码" }, { "shop_name", "请输入店铺名称" },
				{ "shop_address", "请选择店铺地址" } })
			if (v(p, need[0]) == null)
				return Ufood.fail(1, need[1]);
		JSONObject shop = new JSONObject(true);
		u.insert("shop", shop);
		shop.put("shop_id", shop.getString("id"));
		shop.put("uid", user.getString("uid"));
		for (String k : new String[] { "shop_name", "real_name", "phone", "sex", "hometown", "province_name", "city_name",
				"district_name", "shop_address" })
			shop.put(k, v(p, k) == null ? "" : v(p, k));
		shop.put("nick_name", user.getString("nick_name"));
		shop.put("head_picture", user.getString("head_picture"));
		for (String k : new String[] { "announcement", "open_range", "open_range_desc", "open_time", "open_time_desc",
				"delivery_time", "delivery_address", "shop_default_pic", "bank_name", "bank_user_name", "bank_account_number",
				"lat", "lng" })
			shop.put(k, "");
		for (String k : new String[] { "delivery_min_price", "delivery_range", "delivery_type", "status", "is_close",
				"vistor_counts", "order_success_counts", "favourite_counts", "reward_counts" })
			shop.put(k, 0);
		shop.put("star", "0");
		shop.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		user.put("user_type", 1);
		user.put("shop_id", shop.getString("shop_id"));
		return Ufood.ok(shopInfo(u, shop));
	}

	/** The shop's row as ShopInfoVo reads it, with the counts and the cook's current name and photo. */
	private JSONObject shopInfo(Ufood u, JSONObject shop) {
		JSONObject out = (JSONObject) shop.clone();
		JSONObject user = u.find("user", "uid", shop.getString("uid"));
		if (user != null) {
			out.put("nick_name", user.getString("nick_name"));
			out.put("head_picture", user.getString("head_picture"));
		}
		String id = shop.getString("shop_id");
		out.put("goods_counts", u.where("goods", "shop_id", id).size());
		int banquets = 0;
		for (JSONObject g : u.where("goods", "shop_id", id))
			if ("2".equals(g.getString("goods_class")))
				banquets++;
		out.put("other_goods_counts", banquets + u.where("dinner", "shop_id", id).size());
		out.put("fill_percent", fillPercent(u, shop));
		return out;
	}

	/** Share of the shop's profile filled in: ten parts of 10% (the photos are one). */
	private int fillPercent(Ufood u, JSONObject shop) {
		int n = 0;
		for (String k : new String[] { "shop_name", "real_name", "phone", "hometown", "shop_address", "announcement", "open_time",
				"open_range", "bank_account_number" })
			if (!isEmpty(shop.getString(k)))
				n++;
		if (!u.where("shop_photo", "shop_id", shop.getString("shop_id")).isEmpty())
			n++;
		return n * 10;
	}

	private JSONObject shop(Ufood u, Map<String, String> p) {
		return u.find("shop", "shop_id", v(p, "shop_id"));
	}

	/** Copies the shop's name, place and delivery range, and the cook's name and photo, into its dishes and banquets. */
	private void syncGoods(Ufood u, JSONObject shop) {
		JSONObject user = u.find("user", "uid", shop.getString("uid"));
		for (JSONObject g : u.where("goods", "shop_id", shop.getString("shop_id")))
			ownedBy(g, shop, user, false);
		for (JSONObject d : u.where("dinner", "shop_id", shop.getString("shop_id")))
			ownedBy(d, shop, user, true);
	}

	/** A dinner party keeps its own place (lat/lng are the host's). */
	private void ownedBy(JSONObject g, JSONObject shop, JSONObject user, boolean dinner) {
		g.put("shop_id", shop.getIntValue("shop_id"));
		g.put("uid", shop.getString("uid"));
		g.put("shop_name", shop.getString("shop_name"));
		g.put("real_name", shop.getString("real_name"));
		g.put("hometown", shop.getString("hometown"));
		g.put("delivery_range", shop.getIntValue("delivery_range"));
		g.put("lat", shop.getString("lat"));
		g.put("lng", shop.getString("lng"));
		g.put("nick_name", user != null ? user.getString("nick_name") : shop.getString("nick_name"));
		g.put("head_picture", user != null ? user.getString("head_picture") : shop.getString("head_picture"));
		if (!dinner) {
			g.put("province_name", shop.getString("province_name"));
			g.put("city_name", shop.getString("city_name"));
			g.put("district_name", shop.getString("district_name"));
			g.put("address", shop.getString("shop_address"));
		}
	}

	// ---- goods ----

	static final String[] GOODS_TEXT = { "goods_name", "goods_default_pic", "goods_desc", "goods_class", "goods_big_category_name",
			"goods_category_name", "goods_time_id", "goods_time_name", "nutrient_goods_name", "goods_home_persons" };
	static final String[] GOODS_INT = { "goods_big_category_id", "goods_category_id", "goods_price", "goods_member_price",
			"goods_tomorrow_price", "stock", "is_show", "delivery_type", "order_type", "nutrient_goods_id" };

	/**
	 * Adds or changes a dish or banquet (a big category sent) or a dinner party (none sent, its own
	 * place sent), under the goods_id from get_Goods_id.
	 */
	private Object saveGoods(Ufood u, Map<String, String> p) {
		JSONObject shop = shop(u, p);
		if (shop == null || !shop.getString("uid").equals(v(p, "uid")))
			return Ufood.fail(1, "店铺不存在！");
		String gid = v(p, "goods_id");
		if (gid == null || Integer.parseInt(gid) <= 0 || Integer.parseInt(gid) > lastGoodsId)
			return Ufood.fail(1, "商品编号错误！");
		boolean dinner = v(p, "goods_big_category_id") == null || Integer.parseInt(v(p, "goods_big_category_id")) <= 0;
		String table = dinner ? "dinner" : "goods";
		if (u.find(dinner ? "goods" : "dinner", "goods_id", gid) != null)
			return Ufood.fail(1, "商品编号错误！");
		JSONObject g = u.find(table, "goods_id", gid);
		if (g != null && !g.getString("shop_id").equals(shop.getString("shop_id")))
			return Ufood.fail(1, "商品不存在！");
		if (g == null) {
			if (v(p, "goods_name") == null)
				return Ufood.fail(1, "请输入商品名称！");
			if (v(p, "goods_default_pic") == null)
				return Ufood.fail(1, "请添加商品图片！");
			g = new JSONObject(true);
			g.put("id", gid);
			g.put("goods_id", Integer.parseInt(gid));
			for (String k : GOODS_TEXT)
				g.put(k, "");
			for (String k : GOODS_INT)
				g.put(k, 0);
			g.put("goods_cuisine_id", 0);
			g.put("goods_cuisine_name", "");
			g.put("unit", dinner ? "人" : "份");
			g.put("sold", 0);
			g.put("status", 0);
			g.put("favourite_counts", 0);
			g.put("praise", "0");
			g.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			u.insert(table, g);
		}
		for (String k : GOODS_TEXT)
			if (p.containsKey(k))
				g.put(k, p.get(k) == null ? "" : p.get(k));
		for (String k : GOODS_INT)
			if (v(p, k) != null)
				g.put(k, Integer.parseInt(v(p, k)));
		if (dinner)
			copy(p, g, "province_name", "city_name", "district_name", "address");
		else if ("2".equals(g.getString("goods_class")) && v(p, "stock") != null)
			g.put("goods_home_persons", v(p, "stock")); // a banquet's form sends the persons it serves as its stock
		g.put("goods_name_short", g.getString("goods_name"));
		ownedBy(g, shop, u.find("user", "uid", shop.getString("uid")), dinner);
		return Ufood.ok(g);
	}

	private JSONObject desc(Ufood u, String goodsId, String configId) {
		for (JSONObject row : u.where("goods_desc", "goods_id", goodsId))
			if (row.getString("config_id").equals(configId))
				return row;
		return null;
	}

	/** A goods' intro sections in their order, as GoodsDescVo reads them. */
	static List<JSONObject> descs(Ufood u, String goodsId) {
		List<JSONObject> out = new ArrayList<JSONObject>(u.where("goods_desc", "goods_id", goodsId));
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.getIntValue("sort_order"), b.getIntValue("sort_order"));
			}
		});
		return out;
	}

	// ---- a banquet's supply dates ----

	/** Seconds of local midnight, days from today. */
	static long dayStart(int days) {
		return LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	static JSONObject dated(JSONObject row, long ts) {
		LocalDate d = java.time.Instant.ofEpochSecond(ts).atZone(ZoneId.systemDefault()).toLocalDate();
		row.put("timestamp", ts);
		row.put("week", WEEK[d.getDayOfWeek().getValue() - 1]);
		row.put("date", d.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
		return row;
	}

	private JSONObject home(Ufood u, String goodsId, String ts, String category) {
		for (JSONObject h : u.where("goods_home", "goods_id", goodsId))
			if (h.getString("timestamp").equals(ts) && h.getString("goods_category_id").equals(category))
				return h;
		return null;
	}

	/** The days ahead, each with the banquet meals, ticked (check 1) where the banquet is supplied. */
	private JSONArray banquetDays(Ufood u, String goodsId) {
		JSONArray out = new JSONArray();
		for (int day = 0; day < BANQUET_DAYS; day++) {
			long ts = dayStart(day);
			for (Object o : u.list("banquet_meal")) {
				JSONObject meal = (JSONObject) o;
				JSONObject row = dated(new JSONObject(true), ts);
				row.put("goods_category_id", meal.getIntValue("goods_category_id"));
				row.put("goods_category_name", meal.getString("goods_category_name"));
				row.put("check", home(u, goodsId, String.valueOf(ts), meal.getString("goods_category_id")) != null ? 1 : 0);
				out.add(row);
			}
		}
		return out;
	}

	/** Sets the supply dates to those sent ("timestamp,category_id,category_name|…"); dates a live order books stay. */
	private Object saveBanquetDays(Ufood u, Map<String, String> p) {
		String gid = v(p, "goods_id");
		if (gid == null || Integer.parseInt(gid) <= 0)
			return Ufood.fail(1, "商品不存在！");
		List<JSONObject> keep = new ArrayList<JSONObject>();
		String data = v(p, "data");
		if (data != null)
			for (String item : data.split("\\|")) {
				String[] f = item.split(",");
				if (f.length < 3)
					continue;
				JSONObject h = home(u, gid, f[0].trim(), f[1].trim());
				if (h == null) {
					h = dated(new JSONObject(true), Long.parseLong(f[0].trim()));
					h.put("goods_id", gid);
					h.put("goods_category_id", Integer.parseInt(f[1].trim()));
					h.put("goods_category_name", f[2].trim());
					u.insert("goods_home", h);
				}
				keep.add(h);
			}
		for (Iterator<JSONObject> it = u.table("goods_home").iterator(); it.hasNext();) {
			JSONObject h = it.next();
			if (gid.equals(h.getString("goods_id")) && !keep.contains(h)
					&& !UfoodOrder.slotBooked(u, gid, h.getLongValue("timestamp"), h.getString("goods_category_id")))
				it.remove();
		}
		return Ufood.ok("");
	}

	// ---- dinner parties ----

	/** Dinner parties nearest first (from lat/lng), a page of 10; is_order 1 where uid has applied. */
	private Object dinners(Ufood u, Map<String, String> p) {
		final Double lat = dbl(v(p, "lat")), lng = dbl(v(p, "lng"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject d : u.table("dinner")) {
			JSONObject shop = u.find("shop", "shop_id", d.getString("shop_id"));
			if (shop != null && shop.getIntValue("is_close") == 1)
				continue;
			JSONObject row = (JSONObject) d.clone();
			Double dlat = dbl(d.getString("lat")), dlng = dbl(d.getString("lng"));
			row.put("distance", lat != null && lng != null && dlat != null && dlng != null ? (int) Hcd.meters(lat, lng, dlat, dlng) : 0);
			int applied = 0;
			for (JSONObject a : u.where("dinner_apply", "goods_id", d.getString("goods_id")))
				if (a.getString("uid").equals(v(p, "uid")))
					applied = 1;
			row.put("is_order", applied);
			all.add(row);
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Integer.compare(a.getIntValue("distance"), b.getIntValue("distance"));
				return c != 0 ? c : Integer.compare(b.getIntValue("goods_id"), a.getIntValue("goods_id"));
			}
		});
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(v(p, "page")));
		} catch (Exception e) {
		}
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return Ufood.ok(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	private Object applyJoin(Ufood u, Map<String, String> p) {
		JSONObject user = u.find("user", "uid", v(p, "uid"));
		JSONObject d = u.find("dinner", "goods_id", v(p, "goods_id"));
		if (user == null)
			return Ufood.fail(1, "请先登录！");
		if (d == null)
			return Ufood.fail(1, "饭局不存在！");
		if (d.getString("uid").equals(user.getString("uid")))
			return Ufood.fail(1, "不能申请加入自己的饭局！");
		String phone = v(p, "phone");
		if (phone == null || !phone.matches("1\\d{10}"))
			return Ufood.fail(1, "请正确输入你的手机号！");
		if (v(p, "pay_type") == null)
			return Ufood.fail(1, "请选择支付方式！");
		for (JSONObject a : u.where("dinner_apply", "goods_id", d.getString("goods_id")))
			if (a.getString("uid").equals(user.getString("uid")))
				return Ufood.fail(1, "你已经申请过该饭局了！");
		if (d.getIntValue("sold") >= d.getIntValue("stock"))
			return Ufood.fail(1, "饭局人数已满！");
		JSONObject a = new JSONObject(true);
		u.insert("dinner_apply", a);
		a.put("goods_order_id", a.getIntValue("id"));
		a.put("goods_id", d.getString("goods_id"));
		a.put("uid", user.getString("uid"));
		a.put("userName", user.getString("nick_name"));
		a.put("phone", phone);
		a.put("head_picture", user.getString("head_picture"));
		a.put("pay_type", v(p, "pay_type"));
		a.put("status", 0);
		a.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		return Ufood.ok(a);
	}

	private List<JSONObject> applicants(Ufood u, String goodsId, int status) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : u.where("dinner_apply", "goods_id", goodsId))
			if (a.getIntValue("status") == status)
				out.add(a);
		return out;
	}

	// ---- helpers ----

	/** The request's value, trimmed; null when absent, empty or "null". */
	static String v(Map<String, String> p, String key) {
		String s = p.get(key);
		if (s == null)
			return null;
		s = s.trim();
		return s.isEmpty() || s.equals("null") ? null : s;
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	static Double dbl(String s) {
		try {
			double d = Double.parseDouble(s);
			return d == -1 ? null : d;
		} catch (Exception e) {
			return null;
		}
	}

	/** Copies the fields the request sent (empty text included) into the row. */
	static void copy(Map<String, String> p, JSONObject row, String... keys) {
		for (String k : keys)
			if (p.containsKey(k))
				row.put(k, p.get(k) == null ? "" : p.get(k).trim());
	}

	/** Image paths of the data file ("img/x.png") as URLs on this server. */
	static JSONObject urls(JSONObject row) {
		for (String k : IMAGE_FIELDS)
			if (row.get(k) instanceof String)
				row.put(k, StubServer.url(row.getString(k)));
		return row;
	}

	static JSONArray urls(JSONArray list) {
		JSONArray out = new JSONArray();
		for (Object o : list)
			out.add(urls((JSONObject) ((JSONObject) o).clone()));
		return out;
	}
}
