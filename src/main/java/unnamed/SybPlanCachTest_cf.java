/*
 * Reports two plan text pipe settings, but only on servers whose version string parses to 15.7 or
 * higher. The version is settled once, then each call loads settings through computeValues and
 * reads them from datacoll by property name into one measure list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybPlanCachTest_cf extends SybConfigBase {

	//Sybase ASE 15.7 Onwards
	private boolean isASE15Point7AndAbove = false;
	/**
	 * Set only after a non-blank version string was read; a blank or null version leaves it false,
	 * so the lookup is retried on the next call.
	 */
	private boolean validCheckDone = false;
	/**
	 * Throttles the unsupported-version message: it is logged on the first call and then on every
	 * fourth call, for example calls 1, 5 and 9.
	 */
	private int msgLogCounter = 0;
	
	
	public SybPlanCachTest_cf(String arrDesc[]) {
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
		final String debugTag = "[ComputeMeasures]: ";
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
					// An unparseable version becomes 0.0, which counts as below 15.7; since
					// validCheckDone is then set, it is never looked up again.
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
					logToErrorFile("Info :"," SybPlanCachTest_cf support from Sybase ASE 15.7 onwards ",targetHost+" reportingName :"+reportingName);
					msgLogCounter=0;
				}
				msgLogCounter++;
				return;
			}

			boolean sendMeasure = computeValues();
			if(!sendMeasure) {
				configError = true;
				return;				
			}
				
			//MeasureList
			if(!(datacoll.isEmpty())){
				
				ArrayList al= new ArrayList();
				
				//0
				String strProperty = "plan text pipe active";
				String strValue = checkNull((String)datacoll.get(strProperty),null);
				String strNewValue = "ON";
				String strEmptyValue = null;
				String strChkValue = checkStatus(strValue,strEmptyValue);
				// This is an exact, case-sensitive match: a null or any other checkStatus result
				// yields NO.
				if(strNewValue.equals(strChkValue))
					al.add("YES");
				else
					al.add("NO");
				
				
				//1
				strProperty = "plan text pipe max messages";
				strValue = checkNull((String)datacoll.get(strProperty),null);
				al.add(strValue);
				

				printOut(debugTag +"measureList::"+al);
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
		SybPlanCachTest_cf sybPlanCachTest_cf = new SybPlanCachTest_cf(args);
		sybPlanCachTest_cf.computeMeasures(ht);
	}
}
