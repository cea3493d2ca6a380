package config;

import style.DialogStyle;

/** Button colours and the input type of an input dialog. */
public class DialogConfig extends DialogStyle {
    private int inputType;

    public int getInputType() { return inputType; }

    public void setInputType(int inputType) { this.inputType = inputType; }
}
