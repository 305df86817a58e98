/*
 * Runs the srvrmgr command-line tool to list each statistic alias with its current value, parses
 * the output into a name-to-value table and keeps it per monitored target, keyed by
 * targetHost+portNo. collectValues is the entry point: under the shared syncFlag lock it decides
 * whether enough time has passed, then calls computeStats, which builds the command (a generated
 * shell script on non-Windows), runs it and hands the output to getValuesFromPrompt. getMetrics
 * later reads the stored table under the same lock. The static tables are shared by every
 * instance, so instances with the same key share one result and one run schedule.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SiebelStatsBase extends GenericTest{

	/**
	 * Latest parsed statistics per targetHost+portNo key; written by computeStats and read by
	 * getMetrics.
	 */
	public static Hashtable measureTable = new Hashtable ();
	/**
	 * Time in milliseconds of the last started collection per targetHost+portNo key, used by
	 * collectValues to limit how often the command runs.
	 */
	public static Hashtable htLastTime = new Hashtable ();
	/**
	 * Lock object shared by all instances; created with new String so it is a separate object from
	 * the interned literal.
	 */
	public static String syncFlag = new String ("syncflag");	

	//Variables to hold values from the properties input 
	protected String path    ;
	protected String host    ;
	protected String entSvr  ;
	protected String user    ;
	protected String pwd     ;
	protected String serverName;

	private boolean debug=false;
	private EgTestInfo testInfo = null;
	
	boolean isWin = false;
	EgUtilities egutil = null;
	
	/**
	 * Overloaded constructor 
	 */
	public SiebelStatsBase (String[] args){
		super (args);
		testInfo = new EgTestInfo("agent");
		egutil = EgUtilities.createInstance();
		//Get the values from the properties parsed from user input 
		path     = getValueForParam ("InstallDirectory");
		host     = getValueForParam ("GateWayServer");
		entSvr   = getValueForParam ("EnterpriseServer") ;
		user     = getValueForParam ("UserName") ;
		pwd      = getValueForParam ("Password") ;
		serverName   = getValueForParam ("SiebelServerName");
		
		//Added to check the debug command
		String tempdbg=this.getValueForParam("debug");
		
		if( tempdbg!=null &&( tempdbg.equalsIgnoreCase("true") || tempdbg.equalsIgnoreCase("yes") )  ){
			debug=true;
		}
		
		String osname=System.getProperty("os.name");

		if( osname!=null ){
			osname=osname.trim().toLowerCase();
		}else{
			osname="";
		}
		
		// osname is already lower-cased here, so any name containing "win" or one of the other
		// listed markers sets isWin.
		if(osname.indexOf("win") >=0 || osname.indexOf("VISTA")>=0 || osname.indexOf("2008")>=0 || osname.indexOf("2012")>=0 || osname.indexOf(" 7")>=0 || osname.indexOf(" 8")>=0 || osname.indexOf(" 10")>=0 || osname.indexOf("2016")>=0 || osname.indexOf("2019")>=0)
			isWin=true;
		
		debug=true;
		
		// Normalizes separators and forces a trailing one so that later code can append "bin/..."
		// directly, e.g. "/siebel/siebsrvr" becomes "/siebel/siebsrvr/".
		if(isWin){
			path = path.replace('/', '\\');
			if( ! path.endsWith("\\") ){
				path=path+"\\";
			}
		}else{
			path = path.replace('\\', '/');
			if( ! path.endsWith("/") ){
				path=path+"/";
			}
		}
	}//end of parameterized constructor

	public boolean computeStats(){
		
		final String fn = "SiebelStatsBase";
		try{
			if(debug)
				System.out.println(fn +  " Host name is " + serverName);
			
			String[] cmd=null;
			String origCmd="";
			
			String output="";
			
			int index=0;
			
			if(isWin){
				cmd = new String[] {path+"bin/srvrmgr.exe", "/g", host, "/e", entSvr, "/s", serverName, "/u", user, "/p", pwd, "/l", "ENU", "/k", "*#", "/c", " list stats show STAT_ALIAS,CURR_VAL"};
				// Text used only for the debug print, with the password replaced by ***.
				origCmd=path+"bin/srvrmgr.exe /g "+host+" /e "+entSvr+" /s "+serverName +" /u "+user+" /p *** /l ENU /k \"*#\" /c \" list stats show STAT_ALIAS,CURR_VAL\"";
			}else{
				// On non-Windows the command runs through a generated script that sets the library
				// path and environment first; if the script cannot be made, srvrmgr is called
				// directly.
				if (createStatsScript()){
					cmd = new String[] {"/opt/egurkha/tmp/" + reportingName +"_" + portNo +"_stats.sh"};
				} else {
					cmd = new String[] {path+"bin/srvrmgr", "-g", host, "-e", entSvr, "-s", serverName, "-u", user, "-p", pwd, "-l", "ENU", "-k", "*#", "-c", " list stats show STAT_ALIAS,CURR_VAL"};
					origCmd = path+"bin/srvrmgr -g "+host+" -e "+entSvr+" -s "+serverName +" -u "+user+" -p *** -l ENU -k \"*#\" -c \" list stats show STAT_ALIAS,CURR_VAL\"";
				}
			}
			
			ArrayList promptList= new ArrayList();
			
			// the command is killed after 120 seconds
			egutil.setTimeout(120);
			// The code reads element 0 of the result as the output lines; fewer than two elements
			// is treated as a failed run below.
			promptList=egutil.getExecOutputLines(cmd);
			
			
			if (!isWin){
				// The script holds the password, so it is removed after every run and rebuilt on
				// the next one.
				deleteScript();
			}
			
			if(debug){
				System.out.println(  fn + " " + "  cmd  is " + origCmd);
				System.out.println(  fn + " output is  " + promptList);
			}
			
			if(promptList==null || promptList.size() <2){
				
				if(debug)
					System.out.println(fn + " : Command output is null");
				
				return false;
			}
			
			ArrayList  outputLines = (ArrayList)promptList.get(0);
	
			if(outputLines==null){
				
				if(debug)
					System.out.println(fn + " : Command output is null");
				
				return false;
			}
			
			Hashtable valueList = new Hashtable();
						
			valueList = getValuesFromPrompt(outputLines);			
			  
			// If parsing failed, valueList is null and Hashtable.put throws a
			// NullPointerException, which the catch below turns into a false return.
			measureTable.put(targetHost+portNo, valueList);			
			
			return true;
			
			}catch ( Exception e){
				
				e.printStackTrace();
			
				return false;
			}
		}
	
	/***
	 *  This function is used to get the required values from the prompt output.
	 * @param promptList : ArrayList : ArrayList of output 
	 * @return : Hashtable: containing the output values
	 */
	
	private Hashtable getValuesFromPrompt(ArrayList promptList){
		
		try{
			int listSize = promptList.size();
			
			Hashtable valueList = new Hashtable();			
			
			String filterName= "";			
			String filterValue = "" ;
			
			ArrayList tokensList = new ArrayList();
			String sep = "*#";
			
			//Parsing the promptoutput
			for (int i=0; i < listSize ; i++ ){
				
				String line = (String )promptList.get(i);
							
				if(line != null && line.indexOf(sep) >= 0)
				{
					
				if ( debug )
					System.out.println(" SiebelStatsBase Reading Output line: "+line);
					
					tokensList = testInfo.egTokenizer(line,sep);
					
					if(tokensList != null && tokensList.size() >= 2 ){
					
					filterName= (String) tokensList.get(0);
					
					if(filterName != null){
					
					filterName = filterName.trim();
					
					filterValue = (String ) tokensList.get(1) ;
					
					// A blank value is stored as "-5" so the alias is still present in the table.
					if(filterValue == null || filterValue.trim().length()==0)
						filterValue = "-5";
					
					// A repeated alias overwrites the earlier value.
					valueList.put(filterName,filterValue.trim());
					
					}
				}//if tokensList					
			  }
			} //end of for
			if(debug)
				System.out.println("SiebelStatsBase: valueList  is  "+valueList);
			
			return valueList;
		}catch(Exception e){
			e.printStackTrace();
			return null;		
		}//End of catch		
	}//end of function
			
	/**
	 * This function replaces all occurrences of a 
	 * substring in a source string.
	 * @param source
	 * @param subString
	 * @param newString
	 * @return the string 
	 */
	
	private String replace(String source, String subString, String newString )
	{
		StringBuffer dest = new StringBuffer();
		
		while(source.indexOf(subString)>-1)
		{
			dest.append(source.substring(0,source.indexOf(subString)) + newString);
			source = source.substring(source.indexOf(subString) + subString.length(), source.length());
					
		}
		if(source.length() > 0)
			dest.append(source);
		return dest.toString();
}
	
	/**
	 * Parses a number, handling "e+" and "E-" exponents by hand and passing anything else to
	 * Double.parseDouble. For "1.5e+3" the tokens are "1.5e" and "3", so the result is 1.5 * 10^3
	 * = 1500; for "2.5E-2" the tokens are "2.5E" and "2", so the result is 2.5 / 10^2 = 0.025.
	 */
	public double convertValue(String TempValue)
	{
			double CurrValue = 0;
			String temp= "";
			String num = "";
			
			int ebigindex = TempValue.indexOf("e+");
			int esmindex = TempValue.indexOf("E-");
			
			// The index must be above 0, so a marker at the very start falls through to plain
			// parsing.
			if(ebigindex > 0 )
			{
				StringTokenizer tokenizer = new StringTokenizer(TempValue,"+");
				int n = tokenizer.countTokens();
				temp = tokenizer.nextToken();
				num = tokenizer.nextToken();
				double num1 = Double.parseDouble(temp.substring(0,temp.indexOf('e')));
				double power = Double.parseDouble(num);

				if(num1 == 0)
				{
					CurrValue = num1;
					return CurrValue;
				}
				if(power == 0)
				{
					CurrValue = num1/1;
					return CurrValue;
				}
				else
				{
					CurrValue = num1 * Math.pow(10.0, power);
					return CurrValue;
				}

			}//end if ebigindex
			else if(esmindex >0 )
			{
				StringTokenizer tokenizer = new StringTokenizer(TempValue,"-");
				int n = tokenizer.countTokens();
				temp = tokenizer.nextToken();
				num = tokenizer.nextToken();
				double num1 = Double.parseDouble(temp.substring(0,temp.indexOf('E')));
				double power = Double.parseDouble(num);

				if(num1 == 0)
				{
					CurrValue = num1;
					return CurrValue;
				}
				if(power == 0)
				{
					CurrValue = num1/1;
					return CurrValue;
				}
				else
				{
					CurrValue = num1/Math.pow(10.0, power);
					return CurrValue;

				}
			}
			else
			{
				CurrValue = Double.parseDouble(TempValue);
				return CurrValue;
		}
}
	
	/**
	 * Starts a new collection only if at least 90% of measurePeriod has passed since the last one
	 * for this key; otherwise it returns true and the stored table stays current. With a
	 * measurePeriod of 300000 and a last run at 0, a call at 260000 is skipped and a call at
	 * 270000 runs.
	 */
	public boolean collectValues(){
		boolean status = true;
		synchronized (syncFlag) {
			long presentTime = System.currentTimeMillis();
			Long lastTimeObj = null;
			try {
				lastTimeObj = (Long) htLastTime.get(targetHost + portNo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			long lastTime = 0;
			if (lastTimeObj != null) {
				lastTime = lastTimeObj.longValue();
			}
			// A key with no stored time has a lastTime of 0, so the first call always runs.
			if ((presentTime - lastTime) >= (0.9 * measurePeriod)) {
				// The time is stored before computeStats runs, so a failed run still waits out the
				// period before the next attempt.
				htLastTime.put(targetHost + portNo, new Long(presentTime));				
				status = computeStats();
			}
		}
		return status;
	}

	/**
	 * Returns the table stored by computeStats for this target, or null if none has been stored
	 * yet.
	 */
	public Hashtable getMetrics() {
		Hashtable retValue = new Hashtable();
				
		synchronized (syncFlag) {
			retValue = (Hashtable) measureTable.get(targetHost + portNo);
		}
		return retValue;
	}

	@Override
	public String getHostName() {
		String hName = "";
		try {	

			InetAddress localMachine = InetAddress.getLocalHost();
			hName = localMachine.getHostName();
		} catch (Exception e) {
		}
		
		return hName;
	}
	
	private void deleteScript() {
		PrintWriter out = null;
		
		try {
			File f = new File("/opt/egurkha/tmp/" + reportingName +"_" + portNo +"_stats.sh");
			if (f.exists()) {
				f.delete();
			}
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		}
		
	}
	
	/**
	 * Writes a per-target shell script named from reportingName and portNo that sets the library
	 * path (LIBPATH on AIX, LD_LIBRARY_PATH otherwise), sources siebenv.sh and runs srvrmgr with
	 * quoted arguments. An existing script is reused as is.
	 */
	private boolean createStatsScript() {

		try {
			File f = new File("/opt/egurkha/tmp/" + reportingName +"_" + portNo +"_stats.sh");
			PrintWriter out = null;
			
			if (f.exists()) {
				return true;
			}
			
			try {
				// The file is created owner-only before the password is written into it.
				Files.createFile(f.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
				out = new PrintWriter(new FileWriter("/opt/egurkha/tmp/" + reportingName +"_" + portNo +"_stats.sh") );
				
				out.println("#!/bin/sh");
				
				if ( EgUtilities.getOSName().equalsIgnoreCase("AIX") ) {
					out.println("LIBPATH=.:" + shellQuote(path + "lib") + ":/opt/egurkha/lib:$LIBPATH");
					out.println("export LIBPATH");
					out.println( ". " + shellQuote(path + "siebenv.sh"));
				} else {
					out.println("LD_LIBRARY_PATH=.:" + shellQuote(path + "lib") + ":/opt/egurkha/lib:$LD_LIBRARY_PATH");
					out.println("export LD_LIBRARY_PATH");
					out.println( ". " + shellQuote(path + "siebenv.sh"));
				}
				
				out.println( shellQuote(path+"bin/srvrmgr")+" -g "+shellQuote(host)+" -e "+shellQuote(entSvr)+" -s "+ shellQuote(serverName) +" -u "+shellQuote(user)+" -p "+shellQuote(pwd)+" -l ENU -k \"*#\" -c \" list stats show STAT_ALIAS,CURR_VAL\"");
				out.println("");
				
				out.close();
				
				// Permissions are set again with chmod; any lines on the error list (element 1 of
				// the result) are logged.
				String cmd = "chmod 700 /opt/egurkha/tmp/" + reportingName +"_" + portNo +"_stats.sh";
				ArrayList promptList = egutil.getExecOutputLines(cmd);
				if (promptList != null) {
					ArrayList errList = (ArrayList)promptList.get(1);
					if (errList != null) {
						if (errList.size()>0) {
							logToErrorFile("Error", "Siebel Stats Base.temp File permission ", "Temp script File permission error " + errList);
						}
					}
				}
				
				out = null;
				return true;
			} catch (Exception e) {
				logToErrorFile("Error", "Siebel Stats Base.temp File permission ", "Temp script File permission error " +  e.toString());
				e.printStackTrace();
				return false;
			} finally {
				try { out.close(); } catch (Exception ex) {}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

	}
	
	/**
	 * Wraps a value in single quotes and turns each embedded quote into '\'' so the shell reads it
	 * as one literal word; for example O'x becomes 'O'\''x'.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Builds an instance from the command-line arguments and runs one collection directly, without
	 * the collectValues throttle.
	 */
	public static void main(String[] args)
	{
		SiebelStatsBase siebeStatsObj = new SiebelStatsBase(args);		
		siebeStatsObj.computeStats();
		
	}
	
}// end of the file
