/*
 * Sets a view's layout width and height from floats, truncating each toward zero through the int
 * cast; for example, 120.7 becomes 120.
 */
package app.common;

import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.log.MLog;

public class ViewSizeUtils {

	public static void setViewSize(View view, float width, float height){
		MLog.debug("ViewSizeUtils", "view %s, width = %s, height = %s", view, width, height);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int)width;
		layoutParams.height = (int)height;
		view.setLayoutParams(layoutParams);
	}
}
