/*
 * Blocking queue of distinct items guarded by the object's own monitor: push and pushFront add an
 * item and call notifyAll, while pop, popAll and hasData wait until at least one item is present.
 */
package com.talrarex.whiteboard.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageQueue<T> {

	private static final String TAG = MessageQueue.class.getSimpleName();

	private LinkedList<T> mActionQueue = new LinkedList<T>();

	public synchronized void push(T pMsg) {
		// A duplicate by equals is dropped and the existing entry keeps its place, yet waiting
		// threads are still woken.
		if (!mActionQueue.contains(pMsg)) {
			mActionQueue.offer(pMsg);
		}
		notifyAll();
	}

	public synchronized T pop() throws InterruptedException {
		// A loop rather than an if, so a thread that wakes after another has already emptied the
		// queue waits again.
		while (mActionQueue.isEmpty()) {
			wait();
		}
		return mActionQueue.poll();
	}

	public synchronized List<T> popAll() throws InterruptedException {
		while (mActionQueue.isEmpty()) {
			wait();
		}
		List<T> lPopObjs = new ArrayList<>();
		int lSize = mActionQueue.size();
		for (int i = 0; i < lSize; i++) {
			// Each pop takes the head, so the list keeps queue order, with pushFront items first.
			lPopObjs.add(mActionQueue.pop());
		}
		return lPopObjs;
	}

	public synchronized boolean hasData() throws InterruptedException {
		while (mActionQueue.isEmpty()) {
			wait();
		}
		// Discards every queued item, so hasData works as a wait-for-signal call and never returns
		// false.
		mActionQueue.clear();
		return true;
	}
	
	public synchronized void clear(){
		mActionQueue.clear();
	}

	public synchronized void pushFront(T pMsg) {
		if (!mActionQueue.contains(pMsg)) {
			mActionQueue.offerFirst(pMsg);
		}
		notifyAll();
	}

}
