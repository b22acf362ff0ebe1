/* Stand-in for the ufood program's server: the order actions. */
package stubserver;

import java.util.Map;

class UfoodOrder implements Ufood.Area {

	public Object handle(Ufood u, String action, Map<String, String> p, Req r) throws Exception {
		return null;
	}
}
