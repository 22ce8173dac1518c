/*
 * Exercises the app-events path end to end on Robolectric. Purchase JSON strings go through
 * InAppPurchaseLogger, which looks up SKU details from a local billing service and logs events
 * onto the background queue. The recording server collects what each flush delivers. Each test
 * first waits for the queue, cancels any leftover timer and empties the store and server, since
 * all of them are static and would carry over between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    Context context = RuntimeEnvironment.getApplication();
    InAppBillingService billing = new InAppBillingService();

    @Before
    public void reset() throws Exception {
        // Draining first lets tasks posted by the previous test finish before the shared state is
        // cleared under them.
        drain();
        if (CoreManager.flushTask != null) {
            // Otherwise a leftover 15-second timer would fire during a later test and flush its
            // events.
            CoreManager.flushTask.cancel(false);
            CoreManager.flushTask = null;
        }
        CoreManager.store.buckets.clear();
        AppEventsServer.received.clear();
        AppEventsServer.gateKeepers.clear();
        FacebookSdk.applicationId = "app";
        FacebookSdk.initialized = true;
        FacebookSdk.autoLogAppEventsEnabled = true;
        InAppPurchaseLogger.billingService = billing;
    }

    static void drain() throws Exception {
        // The scheduler has one thread and runs tasks in order, so once this empty task completes,
        // every earlier task has too.
        CoreManager.scheduler.submit(() -> { }).get();
    }

    static String purchase(String sku) {
        return "{\"productId\":\"" + sku + "\",\"purchaseTime\":\"1700000000000\",\"purchaseToken\":\"token-" + sku + "\",\"packageName\":\"unnamed.app\"}";
    }

    void details(String type, String sku, String more) {
        // Every SKU costs 1990000 micros in USD, which the purchase event turns into 1.99. more
        // appends extra fields inside the object and must begin with a comma.
        billing.register(type, sku, "{\"productId\":\"" + sku + "\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\",\"title\":\"T\",\"description\":\"D\",\"type\":\"" + type + "\"" + more + "}");
    }

    static Map<String, Payload> deliveredByProduct() {
        Map<String, Payload> events = new HashMap<>();
        for (AppEventsServer.Delivery delivery : AppEventsServer.received) {
            assertEquals("app", delivery.applicationId);
            for (Payload event : delivery.events) {
                // Events are indexed by product id, so a later event for the same product would
                // replace an earlier one.
                events.put(event.parameters.getString("fb_iap_product_id"), event);
            }
        }
        return events;
    }

    @Test
    public void purchasesBecomePurchaseEventsEachFlushedToTheServer() throws Exception {
        details("inapp", "gems", "");
        details("inapp", "coins", "");
        // The unparsable string and the SKU without registered details are skipped, so only gems
        // and coins are expected.
        InAppPurchaseLogger.logInAppPurchases(context, new ArrayList<>(Arrays.asList(purchase("gems"), "not json", purchase("coins"), purchase("unknown"))), false);
        drain();
        assertEquals(2, AppEventsServer.received.size());
        for (AppEventsServer.Delivery delivery : AppEventsServer.received) {
            // Each purchase is flushed at once by itself, giving two deliveries of one event each.
            assertEquals(FlushReason.EAGER_FLUSHING_EVENT, delivery.reason);
            assertEquals(1, delivery.events.size());
        }
        Map<String, Payload> events = deliveredByProduct();
        assertEquals(new HashSet<>(Arrays.asList("gems", "coins")), events.keySet());
        Payload gems = events.get("gems");
        assertEquals("fb_mobile_purchase", gems.name);
        assertEquals(1.99, gems.valueToSum, 1e-9);
        assertTrue(gems.isImplicit);
        assertEquals("USD", gems.parameters.getString("fb_currency"));
        assertEquals("token-gems", gems.parameters.getCharSequence("fb_iap_purchase_token"));
        assertEquals("inapp", gems.parameters.getCharSequence("fb_iap_product_type"));
        assertEquals(ActivityLifecycleTracker.getCurrentSessionGuid(), gems.sessionId);
        // The flush removed the emptied buckets.
        assertTrue(CoreManager.store.buckets.isEmpty());
    }

    @Test
    public void withAutoLoggingOffNothingIsLogged() throws Exception {
        details("inapp", "gems", "");
        // With the SDK's auto-logging off, no event reaches the server and no bucket is even
        // created.
        FacebookSdk.autoLogAppEventsEnabled = false;
        InAppPurchaseLogger.logInAppPurchases(context, new ArrayList<>(Arrays.asList(purchase("gems"))), false);
        drain();
        assertTrue(AppEventsServer.received.isEmpty());
        assertTrue(CoreManager.store.buckets.isEmpty());
    }

    @Test
    public void withTheGatekeeperSubscriptionsLogSubscribeOrStartTrial() throws Exception {
        // The gatekeeper switches subscriptions to Subscribe or StartTrial events, chosen by
        // whether the details carry a free-trial period.
        AppEventsServer.setGateKeeper("app", "app_events_if_auto_log_subs", true);
        details("subs", "monthly", ",\"subscriptionPeriod\":\"P1M\"");
        details("subs", "trial", ",\"freeTrialPeriod\":\"P1W\",\"introductoryPriceCycles\":\"2\",\"introductoryPriceAmountMicros\":\"990000\"");
        InAppPurchaseLogger.logInAppPurchases(context, new ArrayList<>(Arrays.asList(purchase("monthly"), purchase("trial"))), true);
        drain();
        // Unlike purchases, these subscription events wait in the store, so an explicit flush is
        // run before checking.
        assertTrue(AppEventsServer.received.isEmpty());
        new FlushRunnable(FlushReason.EAGER_FLUSHING_EVENT).run();
        assertEquals(FlushReason.EAGER_FLUSHING_EVENT, AppEventsServer.received.get(0).reason);
        Map<String, Payload> events = deliveredByProduct();
        Bundle monthly = events.get("monthly").parameters;
        assertEquals("Subscribe", events.get("monthly").name);
        assertEquals("P1M", monthly.getCharSequence("fb_iap_subs_period"));
        // The purchase JSON carries no autoRenewing field, and the event records "false".
        assertEquals("false", monthly.getCharSequence("fb_iap_subs_auto_renewing"));
        // The intro-price fields appear only where the details have them, as the trial's do.
        assertFalse(monthly.containsKey("fb_intro_price_cycles"));
        Bundle trial = events.get("trial").parameters;
        assertEquals("StartTrial", events.get("trial").name);
        assertEquals("P1W", trial.getCharSequence("fb_free_trial_period"));
        assertEquals("2", trial.getCharSequence("fb_intro_price_cycles"));
        assertEquals("990000", trial.getCharSequence("fb_intro_price_amount_micros"));
    }

    @Test
    public void withoutTheGatekeeperSubscriptionsLogAsPurchasesAndNeedTheSdk() throws Exception {
        details("subs", "monthly", "");
        InAppPurchaseLogger.logInAppPurchases(context, new ArrayList<>(Arrays.asList(purchase("monthly"))), true);
        drain();
        assertEquals("fb_mobile_purchase", deliveredByProduct().get("monthly").name);
        FacebookSdk.initialized = false;
        // The initialization check throws synchronously on the caller's thread.
        assertThrows(FacebookException.class, () -> InAppPurchaseLogger.logInAppPurchases(context, new ArrayList<>(Arrays.asList(purchase("monthly"))), true));
    }

    @Test
    public void registrationsShareOneTimedFlushAndFlushAtOnceAboveAHundred() {
        Key key = new Key("app", null);
        Runnable register = new RegisterTask(key, new Payload("event", 0, new Bundle(), false, UUID.randomUUID()));
        // Running the task directly registers on the test thread; the first registration schedules
        // a timer about 15 seconds out.
        register.run();
        ScheduledFuture<?> timer = CoreManager.flushTask;
        assertNotNull(timer);
        assertTrue(timer.getDelay(TimeUnit.MILLISECONDS) > 14000 && timer.getDelay(TimeUnit.MILLISECONDS) <= 15000);
        register.run();
        // A registration while a timer is pending reuses that timer instead of scheduling another.
        assertSame(timer, CoreManager.flushTask);
        timer.cancel(false);
        // The timer is cancelled and its runnable run by hand, which flushes both events with
        // reason TIMER and clears flushTask.
        CoreManager.flushRunnable.run();
        assertEquals(FlushReason.TIMER, AppEventsServer.received.get(0).reason);
        assertEquals(2, AppEventsServer.received.get(0).events.size());
        assertNull(CoreManager.flushTask);
        register.run();
        assertNotSame(timer, CoreManager.flushTask);
        // Cancelled so that only the event count can trigger the next flush.
        CoreManager.flushTask.cancel(false);
        for (int i = 0; i < 100; i++) {
            register.run();
        }
        AppEventsServer.Delivery last = AppEventsServer.received.get(AppEventsServer.received.size() - 1);
        assertEquals(FlushReason.EVENT_THRESHOLD, last.reason);
        // One event from before the loop plus 100 from it: the flush fires when the count goes
        // above a hundred, at the 101st event.
        assertEquals(101, last.events.size());
        assertTrue(CoreManager.store.buckets.isEmpty());
    }

    @Test
    public void graphServiceExceptionDescribesTheRequestError() {
        FacebookRequestError error = new FacebookRequestError(500, 190, "OAuthException", "Token expired");
        // The exception's text lists the request error's status, code, type and message in braces;
        // the "failed" message does not appear.
        assertEquals("{FacebookServiceException: httpResponseCode: 500, facebookErrorCode: 190, facebookErrorType: OAuthException, message: Token expired}",
                new GraphServiceException(error, "failed").toString());
    }
}
