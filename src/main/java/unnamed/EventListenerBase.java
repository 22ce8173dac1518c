/*
 * Subclasses receive each code-to-mark pair of a CMap and can read a PDF string's raw bytes as
 * UTF-16BE text, so the bytes 0x00 0x41 give "A".
 */
package unnamed;

import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;

import java.nio.charset.StandardCharsets;

/**
 * The base of a CMap: takes each mapping of a code to its mark.
 */
public abstract class EventListenerBase {
    public abstract void onDataEvent(PdfString mark, PdfObject code);

    /**
     * The string's bytes read as UTF-16BE.
     */
    public String toUnicodeString(PdfString string) {
        return new String(string.getBytes(), StandardCharsets.UTF_16BE);
    }
}
