/*
 * Collects performance figures for the virtual disk groups of an HP EVA array. The constructor
 * reads the test parameters and writes a shell script or batch file that runs "evaperf vdg" for
 * the configured array. computeMeasures then runs that script and turns each data row of its
 * output into nine measures under a per-row key. If an SSSU location, user name or password is
 * set, controller map data is loaded into mapList, and ctlrNameMapping uses it to put a controller
 * name into that key.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

//Test class for EVA Virtual Disk Group performance 
/*	Performance meaures for HP EVA VDIsk Group available through CLI
	"evaperf vdg  -sz <SystemName> -nots" command
	SystemName - HP EVA configuration name
*/

public class HpEvaVDiskGrpTest extends GenericTest
{
	/**
	 * Filled only in discovery mode, and read by ctlrNameMapping as triples in which element 0 is
	 * a controller name and element 1 is its map ID.
	 */
	private ArrayList mapList = new ArrayList();
	private boolean isDiscover = false;
	private EgHpEvaSanHelper sanhelper = null;

	EgUtilities egu;
	String evaPerfPath="", debugFlag="", arrayName="", rptName="", procName = "", tmpCmd = "";
	boolean debug = false;
	String sys_OS = null;
	/**
	 * Passed to getExecOutputLines on non-Unix systems. It stays 15 when the parameter is missing,
	 * blank or not a whole number.
	 */
	long timeout = 15;
	String sssulocation = "", username ="", password = "";

	public HpEvaVDiskGrpTest(String[] args)	
  	{
    	super(args);
    	setMeasureCount(9);
    	evaPerfPath = getValueForParam("EvaPerfLocation");
    	String timeVal = getValueForParam("timeout");
    	debugFlag = getValueForParam("debug");
    	arrayName = getValueForParam("ArrayName");
    	sssulocation = getValueForParam("SSSULocation");// added for HP SSSU
    	username = getValueForParam("username");
    	password = getValueForParam("password");
    	rptName = reportingName;
    	egu = EgUtilities.createInstance();
    	
    	if(debugFlag == null)
      		debug = false;
		if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		
		if(evaPerfPath == null)
			evaPerfPath="";
		else
			evaPerfPath = replace(evaPerfPath,"\\", "\\\\");
      
      	if(arrayName == null)
		arrayName="";
		
		// Turns a list such as "eva1,eva2" into "eva1 eva2", so each name becomes a separate word
		// after -sz. A comma at index 0 does not trigger this.
		if(arrayName.indexOf(",") > 0) {
		arrayName = replace(arrayName, ",", " ");
		}
      
      	//check for an unchanged timeout parameter value
      	if(timeVal != null && timeVal.trim().length() != 0)
		{
			try
			{
		  		timeout = Long.parseLong(timeVal);
			}   
			catch(Exception e)
			{ 
				timeout = 15;
			}  
		}
		else
			timeout = 15;	
	  
      	// The upper-cased name picks the script type later. UNIX, LINUX, SOLARIS or SUNOS selects
      	// a .sh script, and anything else selects a .bat file. On null the constructor returns
      	// early, so no script is written and sanhelper stays null.
      	sys_OS = System.getProperty("os.name");
      	if(sys_OS == null) {
			logToErrorFile("Error", "HpEvaVDiskGrpTest.constructor", "Operating System Name not Found");
			return;
    	}
		else
		sys_OS = sys_OS.toUpperCase();
      		
		// createBatchFile also sets tmpCmd, which computeMeasures passes on for the non-Unix run.
		if(!createBatchFile())
		{
			logToErrorFile("Error", "HpEvaVDiskGrpTest", "Batch File not created");
			return;
		}
		else if(debug)
			System.out.println("[HpEvaVDiskGrpTest] Batch File created successfully");

		// for SSSU
		sanhelper = new EgHpEvaSanHelper (args);
	}
  
  	public void computeMeasures(Hashtable testTable)
  	{	
		int cntTemp = 0;
		int dataStarted = 0;
		String tmpStr = "",row="";
		String vDiskName = "";
		double readReqMbps = -5,writeReqMbps = -5, readPct = -5, writePct = -5;
		double readReqIO = -5,writeReqIO = -5;
		double readAvgIO = -5,writeAvgIO = -5;
		double lastVal = -5;
  
		if(debug)
		{
			System.out.println("[HpEvaVDiskGrpTest] Configured Array Name ==> "+arrayName);
			System.out.println("[HpEvaVDiskGrpTest] Command Executing ");
		} 
		tmpCmd = this.tmpCmd;  // From Windows Batch file
		if(debug)
	  		System.out.println("[HpEvaVDiskGrpTest]==> Going to invoke getExecuteOutputLines() " + new Date());
		
		ArrayList list=null;
		// This path must match the one createBatchFile wrote to, since both build it from the
		// install dir, rptName and "VDG".
		String shFileName = EgInstallInfo.getInstallDir()+"/lib/"+rptName+"VDG"+".bat";
		if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
		{           
			shFileName = EgInstallInfo.getInstallDir()+"/lib/"+rptName+"VDG"+".sh";
			list = egu.getCommandOutputLines(shFileName, true, true);
		}
		else
		{
			if(debug)
				list = egu.getExecOutputLines(shFileName, timeout, tmpCmd, debug);
			else 
				list = egu.getExecOutputLines(shFileName, timeout, tmpCmd);
		}
		if(debug)
			System.out.println("[HpEvaVDiskGrpTest]==> Executed getExecuteOutputLines() successfully"+new Date());
    	if (list == null)
    	{
			logToErrorFile("Error", "HpEvaVDiskGrpTest.execCommand", "Command Output is NULL");
     		return;
 		}
		// Element 0 holds the standard output lines and element 1 the error lines. Any error line
		// stops the run before any measure is added.
		ArrayList tmpList = (ArrayList) list.get(0);
    	ArrayList errList = (ArrayList) list.get(1);
    	if(errList != null && errList.size() > 0)
		{
			System.out.println("[HpEvaVDiskGrpTest] Command Execution Failed "+errList);
			logToErrorFile("Error", "HpEvaVDiskGrpTest.execCommand", "Command execution error "+errList);
			return;
		}
     
		// Discovery is on when any one of the three SSSU parameters is non-empty.
		if ((sssulocation != null && sssulocation.length()>0) || 
			(username !=null && username.length()>0) || 
			(password !=null && password.length()>0) ) {
			isDiscover= true;
			sanhelper.setData();
		} else {
			isDiscover = false;
		}
		if (debug) System.out.println("[HpEvaVDiskGrpTest]-isDiscover : "+isDiscover);

	try
      	{
			if(debug)   
			{
		  	System.out.println("HpEvaVDiskGrpTest=================COMMAND OUTPUT=====================");
		 	for(int ij=0;ij<tmpList.size();ij++)
		  	{
				tmpStr = (String) tmpList.get(ij);   
		  		System.out.println(tmpStr);
		  	}
		  	System.out.println("HpEvaVDiskGrpTest==================OUTPUT END=======================");
		  	System.out.println();
			}

			if(isDiscover){
				mapList = EgHpEvaSanHelper.getter(arrayName, "CONTROLLER", "");
			}
      		for(cntTemp = 0; cntTemp < tmpList.size(); cntTemp++)
      		{    
				String vdHost = "";
				row = (String) tmpList.get(cntTemp);
					if(row.trim().length() == 0)
						continue;
					// Every line up to the first line that starts with "--" is a header and is
					// skipped.
					if(row.startsWith("--"))
					{ 
						dataStarted = 1; // data rows follow the separator line
						continue;
					}    
					if(dataStarted == 0)
						continue;
					// Expected row layout is the group name, then nine numeric columns in the
					// order added below, then three ignored columns, then the host column and the
					// controller column. A value that cannot be parsed becomes -5. A row that is
					// too short throws, and the catch below ends parsing of all remaining rows.
					ArrayList my_collect = new ArrayList(); 
					StringTokenizer st= new StringTokenizer(row," "); 
					vDiskName = st.nextToken().trim();
					readReqIO  =  getValue(st.nextToken().trim());
					writeReqIO  =  getValue(st.nextToken().trim());
					readAvgIO  =  getValue(st.nextToken().trim());
					writeAvgIO  =  getValue(st.nextToken().trim());

					readReqMbps =  getValue(st.nextToken().trim());
					writeReqMbps =  getValue(st.nextToken().trim());
					readPct  =  getValue(st.nextToken().trim());
					writePct =  getValue(st.nextToken().trim());
					lastVal =  getValue(st.nextToken().trim());

					my_collect.add(new Double(readReqIO));
					my_collect.add(new Double(writeReqIO));
					my_collect.add(new Double(readAvgIO));
					my_collect.add(new Double(writeAvgIO));
					my_collect.add(new Double(readReqMbps));
					my_collect.add(new Double(writeReqMbps));
					my_collect.add(new Double(readPct));
					my_collect.add(new Double(writePct));
					my_collect.add(new Double(lastVal));
					// skip the next three columns
					for(int skip = 0; skip < 3; skip++)
						st.nextToken();
					vdHost =st.nextToken().trim();
					String keyname;
					String ctrlName =  st.nextToken().trim();
					
					// Without discovery the key is, for example, "grp1_H1_A". With discovery the
					// host column goes through ctlrNameMapping and the controller column is left
					// out, giving "grp1_" plus the mapped name.
					if (!isDiscover) {
						keyname=vDiskName+"_"+vdHost+"_"+ctrlName;
					} else {
						vdHost = ctlrNameMapping(vdHost);
						keyname=vDiskName+"_"+vdHost;
					}
					if(debug)
	    				System.out.println("[HpEvaVDiskGrpTest] ==>"+keyname+" ==> "+my_collect);
					addNewMeasure(keyname,my_collect);
			} 			
 		}   
		catch(Exception e)	
		{	    
	       		System.out.println("[HpEvaVDiskGrpTest].computeMeasures : "+e.toString());   
			e.printStackTrace();    
		}			
	}//end computeMeasures 

	// method for Control Num / Map ID mapping with CtrlNumber in the Array Detail XML from SSSU  
	private String ctlrNameMapping(String ctrlNum){
		try {
			String rtnCtrlnum = ctrlNum; // for return
			int mapArrayCnt=0;
			if (mapList == null || mapList.size() == 0) return rtnCtrlnum; // no sssu data available
			
			mapArrayCnt = mapList.size();
			String inCtrlNum="";  // Map ID from SSSU
			String outCtrlname ="";
			for (int i = 1 ; i<=mapArrayCnt; i = i+3) {
				inCtrlNum = (String)mapList.get(i);
				int sssuCtrlCnt = inCtrlNum.length();
				int ctrlCnt = ctrlNum.length();
				// A ctrlNum longer than the map ID cannot be a suffix of it, and skipping it also
				// keeps substring from getting a negative index.
				if (ctrlCnt > sssuCtrlCnt) continue;
				outCtrlname = inCtrlNum.substring(sssuCtrlCnt-ctrlCnt);
				if (ctrlNum.trim().equals(outCtrlname)){
					rtnCtrlnum = ((String)mapList.get(i-1)).trim();
					return rtnCtrlnum;
				}
			}
			return rtnCtrlnum;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns -5 for text that is not a number, the same marker computeMeasures starts every
	 * measure with.
	 */
	public double getValue(String val)
  	{
		try
		{
			return Double.parseDouble(val);
	  	}
	  	catch(Exception e)
	  	{
			return -5;
	  	}
	}
	

  	/**
  	 * Writes the script that cd's to the evaperf directory and runs tmpCmd. It reports true only
  	 * if the file exists afterwards. The finally block closes the writer and supplies the value
  	 * that is returned.
  	 */
  	private boolean createBatchFile()
  	{
		boolean status = false;
   		PrintWriter pw = null;
		String fileName = "";
		try
		{
			tmpCmd = "evaperf vdg "+" -sz "+arrayName+" -nots";
		if((sys_OS.indexOf("UNIX") >= 0 ||  sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0))
		{
			pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"VDG"+".sh"));	
			pw.println("\n#!/bin/sh");
			pw.println("cd "+evaPerfPath);
			pw.println(tmpCmd);
			//--------chmod 700
			String command = "chmod 700 "+EgInstallInfo.getInstallDir()+"/lib/"+rptName+"VDG"+".sh";
			ArrayList list = egu.getExecOutputLines( command );
			if(list != null) {
				ArrayList errList = (ArrayList) list.get(1);
				if(errList != null && errList.size() > 0) {
					logToErrorFile("Error", "HpEvaVDiskGrpTest.execCommand", "Shell Script File permission error "+errList);
					return status;
				}
			}						
			//--------end
			File ff = new File(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"VDG"+".sh");
			if(ff.exists())
				status = true;

		}
   		else
		{ 	
			fileName = EgInstallInfo.getInstallDir()+"/lib/"+rptName+"VDG"+".bat";		
	   		pw = new PrintWriter(new FileWriter(fileName));
	   		pw.println("cd /D "+evaPerfPath);
	   			pw.println(tmpCmd);	    		
			File ff = new File(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"VDG"+".bat");
			if(ff.exists())
				status = true;   		
		}	   
	 	pw.close();  
	}  
		catch(Exception e)
	{ 
		logToErrorFile("Error", "HpEvaVDiskGrpTest.getMeasures", "Batch file creation problem "+e.toString()); 
		status= false;
				
	}
		finally
	{
		try
		{
			if(pw !=null)
				pw.close();
			return status;
	}
	catch(Exception e) 
	{
				status= false; 
				return status;   
			}
		}		   
	}
    	 	
    /**
     * Replaces every occurrence of key, working from the end of the string. Each position comes
     * from the unchanged org, and edits made later in the buffer do not move earlier positions.
     * For example, replace("a,b,c", ",", " ") gives "a b c".
     */
    public static final String replace(String org, String key, String value)                                       
	{                                                                                                       
		StringBuffer sa = new StringBuffer (org);                                                             
		int    sz = key.length();                                                                               
		int    currentPos = org.length();                                                                       
		currentPos = org.lastIndexOf(key, --currentPos);

    	while (currentPos > -1) { sa.replace(currentPos, currentPos+sz, value); currentPos = org.lastIndexOf(key, --currentPos); }

		return sa.toString();
	}  

  /**
   * Runs one collection with an empty table, so the script is built and parsed outside the
   * scheduler.
   */
  public static void main(String[] args)
  {
	HpEvaVDiskGrpTest ctrl = new HpEvaVDiskGrpTest(args);
	ctrl.computeMeasures(new Hashtable());
  }
}
