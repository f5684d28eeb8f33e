package com.milarix.uiengine.widgets.textlabels;

/**
 * Common interface for labels that hold a string.
 */
public interface UILabelProtocol {

    /**
     * @return The string of the label.
     */
    public String getString();

    /**
     * @param string sets the string of the label
     */
    public void setString(String string);
}
