/*
 * Stores uploaded tracks as one JSON array file and serves as its own ObjectBox DataPublisher, so
 * getQueryAll subscribers go through subscribe and publishSingle here. Each insert reads the whole
 * file, appends one record, rewrites the file and then pushes the new list to every subscribed
 * observer. File reads and writes run under this object's lock, and observer calls run outside it.
 */
package app.music.store2

import android.content.Context
import com.bi.baseapi.music.service.IUploadedMusicService
import com.bi.baseapi.music.service.MusicFileMeta
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataPublisher
import io.objectbox.reactive.SubscriptionBuilder
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The music this user uploaded, kept on the device as a JSON list in the app's files (ObjectBox's
 * native store does not load here). Observers of getQueryAll get the whole list again on each insert.
 */
class UploadedMusicService(context: Context) : IUploadedMusicService, DataPublisher<List<MusicStoreInfoData>> {

    private val file = File(context.filesDir, "uploaded_music.json")
    /**
     * Copy-on-write, so insert can iterate while observers subscribe or unsubscribe on other
     * threads.
     */
    private val observers = CopyOnWriteArraySet<DataObserver<List<MusicStoreInfoData>>>()

    override fun getQueryAll(): SubscriptionBuilder<List<MusicStoreInfoData>> = SubscriptionBuilder(this, null, null)

    @Synchronized
    override fun getAllMusicList(): List<MusicStoreInfoData> {
        if (!file.exists()) return ArrayList()
        // The TypeToken keeps the element type for Gson; a raw list type would give maps instead
        // of MusicStoreInfoData.
        return Gson().fromJson(file.readText(), object : TypeToken<ArrayList<MusicStoreInfoData>>() {}.type)
    }

    override fun insert(meta: MusicFileMeta, coverPath: String) {
        val list = synchronized(this) {
            val all = ArrayList(getAllMusicList())
            all.add(MusicStoreInfoData().apply {
                // Ids count up from the largest present: an empty list gives 1, and ids 1, 2, 5
                // give 6.
                id = (all.maxOfOrNull { it.id } ?: 0) + 1
                name = meta.name
                singer = meta.singer
                musicUrl = meta.musicUrl
                musicPath = meta.musicPath
                musicDuration = meta.musicDuration
                imgUrl = coverPath
                authorUid = meta.uid
            })
            // The whole list is rewritten each time, so the file always holds one JSON array.
            file.writeText(Gson().toJson(all))
            all
        }
        // Observers get the list built under the lock and are called after it is released, on the
        // inserting thread.
        observers.forEach { it.onData(list) }
    }

    override fun subscribe(observer: DataObserver<List<MusicStoreInfoData>>, param: Any?) {
        observers.add(observer)
    }

    override fun publishSingle(observer: DataObserver<List<MusicStoreInfoData>>, param: Any?) {
        // Reads the file fresh for this one observer and keeps no subscription.
        observer.onData(getAllMusicList())
    }

    override fun unsubscribe(observer: DataObserver<List<MusicStoreInfoData>>, param: Any?) {
        observers.remove(observer)
    }
}
