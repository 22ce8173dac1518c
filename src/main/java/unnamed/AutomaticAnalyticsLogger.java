/*
 * Holds the logger that implicit events go through and the switch for implicit purchase logging.
 * The logger is built with a null token, so all its events share the key of the application id
 * alone. The switch takes effect only while the SDK's auto-logging setting is also on.
 */
package unnamed;

import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The logger of the events that the SDK logs by itself, such as purchases.
 */
public final class AutomaticAnalyticsLogger {
    public static final InternalAppEventsLogger internalAppEventsLogger = new InternalAppEventsLogger(new AppEventsLoggerImpl(null));
    public static boolean implicitPurchaseLoggingEnabled = true;

    public static boolean isImplicitPurchaseLoggingEnabled() {
        return FacebookSdk.getAutoLogAppEventsEnabled() && implicitPurchaseLoggingEnabled;
    }

    public static class PurchaseLoggingParameters {
        public final BigDecimal purchaseAmount;
        public final Currency currency;
        public final Bundle param;

        public PurchaseLoggingParameters(BigDecimal purchaseAmount, Currency currency, Bundle param) {
            this.purchaseAmount = purchaseAmount;
            this.currency = currency;
            this.param = param;
        }
    }
}
