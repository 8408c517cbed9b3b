// Stand-in for the LeanCloud SDK's AVQuery (not served here): runs the query against the objects in the
// local store (AVOSCloud) instead of asking the LeanCloud server.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

public class AVQuery<T extends AVObject> {

    public enum CachePolicy {NETWORK_ELSE_CACHE}

    final String className;
    private final List<Predicate<AVObject>> conditions = new ArrayList<>();
    private final Set<String> includes = new HashSet<>();
    private String orderKey;
    private int limit = 100;
    private int skip;
    // When set, each result is replaced by the object under this key (AVUser.followerQuery).
    String pick;

    AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<>(AVObject.classNameOf(clazz));
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.conditions.add(o -> queries.stream().anyMatch(sub -> sub.test(o)));
        return q;
    }

    public static <T extends AVObject> AVQuery<T> and(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.conditions.add(o -> queries.stream().allMatch(sub -> sub.test(o)));
        return q;
    }

    /** Equal value or pointer; on an array field, the array holds it. */
    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(o -> matches(o, key, value));
        return this;
    }

    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        conditions.add(o -> !matches(o, key, value));
        return this;
    }

    /** Substring of a string field, or of an element of an array field. */
    public AVQuery<T> whereContains(String key, String substring) {
        conditions.add(o -> {
            Object v = o.get(key);
            List<?> values = v instanceof List ? (List<?>) v : Collections.singletonList(v);
            for (Object e : values) {
                if (e instanceof String && ((String) e).contains(substring)) return true;
            }
            return false;
        });
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /**
     * The policy is ignored in this stub, unlike the SDK, which uses it to choose between the
     * network and its query cache; results here come from the local store.
     */
    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        return this;
    }

    public void findInBackground(final FindCallback<T> callback) {
        // The query runs on the calling thread before this returns, and the callback's error is
        // always null here, unlike the SDK, which queries in the background and can report a
        // failed request.
        final List<T> list = find();
        AVOSCloud.post(() -> callback.done(list, null));
    }

    /** The first match, or error 101 when nothing matches. */
    public void getFirstInBackground(final GetCallback<T> callback) {
        setLimit(1);
        final List<T> list = find();
        final AVException e = list.isEmpty()
                ? new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.") : null;
        AVOSCloud.post(() -> callback.done(list.isEmpty() ? null : list.get(0), e));
    }

    private boolean test(AVObject o) {
        for (Predicate<AVObject> c : conditions) {
            if (!c.test(o)) return false;
        }
        return true;
    }

    private static boolean matches(AVObject o, String key, Object value) {
        Object v = "objectId".equals(key) ? o.objectId : o.get(key);
        if (v instanceof List) {
            for (Object e : (List<?>) v) {
                if (same(e, value)) return true;
            }
            return false;
        }
        return same(v, value);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private Object sortValue(AVObject o) {
        return "createdAt".equals(orderKey) ? o.createdAt : "updatedAt".equals(orderKey) ? o.updatedAt : o.get(orderKey);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @SuppressWarnings("unchecked")
    List<T> find() {
        synchronized (AVOSCloud.class) {
            List<AVObject> rows = new ArrayList<>();
            for (JSONObject rec : AVOSCloud.all(className)) {
                AVObject o = AVObject.create(className).fill(rec);
                if (test(o)) rows.add(o);
            }
            if (orderKey != null) {
                Comparator<AVObject> byKey = (a, b) -> compare(sortValue(a), sortValue(b));
                rows.sort(byKey.reversed());
            }
            rows = rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()));
            List<T> result = new ArrayList<>();
            for (AVObject o : rows) {
                for (String key : includes) {
                    Object v = o.get(key);
                    for (Object e : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
                        if (e instanceof AVObject) {
                            try {
                                ((AVObject) e).fetch();
                            } catch (AVException ignored) {
                                // a pointer to a deleted object stays a bare pointer
                            }
                        }
                    }
                }
                result.add((T) (pick != null ? o.get(pick) : o));
            }
            return result;
        }
    }
}
