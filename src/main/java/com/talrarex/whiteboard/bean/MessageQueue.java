/*
 * Blocking queue guarded by the object monitor: push and pushFront add an item if it is not
 * already present and wake waiters, while pop, popAll and hasData block until at least one item
 * exists.
 */
package com.talrarex.whiteboard.bean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageQueue<T> {

    private static final String TAG = "MessageQueue";

    /**
     * All access goes through synchronized methods, so this list is only touched while holding the
     * queue's lock.
     */
    private LinkedList<T> mActionQueue = new LinkedList<>();

    public synchronized void clear() {
        mActionQueue.clear();
    }

    /**
     * Waits until the queue is non-empty, then discards everything queued and returns true; it can
     * only return true or throw.
     */
    public synchronized boolean hasData() throws InterruptedException {
        // The loop rechecks after each wake-up, because notifyAll wakes every waiter and another
        // may have emptied the queue first.
        while (mActionQueue.isEmpty()) {
            wait();
        }
        mActionQueue.clear();
        return true;
    }

    public synchronized T pop() throws InterruptedException {
        while (mActionQueue.isEmpty()) {
            wait();
        }
        return mActionQueue.poll();
    }

    /**
     * Drains the queue in head-to-tail order; with items A then B queued, the list holds A then B
     * and the queue ends empty.
     */
    public synchronized List<T> popAll() throws InterruptedException {
        while (mActionQueue.isEmpty()) {
            wait();
        }
        final List<T> actions = new ArrayList<>();
        final int size = mActionQueue.size();
        for (int i = 0; i < size; i++) {
            actions.add(mActionQueue.pop());
        }
        return actions;
    }

    public synchronized void push(final T action) {
        // Duplicates are detected with contains, which uses equals, so an equal item already
        // queued keeps its old place.
        if (!mActionQueue.contains(action)) {
            mActionQueue.offer(action);
        }
        // Wakes waiters even when the item was a duplicate and nothing was added.
        notifyAll();
    }

    /**
     * Puts the item at the head, so the next pop returns it before older entries.
     */
    public synchronized void pushFront(final T action) {
        if (!mActionQueue.contains(action)) {
            mActionQueue.offerFirst(action);
        }
        notifyAll();
    }
}
