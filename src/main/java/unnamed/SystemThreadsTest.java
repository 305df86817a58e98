/*
 * Gathers seven thread-pool figures, named by "STP/" keys, for the server under test. The
 * constructor registers the keys and sets the measure count to match. computeMeasures hands off to
 * debugComputeMeasures in agent mode, which stores the measures, fetches them for the keys,
 * post-processes them with procHash and adds one measure per descriptor. main runs the same path
 * with isAgent false, so results are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SystemThreadsTest extends SapWasGenericTest{
	private static final String ACTIVE_THREADS = "STP/ActiveThreadsCount";
	private static final String CURRENT_THREAD_POOL_SIZE = "STP/CurrentThreadPoolSize";
	private static final String THREAD_POOL_USAGE = "STP/ThreadPoolPercentageUsage";
	private static final String WAITING_TASKS = "STP/WaitingTasksCount";
	private static final String WAITING_TASKS_QUEUE_SIZE = "STP/WaitingTasksQueueSize";
	private static final String WAITING_TASKS_QUEUE_OVERFLOW = "STP/WaitingTasksQueueOverflow";
	private static final String MAX_THREAD_POOL_SIZE = "STP/MaxThreadPoolSize";

	ArrayList keysList;

	public SystemThreadsTest(String[] data) {
		super(data);
		setMeasureCount(7);
		isDynamicInfoTest = true;
		// keysList has no initializer, so it is always null at this point and the seven keys are
		// always added, in the order the count of 7 assumes.
		if(keysList == null) {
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

	@Override
	public void computeMeasures(Hashtable timeT) {
		debugComputeMeasures(timeT, true);
		return;
	}
	
	public void debugComputeMeasures(Hashtable timeT, boolean isAgent) {
		Hashtable propHash = new Hashtable();
		try {
		    storeMeasures();
			// storeMeasures runs before getMeasures, which reads with the full key list and offset
			// 0.
			propHash = getMeasures(keysList, 0);
			procHash(propHash);
			Enumeration props = propHash.keys();
			ArrayList alist = new ArrayList();
			String propKey = "";
			double temp = 0.0;
			// Hashtable enumeration order is unspecified, so descriptors are added in no fixed
			// order.
			while (props.hasMoreElements()) {
			    alist = new ArrayList();
			    propKey = (String) props.nextElement();
			    alist = (ArrayList) propHash.get(propKey);
				if (isAgent) {
				    addNewMeasure(propKey, alist);
				}
				printOut("Added new measure for descriptor " + propKey + " measures : " + alist);
			}
		} catch (Exception e) {
			// A failure stops the loop, but measures already added stay; the error goes to the
			// error file and the stack trace is printed.
			logToErrorFile("ERROR",entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace();
		}
	}
	public static void main(String[] args) {
	    SystemThreadsTest stp = new SystemThreadsTest(args);
	    stp.decryptPassword();
	    stp.debugComputeMeasures(new Hashtable(), false);
		}
}
