/*
 * Turns cumulative counters for each web module into six measures per cycle. computeMeasures
 * fetches the "stats" attribute for every MBean matching the WebModule pattern and reads nine
 * counters for each module. It subtracts the counters saved for that module on the previous call
 * to get deltas for session, servlet-resolve and request time. Each time delta is converted from
 * milliseconds to seconds and divided by the matching count delta. The six results go to
 * addNewMeasure under the module name, and the current counters are saved in lastMeasure, so
 * results depend on successive calls on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class OC4JWebContextsTest extends OC4JBase {

	
	public OC4JWebContextsTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true; 	
		// Six matches the six values built into measureList for each module.
		setMeasureCount(6);
		
	}

	
	
	//Measure details: Active Sessions; Average session lifetime; Maximum session lifetime; Average servlet resolve time; Servlet instances; Request processing responsetime
	String [] list = new String [] {"stats"};
	/**
	 * JMX object name pattern: the trailing wildcard matches every MBean in the oc4j domain whose
	 * j2eeType key is WebModule, so one query covers all web modules.
	 */
	String objetString = "oc4j:j2eeType=WebModule,*";	
	/**
	 * Maps module name to a list of seven Doubles holding that module's raw counters from the
	 * previous call, in the order written at the end of each pass; deltas across cycles depend on
	 * it living as long as this instance.
	 */
	Hashtable lastMeasure= new Hashtable();
	/**
	 * Scratch holder that each loop pass reassigns, first to the stored list and then to the new
	 * one.
	 */
	ArrayList prevList = new ArrayList();
	
	@Override
	public void computeMeasures(Hashtable measures) {
		try {
			// Returns module name mapped to its attribute table; a null or empty result means
			// nothing is reported this cycle.
			Hashtable webcontext = getResults(objetString, Arrays.asList(list));
			if (webcontext != null && webcontext.size() > 0) {
				
				Set keys = webcontext.keySet();
				Iterator iT = keys.iterator();
				
				while (iT.hasNext()) {					
				Object wname = iT.next();						
				Hashtable vals = (Hashtable)webcontext.get(wname);
				if (vals == null || vals.size() == 0) {
					continue;
				}
				
				//temp variables for getting the object details
				double SessionActivationActive = -5;
				// -5 marks a counter absent from vals: it fails the "> 0" tests below and is saved
				// as-is, and the three counters passed through unchanged (SessionActivationActive,
				// MaximumTime, ProcessRequestActive) then report -5.
				double SessionActivationTime = -5;//this will be in milliseconds
				double InvokedSessions = -5;
				double ResolveServletTime = -5;
				double MaximumTime = -5;//this will be in milliseconds
				double InvokedServletInstances = -5;
				double ProcessRequestActive = -5;
				double ProcessRequestTime = -5;//this will be in milliseconds
				double InvokedServletsRequests = -5;
				
				//Temp variables for storing previous values
				double prevValue_SessionActivationTime = -1;
				// -1 means no baseline: it fails the ">= 0" tests, so a module's first cycle uses
				// the cumulative counters themselves.
				double prevValue_InvokedSessions = -1;
				double prevValue_ResolveServletTime = -1;
				double prevValue_InvokedServletInstances = -1;
				double prevValue_ProcessRequestActive = -1;
				double prevValue_InvokedServletsRequests = -1;
				double prevValue_ProcessRequestTime = -1;
				
				if(lastMeasure != null && lastMeasure.size()>0){
					prevList = (ArrayList)lastMeasure.get(wname);					
					// Only a seven-element list, as written at the end of each pass, is read;
					// these indexes must follow that write order.
					if(prevList != null && prevList.size() == 7){						
						prevValue_SessionActivationTime = convertToDouble(prevList.get(0).toString());
						prevValue_InvokedSessions = convertToDouble(prevList.get(1).toString());						
						prevValue_ResolveServletTime = convertToDouble(prevList.get(2).toString());
						prevValue_InvokedServletInstances = convertToDouble(prevList.get(3).toString());
						prevValue_ProcessRequestActive = convertToDouble(prevList.get(4).toString());
						prevValue_ProcessRequestTime = convertToDouble(prevList.get(5).toString());//this will be in milliseconds
						prevValue_InvokedServletsRequests = convertToDouble(prevList.get(6).toString());
						
					}
				}
				
				Object SessionActivationActiveObj = vals.get("SessionActivationActive");								
				if(SessionActivationActiveObj != null){
					SessionActivationActive = convertToDouble(SessionActivationActiveObj.toString());
				}
				
				Object SessionActivationTimeObj = vals.get("SessionActivationTime");
				if(SessionActivationTimeObj != null){
					SessionActivationTime = convertToDouble(SessionActivationTimeObj.toString());					
				}
				
				Object InvokedSessionsObj = vals.get("InvokedSessions");
				if(InvokedSessionsObj != null){
					InvokedSessions = convertToDouble(InvokedSessionsObj.toString());					
				}
				
				Object MaximumTimeObj = vals.get("MaximumTime");
				if(MaximumTimeObj != null){
					MaximumTime = convertToDouble(MaximumTimeObj.toString());					
				}
				
				Object ResolveServletTimeObj = vals.get("ResolveServletTime");
				if(ResolveServletTimeObj != null){
					ResolveServletTime = convertToDouble(ResolveServletTimeObj.toString());					
				}
				
				Object InvokedServletInstancesObj = vals.get("InvokedServletInstances");
				if(InvokedServletInstancesObj != null){
					InvokedServletInstances = convertToDouble(InvokedServletInstancesObj.toString());					
				}
				
				Object ProcessRequestActiveObj = vals.get("ProcessRequestActive");
				if(ProcessRequestActiveObj != null){
					ProcessRequestActive = convertToDouble(ProcessRequestActiveObj.toString());					
				}
				
				Object ProcessRequestTimeObj = vals.get("ProcessRequestTime");
				if(ProcessRequestTimeObj != null){
					ProcessRequestTime = convertToDouble(ProcessRequestTimeObj.toString());					
				}
				
				Object InvokedServletsRequestsObj = vals.get("InvokedServletsRequests");
				if(InvokedServletsRequestsObj != null){
					InvokedServletsRequests = convertToDouble(InvokedServletsRequestsObj.toString());					
				}
				
				//Calculate measures
				
				//Average session lifetime in seconds				
				double AvgSessionLifetime = SessionActivationTime;
				// A delta is taken only when the current counter is positive and a baseline
				// exists. Example: 50000 ms now and 30000 ms before gives 20000 ms, or 20 s after
				// the division; with 14 and 10 sessions the delta is 4, giving 5 s per session. On
				// a first cycle, 30000 ms over 10 sessions gives 3 s.
				if(SessionActivationTime > 0 && prevValue_SessionActivationTime >= 0 ){
					AvgSessionLifetime = SessionActivationTime - prevValue_SessionActivationTime;
				}
				AvgSessionLifetime = AvgSessionLifetime / 1000;
				
				double diff_InvokedSessions = InvokedSessions;
				if(InvokedSessions > 0 && prevValue_InvokedSessions >= 0){
					diff_InvokedSessions = InvokedSessions - prevValue_InvokedSessions;
				}
				double AverageSessionLifetime = 0;
				// A zero or negative count delta, as in an idle cycle or a count below its
				// baseline, leaves the average at 0 instead of dividing.
				if(diff_InvokedSessions > 0){
					AverageSessionLifetime = (AvgSessionLifetime / diff_InvokedSessions);
				}
				
				
				// Average servlet resolve time in seconds
				double AvgServletResolveTime = ResolveServletTime;
				// Same delta-then-per-count scheme as the session lifetime, with servlet instances
				// as the divisor.
				if(ResolveServletTime > 0 && prevValue_ResolveServletTime >= 0){
					AvgServletResolveTime = ResolveServletTime - prevValue_ResolveServletTime;
				}
				AvgServletResolveTime = AvgServletResolveTime / 1000;
				
				double diff_InvokedServletInstances = InvokedServletInstances;
				if(InvokedServletInstances > 0 && prevValue_InvokedServletInstances >= 0){
					diff_InvokedServletInstances = InvokedServletInstances - prevValue_InvokedServletInstances;
				}
				double AverageServetResolveTime =0;
				if(diff_InvokedServletInstances > 0){
					AverageServetResolveTime = AvgServletResolveTime / diff_InvokedServletInstances;
				}
				
				//Request processing response time in seconds
				double AvgRequestProcessingResTime = ProcessRequestTime;
				// Same scheme again, with invoked servlet requests as the divisor.
				if(ProcessRequestTime > 0 && prevValue_ProcessRequestTime >= 0){
					AvgRequestProcessingResTime = ProcessRequestTime - prevValue_ProcessRequestTime;
				}
				AvgRequestProcessingResTime = AvgRequestProcessingResTime / 1000;
				
				double diff_InvokedServletsRequests = InvokedServletsRequests;
				if(InvokedServletsRequests > 0 && prevValue_InvokedServletsRequests >= 0){
					diff_InvokedServletsRequests = InvokedServletsRequests - prevValue_InvokedServletsRequests;
				}
				double AverageRequestProcessingResTime = 0;
				if(diff_InvokedServletsRequests > 0){
					AverageRequestProcessingResTime = AvgRequestProcessingResTime / diff_InvokedServletsRequests;
				}
				
				
				// This index order is the order the module's measures are reported in; MaximumTime
				// is passed through in its raw unit, not divided by 1000.
				ArrayList measureList = new ArrayList(6);
				
				measureList.add(new Double(SessionActivationActive));
				
				measureList.add(new Double(AverageSessionLifetime));
				
				measureList.add(new Double(MaximumTime));
				
				measureList.add(new Double(AverageServetResolveTime));
				
				measureList.add(new Double(ProcessRequestActive));
				
				measureList.add(new Double(AverageRequestProcessingResTime));				
				
				addNewMeasure(wname.toString(), measureList);
				
				
				//Storing current values to be calculated at next Cycle
				prevList = new ArrayList();
				prevValue_SessionActivationTime = SessionActivationTime;
				prevValue_InvokedSessions = InvokedSessions;
				prevValue_ResolveServletTime = ResolveServletTime;
				prevValue_InvokedServletInstances = InvokedServletInstances;
				prevValue_ProcessRequestActive = ProcessRequestActive;
				prevValue_ProcessRequestTime = ProcessRequestTime;
				prevValue_InvokedServletsRequests = InvokedServletsRequests;
				
				prevList.add(new Double(prevValue_SessionActivationTime));
				prevList.add(new Double(prevValue_InvokedSessions));
				prevList.add(new Double(prevValue_ResolveServletTime));
				prevList.add(new Double(prevValue_InvokedServletInstances));
				prevList.add(new Double(prevValue_ProcessRequestActive));
				prevList.add(new Double(prevValue_ProcessRequestTime));
				prevList.add(new Double(prevValue_InvokedServletsRequests));
				lastMeasure.put(wname, prevList);
								
			}
			}
		} catch (Exception e) {
			// Any exception ends the loop; modules already handled keep their added measures and
			// updated baselines, and the rest are skipped until the next call.
			System.err.println("Exception occur OC4JWebContextsTest !!! "+e.toString());

		}
	}

}
