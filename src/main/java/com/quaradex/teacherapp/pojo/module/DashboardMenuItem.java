/*
 * Dashboard menu entry that Gson fills from the module list (codes, icons, order numbers and
 * status flags) and that the app can also build locally with a label and an index. label and
 * localIndex carry no SerializedName and are set by the constructors or by setLabel and setTitle,
 * while getTitle and getLabel read the same field.
 */
package com.quaradex.teacherapp.pojo.module;

import com.google.gson.annotations.SerializedName;

public class DashboardMenuItem {
    @SerializedName("index_no")
    private int indexNo;
    @SerializedName("module_code")
    private String moduleCode;
    @SerializedName("navigation_icon")
    private String navigationIcon;
    @SerializedName("dashboard_icon")
    private String dashboardIcon;
    @SerializedName("dashboard_index_no")
    private int dashboardIndexNo;
    @SerializedName("dashboard_status")
    private int dashboardStatus;
    @SerializedName("module_status")
    private int moduleStatus;


    /**
     * Among the constructors, only the two-argument one sets this; the others leave it at 0.
     */
    private int localIndex = 0;
    private String label;

    public DashboardMenuItem() {

    }

    public DashboardMenuItem(String dashboardLabel, int index) {

        this.label = dashboardLabel;
        this.localIndex = index;

    }

    /**
     * This form stores the index in indexNo, the same field as "index_no", not in localIndex, and
     * stores the icon as navigationIcon.
     */
    public DashboardMenuItem(String label, String icon, int index) {
        this.label = label;
        this.navigationIcon = icon;
        this.indexNo = index;
    }

    public String getDashboardIcon() {
        return dashboardIcon;
    }

    public int getDashboardIndexNo() {
        return dashboardIndexNo;
    }

    public int getDashboardStatus() {
        return dashboardStatus;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public int getModuleStatus() {
        return moduleStatus;
    }

    public String getNavigationIcon() {
        return navigationIcon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The dashboard grid's name for the label: the same field.
     */
    public String getTitle() {
        return label;
    }

    public void setTitle(String title) {
        this.label = title;
    }
}
