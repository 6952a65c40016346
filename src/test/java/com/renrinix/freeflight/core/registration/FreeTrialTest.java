/*
 * Drives the flight plan trial screen in Robolectric against a local trial server and a loopback
 * socket that answers the program's internet check. setUp starts the socket and its accept loop,
 * points the freeflight.internetcheck.url property at it, then starts the trial server and the
 * core. tearDown undoes these steps and restores the property's earlier value. Each test waits for
 * the drone model to report a connection and for the start button to show before clicking it. The
 * no-internet test closes the socket first so that the check cannot connect.
 */
package com.renrinix.freeflight.core.registration;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.flightplan.FlightPlanFreeTrialActivity;
import com.renrinix.freeflight.flightplan.FlightPlanRegistrationManager;
import com.renrinix.webstubs.TrialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trial of a feature, against the trial server's stand-in, from the flight plan's
 * trial screen with the stand-in drone connected; without internet the screen says why it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialTest {

    private TrialServer mTrialServer;
    /** Answers the program's internet check. */
    private ServerSocket mInternet;
    private String mPreviousProbe;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 50; binding to loopback keeps
        // the check on this machine, and getLocalPort() later gives the chosen port.
        mInternet = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Accepts each connection and closes it at once, so a check that only needs to connect
        // succeeds; closing mInternet makes accept() throw and ends the loop.
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = mInternet.accept();
                    socket.close();
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        // Daemon, so a loop still blocked in accept() cannot keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
        // Kept so tearDown can put the property back, or clear it if it was unset, and no value
        // leaks into other tests.
        mPreviousProbe = System.getProperty("freeflight.internetcheck.url");
        System.setProperty("freeflight.internetcheck.url", "127.0.0.1:" + mInternet.getLocalPort());
        // 10 * 24 * 3600 is the number of seconds in ten days; the first test expects
        // getTrialRemainingTime() to be 10.
        mTrialServer = new TrialServer(10 * 24 * 3600);
        mTrialServer.start();
        CoreTestSupport.startHost();
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        mTrialServer.stop();
        mInternet.close();
        if (mPreviousProbe != null) {
            System.setProperty("freeflight.internetcheck.url", mPreviousProbe);
        } else {
            System.clearProperty("freeflight.internetcheck.url");
        }
    }

    private FlightPlanFreeTrialActivity startTrialScreenWithTheDroneConnected() throws Exception {
        FlightPlanFreeTrialActivity activity = Robolectric.buildActivity(FlightPlanFreeTrialActivity.class).setup().get();
        // Polls for up to 15 seconds until the model store holds a DroneModel whose connection
        // state says connected; the first test later looks the trial up by this drone's CPU id.
        assertTrue(CoreTestSupport.runUntil(() -> {
            Model model = CoreManager.getInstance().getModelStore().getModel();
            return model instanceof DroneModel && ((DroneModel) model).getConnectionState().isDroneConnected();
        }, 15000));
        return activity;
    }

    @Test
    public void startingTheTrialOnTheServerLetsTheUserGoOn() throws Exception {
        FlightPlanFreeTrialActivity activity = startTrialScreenWithTheDroneConnected();
        View startTrial = activity.findViewById(R.id.button_flightplan_free_trial_start);
        assertTrue(CoreTestSupport.runUntil(() -> startTrial.getVisibility() == View.VISIBLE, 10000));

        startTrial.performClick();

        FlightPlanRegistrationManager registration = CoreManager.getInstance().getFlightPlanRegistrationManager();
        // The click's effect arrives asynchronously, so the test polls the registration manager
        // instead of checking at once.
        assertTrue(CoreTestSupport.runUntil(registration::isTrialValid, 10000));
        DroneModel drone = (DroneModel) CoreManager.getInstance().getModelStore().getModel();
        assertTrue(mTrialServer.isTrialStarted("flightplan", drone.getCpuId()));
        assertEquals(10, registration.getTrialRemainingTime());
        // Continuing ends the screen with RESULT_OK, the result its caller reads to go on.
        activity.findViewById(R.id.button_flightplan_free_trial_continue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutInternetTheTrialScreenSaysSo() throws Exception {
        FlightPlanFreeTrialActivity activity = startTrialScreenWithTheDroneConnected();
        View startTrial = activity.findViewById(R.id.button_flightplan_free_trial_start);
        assertTrue(CoreTestSupport.runUntil(() -> startTrial.getVisibility() == View.VISIBLE, 10000));
        // Closing the socket before the click makes the internet check fail to connect.
        mInternet.close();

        startTrial.performClick();

        TextView message = activity.findViewById(R.id.text_flightplan_free_trial_message);
        assertTrue(CoreTestSupport.runUntil(() ->
                activity.getString(R.string.free_trial_no_connection).contentEquals(message.getText()), 10000));
        // After the failure the start button stays enabled and the screen stays open, so the user
        // can try again.
        assertTrue(startTrial.isEnabled());
        assertFalse(activity.isFinishing());
    }
}
