/*
 * Sends the user to a device maker's own auto-start or app-protection settings screen, and tells
 * callers whether such a screen can be opened on the current device. Build.BRAND picks one of five
 * brand branches, and the package and activity name fields are paired into explicit component
 * intents. openAutoStartSettings checks that the target package is installed and then starts the
 * components in a fixed order, falling back to the next one only when a start throws.
 * getAutoStartBrand resolves the same components through PackageManager without starting them and
 * returns "unknown" when none resolve. showAutoStartDialog builds a non-cancelable prompt whose
 * buttons report back through DialogActionListener.
 */
package com.quaradex.teacherapp.fcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Lazily created singleton holding only constant strings, so one shared instance serves every
 * caller and Context.
 */
public final class AutoStartHelper {
    private static AutoStartHelper instance;
    /**
     * Each pair of a package field and an activity field forms one explicit ComponentName; all are
     * assigned once in the private constructor and never change.
     */
    private final String iqooBgStartUpManager;
    private final String iqooSecurePackage;
    private final String miuiSecurityPackage;
    private final String miuiAutoStartActivity;
    private final String letvSafePackage;
    private final String letvAutobootActivity;
    private final String huaweiSystemManagerPackage;
    private final String huaweiProtectActivity;
    private final String colorosSafePackage;
    private final String oppoSafePackage;
    private final String colorosStartupActivity;
    private final String oppoStartupActivity;
    private final String colorosStartupAppActivity;
    private final String vivoPermissionPackage;
    private final String iqooWhiteListActivity;
    private final String vivoBgStartUpActivity;
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AutoStartHelper() {
        miuiSecurityPackage = "com.miui.securitycenter";
        miuiAutoStartActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        letvSafePackage = "com.letv.android.letvsafe";
        letvAutobootActivity = "com.letv.android.letvsafe.AutobootManageActivity";
        huaweiSystemManagerPackage = "com.huawei.systemmanager";
        huaweiProtectActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";
        colorosSafePackage = "com.coloros.safecenter";
        oppoSafePackage = "com.oppo.safe";
        colorosStartupActivity = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
        oppoStartupActivity = "com.oppo.safe.permission.startup.StartupAppListActivity";
        colorosStartupAppActivity = "com.coloros.safecenter.startupapp.StartupAppListActivity";
        iqooSecurePackage = "com.iqoo.secure";
        vivoPermissionPackage = "com.vivo.permissionmanager";
        iqooWhiteListActivity = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
        vivoBgStartUpActivity = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
        iqooBgStartUpManager = "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager";
    }

    /**
     * Does nothing when the package is missing; a failed start is logged and swallowed, so the
     * caller gets no signal either way.
     */
    private void openHonorSettings(Context context) {
        if (isPackageInstalled(context, huaweiSystemManagerPackage)) {
            try {
                startComponent(context, huaweiSystemManagerPackage, huaweiProtectActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openLetvSettings(Context context) {
        if (isPackageInstalled(context, letvSafePackage)) {
            try {
                startComponent(context, letvSafePackage, letvAutobootActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The gate passes if either package is installed, but the first attempt always targets
     * colorosSafePackage. Each later component is tried only inside the catch of the one before,
     * so at most one screen opens and a device lacking all three just logs three stack traces.
     */
    private void openOppoSettings(Context context) {
        if (isPackageInstalled(context, colorosSafePackage) || isPackageInstalled(context, oppoSafePackage)) {
            try {
                startComponent(context, colorosSafePackage, colorosStartupActivity);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    startComponent(context, oppoSafePackage, oppoStartupActivity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        startComponent(context, colorosSafePackage, colorosStartupAppActivity);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same three-step fallback as the method above: the first component whose startActivity does
     * not throw wins, and the rest are skipped.
     */
    private void openVivoSettings(Context context) {
        if (isPackageInstalled(context, iqooSecurePackage) || isPackageInstalled(context, vivoPermissionPackage)) {
            try {
                startComponent(context, iqooSecurePackage, iqooWhiteListActivity);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    startComponent(context, vivoPermissionPackage, vivoBgStartUpActivity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        startComponent(context, iqooSecurePackage, iqooBgStartUpManager);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    private void openXiaomiSettings(Context context) {
        if (isPackageInstalled(context, miuiSecurityPackage)) {
            try {
                startComponent(context, miuiSecurityPackage, miuiAutoStartActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check under the class
     * lock stops two threads that both saw null from each constructing one.
     */
    public static AutoStartHelper getInstance() {
        if (instance == null) {
            synchronized (AutoStartHelper.class) {
                if (instance == null) {
                    instance = new AutoStartHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Linear scan over every installed application, comparing exact package names. Flag 0 asks for
     * no extra metadata. Returns false when no entry matches.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo pkg : packages) {
            if (pkg.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an intent addressed to one exact activity. Any exception from startActivity, such as
     * ActivityNotFoundException when the class is absent, is logged and rethrown so the caller's
     * catch chain can move on to its next candidate.
     */
    private void startComponent(Context context, String pkg, String cls) throws Exception {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, cls));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Brand is lowercased before the switch, so "Xiaomi" and "xiaomi" match alike; brands outside
     * the five cases fall through and nothing happens.
     */
    public void openAutoStartSettings(Context context) {
        String brand = Build.BRAND.toLowerCase();
        switch (brand) {
            case "xiaomi":
                openXiaomiSettings(context);
                break;
            case "letv":
                openLetvSettings(context);
                break;
            case "oppo":
                openOppoSettings(context);
                break;
            case "vivo":
                openVivoSettings(context);
                break;
            case "honor":
                openHonorSettings(context);
                break;
        }
    }

    /**
     * Returns a non-"unknown" string only when the brand matches, the brand's package is
     * installed, and PackageManager resolves at least one activity for one of its components.
     * FragmentDrawer treats any value other than "unknown" as the signal to show its auto-start
     * menu entry.
     */
    public String getAutoStartBrand(Context context) {
        String brand = Build.BRAND.toLowerCase();
        if (brand.equalsIgnoreCase("xiaomi")) {
            if (isPackageInstalled(context, miuiSecurityPackage)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(miuiSecurityPackage, miuiAutoStartActivity));
                // Only queries the activity without starting it. An empty result means the
                // component cannot be resolved here, so this branch ends and the method falls
                // through to "unknown".
                List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "xiaomi";
                }
            }
        } else if (brand.equalsIgnoreCase("letv")) {
            if (isPackageInstalled(context, letvSafePackage)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(letvSafePackage, letvAutobootActivity));
                List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "letv";
                }
            }
        } else if (brand.equalsIgnoreCase("honor")) {
            if (isPackageInstalled(context, huaweiSystemManagerPackage)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(huaweiSystemManagerPackage, huaweiProtectActivity));
                List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "honor";
                }
            }
        } else if (brand.equalsIgnoreCase("oppo")) {
            // Checks the same three components in the same order as the fallback chain in the open
            // method, reusing one Intent by replacing its component between queries.
            if (isPackageInstalled(context, colorosSafePackage) || isPackageInstalled(context, oppoSafePackage)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(colorosSafePackage, colorosStartupActivity));
                List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "honor";
                }
                intent.setComponent(new ComponentName(oppoSafePackage, oppoStartupActivity));
                list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "honor";
                }
                intent.setComponent(new ComponentName(colorosSafePackage, colorosStartupAppActivity));
                list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "honor";
                }
            }
        } else if (brand.equalsIgnoreCase("vivo")) {
            // Same three-component probe as the branch above, in the same order its open method
            // uses.
            if (isPackageInstalled(context, iqooSecurePackage) || isPackageInstalled(context, vivoPermissionPackage)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(iqooSecurePackage, iqooWhiteListActivity));
                List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "honor";
                }
                intent.setComponent(new ComponentName(vivoPermissionPackage, vivoBgStartUpActivity));
                list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "honor";
                }
                intent.setComponent(new ComponentName(iqooSecurePackage, iqooBgStartUpManager));
                list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    return "honor";
                }
            }
        }
        return "unknown";
    }

    /**
     * Shows a dialog with a title, an HTML message and up to two buttons. Each button runs its
     * listener callback after closing the dialog. Null button text leaves that button out
     * entirely.
     */
    public void showAutoStartDialog(Context context, String title, String message, String positiveText, String negativeText, DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        } else {
            // A null title becomes an empty one rather than leaving the title unset.
            builder.setTitle("");
        }
        // The message goes through Html.fromHtml, so tags such as <b> are rendered. Because the
        // dialog is not cancelable, the back key and outside touches do not close it; only a
        // button press does.
        builder.setMessage(Html.fromHtml(message)).setCancelable(false);
        if (positiveText != null) {
            // Empty text falls back to "YES"; for example, passing "" shows a YES button, and
            // passing null shows no positive button.
            builder.setPositiveButton((positiveText.equals("") ? "YES" : positiveText), (dialog, id) -> {
                // The dialog is cancelled before the listener runs, so a callback that opens a
                // settings screen does so with the dialog already gone.
                dialog.cancel();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            });
        }
        if (negativeText != null) {
            // Mirrors the positive button: empty text shows "NO", and null omits the button.
            builder.setNegativeButton((negativeText.equals("") ? "NO" : negativeText), (dialog, id) -> {
                dialog.cancel();
                if (listener != null) {
                    listener.onNegativeClick();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Callbacks fired from the dialog buttons; the listener may be null, in which case presses
     * only close the dialog.
     */
    public interface DialogActionListener {
        void onPositiveClick();
        void onNegativeClick();
    }
}
