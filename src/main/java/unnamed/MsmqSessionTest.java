/*
 * Collects per-instance message-queuing session counters and reports eight values for each
 * instance. In perfmon mode it reads them remotely through the host's NetBIOS name; when an agent
 * is present it reads them locally. computeMeasures discovers the instances, reuses the EgJNIUtil
 * held in egPerfUtil, and fetches a matrix with one row per instance and one column per entry of
 * ctrs. It then converts the byte columns to KB and reports each row through addNewMeasure. Every
 * failure path calls stopTest, which releases egPerfUtil so the next run builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsmqSessionTest extends GenericTest {
	
	private EgJNIUtil egPerfUtil = null;
	
	 /**
	  * The same object name is used for both instance discovery and the counter fetch, so the
	  * returned rows line up with the discovered instances.
	  */
	 private static String object = "MSMQ Session";
	 
	 /**
	  * The order matters: computeMeasures reads each row by position 0..7 and treats columns 0, 1,
	  * 4 and 5 as byte values to convert to KB.
	  */
	 private static String[] ctrs = {
		"Incoming Bytes",
		 "Incoming Bytes/sec",
		 "Incoming Messages",
		 "Incoming Messages/sec",
		 "Outgoing Bytes",
		 "Outgoing Bytes/sec",
		 "Outgoing Messages",
		 "Outgoing Messages/sec"
 };
	
	
	public MsmqSessionTest(String[] args) {

		super(args);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable h) {
		
		double[][] counterValues = null;
		String[] instances = null;
		
		if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;				
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				return;
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
			if (instances == null)	{
			    System.out.println("[MsmqSessionTest] instance values are null either "+ object);
			    logToErrorFile("ERROR", entity, errorMsg);
			    stopTest();
				return;	
			}
			// The util is built once and reused across runs until stopTest clears it; the host
			// check runs only when a new one is built.
			if (egPerfUtil == null) {
			    EgJNIUtil.isHostAvailable(nbtName);
			    egPerfUtil = new EgJNIUtil(); 
			}
			if (egPerfUtil != null) {
			    counterValues = egPerfUtil.getCounterValue(object, instances, ctrs, nbtName, "perfmon");
			}
		}
		else {
			// When agentless and not in perfmon mode, neither branch fills counterValues, so the
			// null check below stops the test.
			if (!meAgentless) {
				instances = EgJNIUtil.discoverInstances(object);
				if (instances == null)	{
				    System.out.println("[MsmqSessionTest] instance values are null either "+ object);
				    logToErrorFile("ERROR", entity, errorMsg);
				    stopTest();
					return;	
				}
				if (egPerfUtil == null) {
				    egPerfUtil = new EgJNIUtil(); 
				}
				if (egPerfUtil != null) {
				    counterValues = egPerfUtil.getCounterValue(object, instances, ctrs);
				}
			}			
		}
		
		if (counterValues == null) {
			System.out.println("[MsmqSessionTest] counter values are null for either "+object+" or "+ctrs);
			logToErrorFile("ERROR", entity, errorMsg);
		    stopTest();
			return;
		}
		
		
		double incomingBytes, incomingBytesPerSec, incomingMessages,
		incomingMessagesPerSec,	outgoingBytes, outgoingBytesPerSec, outgoingMessages, outgoingMessagesPerSec; 
		incomingBytes = incomingBytesPerSec = incomingMessages = incomingMessagesPerSec =	outgoingBytes = outgoingBytesPerSec =
			outgoingMessages = outgoingMessagesPerSec = -5.0;		
		
		Hashtable valuesSet = new Hashtable();		
		int length = instances.length;
		
		
		// Row i of counterValues belongs to instances[i]. Blank and _Total entries are skipped in
		// place rather than removed, which keeps that alignment.
		for (int i = 0; i < length; i++) {			 
			 String instance = instances[i];			
			 if (instance == null || instance.trim().length() == 0) {
				 continue;
			 }
							 
			 // The trimmed, lowercased name becomes the key under which the measures are reported.
			 instance = instance.trim().toLowerCase();
			 
			 if ((instance.equalsIgnoreCase("_Total")))  
			 {
				 continue;
			 }			
			 
			 // Guards the fixed column reads 0..7 below against a shorter counter list.
			 if (ctrs.length < 8) {
				 continue;
			 }
			 
			 	incomingBytes = counterValues[i][0];
			 	incomingBytesPerSec = counterValues[i][1];			 	
			 	incomingMessages = counterValues[i][2];
			 	incomingMessagesPerSec = counterValues[i][3];
			 	outgoingBytes = counterValues[i][4];
			 	outgoingBytesPerSec = counterValues[i][5];
			 	outgoingMessages = counterValues[i][6];
			 	outgoingMessagesPerSec = counterValues[i][7];
			 	
				// Only positive values are divided, so zero and negative markers pass through
				// unchanged; for example, 2048 becomes 2.0 while -5 stays -5.
				if (incomingBytes > 0) {
					incomingBytes = incomingBytes / 1024;
				}
				if (incomingBytesPerSec > 0) {
					incomingBytesPerSec = incomingBytesPerSec / 1024; 
				}
				if (outgoingBytes > 0) {
					outgoingBytes = outgoingBytes / 1024;
				}
				if (outgoingBytesPerSec > 0) {
					outgoingBytesPerSec = outgoingBytesPerSec / 1024;
				}
				
				// The list order must follow ctrs, since each position is one measure.
				ArrayList v  = new ArrayList();
				
				v.add(new Double(incomingBytes));
				v.add(new Double(incomingBytesPerSec));
				v.add(new Double(incomingMessages));
				v.add(new Double(incomingMessagesPerSec));
				v.add(new Double(outgoingBytes));
				v.add(new Double(outgoingBytesPerSec));
				v.add(new Double(outgoingMessages));
				v.add(new Double(outgoingMessagesPerSec));
				
				addNewMeasure(instance, v);	
		}
		
	}
	
	/**
	 * Stops and drops the shared util; the next computeMeasures call creates a fresh one.
	 */
	public void stopTest() {
	
		if (egPerfUtil != null) {
		    egPerfUtil.stop();
		    egPerfUtil = null;
		}
	}

	/**
	 * Runs a single collection with an empty criteria table.
	 */
	public static void main(String[] args) {

		new MsmqSessionTest(args).computeMeasures(new Hashtable());

	}

}
