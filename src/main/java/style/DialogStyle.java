/*
 * Holds the two button colours a dialog uses; both are 0 until set.
 */
package style;

/** Colours of a dialog's buttons: the confirm button takes the primary colour, cancel the accent. */
public class DialogStyle {
    private int primaryColor;
    private int accentColor;

    public int getPrimaryColor() { return primaryColor; }

    public void setPrimaryColor(int primaryColor) { this.primaryColor = primaryColor; }

    public int getAccentColor() { return accentColor; }

    public void setAccentColor(int accentColor) { this.accentColor = accentColor; }
}
