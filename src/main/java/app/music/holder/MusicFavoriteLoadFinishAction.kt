/*
 * Completion action for the favorite-list request that clears the model's isRequesting flag and
 * logs the end of the request.
 */
package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionViewModel
import io.reactivex.functions.Action
import log.util.KLog

class MusicFavoriteLoadFinishAction(private val model: MusicCollectionViewModel) : Action {

    override fun run() {
        model.isRequesting = false
        KLog.info("MusicCollectionViewModel", "getFavoriteListRemote end")
    }
}
