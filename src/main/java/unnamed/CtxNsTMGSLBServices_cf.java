/*
 * Produces one 23-column measure row for each GSLB service listed under the current reporting
 * name. computeMeasures() calls collectMetrics() and then reads the inner Hashtable stored for
 * reportingName in the inherited gslbServicesHash. Each value in that table is a list whose
 * positions 0 to 22 map one to one, in the same order, onto the output columns. Integer fields
 * (priority, weight) and Long fields (times, probe counts, latency) become digits or "-", strings
 * become "-" when null or empty, and the finished row is added under the service key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMGSLBServices_cf extends CtxNsConfigTestBase  {
	
	public CtxNsTMGSLBServices_cf(String st[])	{
			super(st);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable h)
	{
		try
		{
			collectMetrics();
			Hashtable servicesHash = null;
			if(gslbServicesHash!= null && gslbServicesHash.containsKey(reportingName)){
				servicesHash = (Hashtable)gslbServicesHash.get(reportingName);
			}
			if(servicesHash == null || servicesHash.size() == 0) {
				System.out.println("["+entity+"] servicesHash is null or servicesHash Size is zero, So return!");
				return;
			}
			// Keys come out in Hashtable enumeration order, which is unspecified, so rows are
			// added in neither sorted nor insertion order.
			Enumeration e = servicesHash.keys();
			while(e.hasMoreElements()) {
				String servicesHashKey = (String)e.nextElement();
				ArrayList<Object> servicesHashValue = (ArrayList<Object>)servicesHash.get(servicesHashKey);
				
				// Lists shorter than 23 entries are skipped because every index through 22 is
				// read, and longer lists keep only their first 23 values.
				if(servicesHashValue == null || servicesHashValue.size() < 23) {
					continue;
				}
				String name = (String) servicesHashValue.get(0);
				String ip = (String) servicesHashValue.get(1);
				String type = (String) servicesHashValue.get(2);
				String sites = (String) servicesHashValue.get(3);
				String state = (String) servicesHashValue.get(4);

				// Priority is an Integer, not a Long, so it gets an inline version of
				// getLongAsString(). Null becomes -5 and falls to "-" like any negative, so 10
				// gives "10" and null gives "-".
				Integer priority =  (Integer)servicesHashValue.get(5);
				String priorityStr = "-";
				int priorityInt = (priority != null)?priority.intValue():-5;
				if(priorityInt >= 0) {
					priorityStr = priorityInt+"";
				}

				String path = (String) servicesHashValue.get(6);
				
				// Weight gets the same Integer handling as priority, and a weight of 0 is kept as
				// "0" because the test is >= 0.
				Integer weight =  (Integer)servicesHashValue.get(7);
				String weightStr = "-";
				int weightInt = (weight != null)?weight.intValue():-5;
				if(weightInt >= 0) {
					weightStr = weightInt+"";
				}
				
				// A value of any type other than Long at index 8, 9, 10, 16, 17 or 19 throws
				// ClassCastException, which aborts the remaining keys through the outer catch.
				Long lastCheckTime = (Long) servicesHashValue.get(8);
				String lastCheckTimeStr = getLongAsString(lastCheckTime);
				
				Long lastHealthyTime = (Long) servicesHashValue.get(9);
				String lastHealthyTimeStr = getLongAsString(lastHealthyTime);
				
				Long lastUnhealthyTime = (Long) servicesHashValue.get(10);
				String lastUnhealthyTimeStr = getLongAsString(lastUnhealthyTime);
				
				String probeMethod = (String) servicesHashValue.get(11);
				
				String probePort = (String) servicesHashValue.get(12);
				
				String probeURLHost = (String) servicesHashValue.get(13);
				
				String probeUsername = (String) servicesHashValue.get(14);
				
				String probePassword = (String) servicesHashValue.get(15);
				
				Long totalProbes = (Long) servicesHashValue.get(16);
				String totalProbesStr = getLongAsString(totalProbes);
				
				Long failedProbes = (Long) servicesHashValue.get(17);
				String failedProbesStr = getLongAsString(failedProbes);
				
				String lastProbeResults = (String) servicesHashValue.get(18);
				
				Long lastProbeLatency = (Long) servicesHashValue.get(19);
				String lastProbeLatencyStr = getLongAsString(lastProbeLatency);
				
				String probeCiphers = (String) servicesHashValue.get(20);
				
				String region = (String) servicesHashValue.get(21);
				
				String tags = (String) servicesHashValue.get(22);
				
				
				// need to check value going to asign all are string type
				name = (name != null && name.length() > 0)?name:"-";
				ip = (ip != null && ip.length() > 0)?ip:"-";
				type = (type != null && type.length() > 0)?type:"-";
				sites = (sites != null && sites.length() > 0)?sites:"-";
				state = (state != null && state.length() > 0)?state:"-";
				
				
				path = (path != null && path.length() > 0)?path:"-";
				
				
				probeMethod = (probeMethod != null && probeMethod.length() > 0)?probeMethod:"-";
				probePort = (probePort != null && probePort.length() > 0)?probePort:"-";
				probeURLHost = (probeURLHost != null && probeURLHost.length() > 0)?probeURLHost:"-";
				probeUsername = (probeUsername != null && probeUsername.length() > 0)?probeUsername:"-";
				probePassword = (probePassword != null && probePassword.length() > 0)?probePassword:"-";
				lastProbeResults = (lastProbeResults != null && lastProbeResults.length() > 0)?lastProbeResults:"-";
				
				probeCiphers = (probeCiphers != null && probeCiphers.length() > 0)?probeCiphers:"-";
				region = (region != null && region.length() > 0)?region:"-";
				tags = (tags != null && tags.length() > 0)?tags:"-";
				
				// at last added to measure.
				ArrayList<String> measure = new ArrayList<String>();
				// The add order must stay aligned with list positions 0 to 22, because inserting
				// or moving one column here shifts every later cell.
				measure.add(name);
				measure.add(ip);
				measure.add(type);
				measure.add(sites);
				measure.add(state);
				measure.add(priorityStr);
				measure.add(path);
				measure.add(weightStr);
				measure.add(lastCheckTimeStr);
				measure.add(lastHealthyTimeStr);
				measure.add(lastUnhealthyTimeStr);
				measure.add(probeMethod);
				measure.add(probePort);
				measure.add(probeURLHost);
				measure.add(probeUsername);
				measure.add(probePassword);
				measure.add(totalProbesStr);
				measure.add(failedProbesStr);
				measure.add(lastProbeResults);
				measure.add(lastProbeLatencyStr);
				measure.add(probeCiphers);
				measure.add(region);
				measure.add(tags);
				addNewMeasure(servicesHashKey,measure);
									
			} // end while
			

		} catch(Exception ex) {
			// Any exception ends the loop, so keys not yet enumerated get no row, and configError
			// is raised.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+ex);
			configError = true;
		}
	}	
	/**
	 * Formats a Long as its digits when it is zero or above. Null is replaced by -5 and so yields
	 * "-" just like any negative value, e.g. 120 gives "120" and -1 gives "-".
	 */
	private String getLongAsString(Long inputObj) {
		String value = "-";
		try {
			Long resutlObj = (inputObj != null)?inputObj:new Long(-5);
			long result = resutlObj.longValue();
			if(result >= 0) {
				value = result+"";
			}
		} catch(Exception ex) {
			System.out.println("["+entity+"] Exception occur will running getLongAsString() method. \n"+ex);
		}
		return value;		
	}
	
	/**
	 * Runs the test with the command-line arguments. The empty Hashtable is enough because the
	 * services come from the inherited gslbServicesHash.
	 */
	public static void main(String st[])	{
		CtxNsTMGSLBServices_cf obj = new CtxNsTMGSLBServices_cf(st);
		obj.computeMeasures(new Hashtable());
	} // end main	

} // end class
