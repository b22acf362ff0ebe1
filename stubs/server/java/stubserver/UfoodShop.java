/* Stand-in for the ufood program's server: the shop actions. */
package stubserver;

import java.util.Map;

class UfoodShop implements Ufood.Area {

	public Object handle(Ufood u, String action, Map<String, String> p, Req r) throws Exception {
		return null;
	}
}
