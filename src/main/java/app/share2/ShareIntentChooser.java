/*
 * Opens a system chooser listing every activity that can receive the file through ACTION_SEND,
 * except those whose package is in an exclusion list.
 */
package app.share2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.ai.fly.R;

import app.ui.util.ToastUtil;
import app.util.FileUtils;

import app.files.FileProviderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareIntentChooser {
	/**
	 * A null context or path causes a silent return, but excludedList must not be null because
	 * contains is called on it. Nothing is shown when no activity resolves or when all of them are
	 * excluded.
	 */
	public static void shareExcluding(Context context, String path, ArrayList<String> excludedList) {
		if (context == null || path == null) {
			return;
		}

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		if (FileUtils.isImageFile(path)) {
			shareIntent.setType("image/*");
		} else {
			shareIntent.setType("video/mp4");
		}
		shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(path)));
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolves = pm.queryIntentActivities(shareIntent, 0);
		if (resolves.isEmpty()) {
			return;
		}

		List<Intent> targetShareIntents = new ArrayList<>();
		for (ResolveInfo info : resolves) {
			ActivityInfo activityInfo = info.activityInfo;
			if (excludedList.contains(activityInfo.packageName)) {
				continue;
			}

			// Each copy is made explicit to one activity, so the chooser lists exact targets
			// instead of resolving the generic intent again.
			Intent targetIntent = new Intent(shareIntent);
			targetIntent.setPackage(activityInfo.packageName);
			targetIntent.setClassName(activityInfo.packageName, activityInfo.name);
			targetShareIntents.add(targetIntent);
		}

		if (targetShareIntents.isEmpty()) {
			return;
		}

		// The first explicit intent becomes the chooser's main target and the rest go in
		// EXTRA_INITIAL_INTENTS. For resolvers A, B and C with B excluded, A is the target and C
		// is the extra.
		Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
				context.getString(R.string.str_share_to));
		if (chooserIntent == null) {
			return;
		}
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]));
		try {
			context.startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show("Can't find share component to share");
		}
	}
}
