/*
 * Row holder that looks up the cover, lyric, name and time views once, when it is built. The
 * layout must contain all four ids, because each cast throws if its view is missing or has another
 * type.
 */
package app.music.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.ui.MusicConverContainerLayout

open class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coverContainer: MusicConverContainerLayout = itemView.findViewById<View>(R.id.music_cover_container) as MusicConverContainerLayout
    val lyricView: TextView = itemView.findViewById<View>(R.id.music_lyric) as TextView
    val nameView: TextView = itemView.findViewById<View>(R.id.music_name) as TextView
    val timeView: TextView = itemView.findViewById<View>(R.id.music_time) as TextView

}
