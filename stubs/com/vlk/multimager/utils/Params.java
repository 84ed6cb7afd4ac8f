// Stand-in for the gallery picker Multimager's Params (com.vlk.multimager, the app's own variant;
// served by no registry): the picker's settings, passed to GalleryActivity as the "PARAMS" extra.
package com.vlk.multimager.utils;

import java.io.Serializable;

public class Params implements Serializable {
    private int pickerLimit = Integer.MAX_VALUE;
    private int toolbarColor;
    private int actionButtonColor;
    private int buttonTextColor;
    private String navigateTo = "";

    public int getPickerLimit() {
        return pickerLimit;
    }

    public void setPickerLimit(int pickerLimit) {
        this.pickerLimit = pickerLimit;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public int getActionButtonColor() {
        return actionButtonColor;
    }

    public void setActionButtonColor(int actionButtonColor) {
        this.actionButtonColor = actionButtonColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    /** The app variant's addition: the screen the app opens with the picked images. */
    public String getNavigateTo() {
        return navigateTo;
    }

    public void setNavigateTo(String navigateTo) {
        this.navigateTo = navigateTo;
    }
}
