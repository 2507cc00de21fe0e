package app.videoedit.input

/**
 * The editor's full-screen camera input under the name its effect-item, permission and
 * converter callbacks give it.
 */
typealias CameraFragmentHost = InputOpenCameraComponent
