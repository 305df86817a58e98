/*
 * Runs an external process-scheduler script with the "printtrans" command and turns its output
 * into per-status transaction counts plus drill-down records. The constructor reads the
 * parameters, picks a Windows batch file or a Unix shell script by OS name, and builds the command
 * line once. Each computeMeasures call runs that command, then rebuilds measureHash (status to
 * count) and ddHash (status to detail records). PepPrsTransTest_DD reads ddHash later, so the
 * drill-down shows the data from the most recent computeMeasures call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class PepPrsTransTest extends GenericTest {
	
	
	private String psAdmin_home = ""; 
	private String domain = "";
	private String cmd = "";
	private String exeCmc = "";
	private String debugFlag = "";
	private String sys_OS = "";//This is used to get the Operating system (WIN, Solaris, Linux,Aix)
	private String envp[] = null;
	private boolean debug = false;
	private String statusStr[];
	public ArrayList ddList = null;
	public Hashtable ddHash = null;
	public Hashtable measureHash = null;
	/**
	 * Shared by all instances and loaded only once, on the first construction in the JVM, under
	 * the sync0 lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	public PepPrsTransTest(String[] argv) {
		super(argv);
		setMeasureCount(1);
		isDynamicInfoTest = true;
		this.psAdmin_home = this.getValueForParam("psAdmin_home");
		this.domain = this.getValueForParam("domain");
		this.debugFlag = getValueForParam("debug");
		envp = new String[2];
		// Status names that get a zero-valued measure when a run has no transaction in that
		// status.
		statusStr = new String []{"TMGACTIVE","TMGABORTED","TMGTOBEABORTED","TMGCOMMITED","TMGCOMMITCALLED","TMGDECIDED"};
		// A missing value, "NULL" or "none" (in any case) becomes an empty string, so the command
		// line gets an empty argument in that position.
		if(this.psAdmin_home == null || this.psAdmin_home.equalsIgnoreCase("NULL") || this.psAdmin_home.equalsIgnoreCase("none")){
			psAdmin_home="";
		}
		if(this.domain == null || this.domain.equalsIgnoreCase("NULL") || this.domain.equalsIgnoreCase("none")){
			domain="";
		}

		// Debug output is on only for "true" or "yes" (in any case). Any other value, or none,
		// turns it off.
		if ( this.debugFlag == null ) {
			this.debug = false;
		}
		else if ( (this.debugFlag != null) && ((this.debugFlag.equalsIgnoreCase("true") || this.debugFlag.equalsIgnoreCase("yes"))) ) {
			this.debug = true;
		}else{
			this.debug = false;
		}
		cmd = "printtrans";
		sys_OS = System.getProperty("os.name").toUpperCase();
		if(sys_OS.trim().startsWith("WIN")){
			// Path separators are made native before the home path goes into the command string.
			this.psAdmin_home = this.psAdmin_home.replace('/','\\');
			exeCmc = EgInstallInfo.getInstallDir()+"\\eGurkha\\lib\\PeopleProcessScheduler.bat "+psAdmin_home+" "+domain+" "+cmd;
		}else{
			this.psAdmin_home = this.psAdmin_home.replace('\\','/');
			// Only the Unix branch sets envp. On Windows the array stays two nulls and is never
			// passed to the process.
			envp[0] = "PATH="+EgInstallInfo.getInstallDir()+"/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";
			exeCmc = EgInstallInfo.getInstallDir()+"/bin/PeopleProcessScheduler.sh "+psAdmin_home+" "+domain+" "+cmd;
		}

		// Double-checked so that later constructions skip the lock once the separator is known.
		if ( fieldSep.length() == 0) {
			synchronized (sync0 ) {
				if ( fieldSep.length() == 0) {
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1(); // Field separator for creating dynamic data record
				}
			} // sync0
		}



	}

	public void computeMeasures(Hashtable s1) {
		 ArrayList outputList = new ArrayList();
		 ddList = new ArrayList();
		 EgUtilities eu = EgUtilities.createInstance();
		 if(sys_OS.trim().startsWith("WIN")){
		  outputList = eu.getExecOutputLines(exeCmc);
			}else{
		  outputList = eu.getExecOutputLinesForUnix(exeCmc,envp);
			}

		// With no output at all, the method returns without touching measureHash or ddHash, so the
		// previous call's maps stay in place.
		if (outputList == null || outputList.size() <= 0) {
			return;
		}
		// Only the first list in the exec result is parsed, as the output lines.
		ArrayList list = (ArrayList)outputList.get(0);
		// Output with no lines reports every status in statusStr as 0. The later block is skipped
		// because measureHash stays empty.
		if(list == null || list.size() == 0){
			measureHash = new Hashtable();
			ddHash = new Hashtable();
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(0));
			for(int i=0;i<statusStr.length;i++){
				String key = statusStr[i];
			   if(debug)
				System.out.println("[PepPrsTransTest] key====="+key+"=======measureList========>"+tempList);
				addNewMeasure(key, tempList);
			}
		} else {
			ddHash = new Hashtable();
			measureHash = new Hashtable();
			String gtrid = "", groupName = "", transStatus = "", groupCnt = "";
			String transInfo = "";
			String tempStr = "",tempStr1 = "";
				
			try {
			
				for (int i=0; i< list.size(); i++) {
					String line = ((String)list.get(i)).trim();
					if (line == null || line.trim().length() == 0) continue;
					// The gtrid is the text after the last "=" on the line. It is kept and used
					// for every following Machine record until the next gtrid line.
					if (line.indexOf("gtrid") > -1) {
						tempStr = line.substring(line.indexOf("=")+1).trim();
						gtrid = tempStr.substring(tempStr.lastIndexOf("=")+1).trim();
					}else if(line.indexOf("Machine") > -1){
						// Machine:Group:EarlyCompletionTimeInMS,	Machine:Group:EarlyCompletionTimeInMS...
						tempStr1 = ((String)list.get(i+1)).trim();
						tempStr  = tempStr1.substring(tempStr1.indexOf("Group count")+1).trim();
						groupCnt = tempStr.substring(tempStr.indexOf(":")+1).trim();
						tempStr1 = line.substring(line.indexOf(":")+1).trim();
						tempStr = tempStr1.substring(tempStr1.indexOf(":")+1).trim();
						// Without a comma, groupName keeps the value from the previous record.
						if ( tempStr.indexOf(",") >= 0 ) {
							groupName = tempStr.substring(0,tempStr.indexOf(",")); 
						}
						// The line must contain "Transaction status". Otherwise substring(-1)
						// throws, and the loop stops at this record.
						tempStr1 = line.substring(line.indexOf("Transaction status"));
						transStatus = tempStr1.substring(tempStr1.indexOf(":")+1).trim();
						// Example: gtrid G1, group GRP, status TMGACTIVE and count 2 give "G1",
						// "GRP", "TMGACTIVE" and "2" joined by fieldSep.
						transInfo = gtrid + fieldSep +groupName + fieldSep +transStatus + fieldSep + groupCnt;
						if (!ddHash.containsKey(transStatus)) {
							ArrayList tmpList = new ArrayList();
							tmpList.add(transInfo);
							ddHash.put(transStatus,tmpList);
						}
						else {
							ArrayList tmpList = (ArrayList)ddHash.get(transStatus);
							tmpList.add(transInfo);
							ddHash.put(transStatus,tmpList);
						}
					
						// Counts are kept as a one-element list per status. For example, three
						// TMGACTIVE records make 1.0, then 2.0, then 3.0.
						if(!measureHash.containsKey(transStatus)){
							ArrayList mList = new ArrayList();
							mList.add(new Double(1.0));
							measureHash.put(transStatus,mList);
						}else{
						 	ArrayList tmpList = (ArrayList)measureHash.get(transStatus);
							if(tmpList != null && tmpList.size()==1) {
								double cnt = ((Double)tmpList.get(0)).doubleValue()+1.0;
								tmpList.clear();
								tmpList.add(new Double(cnt));
								measureHash.put(transStatus, tmpList);
							}
						}
						// Skips the group-count line that was already consumed with this record.
						i++;
					}
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error:", "PepPrsTransTest.computeMeasures","error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+e.toString());
			}
		}
		//We include the statuses for which the data couldn't be found with a measured value =0.
		if(measureHash !=null && measureHash.size() >0){
			
			Enumeration enums = measureHash.keys();
			while(enums.hasMoreElements()){ 				
				String key = (String) enums.nextElement();
				ArrayList tempList = (ArrayList)measureHash.get(key);
				if(key !=null && tempList!= null && tempList.size() >0){
					addNewMeasure(key, tempList);
				}
			}
			// Fills in 0 for each expected status that this run did not see.
			for(int i=0;i<statusStr.length;i++){
				String key = statusStr[i];
				if(measureHash != null && !measureHash.containsKey(key)){
				   	ArrayList tempList = new ArrayList();
					tempList.add(new Double(0));
					if(debug)
						System.out.println("[PepPrsTransTest] key========="+key+"=======tempList========>"+tempList);
					addNewMeasure(key, tempList);
				}
			}
		}
		
		
	}

	/**
	 * Replaces all result collections with empty ones, so the drill-down finds nothing until the
	 * next computeMeasures.
	 */
	public void freeTest() {
		this.ddList = new ArrayList();
		this.measureHash = new Hashtable();
		this.ddHash = new Hashtable();
	}


	/**
	 * Standalone driver that samples once a second until any exception ends the loop.
	 */
	public static void main(String[] argv) {
		PepPrsTransTest mysamplingtest = new PepPrsTransTest(argv);
		Hashtable s1 = new Hashtable();
		while (true) {
			try {
				mysamplingtest.computeMeasures(s1);
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}

}
