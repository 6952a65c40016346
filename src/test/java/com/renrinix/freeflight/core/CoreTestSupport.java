package com.renrinix.freeflight.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.client.AcademyModule;
import com.renrinix.freeflight.core.authentication.client.ApcModule;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.myparrot.MyParrotLoginActivity;
import com.renrinix.freeflight.offer.client.OfferModule;
import com.renrinix.webstubs.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests that start the program share.
 */
public final class CoreTestSupport {

    /** The secret the program signs its account requests with (ApcService). */
    public static final String APC_API_SECRET = "APC_SECRET_KEY_PLACEHOLDER";

    /** The build's internet probe (pom.xml): a local port nothing answers, so no test reaches outside. */
    public static final String NO_INTERNET_PROBE = "127.0.0.1:9";

    private CoreTestSupport() {
    }

    /**
     * The core is one per process, made by MainApplication. Each test starts a new application:
     * stopping the core at the end of a test lets the next test's application make its own.
     */
    public static void resetCore() throws Exception {
        CoreManager core = CoreManager.getInstance();
        try {
            if (core != null) {
                core.stop();
            }
        } finally {
            setStatic(CoreManager.class, "mInstance");
            // The web clients are kept once built, with the server address of that time.
            setStatic(ApcModule.class, "sApcAPI");
            setStatic(OfferModule.class, "sOfferAPI");
            setStatic(AcademyModule.class, "mAcademyAPI");
            // The stand-in drone of the next test is a new one, with none of this test's changes.
            setStatic(StandInDevice.class, "configuration");
            // The plan's data center keeps the application and the plan settings it was made with.
            FlightPlanDataCenter.destroy();
        }
    }

    /**
     * Makes and starts a new core for the test's application, as MainApplication does: for a test
     * that has started a web server the core must reach.
     */
    public static void restartCore() throws Exception {
        resetCore();
        // The stopped core's application manager would still watch the activities and start its
        // connector when one is shown: the new core is the only one, as in a new process.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(RuntimeEnvironment.getApplication())).clear();
        CoreManager.create(RuntimeEnvironment.getApplication());
        CoreManager.getInstance().start();
        joinWifi(RuntimeEnvironment.getApplication());
    }

    private static void setStatic(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * What the phone gives the program: the permissions the user grants and the drone SDK's
     * discovery service, which finds the stand-in drone.
     */
    public static Application startHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        bindService(app, ARDiscoveryService.class, Robolectric.setupService(ARDiscoveryService.class));
        joinWifi(app);
        return app;
    }

    /**
     * The phone is on a Wi-Fi network (the drone's): the program's network callbacks hear of it
     * as the system would tell them.
     */
    public static void joinWifi(Application app) {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /**
     * Lets the program bind to the service as the system would.
     */
    public static void bindService(Application app, Class<? extends Service> serviceClass, Service service) {
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /**
     * Runs the main looper, letting the clock go by steps, until the condition holds or the time
     * is over; work on other threads (servers, the stand-in devices) gets as much real time
     * meanwhile, so that a busy machine doesn't make the program's timers run ahead of them.
     */
    public static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long waited = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (waited >= timeoutMillis) {
                return false;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waited += 100;
        }
    }

    /**
     * Starts the screen the program asked for next, which must be of the given class.
     */
    public static <T extends Activity> T startNext(Class<T> activityClass) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, next).setup().get();
    }

    /**
     * Starts the account server's stand-in; the program checks its internet access by reaching it.
     */
    public static void startAccountServer(AccountServer server) throws IOException {
        server.start();
        System.setProperty("freeflight.internetcheck.url", server.getUrl().substring("http://".length()));
    }

    /**
     * Stops the account server's stand-in started by startAccountServer.
     */
    public static void stopAccountServer(AccountServer server) {
        server.stop();
        System.setProperty("freeflight.internetcheck.url", CoreTestSupport.NO_INTERNET_PROBE);
    }

    /**
     * Signs in on the account server's page, as the user does in the login screen.
     */
    public static void signIn(AccountServer server, String email, String password, long timeoutMillis) throws Exception {
        MyParrotLoginActivity login = Robolectric.buildActivity(MyParrotLoginActivity.class).setup().get();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/login").openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        WebView webView = login.findViewById(R.id.webview_my_parrot_login);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.getUrl() + connection.getHeaderField("Location"));
        assertTrue("signed in", runUntil(login::isFinishing, timeoutMillis));
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static File screenshot(Activity activity, File dir, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
