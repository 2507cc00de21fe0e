package app.permission.dialog.marker

import app.permission.listener.DialogType

/**
 * A class implementing DialogType that declares no members of its own.
 */
class OverlayDialogType : DialogType
