/*
 * Reports the GSLB parameter settings for the current reporting name as a single six-column
 * measure row. The value stored under reportingName in gslbParameterHash is one list, not a nested
 * table, so addNewMeasure() is called once without a row key, and the config-info flag is set to
 * false. Numeric fields are formatted by getLongAsString(), string fields fall back to "-", and
 * the domain name array is joined into one comma-separated cell.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsTMGSLBParam_cf extends CtxNsConfigTestBase  {
	
	public CtxNsTMGSLBParam_cf(String st[])	{
			super(st);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable h)
	{
		try
		{
			collectMetrics();
			ArrayList<Object>  gslbParameterHashValue = null;
			if(gslbParameterHash!= null && gslbParameterHash.containsKey(reportingName)){
				gslbParameterHashValue = (ArrayList<Object> )gslbParameterHash.get(reportingName);
			}
			// Missing or short data counts as a configuration error here, unlike the silent return
			// in the table-based tests. All six indexes from 0 to 5 are read below.
			if(gslbParameterHashValue == null || gslbParameterHashValue.size() < 6) {
				configError = true;
				return;
			}
			
			Long defaultTTL = (Long)  gslbParameterHashValue.get(0);
			String defaultTTLStr = getLongAsString(defaultTTL);
			
			Long probeInterval  = (Long) gslbParameterHashValue.get(1);
			String probeIntervalStr = getLongAsString(probeInterval);
			
			String pathProbeMethod = (String) gslbParameterHashValue.get(2);
			
			Long pathProbeTimeout = (Long) gslbParameterHashValue.get(3);
			String pathProbeTimeoutStr = getLongAsString(pathProbeTimeout);
			
			String LDNSProbeMethods = (String) gslbParameterHashValue.get(4);
			
			// Index 5 must hold a String array, and any other type throws and is caught below as a
			// configuration error.
			String[] domainNames = (String[]) gslbParameterHashValue.get(5);
			
			pathProbeMethod = (pathProbeMethod != null && pathProbeMethod.length() > 0)?pathProbeMethod:"-";
			LDNSProbeMethods = (LDNSProbeMethods != null && LDNSProbeMethods.length() > 0)?LDNSProbeMethods:"-";
			String domainNamesCSV = "-";
			// Null and empty names are dropped, and the first kept one starts the list, so
			// {"a.com", null, "", "b.com"} gives "a.com,b.com". If no name survives, the cell
			// stays "-".
			if(domainNames != null && domainNames.length > 0){
				boolean first = true;
				for(String everyDN:domainNames){
					if(everyDN != null && everyDN.length() > 0){
						if(first){
							domainNamesCSV = everyDN;
							first = false;
						} else {
							domainNamesCSV = domainNamesCSV +","+ everyDN;
						}
					}
				} // end for
			}
			// at last added to measure.
			ArrayList<String> measure = new ArrayList<String>();
			measure.add(defaultTTLStr);
			measure.add(probeIntervalStr);
			measure.add(pathProbeMethod);
			measure.add(pathProbeTimeoutStr);
			measure.add(LDNSProbeMethods);
			measure.add(domainNamesCSV);
			addNewMeasure(measure);

		} catch(Exception ex) {
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+ex);
			configError = true;
		}
	}	
	/**
	 * Returns the digits of a non-negative value and "-" otherwise. For example, 30 gives "30",
	 * and null gives "-" because it is first replaced by -5.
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
	
	public static void main(String st[])	{
		CtxNsTMGSLBParam_cf obj = new CtxNsTMGSLBParam_cf(st);
		// An empty Hashtable is enough here, because the row comes from the inherited
		// gslbParameterHash.
		obj.computeMeasures(new Hashtable());
	} // end main	

} // end class
