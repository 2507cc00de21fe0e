/*
 * A MarkerTag implementation holding one constant string property and no methods.
 */
package app.permission.signal

class PermissionTag : MarkerTag {
    val permissionName = "permissions_AddVoicemailTest"
}
