/*
 * Thin wrappers over Gson and org.json that turn JSON text or trees into objects or a string map,
 * and objects back into JSON text. Each Gson call uses a new Gson instance, and every parse method
 * catches its exception, prints the stack trace and returns null. A null result can therefore mean
 * bad input or, since Gson returns null for empty text, no document at all.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    // 返回指定类型
    public static <T> T parseElementWithType(JsonElement jsonElement, TypeToken<T> type) {
        // The TypeToken keeps generic arguments such as ArrayList<AccountItemBean> that a plain
        // Class would lose.
        T temp = null;
        try {
            Gson gson = new Gson();
            temp = gson.fromJson(jsonElement, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    // 返回指定类型
    public static <T> T parseElement(JsonElement jsonElement, Class<T> class1) {
        T temp = null;
        try {
            Gson gson = new Gson();
            temp = gson.fromJson(jsonElement, class1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    // 泛型转换
    public static <T> T parseJsonWithType(String json, TypeToken<T> type) {
        T temp = null;
        try {
            Gson gson = new Gson();
            temp = gson.fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    // 详细解析
    public static <T> T parseJson(String json, Class<T> type) {
        T temp = null;
        try {
            Gson gson = new Gson();
            temp = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Copies each top-level key with its value read through getString; a JSONException, whether
     * from parsing or from one key, returns null rather than a partial map.
     */
    public static Map<String, String> jsonToMap(String jsonString) {

        Map<String, String> result = new HashMap<String, String>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);

            Iterator<?> keysIterator = jsonObject.keys();
            String key;
            String value;
            while (keysIterator.hasNext()) {
                key = (String) keysIterator.next();
                value = jsonObject.getString(key);
                result.put(key, value);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 转换成json
     */
    public static String toJson(Object src) {
        // Uses default Gson settings; a null src gives the text "null".
        return new Gson().toJson(src);
    }

}
