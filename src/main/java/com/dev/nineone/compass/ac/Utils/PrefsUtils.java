/*
 * Reads and writes single values in the private "share_data" preferences file. The runtime type of
 * the value (putPref) or of the default (getPref) picks the typed editor or getter, so one key
 * must be read back with a default of the same type it was stored with. Writes go through
 * EditorApplier, which uses apply when it can be found by reflection and commit otherwise.
 */
package com.dev.nineone.compass.ac.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {

    public static void putPref(Context ctx, String key, Object val) {

        // A null context makes the write a silent no-op. getPref has no such guard.
        if (ctx == null) return;
        SharedPreferences mSettings = ctx.getSharedPreferences("share_data", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mSettings.edit();

        if (val instanceof String) {
            editor.putString(key, (String) val);
        }
        else if (val instanceof Integer) {
                editor.putInt(key, (Integer)val);
        }
        else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean)val);
        }
        else if (val instanceof Float) {
            editor.putFloat(key, (Float)val);
        }
        else if (val instanceof Long) {
            editor.putLong(key, (Long)val);
        }
        else {
            // Any other type is stored as its toString text, so it must be read back with a String
            // default.
            editor.putString(key, val.toString());
        }

        EditorApplier.applyEditor(editor);

    }

    /**
     * Returns the stored value boxed as the default's type, or the default when the key is absent.
     * A default of any other type, including null, returns null without reading.
     */
    public static Object getPref(Context ctx, String key, Object def) {

        SharedPreferences sp = ctx.getSharedPreferences("share_data",Context.MODE_PRIVATE);

        if (def instanceof String) {
            return sp.getString(key,(String)def);
        }
        else if (def instanceof Integer) {
            return sp.getInt(key,(Integer)def);
        }
        else if (def instanceof Boolean) {
            return sp.getBoolean(key,(Boolean)def);
        }
        else if (def instanceof Float) {
            return sp.getFloat(key,(Float)def);
        }
        else if (def instanceof Long) {
            return sp.getLong(key,(Long)def);
        }
        return null;
    }

    @SuppressLint("NewApi")
	private static class EditorApplier {
        /**
         * Looked up once when the nested class first loads. It stays null when Editor has no
         * public apply method.
         */
        private static final Method applyMethod = findApplyMethod();


        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }


        /**
         * apply writes asynchronously, while commit blocks until the write is done. A failed
         * reflective call also falls through to commit, so the edit is still saved.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {

            // Try to apply, safely falling back to commit if unable

            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            } catch (InvocationTargetException unused) {
                // fall through
            }
            editor.commit();
        }
    }
}
