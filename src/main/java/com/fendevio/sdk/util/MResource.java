/*
 * Lookup goes through Resources.getIdentifier against the host app's package name, so resources
 * are found by name at run time rather than through generated constants.
 */
package com.fendevio.sdk.util;

import android.content.Context;

/** 运行时按名字取资源 id（type: id/layout/drawable/string/color/style），找不到返回 0 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
