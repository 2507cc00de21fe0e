/*
 * Video input field. Tapping opens the media picker for mp4 files limited to bean.maxLength. The
 * picked file is passed to the cropper, which writes into videoPath, and a successful crop stores
 * videoPath as selectData, reloads the thumbnail and calls resume. Thumbnails are extracted on an
 * AsyncTask, and a path tag on the image view keeps a stale task from overwriting a newer one.
 * validate requires the file at videoPath to exist unless the bean has ignoreValid set.
 */
package app.videoedit.input;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;

import app.media2.VideoUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class InputVideoComponent extends InputComponent<String> {

    public View rootView;
    public XuanCornerImageView thumbnailView;
    public TextView titleView;

    /**
     * videoPath is the cropper's output and the value handed on; pickedPath is the raw file the
     * user chose.
     */
    public String videoPath;
    public String pickedPath;
    /**
     * Most recent thumbnail task, kept so that a newer load can cancel it.
     */
    public ThumbnailTask loadTask;

    public InputVideoComponent(@NonNull Context context, @NonNull ViewGroup container, int pos) {
        super(context, container, pos);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_video, container, false);
        this.titleView = rootView.findViewById(R.id.title_tv);
        this.thumbnailView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getDisplayPath(){
        // Shows the picked source when one exists, otherwise the output path.
        return TextUtils.isEmpty(pickedPath)?videoPath:pickedPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void loadThumbnail(){
        // cancel(false) does not interrupt extraction, but AsyncTask then skips onPostExecute for
        // that task.
        if(loadTask!=null){
            if(!loadTask.isCancelled())
                loadTask.cancel(false);
        }

        // The tag is set before starting so that the check in onPostExecute accepts only this
        // path.
        thumbnailView.setTag(this.videoPath);
        loadTask = new ThumbnailTask(new WeakReference<>(thumbnailView));
        loadTask.execute(videoPath);
    }

    /**
     * Static, holding only a WeakReference, so a running task keeps neither the component nor the
     * view alive.
     */
    private static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        public WeakReference<XuanCornerImageView> imageRef;

        public String path;

        public ThumbnailTask(WeakReference<XuanCornerImageView> imageRef) {
            this.imageRef = imageRef;
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            if (strings != null && strings.length>0) {
                this.path = strings[0];
                // Runs on a background thread, because frame extraction reads the video file.
                return VideoUtils.extractFrame(path);
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A null frame leaves the current image unchanged.
            if (bitmap == null) {
                return;
            }
            XuanCornerImageView imageView = imageRef.get();
            if (imageView != null){
                // A tag mismatch means a later load for another path has started, so this result
                // is dropped.
                if( path == null ||!path.equals(imageView.getTag())){
                    return;
                }

                imageView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public void bindListeners(@NonNull Context context) {
        View.OnClickListener listener = v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            getMediaPicker().startVideoPickerForResult(getHostFragment(), getBean().maxLength, new String[]{"mp4"}, getPickRequestCode());
        };
        thumbnailView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    @Override
    public void bindData(@NonNull InputBean bean) {
        titleView.setText(bean.title);

        if(bean.selectData instanceof String){
            String path = (String)bean.selectData;
            File file = new File(path);
            // A saved path is used only if the file still exists; otherwise the field stays empty.
            if(file.exists()){
                this.videoPath = path;
                this.loadThumbnail();
            }
        }
    }

    @Override
    public boolean validate(boolean showToast) {
        // A missing or deleted file fails unless ignoreValid is set.
        if (videoPath == null || !new File(videoPath).exists()) {
            if(!this.getBean().ignoreValid){
                if(getBean()!=null&&showToast)
                    VESrvMgr.getInstance().getToastSrv().error(getContext2(), getBean().tips);
                return false;
            }
        }
        return true;
    }

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
			return false;
		}

		if (requestCode == getPickRequestCode()) {
			Bundle bundle = new Bundle();
			bundle.putInt("position_in_form_list", getPosition());
			getMediaPicker().setExtras(bundle);
			String path = getMediaPicker().parseVideoResult(requestCode, resultCode, data).getUri().getPath();
			// An empty path returns false and no crop is started.
			if (path == null || path.length() <= 0) {
				return false;
			}

			pickedPath = path;
			// Any existing videoPath is reused, so repeated picks overwrite the same file; for
			// example pick code 3 and crop code 4 give "video_wtp3_4.mp4".
			if(this.videoPath == null){
				videoPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "video_wtp" + getPickRequestCode() + "_" + getCropRequestCode() + ".mp4");
			}

			InputBean bean = getBean();
			// Crops the picked file into videoPath using the bean's length, size and aspect
			// limits.
			getMediaPicker().startVideoCropperForResult(getHostFragment(), path, videoPath, bean.maxLength, bean.width, bean.height, getBean().aspectRatioType, 0, getCropRequestCode());
		} else { //requestCode == getCropRequestCode()
			// Only a -1 result from parseVideoCropResult commits the output; any other result
			// changes nothing.
			if (getMediaPicker().parseVideoCropResult(requestCode, resultCode, data) == -1) {
				this.setSelectData(videoPath);
				this.loadThumbnail();
				this.resume();
			}
		}

		return true;
	}

}
