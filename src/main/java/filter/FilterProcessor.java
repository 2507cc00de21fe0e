/*
 * Builds a filter JSON message and counts finished downloads. buildFilterJson merges optional
 * extra JSON into the message from OrangeFilterUtil. For counting, expectedCount and listener must
 * be set before results arrive, because each FilterResultCallback result raises finishedCount and
 * then calls checkFinished.
 */
package filter;

import com.yy.bi.videoeditor.util.OrangeFilterUtil;

import app.util.StringUtils2;
import app.common.GsonUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterProcessor {

    public String templateName;
    public String styleName;
    public String extraJson;
    public String resultJson;
    public int expectedCount;
    public int finishedCount;
    public FinishListener listener;

    public interface FinishListener {
        void onAllFinished();
    }

    public FilterProcessor(String templateName, String styleName) {
        this.templateName = templateName;
        this.styleName = styleName;
    }

    public static int incrementFinished(FilterProcessor filterProcessor) {
        // This is a postfix increment, so it returns the count from before the rise: a count of 2
        // becomes 3 and 2 is returned.
        return filterProcessor.finishedCount++;
    }

    public static void notifyIfFinished(FilterProcessor filterProcessor) {
        filterProcessor.checkFinished();
    }

    public final void checkFinished() {
        // Fires only on exact equality, at the moment the count reaches expectedCount; a count
        // that is already past it never triggers the listener.
        if(this.expectedCount == this.finishedCount) {
            this.listener.onAllFinished();
        }
    }

    public void reset() {
    }
    
    // Builds the filter message and merges the entries of the extra JSON into it.
    public String buildFilterJson(String styleName, List<String> textures, List<String> imgList) {
         // Uses the styleName argument, not the field of the same name, and keeps the unmerged
         // message in resultJson.
         resultJson = OrangeFilterUtil.buildFilterMessage(styleName, textures, imgList);
         Map<String,Object> result = 
                 (Map<String,Object>)GsonUtils.fromJson(resultJson, new FilterMapCallback(this).getType());
         if(!StringUtils2.isBlank(extraJson)) {
             Map<String, Object> extra = 
                     (Map<String, Object>) GsonUtils.fromJson(extraJson, new FilterExtraMapCallback(this).getType());
             Set<String> keys = extra.keySet();
             // Extra keys overwrite matching keys: {"a":1,"b":2} merged with {"b":5,"c":3} keeps
             // a, takes b as 5 from extra and adds c.
             for (String key : keys) {
                 result.put(key, extra.get(key));
             }             
         }
         return GsonUtils.toJson(result);
    }
}
