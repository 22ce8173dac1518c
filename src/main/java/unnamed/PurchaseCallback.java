/*
 * Callback object that only holds a settings request and a session key.
 */
package unnamed;

public final class PurchaseCallback implements FeatureCheck.Callback
{
	public final SettingsRequest request;
	public final String sessionKey;
	
	public PurchaseCallback(SettingsRequest request, String sessionKey)
	{
		this.request = request;
		this.sessionKey = sessionKey;
	}
}
