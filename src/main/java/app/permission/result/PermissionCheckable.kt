package app.permission.result

/**
 * Something whose permission can be checked again later.
 */
interface PermissionCheckable {
    fun scheduleCheck()
}
