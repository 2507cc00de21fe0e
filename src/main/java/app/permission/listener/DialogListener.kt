package app.permission.listener

/**
 * Marks a permission dialog that reports its outcome through a result handler.
 */
interface DialogListener
