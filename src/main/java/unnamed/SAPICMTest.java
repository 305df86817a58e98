/*
 * Gathers ICM thread, connection and queue usage through four SOAP operations and reduces it to a
 * fixed row of thirteen measures. Each cycle runs debugComputeMeasures, which first refreshes the
 * icm/max_threads and icm/max_conn limits with GetProcessParameter, but only on the first call or
 * once the configured interval has passed; the limits are kept in instance fields between cycles.
 * It then calls ICMGetThreadList, ICMGetConnectionList and GetQueueStatistic in that order. An
 * empty reply, a fault or an exception in any step ends the cycle with false, and computeMeasures
 * then records a row of NaDbl values instead. main runs four test cycles without recording
 * anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SAPICMTest extends SapControlBase {

	/**
	 * Each operation name is passed both to getSoapRequest, to build the request, and to
	 * invokeOperation, to send it.
	 */
	private static final String OPERATION_GET_PROCESS_PARAMETER  = "GetProcessParameter";
	private static final String OPERATION_ICM_GET_THREAD_LIST  = "ICMGetThreadList";
	private static final String OPERATION_ICM_GET_CONNECTION_LIST  = "ICMGetConnectionList";
	private static final String OPERATION_GET_QUEUE_STATISTIC = "GetQueueStatistic";
		
	/**
	 * The search keys serve twice: as element names handed to parseXML, and as plain substrings
	 * looked for in the raw reply before parsing.
	 */
	private static final String GET_PROCESS_PARAMETER_SERACH_KEY_NAME = "name";
	private static final String GET_PROCESS_PARAMETER_SERACH_KEY_VALUE = "value";
	
	private static final String ICM_GET_THREAD_LIST_SERACH_KEY_NAME = "name";
	private static final String ICM_GET_THREAD_LIST_SERACH_KEY_STATUS = "status";

	private static final String ICM_GET_CONNECTION_LIST_SERACH_REQUEST_TYPE = "requesttype";
	private static final String ICM_GET_CONNECTION_LIST_SERACH_PEER_ADDRESS = "peer-address";
    
	private static final String GET_QUEUE_STATISTIC_SERACH_KEY_TYP = "Typ";
	private static final String GET_QUEUE_STATISTIC_SERACH_KEY_MAX = "Max";
	private static final String GET_QUEUE_STATISTIC_SERACH_KEY_NOW = "Now";
	
	private static ArrayList GET_PROCESS_PARAMETER_ELEMENT_LIST = new ArrayList();
	private static ArrayList ICM_GET_THREAD_LIST_ELEMENT_LIST = new ArrayList();
	private static ArrayList ICM_GET_CONNECTION_LIST_ELEMENT_LIST = new ArrayList();
	private static ArrayList GET_QUEUE_STATISTIC_ELEMENT_LIST = new ArrayList();

	// These lists are static and filled once, when the class is loaded; the order given here is
	// the order of the delimited fields that parseXML returns for each row.
	static {
		GET_PROCESS_PARAMETER_ELEMENT_LIST.add(GET_PROCESS_PARAMETER_SERACH_KEY_NAME);
		GET_PROCESS_PARAMETER_ELEMENT_LIST.add(GET_PROCESS_PARAMETER_SERACH_KEY_VALUE);
		
		
		ICM_GET_THREAD_LIST_ELEMENT_LIST.add(ICM_GET_THREAD_LIST_SERACH_KEY_NAME);
		ICM_GET_THREAD_LIST_ELEMENT_LIST.add(ICM_GET_THREAD_LIST_SERACH_KEY_STATUS);
		
		
		// Only one element is extracted per connection, so each parsed row stands for one
		// connection and the row count becomes the used-connection figure.
		ICM_GET_CONNECTION_LIST_ELEMENT_LIST.add(ICM_GET_CONNECTION_LIST_SERACH_PEER_ADDRESS);
		
		// Now is listed before Max because the queue loop reads the second field as the current
		// value and the third as the maximum.
		GET_QUEUE_STATISTIC_ELEMENT_LIST.add(GET_QUEUE_STATISTIC_SERACH_KEY_TYP);
		GET_QUEUE_STATISTIC_ELEMENT_LIST.add(GET_QUEUE_STATISTIC_SERACH_KEY_NOW);
		GET_QUEUE_STATISTIC_ELEMENT_LIST.add(GET_QUEUE_STATISTIC_SERACH_KEY_MAX);
	}
	
	/**
	 * A row of measureCount NaDbl values, recorded whenever a cycle fails so that every call to
	 * computeMeasures still yields one row.
	 */
	private final ArrayList dummyMeasList = new ArrayList();
	 
	/**
	 * Both limits survive between cycles and change only during a parameter check; they start at
	 * 0, which keeps the matching percentages at -5 until a check finds a positive value.
	 */
	double icmMaxThreads;
	double icmMaxConn;
	/**
	 * Start time of the last cycle whose parameter check succeeded; a failed check leaves it
	 * unchanged.
	 */
	long prevTimeinMillis;
	/**
	 * Stays true until a parameter check succeeds, so a failing first check is retried on the next
	 * cycle.
	 */
	boolean isFirstTime;
	/**
	 * Cleared only after a successful check, so a check that fails stays pending for the next
	 * cycle.
	 */
	boolean needProcessParamCheck ;
	private static final double HOURS_IN_MILLISECONDS = 3600000;
	/**
	 * 24 × 3,600,000 = 86,400,000 ms, the default interval.
	 */
	private static final double TWENTY_FOUR_HOURS_IN_MILLISECONDS = 24 * HOURS_IN_MILLISECONDS;
	/**
	 * Interval in milliseconds between parameter checks.
	 */
	double processParamCheckInterval ;

	/**
	 * Derives the check interval from the process_param_check(hrs) setting. A blank value,
	 * "default" or "none" gives 24 hours. Integer.parseInt allows only whole hours, so "6" gives
	 * 21,600,000 ms, while "1.5" throws and falls back to 24 hours. A value of "0" is accepted,
	 * and any later cycle that comes a millisecond or more after the last check will then repeat
	 * it.
	 */
	public SAPICMTest(String[] args) {

		super(args);

		// Uses measureCount as it stands once super(args) has returned.
		for (int i = 0; i < measureCount; i++) {
			dummyMeasList.add(NaDbl);
		}
		
		icmMaxThreads = 0;
		icmMaxConn = 0;
		prevTimeinMillis = 0;
		isFirstTime = true;
		needProcessParamCheck = false;
		processParamCheckInterval = TWENTY_FOUR_HOURS_IN_MILLISECONDS;
		String tmpProcessParamCheckInterval = getValueForParam("process_param_check(hrs)");   
		
		if (tmpProcessParamCheckInterval == null || tmpProcessParamCheckInterval.trim().length() == 0 ||tmpProcessParamCheckInterval.equalsIgnoreCase("default") || tmpProcessParamCheckInterval.equalsIgnoreCase("none")) {
			processParamCheckInterval = TWENTY_FOUR_HOURS_IN_MILLISECONDS;
		}else{
			try {
				double interval = Integer.parseInt(tmpProcessParamCheckInterval);
				this.printOut("Process param check in hrs  " +interval);
				processParamCheckInterval = interval*HOURS_IN_MILLISECONDS;			
			}catch(Exception e) {
				processParamCheckInterval = TWENTY_FOUR_HOURS_IN_MILLISECONDS;
			}			
		}
		
		this.printOut("Process Param Check Interval in milliseconds :"+processParamCheckInterval);
		
		setMeasureCount(measureCount);
	}
		

	/**
	 * props is not read. Because skipAdd is false, a successful run records its own row; every
	 * return of false happens before addNewMeasure, so each call records exactly one row, either
	 * real or NaDbl.
	 */
	@Override
	public void computeMeasures(Hashtable props) {
		boolean skipAdd = false;
		// get the measures and add to arraylist
		if (!debugComputeMeasures(props, skipAdd)) {
			// something was wrong add NaDbl instead
			addNewMeasure(dummyMeasList);
		}
	}

	
	/**
	 * Returns true only after all four operations have been handled without an early return.
	 * skipAdd lets main run the full computation without recording the row.
	 */
	public boolean debugComputeMeasures(Hashtable props, boolean skipAdd) {
		
		long currentTimeMillis = System.currentTimeMillis();
		long diffTimeinMillis = 0;
		int counter = 0;
		
		
		String strMaxThreads = "";
		double busyThreads= 0;
		double idleThreads= 0;
		// -5 marks a percentage whose divisor was not positive; it reaches the measures unchanged.
		double busyThreadsPct= -5;
		double busyCreatedPct= -5;
		double createdThreads= 0;
		double createdThreadsPct= -5;
		
		
		String strICMMaxConn = "";
		double usedNow= 0;
		double usedNowPct= -5;
		
		String strQueueMax = "";
		double usedMaxQueue= 0;
		String strQueueNow = "";
		double usedNowQueue= 0;
		double usedMaxQueuePct= -5;
		
		
		// A check is due on the first call, or once strictly more than the interval has passed.
		// Example with a 24-hour interval: a check at T and a cycle at T+25 h give 90,000,000 >
		// 86,400,000, so the check runs.
		if (isFirstTime== true ) {
			needProcessParamCheck = true;
		}else{
			diffTimeinMillis = currentTimeMillis- prevTimeinMillis;
			if ( diffTimeinMillis >  processParamCheckInterval) {
				needProcessParamCheck = true;
			}	
		}
				
		this.printOut("diffTimeinMillis  :"+ diffTimeinMillis);
		this.printOut("Process Param Check Interval in milliseconds :"+processParamCheckInterval);			
		this.printOut("needProcessParamCheck   :"+needProcessParamCheck );
		
		if (needProcessParamCheck == true) {
			
			this.printOut("This is the time to process param check  "+ new Date());
			try {
				String processParametereTag = OPERATION_GET_PROCESS_PARAMETER;
				ArrayList parsedProcessParamList = new ArrayList();
						
				String requestString = getSoapRequest(processParametereTag);
								
				String responseString = invokeOperation(requestString,
						processParametereTag, wsdlUrl, os_user, os_pass);
		
						
				// Returning here skips the timer update at the end of the block, so the check is
				// tried again on the next cycle.
				if (responseString == null || responseString.trim().length() == 0) {
					printOut("Error  GetProcessParameter: cannot get soap response from invokeOperation()");
					logToErrorFile("Error  " , entity + " : "+ reportingName, "GetProcessParameter: cannot get soap response from invokeOperation()");
					return false;
				}		
				// Any occurrence of the text faultcode or faultstring in the reply counts as a
				// SOAP fault; the inherited errMsg is overwritten with the extracted message.
				if (responseString.indexOf("faultcode") >= 0 || responseString.indexOf("faultstring") >= 0) {
					errMsg = getFaultMessage(responseString);
					this.printOut("inside fault code " + processParametereTag);
					printOut("Error " +processParametereTag + " : " + errMsg);
					logToErrorFile("ERROR", entity, errMsg);
					return false;
				}			
				
				
				// A coarse test: "name" and "value" need only appear somewhere in the reply, not
				// as the expected elements.
				if ((responseString.indexOf(GET_PROCESS_PARAMETER_SERACH_KEY_NAME) < 0) || (responseString.indexOf(GET_PROCESS_PARAMETER_SERACH_KEY_VALUE) < 0) ) {
					printOut("Error "+processParametereTag+" : " + responseString);
					logToErrorFile("ERROR", entity, responseString);
					return false;			
				}
								
				parsedProcessParamList = parseXML(GET_PROCESS_PARAMETER_ELEMENT_LIST,responseString, delimiter);				
				printOut("parsedList  for "+processParametereTag+"  :"+parsedProcessParamList);
		
				/* Get the Process parameter starts */
				if (parsedProcessParamList != null && !parsedProcessParamList.isEmpty() && parsedProcessParamList.size() > 0 ) {
					String name = "";
					for (int nameTok=0; nameTok<parsedProcessParamList.size(); nameTok++) {
						StringTokenizer st = new StringTokenizer(parsedProcessParamList.get(nameTok).toString(), delimiter);
						// A wrong token count is only logged and the loop goes on. A row with a
						// matching name but no second token makes nextToken throw, and the catch
						// below then fails the cycle.
						if (st.countTokens() !=  2) {
							printOut("ERROR : No of tokens are less than the elements passed for "+ parsedProcessParamList.get(nameTok));
							logToErrorFile("ERROR " , "No of tokens are less than the elements passed for ", parsedProcessParamList.get(nameTok).toString());
						}
						name = st.nextToken();
								
						if (name == null || name.trim().length() == 0) {
							printOut("ERROR : name is null or empty for "+ parsedProcessParamList.get(nameTok).toString());
							logToErrorFile("ERROR " , "name is null or empty for ", parsedProcessParamList.get(nameTok).toString());
							continue;
						}
						// Names are compared without regard to case, and only these two update the
						// limits. Values that are not numeric become 0 through
						// getDoubleFromString, which turns the dependent percentages back into -5.
						if (name.equalsIgnoreCase("icm/max_threads")) {
							strMaxThreads = st.nextToken();	
							icmMaxThreads =getDoubleFromString(strMaxThreads);
						}else if (name.equalsIgnoreCase("icm/max_conn")) {
							strICMMaxConn = st.nextToken();	
							icmMaxConn =getDoubleFromString(strICMMaxConn);
						}		
					}
				}else{
						// An empty parse result is logged but not treated as a failure, so control
						// still reaches the timer update and the limits keep their earlier values.
						logToErrorFile("Error", processParametereTag, "FaultCode="+faultcode+" and FaultString ="+faultstring);
						printOut("DEBUG : FaultCode="+faultcode+" and FaultString ="+faultstring);	
				}
				/* Get the Process parameter ends */	
				
				printOut("strICMMaxThreads  :"+strMaxThreads+", icmMaxThreads  :"+icmMaxThreads);
				printOut("strICMMaxConn  :"+strICMMaxConn+", icmMaxConn  :"+icmMaxConn);			
						
				
			} catch (Exception e) {
				logToErrorFile("Error :", "GetProcessParameter:computeMeasures ", e.toString());
				printOut("Error : GetProcessParameter:computeMeasures " + e.toString());
				return false;
			}			
			// The timer restarts from the time taken at the start of this cycle, not from when the
			// check finished.
			prevTimeinMillis = currentTimeMillis;
			isFirstTime = false;
			needProcessParamCheck = false;
			
		}

		///get created threads starts
		try {
			String processCreatedThreadsTag = OPERATION_ICM_GET_THREAD_LIST;
			ArrayList parsedCreatedThreadsList = new ArrayList();
			
			String requestString = getSoapRequest(processCreatedThreadsTag);
					
			String responseString = invokeOperation(requestString,
					processCreatedThreadsTag, wsdlUrl, os_user, os_pass);
	

			if (responseString == null || responseString.trim().length() == 0) {
				printOut("Error  ICMGetThreadList : cannot get soap response from invokeOperation()");
				logToErrorFile("Error  : " , entity + ":"+ reportingName, "ICMGetThreadList : cannot get soap response from invokeOperation()");
				return false;
			}		
			if (responseString.indexOf("faultcode") >= 0 || responseString.indexOf("faultstring") >= 0) {
				errMsg = getFaultMessage(responseString);
				this.printOut("inside fault code " + processCreatedThreadsTag);
				printOut("Error "+processCreatedThreadsTag+"  : " + errMsg);
				logToErrorFile("ERROR", entity, errMsg);
				return false;
			}			
			
			
			if ((responseString.indexOf(ICM_GET_THREAD_LIST_SERACH_KEY_NAME) < 0) || (responseString.indexOf(ICM_GET_THREAD_LIST_SERACH_KEY_STATUS) < 0) ) {
				printOut("Error "+processCreatedThreadsTag+"  : " + responseString);
				logToErrorFile("ERROR", entity, responseString);
				return false;			
			}
			
			
			
			parsedCreatedThreadsList = parseXML(ICM_GET_THREAD_LIST_ELEMENT_LIST,responseString, delimiter);
			printOut("parsedList  for "+processCreatedThreadsTag+" :"+parsedCreatedThreadsList);

			if (parsedCreatedThreadsList != null && !parsedCreatedThreadsList.isEmpty() && parsedCreatedThreadsList.size() > 0 ) {
				
				String name = "";
				String status = "";				

				
				for (int nameTok=0; nameTok<parsedCreatedThreadsList.size(); nameTok++) {
					StringTokenizer st = new StringTokenizer(parsedCreatedThreadsList.get(nameTok).toString(), delimiter);
					// Unlike the parameter loop, rows without exactly two tokens are skipped, so
					// nextToken cannot throw here.
					if (st.countTokens() !=  2) {
						printOut("ERROR : No of tokens are less than the elements passed for "+ parsedCreatedThreadsList.get(nameTok));
						logToErrorFile("ERROR " , "No of tokens are less than the elements passed for ", parsedCreatedThreadsList.get(nameTok).toString());
						continue;
					}
					name = st.nextToken();
						
					// Only names starting with "Worker" are counted, and the match is
					// case-sensitive. The status is lowercased before matching, so rows Worker1
					// Running, Worker2 Idle, Worker3 Wait and Listener Running give created 3,
					// busy 1 and idle 1; a worker in any other state counts only as created.
					if (name.startsWith("Worker")) {
						createdThreads++;
						status = st.nextToken().toLowerCase();
						if (status.indexOf("run") > -1) {
							busyThreads++;
						}else if (status.indexOf("idle") > -1) {
							idleThreads++;
						}
					}
				}
			}else{
				// An empty list is logged but does not fail the cycle; the thread counts stay at
				// 0.
				logToErrorFile("Error", processCreatedThreadsTag, "FaultCode="+faultcode+" and FaultString ="+faultstring);
				printOut("DEBUG : FaultCode="+faultcode+" and FaultString ="+faultstring);					
			}
			
			printOut("created Threads  :"+createdThreads);
		} catch (Exception e) {
			logToErrorFile("Error :", "ICMGetThreadList :computeMeasures ", e.toString());
			printOut("Error : ICMGetThreadList :computeMeasures " + e.toString());
			return false;
		}
		///get created threads ends
		
		///get connection usage starts
		try {
			
			// No key check is made here, so a reply without peer-address elements simply gives 0
			// connections.
			String getConnectionTag =  OPERATION_ICM_GET_CONNECTION_LIST;

			ArrayList parsedConnections = new ArrayList();
			
			String requestString = getSoapRequest(getConnectionTag);
			
			String responseString = invokeOperation(requestString,getConnectionTag, wsdlUrl, os_user, os_pass);

			if (responseString == null || responseString.trim().length() == 0) {
				printOut("Error  ICMGetConnectionList : cannot get soap response from invokeOperation()");
				logToErrorFile("Error  ", entity + ":"+ reportingName, "ICMGetConnectionList : cannot get soap response from invokeOperation()");
				return false;
			}		
			if (responseString.indexOf("faultcode") >= 0 || responseString.indexOf("faultstring") >= 0) {
				errMsg = getFaultMessage(responseString);
				this.printOut("inside fault code " + getConnectionTag);
				printOut("Error  "+ getConnectionTag+"  : " + errMsg);
				logToErrorFile("ERROR", entity, errMsg);
				return false;
			}			

			parsedConnections = parseXML(ICM_GET_CONNECTION_LIST_ELEMENT_LIST,responseString, delimiter);
			printOut("parsedList for "+getConnectionTag+" :"+parsedConnections);

			if (parsedConnections != null && !parsedConnections.isEmpty() && parsedConnections.size() >=  0 ) {
				// The number of parsed rows is the number of connections now in use; a null or
				// empty result leaves 0.
				usedNow = parsedConnections.size();
			}
			
			printOut("Number of connection currently used :"+usedNow);			
		} catch (Exception e) {
			logToErrorFile("Error :", "ICMGetConnectionList :computeMeasures ", e.toString());
			printOut("Error :  ICMGetConnectionList :computeMeasures " + e.toString());
			return false;
		}
		///get connection usage ends
		
		///get queue usage starts		
		try {

			String getQueueTag =  OPERATION_GET_QUEUE_STATISTIC;
			
			ArrayList parsedQueues = new ArrayList();
			
			String requestString = getSoapRequest(getQueueTag);		
			String responseString = invokeOperation(requestString,getQueueTag, wsdlUrl, os_user, os_pass);
			
			printOut("GetQueueStatistic Response String :"+responseString);
			// An empty reply here is only printed, not written to the error file, before the cycle
			// fails.
			if (responseString == null || responseString.trim().length() == 0) {
				printOut("Error  GetQueueStatistic : cannot get soap response from invokeOperation()");
				return false;
			}	
		
			if (responseString.indexOf("faultcode") >= 0 || responseString.indexOf("faultstring") >= 0) {
				errMsg = getFaultMessage(responseString);
				this.printOut("inside fault code " + getQueueTag);
				printOut("Error "+getQueueTag+"  : " + errMsg);
				logToErrorFile("ERROR", entity, errMsg);
				return false;
			}			
			
			// Case-sensitive substring test for "Now" and "Max" anywhere in the reply.
			if ((responseString.indexOf(GET_QUEUE_STATISTIC_SERACH_KEY_NOW) < 0) || (responseString.indexOf(GET_QUEUE_STATISTIC_SERACH_KEY_MAX) < 0) ) {
				printOut("Error "+getQueueTag+"  : " + responseString);
				logToErrorFile("ERROR", entity, responseString);
				return false;			
			}
			
			parsedQueues = parseXML(GET_QUEUE_STATISTIC_ELEMENT_LIST,responseString, delimiter);
			printOut("parsedList for "+getQueueTag+"  :"+parsedQueues);

			if (parsedQueues != null && !parsedQueues.isEmpty() && parsedQueues.size() > 0 ) {
				String name = "";
				for (int nameTok=0; nameTok<parsedQueues.size(); nameTok++) {
					StringTokenizer st = new StringTokenizer(parsedQueues.get(nameTok).toString(), delimiter);
					// A mismatch is only logged. If the ICM/Intern row has fewer than three
					// tokens, nextToken throws and the cycle fails through the catch below.
					if (st.countTokens() !=  3) {
						printOut("ERROR : No of tokens are less than the elements passed for "+ parsedQueues.get(nameTok));
						logToErrorFile("ERROR " , "No of tokens are less than the elements passed for ", parsedQueues.get(nameTok).toString());
					}
					name = st.nextToken();					
					// A blank name ends the whole loop, so the rows after it, including a later
					// ICM/Intern row, are never examined.
					if (name == null || name.trim().length() == 0) {
						logToErrorFile("ERROR " , "intern is null or empty for ", parsedQueues.get(nameTok).toString());
						break;
					}	
					// Only the ICM/Intern queue is measured; if several rows match, the last one
					// sets the values.
					if (name.equalsIgnoreCase("ICM/Intern")) {
						strQueueNow = st.nextToken();
						strQueueMax = st.nextToken();
						usedNowQueue =getDoubleFromString(strQueueNow);
						usedMaxQueue =getDoubleFromString(strQueueMax);
					}
					
				}
			}else{
				logToErrorFile("Error", getQueueTag, "FaultCode="+faultcode+" and FaultString ="+faultstring);
				printOut("DEBUG : FaultCode="+faultcode+" and FaultString ="+faultstring);
			}
			printOut("GetQueueStatistic  strQueueNow  :"+strQueueNow	+"  queueNow  :"+usedNowQueue);
			printOut("GetQueueStatistic strQueueMax  :"+strQueueMax+"  queueMax  :"+usedMaxQueue);
		} catch (Exception e) {
			logToErrorFile("Error :", "GetQueueStatistic :computeMeasures ", e.toString());
			printOut("Error : GetQueueStatistic :computeMeasures " + e.toString());
			return false;
		}
	
		
		// Example: 30 created and 6 running threads with icmMaxThreads 120 give 25 % created and 5
		// % running, before roundDouble is applied.
		if(icmMaxThreads > 0) {
			createdThreadsPct = roundDouble(createdThreads/icmMaxThreads * 100);
			busyThreadsPct = roundDouble(busyThreads/icmMaxThreads * 100);
		}
		
		// With the same numbers, 6 running out of 30 created gives 20 %.
		if(createdThreads > 0) {
			busyCreatedPct = roundDouble(busyThreads/createdThreads * 100);
		}
		
		
		if(icmMaxConn > 0) {
			usedNowPct = roundDouble(usedNow/icmMaxConn * 100);
		}
		
		// Example: 50 queued out of a maximum of 200 gives 25 %.
		if(usedMaxQueue > 0) {
			usedMaxQueuePct =roundDouble(usedNowQueue/usedMaxQueue * 100);
		}
		
		printOut("Threads : created Threads :"+createdThreads+", Maximum threads :"+icmMaxThreads+", running Threads :"+busyThreads+", idleThreads :"+idleThreads+", running Threads(%) :"+busyThreadsPct+", runningcreatedThreads(%) :"+busyCreatedPct);
		
		printOut("Connections : Used connections :"+usedNow+", Maximum connections :"+icmMaxConn+", Used connections(%) :"+usedNowPct);
		
		printOut("Queues : Used queues :"+usedNowQueue+", Maximum queues :"+usedMaxQueue+", Used Queues(%) :"+usedMaxQueuePct);
		
		// The position of each value is fixed and defines the meaning of the row: thread counts
		// and limit, three thread percentages, used connections, their percentage, the connection
		// limit, then queue now, queue percentage and queue maximum.
		ArrayList measures = new ArrayList();
		
		measures.add(new Double(busyThreads));		
		measures.add(new Double(idleThreads));		
		measures.add(new Double(createdThreads));		
		measures.add(new Double(icmMaxThreads));
		measures.add(new Double(createdThreadsPct));
		measures.add(new Double(busyThreadsPct));
		measures.add(new Double(busyCreatedPct));
		measures.add(new Double(usedNow));
		measures.add(new Double(usedNowPct));
		measures.add(new Double(icmMaxConn));
		measures.add(new Double(usedNowQueue));
		measures.add(new Double(usedMaxQueuePct));
		measures.add(new Double(usedMaxQueue));
		
		printOut("Adding measure : " + measures);

		if (!skipAdd)	
			addNewMeasure(measures);
		
		return true;
	}
	
	/**
	 * Blank input, or "none" or "null" in any case, gives 0, as does any text that
	 * Double.parseDouble rejects. Surrounding spaces are accepted, so " 8 " gives 8.0 and "1.5e2"
	 * gives 150.0. Every result is also printed to standard output.
	 */
	private double getDoubleFromString(String input) {
		double value = 0;
			if (input == null || input.trim().length() == 0 || input.equalsIgnoreCase("none") || input.equalsIgnoreCase("null")) {
				value = 0;
			}else{
					try {
					value = Double.parseDouble(input);
				}catch (Exception e ) {
					value = 0;
				}			
			}
		System.out.println(" value: "+value);
		return value;
	}

	/**
	 * Runs four cycles with a 5-second pause before each one except the first. skipAdd is true, so
	 * nothing is recorded, and the return value is ignored, so a failed cycle is still reported as
	 * completed.
	 */
	public static void main(String[] args)
	{
		SAPICMTest test = new SAPICMTest(args);
		int cycle = 1;
		// an interrupted sleep repeats the same cycle
		while (cycle <= 4) {
		try {
			if (cycle != 1)			
				Thread.sleep(5000);
			// The empty Hashtable satisfies the signature only, since props is never read.
			test.debugComputeMeasures(new Hashtable(), true);
			java.lang.System.out.println("Completed the test cycle   "+cycle);
			cycle++;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
			
	}
}
