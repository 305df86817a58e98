/*
 * Reports two network configuration settings of a Sybase server, and only for version 15.7 or
 * later. On the first run that gets a version string, debugComputeMeasures parses it and caches
 * whether the server qualifies; older servers get a periodic info log and no measures. For newer
 * servers the inherited computeValues fills datacoll, and the "allow remote access" and "allow
 * sendmsg" entries pass through checkNull and checkStatus into the measure list. computeMeasures
 * calls it with isDebug false; with true the list is only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class SybNetwork_cf
 * 
 */
public class SybNetwork_cf extends SybConfigBase {

	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	/**
	 * Counts skipped runs on older servers so the info message is logged on runs 1, 5, 9 and so
	 * on: only then is the counter 0 or above 3, after which it is reset to 0 and incremented to
	 * 1.
	 */
	private int msgLogCounter = 0;

	/**
	 * constructor
	 * 
	 */
	public SybNetwork_cf(String[] commandline) {
		super(commandline);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}// end constructor

	
	public void computeMeasures(Hashtable measureTable) {
		debugComputeMeasures(measureTable, false);

	}// end computeMeasures
	public void debugComputeMeasures(Hashtable measureTable, boolean isDebug) {
		String methodName = "[ComputeMeasures]:";

		ArrayList measureList = null;
		try {
			// check the server version once before collecting values
			if(!validCheckDone)
			{
				String aseEdition = getSybaseVersion(strDbHost, strDbPort, strUserName, strPassword, defaultCharSet, strEncryptPassword);		
				System.out.println(entity +"aseEdition :"+aseEdition);
				// A missing version returns before validCheckDone is set, so the check repeats on
				// the next run.
				if(aseEdition == null || aseEdition.trim().length() <=0)
				{
					logToErrorFile("Error  :", entity,"Failed to find version for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return;	
				}
				double versionid = 0l;
				try{
					versionid = Double.parseDouble(aseEdition);
				}catch(Exception e)
				{
					// Unparseable text counts as version 0, below 15.7, and is not checked again.
					versionid = 0l;
				}
				System.out.println(entity +" versionid :"+versionid);
				if(versionid >= 15.7)
				{
					this.isASE15Point7AndAbove = true;
				}
				validCheckDone = true;
			}
			
			if(!isASE15Point7AndAbove)
			{
				System.out.println("Inside an below version check");
				if((msgLogCounter > 3) ||(msgLogCounter == 0) )
				{
					logToErrorFile("Info :"," SybNetwork_cf support from Sybase ASE 15.7 onwards ",targetHost +" reportingName :"+reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			
			if(!computeValues())
			{
				configError = true;
				return;
			}
			if (!datacoll.isEmpty()) {
				measureList = new ArrayList();
				String value = null;
				measureList.add(checkStatus(checkNull((String)datacoll.get("allow remote access"),value), value));
				measureList.add(checkStatus(checkNull((String)datacoll.get("allow sendmsg"),value), value));
				printOut(methodName+"measureList::"+ measureList);
				if (!isDebug) {
					addNewMeasure(measureList);
				}

			}// if collection is not empty
			
		} catch (Exception e) {
			configError = true;
			e.printStackTrace();
		} 
	

	}// end debugComputeMeasures

	/**
	 * This is for debugging purpose. We can call the computeMeasures() using a
	 * main().
	 * 
	 * @param arg
	 */
	public static void main(String[] arg) {
		Hashtable measureTable = new Hashtable();
		new SybNetwork_cf(arg).computeMeasures(measureTable);
	}// end main
}// end SybNetwork_cf
