/*
 * A surface holder callback whose create, change and destroy handlers all have empty bodies, so
 * every surface lifecycle event is ignored.
 */
package app.permission.signal

import android.view.SurfaceHolder

class PreviewSurfaceCallback : SurfaceHolder.Callback {

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
