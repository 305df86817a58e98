/*
 * Reports five object-count configuration settings of a Sybase server, only when its version is
 * 15.7 or later. The version is fetched and parsed on the first run that returns one, and the
 * outcome is kept for later runs; on older servers an info message is logged every fourth skipped
 * run and nothing is reported. On newer servers computeValues fills datacoll, and the devices,
 * large i/o buffers, open databases, open indexes and open objects values go through checkNull
 * into the measure list in that order. computeMeasures adds the list; debugComputeMeasures with
 * isDebug true only prints it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class SybObjTest_cf
 * 
 */
public class SybObjTest_cf extends SybConfigBase {

	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	private int msgLogCounter = 0;

	/**
	 * constructor
	 * 
	 */
	public SybObjTest_cf(String[] commandline) {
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
					versionid = 0l;
				}
				// For example "15.7" or "16.0" qualifies while "15.5" does not; text that fails to
				// parse stays 0 and is treated as older, with no later recheck.
				if(versionid >= 15.7)
				{
					this.isASE15Point7AndAbove = true;
				}
				validCheckDone = true;
			}
			
			if(!isASE15Point7AndAbove)
			{
				if((msgLogCounter > 3) ||(msgLogCounter == 0) )
				{
					logToErrorFile("Info :"," SybObjTest_cf support from Sybase ASE 15.7 onwards ",targetHost +" reportingName :"+reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			
			// A failed collection sets configError and reports nothing.
			if(!computeValues())
			{
				configError = true;
				return;
			}
			if (!datacoll.isEmpty()) {
				measureList = new ArrayList();
				String value = null;
				measureList.add(checkNull((String)datacoll.get("number of devices"),value));
				measureList.add(checkNull((String)datacoll.get("number of large i/o buffers"),value));
				measureList.add(checkNull((String)datacoll.get("number of open databases"),value));
				measureList.add(checkNull((String)datacoll.get("number of open indexes"),value));
				measureList.add(checkNull((String)datacoll.get("number of open objects"),value));
				printOut(methodName+"measureList::"+ measureList);
				if (!isDebug) {
					addNewMeasure(measureList);
				}

			}// if collection is not empty
			
		} catch (Exception e) {
			// Any exception also sets configError.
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
		new SybObjTest_cf(arg).computeMeasures(measureTable);
	}// end main
}// end SybObjTest_cf
