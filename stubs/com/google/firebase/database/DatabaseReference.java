// Stand-in for the Firebase Realtime Database client (not served here): see README, "stubs/".
// The "server" is one tree held in this process, so two screens of one process see each other's
// writes. As with the real client, every callback comes later, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    /** One registered listener and the node it watches. */
    private static class Registration {
        final String path;
        final ChildEventListener childListener;
        final ValueEventListener valueListener;

        Registration(String path, ChildEventListener childListener, ValueEventListener valueListener) {
            this.path = path;
            this.childListener = childListener;
            this.valueListener = valueListener;
        }
    }

    // Inner nodes are TreeMaps (children sorted by key). A write copies the maps along its path,
    // so an older root still holds the old values and a changed node is a new object.
    private static Map<String, Object> root = new TreeMap<>();
    private static final List<Registration> registrations = new ArrayList<>();
    private static long lastPushTime;

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Empties the tree and forgets every listener, as a new server would (tests start with it). */
    public static void reset() {
        root = new TreeMap<>();
        registrations.clear();
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A new child whose key is unique and sorts after the keys of earlier pushes. */
    public DatabaseReference push() {
        lastPushTime = Math.max(lastPushTime + 1, System.currentTimeMillis());
        return child(String.format(Locale.US, "-%015d", lastPushTime));
    }

    public void setValue(Object value, final CompletionListener listener) {
        Map<String, Object> before = root;
        Object after = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, value);
        root = after instanceof Map ? castMap(after) : new TreeMap<String, Object>();
        for (Registration registration : new ArrayList<>(registrations)) {
            notifyChange(registration, before, root);
        }
        if (listener != null) {
            post(null, new Runnable() {
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Registration registration = new Registration(path, listener, null);
        registrations.add(registration);
        notifyChange(registration, null, root);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(path, null, listener);
        registrations.add(registration);
        notifyChange(registration, null, root);
        return listener;
    }

    /** Hands the node's value now to the listener once. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(getKey(), get(root, path));
        post(null, new Runnable() {
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public void removeEventListener(ChildEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.childListener == listener) {
                registrations.remove(registration);
            }
        }
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.valueListener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /** Posts what changed under the registration's node between two roots (before null: all is new). */
    private void notifyChange(final Registration registration, Map<String, Object> before, Map<String, Object> after) {
        final Object old = before == null ? null : get(before, registration.path);
        final Object now = get(after, registration.path);
        if (before != null && old == now) {
            return;
        }
        String key = new DatabaseReference(registration.path).getKey();
        final DataSnapshot snapshot = new DataSnapshot(key, now);
        if (registration.valueListener != null) {
            post(registration, new Runnable() {
                public void run() {
                    registration.valueListener.onDataChange(snapshot);
                }
            });
            return;
        }
        final Map<String, Object> oldChildren = old instanceof Map ? castMap(old) : new TreeMap<String, Object>();
        final Map<String, Object> newChildren = now instanceof Map ? castMap(now) : new TreeMap<String, Object>();
        String previous = null;
        for (Map.Entry<String, Object> child : newChildren.entrySet()) {
            final DataSnapshot childSnapshot = new DataSnapshot(child.getKey(), child.getValue());
            final String previousName = previous;
            if (!oldChildren.containsKey(child.getKey())) {
                post(registration, new Runnable() {
                    public void run() {
                        registration.childListener.onChildAdded(childSnapshot, previousName);
                    }
                });
            } else if (oldChildren.get(child.getKey()) != child.getValue()) {
                post(registration, new Runnable() {
                    public void run() {
                        registration.childListener.onChildChanged(childSnapshot, previousName);
                    }
                });
            }
            previous = child.getKey();
        }
        for (Map.Entry<String, Object> child : oldChildren.entrySet()) {
            if (!newChildren.containsKey(child.getKey())) {
                final DataSnapshot childSnapshot = new DataSnapshot(child.getKey(), child.getValue());
                post(registration, new Runnable() {
                    public void run() {
                        registration.childListener.onChildRemoved(childSnapshot);
                    }
                });
            }
        }
    }

    /** Runs the callback on the main thread, unless its listener has been removed by then. */
    private static void post(final Registration registration, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (registration == null || registrations.contains(registration)) {
                    callback.run();
                }
            }
        });
    }

    private static Object get(Object node, String path) {
        if (!path.isEmpty()) {
            for (String segment : path.split("/")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            }
        }
        return node;
    }

    /** A copy of node with value at segments[index..]; empty maps disappear, as in Firebase. */
    private static Object put(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>(castMap(node)) : new TreeMap<String, Object>();
        Object child = put(copy.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            copy.remove(segments[index]);
        } else {
            copy.put(segments[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }
}
