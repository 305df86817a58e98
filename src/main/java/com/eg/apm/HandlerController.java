package com.eg.apm;

/***
 * Holds a single object reference that is visible across threads.
 *
 */
class HandlerController{
	/**
	 * Volatile so a value set on one thread is seen by readers on other threads.
	 */
	private volatile Object object = null;

	void setObject(Object object) {
		this.object = object;
	}

	Object getObject() {
		return object;
	}
}
