/*
 * Asks the billing service for SKU details, giving an empty map when there is no service, and
 * reads whether a details JSON offers a free trial.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class InAppPurchaseEventManager {
    /**
     * The details JSON of each SKU that the billing service knows, asked for as type "subs" or
     * "inapp".
     */
    public static Map<String, String> getSkuDetails(Context context, ArrayList<String> skuList, Object billingService, boolean isSubscription) {
        if (billingService == null) {
            return new HashMap<>();
        }
        return ((InAppBillingService) billingService).getSkuDetails(isSubscription ? "subs" : "inapp", skuList);
    }

    public static boolean hasFreeTrialPeriod(String skuDetails) {
        try {
            // optString gives an empty string for a missing field, so a missing or empty
            // freeTrialPeriod, or unparsable JSON, all mean no trial. A value such as "P1W" means
            // there is one.
            return !new JSONObject(skuDetails).optString("freeTrialPeriod").isEmpty();
        } catch (JSONException e) {
            return false;
        }
    }
}
