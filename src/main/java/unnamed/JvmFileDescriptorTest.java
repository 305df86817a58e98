/*
 * Reports three file-descriptor measures for a monitored JVM that is not on Windows: the number of
 * open descriptors, the descriptor limit and the percent of the limit in use. In JMX mode it
 * starts a JvmHelperThread, polls it until it finishes or the timeout passes, and reads the table
 * the helper collected. In JAR mode it reads the first table returned by getJarModeData. Both
 * paths apply the same arithmetic. Any value that cannot be computed stays at -5.0, and all three
 * values go to addNewMeasure in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JvmFileDescriptorTest extends JVMInstrumentation {
	//Constants for detection of Unlimited Open Files max count
	private long MAX_LIMIT = Long.MAX_VALUE;
	/**
	 * Reported as the limit when the limit is unlimited; the percentage is then left at -5.0.
	 */
	private final double UNLIMITED_MAX_FD_COUNT = 999999.0d;
	public JvmFileDescriptorTest(String[] arguments) {
		super(arguments);
		this.isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(java.util.Hashtable computedMeasures){
		getJvmGuid();
		// A Windows target returns before addNewMeasure, so no row is added for it; the match is
		// case-sensitive on the lowercase "win".
		if(targetJVMOsName!=null && targetJVMOsName.indexOf("win")>-1){  //skip monitoring if it is Windows
			return;
		}
		java.util.ArrayList values = new java.util.ArrayList();
		// -5.0 is the value left in place for any measure that the branches below cannot fill.
		Double openFileCount = new Double(-5.0d);
		Double maxFileCount = new Double(-5.0d);
		Double fdUsagePercent = new Double(-5.0d);
		Hashtable resultTable =null;
		if(mode_type.equalsIgnoreCase("Jmx")){
			JvmHelperThread assistThread = new JvmHelperThread(entity, this, urlStr, userName, password);
			long threadWaitTime = 0L;
			long remianingThreadWaitTime;
			long waitTimeSubDifference = 250L;
			long currentTimeStamp;
			int intervalCounter = 0;
			int executionStatusCode = 0;
			currentTimeStamp = System.currentTimeMillis();
			boolean executionStatus = false;
			// The loop sleeps in 250 ms steps and shortens the last step so the total never passes
			// timeout. For example, with a timeout of 900 it sleeps 250, 250, 250 and then 150,
			// stopping at 900 if the helper has not finished.
			do{
				suspendForPeriod(waitTimeSubDifference);
				if(assistThread.isDone()){
					executionStatusCode = assistThread.getStatusCode();
					executionStatus = assistThread.isStatus();
					resultTable = assistThread.getResult();
					break;
				}
				// Every fifth poll re-reads the clock, so the summed sleep steps cannot drift far
				// from the real elapsed time.
				if(++intervalCounter >= 5){
					intervalCounter = 0;
					threadWaitTime = System.currentTimeMillis() - currentTimeStamp;
				}else{
					threadWaitTime += waitTimeSubDifference;
				}
				if(threadWaitTime >= timeout || waitTimeSubDifference <= 0L){
					// On timeout only the helper's connection is closed; the helper thread keeps
					// running, and any result it produces later is not read.
					assistThread.closeJVMconnectionWhenInterrupt();
					break;
				}
				remianingThreadWaitTime = timeout - threadWaitTime;
				if(remianingThreadWaitTime < waitTimeSubDifference){
					waitTimeSubDifference = remianingThreadWaitTime;
				}
			}
			while(true);
			try{
				// The helper sets code 100 with status true after a completed query; its codes 50
				// and -100 leave all three values at -5.0.
				if(executionStatusCode == 100 && executionStatus == true){
					if(resultTable!=null && resultTable.size()>0){
						double openFileDescriptorCount = Double.parseDouble(String.valueOf(resultTable.get("OpenFileDescriptorCount")));
						double maxFileDescriptorCount = Double.parseDouble(String.valueOf(resultTable.get("MaxFileDescriptorCount")));
						// If the stored limit is not a Long, the cast throws and the catch leaves
						// all three values at their defaults, because none has been assigned yet.
						if((Long) resultTable.get("MaxFileDescriptorCount")==MAX_LIMIT){ //Long.MAX_VALUE means unlimited open files
							maxFileDescriptorCount = UNLIMITED_MAX_FD_COUNT;
						}
						double openFileDescriptorPercentage = -5.0d;
						if(openFileDescriptorCount>-1){
							openFileCount = new Double(openFileDescriptorCount);
						}
						if(maxFileDescriptorCount>0){
							if(maxFileDescriptorCount==UNLIMITED_MAX_FD_COUNT){ //Unlimited: no usage percentage
								maxFileCount = new Double(UNLIMITED_MAX_FD_COUNT);
								fdUsagePercent = new Double(openFileDescriptorPercentage);
							} else if(openFileDescriptorCount>-1){
								// For example, 250 open descriptors against a limit of 1000 gives
								// 25.0.
								openFileDescriptorPercentage = (openFileDescriptorCount/maxFileDescriptorCount)*100.0d;
								maxFileCount = new Double(maxFileDescriptorCount);
								fdUsagePercent = new Double(openFileDescriptorPercentage);
							}
						}
					}
				}
			} catch(Exception executionExecption){
				System.out.println(executionExecption.toString() + " in " + entity + " JMX mode...");
			} //end catch
		} //end Jmx mode
		else if (mode_type.equalsIgnoreCase("Jar")) {
			try {
				ArrayList resultList = getJarModeData();
				if (resultList != null && resultList.size() > 0) {
					// Only the first element of the JAR-mode list is read.
					resultTable = (Hashtable) resultList.get(0);
					if (resultTable != null && resultTable.size() > 0) {
						double openFileDescriptorCount = Double.parseDouble(String.valueOf(resultTable.get("OpenFileDescriptorCount")));
						double maxFileDescriptorCount = Double.parseDouble(String.valueOf(resultTable.get("MaxFileDescriptorCount")));
						if ((Long) resultTable.get("MaxFileDescriptorCount") == MAX_LIMIT) { //Long.MAX_VALUE means unlimited open files
							maxFileDescriptorCount = UNLIMITED_MAX_FD_COUNT;
						}
						double openFileDescriptorPercentage = -5.0d;
						if (openFileDescriptorCount > -1) {
							openFileCount = new Double(openFileDescriptorCount);
						}
						if (maxFileDescriptorCount > 0) {
							if (maxFileDescriptorCount == UNLIMITED_MAX_FD_COUNT) { //Unlimited: no usage percentage
								maxFileCount = new Double(UNLIMITED_MAX_FD_COUNT);
								fdUsagePercent = new Double(openFileDescriptorPercentage);
							} else if (openFileDescriptorCount > -1) {
								openFileDescriptorPercentage = (openFileDescriptorCount / maxFileDescriptorCount) * 100.0d;
								maxFileCount = new Double(maxFileDescriptorCount);
								fdUsagePercent = new Double(openFileDescriptorPercentage);
							}
						}
					}
				}
			} catch (Exception e) {
				System.out.println(e.toString() + " in " + entity + " JAR mode...");
			}
		}
		// The order is fixed: open count, then limit, then percentage.
		values.add(openFileCount);
		values.add(maxFileCount);
		values.add(fdUsagePercent);
		this.addNewMeasure(values);
	} //end method
} //end class
