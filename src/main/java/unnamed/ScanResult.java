/*
 * Serializable so that it can travel inside an Intent as an extra.
 */
package unnamed;

import java.io.Serializable;

/**
 * What CaptureActivity returns under "scanresult": the decoded text.
 */
public class ScanResult implements Serializable {
    public final String text;

    public ScanResult(String text) {
        this.text = text;
    }
}
