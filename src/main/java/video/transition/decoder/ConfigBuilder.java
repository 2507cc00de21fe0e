/*
 * Serialises FilterInfo objects to one JSON string and parses such a string back into a fresh
 * list. build() writes each filter's type, group and ids, plus a params array of id, class name
 * and value. parse() reads the same keys and uses each stored class name to rebuild the parameter
 * as its concrete subclass.
 */
package video.transition.decoder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Writes a session's filters as JSON and reads them back: each filter with its type, ids and
 * parameters, each parameter with its class name.
 */
public class ConfigBuilder {
    public ArrayList<FilterInfo> filters = new ArrayList<>();

    public void addFilter(FilterInfo info) {
        filters.add(info);
    }

    public String build() {
        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        for (FilterInfo info : filters) {
            JsonObject filter = new JsonObject();
            filter.addProperty("type", info.type);
            // groupId is stored under "groupType". A null groupId becomes JSON null, which parse()
            // turns back into null.
            filter.addProperty("groupType", info.groupId);
            filter.addProperty("filterId", info.filterId);
            filter.addProperty("sequenceId", info.sequenceId);
            filter.addProperty("sourceId", info.sourceId);
            JsonArray params = new JsonArray();
            // params is a TreeMap, so parameters are written in ascending id order.
            for (Map.Entry<Integer, BaseFilterParameter> entry : info.params.entrySet()) {
                JsonObject param = new JsonObject();
                param.addProperty("id", entry.getKey());
                // toJsonTree writes the runtime class's fields but no type, so the class name is
                // what lets parse() rebuild the subclass.
                param.addProperty("class", entry.getValue().getClass().getName());
                param.add("value", gson.toJsonTree(entry.getValue()));
                params.add(param);
            }
            filter.add("params", params);
            array.add(filter);
        }
        JsonObject root = new JsonObject();
        root.add("filters", array);
        return root.toString();
    }

    /**
     * Invalid JSON, or a parameter class that can't be loaded, leaves what was read so far.
     */
    public void parse(String json) {
        // The list is replaced first, so null or empty input leaves no filters, and lists taken
        // from the field earlier keep the old ones.
        filters = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            Gson gson = new Gson();
            // A missing "filters" array, type or id throws here or below, and the catch at the end
            // absorbs it.
            JsonArray array = new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("filters");
            for (JsonElement element : array) {
                JsonObject filter = element.getAsJsonObject();
                JsonElement groupType = filter.get("groupType");
                FilterInfo info = new FilterInfo(filter.get("type").getAsInt(),
                        groupType == null || groupType.isJsonNull() ? null : groupType.getAsString());
                info.filterId = filter.get("filterId").getAsInt();
                info.sequenceId = filter.get("sequenceId").getAsInt();
                info.sourceId = filter.get("sourceId").getAsInt();
                for (JsonElement p : filter.getAsJsonArray("params")) {
                    JsonObject param = p.getAsJsonObject();
                    // A class that can't be found, or that isn't a BaseFilterParameter, throws
                    // here and ends parsing.
                    Class<?> cls = Class.forName(param.get("class").getAsString());
                    info.params.put(param.get("id").getAsInt(),
                            (BaseFilterParameter) gson.fromJson(param.get("value"), cls));
                }
                // A filter is added only after all its params are read, so a filter that fails is
                // dropped whole.
                filters.add(info);
            }
        } catch (Exception e) {
            // keeps the filters read before the error
        }
    }
}
