package com.JalnoVo.Android.Tools;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Unified interface to application preferences, local defaults and bundled data.
 *
 * An object of this class can contain a set of preferences that can either be (re-)read from
 * Shared Preferences, written to Shared Preferences, or stored in a bundle.
 *
 * For the Preferences object to read any actual preferences, it needs
 * to know the application object and thus it needs
 * attachContext() to be called as early as possible.
 *
 * For each kind of preference (int, string etc), one or more Pref objects exist. Each
 * Pref represents a single data item.
 *
 * Every Pref has 4 major parts:
 *
 * The type: given by the class name such as IntPref
 * The identification keyword used to look up values in shared preferences or a bundle.
 * A boolean to indicate whether the preference should be stored in shared preferences
 *   or not.
 * A default value.
 *
 * To read or write the value of an entry, use the entry.get() and entry.set() methods.
 *
 * If you want to store and restore through a bundle, use saveToBundle() and
 * restoreFromBundle(), respectively. saveToPrefs() writes the persistent entries
 * to Shared Preferences.
 */
public class Preferences {
    /**
     * Attached application context. May be null.
     */
    public Application application;

    /**
     * List of all registered entries
     */
    private ArrayList<Pref<?>> entries = new ArrayList<Pref<?>>();

    /**
     * Whether or not we have loaded defaults from shared preferences before
     */
    private boolean loaded;

    /**
     * Generic base class for any kind of named value stored in preferences, with difftypes have
     * different implementations
     *
     * @param <T>상속받은 클래스들의 타입을 지정하기 위한 generic
     */
    public abstract class Pref<T> {

        /**
         * Key used to store / retrieve in preferences / bundle
         */
        public final String key;

        /**
         * TRUE if persistent (shared prefs), FALSE if bundle only
         */
        public final boolean persistent;

        /**
         * Default value used when no value is stored
         */
        protected T defaultValue;

        /**
         * Current value
         */
        protected T value;

        /**
         * Default value provider
         */
        DefaultProvider<T> provider;

        /**
         * @param key                token used to store and retrieve from preferences / bundle
         * @param persistent         보존 여부
         * @param defaultValue 저장된 값이 없을 경우 할당할 값
         */
        protected Pref(String key, boolean persistent, T defaultValue) {
            this.key = key;
            this.persistent = persistent;
            this.defaultValue = defaultValue;
            value = defaultValue;
            // Every Pref registers itself on construction, so entries are loaded, saved and
            // bundled in creation order.
            entries.add(this);
        }

        /**
         * @return provider가 정의되어 있으면 provider에서 제공하는 기본값을 반환, 없으면 default value 반환
         */
        private T computeDefault() {
            // The provider receives the attached application, which is null until attachContext
            // succeeds.
            if (provider != null)
                return provider.provide(application);
            else
                return defaultValue;
        }

        /**
         * @return 현재 값
         */
        public T get() {
            return value;
        }

        /**
         * @return 이 값이 persistant인지 여부 반환
         */
        boolean isPersistent() {
            return persistent;
        }

        /**
         * Read the value from the bundle
         *
         * @param bundle Bundle to read from
         */
        void readFromBundle(Bundle bundle) {
            // An absent key resets the value to its default rather than keeping the value read
            // from shared preferences.
            if (bundle.containsKey(key)) {
                value = readBundle(bundle, defaultValue);
            } else {
                value = computeDefault();
            }
        }

        /**
         * Load the value from the given shared prefs into the object
         *
         * @param prefs shared preferences to read from
         * @return true if persistent and no value is stored, false otherwise
         */
        boolean loadFromPrefs(SharedPreferences prefs) {
            if (!persistent)
                return false;

            // The key is checked first so that a stored value can be told apart from a missing
            // one, even when both equal the default.
            boolean exists = prefs.contains(key);
            if (exists) {
                value = readPref(prefs, defaultValue);
            } else {
                value = computeDefault();
            }
            return !exists;
        }

        /**
         * Save a value into editor
         *
         * @param edit SharedPreferences Editor
         */
        void saveToEditor(SharedPreferences.Editor edit) {
            if (!persistent)
                return;
            writePref(edit, value);
        }

        /**
         * Write our value to a bundle
         *
         * @param bundle Bundle to write to.
         */
        void writeToBundle(Bundle bundle) {
            writeBundle(bundle, value);
        }

        /**
         * Read value from shared preferences, possibly returning a default value
         *
         * @param prefs        SharedPreferences to read from
         * @param defaultValue value to return if not present
         * @return stored value, or defaultValue if none is present.
         */
        protected abstract T readPref(SharedPreferences prefs, T defaultValue);

        /**
         * Read a value from a bundle
         *
         * @param bundle       Bundle to read from
         * @param defaultValue value to return if not present.
         * @return value, or defaultValue if not present in bundle.
         */
        protected abstract T readBundle(Bundle bundle, T defaultValue);

        /**
         * Store a value to editor
         *
         * @param edit  SharedPreferences.Editor to write to. This editor needs to be saved
         *              after all entries in preferences have been added.
         * @param value to store
         */
        protected abstract void writePref(SharedPreferences.Editor edit, T value);

        /**
         * Store a value to a bundle
         *
         * @param bundle Bundle to write to.
         * @param value  value to write
         */
        protected abstract void writeBundle(Bundle bundle, T value);

        public void set(T value) {
            if (this.value == value) {
                return;
            }
            this.value = value;
        }
    }

    /**
     * Boolean preferences
     */
    public class BooleanPref extends Pref<Boolean> {
        public BooleanPref(String key, boolean persistent, boolean defaultValue) {
            super(key, persistent, defaultValue);
        }

        @Override
        protected Boolean readPref(SharedPreferences prefs, Boolean defaultValue) {
            // defaultValue is unboxed here, so it must not be null.
            return prefs.getBoolean(key, defaultValue);
        }

        @Override
        protected Boolean readBundle(Bundle bundle, Boolean defaultValue) {
            return bundle.getBoolean(key, defaultValue);
        }

        @Override
        protected void writePref(SharedPreferences.Editor edit, Boolean value) {
            edit.putBoolean(key, value);
        }

        @Override
        protected void writeBundle(Bundle bundle, Boolean value) {
            bundle.putBoolean(key, value);
        }
    }

    /**
     * Int preferences
     */
    public class IntPref extends Pref<Integer> {
        public IntPref(String key, boolean persistent, int defaultValue) {
            super(key, persistent, defaultValue);
        }

        @Override
        protected Integer readPref(SharedPreferences prefs, Integer defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        @Override
        protected Integer readBundle(Bundle bundle, Integer defaultValue) {
            return bundle.getInt(key, defaultValue);
        }

        @Override
        protected void writePref(SharedPreferences.Editor edit, Integer value) {
            edit.putInt(key, value);
        }

        @Override
        protected void writeBundle(Bundle bundle, Integer value) {
            bundle.putInt(key, value);
        }
    }

    /**
     * Float preferences
     */
    public class FloatPref extends Pref<Float> {
        public FloatPref(String key, boolean persistent, float defaultValue) {
            super(key, persistent, defaultValue);
        }

        @Override
        protected Float readPref(SharedPreferences prefs, Float defaultValue) {
            return prefs.getFloat(key, defaultValue);
        }

        @Override
        protected Float readBundle(Bundle bundle, Float defaultValue) {
            return bundle.getFloat(key, defaultValue);
        }

        @Override
        protected void writePref(SharedPreferences.Editor edit, Float value) {
            edit.putFloat(key, value);
        }

        @Override
        protected void writeBundle(Bundle bundle, Float value) {
            bundle.putFloat(key, value);
        }
    }

    /**
     * String preferences
     */
    public class StringPref extends Pref<String> {
        public StringPref(String key, boolean persistent, String defaultValue) {
            super(key, persistent, defaultValue);
        }

        @Override
        protected String readPref(SharedPreferences prefs, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        @Override
        protected String readBundle(Bundle bundle, String defaultValue) {
            // Bundle.getString(key, default) would also return the default for a key mapped to
            // null; checking containsKey returns that null instead.
            if (bundle.containsKey(key))
                return bundle.getString(key);
            else
                return defaultValue;
        }

        @Override
        protected void writePref(SharedPreferences.Editor edit, String value) {
            edit.putString(key, value);
        }

        @Override
        protected void writeBundle(Bundle bundle, String value) {
            bundle.putString(key, value);
        }
    }

    public abstract class DefaultProvider<T> {
        public DefaultProvider(Pref<T> pref) {
            // The provider attaches itself to the pref. A later provider for the same pref
            // replaces an earlier one.
            pref.provider = this;
        }

        protected abstract T provide(Context context);
    }

    /**
     * loaded is set only once an application is attached, so this keeps retrying until
     * attachContext has succeeded.
     */
    private void ensureLoaded() {
        if (!loaded)
            writeMissingDefaults();
    }

    protected String getPrefsName() {
        // All instances share one file named after the package, unless a subclass overrides this.
        return application == null ? null : application.getPackageName();
    }

    public void attachContext(Context context) {
        // The first Application found wins, and later calls never replace it.
        if (application == null && context != null) {
            if (context instanceof Application) {
                application = (Application) context;
            } else if (context instanceof ContextWrapper) {
                try {
                    // The application context is tried first, and the base context only if that
                    // did not yield an Application. Exceptions from either lookup are ignored,
                    // which leaves application null.
                    attachContext(((ContextWrapper) context).getApplicationContext());
                } catch (Exception _e) {
                }
                try {
                    if (application == null)
                        attachContext(((ContextWrapper) context).getBaseContext());
                } catch (Exception _e) {
                }
            }
        }
    }

    public void restoreFromBundle(Bundle bundle) {
        // Shared preferences are read first, so values in the bundle override them.
        ensureLoaded();
        if (bundle != null) {
            for (Pref<?> entry : entries)
                entry.readFromBundle(bundle);
        }
    }

    public void writeMissingDefaults() {
        if (application == null)
            return;
        // Set before the lookup, so a null SharedPreferences is not retried later.
        loaded = true;
        SharedPreferences prefs = application.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        // Collects the persistent entries whose key is not stored yet, so their defaults get
        // written.
        ArrayList<Pref<?>> missing_entries = new ArrayList<Pref<?>>();
        for (Pref<?> entry : entries) {
            if (entry.loadFromPrefs(prefs))
                missing_entries.add(entry);
        }

        // No editor is opened or committed when nothing was collected.
        if (missing_entries.size() < 1)
            return;

        SharedPreferences.Editor edit = prefs.edit();
        for (Pref<?> entry : missing_entries) {
            entry.saveToEditor(edit);
        }
        // commit() writes synchronously on the calling thread.
        edit.commit();
    }

    public void saveToPrefs() {
        if (application == null)
            return;
        SharedPreferences prefs = application.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        if (prefs == null)
            return;
        // Avoids opening and committing an editor when no entry is persistent.
        boolean some_persistent = false;
        for (Pref<?> entry : entries) {
            if (entry.isPersistent()) {
                some_persistent = true;
                break;
            }
        }
        if (!some_persistent)
            return;

        SharedPreferences.Editor edit = prefs.edit();

        for (Pref<?> entry : entries)
            entry.saveToEditor(edit);

        edit.commit();
    }

    public void saveToBundle(Bundle bundle) {
        if (bundle == null)
            return;
        // Every entry goes into the bundle, whether persistent or not.
        for (Pref<?> entry : entries) {
            entry.writeToBundle(bundle);
        }
    }

}
