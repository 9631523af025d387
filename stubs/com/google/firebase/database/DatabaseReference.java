/*
 * Stand-in for Firebase's DatabaseReference: a path into the in-process tree of FirebaseDatabase.
 * Writes change the tree at once and return a finished Task; reads and transactions deliver a copy
 * of the node on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static long lastPushTime;
    private static int pushCounter;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = normalize(path);
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            if (now <= lastPushTime) {
                now = lastPushTime;
                pushCounter++;
            } else {
                lastPushTime = now;
                pushCounter = 0;
            }
        }
        // Keys are 19 characters, e.g. two pushes in one millisecond end in 00000 and 00001.
        // Unlike Firebase push ids, only the order matches.
        return child(String.format("-%013d%05d", now, pushCounter));
    }

    public Task<Void> setValue(Object value) {
        synchronized (database) {
            write(path, toStored(value));
        }
        return done();
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (database) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                write(child(entry.getKey()).path, toStored(entry.getValue()));
            }
        }
        return done();
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                synchronized (database) {
                    value = copy(read(path));
                }
                listener.onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value));
            }
        });
    }

    /** Reads, changes and writes the node in one step on the main thread, so no other write comes between. */
    public void runTransaction(final Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean committed;
                Object value;
                synchronized (database) {
                    MutableData data = new MutableData(copy(read(path)));
                    // doTransaction runs exactly once with the stored value. Firebase may call it
                    // repeatedly, first with a cached or null value.
                    committed = handler.doTransaction(data).isSuccess();
                    if (committed) {
                        write(path, toStored(data.getValue()));
                    }
                    value = copy(read(path));
                }
                handler.onComplete(null, committed, new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value));
            }
        });
    }

    private Object read(String at) {
        Object node = database.root;
        for (String part : parts(at)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void write(String at, Object value) {
        List<String> parts = parts(at);
        Map<String, Object> node = database.root;
        for (String part : parts.subList(0, parts.size() - 1)) {
            Object next = node.get(part);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(part, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = parts.get(parts.size() - 1);
        if (value == null) {
            // An emptied parent map stays and still exists(), whereas Firebase drops nodes left
            // without children.
            node.remove(last);
        } else {
            node.put(last, value);
        }
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private static List<String> parts(String at) {
        List<String> parts = new ArrayList<>();
        for (String part : at.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    private static String normalize(String at) {
        return String.join("/", parts(at == null ? "" : at));
    }

    /** Strings, numbers and booleans as they are, maps by their entries, other objects by their getters. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object stored = toStored(entry.getValue());
                if (stored != null) {
                    map.put(String.valueOf(entry.getKey()), stored);
                }
            }
            // An empty map is stored and exists, where Firebase would delete the node.
            return map;
        }
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            // Only get* methods count. Firebase also reads is* getters and public fields.
            if (!name.startsWith("get") || name.length() <= 3) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            try {
                Object stored = toStored(method.invoke(value));
                if (stored != null) {
                    map.put(property, stored);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not read " + name + " of " + value.getClass(), e);
            }
        }
        return map;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return map;
    }
}
