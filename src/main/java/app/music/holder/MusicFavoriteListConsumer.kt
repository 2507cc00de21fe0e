/*
 * Appends each page of the favorite list to the view model and publishes it as a CollectMusicPage.
 * The model's lastCursor drives paging, and a null cursor marks a fresh load.
 */
package app.music.holder

import com.bi.baseapi.music.service.MusicListData
import com.bi.musicstore.music.ui.MusicCollectionViewModel
import io.reactivex.functions.Consumer
import log.util.KLog

class MusicFavoriteListConsumer(private val model: MusicCollectionViewModel) : Consumer<MusicListData> {

    override fun accept(data: MusicListData) {
        // A null cursor clears the accumulated list and resets the dirty flag before the new rows
        // are added.
        if (model.lastCursor == null) {
            model.musicList.clear()
            model.isDirtyList = false
        }
        model.musicList.addAll(data.musicList)
        model.dataPageLiveData.setValue(CollectMusicPage(
            model.lastCursor != null,
            !data.isEnd, data.musicList
        ))
        // The cursor advances only after the page is published, so the page's first flag reflects
        // the cursor this request was made with.
        model.lastCursor = data.nextCursor
        KLog.info("MusicCollectionViewModel", "getFavoriteList size:%s", data.musicInfoViews)
    }
}
