package com.renrinix.freeflight.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.about.LegalMentionsActivity;
import com.renrinix.freeflight.core.CoreTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way the phone does: the manifest's launcher activity, in the
 * application MainApplication, with the drone SDK's stand-in (its discovery service and a
 * stand-in drone) in place. It lets each screen run, follows the screens it opens, writes a PNG of
 * each screen it reaches in target/screens (or the folder named by the system property
 * freeflight.screens) and lists their names in screens.txt there.
 *
 * With no expansion file, the start screen ends in its error view: the store's licence check (a
 * stand-in that refuses) lets no download start. The screens behind that check, the legal
 * mentions and the home screen, are then started directly, as a store-installed program would
 * reach them.
 *
 * mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StartProgram {

    /**
     * How long each screen runs before its PNG; longer than the start screen's 3 s device wait.
     */
    private static final long SCREEN_RUN_MILLIS = 6000;

    /**
     * A relative default resolves against the working directory of the test run.
     */
    private final File mScreens = new File(System.getProperty("freeflight.screens", "target/screens"));
    private int mCount;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void startTheProgram() throws Exception {
        mScreens.mkdirs();
        // run() appends to screens.txt, so the previous run's list is deleted first.
        new File(mScreens, "screens.txt").delete();

        // What the phone gives: the user's permissions and the services the program binds to.
        Application app = CoreTestSupport.startHost();
        CoreTestSupport.bindService(app, ExpansionsDownloaderService.class,
                Robolectric.setupService(ExpansionsDownloaderService.class));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = run(launch);
        // Follow the screens the program opens by itself.
        Intent next;
        // Stops at the first intent that is not ours; anything still queued after it is left
        // unread.
        while ((next = shadowOf(app).getNextStartedActivity()) != null && isOurs(app, next)) {
            activity = run(next);
        }

        // Behind the licence check: the legal mentions of a first start, then the home screen
        // their acceptance opens.
        Intent legal = new Intent(app, LegalMentionsActivity.class).putExtra("is_from_splash_screen", true);
        // The extra marks the legal mentions as opened from the start screen, as a first start
        // would.
        Activity legalMentions = run(legal);
        legalMentions.findViewById(R.id.text_legal_mentions_accept).performClick();
        while ((next = shadowOf(app).getNextStartedActivity()) != null && isOurs(app, next)) {
            run(next);
        }
    }

    /**
     * An implicit intent has no component and is never ours.
     */
    private static boolean isOurs(Application app, Intent intent) {
        return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private Activity run(Intent intent) throws Exception {
        // The class comes from the intent's component name; a name not on the test classpath
        // throws ClassNotFoundException.
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        CoreTestSupport.runUntil(() -> false, SCREEN_RUN_MILLIS);
        // The two-digit counter keeps files in visit order, e.g. the third screen reached,
        // HomeActivity, becomes "03-HomeActivity".
        String name = String.format("%02d-%s", ++mCount, activityClass.getSimpleName());
        CoreTestSupport.screenshot(activity, mScreens, name);
        // Opened in append mode so the list grows one line per screen.
        try (Writer out = new FileWriter(new File(mScreens, "screens.txt"), true)) {
            out.write(name + "\n");
        }
        System.out.println("screen: " + name);
        return activity;
    }
}
