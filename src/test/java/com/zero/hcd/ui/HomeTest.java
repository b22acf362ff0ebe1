/*
 * Drives the home map screen under Robolectric. Each test opens MainAty through home(), which
 * returns only after requests and the looper have settled, then reads the BaiduMap's Marker
 * overlays or taps controls and checks the toast, dialog or next started activity. The device
 * position comes from two system properties: homeFarAway sets them and the @After method clears
 * them. When signed out, taps that should lead to sign-in are checked with nextStartedClass, which
 * reads the started intent without running LoginAty, so the test can then call signIn and tap the
 * same still-open control again.
 */
package com.zero.hcd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.location.StandInWorld;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.zero.hcd.HcdTestBase;
import com.zero.hcd.config.MyConfig;
import com.zero.hcd.ui.member.LoginAty;
import com.zero.hcd.ui.shop.ShopDetailsAty;

import example.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HcdTestBase {

    /**
     * Runs after every test so that a far-away position set by homeFarAway never carries into the
     * next test, which expects Shenzhen with shops nearby.
     */
    @After
    public void backToFutian() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    /**
     * Goes through the MapView in MainAty's layout to reach the map whose overlays and status the
     * tests read.
     */
    private static BaiduMap map(MainAty main) {
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    /** Positions of the markers on the map. */
    private static List<LatLng> markers(MainAty main) {
        // Keeps only Marker overlays and skips other overlay types; the list is rebuilt on each
        // call, so it shows the map as of the latest settle.
        List<LatLng> out = new ArrayList<LatLng>();
        for (Overlay o : map(main).getOverlays())
            if (o instanceof Marker)
                out.add(((Marker) o).getPosition());
        return out;
    }

    /**
     * Matches by exact LatLng equality, so lat and lng must be written exactly as the server
     * places the shop; the first match wins, and no match fails the test.
     */
    private static Marker marker(MainAty main, double lat, double lng) {
        for (Overlay o : map(main).getOverlays())
            if (o instanceof Marker && ((Marker) o).getPosition().equals(new LatLng(lat, lng)))
                return (Marker) o;
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    private static MainAty homeFarAway() {
        // A point with no shop in range, so the home screen finds nothing nearby and shows its
        // dialog.
        System.setProperty("baidu.location.lat", "39.9087");
        System.setProperty("baidu.location.lng", "116.3975");
        return home();
    }

    @Test
    public void nearbyShopsAreMarkedAroundTheDeviceAndAgainAfterEachPan() {
        MainAty main = home();
        assertEquals("深圳市", text(main, R.id.aty_main_tvCity));
        List<LatLng> marks = markers(main);
        assertTrue(marks.contains(new LatLng(22.5436, 114.0532)));
        assertTrue(marks.contains(new LatLng(22.5382, 114.0571)));
        assertTrue(marks.contains(new LatLng(22.546, 114.048)));
        assertEquals(4, marks.size()); // three shops within 1400 m and the device

        // Setting the map status pans it; settle then waits for the search around the new centre.
        // The count dropping from four to two shows that the earlier markers were cleared, not
        // added to, and the address box then shows a reverse-geocoded address.
        map(main).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.5595, 114.1195)));
        settle();
        assertTrue(markers(main).contains(new LatLng(22.56, 114.12)));
        assertEquals(2, markers(main).size());
        assertTrue(text(main, R.id.aty_main_edAddress).startsWith("广东省深圳市"));
    }

    @Test
    public void searchingAnAddressMovesTheMapThere() {
        MainAty main = home();
        EditText box = (EditText) main.findViewById(R.id.aty_main_edAddress);
        box.setText("华强北");
        // Firing IME_ACTION_SEARCH on the box takes the same path as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The expected point comes from StandInWorld.geocode with the city put before the typed
        // text, so no coordinates are written into the test; the map must both mark that point and
        // centre on it.
        LatLng found = StandInWorld.geocode("深圳市", "深圳市华强北");
        assertTrue(markers(main).contains(found));
        assertEquals(found, map(main).getMapStatus().target);
    }

    @Test
    public void aShopMarkerOpensItsPopupAndThenTheShop() {
        MainAty main = home();
        // The marker at these coordinates is shop 1's, as the shop_id check below confirms;
        // clicking it fills the info window read next.
        map(main).performMarkerClick(marker(main, 22.5436, 114.0532));
        assertEquals("陈师傅", text(map(main).getInfoWindow().getView(), R.id.puoup_tvName));
        click(map(main).getInfoWindow().getView());
        assertEquals(LoginAty.class.getName(), nextStartedClass());

        // The info window is still open after sign-in, so tapping it again shows that sign-in is
        // checked when the tap happens, not when the popup opened.
        signIn(MEMBER);
        click(map(main).getInfoWindow().getView());
        ShopDetailsAty shop = next(ShopDetailsAty.class);
        assertEquals("1", shop.getIntent().getStringExtra("shop_id"));
        assertEquals("粤味小厨", text(shop, R.id.item_detalis_top_tvFeature));
    }

    @Test
    public void withNoShopNearbyTheDialogLetsAMemberPeekAtShopsFurtherAway() {
        MainAty main = homeFarAway();
        Dialog d = dialog();
        assertTrue(d.isShowing());
        // At most the device's own marker, since no shop is near this point.
        assertTrue(markers(main).size() <= 1);
        click(d.findViewById(R.id.dialog_fbtnPeep));
        assertEquals(LoginAty.class.getName(), nextStartedClass());

        signIn(MEMBER);
        // The same dialog, tapped again after sign-in, now marks shops at any distance.
        click(d.findViewById(R.id.dialog_fbtnPeep));
        assertEquals(7, markers(main).size()); // all six shops and the device
    }

    @Test
    public void aMemberReservesAShopOpeningWhereNoneIsNear() {
        // Signs in before opening home, so the no-shop dialog offers the reservation button to a
        // member.
        signIn(NEWCOMER);
        MainAty main = homeFarAway();
        clickInDialog(R.id.dialog_fbtnUpShop);
        AppointmentupshopAty up = next(AppointmentupshopAty.class);
        assertEquals("附近已有0人预约", text(up, R.id.aty_appointmentupshop_tvNum));
        type(up, R.id.aty_appointmentupshop_textNickName, "张三");
        type(up, R.id.aty_appointmentupshop_textPhone, "13912345678");
        click(up, R.id.aty_appointmentupshop_fbtnOk);
        assertTrue(toast().startsWith("预约成功"));
        assertTrue(up.isFinishing());
        // A successful reservation is expected to leave MyConfig.isOpen() true.
        assertTrue(MyConfig.isOpen());

        // Reusing the first form's intent keeps the same address and coordinates, so the count the
        // server returns now includes the reservation just made.
        AppointmentupshopAty again = Host.start(AppointmentupshopAty.class, up.getIntent());
        settle();
        assertEquals("附近已有1人预约", text(again, R.id.aty_appointmentupshop_tvNum));
    }

    @Test
    public void theReservationFormChecksEachField() {
        signIn(NEWCOMER);
        // Coordinates are given but the address is empty, so the address check fails first; each
        // step below fills one more field, which shows that the checks run in the order address,
        // name, phone, phone format, and that the form stays open while any check fails.
        Intent i = new Intent().putExtra("address", "").putExtra("lng", "116.3975").putExtra("lat", "39.9087");
        AppointmentupshopAty up = Host.start(AppointmentupshopAty.class, i);
        settle();
        click(up, R.id.aty_appointmentupshop_fbtnOk);
        assertEquals("请输入地址", toast());
        type(up, R.id.aty_appointmentupshop_textAddress, "北京市东城区");
        click(up, R.id.aty_appointmentupshop_fbtnOk);
        assertEquals("请输入姓名", toast());
        type(up, R.id.aty_appointmentupshop_textNickName, "张三");
        click(up, R.id.aty_appointmentupshop_fbtnOk);
        assertEquals("请输入手机号码", toast());
        type(up, R.id.aty_appointmentupshop_textPhone, "12345");
        click(up, R.id.aty_appointmentupshop_fbtnOk);
        assertEquals("手机格式不正确", toast());
        assertTrue(!up.isFinishing());
    }

    @Test
    public void aMemberAsksForACustomMeal() {
        MainAty main = signedInHome(MEMBER);
        click(main, R.id.aty_main_tvCustomMade);
        CustomMadeAty made = next(CustomMadeAty.class);
        assertEquals("成功匹配\n4位大厨", text(made, R.id.aty_custommade_tvNum));
        // Tapping a suggestion copies its text into the content box.
        click(made, R.id.aty_custommade_tvTwo);
        assertEquals(text(made, R.id.aty_custommade_tvTwo), text(made, R.id.aty_custommade_edContent));
        click(made, R.id.aty_custommade_tvEatTime);
        DatePickerDialog date = (DatePickerDialog) dialog();
        // The picker's month is zero-based, so the month shown in the text below is one more than
        // the value passed here.
        date.updateDate(2030, 4, 20);
        // The date dialog's positive button opens the time dialog, which dialog() then returns as
        // the latest.
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(18, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2030年5月20日18点30分", text(made, R.id.aty_custommade_tvEatTime));
        type(made, R.id.aty_custommade_textAddess, "福田区福中三路1号");
        type(made, R.id.aty_custommade_textBudget, "800");
        type(made, R.id.aty_custommade_textNum, "8");
        type(made, R.id.aty_custommade_textPhone, MEMBER);
        click(made, R.id.aty_custommade_fbtnOk);
        assertEquals("定制已提交，大厨会尽快与您联系", toast());
        assertTrue(made.isFinishing());
    }

    @Test
    public void homeControlsAskASignedOutUserToSignInAndTheCityIsFixed() {
        MainAty main = home();
        // Each of the three controls is tapped in turn while signed out, and each must start
        // LoginAty.
        for (int id : new int[] { R.id.aty_main_tvCustomMade, R.id.aty_main_tvOrder, R.id.aty_main_imgvLeft }) {
            click(main, id);
            assertEquals(LoginAty.class.getName(), nextStartedClass());
        }
        // Tapping the city only shows a toast and opens nothing.
        click(main, R.id.aty_main_tvCity);
        assertEquals("抱歉，目前只开通了深圳市", toast());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainAty main = home();
        // The first press only warns and keeps the screen; the second, with no wait in between,
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次返回桌面", toast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
