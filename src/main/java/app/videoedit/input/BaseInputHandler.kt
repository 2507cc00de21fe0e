package app.videoedit.input

/**
 * The task callback under the name the camera chain gives it.
 */
typealias OnHandleListener = TaskCallback

/**
 * A handler that does its own step in [handleBySelf] and then calls forward (or onError).
 */
abstract class BaseInputHandler<T : InputComponent<*>> : InputHandler<T>() {

    override fun process(component: T, callback: TaskCallback) {
        handleBySelf(component, callback)
    }

    abstract fun handleBySelf(inputComponent: T, listener: OnHandleListener)
}
