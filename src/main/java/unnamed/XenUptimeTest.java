/*
 * Measures how long the host has been up by running /usr/bin/uptime, locally or over SSH, parsing
 * the first output line into seconds, and comparing it with the value the previous run saved in a
 * per-reporting-name file. computeMeasures reads that file's modification time first, then parses,
 * compares and rewrites the file, so each successful run leaves the file holding its own uptime.
 * When the uptime drops below the saved value it reports a reboot and builds ddLine, which
 * XenUptimeTest_DD reads and adds as a detail line. Each run adds three measures: reboot flag,
 * seconds gained since the last run, and uptime in minutes.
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
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/*
 This builds the XenUptime test. 
 */
public class XenUptimeTest extends XenGuestTestBase {
	/**
	 * Uptime in seconds from the latest parse; set back to 0.0 when a parse fails.
	 */
	private double currSysuptime = 0.0;
	private double prevSysuptime = 0.0;
	/**
	 * Both streams exist only inside writeDoubleToFile and readDoubleFromFile, which close them
	 * and reset the field to null.
	 */
	private DataOutputStream dos = null;
	private DataInputStream dis =null;
	private  File uptimeFile = null;
	/**
	 * The file holds one binary double, the last saved uptime; field initializers run after
	 * super(input), so reportingName is whatever the superclass constructor set.
	 */
	private String installdir = EgInstallInfo.getInstallDir()+"/agent/logs/"+"XenUptime_"+reportingName+".log";
	private static com.eg.EgDateInfo dateInfo =  new com.eg.EgDateInfo();
	/**
	 * Seconds per day, hour and minute, used to turn the parsed uptime into seconds and seconds
	 * back into minutes.
	 */
	private static final double DAY = 86400.0;
	private static final double HOUR = 3600.0;
	private static final double MINUTES = 60.0;
	/**
	 * Separator between DD line fields; static, so it is loaded once per process by the first
	 * constructor, with sync0 as the lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private String reportMgrTime = new String("");
    private boolean isReportMgrTime = true;
	public String ddLine = "";
	
	/**
	 * Constructor creates a XenUptime test object.
	 */
	public XenUptimeTest(String[] input) {
		super(input);
		setMeasureCount(3);
		uptimeFile = new File(installdir);
		fixedTestPeriod = true;
		reportMgrTime = getValueForParam("reportmanagertime");
        // Only "no" or "false", in any case, turn manager time off; a missing parameter keeps it
        // on.
        if(reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")) )
			isReportMgrTime = false;
        else 
            isReportMgrTime = true;
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				// The second check inside the lock keeps two constructors that both passed the
				// first check from loading it twice.
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
			        fieldSep = egTesterInfo.getDDSeparator1();
				}	
			}
		}
		isNewDynamicInfoTest = true; 
	}
	
	/**
	 * This method runs the uptime command, parses the system uptime from its
	 * output and reports the uptime measures, recording a DD line on reboot.
	 */
	public void computeMeasures(Hashtable input) {

        String Str = null;

        ArrayList measure = new ArrayList();

		String command = "/usr/bin/uptime";
		// Taken before the file is rewritten: it is when the previous run saved its uptime, and it
		// marks the start of the outage if a reboot is found.
		long lastModifiedTime = uptimeFile.lastModified();
		
		ArrayList result = null;
		// Locally the command runs through XenHelper; agentless, it runs over SSH on the host
		// given by esx.
		if(!meAgentless){
			result = XenHelper.getInstance().getCommandOutput(command);
		}else{
				try {
				EgJavaSSH ssh = null;

				if(isSSH || isRexec )
				{
					// The agentless credentials and sshPort are used only when both user and
					// password are other than NONE; otherwise the root account on port 22.
					if((!aluser.equalsIgnoreCase("NONE")) && (!alpassword.equalsIgnoreCase("NONE"))){
						ssh = new EgJavaSSH( esx.getEsxHostIp(),sshPort, aluser, alpassword, alencrypt, alkeyfile,EgMainAgent.TIME_OUT_JavaSsh );
					}else{
						ssh = new EgJavaSSH( esx.getEsxHostIp(), 22, esx.getRootUser(), esx.getRootPassword(),  alencrypt, alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
					}
				}else{
					ssh = new EgJavaSSH( esx.getEsxHostIp(), 22, esx.getRootUser(), esx.getRootPassword(),  alencrypt, alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
				}
				result = ssh.executeCommand(command);
			}
			catch (Exception e) {
					// A failed connection leaves result null, so the run ends with no measures.
					System.out.println("[" + this.getClass().getName() + "] Exception ==>" + e);
			}
			// A two-element result holds the output lines as its first element.
			if( result != null && result.size() == 2) {
				result = (ArrayList) result.get(0);
			}
		}
		if(result != null && result.size() != 0){
			double []outputs = null;
			// Tokens are read positionally; a line with fewer tokens than expected throws
			// NoSuchElementException, and the run reports -5.
			try {
			for(int i =0, size = result.size(); i<size; i++){
				outputs = null;
				String line = (String) result.get(i);
				double timeMins=0;
				double hrTime = 0;
				double daysTime = 0;
				// For "10:15:32 up 3 days,  4:05,  2 users" the tokens give days "3" and timeStr
				// "4:05,"; for "10:15:32 up 5 min,  2 users" timeStr is just "5".
				StringTokenizer sto = new StringTokenizer(line);
				String date = sto.nextToken();
				String upTime = sto.nextToken();
				String days = "0";
				String hours = "0";
				String timeStr = "";
				String minsStr = "";
				Str="";
				if(line.indexOf("day")>=0){
					days = sto.nextToken();
					String dayStr = sto.nextToken();
				}
				if(line.indexOf("hrs")>=0 || line.indexOf("hr")>=0){
					hours = sto.nextToken();
					String hStr = sto.nextToken();
				}
				
				timeStr = sto.nextToken();
				if(sto.hasMoreTokens()) {
					Str = sto.nextToken();
					// When the token after timeStr mentions users, timeStr was the user count, as
					// in "up 2 days, 3 users", so the minutes are blanked.
					if(Str.toLowerCase().indexOf("user") >= 0) timeStr = "";
				}
				if(timeStr.endsWith(",")) {
					timeStr = timeStr.substring(0, timeStr.length()-1);
				}
				int index = timeStr.indexOf(":");
				// Without a colon the token is plain minutes; with one it is hours:minutes and
				// replaces any hours read earlier.
				if(index < 0) {
					if(timeStr != null && timeStr.length() > 0) minsStr = timeStr;
				} else {
					hours = timeStr.substring(0, index);
					minsStr = timeStr.substring(index+1);
				}

				// All three parse in one try, so a failure leaves the later values at 0; an empty
				// minsStr throws here, giving 0 minutes with days and hours already set.
				try {
					daysTime = Double.parseDouble(days);
					hrTime = Double.parseDouble(hours);
					timeMins = Double.parseDouble(minsStr);
				} catch(Exception e) {
				}

				outputs = new double[1];
				// Example: 3 days and 4:05 give 3*86400 + 4*3600 + 5*60 = 273900 seconds.
				outputs[0] = daysTime * DAY + hrTime * HOUR + timeMins * MINUTES;
				// only the first line of the output is used
				break;
			}
			} catch (NoSuchElementException e) {
				outputs = null;
			}
			
			// A failed parse reports -5 for all three measures and leaves the saved file as it
			// was.
			if(outputs == null || outputs.length == 0){
				currSysuptime = 0.0;
				measure.add(new Double(-5.0));
				measure.add(new Double(-5.0));
				measure.add(new Double(-5.0));				
				addNewMeasure(measure);
				return;
			}else{
        			// With no saved file there is nothing to compare, so the reboot flag is 0, the
        			// gain is -5, and the current uptime becomes the saved baseline.
        			if(currSysuptime == 0.0 && !uptimeFile.exists()){
        				currSysuptime = outputs[0];
        				measure.add(new Double(0.0));
        				measure.add(new Double(-5.0));
        				double minutes = currSysuptime/MINUTES;
        				measure.add(new Double(minutes));
        				addNewMeasure(measure);
        				writeDoubleToFile(currSysuptime);
        				return;
        			}else if(!uptimeFile.exists()) {
        				currSysuptime = outputs[0];
        				measure.add(new Double(0.0));
        				measure.add(new Double(-5.0));
        				double minutes = currSysuptime/MINUTES;
        				measure.add(new Double(minutes));	
        				addNewMeasure(measure);
        				writeDoubleToFile(currSysuptime);
        				return;
        			}else{
	        			currSysuptime = outputs[0];
	        			
	        			// A file that cannot be read gives 0.0, so the whole uptime then counts as
	        			// gained since the last run.
	        			prevSysuptime = readDoubleFromFile();
        			
	        			// An uptime below the saved one means the host restarted in between, e.g.
	        			// saved 273900, now 600.
	        			if(currSysuptime < prevSysuptime){
	        				//system might have rebooted
        					//add the ddline				
        					measure.add(new Double(1.0));
        					// After a restart the gain is the full uptime since boot, since the
        					// saved value predates the restart.
        					measure.add(new Double(currSysuptime));
        					double minutes = currSysuptime/MINUTES;
        					measure.add(new Double(minutes));
							SimpleDateFormat PST = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							
							long curTimeMills = 0l;
							long prevTimeMills = 0l;
							String prevTimeStr = "";
							String curTimeStr = "";
							long curTime = System.currentTimeMillis();
							if(isReportMgrTime) {
								// With manager time, both instants are placed on dateInfo's clock
								// by subtracting ages measured against System.currentTimeMillis();
								// otherwise local times are formatted as dd/MM/yyyy HH:mm:ss.
								prevTimeMills = dateInfo.egetUTCDate() - (curTime - lastModifiedTime);
								prevTimeStr = dateInfo.egetDate(prevTimeMills);
								// Boot time is now minus the uptime; e.g. 600 seconds of uptime
								// puts boot 600000 ms ago.
								curTimeMills= dateInfo.egetUTCDate()- ((long)currSysuptime* 1000);
								curTimeStr = dateInfo.egetDate(curTimeMills);
							} else {
								prevTimeMills = lastModifiedTime;
								prevTimeStr = PST.format(new Date(prevTimeMills));
								curTimeMills = curTime - ((long)currSysuptime* 1000);
								curTimeStr = PST.format(new Date(curTimeMills));
							}

							// Gap from the previous save to boot, taken as the outage; e.g. saved
							// 30 minutes ago and booted 10 minutes ago gives 1200000 ms, or 20.0
							// minutes. A gap of zero or less leaves ddLine as it was.
							long totalTime = curTimeMills - prevTimeMills;
							if(totalTime > 0) {
								double min = ((double) totalTime)/1000/60;
								String upgradeFlag = "No";
								if(checkMaintenance()) {
									// Monitor Maintenance schedule went on
									upgradeFlag = "Yes";
								} 
								ddLine = prevTimeStr + fieldSep + curTimeStr + fieldSep + round(min,4) + fieldSep + upgradeFlag;
							} 
						} else {
		        			measure.add(new Double(0.0));
		        			// Example: saved 273900, now 274200, gives a gain of 300 seconds.
		        			measure.add(new Double(currSysuptime - prevSysuptime));
		        			double upTime = currSysuptime/MINUTES;
		        			measure.add(new Double(upTime));
	        			}	
        			} 
			}
		}else{
			return;
		}
			
		//for 2nd iteration onwards
		prevSysuptime = currSysuptime;
		writeDoubleToFile(currSysuptime);
		addNewMeasure(measure);
		return;			
	}
	
	private void writeDoubleToFile(double outputs){
		try{
			// FileOutputStream truncates the file, so it holds only the newest value.
			dos = new DataOutputStream(new FileOutputStream(uptimeFile));
    		dos.writeDouble(outputs);
			dos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				this.dos.close();
			}catch(Exception e){}
			this.dos = null;
		}
	}
	
	private double readDoubleFromFile(){
		double currTime = 0.0;
		try{
			// A missing file returns -5.0; the finally block still runs, and closing the null
			// stream throws an exception that is swallowed.
			if(uptimeFile.exists()){
				this.dis = new DataInputStream(new FileInputStream(this.uptimeFile));
				currTime = this.dis.readDouble();
				return currTime;
			}else{
				return (-5.0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				this.dis.close();
			}catch(Exception e){}
			this.dis = null;
		}
		return currTime;
	}

	public void freeTest() {
		// An empty ddLine makes XenUptimeTest_DD add no line.
		ddLine = new String();
	}

	// Test method
	public static void main(String args[]) {

		XenUptimeTest obj = new XenUptimeTest(args);

		Hashtable hash = new Hashtable();

        try {
		// Measures every five seconds until any exception, an interrupt included, ends the loop.
		while (true) {
			obj.computeMeasures(hash);
			Thread.sleep(5000);
		}
        } catch(Exception e) {}
	}

}
