/*
 * Serves two offers from an OfferServer, a live one with a link and an expired one. It then
 * restarts the core and waits until OfferManager holds offers before any test runs.
 * homeShowingTheOffer waits for the home screen's bar to rotate to the live offer's title. One
 * test clicks the bar, builds the OfferActivity from the intent it started and follows its link
 * button. The other test dismisses the offer and checks that a refetch after another core restart
 * keeps no offers.
 */
package com.renrinix.freeflight.offer;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.webstubs.OfferServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offers of the home screen's notification bar, from the offers server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class OfferNotificationTest {

    private static final String OFFER_ID = "summer-sale";
    private static final String OFFER_TITLE = "Summer sale";

    private OfferServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new OfferServer();
        // The last argument is the expiry; the link just before it is what the offer's button
        // opens.
        mServer.addOffer(null, OFFER_ID, "promo", OFFER_TITLE, "All the drones at -20 %", "Buy",
                null, "http://shop.renrinix.example/sale", "2099-01-01T00:00:00Z");
        // An expired offer with no link, which must never be among the offers kept.
        mServer.addOffer(null, "old", "event", "Last year's show", "", "", null, null, "2001-01-01T00:00:00Z");
        mServer.start();
        mApp = CoreTestSupport.startHost();
        // The core fetches the offers when it starts.
        CoreTestSupport.restartCore();
        // Waits for at least one offer, so setup fails early if the fetch from the server doesn't
        // happen.
        assertTrue(CoreTestSupport.runUntil(() -> !CoreManager.getInstance().getOfferManager().getOffers().isEmpty(), 5000));
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        mServer.stop();
    }

    private HomeActivity homeShowingTheOffer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView title = home.findViewById(R.id.text_title_view);
        // The bar shows its notifications in turn.
        assertTrue(CoreTestSupport.runUntil(() -> OFFER_TITLE.contentEquals(title.getText()), 20000));
        return home;
    }

    @Test
    public void theOfferOfTheBarOpensItsPage() throws Exception {
        HomeActivity home = homeShowingTheOffer();
        // Cleared so that the intent read next is the one started by this click.
        shadowOf(mApp).clearNextStartedActivities();

        home.findViewById(R.id.layout_bar_content).performClick();

        Intent offerIntent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), offerIntent.getComponent().getClassName());
        OfferActivity offer = Robolectric.buildActivity(OfferActivity.class, offerIntent).setup().get();
        assertEquals(OFFER_TITLE, ((TextView) offer.findViewById(R.id.text_offer_title)).getText().toString());
        offer.findViewById(R.id.button_offer_link).performClick();
        // The link button starts an activity whose data is the offer's link.
        assertEquals("http://shop.renrinix.example/sale", shadowOf(mApp).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDismissedOfferIsNotShownAgainNorAnExpiredOne() throws Exception {
        HomeActivity home = homeShowingTheOffer();

        home.findViewById(R.id.button_close).performClick();

        // Still dismissed when the offers are fetched again.
        CoreTestSupport.restartCore();
        // An empty list is also the state before the fetch, so there is nothing to poll for; a
        // fixed 2 s gives the refetch time to finish.
        CoreTestSupport.runUntil(() -> false, 2000);
        // Empty means the dismissed offer is filtered out and the expired one is not kept.
        assertTrue(CoreManager.getInstance().getOfferManager().getOffers().isEmpty());
    }
}
