/*
 * A plain data holder with a public array of caption strings and a public int image value.
 */
package hsm.app;

public class ListViewItemInformation {
    public String[] Caption;
    public int image;

    public ListViewItemInformation() {
    }
}
