/*
 * Wraps one image path; it defines no equals, so two items compare by identity.
 */
package unnamed;

/**
 * One page of the PDF: the path of its image.
 */
public class PageItem {
    public final String path;

    public PageItem(String path) {
        this.path = path;
    }
}
