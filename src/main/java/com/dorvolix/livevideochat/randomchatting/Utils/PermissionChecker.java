/*
 * Tests runtime permissions against a stored Context and reports whether any of the given ones is
 * denied.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {

    private final Context context;

    public PermissionChecker(final Context context) {
        this.context = context;
    }

    /**
     * Stops at the first denied permission. With no arguments the loop never runs, so it returns
     * false.
     */
    public final boolean anyPermissionMissing(final String...permissions) {
        for(final String permission: permissions) {
            if(isPermissionMissing(permission))
                return true;
        }
        return false;
    }

    private boolean isPermissionMissing(final String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
