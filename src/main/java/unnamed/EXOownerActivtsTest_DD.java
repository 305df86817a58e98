/*
 * Drill-down handlers for EXOownerActivtsTest. Each handler takes the operation name after the
 * first "+" in testName and fetches that name's list from one of the test's three detail tables.
 * It passes the list to upload, which adds each non-empty entry as a line and then calls
 * uploadResults. A handler uploads nothing when its table is empty or has no entry for the name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXOownerActivtsTest_DD extends EgTest_DD{

	/**
	 * Result of the latest uploadResults call, kept on the instance.
	 */
	boolean uploadStatus = false;
	
	public EXOownerActivtsTest_DD(String type){
		super(type);
	}
	
	/**
	 * Uploads the "total" texts for one operation. For example, testName "X+Send" selects the
	 * "Send" list.
	 */
	public void Total_Operations_dd(String displayname,String datatype,String scale,String displayinpopup,String help,String threshold,String testName,String ddid,String display,String iscalculated,EgTest EgTestObj ) {
		
		// EgTestObj must be an EXOownerActivtsTest, or the cast throws to the caller.
		Hashtable cwMap = ((EXOownerActivtsTest)EgTestObj).totaloperationsmap;
		if (cwMap == null || cwMap.size() == 0) return;
		String ddIdName = "";
		int index = testName.indexOf("+");
		// Everything after the first "+" is the key, including any later "+" characters.
		if (index >= 0) ddIdName = testName.substring(testName.indexOf("+")+1);
		if (ddIdName != null & ddIdName != ""  & cwMap.containsKey(ddIdName)){
			
			ArrayList arrlst = (ArrayList)cwMap.get(ddIdName);	
		
			upload(arrlst, displayname, datatype, displayinpopup, help, threshold,testName,ddid,display,iscalculated);
		
		}
		
	}
	
	/**
	 * Same steps as Total_Operations_dd, using the user name texts.
	 */
	public void Unique_Users_dd(String displayname,String datatype,String scale,String displayinpopup,String help,String threshold,String testName,String ddid,String display,String iscalculated,EgTest EgTestObj ) {
		
		Hashtable cwMap = ((EXOownerActivtsTest)EgTestObj).uniqueusermap;
		if (cwMap == null || cwMap.size() == 0) return;
		String ddIdName = "";
		int index = testName.indexOf("+");
		if (index >= 0) ddIdName = testName.substring(testName.indexOf("+")+1);
		if (ddIdName != null & ddIdName != ""  & cwMap.containsKey(ddIdName)){
			
			ArrayList arrlst = (ArrayList)cwMap.get(ddIdName);			
			upload(arrlst, displayname, datatype, displayinpopup, help, threshold,testName,ddid,display,iscalculated);
		
		}
		
	}
	
	/**
	 * Same steps, using the IP address texts.
	 */
	public void Unique_Client_IPs_dd(String displayname,String datatype,String scale,String displayinpopup,String help,String threshold,String testName,String ddid,String display,String iscalculated,EgTest EgTestObj ) {
		
		EXOownerActivtsTest egTestObj = (EXOownerActivtsTest)EgTestObj;
		String ddIdName = "";
		Hashtable cwMap = egTestObj.uniqueclientmap;
		if (cwMap == null || cwMap.size() == 0) return;
		
		int index = testName.indexOf("+");
		if (index >= 0) ddIdName = testName.substring(testName.indexOf("+")+1);
		if (ddIdName != null & ddIdName != ""  & cwMap.containsKey(ddIdName)){
			
			ArrayList arrlst = (ArrayList)cwMap.get(ddIdName);			
			upload(arrlst, displayname, datatype, displayinpopup, help, threshold,testName,ddid,display,iscalculated);
		
		}	
		
	}
	
	/**
	 * Null or empty entries are skipped. uploadResults still runs when no line was added, and its
	 * exceptions are logged, not thrown.
	 */
	private void upload(ArrayList  testcol ,String displayname,String datatype,String displayinpopup,String help,String threshold,String testName,String ddid,String display,String iscalculated){
		
		if(testcol != null && testcol.size() > 0){
			for(int p = 0 ; testcol.size() > p; p++){
				String measure = ((String)testcol.get(p));
				if(measure == null || measure.length() <= 0){
					continue;
				}
				addLine(measure);
			}
		}
			
			try {				
				uploadStatus = uploadResults(displayname,datatype, displayinpopup, help, threshold,testName,ddid,display, iscalculated);
				if(uploadStatus)
					return;
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
			
	}
	
	
}
