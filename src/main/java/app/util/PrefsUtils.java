/*
 * Reads and writes typed values in named SharedPreferences files, picking the typed getter or
 * putter from the runtime class of the value or default. Every write goes through EditorCompat,
 * which uses apply() when the platform has it and commit() otherwise. Most helpers open the file
 * with MODE_PRIVATE; getPreferencesWithMode lets the caller choose the mode.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrefsUtils {

    public static class EditorCompat {
        /**
         * Looked up once by reflection when the class is initialised; null where Editor has no
         * apply() method.
         */
        public static final Method applyMethod = lookupApplyMethod();

        public static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * Invokes apply() when it was found; a missing method or any reflective failure falls
         * through to commit().
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            editor.commit();
        }
    }

    public static void clearPreferences(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Removes every key in the file, not only entries written through this class.
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    public static boolean containsKey(Context context, String name, String key) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

    public static Object getValue(Context context, String name, String key,
                                  Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return getPreferenceValue(preferences, key, defaultValue);
    }

    public static Object getPreferenceValue(SharedPreferences preferences,
                                            String key, Object defaultValue) {
        // The getter follows the class of defaultValue, so an Integer 0 default reads with getInt.
        // A null default or another type, such as Double, returns null without reading. A stored
        // value of a different type, such as a Long read with an Integer default, makes the typed
        // getter throw ClassCastException.
        Object ret = null;

        if (defaultValue instanceof String)
            ret = preferences.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            ret = preferences.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            ret = preferences.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            ret = preferences.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            ret = preferences.getLong(key, (Long) defaultValue);

        return ret;
    }

    public static Map<String, ?> getAllEntries(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences.getAll();
    }

    public static void putValue(Context context, String name, String key,
                                Object value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        putPreferenceValue(preferences, key, value);
    }

    public static void putPreferenceValue(SharedPreferences preferences,
                                          String key, Object value) {
        // Types without a typed putter are stored through toString(): a Double 1.5 becomes the
        // String "1.5", so reading it back needs a String default.
        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value.toString());

        // apply() is async disk write. the value will be present in following
        // getters.
        EditorCompat.applyOrCommit(editor);
    }

    public static void removeKey(Context context, String name, String key) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);

        // apply() is async disk write. the value will be present in following
        // getters.
        EditorCompat.applyOrCommit(edit);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The mode goes straight to getSharedPreferences; UserSessionStore uses this to open its file
     * with MODE_MULTI_PROCESS.
     */
    public static SharedPreferences getPreferencesWithMode(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

}
