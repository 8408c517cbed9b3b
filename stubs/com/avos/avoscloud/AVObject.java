// Stand-in for the LeanCloud SDK's AVObject (not served here): a data object whose save, fetch and
// increment run against the local store in AVOSCloud instead of the LeanCloud server.
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

public class AVObject implements Parcelable {

    static final Map<String, Class<? extends AVObject>> CLASSES = new HashMap<>();
    // Kept in the store but never handed to the app.
    private static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("password", "authData", "className", "__type"));

    String className;
    protected String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    final Set<String> dirty = new HashSet<>();
    private final Map<String, Number> increments = new HashMap<>();
    private boolean fetchWhenSave;

    public AVObject() {
        className = classNameOf(getClass());
    }

    AVObject(String className) {
        this.className = className;
    }

    protected AVObject(Parcel in) {
        this();
        fill(JSON.parseObject(in.readString()));
    }

    static String classNameOf(Class<?> c) {
        if (AVUser.class.isAssignableFrom(c)) return "_User";
        AVClassName name = c.getAnnotation(AVClassName.class);
        return name == null ? null : name.value();
    }

    public static <T extends AVObject> void registerSubclass(Class<T> c) {
        CLASSES.put(classNameOf(c), c);
    }

    /** A new, empty instance of the Java class registered for className. */
    static AVObject create(String className) {
        Class<? extends AVObject> c = CLASSES.get(className);
        AVObject o;
        try {
            o = c != null ? c.newInstance() : "_User".equals(className) ? new AVUser() : new AVObject(className);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        o.className = className;
        return o;
    }

    public static AVObject parseAVObject(String json) {
        JSONObject j = JSON.parseObject(json);
        return create(j.getString("className")).fill(j);
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
        increments.remove(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public double getDouble(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public List getList(String key) {
        Object v = data.get(key);
        return v instanceof List ? (List) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        return (T) data.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        return (T) data.get(key);
    }

    public AVFile getAVFile(String key) {
        return (AVFile) data.get(key);
    }

    public byte[] getBytes(String key) {
        return (byte[]) data.get(key);
    }

    public void increment(String key) {
        increment(key, 1);
    }

    /** Shows the new value at once; on save the amount is added to the stored value, not the local one. */
    public void increment(String key, Number amount) {
        Number pending = increments.get(key);
        increments.put(key, add(pending == null ? 0 : pending, amount));
        Object v = data.get(key);
        data.put(key, add(v instanceof Number ? (Number) v : 0, amount));
    }

    private static Number add(Number a, Number b) {
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return a.doubleValue() + b.doubleValue();
        }
        return a.longValue() + b.longValue();
    }

    public void setFetchWhenSave(boolean fetchWhenSave) {
        this.fetchWhenSave = fetchWhenSave;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        // The save runs on the calling thread and is finished before this method returns, unlike
        // the SDK, which sends it to the server in the background; only the callback is posted to
        // the main thread.
        final AVException e = AVOSCloud.attempt(this::save);
        if (callback != null) AVOSCloud.post(() -> callback.done(e));
    }

    /** Stored at once here, so it is the same as saveInBackground. */
    public void saveEventually(SaveCallback callback) {
        saveInBackground(callback);
    }

    public void fetchIfNeededInBackground(final GetCallback<AVObject> callback) {
        // The fetch also runs on the calling thread here, not in the background as in the SDK.
        final AVException e = AVOSCloud.attempt(() -> {
            if (data.isEmpty()) fetch();
        });
        if (callback != null) AVOSCloud.post(() -> callback.done(this, e));
    }

    /** Writes the changed keys and the pending increments into the stored record. */
    void save() throws AVException {
        synchronized (AVOSCloud.class) {
            JSONObject rec = objectId == null ? new JSONObject() : AVOSCloud.load(className, objectId);
            if (rec == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            beforeStore(rec);
            String now = iso(new Date(AVOSCloud.now()));
            if (objectId == null) {
                rec.put("objectId", AVOSCloud.newId());
                rec.put("createdAt", now);
            }
            rec.put("updatedAt", now);
            for (String key : dirty) rec.put(key, encode(data.get(key), null));
            for (Map.Entry<String, Number> inc : increments.entrySet()) {
                Object stored = rec.get(inc.getKey());
                rec.put(inc.getKey(), add(stored instanceof Number ? (Number) stored : 0, inc.getValue()));
            }
            AVOSCloud.store(className, rec.getString("objectId"), rec);
            dirty.clear();
            increments.clear();
            if (fetchWhenSave) {
                fill(rec);
            } else {
                objectId = rec.getString("objectId");
                createdAt = date(rec.getString("createdAt"));
                updatedAt = date(now);
            }
        }
    }

    void beforeStore(JSONObject rec) throws AVException {
    }

    /** Reads this object's stored fields; 101 if it is not stored. */
    AVObject fetch() throws AVException {
        JSONObject rec = objectId == null ? null : AVOSCloud.load(className, objectId);
        if (rec == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
        return fill(rec);
    }

    /** Takes fields from JSON (stored record or toString output); a value equal to the one held is kept. */
    AVObject fill(JSONObject j) {
        for (Map.Entry<String, Object> en : j.entrySet()) {
            String key = en.getKey();
            if ("objectId".equals(key)) {
                objectId = (String) en.getValue();
            } else if ("createdAt".equals(key)) {
                createdAt = date((String) en.getValue());
            } else if ("updatedAt".equals(key)) {
                updatedAt = date((String) en.getValue());
            } else if (!HIDDEN.contains(key)) {
                Object v = decode(en.getValue());
                if (!Objects.equals(v, data.get(key))) data.put(key, v);
            }
        }
        return this;
    }

    private JSONObject toJSON(IdentityHashMap<AVObject, Boolean> seen) {
        JSONObject j = new JSONObject(true);
        j.put("className", className);
        j.put("objectId", objectId);
        if (createdAt != null) j.put("createdAt", iso(createdAt));
        if (updatedAt != null) j.put("updatedAt", iso(updatedAt));
        for (Map.Entry<String, Object> en : data.entrySet()) j.put(en.getKey(), encode(en.getValue(), seen));
        return j;
    }

    /** Storage form when seen is null (objects as pointers); otherwise nested objects carry their fields. */
    static Object encode(Object v, IdentityHashMap<AVObject, Boolean> seen) {
        JSONObject j = new JSONObject(true);
        if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            if (seen != null && !o.data.isEmpty() && seen.put(o, true) == null) {
                j = o.toJSON(seen);
                seen.remove(o);
            }
            j.put("__type", "Pointer");
            j.put("className", o.className);
            j.put("objectId", o.objectId);
        } else if (v instanceof AVFile) {
            AVFile f = (AVFile) v;
            j.put("__type", "File");
            j.put("objectId", f.objectId);
            j.put("name", f.getName());
            j.put("url", f.getUrl());
        } else if (v instanceof Date) {
            j.put("__type", "Date");
            j.put("iso", iso((Date) v));
        } else if (v instanceof byte[]) {
            j.put("__type", "Bytes");
            j.put("base64", Base64.encodeToString((byte[]) v, Base64.NO_WRAP));
        } else if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object e : (Collection<?>) v) a.add(encode(e, seen));
            return a;
        } else {
            return v;
        }
        return j;
    }

    static Object decode(Object v) {
        if (v instanceof JSONObject) {
            JSONObject j = (JSONObject) v;
            String type = j.getString("__type");
            if ("Pointer".equals(type)) return create(j.getString("className")).fill(j);
            if ("File".equals(type)) return new AVFile(j.getString("name"), j.getString("url"), j.getString("objectId"));
            if ("Date".equals(type)) return date(j.getString("iso"));
            if ("Bytes".equals(type)) return Base64.decode(j.getString("base64"), Base64.NO_WRAP);
        } else if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (Object e : (JSONArray) v) list.add(decode(e));
            return list;
        } else if (v instanceof BigDecimal) {
            return ((BigDecimal) v).doubleValue();
        }
        return v;
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String iso(Date d) {
        return isoFormat().format(d);
    }

    static Date date(String iso) {
        try {
            return iso == null ? null : isoFormat().parse(iso);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The object's JSON: className, objectId, createdAt, updatedAt and its fields; parseAVObject reads it back. */
    @Override
    public String toString() {
        IdentityHashMap<AVObject, Boolean> seen = new IdentityHashMap<>();
        seen.put(this, true);
        return toJSON(seen).toJSONString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AVObject) || objectId == null) return false;
        AVObject other = (AVObject) o;
        return objectId.equals(other.objectId) && Objects.equals(className, other.className);
    }

    @Override
    public int hashCode() {
        return objectId == null ? System.identityHashCode(this) : Objects.hash(className, objectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
        public static final AVObjectCreator instance = new AVObjectCreator();

        @Override
        public AVObject createFromParcel(Parcel source) {
            return parseAVObject(source.readString());
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}
