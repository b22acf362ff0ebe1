/*
 * Checks the collection screen. A dish and its cook's shop are first favourited from their own
 * pages, then the dish and cook tabs of 我的收藏 must list them, and a long press followed by a
 * confirmation removes the dish. favourited() builds the state both tests start from. collection()
 * opens the screen from the 我 tab, and list() reaches a tab's list through the screen's fragment
 * field once that fragment has a view.
 */
package com.hr.ufood.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.hr.ufood.ui.CollectionActivity;
import com.hr.ufood.ui.GoodsDetailActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.OWDetailActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U63–U64: my favourite dishes and cooks, and removing one. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest extends Customer {

	@Test
	public void u63MyFavouritesListDishesAndCooks() {
		MainActivity main = favourited();
		CollectionActivity c = collection(main);
		ListView food = list(c, "fgFood", R.id.collectionfood_list2);
		until(() -> rowsText(food).contains("红烧肉"), 5000);
		click(c, R.id.collection_owner);
		ListView cooks = list(c, "fgOW", R.id.collectionow_list2);
		until(() -> rowsText(cooks).contains(SHOP), 5000);
		// the cook's row shows its distance and the dishes left today
		assertEquals("距离我0m", text(row(cooks, 0), R.id.collectionow_item_dis));
		// Only the form of the dishes-left count is checked: one or more digits, whatever the
		// number.
		assertTrue(text(row(cooks, 0), R.id.collectionow_item_num).matches("\\d+"));
	}

	@Test
	public void u64AFavouriteIsRemovedAfterConfirming() {
		MainActivity main = favourited();
		CollectionActivity c = collection(main);
		ListView food = list(c, "fgFood", R.id.collectionfood_list2);
		until(() -> rowsText(food).contains("红烧肉"), 5000);
		// The long press goes straight to the list's listener, using row 0 as row() draws it,
		// because the list has no laid-out rows; the final wait for an empty list holds only if
		// 红烧肉 was the sole row.
		food.getOnItemLongClickListener().onItemLongClick(food, row(food, 0), 0, 0);
		assertTrue(dialog().contains("确定要删除该商品？"));
		confirm();
		toast("删除成功！");
		until(() -> count(food) == 0, 5000);
	}

	/** Signed in, with 红烧肉 and its cook's shop favourited on their pages. */
	static MainActivity favourited() {
		MainActivity main = signedIn();
		GoodsDetailActivity d = dish(main, "午餐", "红烧肉", false);
		click(d, R.id.goods_sc_layout);
		toast("收藏成功!");
		OWDetailActivity shop = GoodsTest.shopOf(d);
		click(shop, R.id.owdetail_favorite);
		// For the shop, the favourite count reaching "1" stands in for a toast as proof that the
		// favourite was stored.
		until(() -> "1".equals(text(shop, R.id.owdetail_sc)), 5000);
		shop.finish();
		d.finish();
		return main;
	}

	/** 我 → 我的收藏. */
	static CollectionActivity collection(MainActivity main) {
		main.findViewById(R.id.me_tab).performClick();
		Host.idle(300);
		main.findViewById(R.id.home_collection).performClick();
		return (CollectionActivity) Host.follow(3000);
	}

	static ListView list(CollectionActivity c, String page, int id) {
		Fragment f = field(c, page);
		// The tab's list exists only inside the fragment's view, so this waits up to 3000 ms for
		// that view before looking up the id.
		until(() -> f.getView() != null, 3000);
		return (ListView) f.getView().findViewById(id);
	}
}
