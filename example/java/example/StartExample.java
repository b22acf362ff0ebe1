package example;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;

/**
 * Starts a program from its launcher as a device would, lets time pass as a user waits, and leaves
 * a screenshot and the visible text of the screen reached in target/example/. It starts the
 * server stand-in (stubs/server) first.
 * Run: mvn test -Dtest=StartExample#customer, or #ufood (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void customer() throws Exception {
        run(com.zero.hcd.ui.LoadingAty.class, "customer");
    }

    @Test
    public void ufood() throws Exception {
        run(com.hr.ufood.ui.LoadingActivity.class, "ufood");
    }

    private static void run(Class<? extends Activity> launcher, String name) throws Exception {
        stubserver.StubServer.start();
        Activity screen = Host.start(launcher, null);
        // Each screen the program opens on its own (splash, first-run intro, main screen).
        while (true) {
            if (Host.nextStartedPeek(6000) == null) {
                break;
            }
            screen = Host.follow(0);
        }
        Host.idle(2000);
        File dir = new File("target/example");
        Host.screenshot(screen, new File(dir, name + ".png"));
        String text = screen.getClass().getName() + "\n" + Host.visibleText(screen);
        FileWriter out = new FileWriter(new File(dir, name + ".txt"));
        out.write(text);
        out.close();
        System.out.println(text);
    }
}
