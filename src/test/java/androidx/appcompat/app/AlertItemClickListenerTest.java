/*
 * Checks on Robolectric that a click on an alert list item reaches the dialog's click listener,
 * and that the click closes the dialog except in single-choice mode.
 */
package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class AlertItemClickListenerTest {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void aListClickReachesTheDialogsListenerAndClosesItUnlessSingleChoice() {
        for (boolean singleChoice : new boolean[] {false, true}) {
            AppCompatDialog dialog = new AppCompatDialog(context);
            dialog.show();
            AlertController.AlertParams params = new AlertController.AlertParams(context);
            int[] clicked = {-1};
            // The listener records the clicked position only when it is handed this very dialog,
            // and -2 otherwise, so the test also checks which DialogInterface arrives.
            params.mOnClickListener = (d, which) -> clicked[0] = d == dialog ? which : -2;
            params.mIsSingleChoice = singleChoice;
            // Position 2 and id 2 stand for a click on the third row; the list and the row view
            // are passed as null.
            new AlertItemClickListener(params, new AlertController(context, dialog, dialog.getWindow())).onItemClick(null, null, 2, 2);
            assertEquals(2, clicked[0]);
            assertEquals(singleChoice, dialog.isShowing());
        }
    }
}
