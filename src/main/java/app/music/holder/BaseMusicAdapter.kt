/*
 * Base RecyclerView adapter that lists MusicStoreInfoData rows and keeps one selected row and one
 * play state. The selection is held as a row position, and the play state is held as a music id in
 * currentState. indexOfId maps ids to rows, and payload notifications rebind only the cover or the
 * selected flag. Row clicks reach the listener of type L through ItemClickListener, and play
 * changes come back through playItem.
 */
package app.music.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.service.ServiceLocator
import androidx.annotation.CallSuper
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IMusicStoreClient.PlayState
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.yy.mobile.util.StringUtils
import log.util.KLog

abstract class BaseMusicAdapter<VH : MusicViewHolder, L : MusicPlayStateListener> : RecyclerView.Adapter<VH>() {
    private var items = mutableListOf<MusicStoreInfoData>()
    /**
     * Row index of the selected item, or -1 for none; setItems leaves it unchanged.
     */
    private var selectedPosition = -1

    private var listener: L? = null
    /**
     * Set only by playItem, and null until playItem is first called.
     */
    var currentState: MusicState? = null
        private set

    /**
     * Marks the tracked id STOP, which rebinds its row, then stops the music core even when
     * nothing was tracked; the !! throws if no IMusicStoreCore is registered.
     */
    fun stopPlayback() {
        currentState?.let { (musicId) ->
            playItem(musicId, PlayState.STOP)
        }

        val musicStoreCore = ServiceLocator.get(IMusicStoreCore::class.java)!!

        musicStoreCore.stopMusic()
    }

    /**
     * indexOfId(-1) gives -1 unless some item has id -1, so this normally clears the selection
     * before stopping.
     */
    fun resetPlayback() {
        setSelectedId(-1)
        stopPlayback()

    }

    fun getItem(position: Int): MusicStoreInfoData? {
        val itemCount = itemCount
        // Only the upper bound is checked, so callers must pass a position of zero or more.
        return if (position < itemCount) {
            items[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return item?.id ?: -1
    }

    fun setListener(listener: L) {
        this.listener = listener
    }

    fun getListener(): L? {
        return listener
    }

    fun setItems(items: List<MusicStoreInfoData>?) {
        // An equal list skips the rebind, while null always clears the list and notifies.
        if (items != null && items == this.items) {
            return
        }
        this.items = items?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the first index whose id equals id, or -1 when none does.
     */
    fun indexOfId(id: Long?): Int {
        items.forEachIndexed { index, musicStoreInfoData ->
            val mid = musicStoreInfoData.id
            if (id == mid) {
                return index
            }
        }

        return -1
    }

    fun isSelectedPosition(position: Int): Boolean {
        return position == selectedPosition
    }

    fun findItemById(id: Long?): MusicStoreInfoData? {
        return if (id != null) {
            if (id > 0) {
                // Gives null when no item has this id; ids of zero or below
                // give null.
                items.firstOrNull { id == it.id }
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Example: with the selection at row 2 and the id at row 5, rows 2 and 5 rebind with
     * PAYLOAD_SELECTED; an unknown id clears the selection and only row 2 rebinds.
     */
    fun setSelectedId(id: Long) {
        val lastSelect = this.selectedPosition
        this.selectedPosition = indexOfId(id)

        if (lastSelect != -1) {
            notifyItemChanged(lastSelect, PAYLOAD_SELECTED)
        }
        if (this.selectedPosition != -1) {
            notifyItemChanged(this.selectedPosition, PAYLOAD_SELECTED)
        }
    }

    /**
     * Replaces currentState, always with download state FINISH, and rebinds the new track's row;
     * when the id changed, the previous track's row rebinds too so it falls back to NORMAL.
     */
    fun playItem(musicId: Long, playState: PlayState) {
        val oldPlayState = currentState
        val downloadState = IMusicStoreClient.DownLoadState.FINISH
        currentState = MusicState(musicId, playState, downloadState)
        val currentState = currentState
        val newIndex = indexOfId(currentState!!.musicId)
        if (newIndex != -1) {
            notifyItemChanged(newIndex, PAYLOAD_PLAY)
        }
        if (oldPlayState == null || oldPlayState.musicId != musicId) {
            val oldIndex = indexOfId(if (oldPlayState?.musicId != null) oldPlayState.musicId else null)
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex, PAYLOAD_PLAY)
            }
            KLog.info(TAG, "playItem but old id not equals new id")
        }
    }

    /**
     * The empty payload list makes the other overload do a full bind.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position, ArrayList())
    }

    /**
     * Subclasses must call super; PAYLOAD_PLAY rebinds only the cover, PAYLOAD_SELECTED only the
     * selected flag, and an empty list rebinds every part, including the click listener.
     */
    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        if (item != null) {
            if (payloads.isEmpty()) {
                holder.timeView.text = item.durationFormat
                holder.nameView.text = item.name
                if (StringUtils.isEmpty(item.lyricUrl)) {
                    holder.lyricView.visibility = View.GONE
                } else {
                    holder.lyricView.visibility = View.VISIBLE
                }
                holder.itemView.setOnClickListener(ItemClickListener(this, item))
            }
            if (payloads.isEmpty() || payloads.contains(PAYLOAD_PLAY)) {
                val currentState = currentState
                // Only the row whose id matches currentState shows its play state; every other row
                // shows NORMAL.
                if (currentState != null && currentState.musicId == item.id) {
                    holder.coverContainer.bindMusic(item.imgUrl, item.prepareState, currentState.playState)
                } else {
                    holder.coverContainer.bindMusic(item.imgUrl, item.prepareState, PlayState.NORMAL)
                }
            }
            if (payloads.isEmpty() || payloads.contains(PAYLOAD_SELECTED)) {
                holder.itemView.isSelected =  position == selectedPosition
            }
        }
    }

    companion object {
        private const val TAG = "BaseMusicAdapter"
        private const val PAYLOAD_PLAY = "payload_play"
        private const val PAYLOAD_SELECTED = "payload_selected"
    }

}
