package app.permission.listener

/**
 * Marks a kind of permission dialog; the implementations are told apart by their type.
 */
interface DialogType
