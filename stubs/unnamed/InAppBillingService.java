package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store's billing service, the object that a caller hands in as
 * InAppPurchaseLogger.billingService. It answers the SKU details that its caller has registered,
 * by type ("inapp" or "subs"), and reports nothing as paid.
 */
public class InAppBillingService {
    public final Map<String, Map<String, String>> skuDetails = new HashMap<>();

    public void register(String type, String sku, String detailsJson) {
        skuDetails.computeIfAbsent(type, t -> new HashMap<>()).put(sku, detailsJson);
    }

    /**
     * The details JSON of each of these SKUs that is registered under that type.
     */
    public Map<String, String> getSkuDetails(String type, List<String> skus) {
        Map<String, String> registered = skuDetails.getOrDefault(type, new HashMap<>());
        Map<String, String> details = new HashMap<>();
        for (String sku : skus) {
            if (registered.containsKey(sku)) {
                details.put(sku, registered.get(sku));
            }
        }
        return details;
    }
}
