package unnamed;

import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.JavaAPMComponent;
import com.eg.apm.JavaAPMExceptionObject;
import com.eg.apm.JavaBTMLogger;
import com.eg.apm.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Groups Java exceptions by descriptor and keeps per-descriptor drill-down records in
 * ddSourceTable for JavaExceptionsTest_DD.
 */
public class JavaExceptionsTest extends BTMBase {
	
	protected Hashtable ddSourceTable;
	/**
	 * After this many distinct descriptors, later new descriptors all fall under "Others".
	 */
	private static final int MAX_GROUPED_URL_SIZE = 50;
	private static final Double ZERO_VALUE = 0d;
	protected boolean isRootCauseExceptionTracking = false;
	private static final String SUMMARY = "Summary";

	public JavaExceptionsTest(String as[]) {
		super(as);

		loggerDispStr = "[" + reportingName + ":" + portNo + "] [JavaExceptionsTest]";
		// This test has DD for both Agentless and APM both type of managed
		// component, hence many BTM values are assigned here
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		// reads the Enable_RootCause_Exception_Tracking parameter
		String rootCauseExceptionTrackingParam = getValueForParam("Enable_RootCause_Exception_Tracking");
		// Any value other than "true", including a missing parameter, leaves root-cause tracking
		// off.
		if (rootCauseExceptionTrackingParam != null && rootCauseExceptionTrackingParam.equalsIgnoreCase("true")) {
			isRootCauseExceptionTracking = true;
			setCauseExceptionTracingTable(jvmGUID, isRootCauseExceptionTracking);
			JavaBTMLogger.btmLogger.debug("{} root cause exception tracking is enable : {} \t {} ", loggerDispStr, isRootCauseExceptionTracking,jvmGUID);
		} else {
			setCauseExceptionTracingTable(jvmGUID, isRootCauseExceptionTracking);
			JavaBTMLogger.btmLogger.debug("{} root cause exception tracking is disable : {} \t {} ", loggerDispStr, isRootCauseExceptionTracking,jvmGUID);
		}
	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable hashtable) {
		
		getJvmGuid();		
		JavaAPMComponent jvmComponent = APMComponentIDRepository.getJavaAPMComponent(jvmGUID);
		if (jvmComponent == null) {
			return;
		}

		ArrayList exceptionList = jvmComponent.getJavaAPMExceptions();
		boolean isBeatingStatus = false;

		if (jvmComponent.getHeartbeatStatus() == Status.HEART_BEATING) {
			isBeatingStatus = true;
		}

		// Sends a zero Summary only while the JVM is heart beating; otherwise nothing is reported.
		if (exceptionList == null && isBeatingStatus) {
			ArrayList exceptionValueList = createDefaultValueList();
			JavaBTMLogger.btmLogger.debug("{} = {}  Sent addNewMeasure: {} = {}", loggerDispStr, entity, SUMMARY, exceptionValueList);
			addNewMeasure(SUMMARY, exceptionValueList);
			return;
		} else if (exceptionList == null) {
			return;
		}

		// To keep descriptor data for DD for all descriptors, it contains those data in table
		ddSourceTable = new Hashtable();

		// Measure period in minutes
		long mp = measurePeriod / 1000;
		// Whole minutes: a 90000 ms period gives 1. A period under 60 s gives 0, and the rates
		// below divide by zero.
		mp = mp / 60; // convert from sec to min

		double eventCount = 0;

		// Use to store unique descriptor as key and count of that event as value
		HashMap<String, Double> descriptorMap = new HashMap<String, Double>();

		String[] exceptionTokens = null;
		String descriptor, reqGUID, patternString, reqType = "";
		JavaAPMExceptionObject exceptionObject = null;
		ArrayList requestExceptionList = null;
		JavaBTMLogger.btmLogger.debug("{}  {} received exception details list ", loggerDispStr, entity);
		for (int i = 0; i < exceptionList.size(); i++) {
			exceptionObject = (JavaAPMExceptionObject) exceptionList.get(i);
			reqGUID = exceptionObject.getReqGUID();
			patternString = exceptionObject.getPatternString();
			reqType = exceptionObject.getReqType();
			requestExceptionList = exceptionObject.getExceptionList();
			for (int exceptionIndex = 0; exceptionIndex < requestExceptionList.size(); exceptionIndex++) {
				// Counts every exception, including those grouped under "Others", so percentages
				// add up to 100.
				eventCount++;
				descriptor = null;
				exceptionTokens = (String[]) requestExceptionList.get(exceptionIndex);

				if (isRootCauseExceptionTracking) {
					// With tracking on, the descriptor is the last non-null even slot, meaning the
					// deepest cause.
					int index = getDiscriptorIndex(exceptionTokens);
					descriptor = exceptionTokens[index];
					if (descriptor == null) {
						descriptor = exceptionTokens[0];
					}
				} else {
					descriptor = exceptionTokens[0];
				}
				try {
					// The map size can reach 51 because "Others" is added on top of the limit.
					if (descriptorMap.size() < MAX_GROUPED_URL_SIZE) {
						prepareDescriptorDetails(descriptor, descriptorMap, reqType, reqGUID, exceptionTokens,patternString);
					} else {
						prepareDescriptorDetails("Others", descriptorMap, reqType, reqGUID, exceptionTokens,patternString);
					}
				} catch (Exception e) {
					JavaBTMLogger.btmLogger.error("{} exception occur while preparing descriptor & DD data for Exception Test :{} ", loggerDispStr, e);
				}
			}
		}

		ArrayList exceptionValues = null;
		double count = 0d;

		// Sent this list to decollector with the different - descriptor url as
		// InstanceName
		// This for loop sends each and every descriptor wise value.
		if (descriptorMap != null && descriptorMap.size() > 0) {
			for (Map.Entry<String, Double> entry : descriptorMap.entrySet()) {
				exceptionValues = new ArrayList();
				descriptor = entry.getKey();
				count = entry.getValue();
				Double rate = count / mp;
				Double error = minusFive;
				// Share of all exceptions this cycle, for example 5 of 20 gives 25.0.
				Double percentage = (count / eventCount * 100);
				Double avgValue = minusFive;

				exceptionValues.add(count);
				exceptionValues.add(rate);
				exceptionValues.add(error);
				exceptionValues.add(percentage);
				exceptionValues.add(avgValue);

				JavaBTMLogger.btmLogger.debug("{} == {}   Sent addNewMeasure: {} ", loggerDispStr, entity, descriptor);
				addNewMeasure(descriptor, exceptionValues);
			}
		}

		ArrayList measuresList = new ArrayList();
		if (eventCount > 0) {
			Double rate = eventCount / mp;
			Double error = minusFive;
			Double percentage = minusFive;
			// The last summary value is the number of distinct descriptors, not an average.
			Double avgValue = (double) descriptorMap.size();

			measuresList.add(eventCount);
			measuresList.add(rate);
			measuresList.add(error);
			measuresList.add(percentage);
			measuresList.add(avgValue);
			JavaBTMLogger.btmLogger.debug("{} == {}   Sent addNewMeasure: SUMMARY {} ", loggerDispStr, entity, measuresList);
			addNewMeasure(SUMMARY, measuresList);
		}
	}
	
	/*
	 * This method return index of descriptor in string array exceptionToken
	 */
	private int getDiscriptorIndex(String[] exceptionTokens) {
		int index = 0;
		// Tokens alternate descriptor, message. For [A,m,B,m,null,...] this returns 2, the index
		// of B.
		for (int i = 2; i < exceptionTokens.length; i += 2) {
			if (exceptionTokens[i] == null) {
				return i - 2;
			} else {
				index = i;
			}
		}
		// Returns 0 when there is only one pair.
		return index;
	}

	/*
	 * This method use for get various descriptor and its Number of occurrences.
	 */
	private void prepareDescriptorDetails(String localDescriptor, HashMap<String, Double> map, String reqType, String reqGUID, String[] exceptionToken,String patternString) {

		ArrayList ddValuesList = null;
		ArrayList exceptionurlList = null;

		/*
		 * Get Descriptor from requestBTDetails and if found, creates descriptorMap with descriptor as key and number of occurrance as value descriptorMap Store descriptor as keyand number of occurrence as (+1)
		 */
		// If it already contain that descriptor, new url's data should be added in same ddTable
		if (map.containsKey(localDescriptor)) {
			Double occrCount = map.get(localDescriptor);
			occrCount = occrCount + 1;
			map.put(localDescriptor, occrCount);

			// Add that data in ddSourceTable for DD
			exceptionurlList = (ArrayList) ddSourceTable.get(localDescriptor);
			ddValuesList = prepareDDData(reqType, reqGUID, exceptionToken,patternString,localDescriptor);
			exceptionurlList.add(ddValuesList);
			ddSourceTable.put(localDescriptor, exceptionurlList);

		} else {
			map.put(localDescriptor, 1d);

			// Add that data in ddSourceTable for DD
			ddValuesList = prepareDDData(reqType, reqGUID, exceptionToken,patternString,localDescriptor);
			exceptionurlList = new ArrayList();
			exceptionurlList.add(ddValuesList);
			ddSourceTable.put(localDescriptor, exceptionurlList);
		}
	}

	private ArrayList prepareDDData(String reqType, String reqGUID, String[] exceptionToken, String patternString, String localDescriptor) {

		String rGUID = "";
		String eGUID = "";

		ArrayList recordsList = new ArrayList();

		// Store the request GUID & execution GUID separately
		rGUID = reqGUID.substring(0, reqGUID.indexOf("#~#"));
		eGUID = reqGUID.substring(reqGUID.indexOf("#~#") + 3);

		recordsList.add(rGUID);
		recordsList.add(eGUID);
		recordsList.add(reqType);
		recordsList.add(patternString);

		String descriptor = null;
		String message = null;
		String dDValue = "";

		try {
			// Longer arrays are read as six descriptor/message pairs, needing at least 12 slots; a
			// shorter one throws and returns a partial record.
			if (exceptionToken.length != 4) {
				for (int i = 0; i < 6; i++) {
					descriptor = exceptionToken[i * 2];
					message = exceptionToken[i * 2 + 1];

					// Adds the message of the matching descriptor. If none matches, "-" is
					// added after the loop, so the record keeps its length.
					if (localDescriptor.equals(descriptor)) {
						if (message == null) {
							message = "-";
						}
						dDValue = getMessage(message);
						recordsList.add(dDValue);
						break;
					}
				}
				if (recordsList.size() == 4) {
					recordsList.add("-");
				}
				for (int i = 0; i < 6; i++) {
					descriptor = exceptionToken[i * 2];
					message = exceptionToken[i * 2 + 1];
					if (descriptor == null) {
						descriptor = "-";
					}
					if (message == null) {
						message = "-";
					}
					dDValue = getMessage(message);
					recordsList.add(descriptor);
					recordsList.add(dDValue);
				}
			} else {
				// A 4-slot array holds two pairs; the second pair's message is used only when
				// tracking picked it as descriptor.
				if (isRootCauseExceptionTracking && localDescriptor.equals(exceptionToken[2])) {
					message = exceptionToken[3];
				} else {
					message = exceptionToken[1];
				}
				if (message == null) {
					message = "-";
				}
				dDValue = getMessage(message);
				recordsList.add(dDValue);
				// Pads with six "-" pairs so the record layout matches the long-array case: 4 + 1
				// + 12 = 17 entries.
				for (int i = 0; i < 6; i++) {
					descriptor = "-";
					message = "-";
					recordsList.add(descriptor);
					recordsList.add(message);
				}
			}
		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} {}  exception occur while preparing java exception dd details :  {} ", loggerDispStr, entity, e);
		}
		JavaBTMLogger.btmLogger.debug("{} {}  java exception dd details list for pattern {} prepared ", loggerDispStr, entity,patternString);
		return recordsList;
	}

	/**
	 * Flattens line breaks into two spaces and caps the length at 2048 characters, ending with
	 * "...".
	 */
	private static String getMessage(String exceptionMessage) {
		if (exceptionMessage.contains("\n") || exceptionMessage.contains("\r")) {
			exceptionMessage = exceptionMessage.replaceAll("(\\r\\n|\\n|\\r)", "  ");

			// This removes a trailing "Stacktrace:" marker from the message
			if (exceptionMessage.endsWith("Stacktrace:")) {
				exceptionMessage = exceptionMessage.substring(0, exceptionMessage.lastIndexOf("Stacktrace:"));
			}
		}
		if (exceptionMessage.length() >= 2048) {
			exceptionMessage = exceptionMessage.substring(0, 2045) + "...";
		}
		return exceptionMessage;
	}

	/*
	 * This method returns the default value list for the summary instance when no exceptions were reported
	 */
	private ArrayList createDefaultValueList() {
		ArrayList exceptionValues = new ArrayList();
		exceptionValues.add(ZERO_VALUE);// Number
		exceptionValues.add(ZERO_VALUE); // Rate
		exceptionValues.add(minusFive); // Error
		exceptionValues.add(minusFive); // %
		exceptionValues.add(ZERO_VALUE); // Avg URL Rsp

		return exceptionValues;
	}

	/**
	 * Returns null when no data exists for this key or this cycle.
	 */
	public ArrayList getDDDetails(String descriptorKey) {
		// This is method getter to get dd data for instance
		ArrayList exceptionTestDDList = null;
		if (ddSourceTable != null && ddSourceTable.size() > 0) {
			exceptionTestDDList = (ArrayList) ddSourceTable.get(descriptorKey);
		}
		JavaBTMLogger.btmLogger.debug("{} Method getDDDetails returns : ", loggerDispStr);
		return exceptionTestDDList;
	}
}
