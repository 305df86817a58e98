/*
 * Measures a remote Linux host's uptime by running cat /proc/uptime over ssh or rexec through
 * HMCTestGeneric and comparing the result with the uptime saved by the previous run. The last
 * uptime is kept as one binary double in a per-reporting-name log file. That file's modification
 * time marks when the host was last seen up. Each run reports three values: a reboot flag, the
 * seconds gained since the last run (or the new uptime after a reboot), and the uptime in minutes.
 * On a reboot, ddLine gets its start, end, duration and maintenance flag for HMCUptimeTest_DD to
 * upload.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class  HMCUptimeTest extends GenericTest
{

	/**
	 * Uptime in seconds from the latest run; 0 means this instance has not yet read a value, which
	 * the first-run branch of computeMeasures checks.
	 */
	private double currSysuptime = 0;
	private double prevSysuptime = 0;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private String reportMgrTime = new String("");
	private boolean isReportMgrTime = true;
	public String ddLine = "";
	boolean highSecure = false;
	/**
	 * Field initializers run after super(strArgs), so the path uses the reportingName set by then;
	 * one file per reporting name holds the last uptime seen.
	 */
	private  String installdir = EgInstallInfo.getInstallDir() +"/agent/logs/HMCUptime_"+reportingName + ".log";

	public HMCUptimeTest(String[] strArgs)
	{ 
		super(strArgs);
		
		setMeasureCount(3);
		
		f = new File(installdir);
		
		fixedTestPeriod = true;
		needAgentlessDD = true;
		
		reportMgrTime = getValueForParam("reportmanagertime");
		// Report manager time stays on unless the parameter is no or false, in any case; a missing
		// parameter keeps it on.
		if(reportMgrTime != null && ((reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))))
			isReportMgrTime = false;
		else
			isReportMgrTime = true;
		
		// Loads the shared separator once: the outer check skips the lock once it is set, and the
		// inner check stops a thread that waited on sync0 from loading it again.
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo obj = new EgTesterInfo("agent");
					fieldSep = obj.getDDSeparator1();
				}
			}
		}
		
		String high_security  = getValueForParam("high_security");
		if((high_security != null) && (high_security.trim().length() > 0)){
			high_security = high_security.trim();
			// Only a trimmed yes or true, in any case, turns high security on.
			if(!high_security.equalsIgnoreCase("none") && !high_security.equalsIgnoreCase("null") && ((high_security.equalsIgnoreCase("yes") || (high_security.equalsIgnoreCase("true")))) )
				highSecure = true;
		}
	}
	
	public void computeMeasures(Hashtable rsrcDetailsInfoTbl)
	{
		String cmdStr = "cat /proc/uptime";
		ArrayList cmdOpArrLst = null;
		ArrayList valList = new ArrayList();
		// Read before this run rewrites the file, so it still holds the time the previous uptime
		// was saved, which becomes the reboot start.
		long lmFileTime = f.lastModified();
		// Continues only for ssh or rexec access to a host whose os is LINUX.
		if(!isSSH && !isRexec || !this.alos.equalsIgnoreCase("LINUX")){
			return;
		}
		if(aluser.equalsIgnoreCase("none") || alpassword.equalsIgnoreCase("none")){
			errorMsg = "HMCLoginTest is configured in Agentless and os/aluser can't  be NONE for "+ reportingName;
			logToErrorFile("ERROR",entity, errorMsg);
			return;
		}
		String protocol = "";
		if( isSSH )
			protocol = "ssh";
		else if(isRexec)
			protocol = "rexec";
		EgGenericSSHDetails sshobj = null;
		HMCTestGeneric hmcTestGenericObj = null;
		if(highSecure){
			hmcTestGenericObj = new HMCTestGeneric(protocol,targetHost,sshPort,aluser,alpassword,alencrypt,alkeyfile,highSecure);
		}else{
			hmcTestGenericObj = new HMCTestGeneric(protocol,targetHost,sshPort,aluser,alpassword,alencrypt,alkeyfile);
		}
		// A null or empty output ends the run with no measures added.
		cmdOpArrLst = hmcTestGenericObj.getCommandOutput(cmdStr);
		
		if( cmdOpArrLst == null || cmdOpArrLst.size() == 0 ){
			return;
		}

		try {
			int arrSize = cmdOpArrLst.size();	
			double[] sysuptimes = null;
			// Each line with a space is parsed up to that space, so "12345.67 54321.00" yields
			// 12345.67, the uptime in seconds; if several lines match, the last wins.
			for(int i =0; i < arrSize; i++){

				String cmdOp = (String)cmdOpArrLst.get(i);
				if(cmdOp != null) 
				cmdOp = cmdOp.trim();
				
				int loc = cmdOp.indexOf(" ");
				if(loc > 0){
					double tmpval = Double.parseDouble(cmdOp.substring(0,loc));
					sysuptimes = new double[1];
					sysuptimes[0] = tmpval;
				}
			}	
					
		// No parsable line: all three measures are -5 and the saved file is left untouched.
		if(sysuptimes == null || sysuptimes.length == 0){

			currSysuptime = 0;
			// total reboot history , current run reboot, current uptime in mins
			valList.add(new Double(-5.0));
			valList.add(new Double(-5.0));
			valList.add(new Double(-5.0));
			this.addNewMeasure(valList);
			return;
		}
		
		// First run with no saved file: no reboot can be judged, so the flag is 0, the second
		// measure -5, and the uptime is saved as the baseline.
		if(currSysuptime == 0 && !f.exists() ){
			
			currSysuptime = sysuptimes[0];
			// total reboot history , current run reboot, current uptime in mins
			valList.add(new Double(0));
			valList.add(new Double(-5.0));
			double tmp = currSysuptime /60;
			valList.add(new Double(tmp));
			this.addNewMeasure(valList);
			
			writeDoubleToFile(currSysuptime);
			return;
		}
		if(f.exists()){
			
			currSysuptime = sysuptimes[0];
			// Returns 0 if the file cannot be read, so any uptime then counts as no reboot.
			prevSysuptime = readDoubleFromFile();
			
			// A smaller uptime than last time means a restart in between, e.g. 300 s now after
			// 90000 s before.
			if(currSysuptime < prevSysuptime){
				//total reboot history , current run reboot, current uptime in mins
				valList.add(new Double(1.0));
				valList.add(new Double(currSysuptime));
				double tmp = currSysuptime /60;
				valList.add(new Double(tmp));
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Calendar calendar = null;
				long rebootedStime = 0, rebootedEtime = 0;
				String rebootStime = "";
				String rebootEtime = "";
				long currentTime = System.currentTimeMillis();
				
				if(isReportMgrTime)
				{	
					//Get the time from reportmanager
					rebootedStime  = dateInfo.egetUTCDate() - (currentTime - lmFileTime);
					rebootStime = dateInfo.egetDate(rebootedStime);
					rebootedEtime = dateInfo.egetUTCDate() - (((long) currSysuptime*1000));
					rebootEtime = dateInfo.egetDate(rebootedEtime);
					
				}else{
					//Get the time from localserver
					rebootedStime  = lmFileTime;
					rebootStime = sdf.format(new Date(rebootedStime));
					rebootedEtime = currentTime - (((long) currSysuptime*1000));
					rebootEtime = sdf.format(new Date(rebootedEtime));
				}
				
				
				// Downtime runs from the last save to the boot, e.g. saved at 10:00, now 10:20,
				// uptime 600 s gives a boot at 10:10 and 10 minutes; a result of zero or less
				// leaves ddLine unchanged.
				long rebootDur = rebootedEtime - rebootedStime;
				if(rebootDur > 0){
					double rebootDurMins = rebootDur/(1000.0)/60.0;
             
					String maint = "No";
					if( checkMaintenance()){
						maint = "Yes";  
						}  
					// Start, end, minutes rounded to four places and Yes or No for maintenance,
					// joined by the configured separator.
					ddLine = rebootStime + fieldSep + rebootEtime + fieldSep + round(rebootDurMins,4) + fieldSep + maint;
				}
				
				
			}else{

				// total reboot history , current run reboot, current uptime in mins
				valList.add(new Double(0.0));
				// No reboot: the uptime gained since the last run, e.g. 3900 - 3600 = 300 seconds.
				valList.add(new Double(currSysuptime - prevSysuptime));
				double tmp = currSysuptime /60;
				valList.add(new Double(tmp));				
			}
			prevSysuptime = currSysuptime;
			// Saving also refreshes the file's modification time, the start of the next reboot
			// window.
			writeDoubleToFile(currSysuptime);
			this.addNewMeasure(valList);		

		}else{
			
			// This instance already holds an uptime but the file is gone; it reports as a first
			// run and recreates the file.
			currSysuptime = sysuptimes[0];

			// total reboot history , current run reboot, current uptime in mins
			valList.add(new Double(0.0));
			valList.add(new Double(-5));
			double tmp = currSysuptime /60;
			valList.add(new Double(tmp));
			this.addNewMeasure(valList);
			
			writeDoubleToFile(currSysuptime);
			return;
		}
				
		}catch (Exception e) {
			
			e.printStackTrace();
		}	

	}

	/**
	 * Replaces the file's contents with the 8-byte value; if opening fails, dos is null and the
	 * error from closing it is swallowed.
	 */
	private void writeDoubleToFile(double value)
	{
		try{
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(value);
			dos.flush();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{dos.close();}
			catch(Exception ex){}
			dos = null;
		}
	}
	
	// returns -5 when no uptime has been stored yet
	private  double readDoubleFromFile()
	{
		double data = 0;
		try{
			if(!f.exists()) return -5;
			dis = new DataInputStream(new FileInputStream(f));
			data = dis.readDouble();			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				dis.close();
			}
			catch(Exception ex){}
			dis = null;
		}
		return data;
	}
	
	
	/**
	 * Clears the detail line, which computeMeasures otherwise replaces only when another reboot is
	 * seen.
	 */
	public void freeTest() {
			this.ddLine = new String();
	}
	
	/**
	 * One measurement pass using the command-line arguments as parameters.
	 */
	public static void main(String[] args)
	{
		Hashtable rsrcDetailsInfoTbl = new Hashtable();
		
		HMCUptimeTest obj = new HMCUptimeTest(args);
		obj.computeMeasures(rsrcDetailsInfoTbl);
	}

}
