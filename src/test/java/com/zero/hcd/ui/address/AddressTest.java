/*
 * Tests the member address book on side-menu row 1: listing, adding through the province, city and
 * county pickers, editing and deleting. Setup addresses go straight to the server through the
 * app's MemberAddress request with mId(), bypassing the form. AddressManagerAty stays open during
 * this, so resume(book) re-runs its onResume, which reloads the list before each check.
 */
package com.zero.hcd.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zero.hcd.HcdTestBase;
import com.zero.hcd.http.MemberAddress;
import com.zero.hcd.ui.MainAty;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends HcdTestBase {

    /**
     * Signs MEMBER in, so every test starts from the same member with an empty address book.
     */
    private static AddressManagerAty addressBook() {
        MainAty main = signedInHome(MEMBER);
        menu(main, 1);
        return next(AddressManagerAty.class);
    }

    private static void addressBySetup(String name) {
        // The Answer listener only satisfies the call's parameter; settle waits for the reply so
        // the address exists before the next step.
        new MemberAddress().addMemberAddress(mId(), name, "1", "440000", "440300", "440304", "福中三路1号", "13700001111", new Answer());
        settle();
    }

    @Test
    public void theAddressBookListsTheMembersAddresses() {
        AddressManagerAty book = addressBook();
        // An empty book shows a toast and hides the list instead of showing zero rows.
        assertEquals("您还没有添加收货地址", toast());
        assertEquals(View.GONE, book.findViewById(android.R.id.list).getVisibility());
        addressBySetup("王五");
        addressBySetup("赵六");
        resume(book);
        ListView l = list(book);
        assertEquals(View.VISIBLE, l.getVisibility());
        assertEquals(2, rows(l));
        // Row 1 is the second address added, so the list keeps the order they were added in; the
        // name and the phone are separated by three spaces.
        assertEquals("赵六   13700001111", text(row(l, 1), R.id.listitem_address_manager_tv_name));
        // The region names are joined with full-width commas, and the street goes on a new line.
        assertEquals("广东省，深圳市，福田区\n福中三路1号", text(row(l, 1), R.id.listitem_address_manager_tv_address));
    }

    @Test
    public void anAddressIsAddedWithItsRegionPickedFromProvinceToCounty() {
        AddressManagerAty book = addressBook();
        click(book, R.id.address_manager_btn_addaddress);
        AddAddressAty add = next(AddAddressAty.class);
        type(add, R.id.add_address_etxt_name, "李四");
        ((RadioGroup) add.findViewById(R.id.add_address_rdogrp)).check(R.id.add_address_rdobtn_woman);
        type(add, R.id.add_address_etxt_no, "科技园1栋");
        type(add, R.id.add_address_etxt_tel, "13600002222");
        click(add, R.id.add_address_linearAddress);
        ProvinceAty province = next(ProvinceAty.class);
        assertEquals(4, rows(list(province)));
        clickItem(list(province), rowOf(list(province), R.id.listitem_aty_selector_tvArea, "广东省"));
        CityAty city = next(CityAty.class);
        clickItem(list(city), rowOf(list(city), R.id.listitem_aty_selector_tvArea, "深圳市"));
        CountyAty county = next(CountyAty.class);
        assertEquals(4, rows(list(county)));
        clickItem(list(county), rowOf(list(county), R.id.listitem_aty_selector_tvArea, "南山区"));
        // Each picker's result goes back to the screen that started it, innermost first: county to
        // city, city to province, then province to the form, which then shows the joined region.
        Host.returnResult(city, county);
        Host.returnResult(province, city);
        Host.returnResult(add, province);
        assertEquals("广东省深圳市南山区", text(add, R.id.add_address_tv_address));
        click(add, R.id.add_address_fbtn_add);
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());
        resume(book);
        // The new address is row 0 because the book was empty.
        assertEquals("广东省，深圳市，南山区\n科技园1栋", text(row(list(book), 0), R.id.listitem_address_manager_tv_address));
    }

    @Test
    public void anAddressIsEditedThenDeleted() {
        AddressManagerAty book = addressBook();
        addressBySetup("王五");
        resume(book);
        // Tapping a row opens EditAddressAty filled with that address.
        clickItem(list(book), 0);
        EditAddressAty edit = next(EditAddressAty.class);
        assertEquals("王五", text(edit, R.id.edit_address_etxt_name));
        assertEquals("广东省深圳市福田区", text(edit, R.id.edit_address_tv_address));
        assertEquals("福中三路1号", text(edit, R.id.edit_address_etxt_no));
        type(edit, R.id.edit_address_etxt_name, "王小五");
        click(edit, R.id.edit_address_fbtn_save);
        assertEquals("修改成功", toast());
        resume(book);
        assertEquals("王小五   13700001111", text(row(list(book), 0), R.id.listitem_address_manager_tv_name));

        clickItem(list(book), 0);
        EditAddressAty again = next(EditAddressAty.class);
        click(again, R.id.edit_address_fbtn_delete);
        assertEquals("删除成功", toast());
        resume(book);
        // After the only address is deleted, the list is hidden again, as for an empty book.
        assertEquals(View.GONE, book.findViewById(android.R.id.list).getVisibility());
    }
}
