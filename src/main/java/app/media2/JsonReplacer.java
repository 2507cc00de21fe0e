package app.media2;

import android.text.TextUtils;

import java.util.Iterator;

import c.b.G;
import e.n.f.m_2;
import e.n.f.p_2;
import e.n.f.t;

/**
 * Applies replacement rules to a JSON template. Each rule carries "key", a dotted path such as
 * "a.list[0].text", plus "replace_value", "start_index" and "end_index".
 */
public class JsonReplacer {

    /**
     * Returns the same json reference it was given. No copy is made in this method.
     */
    public static p_2 replaceTemplate(String target, @G p_2 json, @G m_2 jsonArray) {
        p_2 deepCopyJson = json;
        replaceValue(deepCopyJson, target, jsonArray);
        return deepCopyJson;
    }

    public static p_2 replaceValue(p_2 deepCopyJson, Object target, m_2 jsonArray) {

        // Nothing changes when target is null, when the rules are absent or empty, or when target
        // is not a String, Float or Integer.
        if (target == null || jsonArray == null || jsonArray.i() || jsonArray.size() <= 0)
            return deepCopyJson;

        if (!(target instanceof String || target instanceof Float || target instanceof Integer))
            return deepCopyJson;
        Iterator<p_2> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            p_2 jsonObj = iterator.next();
            // origin restarts from target for each rule, so one rule's substring does not carry
            // into the next.
            Object origin = target;
            if (origin instanceof String) {
                origin = ((String) origin);

                int startIndex = jsonObj.e().d("start_index").c();
                int endIndex = jsonObj.e().d("end_index").c();

                // The substring is taken only for an in-range span. For example, "HelloWorld" with
                // 0 and 5 gives "Hello", while an end of 11 keeps the whole text.
                if (startIndex < endIndex && startIndex < ((String) origin).length() && endIndex < ((String) origin).length() + 1) {
                    origin = ((String) origin).substring(startIndex, endIndex);
                }

            }

            String key = jsonObj.e().d("key").g(); // 路径
            String symbol = jsonObj.e().d("replace_value").g();

            if (key == null) continue;

            String[] paths = key.split("\\.");
            if (paths.length <= 0) continue;

            p_2 target_element = deepCopyJson;

            // The walk descends while child.k() is false and writes once it is true. A missing
            // step ends this rule without error.
            label2: for (String path : paths) {
                int index1 = -1;
                int index2 = -1;
                String className = null;

                index1 = path.indexOf("[");
                index2 = path.indexOf("]");
                // A non-numeric bracket such as "a[x]" leaves index at -1, so the whole segment is
                // looked up as a plain name.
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
                    p_2 child;
                    if (TextUtils.isEmpty(partName)) { // 如果第一个字符是[, 那么前面的就是一个数组
                        child = target_element.d().get(index);
                    } else {
                        target_element = target_element.e().b(partName);
                        if (target_element == null) break label2;
                        child = target_element.d().get(index);
                    }
                    if (child == null) break label2;

                    if (child.k()) {
                        if (origin instanceof String) {
                            // An empty replace_value replaces the whole value with origin.
                            if (symbol.equals("")) {
                                target_element.d().a(index, new t(((String) origin)));
                                break label2;
                            } else {
                                // 如果根节点已保存了该key的原始文本，那么取出该文本，只替换特定符号
                                if (deepCopyJson.e().e(key)) {
                                    String last = deepCopyJson.e().d(key).g();
                                    if (!TextUtils.isEmpty(last) && last.contains(symbol)) {
                                        target_element.d().a(index, new t(last.replace(symbol, ((String) origin))));
                                    }
                                    break label2;
                                } else {
                                    // The first replacement saves the untouched text on the root
                                    // under the full key path, so later runs replace the symbol in
                                    // that original. For example, "Hi {name}" with "Bob" and then
                                    // "Ann" ends as "Hi Ann", not "Hi Bob".
                                    String text = child.g();
                                    deepCopyJson.e().a(key, new t(text));
                                    target_element.d().a(index, new t(text.replace(symbol, ((String) origin))));
                                    break label2;
                                }
                            }
                        } else if (origin instanceof Integer) {
                            // Numbers are written as they are, and replace_value is not used.
                            target_element.d().a(index, new t(((Integer) (origin))));
                            break label2;
                        } else if (origin instanceof Float) {
                            target_element.d().a(index, new t(((Float) (origin))));
                        }
                        break label2;
                    }
                    target_element = child;
                } else {
                    p_2 child = target_element.e().a(path);
                    if (child == null) {
                        break label2;
                    }
                    if (child.k()) {
                        if (origin instanceof String) {
                            if (symbol.equals("")) {
                                target_element.e().a(path, new t(((String) origin)));
                            } else {
                                // 如果根节点已保存了该key的原始文本，那么取出该文本，只替换特定符号
                                if (deepCopyJson.e().e(key)) {
                                    String last = deepCopyJson.e().d(key).g();
                                    if (!TextUtils.isEmpty(last) && last.contains(symbol)) {
                                        target_element.e().a(path, new t(last.replace(symbol, ((String) origin))));
                                    }
                                } else {
                                    String text = child.g();
                                    deepCopyJson.e().a(key, new t(text));
                                    target_element.e().a(path, new t(text.replace(symbol, ((String) origin))));
                                }
                            }
                        } else if (origin instanceof Integer) {
                            target_element.e().a(path, new t(((Integer) (origin))));
                        } else if (origin instanceof Float) {
                            target_element.e().a(path, new t(((Float) (origin))));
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
