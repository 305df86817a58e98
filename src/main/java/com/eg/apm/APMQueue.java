/*
 * Wraps a fixed-capacity LinkedBlockingQueue as a FIFO buffer that drops its oldest element when
 * full instead of rejecting new ones. enqueue(E) tries once, polls the head on overflow, then
 * makes one final attempt through enqueue(E, boolean), which never evicts. dequeue() returns null
 * at once when empty, while dequeue(boolean) blocks until an element arrives.
 */
package com.eg.apm;

import static com.eg.apm.JavaBTMOffloadLogger.btmOffLoadLogger;

import java.util.concurrent.LinkedBlockingQueue;

public final class APMQueue<E> implements CustomQueue<E> {
	private LinkedBlockingQueue<E> queue = null;
	private int maxLimit = 0;
	protected String loggerDispStr = "[APMQueue]";

	/**
	 * constructor
	 * @param maxLimit the capacity of the queue
	 */
	public APMQueue(int maxLimit) {
		this.maxLimit = maxLimit;
		// The capacity is fixed here; LinkedBlockingQueue throws IllegalArgumentException when
		// maxLimit is zero or negative.
		queue = new LinkedBlockingQueue<E>(this.maxLimit);
	}

	/* (non-Javadoc)
	 * @see com.eg.apm.CustomQueue#enqueue(java.lang.Object)
	 */
	@Override
	public boolean enqueue(final E e){
		try {
			// add throws IllegalStateException when the queue is full, which is what routes
			// control into the eviction path below.
			return queue.add(e);
		}catch(IllegalStateException ise){
			int queueSize = queue.size();
			btmOffLoadLogger.warn("{} Could not add element to Queue, queue size is {} ",loggerDispStr, queueSize);			
			// try to remove the head element in queue
			try{
				// Dropping the head frees one slot, but another producer can take it before the
				// retry, so the retry may still fail.
				queue.poll();
				btmOffLoadLogger.warn("{} Removed and Discarded the old(head) elements from queue ",loggerDispStr);
			}catch (Exception exp) {
				btmOffLoadLogger.warn("{} Could not delete element from Queue, due to the exception {} ",loggerDispStr, exp);
			}
			btmOffLoadLogger.debug("{} Attempting to add element into queue after removing old(head) element ",loggerDispStr);
			// The two-argument overload does not evict again, so an element gets at most two
			// attempts.
			return enqueue(e,true);
		}catch(Exception exp) {
			btmOffLoadLogger.warn("{} Could not add element to queue, due to the exception {} ",loggerDispStr, exp);
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.eg.apm.CustomQueue#enqueue(java.lang.Object, boolean)
	 */
	@Override
	public boolean enqueue(final E e,final boolean retry){
		try {
			return queue.add(e);
		}catch(IllegalStateException ise){
			int queueSize = queue.size();
			btmOffLoadLogger.warn("{} The second attempt to add element into queue is failed. Queue size is : {} ",loggerDispStr, queueSize);
			btmOffLoadLogger.warn("{} Discarding element .... {} ",loggerDispStr, e.toString());
		}catch(Exception exp) {
			btmOffLoadLogger.warn("{} Could not add element to Queue, due to the exception {} ",loggerDispStr, exp);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.eg.apm.CustomQueue#dequeue()
	 */
	@Override
	public E dequeue(){
		E e = null;
		try {
			e = queue.poll();
		}catch (Exception exp) {
			btmOffLoadLogger.warn("{} Could not delete element from Queue, due to the exception {} ",loggerDispStr, exp);
		}
		return e;
	}

	/* (non-Javadoc)
	 * @see com.eg.apm.CustomQueue#dequeue(boolean)
	 */
	@Override
	public E dequeue(final boolean waitForData){
		E e = null;
		try {
			// take blocks until an element is available, whatever waitForData holds.
			e = queue.take();
		}catch (Exception exp) {
			if (exp instanceof InterruptedException) {
				// The interrupt status is restored so callers can still see it; null is then
				// returned.
				Thread.currentThread().interrupt();
			}
			btmOffLoadLogger.warn("{} Could not delete element from Queue, due to the exception ",loggerDispStr, exp);
		}
		return e;
	}

	/**
	 * removes all elements from the queue
	 */
	final void clearQueue() {
		try {
			queue.clear();
		}catch(Exception e) {
			btmOffLoadLogger.warn("{} Could not clear elements from Queue, due to the exception {} ",loggerDispStr, e);		
		}
	}

	/* (non-Javadoc)
	 * @see com.eg.apm.CustomQueue#getSize()
	 */
	@Override
	public int getSize() {
		return queue.size();
	}
	
	
}
