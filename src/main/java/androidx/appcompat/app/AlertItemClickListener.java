package androidx.appcompat.app;

import android.view.View;
import android.widget.AdapterView;

public class AlertItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.AlertParams params;
    public final AlertController dialog;

    public AlertItemClickListener(AlertController.AlertParams params, AlertController dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is forwarded before any dismissal; afterwards the dialog closes only while
        // params.mIsSingleChoice is false.
        params.mOnClickListener.onClick(dialog.mDialog, position);
        if(!params.mIsSingleChoice)
            dialog.mDialog.dismiss();
    }
}
