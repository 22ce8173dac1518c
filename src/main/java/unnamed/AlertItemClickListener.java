package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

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
        // params.t is false.
        params.p.onClick(dialog.b, position);
        if(!params.t)
            dialog.b.dismiss();
    }
}
