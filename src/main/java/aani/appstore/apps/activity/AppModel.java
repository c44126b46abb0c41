/*
 * Plain holder for one bundled app, filled through its setters and read by the list adapters.
 * Nothing is checked or converted, so downloads and rating stay display text such as "10K+" and
 * "4.2".
 */
package aani.appstore.apps.activity;

import java.io.Serializable;

/**
 * One app of a bundled asset: its name, category, downloads, package, rating and the name of its
 * icon drawable.
 */
public class AppModel implements Serializable {
    private String appName;
    private String category;
    /**
     * Never parsed: ToolsAdapter sets it straight into a TextView, so any text is accepted.
     */
    private String appDownloads;
    private String appPackage;
    private String appRating;
    /**
     * Holds a drawable name such as "ic_app_red". ToolsAdapter takes the row icon from
     * iconResourceId by position and does not read this field itself.
     */
    private String appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAppDownloads() {
        return appDownloads;
    }

    public void setAppDownloads(String appDownloads) {
        this.appDownloads = appDownloads;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppRating() {
        return appRating;
    }

    public void setAppRating(String appRating) {
        this.appRating = appRating;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
