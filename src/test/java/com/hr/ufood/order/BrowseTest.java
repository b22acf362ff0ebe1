/*
 * Checks browsing as a customer: the map and its cook markers, the cuisine grid, place search, the
 * marker popup, the three 订餐 pages with their filter popups, shop and dish search, and pressing
 * back twice to leave. Screens are driven through the inherited helpers (launch, until, text,
 * dcPage, field, row and the like), while map, cooks and cuisine here reach into MainActivity's
 * map fragment and grid. Lists and map overlays fill from the server after a tap, so most checks
 * wait for a condition with a bound rather than reading at once.
 */
package com.hr.ufood.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.hr.ufood.Vo.GoodsCuisineVo;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.MapSearchActivity;
import com.hr.ufood.ui.OWDetailActivity;
import com.hr.ufood.ui.ReservationSearchActivity;
import com.hr.ufood.ui.fragment.MapFragment;
import com.hr.ufood.ui.fragment.ReservationFoodFragment;
import com.hr.ufood.ui.fragment.ReservationFoodFragment_New;
import com.hr.ufood.ui.fragment.ReservationOwnFragment;
import com.hr.ufood.widget.BannerView;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** U28–U35 and U97: the map, the 订餐 pages with their filters, search, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends Customer {

	@Test
	public void u28TheMapShowsNearbyCooksAndRelocatingBringsThemBack() {
		MainActivity main = launch();
		BaiduMap map = map(main);
		// One cook lies near the starting position; cooks() counts only the markers that have
		// titles.
		until(() -> cooks(map).size() == 1, 5000);
		assertTrue(cooks(map).get(0).getTitle().contains(SHOP));

		// Centring the map on 22.75, 114.06 leaves no cook in range, so the cook markers
		// disappear.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.75, 114.06)));
		until(() -> cooks(map).isEmpty(), 5000);

		// The location button returns the map to the user's position, the cook comes back, and the
		// address box shows 福田区.
		main.findViewById(R.id.location_back).performClick();
		until(() -> cooks(map).size() == 1, 5000);
		assertTrue(text(main, R.id.aty_main_edAddress).contains("福田区"));
	}

	@Test
	public void u29TheCuisineGridFiltersTheMap() {
		MainActivity main = launch();
		BaiduMap map = map(main);
		until(() -> cooks(map).size() == 1, 5000);
		GridView grid = (GridView) main.findViewById(R.id.gvMapSearch);
		// cuisine() turns a name into its grid position. 川菜 hides the only cook, and 粤菜 brings it
		// back.
		grid.performItemClick(null, cuisine(grid, "川菜"), 0);
		until(() -> cooks(map).isEmpty(), 5000);
		grid.performItemClick(null, cuisine(grid, "粤菜"), 0);
		until(() -> cooks(map).size() == 1, 5000);
	}

	@Test
	public void u30APlaceFoundByKeywordRecentresTheMap() {
		MainActivity main = launch();
		BaiduMap map = map(main);
		main.findViewById(R.id.aty_main_edAddress).performClick();
		MapSearchActivity search = (MapSearchActivity) Host.follow(3000);
		text(search, R.id.actvSearch, "市民中心");
		ListView places = (ListView) search.findViewById(R.id.lsHistory);
		// Suggestions arrive after typing, so the wait is for the first row's address to start
		// with the keyword.
		until(() -> count(places) > 0 && text(row(places, 0), R.id.pio_address).startsWith("市民中心"), 5000);
		View first = row(places, 0);
		// Row 0's PoiInfo is kept so its location can later be compared with the map centre, to
		// within 1e-6 degrees.
		PoiInfo place = (PoiInfo) adapter(places).getItem(0);
		first.findViewById(R.id.pioview).performClick();
		// Choosing a place finishes MapSearchActivity and recentres the map.
		Host.idle(600);
		assertTrue(search.isFinishing());
		assertEquals(place.location.latitude, map.getMapStatus().target.latitude, 1e-6);
		assertEquals(place.location.longitude, map.getMapStatus().target.longitude, 1e-6);
	}

	@Test
	public void u31AMarkerOpensTheCooksShop() {
		MainActivity main = launch();
		BaiduMap map = map(main);
		until(() -> cooks(map).size() == 1, 5000);
		// A marker click shows the info window carrying the shop name. Tapping the window opens
		// OWDetailActivity, whose shop name fills in afterwards.
		map.performMarkerClick(cooks(map).get(0));
		View popup = map.getInfoWindow().getView();
		assertEquals(SHOP, text(popup, R.id.mappopu_shopname));
		popup.performClick();
		OWDetailActivity shop = (OWDetailActivity) Host.follow(3000);
		until(() -> SHOP.equals(text(shop, R.id.owdetail_shopname)), 5000);
	}

	@Test
	public void u32DishesOfTodayAndTomorrowWithTheirFiltersAndBanners() {
		MainActivity main = launch();
		ReservationFoodFragment food = dcPage(main, "foodFragment");
		ListView dishes = (ListView) food.getView().findViewById(R.id.slvFood);
		assertTrue(((BannerView) food.getView().findViewById(R.id.bv_banner)).getChildCount() > 0);
		food.getView().findViewById(R.id.llTypeChoice).performClick();
		// The popup's list is reached through field() by the name lvTypePopuList, then used to
		// pick the 午餐 row.
		ListView types = field(food, "lvTypePopuList");
		types.performItemClick(null, rowWith(types, "午餐"), 0);
		until(() -> rowsText(dishes).contains("红烧肉"), 5000);
		assertEquals("午餐", ((TextView) food.getView().findViewById(R.id.tvType)).getText().toString());
		assertTrue(rowsText(dishes).contains("红烧肉\n剩余20份"));
		assertTrue(rowsText(dishes).contains("38\n34"));

		// The tomorrow tab changes the row's prices from 38/34 to 36/34, which is what the wait
		// checks for.
		food.getView().findViewById(R.id.good_tomorrow).performClick();
		until(() -> rowsText(dishes).contains("36\n34"), 5000);
		food.getView().findViewById(R.id.llTypeChoice).performClick();
		types.performItemClick(null, rowWith(types, "晚餐"), 0);
		// The dinner filter has to add 清蒸鲈鱼 and drop 红烧肉 at the same time.
		until(() -> rowsText(dishes).contains("清蒸鲈鱼") && !rowsText(dishes).contains("红烧肉"), 5000);
	}

	@Test
	public void u32TheSortAndTimePopupsSetTheirLabels() {
		ReservationFoodFragment food = dcPage(launch(), "foodFragment");
		View page = food.getView();
		page.findViewById(R.id.llSortChoice).performClick();
		ListView sorts = field(food, "lvSortPopuList");
		sorts.performItemClick(null, rowWith(sorts, "价格最低"), 0);
		assertEquals("价格最低", text(page, R.id.tvSort));
		page.findViewById(R.id.llTimeChoice).performClick();
		ListView days = field(food, "lvTimePopuList");
		// Row 1's text is read before the click, so the label can be compared with it afterwards.
		String tomorrow = texts(row(days, 1)).trim();
		days.performItemClick(null, 1, 1);
		assertEquals(tomorrow, text(page, R.id.tvTime));
	}

	@Test
	public void u33HomeBanquetsFilteredByPersons() {
		MainActivity main = launch();
		ReservationFoodFragment_New door = dcPage(main, "foodFragment_new");
		ListView banquets = (ListView) door.getView().findViewById(R.id.slvFood);
		until(() -> rowsText(banquets).contains("王家八大碗"), 5000);

		door.getView().findViewById(R.id.llTypeChoice).performClick();
		ListView persons = field(door, "lvTypePopuList");
		// Person row 1 leaves no banquets, and row 2 shows 王家八大碗 again, so the list follows the
		// chosen row.
		persons.performItemClick(null, 1, 1);
		until(() -> count(banquets) == 0, 5000);
		door.getView().findViewById(R.id.llTypeChoice).performClick();
		persons.performItemClick(null, 2, 2);
		until(() -> rowsText(banquets).contains("王家八大碗"), 5000);
	}

	@Test
	public void u34CooksWithTheirCuisineFilter() {
		MainActivity main = launch();
		ReservationOwnFragment own = dcPage(main, "ownFragment");
		ListView shops = (ListView) own.getView().findViewById(R.id.slvOwn);
		until(() -> rowsText(shops).contains(SHOP), 5000);
		// The shop row shows a distance of 3m from the user.
		assertTrue(rowsText(shops).contains("距离我3m"));

		own.getView().findViewById(R.id.llTypeChoice).performClick();
		ListView cuisines = field(own, "lvTypePopuList");
		assertEquals("粤菜", texts(row(cuisines, 1)).trim());
		cuisines.performItemClick(null, 1, 1);
		// The list is expected to stay the same here, so a fixed idle stands in for a condition
		// before the shop is checked.
		Host.idle(1000);
		assertTrue(rowsText(shops).contains(SHOP));
	}

	@Test
	public void u35ShopsFoundByName() {
		MainActivity main = launch();
		dcPage(main, "foodFragment");
		main.findViewById(R.id.dc_search).performClick();
		ReservationSearchActivity search = (ReservationSearchActivity) Host.follow(3000);
		TextView box = (TextView) search.findViewById(R.id.actvSearch);
		// Searching with an empty box shows a dialog instead of sending a request.
		box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		Host.idle(200);
		assertTrue(dialog().contains("请输入搜索内容"));

		ListView found = ((cn.zero.android.common.view.pulltorefresh.PullToRefreshListView) search.findViewById(R.id.lvCook))
				.getRefreshableView();
		box.setText("私房");
		box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		until(() -> rowsText(found).contains(SHOP), 5000);
		// A keyword that matches no shop empties the list.
		box.setText("火锅");
		box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		until(() -> count(found) == 0, 5000);

		// the header's type button switches the search to dishes
		search.findViewById(R.id.rlRight).performClick();
		((View) field(search, "rlFood")).performClick();
		ListView dishes = ((cn.zero.android.common.view.pulltorefresh.PullToRefreshListView) search.findViewById(R.id.lvFood))
				.getRefreshableView();
		box.setText("红烧");
		box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		until(() -> rowsText(dishes).contains("红烧肉"), 5000);
	}

	@Test
	public void u97BackTwiceLeavesTheApp() {
		MainActivity main = launch();
		// The first back press only shows the hint toast and keeps the task in front; the second
		// moves the task to the back.
		main.onBackPressed();
		assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onBackPressed();
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	// ---- the map ----

	static BaiduMap map(MainActivity main) {
		// The fragment stored under dt_TAG is the MapFragment, and its MapView supplies the
		// BaiduMap.
		MapFragment f = (MapFragment) main.getSupportFragmentManager().findFragmentByTag(main.dt_TAG);
		return ((MapView) f.getView().findViewById(R.id.bmapView)).getMap();
	}

	/** The cook markers (the location marker has no title). */
	static List<Marker> cooks(BaiduMap map) {
		List<Marker> out = new ArrayList<Marker>();
		// Keeps only Marker overlays that have a title; other overlay kinds and markers without a
		// title are skipped.
		for (Overlay o : map.getOverlays())
			if (o instanceof Marker && ((Marker) o).getTitle() != null)
				out.add((Marker) o);
		return out;
	}

	static int cuisine(GridView grid, String name) {
		// Returns the first grid position whose GoodsCuisineVo carries the name, or fails the test
		// naming the missing cuisine.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(((GoodsCuisineVo) grid.getAdapter().getItem(i)).getCuisine_name()))
				return i;
		throw new AssertionError("no cuisine " + name);
	}
}
