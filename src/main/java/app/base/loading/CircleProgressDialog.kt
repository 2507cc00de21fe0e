/*
 * Dialog with a circular progress view, a percentage label and an optional message. Progress and
 * message are kept in fields so values set before onCreate are applied once the layout exists;
 * until then the view lookups find nothing and the setters only store.
 */
package app.base.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.ai.fly.base.R
import com.ai.fly.base.widget.CircleProgressView
import java.util.Locale

class CircleProgressDialog(context: Context) : Dialog(context) {

    private var message: CharSequence? = null
    private var progress: Int = 0


    fun setProgress(progress: Int) {
        this.progress = progress
        // Progress is taken as a percentage: 45 becomes 0.45 for the view and the label 45%, where
        // %% prints a literal percent sign.
        findViewById<CircleProgressView>(R.id.circleProgressView)?.setProgress(progress / 100f)
        findViewById<CircleProgressView>(R.id.circleProgressView)?.setText(
                String.format(
                        Locale.US,
                        "%d%%",
                        progress
                )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_progress_dialog)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        setProgress(progress)
        setMessage(message)
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        findViewById<TextView>(R.id.messageTv)?.apply {
            text = message
            // A null message sets the view to GONE so it takes no layout space.
            visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }

    fun setMessage(@StringRes messageId: Int) {
        setMessage(context.resources.getText(messageId))
    }
}
