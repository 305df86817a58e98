package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AppThreadsTest extends SapWasGenericTest {

	/**
	 * This is the default reported value. It is -5.0 whether or not the test is passive, since
	 * both paths assign the same number.
	 */
	double defValue = -5.0d;
	
	/**
	 * Key for the active threads count.
	 */
	private static final String ACTIVE_THREADS = "ATP/ActiveThreadsCount";
	
	/**
	 * Key for the current thread pool size.
	 */
	private static final String CURRENT_THREAD_POOL_SIZE = "ATP/CurrentThreadPoolSize";
	
	/**
	 * Key for the thread pool percentage usage.
	 */
	private static final String THREAD_POOL_USAGE = "ATP/ThreadPoolPercentageUsage";
	
	/**
	 * Key for the waiting tasks count.
	 */
	private static final String WAITING_TASKS = "ATP/WaitingTasksCount";
	
	/**
	 * Key for the waiting tasks queue size.
	 */
	private static final String WAITING_TASKS_QUEUE_SIZE = "ATP/WaitingTasksQueueSize";
	
	/**
	 * Key for the waiting tasks queue overflow.
	 */
	private static final String WAITING_TASKS_QUEUE_OVERFLOW = "ATP/WaitingTasksQueueOverflow";
	
	/**
	 * Key for the max thread pool size.
	 */
	private static final String MAX_THREAD_POOL_SIZE = "ATP/MaxThreadPoolSize";
	
	/**
	 * These are the descriptor keys requested from getMeasures. The list order matches the count
	 * passed to setMeasureCount(7), and it must change together with it.
	 */
	ArrayList keysList;
	
	public AppThreadsTest(String[] sArr) {
		super(sArr);
		setMeasureCount(7);
		isDynamicInfoTest = true;
		
		if (this.isPassive) {
			defValue = -5.0d;
		}
		
		// keysList has no initializer, so it is always null at this point and always filled here.
		if (keysList == null) {
			keysList = new ArrayList();
			keysList.add(ACTIVE_THREADS);
			keysList.add(CURRENT_THREAD_POOL_SIZE);
			keysList.add(THREAD_POOL_USAGE);
			keysList.add(WAITING_TASKS);
			keysList.add(WAITING_TASKS_QUEUE_SIZE);		
			keysList.add(WAITING_TASKS_QUEUE_OVERFLOW);
			keysList.add(MAX_THREAD_POOL_SIZE);
			
		}
	}
	
	public void computeMeasures(Hashtable ht) {
		
		debugComputeMeasures(ht, true);
		
	}

	/**
	 * When isActual is false, measures are only printed, not added. main uses this path for a dry
	 * run.
	 */
	public void debugComputeMeasures(Hashtable ht, boolean isActual) {
		
		String key = null;
		
		// Measures must be stored before getMeasures reads them for the key list.
		storeMeasures();
		
		Hashtable measuresHash = getMeasures(keysList, 2);
		
		Enumeration en = measuresHash.keys();
		while (en.hasMoreElements()) {
			
			key = (String) en.nextElement();
			printOut("---------------------------------------------------");
			ArrayList al = (ArrayList) measuresHash.get(key);
			procList(al, false);
			if (isActual) {
				addNewMeasure(key, al);		
			} 
			printOut("Added measures for decriptor : " + key + " measure: " + al);
		
		}
		
	}	
	
	public static void main(String[] args) {
		AppThreadsTest sWbTest = new AppThreadsTest(args);
		sWbTest.decryptPassword();
		
		sWbTest.debugComputeMeasures(new java.util.Hashtable(), false);
		
		sWbTest.printOut("Keys : " + sWbTest.keysList);
		
		
	}
	
}
