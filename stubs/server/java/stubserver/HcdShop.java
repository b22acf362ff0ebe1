/* Stand-in for the customer program's server: shops, cooks, goods, praise, favourites, comments, custom meals, adverts, about texts. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HcdShop {

	static final String[] SHOP_ROW = { "shop_id", "shop_name", "shop_logo", "cook_pic", "cook_name", "hometown", "characteristic",
			"cook_healthcard", "cook_ID", "reward", "praise", "lat", "lng", "address" };

	static Object handle(Hcd s, String action, Req r) {
		if (action.equals("Index/index"))
			return index(s, r);
		if (action.equals("Goods/goodsList"))
			return goodsList(s, r);
		if (action.equals("Goods/goodsInfo"))
			return goodsInfo(s, r.get("id"));
		if (action.equals("Shop/shopList"))
			return shopList(s, r);
		if (action.equals("Shop/findShop"))
			return findShop(s, r.get("shop_id"));
		if (action.equals("Shop/shopGoods"))
			return shopGoods(s, r);
		if (action.equals("Praise/addPraise"))
			return addPraise(s, r.get("m_id"), r.get("type"), r.get("obj_id"));
		if (action.equals("Collect/addCollect"))
			return addCollect(s, r.get("m_id"), r.get("shop_id"));
		if (action.equals("Collect/collectList"))
			return collectList(s, r);
		if (action.equals("Comment/addComment"))
			return addComment(s, r);
		if (action.equals("Comment/commentList"))
			return commentList(s, r.get("shop_id"), r.page());
		if (action.equals("CustomMade/customMade"))
			return customMade(s);
		if (action.equals("CustomMade/addCustomMade"))
			return addCustomMade(s, r);
		if (action.equals("CustomMade/selectCustom"))
			return selectCustom(s, r);
		if (action.equals("Advert/selectAdvert"))
			return selectAdvert(s, r.get("ad_position"));
		if (action.equals("AboutUs/findAboutUs"))
			return findAboutUs(s, r.get("type", "1"));
		return null;
	}

	// ---- shop figures computed from the stored orders ----

	/** Diners: the data file's count plus the paid orders of the shop. */
	static String shopNum(Hcd s, JSONObject shop) {
		int n = (int) Hcd.num(shop, "shop_num");
		for (JSONObject o : Hcd.where(s.orders, "shop_id", shop.getString("shop_id")))
			if (HcdOrder.isPaid(o))
				n++;
		return String.valueOf(n);
	}

	static List<JSONObject> shopGoodsOf(Hcd s, String shopId) {
		return Hcd.where(s.goods, "shop_id", shopId);
	}

	static JSONObject shopRow(Hcd s, JSONObject shop, Double lng, Double lat) {
		JSONObject o = Hcd.pick(shop, SHOP_ROW);
		o.put("shop_num", shopNum(s, shop));
		o.put("distance", s.distanceText(shop, lng, lat));
		return o;
	}

	static JSONObject commentInfo(Hcd s, String shopId) {
		List<JSONObject> list = Hcd.where(s.comments, "shop_id", shopId);
		JSONObject latest = list.isEmpty() ? null : list.get(list.size() - 1);
		JSONObject member = latest == null ? null : s.member(latest.getString("m_id"));
		JSONObject o = new JSONObject(true);
		o.put("comm_count", String.valueOf(list.size()));
		o.put("m_head", member == null ? "" : member.getString("m_head"));
		o.put("m_nickname", member == null ? "" : member.getString("m_nickname"));
		o.put("reward", latest == null ? "0" : latest.getString("reward"));
		o.put("reward_num", latest == null ? "0" : latest.getString("reward"));
		o.put("content", latest == null ? "" : latest.getString("content"));
		return o;
	}

	// ---- Index ----

	static Object index(Hcd s, Req r) {
		final Double lng = r.dbl("lng"), lat = r.dbl("lat");
		boolean peep = "1".equals(r.get("m_id"));
		JSONObject out = new JSONObject(true);
		List<JSONObject> near = new ArrayList<JSONObject>();
		if (lng != null && lat != null) {
			for (JSONObject shop : s.shops)
				if (peep || Hcd.meters(shop, lng, lat) <= s.confD("index_radius"))
					near.add(shop);
			Collections.sort(near, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(Hcd.meters(a, lng, lat), Hcd.meters(b, lng, lat));
				}
			});
			if (peep)
				near = Hcd.page(near, 1, s.pageSize());
		}
		if (near.isEmpty()) {
			out.put("error", "未搜索到附近的商家");
			return out;
		}
		JSONArray a = new JSONArray();
		for (JSONObject shop : near)
			a.add(shopRow(s, shop, lng, lat));
		out.put("success", a);
		return out;
	}

	// ---- Goods ----

	static JSONObject goodsRow(Hcd s, JSONObject g, Double lng, Double lat) {
		JSONObject shop = s.shop(g.getString("shop_id"));
		JSONObject o = Hcd.pick(g, "goods_id", "shop_id", "cate_id", "cui_id", "g_pic", "g_name", "desc", "g_price", "g_old_price",
				"surplus", "praise", "sold");
		o.put("cui_id", cuisineOf(s, g));
		o.put("cook_pic", shop.getString("cook_pic"));
		o.put("shop_name", shop.getString("shop_name"));
		o.put("address", g.containsKey("address") ? g.getString("address") : shop.getString("address"));
		o.put("distance", s.distanceText(shop, lng, lat));
		return o;
	}

	static String cuisineOf(Hcd s, JSONObject g) {
		return g.containsKey("cui_id") ? g.getString("cui_id") : s.shop(g.getString("shop_id")).getString("cui_id");
	}

	/** Filters cate_id, cui_id (none found: an error); sorts by g_price (1 high→low, 2 low→high), then praise (0 newest, 1 sales, 2 praise, 3 the shop's reward; none: nearest). */
	static Object goodsList(final Hcd s, Req r) {
		String cate = r.get("cate_id"), cui = r.get("cui_id");
		final Double lng = r.dbl("lng"), lat = r.dbl("lat");
		final String sort = r.get("praise"), price = r.get("g_price");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : s.goods)
			if ((cate == null || cate.equals(g.getString("cate_id"))) && (cui == null || cui.equals(cuisineOf(s, g))))
				list.add(g);
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = 0;
				if ("1".equals(price))
					c = Double.compare(Hcd.num(b, "g_price"), Hcd.num(a, "g_price"));
				else if ("2".equals(price))
					c = Double.compare(Hcd.num(a, "g_price"), Hcd.num(b, "g_price"));
				if (c != 0)
					return c;
				if (sort == null)
					c = Double.compare(Hcd.meters(s.shop(a.getString("shop_id")), lng, lat), Hcd.meters(s.shop(b.getString("shop_id")), lng, lat));
				else if (sort.equals("1"))
					c = Double.compare(Hcd.num(b, "sold"), Hcd.num(a, "sold"));
				else if (sort.equals("2"))
					c = Double.compare(Hcd.num(b, "praise"), Hcd.num(a, "praise"));
				else if (sort.equals("3"))
					c = Double.compare(Hcd.num(s.shop(b.getString("shop_id")), "reward"), Hcd.num(s.shop(a.getString("shop_id")), "reward"));
				return c != 0 ? c : Double.compare(Hcd.num(b, "goods_id"), Hcd.num(a, "goods_id"));
			}
		});
		if (list.isEmpty())
			return Hcd.error("暂无相关商品");
		JSONArray rows = new JSONArray();
		for (JSONObject g : Hcd.page(list, r.page(), s.pageSize()))
			rows.add(goodsRow(s, g, lng, lat));
		JSONObject out = new JSONObject(true);
		out.put("category", s.categories);
		out.put("cuisine", s.cuisines);
		out.put("goods", rows);
		out.put("count", String.valueOf(list.size()));
		return out;
	}

	static Object goodsInfo(Hcd s, String id) {
		JSONObject g = s.goods(id);
		if (g == null)
			return Hcd.msg("fail", "商品不存在");
		JSONObject shop = s.shop(g.getString("shop_id"));
		JSONObject good = Hcd.pick(g, "goods_id", "shop_id", "cate_id", "g_pic", "g_name", "desc", "g_price", "g_old_price", "surplus",
				"praise", "content", "materia", "heatQuantity", "carbohydrate", "protein", "vc");
		good.put("address", g.containsKey("address") ? g.getString("address") : shop.getString("address"));
		JSONObject data = new JSONObject(true);
		data.put("good", good);
		data.put("shop", Hcd.pick(shop, "shop_id", "shop_name", "cook_pic", "cook_name", "cook_desc", "kitchen_video"));
		JSONObject out = new JSONObject(true);
		out.put("data", data);
		out.put("commentinfo", commentInfo(s, shop.getString("shop_id")));
		return out;
	}

	// ---- Shop ----

	static double avgPrice(Hcd s, JSONObject shop) {
		double sum = 0;
		List<JSONObject> list = shopGoodsOf(s, shop.getString("shop_id"));
		for (JSONObject g : list)
			sum += Hcd.num(g, "g_price");
		return list.isEmpty() ? 0 : sum / list.size();
	}

	static Object shopList(final Hcd s, Req r) {
		final Double lng = r.dbl("lng"), lat = r.dbl("lat");
		String cate = r.get("cate_id"), cui = r.get("cui_id");
		final String price = r.get("price"), reward = r.get("reward");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject shop : s.shops) {
			boolean hasCate = cate == null;
			for (JSONObject g : shopGoodsOf(s, shop.getString("shop_id")))
				hasCate |= cate != null && cate.equals(g.getString("cate_id"));
			if (hasCate && (cui == null || cui.equals(shop.getString("cui_id"))))
				list.add(shop);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = 0;
				if ("1".equals(price))
					c = Double.compare(avgPrice(s, b), avgPrice(s, a));
				if (c == 0 && "1".equals(reward))
					c = Double.compare(Hcd.num(b, "reward"), Hcd.num(a, "reward"));
				return c != 0 ? c : Double.compare(Hcd.meters(a, lng, lat), Hcd.meters(b, lng, lat));
			}
		});
		JSONArray rows = new JSONArray();
		for (JSONObject shop : Hcd.page(list, r.page(), s.pageSize())) {
			JSONObject o = shopRow(s, shop, lng, lat);
			o.put("num", o.getString("shop_num"));
			o.put("avg_price", Hcd.money(avgPrice(s, shop)));
			rows.add(o);
		}
		JSONObject out = new JSONObject(true);
		out.put("shop", rows);
		out.put("category", s.categories);
		out.put("cuisine", s.cuisines);
		return out;
	}

	static Object findShop(Hcd s, String id) {
		JSONObject shop = s.shop(id);
		if (shop == null)
			return Hcd.msg("fail", "店铺不存在");
		JSONObject data = Hcd.pick(shop, "shop_id", "shop_name", "shop_logo", "cook_pic", "cook_name", "cook_title", "cook_age",
				"characteristic", "cook_healthcard", "cook_ID", "hometown", "cook_desc", "cook_resume", "cook_speed", "reward", "praise",
				"announcement", "address", "lat", "lng");
		data.put("shop_num", shopNum(s, shop));
		JSONObject out = new JSONObject(true);
		out.put("data", data);
		out.put("commentinfo", commentInfo(s, id));
		return out;
	}

	/** Booking days: today (until the cut-off time) and the days after, "yyyy-MM-dd  label". */
	static JSONArray bookingDays(Hcd s) {
		JSONArray a = new JSONArray();
		Calendar c = Calendar.getInstance();
		String cutoff = s.conf("order_cutoff");
		boolean todayOpen = new SimpleDateFormat("HH:mm").format(c.getTime()).compareTo(cutoff) < 0;
		String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		for (int i = 0; i < s.data.getIntValue("booking_days"); i++) {
			if (i > 0 || todayOpen) {
				String label = i == 0 ? "今日" : i == 1 ? "明日" : i == 2 ? "后天" : week[c.get(Calendar.DAY_OF_WEEK) - 1];
				JSONObject o = new JSONObject(true);
				o.put("time", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + "  " + label);
				a.add(o);
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return a;
	}

	static Object shopGoods(Hcd s, Req r) {
		JSONObject shop = s.shop(r.get("shop_id"));
		if (shop == null)
			return Hcd.msg("fail", "店铺不存在");
		Double lng = r.dbl("lng"), lat = r.dbl("lat");
		String cate = r.get("cate_id");
		JSONObject info = shopRow(s, shop, lng, lat);
		info.put("announcement", shop.getString("announcement"));
		JSONArray days = bookingDays(s);
		info.put("date", days);
		info.put("data1", days);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : shopGoodsOf(s, shop.getString("shop_id")))
			if (cate == null || cate.equals(g.getString("cate_id")))
				list.add(g);
		JSONArray rows = new JSONArray();
		for (JSONObject g : Hcd.page(list, r.page(), s.pageSize()))
			rows.add(goodsRow(s, g, lng, lat));
		JSONObject goods = new JSONObject(true);
		goods.put("goods", rows);
		goods.put("count", String.valueOf(list.size()));
		JSONObject out = new JSONObject(true);
		out.put("shop", info);
		out.put("goods", goods);
		return out;
	}

	// ---- Praise, Collect ----

	/** type "1": a shop (cook); "2": goods, or a shop when no goods has that id (the cook page praises its shop so). Once per member. */
	static Object addPraise(Hcd s, String mId, String type, String objId) {
		JSONObject target = null;
		if ("2".equals(type))
			target = s.goods(objId);
		if (target == null && ("1".equals(type) || "2".equals(type)))
			target = s.shop(objId);
		JSONObject out = new JSONObject(true);
		if (s.member(mId) == null || target == null) {
			out.put("flag", "fail");
			out.put("success", s.member(mId) == null ? "请先登录" : "点赞对象不存在");
			out.put("praise", target == null ? "0" : target.getString("praise"));
			return out;
		}
		String key = mId + "/" + (target.containsKey("goods_id") ? "g" + objId : "s" + objId);
		boolean first = s.praised.add(key);
		if (first)
			target.put("praise", String.valueOf((int) Hcd.num(target, "praise") + 1));
		out.put("flag", first ? "success" : "fail");
		out.put("success", first ? "点赞成功" : "您已经赞过了");
		out.put("praise", target.getString("praise"));
		return out;
	}

	static Object addCollect(Hcd s, String mId, String shopId) {
		if (s.member(mId) == null)
			return Hcd.msg("fail", "请先登录");
		if (s.shop(shopId) == null)
			return Hcd.msg("fail", "店铺不存在");
		for (JSONObject c : Hcd.where(s.collects, "m_id", mId))
			if (shopId.equals(c.getString("shop_id")))
				return Hcd.msg("fail", "您已经收藏过该店铺");
		JSONObject c = new JSONObject(true);
		c.put("id", s.nextId("collect"));
		c.put("m_id", mId);
		c.put("shop_id", shopId);
		c.put("ctime", Hcd.now());
		s.collects.add(c);
		return Hcd.msg("success", "收藏成功");
	}

	static Object collectList(Hcd s, Req r) {
		List<JSONObject> mine = Hcd.where(s.collects, "m_id", r.get("m_id"));
		Collections.reverse(mine);
		JSONArray a = new JSONArray();
		for (JSONObject c : Hcd.page(mine, r.page(), s.pageSize())) {
			JSONObject o = Hcd.pick(s.shop(c.getString("shop_id")), "shop_id", "shop_logo", "shop_name", "hometown", "characteristic", "reward");
			o.put("collect_id", c.getString("id"));
			o.put("ctime", c.getString("ctime"));
			a.add(o);
		}
		return a;
	}

	// ---- Comment ----

	/** Reviews a finished order (status "1") of the member; the stars (reward_num) go to the shop's reward; the order becomes "7". */
	static Object addComment(Hcd s, Req r) {
		String mId = r.get("m_id");
		JSONObject order = Hcd.find(s.orders, "order_id", r.get("order_id"));
		if (s.member(mId) == null)
			return Hcd.msg("fail", "请先登录");
		if (order == null || !mId.equals(order.getString("m_id")))
			return Hcd.msg("fail", "订单不存在");
		if (!"1".equals(order.getString("status")))
			return Hcd.msg("fail", "7".equals(order.getString("status")) ? "该订单已评价" : "订单完成后才能评价");
		int stars = 0;
		try {
			stars = Math.max(0, Integer.parseInt(r.get("reward_num", "0")));
		} catch (NumberFormatException e) {
		}
		JSONObject c = new JSONObject(true);
		c.put("id", s.nextId("comment"));
		c.put("shop_id", order.getString("shop_id"));
		c.put("order_id", order.getString("order_id"));
		c.put("m_id", mId);
		c.put("content", r.get("content", ""));
		c.put("reward", String.valueOf(stars));
		c.put("ctime", Hcd.now());
		s.comments.add(c);
		order.put("status", "7");
		JSONObject shop = s.shop(order.getString("shop_id"));
		shop.put("reward", String.valueOf((int) Hcd.num(shop, "reward") + stars));
		return Hcd.msg("success", "评价成功");
	}

	static Object commentList(Hcd s, String shopId, int p) {
		List<JSONObject> list = Hcd.where(s.comments, "shop_id", shopId);
		Collections.reverse(list);
		JSONArray a = new JSONArray();
		for (JSONObject c : Hcd.page(list, p, s.pageSize())) {
			JSONObject m = s.member(c.getString("m_id"));
			JSONObject o = Hcd.pick(c, "id", "order_id", "content", "reward", "ctime");
			o.put("num", String.valueOf(list.size()));
			o.put("m_head", m.getString("m_head"));
			o.put("m_nickname", m.getString("m_nickname"));
			a.add(o);
		}
		return a;
	}

	// ---- CustomMade ----

	/** Cooks that take custom meals: the count and the pictures of the three most praised. */
	static Object customMade(Hcd s) {
		List<JSONObject> cooks = new ArrayList<JSONObject>();
		for (JSONObject shop : s.shops)
			if (!"0".equals(shop.getString("custom")))
				cooks.add(shop);
		Collections.sort(cooks, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Hcd.num(b, "praise"), Hcd.num(a, "praise"));
			}
		});
		JSONObject out = new JSONObject(true);
		for (int i = 0; i < Math.min(3, cooks.size()); i++)
			out.put(String.valueOf(i), cooks.get(i).getString("cook_pic"));
		out.put("num", String.valueOf(cooks.size()));
		return out;
	}

	static Object addCustomMade(Hcd s, Req r) {
		if (s.member(r.get("m_id")) == null)
			return Hcd.msg("fail", "请先登录");
		JSONObject c = new JSONObject(true);
		c.put("id", s.nextId("custom"));
		for (String k : new String[] { "m_id", "content", "time", "address", "price", "num", "tel" })
			c.put(k, r.get(k, ""));
		c.put("ctime", Hcd.now());
		s.customs.add(c);
		JSONObject out = Hcd.msg("success", "定制已提交，大厨会尽快与您联系");
		out.put("id", c.getString("id"));
		return out;
	}

	/** Shop-opening requests (MemberCenter/creditapply) near lng/lat; also remembers where the member is. */
	static Object selectCustom(Hcd s, Req r) {
		Double lng = r.dbl("lng"), lat = r.dbl("lat");
		JSONObject out = new JSONObject(true);
		if (lng == null || lat == null) {
			out.put("error", "未搜索到附近的预约");
			return out;
		}
		if (r.get("m_id") != null)
			s.memberPos.put(r.get("m_id"), new double[] { lng, lat });
		int n = 0;
		for (JSONObject a : s.applies)
			if (a.containsKey("lat") && Hcd.meters(lat, lng, Hcd.num(a, "lat"), Hcd.num(a, "lng")) <= s.confD("apply_radius"))
				n++;
		if (n == 0)
			out.put("error", "未搜索到附近的预约");
		else
			out.put("success", String.valueOf(n));
		return out;
	}

	// ---- Advert, AboutUs ----

	static Object selectAdvert(Hcd s, String position) {
		JSONArray a = new JSONArray();
		for (JSONObject ad : Hcd.where(s.adverts, "ad_position", position))
			a.add(Hcd.pick(ad, "id", "ad_position", "ad_pic", "title", "url"));
		return a;
	}

	static Object findAboutUs(Hcd s, String type) {
		JSONObject o = Hcd.find(s.about, "type", type);
		return o == null ? Hcd.pick(null, "type", "title", "content") : Hcd.pick(o, "type", "title", "content");
	}
}
