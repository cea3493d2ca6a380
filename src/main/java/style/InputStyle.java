/*
 * Holds the input text size, 0 until set.
 */
package style;

/** Text style of a dialog's input field; a size of 0 keeps the dialog's own. */
public class InputStyle {
    private int textSize;

    public int getTextSize() { return textSize; }

    public void setTextSize(int textSize) { this.textSize = textSize; }
}
