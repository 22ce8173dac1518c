/*
 * Turns raw purchase JSON strings into analytics events. Each purchase is keyed by its productId,
 * and product details for those ids are fetched through InAppPurchaseEventManager with the shared
 * billingService. Each returned detail becomes an amount, a currency and a parameter bundle.
 * Subscriptions with the auto-log gatekeeper on are logged as StartTrial or Subscribe; all other
 * entries are logged as purchases, followed by a queued flush unless flushing is explicit-only.
 * Nothing is logged unless implicit purchase logging and automatic event logging are both enabled.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseLogger
{
	public static ServiceConnection serviceConnection;
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	public static Intent serviceIntent;
    /**
     * Passed to the details lookup, and read at the time of each call.
     */
    public static Object billingService;
    public static final AtomicBoolean purchaseLogEnabled = new AtomicBoolean(false);
    public static Boolean subsAutoLogCache = null;
    public static Boolean inAppCache = null;
    
	public static void logInAppPurchases(Context context, ArrayList<String> purchases, boolean isSubscription)
	{
		// An empty list returns before any parsing or lookup.
		if (purchases.isEmpty())
		{
			return;
		}
		
		HashMap<String, String> purchaseMap = new HashMap<>();
		ArrayList<String> skuList = new ArrayList<>();
		
		// A purchase that doesn't parse or has no productId is logged and dropped. With a repeated
		// productId, the map keeps the last purchase string, but the id goes into skuList twice.
		for (String purchase : purchases)
		{
			try
			{
				String sku = (new JSONObject(purchase)).getString("productId");
				purchaseMap.put(sku, purchase);
				skuList.add(sku);
			}
			catch (JSONException e)
			{
				Log.e("az", "Error parsing in-app purchase data.", e);
			}
		}
		
		Map<String, String> skuDetailsMap = InAppPurchaseEventManager.getSkuDetails(context, skuList, billingService, isSubscription);
		
		// Only ids the details lookup returns get logged; a purchase with no details entry is
		// skipped.
		for (Map.Entry<String, String> entry : skuDetailsMap.entrySet())
		{
			String purchase = purchaseMap.get(entry.getKey());
			String skuDetails = entry.getValue();
			
			// Checked for each entry, so every entry is skipped while implicit purchase logging is
			// off.
			if (!AutomaticAnalyticsLogger.isImplicitPurchaseLoggingEnabled())
			{
				continue;
			}
			
			HashMap<String, String> extraParameters = new HashMap<>();
			AutomaticAnalyticsLogger.PurchaseLoggingParameters parameters;
			
			// The price comes in micro units, so a price_amount_micros of 4990000 becomes an
			// amount of 4.99.
			try
			{
				JSONObject purchaseJson = new JSONObject(purchase);
				JSONObject skuDetailsJson = new JSONObject(skuDetails);
				Bundle bundle = new Bundle(1);
				// getString throws for a missing productId, purchaseTime or purchaseToken, which
				// sends the entry to the catch; the optString fields fall back to empty strings.
				bundle.putCharSequence("fb_iap_product_id", purchaseJson.getString("productId"));
				bundle.putCharSequence("fb_iap_purchase_time", purchaseJson.getString("purchaseTime"));
				bundle.putCharSequence("fb_iap_purchase_token", purchaseJson.getString("purchaseToken"));
				bundle.putCharSequence("fb_iap_package_name", purchaseJson.optString("packageName"));
				bundle.putCharSequence("fb_iap_product_title", skuDetailsJson.optString("title"));
				bundle.putCharSequence("fb_iap_product_description", skuDetailsJson.optString("description"));
				String type = skuDetailsJson.optString("type");
				bundle.putCharSequence("fb_iap_product_type", type);
				
				if (type.equals("subs"))
				{
					bundle.putCharSequence("fb_iap_subs_auto_renewing", Boolean.toString(purchaseJson.optBoolean("autoRenewing", false)));
					bundle.putCharSequence("fb_iap_subs_period", skuDetailsJson.optString("subscriptionPeriod"));
					bundle.putCharSequence("fb_free_trial_period", skuDetailsJson.optString("freeTrialPeriod"));
					String introductoryPriceCycles = skuDetailsJson.optString("introductoryPriceCycles");
					// The intro price amount and cycle count are added only when a cycle count is
					// present.
					if (!introductoryPriceCycles.isEmpty())
					{
						bundle.putCharSequence("fb_intro_price_amount_micros", skuDetailsJson.optString("introductoryPriceAmountMicros"));
						bundle.putCharSequence("fb_intro_price_cycles", introductoryPriceCycles);
					}
				}
				
				for (String key : extraParameters.keySet())
				{
					bundle.putCharSequence(key, extraParameters.get(key));
				}
				
				// the price is given in micro units
				parameters = new AutomaticAnalyticsLogger.PurchaseLoggingParameters(new BigDecimal(skuDetailsJson.getLong("price_amount_micros") / 1000000.0D), Currency.getInstance(skuDetailsJson.getString("price_currency_code")), bundle);
			}
			catch (JSONException e)
			{
				Log.e("xy", "Error parsing in-app subscription data.", e);
				// A parse failure leaves parameters null, and the check below then skips the
				// entry.
				parameters = null;
			}
			
			if (parameters == null)
			{
				continue;
			}
			
			boolean autoLogSubscription;
			if (isSubscription)
			{
				// The gatekeeper is consulted only for subscriptions, after
				// Validate.sdkInitialized and before applicationId is read.
				Validate.sdkInitialized();
				autoLogSubscription = FetchedAppGateKeepersManager.getGateKeeperForKey("app_events_if_auto_log_subs", FacebookSdk.applicationId, false);
			}
			else
			{
				autoLogSubscription = false;
			}
			
			if (autoLogSubscription)
			{
				// A subscription with a free trial period is logged as StartTrial, otherwise as
				// Subscribe; unlike a purchase, it queues no flush.
				String eventName = InAppPurchaseEventManager.hasFreeTrialPeriod(skuDetails) ? "StartTrial" : "Subscribe";
				InternalAppEventsLogger logger = AutomaticAnalyticsLogger.internalAppEventsLogger;
				BigDecimal amount = parameters.purchaseAmount;
				Currency currency = parameters.currency;
				Bundle params = parameters.param;
				
				if (FacebookSdk.getAutoLogAppEventsEnabled())
				{
					AppEventsLoggerImpl loggerImpl = logger.loggerImpl;
					// A null amount or currency logs a debug line instead of the event.
					if (amount != null && currency != null)
					{
						if (params == null)
						{
							params = new Bundle();
						}
						params.putString("fb_currency", currency.getCurrencyCode());
						loggerImpl.logEvent(eventName, amount.doubleValue(), params, true, ActivityLifecycleTracker.getCurrentSessionGuid());
						continue;
					}
					Utility.logd("gx", "purchaseAmount and currency cannot be null");
				}
				// With automatic logging off, the subscription is dropped silently, and this
				// continue keeps it out of the purchase branch below.
				continue;
			}
			
			InternalAppEventsLogger logger = AutomaticAnalyticsLogger.internalAppEventsLogger;
			BigDecimal amount = parameters.purchaseAmount;
			Currency currency = parameters.currency;
			Bundle params = parameters.param;
			
			if (FacebookSdk.getAutoLogAppEventsEnabled())
			{
				AppEventsLoggerImpl loggerImpl = logger.loggerImpl;
				LoggingBehavior behavior = LoggingBehavior.DEVELOPER_ERRORS;
				String message;
				
				// The amount is checked before the currency, so when both are null only the amount
				// message is logged.
				if (amount == null)
				{
					message = "purchaseAmount cannot be null";
				}
				else if (currency != null)
				{
					if (params == null)
					{
						params = new Bundle();
					}
					params.putString("fb_currency", currency.getCurrencyCode());
					loggerImpl.logEvent("fb_mobile_purchase", amount.doubleValue(), params, true, ActivityLifecycleTracker.getCurrentSessionGuid());
					// A flush is queued after every logged purchase, unless the app flushes explicitly only.
					if (AppEventsLoggerImpl.getFlushBehavior() != AppEventsLoggerImpl.FlushBehavior.EXPLICIT_ONLY)
					{
						// The flush runs on CoreManager.executor, not on the calling thread.
						CoreManager.executor.execute(new FlushRunnable(FlushReason.EAGER_FLUSHING_EVENT));
					}
					continue;
				}
				else
				{
					message = "currency cannot be null";
				}
				
				// Reached only when the amount or currency is null, at debug level under
				// DEVELOPER_ERRORS.
				Logger.log(behavior, Log.DEBUG, "AppEvents", message);
			}
		}
	}
}
