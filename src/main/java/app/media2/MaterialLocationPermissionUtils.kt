/*
 * Asks for fine location permission at most once while a stored preference flag stays set. Once
 * the flag is true, each later call returns without checking or asking again.
 */
package app.media2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.yy.mobile.util.pref.SharedPrefUtils

class MaterialLocationPermissionUtils {

    companion object {

        /**
         * 获取定位权限
         */
        fun requestLocationPermission(activity: Activity,requestCode: Int){
            val hasRequestedLocationPermission =
                    SharedPrefUtils.getBoolean(KEY_HAS_ASK_LOCATION_PERMISSION, false)
            if(hasRequestedLocationPermission){
                return
            }

            var hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            // Below Android M, permissions are granted at install time, so no request is made
            // there. When permission is already held, the flag stays false and later calls check
            // again.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission){
                ActivityCompat.requestPermissions(activity,
                        kotlin.arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
                // The flag is set right after the dialog is requested, not when the user answers.
                // A denial therefore never leads to a second prompt.
                SharedPrefUtils.put(KEY_HAS_ASK_LOCATION_PERMISSION, true)
            }
        }
        private const val KEY_HAS_ASK_LOCATION_PERMISSION = "SHAREDPREF_REQUESTED_LOCATION_PERMISSION"
    }

}
