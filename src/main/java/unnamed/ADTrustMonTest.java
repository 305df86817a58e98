/*
 * Counts Active Directory trust problems by running the ADTrustStatus.vbs script through cscript,
 * either locally or on the remote host. getData runs the script for the configured domain and
 * strips banner and blank lines. computeMeasures rejects error output, drops "no trust errors
 * found" lines and reports the number of remaining lines as the single measure. The remaining
 * lines stay in the public arrayList, or it is set to null on failure, for ADTrustMonTest_DD to
 * turn into detail rows after each computeMeasures call. main repeats that pairing every 10
 * seconds.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADTrustMonTest extends GenericTest
{
	
	public ArrayList arrayList = null;
	
	private String param = ".";
	/**
	 * Backslash separator, so the script paths built from it are Windows paths.
	 */
	private static String delimiter = "\\";
	/** lib directory of the installation */  
	private static String strLibDirectory = EgInstallInfo.getInstallDir() + delimiter + "lib";
	
	private boolean isDebug = false;
	private boolean error = false;
	private String  domainName = null;
	private int checkCt = 0;
	/**
	 * The remote check for the script runs when checkCt is 0, then once every 24 calls, for
	 * example on calls 1, 25 and 49, unless a failed run resets the counter.
	 */
	private static int maxCheckCt = 24;
	public ADTrustMonTest(String[] args)
	{
		super(args);
		setMeasureCount(1);
		String str = null;
		
		// Only the exact texts "true" and "false" change isDebug; anything else leaves it false.
		str = getValueForParam("Debug");
		domainName = getValueForParam("Domain_name");
	
		if(str!=null && str.length()!=0)
		{
			if(str.equals("false"))
			{
				isDebug=false;
			}
			else if(str.equals("true")) 
			{
				isDebug=true;
			}
		}
		if(domainName == null){ 
			domainName = "."; // default
		}
	}
	
	private ArrayList getData()
	{
		ArrayList readFile = null;
	
		int length = 0;
		// The domain name is placed in double quotes on the command line, so names containing a
		// quote, CR or LF are refused, and no measure is reported.
		if(domainName.indexOf('"') >= 0 || domainName.indexOf('\r') >= 0 || domainName.indexOf('\n') >= 0){
			if(isDebug)
				System.out.println("[ADTrustMonTest] Invalid domain name : " + domainName);
			return null;
		}
		if(!meAgentless){
			readFile = executeCommand("cscript.exe "+ strLibDirectory + "\\ADTrustStatus.vbs " + quoteArg(domainName));
		}else{
			XCmdGeneric xgen = new XCmdGeneric(targetHost);
		
			String localFileName = strLibDirectory + "\\ADTrustStatus.vbs";
			try{
				if(checkCt == 0){
					boolean status = xgen.checkForExeOnRemote("ADTrustStatus.vbs");
					if(!status)
						xgen.copyExeToRemote(localFileName, true);
				}
				checkCt++;
				if(checkCt >= maxCheckCt)
					checkCt = 0;
			}catch(Exception e){
				e.printStackTrace();
			}
			// The remote result is expected to be a two-element list whose first element holds the
			// output lines.
			readFile = xgen.executeRemoteCommand("cscript.exe "+ 
				EgMainAgent.strCScriptOptionalParamters+ " "+ 
				EgInstallInfo.getXCmdRemoteDirectory() +
				"ADTrustStatus.vbs //Nologo "+quoteArg(domainName));

			// Resetting checkCt to 0 makes the next run check for the script again and copy it if
			// needed.
			if((readFile == null) || (readFile.size() !=2))
				checkCt = 0;// check for and copy the script again on the next run
			else{
				readFile = (ArrayList)readFile.get(0);
			}
		}
		if(isDebug)
			System.out.println("outObject:"+readFile);
			
		if(readFile == null){
			return null;
		}
		length = readFile.size();
		arrayList = new ArrayList();
		for(int i= 0; i< length;i++){
			String listStr = readFile.get(i).toString().trim();
			if(isDebug)
				System.out.println("line:"+listStr);	
			
			// Drops the cscript banner lines, "Ok", the "EgDone 0(0x0)" marker and blank lines, so
			// only script data is counted.
			if(listStr.startsWith("Microsoft (R)") || 
				listStr.startsWith("Copyright (C)") || 
				listStr.startsWith("Ok") || 
				listStr.startsWith("EgDone 0(0x0)") ||
				listStr.length() == 0)
			{
				continue;
			}
			else
			{
				arrayList.add(listStr);
			}
		}
		if(isDebug)
		{
			System.out.println("arrayList>>:"+arrayList);
		}


		return arrayList;
	}
	
	private static String quoteArg(String value){
		return "\"" + value + "\"";
	}
	
	/**
	 * getExecOutputLines returns a list whose first element is the list of output lines; fewer
	 * than two elements is treated as a failed run and gives null.
	 */
	private ArrayList executeCommand(String cmdStr){
		ArrayList arrayList = null;
		ArrayList cmdOut = null;
		cmdOut = EgUtilities.createInstance().getExecOutputLines(cmdStr);
		if(cmdOut == null)
			return null;
		if(cmdOut!=null)
		{
			if(cmdOut.size() < 2 )
			{
				if(isDebug)
				{
					System.out.println("[ADTrustMonTest] Cannot run the executable : " +  cmdStr);
				}
				return null;
			}
			else
			{
				arrayList = (ArrayList)cmdOut.get(0);
			}
		}
		return arrayList;
	}
	
	public boolean  isError(ArrayList arrayList)
	{
		// Output counts as an error if it is empty, mentions the lib directory path or contains
		// "input error"; both text checks ignore case.
		if(arrayList.size() ==0 || (arrayList.toString().toLowerCase().indexOf(strLibDirectory.toLowerCase()) >-1) ||
			(arrayList.toString().toLowerCase().indexOf("input error") >-1))
		{
			error = true;
		}	
		else
		{
			error = false;
		}
			
		return error;
	}
	public void computeMeasures(Hashtable h)
	{
		arrayList = getData();
		ArrayList measureList = new ArrayList();

		if(isDebug && arrayList != null)
		{
			System.out.println("listRst -->" + arrayList+"listRst size "+ arrayList.size()+
				" ==> "+arrayList.toString().toLowerCase().indexOf(strLibDirectory)+
				" input error =>"+arrayList.toString().toLowerCase().indexOf("input error"));
		}	
		if(arrayList == null || (arrayList != null && isError(arrayList)))
		{
			// Nulling the list also tells ADTrustMonTest_DD to upload nothing for this run.
			arrayList = null;
			return;
		}
			
		double size = new Double(arrayList.size()).doubleValue();
		if(isDebug)
		{
			System.out.println("size:"+size);
		}
		double listValue = 0.0;
		String listStr = null;
		ArrayList removingList = new ArrayList();
		for(int i=0; i < size ; i++)
		{
			listStr = arrayList.get(i).toString().toLowerCase().trim();
			if (isDebug)
			{
				System.out.println("listStr:"+listStr);
			}
			// For example, the lines ["x;a;b;c;d", "No trust errors found"] leave one line, so the
			// measure is 1.
			if(listStr.indexOf("no trust errors found") > -1)
			{
				if(isDebug)
					System.out.println("add element at "+i+" to bug list");
				removingList.add(arrayList.get(i));
			}
		}
		if(isDebug)
		{
			System.out.println("bug list:"+removingList);
		}
		// The lines are removed from the shared list itself, so ADTrustMonTest_DD sees only the
		// trust lines.
		arrayList.removeAll(removingList);
		if(isDebug)
		{
			System.out.println("after removing bug list:"+arrayList);
		}
		listValue = arrayList.size();
		if(isDebug)
		{
			System.out.println("adding .... -->"+listValue);
		}
		measureList.add(new Double(listValue));
		if(isDebug)
		{
			System.out.println("measureList -->"+measureList);
		}
		addNewMeasure(measureList);
		
	}
	
	public static void main(String args[])
	{
		ADTrustMonTest t = new ADTrustMonTest(args);
		ADTrustMonTest_DD dd = new ADTrustMonTest_DD(null);
		try
		{
			while(true)
			{
				Hashtable h = new Hashtable();
				t.computeMeasures(h);
				Thread.sleep(10000);
				// The detail step reads t.arrayList, so it must follow computeMeasures in each
				// round.
				dd.Error_count_dd(null,null,null,null,null,null,null,null,null,null,t);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[ADOrphanObjsTest_ex] main Exception" +" ==>"+e);
		}	
	}
}
