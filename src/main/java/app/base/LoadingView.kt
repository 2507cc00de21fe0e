package app.base

/**
 * Contract for a loading indicator: prepare once, then show and dismiss as needed.
 */
interface LoadingView {
    /** 只执行一次 */
    fun prepare()
    fun dismiss()
    fun show()
}
