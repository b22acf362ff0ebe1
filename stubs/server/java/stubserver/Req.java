/* Stand-in server (replaces the app's unreachable API hosts): one parsed request, query and body parameters together. */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

	public static class Upload {
		public final String filename, contentType;
		public final byte[] data;

		Upload(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final String method, path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	Req(String method, String path) {
		this.method = method;
		this.path = path;
	}

	/** The trimmed value, or null when absent, empty or the text "null". */
	public String get(String key) {
		String v = params.get(key);
		if (v == null)
			return null;
		v = v.trim();
		return v.isEmpty() || v.equals("null") ? null : v;
	}

	public String get(String key, String def) {
		String v = get(key);
		return v == null ? def : v;
	}

	public Double dbl(String key) {
		try {
			return Double.valueOf(get(key));
		} catch (Exception e) {
			return null;
		}
	}

	public int page() {
		try {
			return Math.max(1, Integer.parseInt(get("p", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
