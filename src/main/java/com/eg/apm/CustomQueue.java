/*
 * Generic queue contract with flagged enqueue and dequeue variants and size.
 */
package com.eg.apm;

public interface CustomQueue<E> {
	public boolean enqueue(E event);
	public E dequeue();
	public boolean enqueue(E event, boolean retry);
	public E dequeue(boolean waitForData);
	public int getSize();
}
