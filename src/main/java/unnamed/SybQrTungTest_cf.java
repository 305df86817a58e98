/*
 * Reports eleven query tuning settings, such as the abstract plan options, I/O and CPU cost values
 * and deferred name resolution, but only on servers whose version string parses to 15.7 or higher.
 * The version is settled once; each later call loads settings through computeValues and copies
 * them from datacoll by property name into one positional measure list, which is added unless
 * skipEntityUpdate is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybQrTungTest_cf extends SybConfigBase {

	//Sybase ASE 15.7 Onwards
	private boolean isASE15Point7AndAbove = false;
	/**
	 * Set after a non-blank version was read, even if it did not parse; a blank or null version
	 * keeps the lookup running on every call.
	 */
	private boolean validCheckDone = false;
	/**
	 * Throttles the unsupported-version message to calls 1, 5, 9 and so on: it logs at 0 or above
	 * 3, resets to 0 and counts up.
	 */
	private int msgLogCounter = 0;
	
	
	public SybQrTungTest_cf(String arrDesc[]) {
		super(arrDesc);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		boolean skipEntityUpdate = false;
		debugComputeMeasures(arg0,skipEntityUpdate);
	}
	
	public void debugComputeMeasures(Hashtable arg0,boolean skipEntityUpdate) {
		final String debugTag = "[ComputeMeasures]:";
		try {
			
			if(!validCheckDone) {
				String strVersion = getSybaseVersion(strDbHost, strDbPort, strUserName, strPassword, defaultCharSet, strEncryptPassword);
				System.out.println(entity+"aseEdition :"+strVersion);
				if(strVersion == null || strVersion.trim().length() <= 0) {
					logToErrorFile("Error  :",entity ,"Failed to find version for targetHost:"+ targetHost+" reportingName :"+reportingName+" Port :"+ portNo);					
					return;
				}
				
				double asever = 0.0;
				try {
					// A non-numeric version becomes 0.0 and is treated as below 15.7 from then on.
					asever = Double.parseDouble(strVersion);
				} catch(java.lang.Exception ee) {
					asever = 0.0;
					//Do Nothing
				}
				
				if(asever >= 15.7)
					isASE15Point7AndAbove = true;
				
				validCheckDone = true;
			}
			
			if(!isASE15Point7AndAbove){
				if(msgLogCounter > 3 || msgLogCounter == 0 ){
					logToErrorFile("Info :"," SybQrTungTest_cf support from Sybase ASE 15.7 onwards ",targetHost+" reportingName :"+reportingName);
					msgLogCounter=0;
				}
				msgLogCounter++;
				return;
			}
			
			boolean sendMeasure = computeValues();
			// A failed settings load sets configError and reports nothing this cycle.
			if(!sendMeasure) {
				configError = true;
				return;				
			}
				
			//MeasureList
			if(!(datacoll.isEmpty())){
				
				// Positions follow the add order: 0 to 4 and 6 hold the checkStatus result, 5 and
				// 7 to 9 the raw values, and 10 ENABLED or DISABLED.
				ArrayList al = new ArrayList();
				//0
				String strProperty = "abstract plan cache";
				String strValue = checkNull((String)datacoll.get(strProperty),null);
				String strNewValue = "ON";
				String strEmptyValue = null;
				String strChkValue = checkStatus(strValue,strEmptyValue);
				al.add(checkStatus(strValue,strEmptyValue));
				
				
				//1
				strProperty = "abstract plan dump";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(checkStatus(strValue,strEmptyValue));
				
				//2
				strProperty = "abstract plan load";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(checkStatus(strValue,strEmptyValue));
				
				//3
				strProperty = "abstract plan replace";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(checkStatus(strValue,strEmptyValue));

				//4
				strProperty = "allow backward scans";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(checkStatus(strValue,strEmptyValue));
				
				//5
				strProperty = "builtin date strings";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(strValue);
				
				//6
				strProperty = "capture missing statistics";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(checkStatus(strValue,strEmptyValue));
				
				//7
				strProperty = "cost of a logical io";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(strValue);
				
				//8
				strProperty = "cost of a physical io";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(strValue);
				
				//9
				strProperty = "cost of a cpu unit";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(strValue);
				

				//10
				strProperty = "deferred name resolution";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				strNewValue = "ON";
				strEmptyValue = null;
				strChkValue = checkStatus(strValue,strEmptyValue);
				// ENABLED only for an exact, case-sensitive ON from checkStatus; null or any other
				// result gives DISABLED.
				if(strNewValue.equals(strChkValue))
					al.add("ENABLED");
				else
					al.add("DISABLED");

				printOut(debugTag +"measureList::"+al);
				// With skipEntityUpdate set the list is only printed, which lets
				// debugComputeMeasures be run without recording measures.
				if(!skipEntityUpdate)
					addNewMeasure(al);
			}
		} catch(Exception exception) {
			configError = true;			
			exception.printStackTrace();
		}
	}
	
	public static void main(String args[]) {
		Hashtable ht = new Hashtable();
		SybQrTungTest_cf sybQrTungTest_cf = new SybQrTungTest_cf(args);
		sybQrTungTest_cf.computeMeasures(ht);
	}
}
