package com.brinoria.xrichtext;

/**
 * One row of the rich editor: a text box (input text and hint) or an image (its local path).
 * An image row has no input text, so getInputStr returns null for it.
 */
public class RichItem {

    private String inputStr;
    private String inputHint;
    private String imagePath;

    public RichItem(String str, String hint) {
        this.inputStr = str;
        this.inputHint = hint;
    }

    public RichItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getInputHint() {
        return inputHint;
    }

    public String getInputStr() {
        return inputStr;
    }

    public RichItem setInputStr(String inputStr) {
        this.inputStr = inputStr;
        return this;
    }
}
