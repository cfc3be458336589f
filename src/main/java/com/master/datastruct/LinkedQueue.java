/*
 * FIFO queue over a LinkedList where every method locks the queue instance, so different threads
 * can enqueue and dequeue.
 */
package com.master.datastruct;

import java.util.LinkedList;

/*双向链表队列*/
public class LinkedQueue<T> {

	private LinkedList<T> _list;

	public LinkedQueue() {
		_list = new LinkedList<T>();
	}

	public synchronized int size() {
		return this._list.size();
	}

	public synchronized void enqueue(T object) {
		_list.addLast(object);
	}

	/**
	 * Throws NoSuchElementException when empty; check isEmpty first, though another thread may
	 * still empty it in between.
	 */
	public synchronized T dequeue() {
		return _list.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return _list.size() <= 0 ? true : false;
	}
}
