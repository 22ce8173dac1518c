package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the ad prompt: ads are not rebuilt here. A plain dialog with a short message and a
 * button that closes it.
 */
public class PromptDialog extends AlertDialog {
    public PromptDialog(Activity activity) {
        super(activity);
        setMessage("Ads are not shown in this build.");
        setButton(BUTTON_POSITIVE, "Close", (dialog, which) -> dismiss());
    }
}
