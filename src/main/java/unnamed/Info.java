/*
 * Holds label, value and detail strings, all null by default; the copy constructor copies the
 * three references.
 */
package unnamed;

public class Info {

    public String label = null;
    public String value = null;
    public String detail = null;

    public Info() {

    }

    public Info(Info info) {
        label = info.label;
        value = info.value;
        detail = info.detail;
    }
}
