package com.yanzhenjie.permission;

import java.util.List;

/** Stand-in for AndPermission's listener (obfuscated names): a = granted, b = denied. */
public interface PermissionListener {
    void a(int requestCode, List<String> grantPermissions);

    void b(int requestCode, List<String> deniedPermissions);
}
