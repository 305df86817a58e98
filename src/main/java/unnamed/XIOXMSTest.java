/*
 * Collects performance, health and identity data for each XMS from the XtremIO REST API and
 * reports each XMS as one instance with 29 numeric measures plus one data-dictionary line.
 * debugComputeMeasures walks the name-to-URL table returned by getXMS and calls xmsData for each
 * URL. It splits the returned list into measures (indices 0–28) and the DD string (index 29), and
 * stores the DD string in xioXMSDDHashtable. Reboot detection keeps state across runs: isFirstTime
 * lives on the instance, and a single double lives in the file f, written by writeDoubleToFile and
 * read back by readDoubleFromFile.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This Class is to monitor EMC XMS servers in an XtremIO system.
 * It pulls basic information from each XMS server and tracks its uptime
 * between runs to detect reboots.
 */
public class XIOXMSTest extends XtremIOBase {

	/**
	 * Number of numeric measures that xmsData produces before its trailing DD string;
	 * debugComputeMeasures copies exactly this many values and reads the DD string at this index.
	 */
	private static final int XTREM_IO_XMS_MEASURE_COUNT = 29;
	/**
	 * Maps XMS name to a one-element list holding its DD line; XIOXMSTest_DD reads this field
	 * directly.
	 */
	public Hashtable xioXMSDDHashtable = new Hashtable();
	/**
	 * Static, so the DD separator is fetched once and shared by every instance; sync0 is only the
	 * lock object for that one-time setup.
	 */
	private static String fieldSep = new String(""), sync0 = new String("x");
	private final double KB_TO_MB = 1024;
	/**
	 * Set to false after the first xmsData call, so only the first parsed XMS of this instance's
	 * life reports reboot status -5.
	 */
	private boolean isFirstTime = true;
	private String installdir = "";
	private File f = null;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;

	/**
	 * This constructor is a default one . In almost all cases we need not modify anything in this.
	 * @param args String
	 */
	public XIOXMSTest(String[] args) {
		super(args);
		try {
			setMeasureCount(XTREM_IO_XMS_MEASURE_COUNT);
			// The uptime file path includes targetHost and reportingName, so tests aimed at
			// different hosts or reporting names keep separate files.
			installdir = EgInstallInfo.getInstallDir()+"/agent/logs/XmsUptime_"+targetHost+"_"+reportingName;
			f = new File(installdir);
			if (fieldSep.length() == 0) {
				synchronized(sync0){
					if (fieldSep.length() == 0) { //-- Have to do this since 2 instances goes into the sync block
						EgTesterInfo testerInfo = new EgTesterInfo("agent");
						fieldSep = testerInfo.getDDSeparator1();
					}
				}
			}						
		}
		catch (Exception e) {
			// Errors here are logged and the object is still built, so f can stay null and later
			// file reads and writes then fail inside their own catch blocks.
			printOut( "Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
	}

	/**
	 * Resets the data dictionary table.
	 */
	public void freeTest() {
		// Swaps in a new table rather than clearing the old one, so DD entries from the previous
		// run are dropped.
		xioXMSDDHashtable = new Hashtable();
	}

	/**
	 * to get the values Related to XMS staistics 
	 * this is to help the developer for local debugging.
	 *
	 * @param testInputHashtable Hashtable
	 * @param isMain boolean
	 */
	public void debugComputeMeasures(Hashtable testInputHashtable, boolean isMain) {
		// API version 1 and below gets no measures at all, only a warning.
		if (xioAPIVersion <= 1) {
			printOut( "This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		}
		Hashtable xms = getXMS();
		// With no XMS found the method returns before adding any measure, not even default values.
		if (xms == null || xms.isEmpty() || xms.size() == 0) {
			printOut( "Could not collect the  data ,so test returing ");
			putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
			return;
		}
		printOut( "XMS :" + xms, debug);		
		Enumeration enum1 = xms.keys();
        while (enum1 != null && enum1.hasMoreElements()) {
        	String xmsName = (String) enum1.nextElement();
            String url = (String) xms.get(xmsName);
            // Only prints the URL; the branch has no effect on the data collected.
            if (url.lastIndexOf("/") > -1 && xioAPIVersion > 1) {
            	printOut( "XMS URL is :" + url);				
			}
            printOut( "XMS Name  :" + xmsName + " href  :" + url);			
            // An empty list here means the fetch returned nothing or the JSON failed to parse,
            // which sends this XMS to the default-value branch.
            ArrayList data = xmsData(url);
            if (data != null && !data.isEmpty() && data.size() > 0) {            	
				ArrayList measureArrayList = new ArrayList();
				ArrayList DDArrayList = new ArrayList();
				for (int i = 0; i < XTREM_IO_XMS_MEASURE_COUNT; i++) {
					// Indices 0–28 are the numeric measures in the order xmsData appends them.
					measureArrayList.add(data.get(i));
				}
				DDArrayList.add(data.get(XTREM_IO_XMS_MEASURE_COUNT));
				xioXMSDDHashtable.put(xmsName, DDArrayList);
				
				// When run from main, isMain is true and measures are only printed and collected,
				// never reported.
				if(!isMain)
				addNewMeasure(xmsName, measureArrayList);
            } else {
            	ArrayList measureArrayList = new ArrayList();
				for (int i = 0; i < XTREM_IO_XMS_MEASURE_COUNT; i++) {
					// -5 stands for "unknown" here, the same value that diskSpaceState and
					// csrStatus use for missing input.
					measureArrayList.add(new Double(-5.0));
				}
				if(!isMain)
				addNewMeasure(xmsName, measureArrayList);
				printOut( "XMS Name  :" + xmsName + " measureArrayList(Passing defaultvalues) :" + measureArrayList, true);
			}
		}
	}
	
	/**
	 * Entry point for scheduled runs; passes isMain as false so the measures are reported.
	 */
	public void computeMeasures(Hashtable testInputHashtable) {
		debugComputeMeasures(testInputHashtable, false);
	}


	/**
	 * for Development and local test
	 *
	 * @param args String[]
	 */
	public static void main(String[] args) {
		// Builds the test from command-line arguments and runs one collection with reporting
		// turned off.
		XIOXMSTest xioxms = new XIOXMSTest(args);
		xioxms.debugComputeMeasures(new Hashtable(), true);
	}

	/**
	 * It gets the data from URL and parsers it into usable format for measures.
	 * The last element is the data dictionary line, built from
	 * "xms-id,ip-version,restapi-protocol-version,sw-version,version,xms-gw,xms-ip,
	 * xms-ip-sn,default-user-inactivity-timeout" joined by the DD field separator.
	 *
	 * @param infoURL String
	 * @return ArrayList
	 */
	private ArrayList xmsData(String infoURL) {
		ArrayList measureArrayList = new ArrayList();
		// A null or empty response skips all parsing and returns an empty list.
		String context = getJSONDataFromURL(infoURL);
		JSONObject jsonObj = null;
		if (context != null && context.length() > 0) {
			JSONParser parser = new JSONParser();
			try {
				jsonObj = (JSONObject) parser.parse(context);
			} catch (ParseException e) {
				e.printStackTrace();
				return measureArrayList;
			}
			// If parsing fails, an empty list is returned, so only this XMS gets default values.
			JSONObject contentObject = (JSONObject) jsonObj.get("content");
			double xmsBandWidth = getValueFromJSONObject(contentObject, "bw");
			// KB_TO_MB is 1024, so a raw "bw" of 2048 becomes 2.0 before rounding.
			xmsBandWidth = xmsBandWidth / KB_TO_MB;
			xmsBandWidth = roundDouble(xmsBandWidth);
			printOut( "xms bandwidth :" + xmsBandWidth);
			measureArrayList.add(new Double(xmsBandWidth));

			double bandWidthBlocks = getValueFromJSONObject(contentObject, "bw-by-block");			
			bandWidthBlocks = bandWidthBlocks / KB_TO_MB;
			bandWidthBlocks = roundDouble(bandWidthBlocks);
			printOut( "bandWidthBlocks :" + bandWidthBlocks);
			measureArrayList.add(new Double(bandWidthBlocks));

			double xmsCPU = getValueFromJSONObject(contentObject, "cpu");
			printOut( "xmsCPU :" + xmsCPU);
			xmsCPU = roundDouble(xmsCPU);
			measureArrayList.add(new Double(xmsCPU));

			// Because of the + "" concatenation a missing key yields the text "null", which
			// diskSpaceState maps to -1, not -5.
			String dsSU = "" + contentObject.get("disk-space-secondary-utilization-level");
			double dsSU_Status = diskSpaceState(dsSU);
			printOut( "disk space secondary utilization level :" + dsSU_Status);
			measureArrayList.add(new Double(dsSU_Status));

			String dsU = "" + contentObject.get("disk-space-utilization-level");
			double dsU_Status = diskSpaceState(dsU);
			printOut( "disk space utilization level :" + dsU_Status);
			measureArrayList.add(new Double(dsU_Status));

			double xmsIOPS = getValueFromJSONObject(contentObject, "iops");
			printOut( "xms iops :" + xmsIOPS);
			measureArrayList.add(new Double(xmsIOPS));
			
			double xmsIOPsBlocks = getValueFromJSONObject(contentObject, "iops-by-block");
			printOut( "xms iops-by-block :" + xmsIOPsBlocks);
			measureArrayList.add(new Double(xmsIOPsBlocks));
			
			double logsSize = getValueFromJSONObject(contentObject, "logs-size");
			// logs-size, ram-total and ram-usage are converted with kbToGB before rounding.
			logsSize = roundDouble(kbToGB(logsSize));
			printOut( "xms logs-size :" + logsSize);
			measureArrayList.add(new Double(logsSize));
			
			String memUtilState = "" + contentObject.get("memory-utilization-level");
			double memUtilLevel = diskSpaceState(memUtilState);
			printOut( "xms memoryUtilLevel :" + memUtilLevel);
			measureArrayList.add(new Double(memUtilLevel));
			
			double oeRatio = getValueFromJSONObject(contentObject, "overall-efficiency-ratio");
			oeRatio = roundDouble(oeRatio);
			printOut( "xms overall-efficiency-ratio :" + oeRatio);
			measureArrayList.add(new Double(oeRatio));
			
			double totalRAM = getValueFromJSONObject(contentObject, "ram-total");
			totalRAM = roundDouble(kbToGB(totalRAM));
			printOut( "xms totalRAM :" + totalRAM);
			measureArrayList.add(new Double(totalRAM));
			
			double usedRAM = getValueFromJSONObject(contentObject, "ram-usage");
			usedRAM = roundDouble(kbToGB(usedRAM));
			printOut( "xms bandwidth :" + usedRAM);
			measureArrayList.add(new Double(usedRAM));
			
			// Free RAM is derived from total and used RAM after rounding: total 16 and used 12
			// give free 4, used 75 % and free 25 %.
			double freeRAM = roundDouble(totalRAM - usedRAM);
			printOut( "xms freeRAM :" + freeRAM);
			measureArrayList.add(new Double(freeRAM));
			
			// If totalRAM is 0, these double divisions give NaN or infinity instead of throwing.
			double usedRAMPercentage = roundDouble((usedRAM)*100/totalRAM);
			double freeRAMPer = roundDouble((freeRAM)*100/totalRAM);
			
			
			measureArrayList.add(new Double(usedRAMPercentage));
			measureArrayList.add(new Double(freeRAMPer));
			
			double readBandWidth = getValueFromJSONObject(contentObject, "rd-bw")/KB_TO_MB;
			readBandWidth = roundDouble(readBandWidth);
			printOut( "xms readBandWidth :" + readBandWidth);
			measureArrayList.add(new Double(readBandWidth));
			
			double readBandWidthBlocks = getValueFromJSONObject(contentObject, "rd-bw-by-block")/KB_TO_MB;
			readBandWidthBlocks = roundDouble(readBandWidthBlocks);
			printOut( "xms readBandWidthBlocks :" + readBandWidthBlocks);
			measureArrayList.add(new Double(readBandWidthBlocks));
			
			double readIOPS = getValueFromJSONObject(contentObject, "rd-iops");
			printOut( "xms readIOPS :" + readIOPS);
			measureArrayList.add(new Double(readIOPS));
			
			double readIOPSBlocks = getValueFromJSONObject(contentObject, "rd-iops-by-block");
			printOut( "xms readIOPSBlocks :" + readIOPSBlocks);
			measureArrayList.add(new Double(readIOPSBlocks));
			
			// Read and write latency are divided by 1000 and, unlike the bandwidth values, are not
			// rounded.
			double readLatency = getValueFromJSONObject(contentObject, "rd-latency")/1000;
			printOut( "xms readLatency :" + readLatency);
			measureArrayList.add(new Double(readLatency));
			
			double tps = getValueFromJSONObject(contentObject, "thin-provisioning-savings");
			tps = roundDouble(tps);
			printOut( "xms thinProvisionSavings :" + tps);
			measureArrayList.add(new Double(tps));
			
			String upTimeStr = contentObject.get("uptime") + "";
			double upTime = 0;
			// A value starting with "0 days" is reported as 1, so the uptime measure never shows 0
			// days. Otherwise the number before " day" or " days" is parsed; text without either
			// is reported as -5 (unknown).
			if(upTimeStr.startsWith("0 days")){
				upTime = 1;
			}else if(upTimeStr.indexOf(" day") < 0){
				upTime = -5;
			}else{
				// For "12 days, 3:04" the text before " day" is "12", giving 12.0; a non-numeric
				// prefix makes parseDouble throw, and nothing in this method catches it.
				String daysStr = upTimeStr.substring(0, upTimeStr.indexOf(" day"));
				upTime = Double.parseDouble(daysStr);
			}
			printOut( "xms uptime :" + upTime);
			measureArrayList.add(new Double(upTime));
			
			double writeBW = getValueFromJSONObject(contentObject, "wr-bw")/KB_TO_MB;
			writeBW = roundDouble(writeBW);
			printOut( "xms writeBandWidth :" + writeBW);
			measureArrayList.add(new Double(writeBW));
			
			double writeBWBlocks = getValueFromJSONObject(contentObject, "wr-bw-by-block")/KB_TO_MB;
			writeBWBlocks = roundDouble(writeBWBlocks);
			printOut( "xms writeBandWidthBlocks :" + writeBWBlocks);
			measureArrayList.add(new Double(writeBWBlocks));
			
			double writeIops = getValueFromJSONObject(contentObject, "wr-iops");
			printOut( "xms writeIOPS :" + writeIops);
			measureArrayList.add(new Double(writeIops));
			
			double writeIopsBlocks = getValueFromJSONObject(contentObject, "wr-iops-by-block");
			printOut( "xms writeIOPSBlocks :" + writeIopsBlocks);
			measureArrayList.add(new Double(writeIopsBlocks));
			
			double writeLatency = getValueFromJSONObject(contentObject, "wr-latency")/1000;
			printOut( "xms writeLatency :" + writeLatency);
			measureArrayList.add(new Double(writeLatency));
			
			String csr = "" + contentObject.get("wrong-cn-in-csr");
			double csrStatus = csrStatus(csr);
			printOut( "xms bandwidth :" + csrStatus);
			measureArrayList.add(new Double(csrStatus));
				
			//is cluster rebooted
			double rebootStatus = -5;
			// The first call only records the uptime, since there is nothing yet to compare it
			// with.
			if(isFirstTime){
				rebootStatus = -5;
				isFirstTime = false; 
				//write to file...
				writeDoubleToFile(upTime);
			}else{
				// f holds one double that every xmsData call overwrites, so this compares against
				// whatever the previous call wrote; if the file is missing the result is -5.
				double prevUpTime = readDoubleFromFile();
				printOut( "current uptime "+upTime);
				printOut( "Prev uptime "+prevUpTime);				
				// An uptime lower than the stored one reports 0: a stored 12 and a current 3 give
				// 0, while 12 then 15 gives 1.
				if(upTime < prevUpTime){
					rebootStatus = 0;
				}else{
					rebootStatus = 1;
				}
				printOut( "write uptime "+upTime);
				writeDoubleToFile(upTime);
			}
			printOut("is Cluster rebooted:"+rebootStatus);
			measureArrayList.add(new Double(rebootStatus));			
			
			// A missing key gives the text "null" rather than null, so "-" replaces only blank or
			// whitespace-only values here and in the checks below.
			String inactiveTimeOut = contentObject.get("default-user-inactivity-timeout")+"";
			if(inactiveTimeOut == null || inactiveTimeOut.trim().length() == 0){
				inactiveTimeOut = "-";
			}
			printOut("xms userInactiveTimeOut:"+inactiveTimeOut);
			String ipversion = contentObject.get("ip-version")+"";
			if(ipversion == null || ipversion.trim().length() == 0){
				ipversion = "-";
			}
			printOut("xms ipVersion:"+ipversion);			
			String restVer = contentObject.get("restapi-protocol-version")+"";
			if(restVer == null || restVer.trim().length() == 0){
				restVer = "-";
			}
			printOut("xms restAPIProtocolVersion:"+restVer);
			String swVer = contentObject.get("sw-version")+"";
			if(swVer == null || swVer.trim().length() == 0){
				swVer = "-";
			}
			printOut("xms softwareVersion:"+swVer);
			String version = contentObject.get("version")+"";
			if(version == null || version.trim().length() == 0){				
				version = "-";
			}
			printOut("xms version:"+version);
			
			String xmsgw = contentObject.get("xms-gw")+"";
			if(xmsgw == null || xmsgw.trim().length() == 0){
				xmsgw = "-";
			}
			printOut("xms gateway:"+xmsgw);
			
			String xmsip = contentObject.get("xms-ip")+"";			
			if(xmsip == null || xmsip.trim().length() == 0){
				xmsip = "-";
			}
			printOut("xms ip:"+xmsip);
			
			String xmsSubNetMask = contentObject.get("xms-ip-sn")+"";
			if(xmsSubNetMask == null || xmsSubNetMask.trim().length() == 0){
				xmsSubNetMask = "-";
			}
			printOut("xms ipSubNetMask:"+xmsSubNetMask);
			
			String xmsId = contentObject.get("xms-id")+"";
			if(xmsId == null || xmsId.trim().length() == 0){
				xmsId = "-";
			}
			printOut("xms id:"+xmsId);
			StringBuffer ddData = new StringBuffer();
			// Nine fields joined by fieldSep with no trailing separator, in the order given in the
			// method comment.
			ddData.append(xmsId+fieldSep+ipversion+fieldSep+restVer+fieldSep+swVer+fieldSep+version+fieldSep);
			ddData.append(xmsgw+fieldSep+xmsip+fieldSep+xmsSubNetMask+fieldSep+inactiveTimeOut);
			String ddStringData = "";
			
			// The DD string is the 30th element, index 29, where debugComputeMeasures looks for
			// it.
			measureArrayList.add(ddData.toString());

		}//end of if...
		return measureArrayList;
	}
	
	/**
	 * Maps the csr property to a state:
	 * true =&gt; 0, false =&gt; 1, other =&gt; -1, missing =&gt; -5
	 * @param csrStatus
	 * @return
	 */
	private double csrStatus(String csrStatus){
		double state = -5;
		// Callers pass the concatenated value, so a missing key arrives as "null" and falls into
		// the -1 branch.
		if (csrStatus == null || csrStatus.trim().length() == 0) {
			state = -5;
		} else {
			// The comparison ignores case, so "TRUE" also maps to 0.
			if (csrStatus.equalsIgnoreCase("true")) {
				state = 0;
			} else if (csrStatus.equalsIgnoreCase("false")) {
				state = 1;
			} else {
				state = -1;
			}
		}
		return state;
	}


	/**
	 * Different states for the disk space / memory utilization level are
	 * Healthy => 0
	 * NotHealthy => -1
	 * Unknown => -5
	 * @param dsuData
	 * @return
	 */
	private double diskSpaceState(String dsuData){
		double state = -5;
		if (dsuData == null || dsuData.trim().length() == 0) {
			state = -5;
		} else {
			// Only "healthy" (any case) gives 0; every other non-blank text, including "null",
			// gives -1.
			if (dsuData.equalsIgnoreCase("healthy")) {
				state = 0;
			} else {
				state = -1;
			}
		}
		return state;
	}

	/**
	 * write the given double to a file
	 * @param uptime
	 */
	private void writeDoubleToFile(double uptime){
		try{
			// FileOutputStream truncates the file, so it always holds just the latest 8-byte
			// double.
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(uptime);	
			dos.flush();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			try{
				// If the stream was never opened, dos is null and the resulting exception is
				// swallowed here.
				dos.close();
			}catch(Exception ex){				
			}
			dos = null;
		}		
	}
	
	/**
	 * reads double from the file; -5 if the file does not exist
	 * @return
	 */
	private double readDoubleFromFile(){
		double d = 0;
		try{
			if(f.exists()){
				dis = new DataInputStream(new FileInputStream(f));
				// A file shorter than 8 bytes makes readDouble throw; the catch then lets the
				// method return 0.
				d = dis.readDouble();			
				return d;									
			}else{
				return -5;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				// Runs on every path, including the early returns, so the stream is closed before
				// the value reaches the caller.
				dis.close();
			}catch(Exception ex){				
			}
			dis = null;
		}
		return d;		
	}
}
