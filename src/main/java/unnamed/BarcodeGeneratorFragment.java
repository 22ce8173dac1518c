package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.scanner.activity.HomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A fragment used to create and generate barcode images
 */
public class BarcodeGeneratorFragment extends Fragment implements View.OnClickListener{
    public TextView generateButton;
    public TextView saveButton;
    public TextView shareButton;
    public EditText codeInput;
    public String formatName;
    public ImageView previewImage;
    public Spinner formatSpinner;
    public ArrayAdapter formatAdapter;
    public String imagePath;
    public String encodedText;
    public SeekBar widthSeekBar;
    public TextView widthLabel;
    public SeekBar heightSeekBar;
    public TextView heightLabel;
    /**
     * Preview size in pixels, set by the seek bars and read in the generate branch as this.height
     * and this.width; both start at 400.
     */
    public int height;
    public int width;
    public ImageView adView;

    /**
     * Shows the ad frame only while HomeActivity.allowed is true; GONE rather than INVISIBLE so
     * the frame takes no layout space.
     */
    @Override
    public void onResume() { // show the ad only when allowed
        super.onResume();
        adView.setVisibility( HomeActivity.allowed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v){
        BarcodeFormat format;
        // Sharing needs both a generated text and a non-empty image path. encodedText starts as ""
        // in onCreateView, so isEmpty here never meets a null after the view is created.
        if(v.getId() == R.id.btn_share){
            if(!encodedText.isEmpty() && imagePath != null && !imagePath.isEmpty()){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // check if an image has been created to share
                if(imagePath == null || imagePath.equals("")){ // attach only text
                    shareIntent.setType("text/plain"); // MIME type
                } else { // attach both image and text
                    // The image is attached only when the file exists; otherwise only the subject
                    // and text are sent, as plain text.
                    File media = new File(imagePath);
                    if(media.exists() && media.isFile()){
                        shareIntent.setType("image/jpg"); // MIME type
                        shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getShareUri(requireContext(), media)); // attach image from the path
                    } else {
                        shareIntent.setType("text/plain"); // MIME type
                    }
                }
                String mailSubject = getString(R.string.mail_subject); // all-purpose mail subject
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject); // set the email subject
                shareIntent.putExtra(Intent.EXTRA_TEXT, encodedText); // set the body
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION); // make the tasks independent, let the receiver read the image
                startActivity(Intent.createChooser(shareIntent, mailSubject)); // open a window
            } else {
                Toast.makeText(requireContext(), getString(R.string.no_text_err), Toast.LENGTH_SHORT).show(); // warn the user
            }
        } else if(v.getId() == R.id.btn_generate){
            // QR_CODE is the default and stays when formatName matches none of the names listed
            // below.
            format = BarcodeFormat.QR_CODE;

            boolean valid = true; // check if the text set is compatible with the specified format
            String inputText = codeInput.getText().toString();
            if(!inputText.isEmpty()){ // prevent exceptions
                // Names match regardless of case, so the spinner entries must equal these names
                // apart from case.
                if(formatName.compareToIgnoreCase("QR_CODE") !=0){
                    if(formatName.compareToIgnoreCase("CODE_128") == 0){
                        format = BarcodeFormat.CODE_128;
                    } else if(formatName.compareToIgnoreCase("DATA_MATRIX") == 0){
                        format = BarcodeFormat.DATA_MATRIX;
                    } else if(formatName.compareToIgnoreCase("PDF_417") == 0){
                        format = BarcodeFormat.PDF_417;
                    } else if(formatName.compareToIgnoreCase("AZTEC") == 0){
                        format = BarcodeFormat.AZTEC;
                    } else if(formatName.compareToIgnoreCase("CODABAR") == 0){
                        format = BarcodeFormat.CODABAR;
                    } else if(formatName.compareToIgnoreCase("CODE_39") == 0){
                        format = BarcodeFormat.CODE_39;
                    } else if(formatName.compareToIgnoreCase("CODE_93") == 0){
                        format = BarcodeFormat.CODE_93;
                    } else if(formatName.compareToIgnoreCase("EAN_8") == 0){
                        format = BarcodeFormat.EAN_8;
                    } else if(formatName.compareToIgnoreCase("EAN_13") == 0){
                        format = BarcodeFormat.EAN_13;
                    } else if(formatName.compareToIgnoreCase("ITF") == 0){
                        format = BarcodeFormat.ITF;
                    } else if(formatName.compareToIgnoreCase("MAXICODE") == 0){
                        format = BarcodeFormat.MAXICODE;
                    } else if(formatName.compareToIgnoreCase("RSS_14") == 0){
                        format = BarcodeFormat.RSS_14;
                    } else if(formatName.compareToIgnoreCase("RSS_EXPANDED") == 0){
                        format = BarcodeFormat.RSS_EXPANDED;
                    } else if(formatName.compareToIgnoreCase("UPC_A") == 0){
                        format = BarcodeFormat.UPC_A;
                    } else if(formatName.compareToIgnoreCase("UPC_E") == 0){
                        format = BarcodeFormat.UPC_E;
                    } else if(formatName.compareToIgnoreCase("UPC_EAN_EXTENSION") == 0){
                        format = BarcodeFormat.UPC_EAN_EXTENSION;
                    }
                }
                // check if the format is of a barcode one dimensional type so
                // that the text encoded is not more than allowed
                if(format == BarcodeFormat.CODE_39 || format == BarcodeFormat.CODE_93){
                    // CODE_39 and CODE_93 accept digits, uppercase letters
                    // and the symbols -$/.+ *%
                    for(int i = 0; i < inputText.length(); i++) {
                        // Lowercase letters fail this test: "ABC-1" passes, "abc" is rejected.
                        if( ! ( ( (inputText.charAt(i) >= '0' && inputText.charAt(i) <= '9')
                                || (inputText.charAt(i) >= 'A' && inputText.charAt(i) <= 'Z') )
                                || (inputText.charAt(i) == '-' || inputText.charAt(i)=='$'
                                || inputText.charAt(i) == '/' || inputText.charAt(i) == '.'
                                || inputText.charAt(i) == '+' || inputText.charAt(i) == ' '
                                || inputText.charAt(i) == '*' || inputText.charAt(i) == '%' ) ) ){
                            valid = false;
                            break;
                        }
                    }
                } else if(format == BarcodeFormat.CODABAR){
                    // CODABAR can encode any of the ascii characters 0 to 9
                    // A, B, C, D and the symbols $+-./:
                    for(int i = 0; i < inputText.length(); i++) {
                        // Only A to D count as letters here: "A12B" passes, while "E1" and
                        // lowercase "a1" are rejected.
                        if( ! ( ( ( (inputText.charAt(i) >= '0' && inputText.charAt(i) <= '9')
                                || (inputText.charAt(i) >= 'A' && inputText.charAt(i) <= 'D') )
                                || (inputText.charAt(i) == '-' || inputText.charAt(i) == '.'
                                || inputText.charAt(i) == '$' || inputText.charAt(i) == '/' ) )
                                || (inputText.charAt(i) == '+' || inputText.charAt(i) == ':' ) ) ){
                            valid = false;
                            break;
                        }
                    }
                } else if(format == BarcodeFormat.EAN_8){
                    // exactly 7 digits are valid in EAN_8 barcode (the encoder adds the check digit)
                    if(inputText.length() != 7){
                        valid = false;
                    } else {
                        // check if all the inputText is digits
                        for(int i = 0; i < inputText.length(); i++) {
                            if( ! ( (inputText.charAt(i) >= '0' && inputText.charAt(i) <= '9') ) ){
                                valid = false;
                                break;
                            }
                        }
                    }
                } else if(format == BarcodeFormat.EAN_13){
                    // exactly 12 digits are valid in EAN_13 barcode (the encoder adds the check digit)
                    if(inputText.length() != 12){
                        valid = false;
                    } else {
                        // check if all the inputText is digits
                        for(int i = 0; i < inputText.length(); i++) {
                            if( ! ( (inputText.charAt(i) >= '0' && inputText.charAt(i) <= '9') ) ){
                                valid = false;
                                break;
                            }
                        }
                    }
                } else if(format == BarcodeFormat.ITF){
                    // only 14 digits are allowed in ITF barcode
                    if(inputText.length() != 14){
                        valid = false;
                    } else {
                        // check if all the inputText is digits
                        for(int i = 0; i < inputText.length(); i++) {
                            if( ! ( (inputText.charAt(i) >= '0' && inputText.charAt(i) <= '9') ) ){
                                valid = false;
                                break;
                            }
                        }
                    }
                } else if(format == BarcodeFormat.UPC_A || format == BarcodeFormat.UPC_E){
                    // charAt(0) below is reached only when the length is 7, because || stops at a
                    // wrong length. For UPC_E, "0123456" passes and "1234567" fails.
                    int length = inputText.length();
                    // UPC-A only 11 digits valid and UPC-E only 7 starting with 0
                    if(format == BarcodeFormat.UPC_A && length != 11){
                        valid = false;
                    } else if(format == BarcodeFormat.UPC_E && (length != 7
                            || inputText.charAt(0) != '0')){
                        valid = false;
                    } else {
                        // check if all the inputText is digits
                        for(int i = 0; i < inputText.length(); i++) {
                            if( ! ( (inputText.charAt(i) >= '0' && inputText.charAt(i) <= '9') ) ){
                                valid = false;
                                break;
                            }
                        }
                    }
                }
                if(valid){
                    MultiFormatWriter writer = new MultiFormatWriter();
                    BitMatrix bitMatrix = null;
                    try {
                        // The requested size is 600x600 with no hints; the loops below use the
                        // matrix's own width and height rather than these numbers.
                        bitMatrix = writer.encode(inputText, format, 600, 600, null);
                    } catch (WriterException | IllegalArgumentException e) {
                        // the encoder refuses this text for the format
                        Toast.makeText(requireContext(), getString(R.string.fmt_compat_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both are replaced only once the text is encoded, so a rejected text keeps
                    // the last generated code. The file name is the current time in milliseconds
                    // plus ".jpg", so two generations in the same millisecond share one file.
                    encodedText = inputText;
                    // generate a unique id based on current timestamp
                    imagePath = Long.toString(System.currentTimeMillis());
                    // get the storage location and concatenate with above id
                    imagePath = AppUtils.getStorageDir(requireContext(), "files") + File.separator + imagePath + ".jpg";
                    // MatrixToImageWriter
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    int pixels[] = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        // Row-major layout: pixel (x, y) goes to y * width + x, so in a 600-wide
                        // matrix (5, 2) lands at index 1205.
                        int offset = y * width;
                        for (int x = 0; x < width; x++) {
                            pixels[offset + x] = bitMatrix.get(x, y) ?
                                    Color.BLACK : Color.WHITE;
                        }
                    }
                    // ARGB_8888 uses 4 bytes per pixel, so a 600x600 image needs 1,440,000 bytes.
                    Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // The stride equals width because the pixel array has no padding between rows.
                    image.setPixels(pixels, 0, width, 0, 0, width, height);
                    // create a stream using the image path
                    FileOutputStream stream = null;
                    try {
                        // create file at the path specified if it doesn't exist
                        File file = new File(imagePath);
                        if(!file.exists()){
                            file.createNewFile();
                        }
                        // open a stream to the file
                        stream = new FileOutputStream(file);
                        // write the temporary bitmap to the path
                        if(image.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                            stream.flush();
                            stream.close();
                        }
                    } catch (Exception e){
                    } finally {
                        try { if(stream != null) stream.close(); } catch (Exception e){}
                    }
                    // The preview bounds come from the seek-bar fields, not from the matrix size.
                    previewImage.setMaxHeight(this.height);
                    previewImage.setMinimumHeight(this.height);
                    previewImage.setMaxWidth(this.width);
                    previewImage.setMinimumWidth(this.width);
                    previewImage.setImageURI(Uri.parse(imagePath));
                } else {
                    Toast.makeText(requireContext(), getString(R.string.fmt_compat_err), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(requireContext(), getString(R.string.no_text_err), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_save){
            // encodedText and imagePath are assigned together in the generate branch, so a
            // non-empty text always comes with a path.
            if(encodedText.isEmpty()){
                Toast.makeText(requireContext(), getString(R.string.no_text_err), Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.insertRecord(encodedText, imagePath);
                Toast.makeText(requireContext(), getString(R.string.record_save_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_generate, container, false);
        // attach ad click listener
        adView = root.findViewById(R.id.advert_frame_layout);
        // Captured once here so the ad click listener uses the value from view creation.
        final Activity activity = getActivity();
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromptDialog ad = new PromptDialog(activity);
                ad.show();
            }
        });
        previewImage = root.findViewById(R.id.ic_barcode_image);
        codeInput = root.findViewById(R.id.edt_input);
        generateButton = root.findViewById(R.id.btn_generate);
        generateButton.setOnClickListener(this);
        saveButton = root.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        shareButton = root.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        widthSeekBar = root.findViewById(R.id.seekbar_width);
        heightSeekBar = root.findViewById(R.id.seekbar_height);
        heightLabel = root.findViewById(R.id.tv_height_value);
        widthLabel = root.findViewById(R.id.tv_width_value);
        formatSpinner = root.findViewById(R.id.format_spinner);

        // The entries of this array are what formatName receives, and onClick compares them with
        // the format names.
        formatAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.barcode_formats_arrays, R.layout.spinner_layout);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item); // layout to use when list of choices appears
        formatSpinner.setAdapter(formatAdapter); // let spinner know of drop down choices
        encodedText = ""; // content to be encoded as barcode
        // formatName stays null until this listener has been called.
        formatSpinner.setOnItemSelectedListener(new FormatSpinnerListener());

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { // set up values for width and height
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label shows the raw progress, so 250 becomes "250px".
                widthLabel.setText(Integer.toString(i) + "px");
                previewImage.setMaxWidth(i);
                previewImage.setMinimumWidth(i);
                width = i;
                if (imagePath != null && !imagePath.isEmpty()) {
                    previewImage.setImageURI(Uri.parse(imagePath));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                heightLabel.setText(Integer.toString(i) + "px");
                previewImage.setMaxHeight(i);
                previewImage.setMinimumHeight(i);
                height = i;
                if (imagePath != null && !imagePath.isEmpty()) {
                    previewImage.setImageURI(Uri.parse(imagePath));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The labels show the seek bars' starting progress, while the fields below start at 400
        // regardless of it.
        widthLabel.setText(Integer.toString(widthSeekBar.getProgress()) + "px");
        heightLabel.setText(Integer.toString(heightSeekBar.getProgress()) + "px");
        width = height = 400;

        return root;
    }

    // format spinner callback
    public class FormatSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
            formatName = (String) formatAdapter.getItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // do nothing when no item is selected
        }
    }
}
