// Stand-in for RxPermissions com.tbruyelle.rxpermissions2.Permission (the library is not served):
// the answer for one runtime permission, as emitted by RxPermissions.requestEach.
package com.tbruyelle.rxpermissions2;

public class Permission {
    /** The permission, e.g. android.Manifest.permission.CAMERA. */
    public final String name;
    /** Whether the app holds it now. */
    public final boolean granted;
    /**
     * For a refused permission: whether the system would still show its dialog (false after
     * "don't ask again", when only the app settings can grant it).
     */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
