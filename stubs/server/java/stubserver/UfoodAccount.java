/* Stand-in for the ufood program's server: the account actions. */
package stubserver;

import java.util.Map;

class UfoodAccount implements Ufood.Area {

	public Object handle(Ufood u, String action, Map<String, String> p, Req r) throws Exception {
		return null;
	}
}
