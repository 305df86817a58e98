/*
 * Reports device uptime for one entity and detects reboots by comparing the current uptime with
 * the value saved by the previous run in a per-entity log file. computeMeasures reads the uptime
 * text from the collected device info, and getNsUptime converts it to seconds with the help of
 * myTokenizer. readDoubleFromFile and writeDoubleToFile carry the last value from one run to the
 * next. When the uptime has dropped, the file's last-modified time and the boot time derived from
 * the uptime bound the outage, which is stored in ddLine for CtxSDXXenUptimeTest_DD to upload.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenUptimeTest extends CtxSDXTestBase {
	
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File logFileObj = null;
	private String logFileName = "";
	/**
	 * When false, downtime times come from the local clock and SimpleDateFormat instead of the
	 * EgDateInfo UTC reference.
	 */
	private boolean isReportMgrTime = true;
	/**
	 * Holds start~!~end~!~minutes~!~Yes/No, set only when a reboot is detected and read by
	 * CtxSDXXenUptimeTest_DD.Rebooted_dd.
	 */
	public String ddLine = "";

	//create an object of EgDateInfo class
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

	public CtxSDXXenUptimeTest(String[] argc){
		super(argc);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Since Test Runs for Fixed Time
		fixedTestPeriod = true;

		// File holding the last uptime reported for this component
    	logFileName = EgInstallInfo.getInstallDir() + "/agent/logs/SDX_Xen_Uptime_" + reportingName + ".log";
		// There is one file per reportingName, so every device of the entity reads and overwrites
		// the same stored value, and its last-modified time marks when the previous run wrote it.
		logFileObj = new File(logFileName);		

		// Use the report manager time unless it is turned off
		String strParam = getValueForParam("Report_manager_time");	
		// Any other value, including an absent parameter, keeps report manager time on.
		if( (strParam != null) && 
			 (strParam.equalsIgnoreCase("no") || 
			 strParam.equalsIgnoreCase("false")) 
			){
			isReportMgrTime = false;
		}
		else {
			isReportMgrTime = true;
		}	
	}
	
	/**
	 * computeMeasures sets ddLine only on a reboot and never clears it, so this reset stops an old
	 * downtime record from being seen again.
	 */
	public void freeTest(){
		ddLine = new String();
	}
	
	// This function can be used to collect runtime values or 
	// descriptors if any and can be added using addNewMeasure()
	public void computeMeasures(Hashtable hshDynamicArgs) {
		SimpleDateFormat format = null;
		String start= "", end = "";
		long refStart =0, refEnd = 0;
		double uptimeSecs = 0,  nPrevTime = 0;
		
		try{
			// Get instance of the all the devices information
			collectMetrics();
			
			// Get the health info hashtable for the current entity
			Hashtable hshHealth = null;
			if ( (xenInfoHash != null) && (xenInfoHash.containsKey(reportingName)) ){
				hshHealth = (Hashtable)xenInfoHash.get(reportingName);
			}
			if( (hshHealth == null) || (hshHealth.size() == 0) ){
				hshHealth = new Hashtable();
				return;
			}
			
			// Iterate the device health details of this current entity
			Enumeration enuHealthKeys = hshHealth.keys();
			while(enuHealthKeys.hasMoreElements()){
				String strDeviceName = (String)enuHealthKeys.nextElement();
				ArrayList arlHealth = (ArrayList)hshHealth.get(strDeviceName);
				
				if( (arlHealth == null) || (arlHealth.size() < 10) ) {
					continue;
				}
				
				// Collecting the string into parsable format
				String strUptime = (String)arlHealth.get(9);
				// This uses return, not continue, so an empty uptime ends the whole run and no
				// later device is measured.
				if( (strUptime == null) || (strUptime.trim().length() == 0) ){
					return;
				}
				
				uptimeSecs = getNsUptime(strUptime);
				
				// Uptime for the device >= 0
				if(uptimeSecs < 0.0){
					return;
				}
				
				ArrayList arlData = new ArrayList();
			    // File.lastModified gives 0 for a missing file, and it is read before this run
			    // overwrites the file, so it still marks the previous run.
			    long logTime = logFileObj.lastModified();
			    
				// With no stored value there is nothing to compare against, so this reading
				// becomes the baseline: the measures are 1, -5 and the uptime in minutes, and the
				// method returns after this device.
				if( (nPrevTime == 0) && (!logFileObj.exists()) ){
					nPrevTime = uptimeSecs;
					
					arlData.add(new Double(1));
					arlData.add(new Double(-5.0));
					arlData.add(new Double(nPrevTime/60.0));
					
					addNewMeasure(arlData);
					writeDoubleToFile(nPrevTime);
					return;
				} 
				else if(!logFileObj.exists()){
					nPrevTime = uptimeSecs;
					
					arlData.add(new Double(1));
					arlData.add(new Double(-5.0));
					arlData.add(new Double(nPrevTime/60.0));
					
					addNewMeasure(arlData);
					writeDoubleToFile(nPrevTime);
					return;
				}
				
				nPrevTime = uptimeSecs;
				
				double nLastTime = readDoubleFromFile();
				// A smaller uptime than last time means the device restarted. Example: the file
				// was written 600 s ago and the uptime is now 120 s, so start is the file time,
				// end is now minus 120 s, and the outage is 480000 ms, or 8 minutes.
				if( nPrevTime < nLastTime ){
					arlData.add(new Double(0));
					arlData.add(new Double(nPrevTime));
					arlData.add(new Double(nPrevTime/60.0));
					
					format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					Date d1 = null;
					long oldTime = 0 , sysTime = 0;
					String  oldTmpTime = "", sysTmpTime = "";
			
					// Getting the times from the file.
					sysTime = System.currentTimeMillis();
			
					//If reportmanager time is set to true from the ini.
					//gets the time difference between  the plugin agent and the reportmanager.
					//Check For Report Manager Time by default present
					if( isReportMgrTime ){
					  //sub the reference(current time) time by diff of current time and time change in file
					  refStart = dateInfo.egetUTCDate() - (sysTime - logTime);
					  // The line above moves the file's age onto the EgDateInfo UTC clock, and
					  // refEnd below puts the boot time on that same clock.
					  start = dateInfo.egetDate(refStart);
					  
					  //sub the referencecurrent  + time from the file(i.e. start downtime)
					  refEnd = dateInfo.egetUTCDate() - (long)nPrevTime*1000;
					  end = dateInfo.egetDate(refEnd);
					}
					else {
					  //Latest modified Time   start of downtime
					  refStart = logTime;
					  
					  start = format.format(new Date(refStart));
					  refEnd = sysTime - (long)nPrevTime*1000;
					  end = format.format(new Date(refEnd));
					}
					long nDownTime = refEnd - refStart;
					
					System.out.println("["+entity+"] " + "duration : " + nDownTime);
					// A span of zero or less, such as a boot that came before the previous run,
					// leaves ddLine unchanged.
					if(nDownTime > 0){
						double nDownTimeMinutes = (nDownTime / 1000.0) / 60.0;
						String strMaintenance = "No";
						if(checkMaintenance()){
							strMaintenance = "Yes";
						}
					    ddLine = start + "~!~" + end + "~!~" + round(nDownTimeMinutes, 4) + "~!~" + strMaintenance;
					}
				}
				else if( (nPrevTime == 0) && (nLastTime == 0) ){
					// When both readings are zero there is no usable change, so all three measures
					// are -5.
					arlData.add(new Double(-5.0));
					arlData.add(new Double(-5.0));
					arlData.add(new Double(-5.0));
				}
				else {
					double nDiff = nPrevTime - nLastTime;
					long nTestPerSeconds = measurePeriod / 1000;
					// The change is capped at one test period. Example: a 300000 ms period gives
					// 300 s, so a last value of 700 and a current value of 1000 give 300, and a
					// last value of 100 also gives 300 instead of 900.
					if((nDiff == 0) ||
					 (nDiff > nTestPerSeconds) 
					){
						nDiff = nTestPerSeconds;
					}
					
					arlData.add(new Double(1));
					arlData.add(new Double(nDiff));
					arlData.add(new Double(nPrevTime/60.0));
				}
				
				nPrevTime = uptimeSecs;
				// This write happens for every device, so with several devices the file ends up
				// holding the last device's uptime.
				writeDoubleToFile(nPrevTime);
				
				addNewMeasure(arlData);
			}
		}
		catch(Exception e){
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
			
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);  
			
            logToErrorFile("ERROR", entity ,stackTrace);
			
			e.printStackTrace();
		}
	}
	
	private double getNsUptime(String strUptime)
	{
		// Stays -5 for null or blank input, which computeMeasures rejects as invalid.
		double uptimeSeconds = -5.0;
		try{		
					
			if( (strUptime != null) && (strUptime.trim().length() > 0) ){
				String strDays = "";
				String strHrs = "";
				String strMins = "";
				String strSecs = "";
				
				String strText = strUptime.toLowerCase().trim();
				
				ArrayList arlUptime = myTokenizer(strText," ");
				int nLength = arlUptime.size();
				
				String strTemp = "0";
				for(int index = 0; index < nLength; index++){
					String strTempText = (String)arlUptime.get(index);
					if((strTempText == null) || (strTempText.trim().length() == 0) ){
						continue;
					}
					strTempText =  strTempText.trim();
										
					// A number token is held in strTemp until the next word containing day, hour,
					// minute or sec claims it, and then strTemp is reset to 0.
					if (strTempText.indexOf("day") >= 0){
						strDays = strTemp;
						strTemp = "0";
					}
					else if (strTempText.indexOf("hour") >= 0){
						strHrs = strTemp;
						strTemp = "0";
					}
					else if (strTempText.indexOf("minute") >= 0){
						strMins = strTemp;
						strTemp = "0";
					}
					else if (strTempText.indexOf("sec") >= 0){
						strSecs = strTemp;
						strTemp = "0";
					}
					else {
						// A token with no unit word replaces the pending number, so only the last
						// number before a unit counts.
						strTemp = (String)arlUptime.get(index);
					}
				}
				
				double nDays = 0.0;
				double nHours = 0.0;
				double nMinutes = 0.0;
				double nSeconds = 0.0;
				
				// If parseDoubleValue throws, this unit stays 0 and the other units still count.
				if( (strDays != null) && (strDays.trim().length() > 0) ){
					try {
						nDays = parseDoubleValue(strDays.trim());
					}
					catch(Exception e){
					}
				}				
				
				if( (strHrs != null) && (strHrs.trim().length() > 0) ){
					try{
						nHours = parseDoubleValue(strHrs.trim());
					}
					catch(Exception e){
					}
				}
				
				if( (strMins != null) && (strMins.trim().length() > 0) ){
					try{
						nMinutes = parseDoubleValue(strMins.trim());
					}
					catch(Exception e){						
					}
				}
				
				if( (strSecs != null) && (strSecs.trim().length() > 0) ){
					try{
						nSeconds = parseDoubleValue(strSecs.trim());
					}
					catch(Exception e){						
					}
				}
				
				// Example: "2 days 3 hours 4 minutes 5 seconds" gives 172800 + 10800 + 240 + 5 =
				// 183845 seconds.
				uptimeSeconds = (nDays*24.0*60.0*60.0) + (nHours*60.0*60.0) + (nMinutes*60.0) + (nSeconds);
			}
		}
		catch(Exception e)
		{
			System.out.println("["+entity+"] Exception occured while calling the getNsUptime method "+ e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);  
            logToErrorFile("ERROR", entity ,stackTrace);
			e.printStackTrace();
		}
		return uptimeSeconds;
	}
	
	private void writeDoubleToFile(double data){
		try{
			// FileOutputStream replaces the old contents, so the file holds only the newest 8-byte
			// double, and the write also renews the last-modified time used as a downtime start.
			dos = new DataOutputStream(new FileOutputStream(logFileObj));
			dos.writeDouble(data);
			dos.flush();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			try	{
				dos.close();
			}
			catch(Exception e){
			}
			dos=null;
		}
	}
	
	private double readDoubleFromFile(){
		// Stays 0.0 if the file exists but readDouble fails, for example on an empty file.
		double data = 0.0;
		try	{
			// Reading from the file give the value
			if(logFileObj.exists()){
				dis = new DataInputStream(new FileInputStream(logFileObj));		
				data = dis.readDouble();
			}
			else {
				data = -5;   // callers check for the file before reading
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			try	{
				dis.close();
			}
			catch(Exception e){
			}
			dis=null;
		}
		
		return data;
	}
	
	private static ArrayList myTokenizer(String data, String seperator)
	{
	   // Null or empty data gives an empty list. Otherwise consecutive separators yield empty
	   // tokens: "2  days" gives "2", "" and "days".
	   if((data == null) || (data.length() == 0) )
		{
			return (new ArrayList());
		}
		
		int start = 0;
		ArrayList tokens = new ArrayList();
		String word = null;
		int index = data.indexOf(seperator, start);
		while(index >= 0)
		{
			word = data.substring(start, index);
			word = word.trim();
			tokens.add(word);
		
			start = index + seperator.length();
			index = data.indexOf(seperator, start);
		}
		word = data.substring(start);
		word = word.trim();
		tokens.add(word);
		
		return tokens;
	}
			
	public static void main(String[] argc){
		new CtxSDXXenUptimeTest(argc).computeMeasures(new Hashtable());
	}
}
