/*
 * Runs a QR scan screen. The scan button checks the camera and storage permissions, then starts a
 * capture activity that saves its image under a timestamped path. The returned text is shown,
 * recorded together with that path, and can be copied or shared. Permission answers and scan
 * results arrive later, in onRequestPermissionsResult and onActivityResult, matched by request
 * codes 0x201 and 0x101. launchScanner sets imagePath, and recording and sharing read it later.
 * When HomeActivity.allowed is true, both scan buttons show a PromptDialog instead of scanning.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.google.zxing.client.android.CaptureActivity;
import com.app.scanner.activity.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanFragment extends Fragment implements View.OnClickListener{
    public ImageView scanButton,photoButton;
    public ImageView copyButton, shareButton;
    public Context context;
    /**
     * Directory for captured images, resolved once in onCreateView through AppUtils.getStorageDir
     * with the name files.
     */
    public String saveDir;
    public String imagePath;

    public LinearLayout resultLayout;
    public TextView resultText;

    /**
     * The ones of these that are missing are requested; from Android 13 on, the storage ones are
     * neither granted nor needed, as the app keeps its files in its own folder.
     */
    public static String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Refilled on each checkPermissions call, it holds only the permissions still missing at that
     * time.
     */
    public List<String> deniedPermissions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        scanButton = view.findViewById(R.id.button_scanqr);
        photoButton = view.findViewById(R.id.button_scan_from_photo);
        photoButton.setOnClickListener(this);
        // context is taken before saveDir is resolved, because getStorageDir is given it.
        context = getContext();
        scanButton.setOnClickListener(this);
        saveDir = AppUtils.getStorageDir(context,"files");

        resultLayout = view.findViewById(R.id.layout_result);

        resultText = view.findViewById(R.id.text_result_string);
        // The view with id rescanbutton acts as the copy button: onClick copies the result text
        // for that id.
        copyButton = view.findViewById(R.id.rescanbutton);
        shareButton = view.findViewById(R.id.sharebutton);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data){
        // Only successful results are handled, so a cancelled scan leaves the previous result on
        // screen unchanged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 0x101){
                // The capture activity returns its result as a serializable ScanResult under the
                // extra named scanresult.
                ScanResult result = (ScanResult)data.getSerializableExtra("scanresult");
                resultText.setText(result.text);

                resultLayout.setVisibility(View.VISIBLE);
                // Records the decoded text with imagePath, the path launchScanner passed to the
                // scanner for this scan.
                AppUtils.insertRecord(result.text,imagePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_scanqr:
                // When allowed is false, the scanner starts at once if every permission is
                // granted, or later from onRequestPermissionsResult once they are.
                if(HomeActivity.allowed)
                {
                    new PromptDialog(getActivity()).show();
                }else {
                    if (checkPermissions()) {
                        launchScanner();
                    }
                }

                break;
            // Copies the text now shown as the result to the clipboard as plain text, then
            // confirms with a short toast.
            case R.id.rescanbutton:

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", resultText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context.getApplicationContext(),getString(R.string.copiedText),Toast.LENGTH_SHORT).show();
                break;

            case R.id.button_scan_from_photo:
                // The photo button only shows the prompt; when allowed is false, a tap does
                // nothing.
                if(HomeActivity.allowed){
                    new PromptDialog(getActivity()).show();
                }
                break;

            case R.id.sharebutton:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // An image is attached only when imagePath names an existing regular file. Else
                // only the result text is shared.
                if (imagePath == null || imagePath.equals("")) {
                    intent.setType("text/plain"); // Text file
                }else{
                    File file = new File(imagePath);
                    if (file.exists() && file.isFile()) {
                        intent.setType("image/jpg");
                        Uri uri = AppUtils.getShareUri(context, file);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        intent.setType("text/plain");
                    }
                }
                // The chooser title doubles as the subject, and the result text is always sent as
                // EXTRA_TEXT, whether or not an image is attached.
                String chooserTitle = getString(R.string.shareWith);
                intent.putExtra(Intent.EXTRA_SUBJECT, chooserTitle);
                intent.putExtra(Intent.EXTRA_TEXT, resultText.getText());
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the attached image
                // through the URI from AppUtils.getShareUri.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, chooserTitle));
                break;
        }

    }

    public final void launchScanner() {
        Intent camera = new Intent(context, CaptureActivity.class);
        // The current time in milliseconds names the file, giving a path of the form
        // saveDir/<millis>.jpg, so each launch writes a new file.
        String imageName = Long.toString(System.currentTimeMillis());
        imagePath = saveDir + File.separator + imageName + ".jpg";
        camera.putExtra("savepath",imagePath);
        // Request code 0x101 is the one onActivityResult checks before handling the scan.
        startActivityForResult(camera, 0x101);
    }

    /**
     * Returns true only when every permission is granted. Otherwise it requests the missing ones
     * with code 0x201 and returns false, and the scan continues from onRequestPermissionsResult.
     */
    public final boolean checkPermissions() {
        // Cleared first, so a permission found missing on an earlier call but granted since is not
        // requested again.
        deniedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            // Matching the _EXTERNAL_STORAGE suffix skips both the read and write entries, so on
            // Android 13 and later only CAMERA is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissions[i].endsWith("_EXTERNAL_STORAGE")) {
                continue;
            }
            int result = PermissionChecker.checkSelfPermission(context, permissions[i]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0) {
            // Only the missing permissions are requested; if two of the three are denied, the
            // array holds just those two.
            requestPermissions(deniedPermissions.toArray(new String[0]), 0x201);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean hasPermissionDenied = false;
        switch (requestCode) {
            case 0x201:
                // A single denial anywhere in the results marks the whole request as denied.
                for (int i = 0; i < grantResults.length; i ++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                        hasPermissionDenied = true;
                }
                if (hasPermissionDenied) {

                    // The scanner launches only once all are granted; a denial is told, not asked
                    // again, as a permanent one would come straight back.
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    launchScanner();
                }
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }
    }


}
