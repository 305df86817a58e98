/*
 * Builds one nine-column measure row per SOA record found for the current reporting name. After
 * collectMetrics() runs, computeMeasures() takes the inner Hashtable stored under reportingName in
 * the inherited dnsSOARecordsHash and walks its keys. It reads each value as a nine-element list
 * of names, an admin mail address and Long timing fields. The Long fields pass through
 * getLongAsString(), the string fields fall back to "-", and the row goes to addNewMeasure() under
 * its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMDNSSOARecord_cf extends CtxNsConfigTestBase  {
	
	public CtxNsTMDNSSOARecord_cf(String st[])	{
			super(st);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable h)
	{
		try
		{
			collectMetrics();
			Hashtable soaRecordsHash = null;
			if(dnsSOARecordsHash!= null && dnsSOARecordsHash.containsKey(reportingName)){
				soaRecordsHash = (Hashtable)dnsSOARecordsHash.get(reportingName);
			}
			// A missing or empty table only prints a notice and returns, and configError is left
			// as it was.
			if(soaRecordsHash == null || soaRecordsHash.size() == 0) {
				System.out.println("["+entity+"] soaRecordsHash is null or soaRecordsHash Size is zero, So return!");
				return;
			}
			Enumeration e = soaRecordsHash.keys();
			while(e.hasMoreElements()) {
				String soaRecordKey = (String)e.nextElement();
				ArrayList<Object> soaRecordValues = (ArrayList<Object>)soaRecordsHash.get(soaRecordKey);
				
				// With fewer than nine values the record is skipped silently, since indexes 0 to 8
				// are all read below.
				if(soaRecordValues == null || soaRecordValues.size() < 9) {
					continue;
				}
				
				String soaRecordName = (String) soaRecordValues.get(0);
				String soaRecordZoneName= (String)soaRecordValues.get(1);
				
				// The cast expects a Long, so an Integer or String at this position throws
				// ClassCastException. The outer catch turns that into configError and stops
				// processing the remaining keys.
				Long serialNumber =  (Long)soaRecordValues.get(2);
				String serialNumberStr = getLongAsString(serialNumber); 
				
				Long refreshPeriod =  (Long)soaRecordValues.get(3);
				String refreshPeriodStr = getLongAsString(refreshPeriod);
				
				String adminEMailAddress = (String)soaRecordValues.get(4);
				
				Long retryPeriod   =  (Long)soaRecordValues.get(5);
				String retryPeriodStr = getLongAsString(retryPeriod);
				
				Long expirationPeriod   =  (Long)soaRecordValues.get(6);
				String expirationPeriodStr = getLongAsString(expirationPeriod);
				
				// The negative response cache time is converted and reported in its own column
				// below.
				Long negativeResponseCacheTime   =  (Long)soaRecordValues.get(7);
				String negativeResponseCacheTimeStr = getLongAsString(negativeResponseCacheTime);
				
				Long minimumTimeToLive   =  (Long)soaRecordValues.get(8);
				String minimumTimeToLiveStr = getLongAsString(minimumTimeToLive);
				
				// Only the three string fields need this fallback, because the numeric ones
				// already came back from getLongAsString() as digits or "-".
				soaRecordName = (soaRecordName != null && soaRecordName.length() > 0)?soaRecordName:"-";
				soaRecordZoneName = (soaRecordZoneName != null && soaRecordZoneName.length() > 0)?soaRecordZoneName:"-";
				adminEMailAddress = (adminEMailAddress != null && adminEMailAddress.length() > 0)?adminEMailAddress:"-";
				
				
				// at last added to measure.
				ArrayList<String> measure = new ArrayList<String>();
				measure.add(soaRecordName);
				measure.add(soaRecordZoneName);
				measure.add(serialNumberStr);
				measure.add(refreshPeriodStr);
				measure.add(adminEMailAddress);
				measure.add(retryPeriodStr);
				measure.add(expirationPeriodStr);
				// This column holds the negative response cache time from position 7, or "-" when
				// it is null or negative.
				measure.add(negativeResponseCacheTimeStr);
				measure.add(minimumTimeToLiveStr);
				
				
				// Column order must match the list positions above: name, zone, serial, refresh,
				// admin mail, retry, expiry, negative cache time, minimum TTL.
				addNewMeasure(soaRecordKey,measure);
									
			} // end while
			

		} catch(Exception ex) {
			// Any exception, including a failed cast, ends processing of the remaining keys and
			// raises configError.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+ex);
			configError = true;
		}
	}	
	/**
	 * Formats a Long for display. Null is first replaced by -5, so it takes the same branch as
	 * negatives, and both yield "-". For example, 3600 gives "3600", 0 gives "0", and null or -1
	 * give "-".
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
	 * Runs the test from the command line with its arguments. An empty Hashtable is enough,
	 * because computeMeasures takes its rows from the inherited tables.
	 */
	public static void main(String st[])	{
		CtxNsTMDNSSOARecord_cf obj = new CtxNsTMDNSSOARecord_cf(st);
		obj.computeMeasures(new Hashtable());
	} // end main	

} // end class
