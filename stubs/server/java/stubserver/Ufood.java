/* Stand-in for the ufood program's server (POST action/op/data under /svc/service/ and /ufood/service/): request decoding, data (data/ufood-*.json), stored tables, answers, and the dispatch to the areas. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Ufood implements StubServer.Api {

	/** One area of the API (account, shop, order…): answers its actions, null for others. */
	interface Area {
		Object handle(Ufood u, String action, Map<String, String> p, Req r) throws Exception;

		/** After each reset, once the data file's tables are loaded (e.g. to date seeded rows from today). */
		default void seeded(Ufood u) {
		}

		/**
		 * An order paid from the balance (credit_value type 1 with PayManager's map: uid, goods_infor,
		 * goods_buycart_ids, shop_id, code_id, order_amount…), after the account area has checked the
		 * card password, coupon and balance and before it deducts: the order area records the paid
		 * order and answers it (or a Ufood.fail, then nothing is deducted); null from other areas.
		 */
		default Object paidOrder(Ufood u, Map<String, String> p) {
			return null;
		}
	}

	static final Area[] AREAS = { new UfoodAccount(), new UfoodOrder(), new UfoodShop() };
	/** Each area's data, merged: data/ufood-account.json, ufood-order.json, ufood-shop.json. */
	static final String[] DATA_FILES = { "ufood-account.json", "ufood-order.json", "ufood-shop.json" };

	/** The data file as loaded (read-only lists: cuisines, categories, time slots, plans, banners…). */
	JSONObject data;
	/** Stored state, a list of rows per table name; each area keeps its own tables here. */
	final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> seq = new HashMap<String, Integer>();

	Ufood() {
		reset();
	}

	public void reset() {
		data = new JSONObject(true);
		for (String file : DATA_FILES)
			data.putAll(JSON.parseObject(StubServer.loadData(file), Feature.OrderedField));
		tables.clear();
		seq.clear();
		for (String key : data.keySet())
			if (key.startsWith("table_"))
				for (Object row : data.getJSONArray(key))
					insert(key.substring(6), (JSONObject) ((JSONObject) row).clone());
		for (Area area : AREAS)
			area.seeded(this);
	}

	public Object handle(String path, Req r) throws Exception {
		Map<String, String> p = decode(r);
		String action = p.get("action");
		if (action == null)
			return fail(1, "action is null");
		for (Area area : AREAS) {
			Object out = area.handle(this, action, p, r);
			if (out != null)
				return out;
		}
		return null;
	}

	/**
	 * The request's fields: "data" is Base64 of the form-encoded fields, transformed by
	 * encryptUtil.getString(…, op); each op's transform is its own inverse except 5 (halves
	 * swapped). Uploads (action upload) come as plain multipart fields.
	 */
	static Map<String, String> decode(Req r) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>(r.params);
		String data = r.params.get("data");
		if (data != null && r.params.get("op") != null) {
			String text = unOp(data, Integer.parseInt(r.params.get("op")));
			String form = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	static String unOp(String s, int op) {
		switch (op) {
		case 1:
			return new StringBuilder(s).reverse().toString();
		case 2: {
			char[] c = s.toCharArray();
			for (int i = 0; i < c.length; i++)
				if (Character.isLetter(c[i]) && c[i] < 128)
					c[i] = Character.isUpperCase(c[i]) ? Character.toLowerCase(c[i]) : Character.toUpperCase(c[i]);
			return new String(c);
		}
		case 3: {
			char[] c = s.toCharArray();
			for (int i = 0; i < c.length; i++)
				if (c[i] >= 'a' && c[i] <= 'z')
					c[i] = (char) ('a' + (c[i] - 'a' + 13) % 26);
				else if (c[i] >= 'A' && c[i] <= 'Z')
					c[i] = (char) ('A' + (c[i] - 'A' + 13) % 26);
			return new String(c);
		}
		case 4: {
			char[] c = s.toCharArray();
			for (int i = 0; i + 1 < c.length; i += 2) {
				char t = c[i];
				c[i] = c[i + 1];
				c[i + 1] = t;
			}
			return new String(c);
		}
		case 5: {
			int k = s.length() - s.length() / 2;
			return s.substring(k) + s.substring(0, k);
		}
		default:
			return s;
		}
	}

	// ---- answers (read by com.hr.ufood.api.ErrorCode) ----

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("error", 0);
		o.put("msg", "");
		o.put("data", data);
		return o;
	}

	static JSONObject fail(int error, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("error", error);
		o.put("msg", msg);
		o.put("data", "");
		return o;
	}

	// ---- tables ----

	List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null)
			tables.put(name, t = new ArrayList<JSONObject>());
		return t;
	}

	/** Next id of a table, as text (1, 2, 3…, above any id the data file seeded). */
	String nextId(String name) {
		Integer n = seq.get(name);
		seq.put(name, n = (n == null ? 0 : n) + 1);
		return String.valueOf(n);
	}

	/** Adds a row; an empty "id" gets the table's next id. */
	JSONObject insert(String name, JSONObject row) {
		String id = row.getString("id");
		if (id == null || id.isEmpty())
			row.put("id", nextId(name));
		else {
			try {
				int n = Integer.parseInt(id);
				Integer cur = seq.get(name);
				if (cur == null || cur < n)
					seq.put(name, n);
			} catch (NumberFormatException e) {
			}
		}
		table(name).add(row);
		return row;
	}

	/** The first row whose field equals value, or null. */
	JSONObject find(String name, String field, String value) {
		for (JSONObject row : table(name))
			if (value != null && value.equals(row.getString(field)))
				return row;
		return null;
	}

	/** Rows whose field equals value. */
	List<JSONObject> where(String name, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(name))
			if (value != null && value.equals(row.getString(field)))
				out.add(row);
		return out;
	}

	JSONArray list(String dataKey) {
		JSONArray a = data.getJSONArray(dataKey);
		return a == null ? new JSONArray() : a;
	}
}
