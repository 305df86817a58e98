/*
 * Reports two quorum heartbeat configuration values, interval then retries, as measures, but only
 * for servers whose version parses to 15.7 or higher. The version is fetched on the first
 * successful lookup and the result is kept in the instance flags, so later calls only check the
 * gate. Below that version each call returns without measures, and the info message is
 * rate-limited by msgLogCounter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybQuorTest_cf extends SybConfigBase {
	
	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	private int msgLogCounter=0;
	
	public SybQuorTest_cf(String [] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}
	
	@Override
	public void computeMeasures(Hashtable argSettings) {
		debugComputeMeasures(argSettings,false);
	}
	
	public void debugComputeMeasures(Hashtable argSettings,boolean debugFlag) {
		String mName = "[computeMeasures] : ";
		try {
			// A null or blank version returns before validCheckDone is set, so the lookup is
			// retried on the next call.
			if (!validCheckDone) {
				String aseEdition = getSybaseVersion(strDbHost, strDbPort, strUserName, strPassword, defaultCharSet,strEncryptPassword);
				System.out.println(entity+"aseEdition :"+aseEdition);				
				if (aseEdition==null || aseEdition.trim().length()<=0) {
					logToErrorFile("Error  :", entity, "Failed to find version for targetHost:"+ targetHost+ " reportingName :"+ reportingName+" Port :"+portNo);
					return;
				}
				double aseEdit;
				try {
					aseEdit = Double.parseDouble(aseEdition);
				} catch (Exception e) {
					// Version text that cannot be parsed becomes 0, counts as below 15.7, and is
					// still recorded as checked.
					aseEdit = 0;
				} 				
				if (aseEdit>=15.7) isASE15Point7AndAbove=true;
				validCheckDone = true;
			}
			
			if (!isASE15Point7AndAbove) {
				// Log the unsupported-version message only every few runs
				if (msgLogCounter > 3 || msgLogCounter==0) {
						// Logs on calls 1, 5, 9 and so on: the counter logs at 0, climbs from 1 to
						// 4, and at 4 logs again and resets.
						logToErrorFile("Info :", " SybQuorTest_cf support from Sybase ASE 15.7 onwards ", targetHost+" reportingName :"+reportingName);
						msgLogCounter = 0;
				}
				msgLogCounter++;		
				return;
			}
			else {
				if (!computeValues()) {
					// A failed collection sets configError and reports no measures for this call.
					configError = true;
					return;
				}
				// Check whether the datacoll hashtable is empty or not
				if(!datacoll.isEmpty())
				{
					ArrayList measureList = new ArrayList();
					measureList.add(checkNull((String)datacoll.get("quorum heartbeat interval"),null));	
					measureList.add(checkNull((String)datacoll.get("quorum heartbeat retries"),null));	
					printOut(mName+"measureList::"+measureList);				
					// In debug mode the list is only printed, not added.
					if (!debugFlag) addNewMeasure(measureList);
				}				
		    }
		} 
		catch (Exception ex) {
			logMessage = mName + "Error ";
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
		}
	}
	
	public static void main(String[] args) {
		Hashtable argSettings = new Hashtable();
		SybQuorTest_cf sybQuorTest = new SybQuorTest_cf(args);
		sybQuorTest.computeMeasures(argSettings);
	}
}
