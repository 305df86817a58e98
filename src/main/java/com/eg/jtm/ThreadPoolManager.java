package com.eg.jtm;

import com.eg.apm.APMQueue;
import com.eg.apm.APMWorker;
import com.eg.apm.AgentStartupLogger;

import java.util.ArrayList;

/**
 *About ThreadPoolManager
 *This is a singleton class responsible to spawn worker threads which take the tasks queued in a shared queue.
 */

public final class ThreadPoolManager {
	private APMQueue<Object> myQueue = null;
	private static final String THREAD_NAME = "eG_BTM_Worker_";


	private static volatile ThreadPoolManager poolManager = null;
	private static final String loggerDispStr = "[ThreadPoolManager]";

	/**
	 * Array list of APMWorker Java BTM worker class instances 
	 */
	private ArrayList workerList = null;

	private static final int DEFAULT_WORKERS = 5;
	private static final int DEFAULT_CAPACITY = 100000;
	
	private int maxQueueCapacity = DEFAULT_CAPACITY;
	private int maxWorkers = DEFAULT_WORKERS;

	/**
	 * This is the private constructor responsible for creating the queue and starting worker threads listening for tasks in the queue.
	 * @param	maxWorkers	Number of worker threads
	 * @param	queueSize Shared/Blocking queue maximum size
	 */
	private ThreadPoolManager (int maxWorkers, int queueSize) {

		this.maxWorkers = maxWorkers;
		this.maxQueueCapacity = queueSize;

		workerList = new ArrayList();
		myQueue = new APMQueue<Object>(maxQueueCapacity);
		initAllConsumers();
	}

	/**
	 * The method will spawn the configured number of daemon threads to execute tasks submitted to the queue.
	 */
	private void initAllConsumers() {
		// Workers are numbered from 1 up to maxWorkers inclusive; a maxWorkers of zero or less
		// starts no threads.
		Integer index = 1;

		while (index <= maxWorkers) {
			APMWorker worker = new APMWorker(myQueue);
			Thread t = new Thread(worker);
			// Daemon workers do not keep the JVM alive at shutdown.
			t.setDaemon(true);
			t.setName(THREAD_NAME + " " + (index));
			t.start();

			workerList.add(worker);
			index++;
		}
		AgentStartupLogger.logger.info("{} eG Java BTM Threadpool created with - maxWokers {} , workers {} & queue size {} ", loggerDispStr, maxWorkers, workerList.size(), maxQueueCapacity);
	}
	
	/**
	 *  Get singleton instance of ThreadPoolManager
	 * @param create Checks if the ThreadPool object has to be initialized
	 * @param maxWorkers  Number of worker threads
	 * @param queueSize Shared/Blocking queue maximum size
	 * 
	 * @return  ThreadPoolManager Singleton object
	 */
	public static ThreadPoolManager getThreadPoolManager(boolean create, int maxWorkers, int queueSize) {
		// Double-checked creation: the unsynchronized check skips the lock once an instance
		// exists, and the second check inside the lock stops two racing callers from each building
		// a pool. With create false, null is returned when no pool exists.
		if (poolManager == null && create) {
			synchronized (ThreadPoolManager.class) {
				if (poolManager == null) {
					// Sizes apply only on first creation; later calls with other values get the
					// existing pool unchanged.
					poolManager = new ThreadPoolManager(maxWorkers, queueSize);
				}
			}
		}
		return poolManager;
	}
	
	/**
	 *  Get singleton instance of ThreadPoolManager
	 *  
	 * @return  ThreadPoolManager Singleton object
	 */
	public static ThreadPoolManager getInstance() {
		if (poolManager == null) {
			return getThreadPoolManager(true, DEFAULT_WORKERS, DEFAULT_CAPACITY);
		}
		return poolManager;
	}
	
	/**
	 * Submit tasks (Object) to the shared queue for assigning to the working threads
	 * @param obj	Task to enqueue and pass on to worker thread
	 */
	public void submitTask(Object obj) {
		myQueue.enqueue(obj);
	}

	public int getQueueSize() {
		return myQueue.getSize();

	}


	public void clearThreadPoolManager() {

		if (workerList != null && workerList.size()>0){
			int size = workerList.size();

			AgentStartupLogger.logger.warn("{} Closing all APM Java BTM worker threads ", loggerDispStr);
			AgentStartupLogger.logger.info("{} Current APM Java BTM workerList size : {}", loggerDispStr, size);

			// One dummy task is queued per worker after clearing its run flag, so every worker
			// blocked on the queue wakes once and sees the flag.
			for(int index = 0 ; index < size; index++ ){
				APMWorker worker = (APMWorker)workerList.get(index);
				worker.setRunThis(false);
				// wake up a waiting worker so it can see the stop flag
				submitTask(new Object());
			}
		}
		workerList = new ArrayList();

		// Clearing the singleton lets the next getInstance or getThreadPoolManager call build a
		// fresh pool and queue.
		poolManager = null;
	}

}
