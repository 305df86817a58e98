/*
 * Polls every thread-pool MBean matching a JMX pattern, turns each pool's attributes into eight
 * numeric measures and reports them under the pool's name. Active count, task count, execution
 * time and queue waiting time are reported as changes since the previous poll. Those earlier
 * values are kept in lastMeasure, keyed by pool name, so the first poll of a pool gives -5 for
 * these four changes. Positive time changes are divided by 1000. A pool whose PoolSize is 0
 * reports zeros for everything except pool size and maximum size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

public class JEUSThrPoolTest extends JEUSBase {
	
	/**
	 * Attribute names requested from each MBean. Index 0, "Name", is read back as the pool's key.
	 * The order here does not set the order of the reported measures.
	 */
	String[] measureList = {"Name", "PoolSize", "CorePoolSize", "ActiveCount", "TaskCount", "MaximumPoolSize", "ThreadExecutionTime", "QueueWaitingTime", "WaitingQueueSize", "stats"}; 
	/**
	 * Maps a pool's Name to a list of four raw values from its last poll: ActiveCount, TaskCount,
	 * ThreadExecutionTime and QueueWaitingTime, in that order. It lives as long as the test
	 * object.
	 */
	Hashtable lastMeasure = new Hashtable();
	double activeCountLast = -5;
	double taskCountLast = -5;
	
	public JEUSThrPoolTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		isDynamicInfoTest = true; 
	}
	
	public void computeMeasures(Hashtable prev_Info) {
		debugComputeMeasures(prev_Info, false);
	}			
	
	/**
	 * With readonly true the measures are only logged and addNewMeasure is not called. lastMeasure
	 * is updated in both modes.
	 */
	public void debugComputeMeasures(Hashtable prev_Info, boolean readonly) {
		String requestString = "JEUS:jeusType=ThreadPool,*";
		printOut(requestString);
		
		Hashtable resultTable = getResults(requestString, Arrays.asList(measureList));
		printOut("[debugComputeMeasures] :ResultTable : "+resultTable);
		
		// These are declared outside the per-pool loop and are not reset to -5 between pools. A
		// pool lacking an attribute therefore carries the value read for the pool before it.
		double poolSize  = -5;
		double corePoolSize  = -5;
		double activeCount = -5;
		double taskCount  = -5;
		double maximumPoolSize = -5;
		double threadExecutionTime  = -5;
		double queueWaitingTime  = -5;
		double waitingQueueSize  = -5;
			
		
		// resultTable maps each matching MBean key to its own table of attribute name to value.
		if(resultTable != null && !resultTable.isEmpty() && resultTable.size() > 0) {
			try {
				for(String mbeanKey : (Set<String>)resultTable.keySet()) {
					Hashtable measureTable = (Hashtable)resultTable.get(mbeanKey);
					
					if(measureTable != null && !measureTable.isEmpty() && measureTable.size() > 0) {
						
						String objectName = (String)measureTable.get(measureList[0].toString());
						
						// -1 marks that there is no earlier value. Any negative earlier value
						// skips the matching change computation below.
						double activeCountLast = -1;
						double taskCountLast = -1;
						double threadExecutionTimeLast = -1;
						double queueWaitingTimeLast = -1;
						
						ArrayList arrayList = (ArrayList)lastMeasure.get(objectName);
						// The stored list must hold all four raw values, otherwise the pool is
						// handled as if seen for the first time.
						if(arrayList != null && arrayList.size() >= 4) {
							activeCountLast = ((Double)arrayList.get(0)).doubleValue();
							taskCountLast = ((Double)arrayList.get(1)).doubleValue();
							threadExecutionTimeLast = ((Double)arrayList.get(2)).doubleValue();
							queueWaitingTimeLast = ((Double)arrayList.get(3)).doubleValue();
						}
						
						if(measureTable.containsKey("PoolSize")) {
							Object jbmObject = measureTable.get("PoolSize");
							if(jbmObject != null) {
								poolSize = convertToDouble(jbmObject.toString());
							}
						}
						
						if(measureTable.containsKey("CorePoolSize")) {
							Object jbmObject = measureTable.get("CorePoolSize");
							if(jbmObject != null) {
								corePoolSize = convertToDouble(jbmObject.toString());
							}
						}
						
						if(measureTable.containsKey("ActiveCount")) {
							Object jbmObject = measureTable.get("ActiveCount");
							if(jbmObject != null) {
								activeCount = convertToDouble(jbmObject.toString());
							}
						}
						
						if(measureTable.containsKey("TaskCount")) {
							Object jbmObject = measureTable.get("TaskCount");
							if(jbmObject != null) {
								taskCount = convertToDouble(jbmObject.toString());
							}
						}
						
						if(measureTable.containsKey("MaximumPoolSize")) {
							Object jbmObject = measureTable.get("MaximumPoolSize");
							if(jbmObject != null) {
								maximumPoolSize = convertToDouble(jbmObject.toString());
							}
						}
						
						if(measureTable.containsKey("ThreadExecutionTime")) {
							Object jbmObject = measureTable.get("ThreadExecutionTime");
							if(jbmObject != null) {
								threadExecutionTime = convertToDouble(jbmObject.toString());
							}
						}
						
						if(measureTable.containsKey("QueueWaitingTime")) {
							Object jbmObject = measureTable.get("QueueWaitingTime");
							if(jbmObject != null) {
								queueWaitingTime = convertToDouble(jbmObject.toString());
							}
						}
						
						if(measureTable.containsKey("WaitingQueueSize")) {
							Object jbmObject = measureTable.get("WaitingQueueSize");
							if(jbmObject != null) {
								waitingQueueSize = convertToDouble(jbmObject.toString());
							}
						}
						
						double activeCountChanged = -5;
						double taskCountChanged = -5;
						double threadExecutionTimeChanged = -5;
						double queueWaitingTimeChanged = -5;
						
						// Differences against the previous run are only computed when a previous value exists
						if(timeSinceLastTest < 0 || threadExecutionTimeLast < 0){
						} else {
							threadExecutionTimeChanged = threadExecutionTime - threadExecutionTimeLast;
						}
						
						if(timeSinceLastTest < 0 || queueWaitingTimeLast < 0) {
						} else {
							queueWaitingTimeChanged = queueWaitingTime - queueWaitingTimeLast;
						}
						
						if(timeSinceLastTest < 0 || activeCountLast < 0) {
						} else {
							activeCountChanged = activeCount - activeCountLast;
						}
						
						if(timeSinceLastTest < 0 || taskCountLast < 0) {
						} else {
							taskCountChanged = taskCount - taskCountLast;
						}
						
						// Example: ThreadExecutionTime rising from 12000 to 15500 gives a change
						// of 3500, reported as 3.5. Zero, negative changes and the -5 marker are
						// left undivided.
						if(threadExecutionTimeChanged > 0) {
							threadExecutionTimeChanged = threadExecutionTimeChanged / 1000;
						}
						if(queueWaitingTimeChanged > 0) {
							queueWaitingTimeChanged = queueWaitingTimeChanged / 1000;
						}
						
						// A PoolSize of 0 replaces the changes, including any -5 markers, with 0.
						// Pool size and maximum size pass through unchanged.
						if(poolSize == 0.0d) {
							activeCountChanged = 0.0d;
							taskCountChanged = 0.0d;
							corePoolSize = 0.0d;
							threadExecutionTimeChanged = 0.0d;
							queueWaitingTimeChanged = 0.0d;
							waitingQueueSize = 0.0d;
						}
						
						// Reported order: pool size, core size, active change, task change,
						// maximum size, execution time change, waiting time change, queue size.
						ArrayList mList = new ArrayList();
						mList.add(new Double(poolSize));
						mList.add(new Double(corePoolSize));
						mList.add(new Double(activeCountChanged));
						mList.add(new Double(taskCountChanged));
						mList.add(new Double(maximumPoolSize));
						mList.add(new Double(threadExecutionTimeChanged));
						mList.add(new Double(queueWaitingTimeChanged));
						mList.add(new Double(waitingQueueSize));
						
						printOut("[debugComputeMeasures] : Info Name : "+objectName+", Measure ArrayList : "+mList);
						if(!readonly) {
							addNewMeasure(objectName, mList);
						}
						// Raw values are stored even in readonly mode and even when a change was
						// suppressed, so the next poll compares against this one.
						ArrayList arrayList1 = new ArrayList();
						arrayList1.add(new Double(activeCount));
						arrayList1.add(new Double(taskCount));
						arrayList1.add(new Double(threadExecutionTime));
						arrayList1.add(new Double(queueWaitingTime));
						
						lastMeasure.put(objectName, arrayList1);
					}
				}
				
			} catch (Exception e) {
				// An exception for one pool ends the loop, so pools later in the same poll are
				// neither reported nor remembered.
				logMessage = "[debugComputeMeasures] :Exception occur ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs two read-only polls ten seconds apart; the second can compare against the raw values
	 * stored by the first.
	 */
	public static void main(String[] args){
		JEUSThrPoolTest test = new JEUSThrPoolTest(args);
		test.debugComputeMeasures(new Hashtable(), true);
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		test.debugComputeMeasures(new Hashtable(), true);
	}
}
