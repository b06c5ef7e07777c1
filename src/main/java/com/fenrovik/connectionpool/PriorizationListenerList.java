package com.fenrovik.connectionpool;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of listeners that are iterated in the order they must run: a listener that
 * implements PriorizationListener comes after every listener whose getIdentifier() is named in
 * its dependsOn(); all others keep the order in which they were added. Iteration runs over a
 * snapshot, so listeners may be added or removed while the list is iterated.
 */
public class PriorizationListenerList<T> extends AbstractCollection<T> {

    private final List<T> listeners = new ArrayList<T>();

    @Override
    public synchronized boolean add(T listener) {
        return listeners.add(listener);
    }

    @Override
    public synchronized boolean remove(Object listener) {
        return listeners.remove(listener);
    }

    @Override
    public synchronized int size() {
        return listeners.size();
    }

    @Override
    public Iterator<T> iterator() {
        final Iterator<T> snapshot = ordered().iterator();
        return new Iterator<T>() {
            T last = null;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public T next() {
                last = snapshot.next();
                return last;
            }

            @Override
            public void remove() {
                PriorizationListenerList.this.remove(last);
            }
        };
    }

    /**
     * Takes, again and again, the first listener (in insertion order) whose dependencies present in
     * the list have all been taken. Listeners caught in a dependency cycle follow in insertion
     * order.
     */
    private synchronized List<T> ordered() {
        List<T> remaining = new ArrayList<T>(listeners);
        List<T> result = new ArrayList<T>(remaining.size());
        while (!remaining.isEmpty()) {
            T next = null;
            for (T candidate : remaining) {
                if (!waitsForAny(candidate, remaining)) {
                    next = candidate;
                    break;
                }
            }
            if (next == null) {
                result.addAll(remaining);
                break;
            }
            remaining.remove(next);
            result.add(next);
        }
        return result;
    }

    private static boolean waitsForAny(Object listener, List<?> others) {
        if (!(listener instanceof PriorizationListener)) {
            return false;
        }
        List<Object> dependsOn = ((PriorizationListener) listener).dependsOn();
        if (dependsOn == null || dependsOn.isEmpty()) {
            return false;
        }
        for (Object other : others) {
            if (other != listener && other instanceof PriorizationListener
                    && dependsOn.contains(((PriorizationListener) other).getIdentifier())) {
                return true;
            }
        }
        return false;
    }
}
