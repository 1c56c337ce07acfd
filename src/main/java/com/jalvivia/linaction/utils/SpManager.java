/*
 * Process-wide singleton over one private SharedPreferences file named by sp_name, with a put that
 * dispatches on value type and typed getters that fall back to a default. init must be given the
 * Application first. Until then every access throws inside the try blocks, so put stores nothing
 * and the getters return def. Writes use commit, so each put blocks until the data reaches disk.
 */
package com.jalvivia.linaction.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SpManager {
    private static SpManager mManager;
    private Application mApp;
    private String sp_name = "APP_MODE";

    private SpManager() {
    }

    /**
     * Synchronized lazy creation means concurrent first calls still end up with one instance.
     */
    public synchronized static SpManager get() {
        if (mManager == null) {
            mManager = new SpManager();
        }
        return mManager;
    }

    public void init(Application application) {
        mApp = application;
    }

    public void put(String key, Object object) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            // A null key or value writes nothing, and the editor is dropped uncommitted.
            if (key == null || object == null) {
                return;
            }
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                // Any other type is stored through toString, so a Double 1.5 becomes "1.5" and can
                // only be read back with getString.
                editor.putString(key, object.toString());
            }
            // commit writes synchronously; its success flag is not checked.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getInt(String key, int def) {
        int res = def;
        try {
            // If the key holds a different type, the ClassCastException is caught here and def is
            // returned.
            res = getSharedPreferences().getInt(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public long getLong(String key, long def) {
        long res = def;
        try {
            res = getSharedPreferences().getLong(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public String getString(String key, String def) {
        String res = def;
        try {
            res = getSharedPreferences().getString(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public float getFloat(String key, float def) {
        float res = def;
        try {
            res = getSharedPreferences().getFloat(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Despite its name, this reads a boolean value.
     */
    public boolean getFloat(String key, boolean def) {
        boolean res = def;
        try {
            res = getSharedPreferences().getBoolean(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The Application is looked up on each call, so this throws while init has not been called.
     */
    private SharedPreferences getSharedPreferences() {
        return mApp.getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
    }
}
