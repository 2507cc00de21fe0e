/*
 * Holds the device manufacturer, lowercased once at object initialization, and lowercase vendor
 * names and a system property key as constant strings.
 */
package app.permission.holder

import android.os.Build

object DeviceVendors {
    // 设备厂商名（小写）
    val manufacturer = Build.MANUFACTURER.toLowerCase()
    val vendorHuawei = "huawei"
    val vendorXiaomi = "xiaomi"
    val vendorOppo = "oppo"
    val vendorVivo = "vivo"
    val vendorMeizu = "meizu"
    val miuiVersionKey = "ro.miui.ui.version.name"
}
