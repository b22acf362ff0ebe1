package com.zero.hcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import com.alipay.sdk.app.PayTask;
import com.milatec.frame.config.WeApplication;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.web.ApiListener;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zero.hcd.ui.LoadingAty;
import com.zero.hcd.ui.MainAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.member.LoginAty;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;
import stubserver.StubServer;

/** What every customer-program test shares: the server stand-in, a fresh app state, sign-in and small UI steps. */
public abstract class HcdTestBase {

    /** The data file's member: card 88000001 with 300 yuan, three paid orders. */
    protected static final String MEMBER = "13800138000";
    /** A phone that is not a member yet. */
    protected static final String NEWCOMER = "13912345678";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshState() {
        StubServer.reset();
        AppManager.getInstance().killAllActivity();
        LoadingAty.instance = null;
        PayTask.setTestResult("6001");
        WXAPIFactory.setTestPayResult(-2);
    }

    /** Signs in through LoginAty with the SMS code the server sent. */
    protected static void signIn(String phone) {
        LoginAty login = Host.start(LoginAty.class, null);
        type(login, R.id.aty_login_textPhone, phone);
        click(login, R.id.aty_login_fbtnGetCode);
        type(login, R.id.aty_login_textCode, StubServer.lastSmsCode(phone));
        click(login, R.id.aty_login_fbtnLogin);
        if (!login.isFinishing())
            fail("sign-in failed: " + toast());
        drainStarted();
    }

    /** The home screen once its first shops have arrived. */
    protected static MainAty home() {
        MainAty main = Host.start(MainAty.class, null);
        settle();
        return main;
    }

    protected static MainAty signedInHome(String phone) {
        signIn(phone);
        return home();
    }

    /** A side-menu row of the home screen (0 orders … 7 about). */
    protected static void menu(MainAty main, int row) {
        click(((ViewGroup) main.findViewById(android.R.id.list)).getChildAt(row).findViewById(R.id.listitem_sm_text));
    }

    /** The user comes back to a screen that is still open. */
    protected static void resume(Activity a) {
        try {
            java.lang.reflect.Method onResume = Activity.class.getDeclaredMethod("onResume");
            onResume.setAccessible(true);
            onResume.invoke(a);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
    }

    protected static String mId() {
        return WeApplication.getWeInstance().getUserInfo().get("m_id");
    }

    /** Keeps the last answer, for a test's own calls through the app's http classes. */
    public static class Answer implements ApiListener {
        public String json;

        public void onStarted() {}

        public void onCancelled() {}

        public void onLoading(long total, long current, boolean isUploading) {}

        public void onComplete(String requestUrl, String jsonStr) {
            json = jsonStr;
        }

        public void onError(java.util.Map<String, String> error) {}

        public void onException(Exception exception) {}
    }

    /** Lets the app work until no request is running and the main looper has nothing due. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3) {
            Host.idle(40);
            quiet = busy() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end)
                fail("the app did not settle");
        }
    }

    /** A request thread or server thread at work (class loading shows as BLOCKED), or a payment thread. */
    private static boolean busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            Thread.State st = t.getState();
            boolean working = st != Thread.State.WAITING && st != Thread.State.TIMED_WAITING && st != Thread.State.TERMINATED;
            if (working && (t.getName().startsWith("HttpUtils_2") || t.getName().startsWith("stubserver")
                    || java.util.Arrays.toString(e.getValue()).contains("alipay")))
                return true;
        }
        return false;
    }

    /** Runs the next activity the app starts, once it has loaded. */
    protected static Activity next() {
        settle();
        Activity a = Host.follow(5000);
        settle();
        return a;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> cls) {
        Activity a = next();
        assertEquals(cls, a.getClass());
        return (T) a;
    }

    /** The class of the next activity the app starts, without running it. */
    protected static String nextStartedClass() {
        settle();
        Intent i = Host.nextStarted(1000);
        return i == null ? null : i.getComponent().getClassName();
    }

    protected static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void click(View v) {
        if (v == null)
            fail("no such view");
        v.performClick();
        settle();
    }

    /**
     * Taps v, then, once the request the tap sent has reached the server and before the app reads
     * the answer, takes a step on the server's side (a billing service telling the server it was paid).
     */
    protected static void clickThenOnServer(View v, java.util.function.BooleanSupplier serverStep) {
        v.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!serverStep.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("the server step never happened");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a share button and picks the share panel's first platform: what was shared. */
    protected static Map<String, Object> shared(Activity a, int button) {
        OnekeyShare.getSharedRecords().clear();
        click(a, button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return OnekeyShare.getSharedRecords().get(0).content;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickInDialog(int id) {
        click(dialog().findViewById(id));
    }

    /** The list of a pull-to-refresh screen, laid out so its rows exist. */
    protected static ListView list(View root) {
        View v = root.findViewById(android.R.id.list);
        ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    protected static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** Row i of a list (header views counted out). */
    protected static View row(ListView list, int i) {
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The index of the row whose view id shows text. */
    protected static int rowOf(ListView list, int id, String shown) {
        for (int i = 0; i < rows(list); i++)
            if (text(row(list, i), id).equals(shown))
                return i;
        throw new AssertionError("no row shows " + shown);
    }

    protected static void clickItem(ListView list, int i) {
        int p = list.getHeaderViewsCount() + i;
        list.performItemClick(row(list, i), p, list.getAdapter().getItemId(p));
        settle();
    }

    /** Row i of a LinearListView or other plain container of rows. */
    protected static View child(Activity a, int containerId, int i) {
        return ((ViewGroup) a.findViewById(containerId)).getChildAt(i);
    }

    protected static void pullUp(Activity a) {
        ((PullToRefreshListView) a.findViewById(android.R.id.list)).refreshFromEnd();
        settle();
    }
}
