/*
 * Builds the full address of the module icons from the native base URL, with the icon file name
 * appended by the caller.
 */
package com.quaradex.teacherapp.utils;

import com.quaradex.teacherapp.retrofit.NDKFiles;

/**
 * Base URL of the module icons named in the module settings reply (navigation_icon,
 * dashboard_icon); the icon file name is appended.
 */
public class UploadUrls {

    public static final String MODULE_SETTINGS_URL = NDKFiles.getBaseUrl() + "uploads/module_settings/";
    public static final String moduleSettingsUrl = MODULE_SETTINGS_URL;
}
