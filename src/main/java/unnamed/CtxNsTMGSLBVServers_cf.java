/*
 * Produces one 33-column measure row for each GSLB virtual server listed under the current
 * reporting name. computeMeasures() runs collectMetrics() and then takes the inner Hashtable
 * stored for reportingName in the inherited gslbVirtualServersHash. Each value there is a list
 * whose positions 0 to 32 map in the same order onto the output columns. Integer fields (port,
 * weight) and Long counters and times become digits or "-", and string fields become "-" when null
 * or empty. Each finished row is added under its virtual server key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMGSLBVServers_cf extends CtxNsConfigTestBase  {
	
	public CtxNsTMGSLBVServers_cf(String st[])	{
			super(st);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable h)
	{
		try
		{
			collectMetrics();
			Hashtable virtualServersHash = null;
			if(gslbVirtualServersHash!= null && gslbVirtualServersHash.containsKey(reportingName)){
				virtualServersHash = (Hashtable)gslbVirtualServersHash.get(reportingName);
			}
			// A missing or empty table prints a notice and returns without setting configError.
			if(virtualServersHash == null || virtualServersHash.size() == 0) {
				System.out.println("["+entity+"] virtualServersHash is null or virtualServersHash Size is zero, So return!");
				return;
			}
			// Keys come out in unspecified Hashtable order, so row order is neither sorted nor
			// insertion order.
			Enumeration e = virtualServersHash.keys();
			while(e.hasMoreElements()) {
				String virtualServersHashKey = (String)e.nextElement();
				ArrayList<Object> virtualServersHashValue = (ArrayList<Object>)virtualServersHash.get(virtualServersHashKey);
				
				// Lists with fewer than 33 entries are skipped silently because index 32 is read,
				// and any extra entries are ignored.
				if(virtualServersHashValue == null || virtualServersHashValue.size() < 33) {
					continue;
				}
				
				String name = (String) virtualServersHashValue.get(0);
				String ip = (String) virtualServersHashValue.get(1);
				
				// Port is an Integer handled inline. Null is turned into -5 and shown as "-" like
				// any negative, so 443 gives "443" and null gives "-".
				Integer port =  (Integer)virtualServersHashValue.get(2);
				String portStr = "-";
				int portInt = (port != null)?port.intValue():-5;
				if(portInt >= 0) {
					portStr = portInt+"";
				}
				
				String type = (String) virtualServersHashValue.get(3);
				String state = (String) virtualServersHashValue.get(4);
				String site = (String) virtualServersHashValue.get(5);
				
				// The Long fields at indexes 6, 9, 10, 12, 14, 16, 18, 21, 22 and 26 all pass
				// through getLongAsString(). A different type at any of them throws
				// ClassCastException and ends processing through the outer catch.
				Long lastCheckTime = (Long) virtualServersHashValue.get(6);
				String lastCheckTimeStr = getLongAsString(lastCheckTime);
				
				String path = (String) virtualServersHashValue.get(7);
				String probeMethod = (String) virtualServersHashValue.get(8);
				
				Long pktsIn = (Long) virtualServersHashValue.get(9);
				String pktsInStr = getLongAsString(pktsIn);
				
				Long bytesIn = (Long) virtualServersHashValue.get(10);
				String bytesInStr = getLongAsString(bytesIn);
				
				String probeURLHost = (String) virtualServersHashValue.get(11);
				
				Long connections = (Long) virtualServersHashValue.get(12);
				String connectionsStr = getLongAsString(connections);
						
				String probeCiphers = (String) virtualServersHashValue.get(13);
				
				
				Long sessionCount = (Long) virtualServersHashValue.get(14);
				String sessionCountStr = getLongAsString(sessionCount);
				
				String probePassword = (String) virtualServersHashValue.get(15);
				
				
				Long bytesOut = (Long) virtualServersHashValue.get(16);
				String bytesOutStr = getLongAsString(bytesOut);
				
				String lastProbeResults = (String) virtualServersHashValue.get(17);
				
				Long pktsErr = (Long) virtualServersHashValue.get(18);
				String pktsErrStr = getLongAsString(pktsErr);
				
				String region = (String) virtualServersHashValue.get(19);
				
				String probePickList  = (String) virtualServersHashValue.get(20);
				
				
				
				// The per-second and peak values are only formatted as given, and no rate is
				// computed here.
				Long pktsInPerSecond = (Long) virtualServersHashValue.get(21);
				String pktsInPerSecondStr = getLongAsString(pktsInPerSecond);
				
				Long pktsInPeak = (Long) virtualServersHashValue.get(22);
				String pktsInPeakStr = getLongAsString(pktsInPeak);
				
				String comments =  (String) virtualServersHashValue.get(23);
				
				String owner  = (String) virtualServersHashValue.get(24);
				String environment  = (String) virtualServersHashValue.get(25);
				
				Long pktsDrops = (Long) virtualServersHashValue.get(26);
				String pktsDropsStr = getLongAsString(pktsDrops);
				
				String policy = (String) virtualServersHashValue.get(27);
				
				String probeRealmName = (String) virtualServersHashValue.get(28);
				
				String dnsRecordType = (String) virtualServersHashValue.get(29);
				
				// Weight is an Integer with the same -5 substitution as port, so 0 is kept as "0"
				// and negatives show "-".
				Integer weight =  (Integer)virtualServersHashValue.get(30);
				String weightStr = "-";
				int weightInt = (weight != null)?weight.intValue():-5;
				if(weightInt >= 0) {
					weightStr = weightInt+"";
				}
				
				String alias =  (String) virtualServersHashValue.get(31);
				String label  = (String) virtualServersHashValue.get(32);
				
				// need to check value going to asign all are string type
				name = (name != null && name.length() > 0)?name:"-";
				
				
				ip = (ip != null && ip.length() > 0)?ip:"-";
				
				
				portStr = (portStr != null && portStr.length() > 0)?portStr:"-";
				type = (type != null && type.length() > 0)?type:"-";
				state = (state != null && state.length() > 0)?state:"-";
				site = (site != null && site.length() > 0)?site:"-";
				
				path = (path != null && path.length() > 0)?path:"-";
				probeMethod = (probeMethod != null && probeMethod.length() > 0)?probeMethod:"-";
				
				probeURLHost = (probeURLHost != null && probeURLHost.length() > 0)?probeURLHost:"-";
				
				probeCiphers = (probeCiphers != null && probeCiphers.length() > 0)?probeCiphers:"-";
				probePassword = (probePassword != null && probePassword.length() > 0)?probePassword:"-";
				lastProbeResults = (lastProbeResults != null && lastProbeResults.length() > 0)?lastProbeResults:"-";
				
				region = (region != null && region.length() > 0)?region:"-";
				probePickList = (probePickList != null && probePickList.length() > 0)?probePickList:"-";
				
				comments = (comments != null && comments.length() > 0)?comments:"-";
				owner = (owner != null && owner.length() > 0)?owner:"-";
				environment = (environment != null && environment.length() > 0)?environment:"-";
				
				policy = (policy != null && policy.length() > 0)?policy:"-";
				probeRealmName = (probeRealmName != null && probeRealmName.length() > 0)?probeRealmName:"-";
				dnsRecordType = (dnsRecordType != null && dnsRecordType.length() > 0)?dnsRecordType:"-";
				
				weightStr = (weightStr != null && weightStr.length() > 0)?weightStr:"-";
				alias = (alias != null && alias.length() > 0)?alias:"-";
				label = (label != null && label.length() > 0)?label:"-";
				
				// at last added to measure.
				ArrayList<String> measure = new ArrayList<String>();
				
				// The add order must match list positions 0 to 32 exactly. Moving or inserting one
				// add call shifts every later column in the 33-cell row.
				measure.add(name);
				measure.add(ip);
				measure.add(portStr);
				measure.add(type);
				measure.add(state);
				measure.add(site);
				measure.add(lastCheckTimeStr);
				measure.add(path);
				measure.add(probeMethod);
				measure.add(pktsInStr);
				measure.add(bytesInStr);
				measure.add(probeURLHost);
				measure.add(connectionsStr);
				measure.add(probeCiphers);
				measure.add(sessionCountStr);
				measure.add(probePassword);
				measure.add(bytesOutStr);
				measure.add(lastProbeResults);
				measure.add(pktsErrStr);
				measure.add(region);
				measure.add(probePickList);
				measure.add(pktsInPerSecondStr);
				measure.add(pktsInPeakStr);
				measure.add(comments);
				measure.add(owner);
				measure.add(environment);
				measure.add(pktsDropsStr);
				measure.add(policy);
				measure.add(probeRealmName);
				measure.add(dnsRecordType);
				measure.add(weightStr);
				measure.add(alias);
				measure.add(label);
				addNewMeasure(virtualServersHashKey,measure);
											
			} // end while
			

		} catch(Exception ex) {
			// Any exception stops the loop, so keys not yet enumerated get no row, and configError
			// is raised.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+ex);
			configError = true;
		}
	}	
	/**
	 * Returns the digits of a value that is zero or above and "-" for anything else. Null is
	 * replaced by -5 first, so 1500 gives "1500", while null or -3 give "-".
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
	 * Runs the test with the command-line arguments. An empty Hashtable is enough because
	 * computeMeasures reads the virtual servers from the inherited table.
	 */
	public static void main(String st[])	{
		CtxNsTMGSLBVServers_cf obj = new CtxNsTMGSLBVServers_cf(st);
		obj.computeMeasures(new Hashtable());
	} // end main	

} // end class
