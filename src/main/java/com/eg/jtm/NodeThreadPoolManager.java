package com.eg.jtm;

import com.eg.apm.APMNodeQueue;
import com.eg.apm.APMNodeWorker;
import com.eg.apm.AgentStartupLogger;

import java.util.ArrayList;

/**
 * The Class NodeThreadPoolManager.
 */
public final class NodeThreadPoolManager{

	/** The my queue. */
	private APMNodeQueue<Object> myQueue = null;

	/** The Constant THREAD_NAME. */
	private static final String THREAD_NAME = "eg_Node_BTM_Worker";

	/** The instance. */
	private static volatile NodeThreadPoolManager poolManager = null;

	/** The logger disp str. */
	private static final String loggerDispStr = "[NodeThreadPoolManager]";

	/** The list of worker threads. */
	private ArrayList workerList = null;

	/** The default workers. */
	private static final int DEFAULT_WORKERS = 5;
	
	/** The default queue capacity. */
	private static final int DEFAULT_CAPACITY = 100000;

	/** The max queue capacity. */
	private int maxQueueCapacity = DEFAULT_CAPACITY;

	/** The max workers. */
	private int maxWorkers = DEFAULT_WORKERS;

	/**
	 * Instantiates a new node thread pool manager.
	 *
	 * @param poolCapacity the pool capacity
	 * @param maxQueueCapacity the max queue capacity
	 */
	private NodeThreadPoolManager(int poolCapacity, int maxQueueCapacity) {
		super();

		this.maxWorkers = poolCapacity;
		this.maxQueueCapacity = maxQueueCapacity;
		workerList = new ArrayList();
		myQueue = new APMNodeQueue<Object>(this.maxQueueCapacity);

		initAllConsumers();
	}


	/**
	 * Inits the all consumers.
	 */
	private  void initAllConsumers(){
		int idx = 1;		
		while (idx <=maxWorkers){			
			APMNodeWorker worker = new APMNodeWorker(myQueue);
			Thread t = new Thread(worker);
			// Daemon workers do not keep the JVM running after other threads end.
			t.setDaemon(true);

			// Threads are named with suffixes _1 through _maxWorkers.
			t.setName(THREAD_NAME + "_" + idx );

			t.start();
			// The worker is kept, not the Thread, so clearThreadPoolManager can change its run
			// flag.
			workerList.add(worker);
			idx++;
		}		
		AgentStartupLogger.logger.info("{} eG Node.js BTM Threadpool created with - maxWokers {} , workers {} & queue size {} ",loggerDispStr, maxWorkers, workerList.size(), maxQueueCapacity);
	}
	
	
	/**
	 * Get Instance.
	 *
	 * @param isCreate the is create
	 * @param maxWorkers the max workers
	 * @param maxQueueCapacity the max queue capacity
	 * @return the thread pool manager
	 */
	public static NodeThreadPoolManager getThreadPoolManager(boolean isCreate, int maxWorkers, int maxQueueCapacity){
		// Double-checked creation: sizes apply only on the first successful call, and later calls
		// get the existing pool.
		if(poolManager ==  null && isCreate){
			synchronized(NodeThreadPoolManager.class){
				if(poolManager ==  null ){
					poolManager = new NodeThreadPoolManager(maxWorkers, maxQueueCapacity);
				}		
			}		
		}	
		return poolManager;
	}
	
	/**
	 * Gets the instance, creating the pool with the default sizes if needed.
	 *
	 * @return the instance
	 */
	public static NodeThreadPoolManager getInstance(){
		if(poolManager ==  null){
			// The defaults are 5 workers and a queue capacity of 100000.
			return getThreadPoolManager(true, DEFAULT_WORKERS,DEFAULT_CAPACITY);
		}	
		return poolManager;
	}
	
	/**
	 * Submit task.
	 *
	 * @param runnable the runnable
	 */
	public void submitTask(Object runnable){
		myQueue.enqueue(runnable);
	}
	
	/**
	 * Total number of objects in the queue pending process.
	 *
	 * @return the queue size
	 */
	public int getQueueSize(){
		return myQueue.getSize();
	}
	
	/**
	 * Clear thread pool manager.
	 */
	public void clearThreadPoolManager(){
		if(workerList!=null && workerList.size()>0){
			int size = workerList.size();
			AgentStartupLogger.logger.info("{} Closing all worker threads ",loggerDispStr);
			AgentStartupLogger.logger.info("{} Current workerList size : {} , {} ",loggerDispStr,size,workerList);
			for (int i=0; i<size;i++){
				((APMNodeWorker)workerList.get(i)).setRunThis(false);
				// One plain Object is queued per worker, so workers get a non-task item here.
				this.submitTask(new Object());
			}
			
		}
		workerList = new ArrayList();
		// Clearing the singleton lets the next getInstance build a new pool with new threads.
		poolManager = null;
	}

}
