/*
 * Produces detail lines for three duration buckets of AsAbapEnqStTest (minutes to an hour, an hour
 * to a day, more than a day) and uploads them. Each method casts the given test to
 * AsAbapEnqStTest, fetches its bucket's table, looks up the list keyed by info without its leading
 * "+", adds each line and then calls uploadResults. The three methods differ only in which table
 * they read. An empty or missing table or list returns early and skips the upload, while an
 * exception during line collection is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapEnqStTest_DD extends EgTest_DD {
    
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus=false;
	private AsAbapEnqStTest obj = null;

	public AsAbapEnqStTest_DD(String type) {
		super(type);
	}

	public void minsToHour_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest arg10) {

		try{
				
			// A test of another type throws ClassCastException here; it is caught below, so the
			// upload still runs with no lines added.
			obj=(AsAbapEnqStTest)arg10;
	
			Hashtable minDDHashtable=obj.getMinsToHourTable();
			
			// Returning here leaves the method, so no upload happens for this measure.
			if(minDDHashtable==null || minDDHashtable.isEmpty() || minDDHashtable.size()==0) return;
			
			String key="";
			// For info "+ABC" the key is "ABC"; info without a leading "+" leaves the key empty.
			if(info.startsWith("+")) key=info.substring(1,info.length());
			
			ArrayList ddList=(ArrayList)minDDHashtable.get(key);
			
			if(ddList==null || ddList.size()<1) return;
			
			
			for (int i=0;i<ddList.size();i++)
			{
				String line=(String)ddList.get(i);		
				addLine(line);
			}
		}catch(Exception ex){
			this.logToErrorFile("Error", this.getClass().getName() + " "
					+ ex.toString());
			ex.printStackTrace();
		}
		// The labeled break only leaves this block, which ends the method either way; an upload
		// exception is printed and logged, not rethrown.
		who: try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			
			if (uploadStatus)
				break who;
			
			
		} catch (Exception e) {
				e.printStackTrace();
				String tmperr = this.getClass().getName() +
						"    Exception while uploading";
		        this.logToErrorFile("Error",tmperr);
		}
	}

	/**
	 * Same steps as minsToHour_dd, reading the hour-to-day table instead.
	 */
	public void hourToDay_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest arg10) {
	
		try{
			
			obj=(AsAbapEnqStTest)arg10;
	
			Hashtable hourDDHashtable=obj.getHoursToDayTable();
			
			if(hourDDHashtable==null || hourDDHashtable.isEmpty() || hourDDHashtable.size()==0) return;
			
			String key="";
			if(info.startsWith("+")) key=info.substring(1,info.length());
			
			ArrayList ddList=(ArrayList)hourDDHashtable.get(key);
			
			if(ddList==null || ddList.size()<1) return;
			
			
			for (int i=0;i<ddList.size();i++)
			{
				String line=(String)ddList.get(i);		
				addLine(line);
			}
		}catch(Exception ex){
			this.logToErrorFile("Error", this.getClass().getName() + " "
					+ ex.toString());
			ex.printStackTrace();
		}
		who: try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			
			if (uploadStatus)
				break who;
			
			
		} catch (Exception e) {
				e.printStackTrace();
				String tmperr = this.getClass().getName() +
						"    Exception while uploading";
		        this.logToErrorFile("Error",tmperr);
		}
	}

	/**
	 * Same steps as minsToHour_dd, reading the more-than-day table.
	 */
	public void moreThanDay_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest arg10) {
	
		try{
			
			obj=(AsAbapEnqStTest)arg10;
	
			Hashtable moreDayDDHashtable=obj.getMoreThanDayTable();
			
			// An unmatched JCo version yields an empty table here rather than null, and isEmpty
			// ends the method before the upload.
			if(moreDayDDHashtable==null || moreDayDDHashtable.isEmpty() || moreDayDDHashtable.size()==0) return;
			
			String key="";
			if(info.startsWith("+")) key=info.substring(1,info.length());
			
			ArrayList ddList=(ArrayList)moreDayDDHashtable.get(key);
			
			if(ddList==null || ddList.size()<1) return;
			
			
			for (int i=0;i<ddList.size();i++)
			{
				String line=(String)ddList.get(i);		
				addLine(line);
			}
		}catch(Exception ex){
			this.logToErrorFile("Error", this.getClass().getName() + " "
					+ ex.toString());
			ex.printStackTrace();
		}
		who: try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			
			if (uploadStatus)
				break who;
			
			
		} catch (Exception e) {
				e.printStackTrace();
				String tmperr = this.getClass().getName() +
						"    Exception while uploading";
		        this.logToErrorFile("Error",tmperr);
		}

	}
}
