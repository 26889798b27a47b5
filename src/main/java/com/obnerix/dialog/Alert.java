/*
 * Holds one promotion entry as an immutable set of strings and a status flag: the constructor
 * fills every field once, and each getter returns its field unchanged. No value is parsed or
 * checked here, so format errors surface only where the strings are used.
 */
package com.obnerix.dialog;

/**
 * One promotion entry shown by AISAlertDialog2. Colours are strings Color.parseColor reads; the
 * button text is "Cancel_0,Ok_1" style.
 */
public class Alert {

    private final String alertGamePackageName, alertStoreUrl, alertGameName, alertMessage;
    private final String alertBackgroundColor, alertHeaderColor, alertHeaderTextColor;
    private final String alertButtonColor, alertButtonTextColor, alertButtonText;
    private final boolean status;

    /**
     * The argument order differs from the field order: status comes second, right after the
     * package name, so callers must pass it there.
     */
    public Alert(String alertGamePackageName, boolean status, String alertStoreUrl, String alertGameName,
                 String alertMessage, String alertBackgroundColor, String alertHeaderColor,
                 String alertHeaderTextColor, String alertButtonColor, String alertButtonTextColor,
                 String alertButtonText) {
        this.alertGamePackageName = alertGamePackageName;
        this.status = status;
        this.alertStoreUrl = alertStoreUrl;
        this.alertGameName = alertGameName;
        this.alertMessage = alertMessage;
        this.alertBackgroundColor = alertBackgroundColor;
        this.alertHeaderColor = alertHeaderColor;
        this.alertHeaderTextColor = alertHeaderTextColor;
        this.alertButtonColor = alertButtonColor;
        this.alertButtonTextColor = alertButtonTextColor;
        this.alertButtonText = alertButtonText;
    }

    public String getAlertGamePackageName() {
        return alertGamePackageName;
    }

    public boolean getStatus() {
        return status;
    }

    public String getAlertStoreUrl() {
        return alertStoreUrl;
    }

    public String getAlertGameName() {
        return alertGameName;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public String getAlertBackgroundColor() {
        return alertBackgroundColor;
    }

    public String getAlertHeaderColor() {
        return alertHeaderColor;
    }

    public String getAlertHeaderTextColor() {
        return alertHeaderTextColor;
    }

    public String getAlertButtonColor() {
        return alertButtonColor;
    }

    public String getAlertButtonTextColor() {
        return alertButtonTextColor;
    }

    public String getAlertButtonText() {
        return alertButtonText;
    }
}
