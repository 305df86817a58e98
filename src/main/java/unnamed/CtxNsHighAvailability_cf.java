/*
 * Builds configuration rows that describe high-availability nodes from the Hashtable that
 * collectMetrics stores in highAvailabilityHash under reportingName. Each entry's key is a numeric
 * node ID, and its value is a list of at least 17 fields: thirteen strings followed by four Longs.
 * computeMeasures turns each entry into a row of text values, in which missing, empty or negative
 * values appear as "-", and files the row under the node ID. The number of fields in a row depends
 * on measureCount.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsHighAvailability_cf extends CtxNsConfigTestBase {


	public CtxNsHighAvailability_cf(String args[]) {

		super(args);	

		// At this point the measureCount is valid and it is set into 
		// the superclass 
		setMeasureCount(measureCount);

		// Indicate this is a config only info test 
		setConfigInfoTestFlag(true);
	}


	/**
	 * Entries with fewer than 17 fields or a negative node ID are skipped. Any exception, such as
	 * a field of the wrong type, ends the loop and sets configError, and rows already filed stay
	 * in place.
	 */
	public void computeMeasures(Hashtable hashtable) {


		try {

			// Collect metrics from the parent class 
			collectMetrics();

			Hashtable _measures = null;

			if((highAvailabilityHash != null) && (highAvailabilityHash.containsKey(reportingName))) {

				_measures = (Hashtable)highAvailabilityHash.get(reportingName);
			}

			if((_measures == null) || (_measures.size() == 0)) {

				return;
			}

			Enumeration enumeration1 = _measures.keys();

			while(enumeration1.hasMoreElements()) { 

				// Keys must be Long. Hashtable enumeration has no set order, so rows are filed in
				// whatever order it yields.
				Long key = (Long)enumeration1.nextElement();

				ArrayList list = (ArrayList)_measures.get(key);

				if((list == null) || (list.size() < 17)) {

					continue;
				}

				String nodeId = "-";

				// place check to ensure that valid message is being built 
				long tmpKey = key.longValue();

				if(tmpKey < 0) {

					continue;
				}	

				// Now add the local ID 
				nodeId = tmpKey + "";

				String nodeName = (String)list.get(0);
				String ipAddress = (String)list.get(1);
				String state = (String)list.get(2);
				String haStatus = (String)list.get(3);
				String haSync = (String)list.get(4);
				String haPropagation = (String)list.get(5);
			
				String inc = (String)list.get(6);
				String failSafe = (String)list.get(7);
				String enabledInterfaces = (String)list.get(8);
				String disabledInterfaces = (String)list.get(9);
				String haMonitoredInterfaces = (String)list.get(10);
				String pfInterfaces = (String)list.get(11);
				String routeMonitor = (String)list.get(12);

				// Interval and flip counts pass through getLongAsString, so a null or negative
				// value becomes "-".
				String helloInterval = getLongAsString((Long)list.get(13));
				String deadInterval = getLongAsString((Long)list.get(14));
				String maxFlips = getLongAsString((Long)list.get(15));
				String maxFlipTime = getLongAsString((Long)list.get(16));

				// Make any null value as "-" 
				nodeName = (nodeName == null || nodeName.length() <=0) ? "-" : nodeName;
				ipAddress = (ipAddress == null || ipAddress.length() <=0) ? "-" : ipAddress;
				state = (state == null || state.length() <=0) ? "-" : state;
				haStatus = (haStatus == null || haStatus.length() <=0) ? "-" : haStatus;
				haSync = (haSync == null || haSync.length() <=0) ? "-" : haSync;
				haPropagation = (haPropagation == null || haPropagation.length() <=0) ? "-" : haPropagation;
				inc = (inc == null || inc.length() <=0) ? "-" : inc;
				failSafe = (failSafe == null || failSafe.length() <=0) ? "-" : failSafe;
				enabledInterfaces = (enabledInterfaces == null || enabledInterfaces.length() <=0) ? "-" : enabledInterfaces;
				disabledInterfaces = (disabledInterfaces == null || disabledInterfaces.length() <=0) ? "-" : disabledInterfaces;
				haMonitoredInterfaces = (haMonitoredInterfaces == null || haMonitoredInterfaces.length() <=0) ? "-" : haMonitoredInterfaces;
				pfInterfaces = (pfInterfaces == null || pfInterfaces.length() <=0) ? "-" : pfInterfaces;
				routeMonitor = (routeMonitor == null || routeMonitor.length() <=0) ? "-" : routeMonitor;

				helloInterval = (helloInterval == null || helloInterval.length() <=0) ? "-" : helloInterval;
				deadInterval = (deadInterval == null || deadInterval.length() <=0) ? "-" : deadInterval;
				maxFlips = (maxFlips == null || maxFlips.length() <=0) ? "-" : maxFlips;
				maxFlipTime = (maxFlipTime == null || maxFlipTime.length() <=0) ? "-" : maxFlipTime;

				ArrayList nodeValues = new ArrayList();

				// A row carries 6 values when measureCount is 7 or less and 17 otherwise, kept in
				// the order of the source list.
				nodeValues.add(nodeName);
				nodeValues.add(ipAddress);
				nodeValues.add(state);
				nodeValues.add(haStatus);
				nodeValues.add(haSync);
				nodeValues.add(haPropagation);

				// The remaining values only when more than 7 measures are configured 
				if(measureCount > 7) {
		
					nodeValues.add(inc);	
					nodeValues.add(failSafe);	
					nodeValues.add(enabledInterfaces);	
					nodeValues.add(disabledInterfaces);	
					nodeValues.add(haMonitoredInterfaces);	
					nodeValues.add(pfInterfaces);	
					nodeValues.add(routeMonitor);

					nodeValues.add(helloInterval);	
					nodeValues.add(deadInterval);	
					nodeValues.add(maxFlips);	
					nodeValues.add(maxFlipTime);	
				}
	
				addNewMeasure(nodeId, nodeValues);
			}

			return;
			
		} catch(Exception e){

			// The error is not logged; only the configError flag records the failure.
			configError = true;
		}
	}


	/**
	 * Example: 30 gives "30" and 0 gives "0", while -1, or null (taken as -5), gives "-".
	 */
	private String getLongAsString(Long l) {  

		String rtnStr = "-"; 

		// Negative or missing values are reported as "-" 
		long d = (l != null) ? l.longValue() : -5;

		if(d < 0) {

			return rtnStr;
		}	

		rtnStr = d + "";

		return rtnStr;
	}

	
	/**
	 * Runs one collect-and-build pass from the command line, with the given arguments passed to
	 * the constructor.
	 */
	public static void main(String args[]) {

		CtxNsHighAvailability_cf _test = new CtxNsHighAvailability_cf(args);
		_test.computeMeasures(new Hashtable()); 
	}
}
