/*
 * Measures Universe active record locks by running the list_readu EVERY command and counting lock
 * rows per key. The constructor writes a per-host shell or batch script that changes directory and
 * runs the command, and it keeps that script's path. computeMeasures runs the script on a separate
 * thread through executeCommand and keeps the lines between the record lock heading and the group
 * lock heading. Each kept line is split into fields. Rows are grouped by their sixth field in
 * activeRecordLockCountDDHT, and each group's size is reported as a measure. The table stays
 * available to the detailed-data class until freeTest replaces it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UnivDBAcReLkTest extends GenericTest {
	private static final int UNIVERSE_DATABASE_ACTIVE_RECORD_LOCK_MEASURE_COUNT =1;
	private static final String LIST_READU_EVERY_COMMAND = "list_readu EVERY";
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Maps each row's sixth field to the list of detail rows sharing it. The detailed-data class
	 * reads it by that key.
	 */
	public Hashtable activeRecordLockCountDDHT=new Hashtable();
	/**
	 * Static, so one separator is shared by every instance. It stays empty until the first
	 * constructor loads it from the agent settings.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");
	String cmd=null;

	String cliPath = "";
	String eclipsePath = "none";
	String str_timeout = "";
	String sys_OS=null;
	/**
	 * Handed to the execution thread as its timeout. It is 300 when the parameter is blank or not
	 * a number.
	 */
	long tmp_timeout =300;
	boolean needScriptFile=false;
	private String eg_dir = "";
	private String cmdToExec = null;

	public UnivDBAcReLkTest(String s[]){
		super(s);
		setMeasureCount(UNIVERSE_DATABASE_ACTIVE_RECORD_LOCK_MEASURE_COUNT);
		cliPath = getValueForParam("universe_shell_path");
		this.eclipsePath = getValueForParam("eclipse_path");
		// A usable eclipse_path is anything non-blank other than NONE or NULL, in any case. When
		// present, the script changes to that directory instead of the shell path.
		if (this.eclipsePath == null || this.eclipsePath.trim().length() == 0 || this.eclipsePath.equalsIgnoreCase("NONE") || this.eclipsePath.equalsIgnoreCase("NULL")) {
			needScriptFile=false;
		}
		else {
			needScriptFile=true;
		}
		str_timeout = getValueForParam("timeout");
		if(str_timeout !=null && str_timeout.trim().length() !=0){
			try{
				tmp_timeout = Long.parseLong(str_timeout);
			}catch(Exception exp_timeout){
				putErrorMessageToLogfile("In constructor===>timeout "+exp_timeout.toString());
				tmp_timeout=300;
			}
		}else{
			tmp_timeout=300;
		}
		sys_OS = System.getProperty("os.name");
		if(sys_OS != null){
			sys_OS = sys_OS.trim().toUpperCase();
			if(sys_OS.trim().startsWith("WIN")){
				cliPath.replace('/','\\');
			}else{
				cliPath.replace('\\','/');
			}
			printOut("sys_OS  :"+sys_OS);
		}else{
			putErrorMessageToLogfile("In constructor===> Operating System Name not Found");
			// Returning here leaves cmdToExec null and skips loading the separator.
			return;
		}
		// For a shell path of /opt/uv this gives "/opt/uv/bin"/list_readu EVERY, quoted so the
		// path may contain spaces.
		cmd= "\""+cliPath+"/bin\"/"+LIST_READU_EVERY_COMMAND;
		printOut("Command to execute >> "+cmd);
		PrintWriter out=null;
		eg_dir=EgInstallInfo.getInstallDir();
		
		File file = null;
		String shScriptname=null;
		// Creating the .bat (Windows) or .sh script that runs the command
		if (sys_OS.trim().startsWith("WIN")){
			// The name embeds targetHost and reportingName, so each host and name pair writes its
			// own script. For example, h1 and r1 give eg_h1_r1_list_readu_uvsh_AvReLk.bat under
			// lib on Windows, or the .sh form under bin elsewhere.
			shScriptname=eg_dir+"\\lib\\"+"eg_" +targetHost + "_" + reportingName + "_list_readu_uvsh_AvReLk.bat";
		}else{
			shScriptname=eg_dir+"/bin/"+"eg_" +targetHost + "_" + reportingName + "_list_readu_uvsh_AvReLk.sh";
		}
		try {
			file = new File(shScriptname);
			try{
				// Removes any script left from an earlier run before it is written again.
				if(file.exists()){
					file.delete();
				}
			}catch(Exception exp_file){
				if(file!=null){
					file=null;
				}
			}
            out = new PrintWriter(new FileOutputStream(new File(shScriptname)));
			String tmp_cliPath="";
			if(needScriptFile){
				tmp_cliPath=this.eclipsePath;
			}else{
				tmp_cliPath=cliPath;
			}
			if (sys_OS.trim().startsWith("WIN")){
				out.println("@echo off");
				out.println("cd /d "+tmp_cliPath);
				out.println("cmd /c "+cmd);
				out.close();
			}else{
				out.println("#!/bin/sh");
				out.println("cd "+tmp_cliPath);
				out.println(cmd);
				out.close();
				//make the script executable
				EgUtilities.createInstance().getExecOutputLines("chmod +x "+shScriptname);
			}
			file = null;
			// Set only after the script is written; if writing fails, cmdToExec stays null.
			cmdToExec = shScriptname;
		} catch (Exception exp) {
			if(out!=null){
				try{
					out.close();
					out=null;
				}catch(Exception exp1){}
			}
			exp.printStackTrace();
		}
		
		//Start of code for storing the dd separators
        if (fieldSep.length() == 0) 
        {
			// The emptiness test is repeated inside the lock so that constructors running at the
			// same time load the separator only once.
			synchronized (fieldSepLock) 
            {
               if (fieldSep.length() == 0)
               {
	               EgTesterInfo sk = new EgTesterInfo("agent");
				   fieldSep = sk.getDDSeparator1();
				// main separator to separate fields
                 }
             }
		}
		//End of code for storing the dd separators
	}


	public void debugComputeMeasures(Hashtable h,boolean debugRun)
	{	
		String line="";
		String mtd="computeMeasures";
		boolean found=false;
		boolean loginIDAvailable=true;
		ArrayList tmpAL = new ArrayList();
		ArrayList commandOutputToReturnLocal=null;
		try{
			// Blocks until the thread finishes. On success the result holds the output lines at
			// index 0 and the error lines at index 1.
			commandOutputToReturnLocal = executeCommand(cmdToExec,tmp_timeout,"uvsh",debug);
			printOut("Command output " + commandOutputToReturnLocal);
			// A null result (exception) or an empty one (thread not done) ends the run here, so no
			// measures are added.
			if(commandOutputToReturnLocal==null || commandOutputToReturnLocal.size()<2){
				putErrorMessageToLogfile("d lock measures not available");
				if(debug){
					printOut(mtd+"  Active record lock measures not available");
				}
				return;
			}
			ArrayList commandOutput_AL =(ArrayList)(commandOutputToReturnLocal.get(0));
			ArrayList commandError_AL =(ArrayList)(commandOutputToReturnLocal.get(1));
			// Any line on the error stream aborts the whole run.
			if(commandError_AL!=null && commandError_AL.size()>0){
				putErrorMessageToLogfile("Command Execution error" + commandError_AL);
				if(debug){
					printOut("computeMeasures:  "+"Command Execution error" + commandError_AL);
				}
				return;
			}
			if(commandOutput_AL==null || commandOutput_AL.size() ==0){
				putErrorMessageToLogfile("Active record lock measures not available");
				if(debug){
					printOut(mtd+"  Active record lock measures not available");
				}
				return;
			}
			// The scan keeps nothing until the record lock heading is seen, reads the column
			// header, and then collects every other non-blank line until the group lock heading.
			for(int i=0;i<commandOutput_AL.size();i++){
				line=(String)(commandOutput_AL.get(i));
				if(line!=null && line.trim().length()!=0){
				if((found==false) && ((line.indexOf("Active Record Locks"))>-1)){
					printOut("Line :"+ line);
					found=true;
				}else if((found==true) && (line.indexOf("Device")>-1) && (line.indexOf("Inode")>-1 ) && (line.indexOf("Netnode")>-1) && (line.indexOf("Userno")>-1) && (line.indexOf("Lmode")>-1) && (line.indexOf("Pid")>-1) && (line.indexOf("Login Id")>-1) && (line.indexOf("Item-ID")>-1)){
					printOut("Line :"+ line);
				}else if((found==true) && (line.indexOf("Device")>-1) && (line.indexOf("Inode")>-1 ) && (line.indexOf("Netnode")>-1) && (line.indexOf("Userno")>-1) && (line.indexOf("Lmode")>-1) && (line.indexOf("Pid")>-1) && (line.indexOf("Item-ID")>-1)){
					printOut("Inside loginIDAvailable false Line :"+ line);
					loginIDAvailable=false;
					printOut("loginIDAvailable  ===>"+loginIDAvailable);
				}else if((found==true) && (line.indexOf("Active Group Locks"))>-1){
					break;
				}else{
					if(found==true){
						printOut("adding this line ====> "+line);
						tmpAL.add(line);
					}
				}
			  }
			}
		}catch(Exception exp_cmdoutput){
			// Rows collected before the failure are still parsed below.
			exp_cmdoutput.printStackTrace();
		}	
		for(int j=0;j<tmpAL.size();j++){
			line= (String)(tmpAL.get(j));
			if((line.indexOf("Active Record Locks")>-1) || (line.indexOf("Active Record Locks")>-1)){
				continue;
			}else{
				// A row with fewer tokens than expected is skipped.
				StringTokenizer stk=new StringTokenizer(line," ");
				// At least nine fields are needed when the Login Id column exists, and eight when
				// it does not.
				if(stk.countTokens() < (loginIDAvailable ? 9 : 8)){
					printOut("Skipping row with too few fields : "+line);
					continue;
				}
				String device = stk.nextToken();
				String inode = stk.nextToken();
				String netnode = stk.nextToken();
				String userno= stk.nextToken();
				String lmode=stk.nextToken();
				// The sixth field groups the rows and is not stored in the value; lmode is read
				// but also not stored.
				String mapKey= stk.nextToken();
				String pid=stk.nextToken();
				String loginID="-";
				if(loginIDAvailable){
					loginID=stk.nextToken();
				}
				String itemID=stk.nextToken();
				// Fields "d i n u L K p l t" give key K and value d, i, n, u, p, l, t joined by
				// fieldSep. Without the login column, "-" takes the place of l.
				String value=device+fieldSep+inode+fieldSep+netnode+fieldSep+userno+fieldSep+pid+fieldSep+loginID+fieldSep+itemID;

				///////Populating the hashtable for the values   ///////////
				if(activeRecordLockCountDDHT.containsKey(mapKey)){
					ArrayList al=(ArrayList)(activeRecordLockCountDDHT.get(mapKey));
					al.add(value);
					activeRecordLockCountDDHT.put(mapKey, al);
				}else{
					ArrayList al=new ArrayList();
					al.add(value);
					activeRecordLockCountDDHT.put(mapKey, al);
				}
			}	
		}


		//////////////// Calculating the number of Keys and the mapping of the values in the DDHT//////////////
		Enumeration ht=activeRecordLockCountDDHT.keys();
		while(ht.hasMoreElements()){
			String key=(String)ht.nextElement();
			ArrayList measureArrayList=(ArrayList)activeRecordLockCountDDHT.get(key);

			// The measure is the row count; three rows under key K report 3.0 with info K.
			int countforKey=measureArrayList.size();
			ArrayList tmpar=new ArrayList();
			tmpar.add(new Double(countforKey));
			// Debug runs parse and print but report nothing.
			if(!debugRun){
				addNewMeasure(key, tmpar);
			}
		printOut("Info :"+key+"  MeasureArrayList  :"+tmpar);
		if(debug){
			for(int k=0;k<countforKey;k++){
				printOut((String)measureArrayList.get(k));			}
		}
	}

}


/**
 * The normal agent path, which reports a measure for each key.
 */
@Override
public void computeMeasures( Hashtable h ) {
	debugComputeMeasures(h,false);
}

/**
 * Builds the test from the command-line arguments and makes a debug pass that prints the parsed
 * rows without reporting them.
 */
public static void main(String s[]){
	Hashtable shash =new Hashtable();
	boolean dbg=true;
	UnivDBAcReLkTest univ=new UnivDBAcReLkTest(s);
	univ.debugComputeMeasures(shash,dbg);
}


/**
 * A fresh table makes the next run start empty. Detailed-data lookups made afterwards find
 * nothing.
 */
@Override
public void freeTest() {
	activeRecordLockCountDDHT=new Hashtable();
}
		

	/**
	 * Runs cmd on a HitachiUSPThread and waits for it. It returns null on an exception, an empty
	 * list if the thread did not finish, or else the thread's output.
	 */
	private ArrayList executeCommand(String cmd, long timeOut,String executionMode,boolean debug) {
		String mtd = "executeCommand()";
		ArrayList commandOutputToReturn=null;
		HitachiUSPThread execThread=null;
		try {
			String createTxFileCmd = cmd;
			// sys_OS was upper-cased in the constructor, so "Linux" matches LINUX and takes the
			// second branch. Names such as Windows take this branch. A null sys_OS throws here and
			// is caught, which makes the method return null.
			if (this.sys_OS.indexOf("UNIX") < 0 && this.sys_OS.indexOf("LINUX") < 0 && this.sys_OS.indexOf("SOLARIS") < 0 && this.sys_OS.indexOf("SUNOS") < 0){
				if (debug){
					if (debug)
						printOut(" debug = true block ");
					execThread = new HitachiUSPThread(cmd, timeOut, createTxFileCmd, debug);
				}else{
					execThread = new HitachiUSPThread(cmd, timeOut, createTxFileCmd);
				}
			}else{
				if (debug)
					printOut(" isErrStream  = true   block");
				execThread = new HitachiUSPThread(cmd, timeOut, createTxFileCmd, this.sys_OS,true);
			}
			if(debug){
				printOut(mtd+" ===> Going to invoke the Execution Thread "+new Date());
			}
			// join waits with no limit here; the timeout is enforced only inside the thread.
			execThread.t.start();
			execThread.t.join();
		} catch (Exception exception) {
				putErrorMessageToLogfile(" executeCommand "+exception.toString());
				printOut("Error : executeCommand " + exception.toString());
				return null;
		}
		commandOutputToReturn = new ArrayList();
		// An unfinished thread yields an empty list, which the caller treats as no data because
		// its size is below two.
		if(execThread.done){
			commandOutputToReturn = execThread.output;
			if(debug){
				printOut(" execThread is done");
			}
		}
		return commandOutputToReturn;
	}

	/**
	 * Rounds d to the given number of decimal places by building the digits as text and parsing
	 * them back. For example, 2.5 with one place becomes 2.55, the integer part 2 and fraction
	 * digits "5" are kept, and the result is 2.5.
	 */
	private double roundDouble(double d, int places)
	{
		double returnValue=0.0;
		String stringValue="";

		if(places <= 0)
		{
			// Casting after adding ±0.5 rounds halves away from zero, so 2.5 gives 3 and -2.5
			// gives -3.
			stringValue=((int)(d+((d>0)?0.5:-0.5)))+"";
		}
		else
		{
			String rnum="";
			if(d<0)
			{
				rnum=rnum+"-";
				d=-d;
			}
			double power_of_ten = 1;
			while (places-- > 0)
				power_of_ten *= 10.0;
			// Adding half a unit of the last place lets the truncation below round to nearest.
			d += 0.5/power_of_ten;
			int i = (int)d;
			if(d > 1)
			{
				rnum=rnum+i;
				d -= i;
			}
			else
			{
				rnum=rnum+"0";
			}
			if(d > 0.0)
			{
				rnum=rnum+".";
				// Adding 1 keeps leading zeros in the fraction: 0.07 becomes 1.07, whose digits
				// "107" give "07" once the first character is dropped.
				d += 1;
				String numberTxt = ((int)(d * power_of_ten))+"";
				rnum=rnum+numberTxt.substring(1);
			}
			// The formatted text is used when it is non-blank; otherwise the raw digits are used.
			String numberTxt=EgDbInfo.formatValue(rnum);
			if(numberTxt == null || numberTxt.trim().length() == 0)
			{
				stringValue = rnum;
			}
			else
			{
				stringValue = numberTxt;
			}
		}
		double tempValue = new Double(stringValue).doubleValue();
		// A NaN parse leaves the result at 0.0.
		if(!(tempValue+"").equalsIgnoreCase("NaN"))
			returnValue = tempValue;
		return returnValue;
	}
	
	/**
	 * Prints only when the test's debug flag is set.
	 */
	public void printOut(String message) {
		printOut(message, debug);
	}
	
	public void printOut(String message, boolean bug) {
		if (bug) {
			// Each line carries the entity, the reporting name and a timestamp from the shared
			// formatter.
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName
					+ " ] : [ " + mySDF.format(new Date()) + " ] : >> "
					+ message);
		}
	}
	
	/**
	 * Error entries are tagged with the reporting name and entity so that several tests can share
	 * one log.
	 */
	public void putErrorMessageToLogfile(String errorMessage) {
		logToErrorFile("ERROR :", reportingName+" : "+entity, errorMessage);
	}
	
	public void putInfoMessageToLogfile(String infoMessage) {
		logToErrorFile("INFO :", reportingName+" : "+entity, infoMessage);
	}
	
	public void putWarningMessageToLogfile(String infoMessage) {
		logToErrorFile("WARNING :", reportingName+" : "+entity, infoMessage);
	}
	
	//used for jar debugging only
	public ArrayList execCommandDuplicate(){
		// Reads saved command output from the install lib directory. It returns the same two-list
		// shape as executeCommand, with an empty error list.
		String shScriptname="list_readu_every_log";
		BufferedReader bufreader=null;
        ArrayList logLineAL=new ArrayList();
        ArrayList commandOutputToReturn =null;
		try {
			bufreader= new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir()+"/lib/"+shScriptname)));
			String line=null;
			while((line=bufreader.readLine())!=null){
				logLineAL.add(line);
			}
		}catch(Exception FNFExp){
			FNFExp.printStackTrace();
		}
		try{
		if(bufreader!=null){
			bufreader.close();
		}
	}catch(Exception exp){
		
	}
		commandOutputToReturn = new ArrayList();
		commandOutputToReturn.add(logLineAL);
     commandOutputToReturn.add(new ArrayList());
     return commandOutputToReturn;
}

}
