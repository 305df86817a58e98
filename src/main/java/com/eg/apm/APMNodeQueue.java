/*
 * Wraps a bounded first-in, first-out LinkedBlockingQueue whose capacity is set in the
 * constructor. When it is full, enqueue discards the oldest element and retries once through the
 * two-argument overload. Consumers call dequeue(), which returns null at once when the queue is
 * empty, or dequeue(true), which waits for an element. Failures are logged and reported as false
 * or null rather than thrown.
 */
package com.eg.apm;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class APMNodeQueue<E> implements CustomQueue<E> {
	
	private Queue<E> queue 		=	null;
	private int maxLimit 		= 	0; 
	protected String loggerDispStr	= "[APMNodeQueue]";
	
	/**
	 * LinkedBlockingQueue throws IllegalArgumentException for a capacity of zero or less, so
	 * maxLimit must be at least 1.
	 */
	public APMNodeQueue(int maxLimit){
		this.maxLimit = maxLimit;
		queue = new LinkedBlockingQueue<E>(this.maxLimit);
	}
	
	@Override
	public boolean enqueue(E e) {
		try {
			// add throws IllegalStateException when the queue is at capacity, which leads into the
			// drop-oldest path below.
			return queue.add(e);
		} catch (IllegalStateException  ie) {
			int size = queue.size();
			NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Could not add element to Queue, queue size is "+size);
			try {
				// drop the oldest element to make room for the new one
				queue.poll();
				NodeBTMLogger.nodeLogger.warn(loggerDispStr+ "Removed and Discarded the old(head) elements from queue");
			} catch (Exception exp) {
				NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Could not delete element from Queue, due to the exception ",exp);
			}
			NodeBTMLogger.nodeLogger.debug(loggerDispStr+"Attempting to add element into queue after removing old(head) element");
			// The overload does not drop again. If another thread fills the freed slot first, the
			// new element is discarded and false is returned.
			return enqueue(e,true);
		} catch (Exception exp) {
			NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Could not add element to queue, due to the exception ",exp);
		}
		return false;
	}

	/**
	 * Flag is used specially to indicate this is the second attempt to add element into queue
	 * @param e -- element
	 * @param flag boolean
	 * @return true if the element was added
	 */
	public boolean enqueue(E e, boolean flag) {
		 try {
				return queue.add(e);
			} catch (IllegalStateException  ie) {
				int size = queue.size();
				NodeBTMLogger.nodeLogger.warn(loggerDispStr+"The second attempt to add element into queue is failed. "
						+ "Queue size is : "+size);
				NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Discarding element .... "+e.toString());
			} catch (Exception exp) {
				NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Could not add element to Queue, due to the exception ",exp);
			}
			return false;
	}
	
	@Override
	public E dequeue() {
		  E e = null;
		  try {
			  e= queue.poll();
		  } catch (Exception exp) {
			NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Could not delete element from Queue, due to the exception ",exp);
		}
		  return e;
		 	
	}
	
	@Override
	public E dequeue(boolean blocking) {
		E e = null;
		try {
			// The cast holds because the constructor always creates a LinkedBlockingQueue. The
			// blocking argument is not read, so every call here waits in take until an element
			// arrives.
			e = ((LinkedBlockingQueue<E>)queue).take();
		} catch (InterruptedException ie) {
			// Restores the interrupt flag so the calling thread can still see the interruption.
			// The method then returns null.
			Thread.currentThread().interrupt();
			NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Interrupted while waiting for element from Queue ",ie);
		} catch (Exception exp) {
			NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Could not delete element from Queue, due to the exception ",exp);
		}
		return e;
	}

	final void clearQueue() {
		try {
			queue.clear();
		} catch (Exception exp) {
			NodeBTMLogger.nodeLogger.warn(loggerDispStr+"Could not clear elements from Queue, due to the exception ",exp);
		}
	}
	@Override
	public int getSize() {
		return queue.size();
	}
}
