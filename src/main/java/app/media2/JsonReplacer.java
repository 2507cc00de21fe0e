/*
 * Fills values into a Gson tree from rule objects. Each rule names a dotted path (key) and, for
 * text, an optional placeholder (replace_value) and a substring range of the input.
 * replaceTemplate hands its tree to replaceValue, which edits it in place and returns the same
 * instance. For placeholder rules, the first edit saves the field's untouched text on the root
 * object. Later calls replace from that saved text, so the template can be filled again with a new
 * value.
 */
package app.media2;

import android.text.TextUtils;

import java.util.Iterator;

import androidx.annotation.NonNull;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class JsonReplacer {

    /**
     * json is edited in place and not copied; the returned element is the very instance passed in.
     */
    public static JsonElement replaceTemplate(String target, @NonNull JsonElement json, @NonNull JsonArray jsonArray) {
        JsonElement deepCopyJson = json;
        replaceValue(deepCopyJson, target, jsonArray);
        return deepCopyJson;
    }

    /**
     * Returns deepCopyJson unchanged when target is null or not a String, Float or Integer, or
     * when jsonArray is null or empty. Each rule must hold key and replace_value as primitives,
     * plus start_index and end_index when target is a String; a missing one throws.
     */
    public static JsonElement replaceValue(JsonElement deepCopyJson, Object target, JsonArray jsonArray) {

        if (target == null || jsonArray == null || jsonArray.isJsonNull() || jsonArray.size() <= 0)
            return deepCopyJson;

        if (!(target instanceof String || target instanceof Float || target instanceof Integer))
            return deepCopyJson;
        Iterator<JsonElement> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            JsonElement jsonObj = iterator.next();
            // origin restarts from the full target for each rule, so one rule's substring does not
            // carry into the next.
            Object origin = target;
            if (origin instanceof String) {
                origin = ((String) origin);

                int startIndex = jsonObj.getAsJsonObject().getAsJsonPrimitive("start_index").getAsInt();
                int endIndex = jsonObj.getAsJsonObject().getAsJsonPrimitive("end_index").getAsInt();

                // The range is used only when start < end and end <= length; otherwise the whole
                // string is written. Example: target "HelloWorld" with start 0 and end 5 gives
                // "Hello"; with end 20 it gives "HelloWorld".
                if (startIndex < endIndex && startIndex < ((String) origin).length() && endIndex < ((String) origin).length() + 1) {
                    origin = ((String) origin).substring(startIndex, endIndex);
                }

            }

            String key = jsonObj.getAsJsonObject().getAsJsonPrimitive("key").getAsString(); // 路径
            String symbol = jsonObj.getAsJsonObject().getAsJsonPrimitive("replace_value").getAsString();

            if (key == null) continue;

            // Example: "list[0].title" splits into "list[0]" and "title"; a one-segment key such
            // as "title" addresses a root field directly.
            String[] paths = key.split("\\.");
            if (paths.length <= 0) continue;
            // The untouched text is kept on the root under the key path. A one-segment key names
            // the root field itself, so its text is kept under a longer name beside it.
            String originKey = paths.length > 1 ? key : key + ".origin";

            JsonElement target_element = deepCopyJson;

            // The walk descends while child.isJsonPrimitive() is false and writes once it is true. A missing
            // step ends this rule without error.
            label2: for (String path : paths) {
                int index1 = -1;
                int index2 = -1;
                String className = null;

                // A segment like "items[2]" selects element 2 of field items, while "[2]" selects
                // element 2 of the current element, which must itself be an array.
                index1 = path.indexOf("[");
                index2 = path.indexOf("]");
                if (index1 != -1 && index2 != -1 && index1 < index2) {
                    className = path.substring(index1 + 1, index2);
                }

                int index = -1;
                if (className != null) {
                    try {
                        index = Integer.parseInt(className);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (index != -1) {
                    String partName = path.substring(0, index1); // 取出数组名 list[0]
                    JsonElement child;
                    if (TextUtils.isEmpty(partName)) { // 如果第一个字符是[, 那么前面的就是一个数组
                        // An index past the array end stops this rule without writing.
                        if (index >= target_element.getAsJsonArray().size()) break label2;
                        child = target_element.getAsJsonArray().get(index);
                    } else {
                        // target_element now points at the named array, so the write below lands
                        // in that array at index; an absent field stops the rule.
                        target_element = target_element.getAsJsonObject().getAsJsonArray(partName);
                        if (target_element == null) break label2;
                        if (index >= target_element.getAsJsonArray().size()) break label2;
                        child = target_element.getAsJsonArray().get(index);
                    }
                    if (child == null) break label2;

                    if (child.isJsonPrimitive()) {
                        if (origin instanceof String) {
                            // An empty replace_value replaces the whole element with origin
                            // instead of a placeholder inside it.
                            if (symbol.equals("")) {
                                target_element.getAsJsonArray().set(index, new JsonPrimitive(((String) origin)));
                                break label2;
                            } else {
                                // 如果根节点已保存了该key的原始文本，那么取出该文本，只替换特定符号
                                if (deepCopyJson.isJsonObject() && deepCopyJson.getAsJsonObject().has(originKey)) {
                                    String last = deepCopyJson.getAsJsonObject().getAsJsonPrimitive(originKey).getAsString();
                                    // If the saved text is empty or lacks the symbol, nothing is
                                    // written.
                                    if (!TextUtils.isEmpty(last) && last.contains(symbol)) {
                                        target_element.getAsJsonArray().set(index, new JsonPrimitive(last.replace(symbol, ((String) origin))));
                                    }
                                    break label2;
                                } else {
                                    // Example: element "Hi {name}", symbol "{name}", origin "Bob":
                                    // this first write saves "Hi {name}" under originKey and
                                    // writes "Hi Bob"; a later call with "Ann" takes the branch
                                    // above and writes "Hi Ann" from the saved text, since "Hi
                                    // Bob" no longer holds the placeholder.
                                    String text = child.getAsString();
                                    // The text is saved only when the root is an object; with an
                                    // array root, every call replaces within the current text.
                                    if (deepCopyJson.isJsonObject()) deepCopyJson.getAsJsonObject().add(originKey, new JsonPrimitive(text));
                                    target_element.getAsJsonArray().set(index, new JsonPrimitive(text.replace(symbol, ((String) origin))));
                                    break label2;
                                }
                            }
                        } else if (origin instanceof Integer) {
                            target_element.getAsJsonArray().set(index, new JsonPrimitive(((Integer) (origin))));
                            break label2;
                        } else if (origin instanceof Float) {
                            target_element.getAsJsonArray().set(index, new JsonPrimitive(((Float) (origin))));
                        }
                        // Every primitive child ends this rule, whichever type was written.
                        break label2;
                    }
                    // A non-primitive child becomes the container for the next segment.
                    target_element = child;
                } else {
                    // target_element must be an object here; getAsJsonObject throws on an array or
                    // primitive.
                    JsonElement child = target_element.getAsJsonObject().get(path);
                    if (child == null) {
                        break label2;
                    }
                    // Unlike the array branch, no break follows a write here, so any remaining
                    // segments are looked up on the same object.
                    if (child.isJsonPrimitive()) {
                        if (origin instanceof String) {
                            if (symbol.equals("")) {
                                target_element.getAsJsonObject().add(path, new JsonPrimitive(((String) origin)));
                            } else {
                                // 如果根节点已保存了该key的原始文本，那么取出该文本，只替换特定符号
                                if (deepCopyJson.isJsonObject() && deepCopyJson.getAsJsonObject().has(originKey)) {
                                    String last = deepCopyJson.getAsJsonObject().getAsJsonPrimitive(originKey).getAsString();
                                    if (!TextUtils.isEmpty(last) && last.contains(symbol)) {
                                        target_element.getAsJsonObject().add(path, new JsonPrimitive(last.replace(symbol, ((String) origin))));
                                    }
                                } else {
                                    String text = child.getAsString();
                                    if (deepCopyJson.isJsonObject()) deepCopyJson.getAsJsonObject().add(originKey, new JsonPrimitive(text));
                                    target_element.getAsJsonObject().add(path, new JsonPrimitive(text.replace(symbol, ((String) origin))));
                                }
                            }
                        } else if (origin instanceof Integer) {
                            target_element.getAsJsonObject().add(path, new JsonPrimitive(((Integer) (origin))));
                        } else if (origin instanceof Float) {
                            target_element.getAsJsonObject().add(path, new JsonPrimitive(((Float) (origin))));
                        }
                    } else {
                        target_element = child;
                    }
                }

            }
        }
        return deepCopyJson;
    }
}
