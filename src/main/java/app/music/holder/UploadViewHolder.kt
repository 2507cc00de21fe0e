/*
 * Upload row holder that adds the upload button and auto-sizes its text uniformly from 10 to 15 sp
 * in 2 sp steps.
 */
package app.music.holder

import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.bi.musicstore.R

class UploadViewHolder(itemView: View) : MusicViewHolder(itemView) {
    val uploadButton: TextView = itemView.findViewById<View>(R.id.upload_btn) as TextView

    init {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(uploadButton, 10, 15, 2, 2)
    }
}
