/*
 * Builds the detail reports for ADGCAvailTest. Each method takes the catalog lines that test
 * collected, keeps the text after the first colon, turns it into a comma-separated line and
 * uploads the result through uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class ADGCAvailTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last upload that returned without an exception, from either method.
	 */
	boolean uploadStatus=false;

	/**
	 * Only constructs the object with a fixed test name.
	 */
	public static void main(String[] args){
		new ADGCAvailTest_DD("trr");
	}


	public ADGCAvailTest_DD(String testName){
		super(testName);
	}

	/**
	 * This method is used to get the AvailGC_dd Details
	 */
	public void Avail_gc_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost,String msmtTime,String state,EgTest ecTInstance)
	{
		// The passed test must be an ADGCAvailTest, or the cast throws ClassCastException. An
		// empty or null list returns without uploading.
		ArrayList listAvailGC=((ADGCAvailTest)ecTInstance).ddAvailGC;
		String line="";
		if(listAvailGC==null || listAvailGC.size() == 0) return;
		int cnt = listAvailGC.size();
		for(int i=0; i < cnt;i++) {
			line = (String) listAvailGC.get(i);
			line = line.trim();
			if (line == null || line.length () == 0) continue;	
			int availTakeOverInd=line.indexOf("Available GCs are :");
			if (availTakeOverInd != -1){
				String strVal = line.substring(line.indexOf (":") + 1).trim ();
				if (strVal == null || strVal.length () == 0) continue;
				// For example, "Available GCs are : dc1;dc2;" becomes "dc1,dc2": semicolons turn
				// into commas and one trailing comma is dropped.
				if(strVal.indexOf(";")!=-1)
					strVal=strVal.replace(';',',');
				if(strVal.endsWith(","))
					strVal=strVal.substring(0,strVal.length()-1);
				addLine(strVal);
			}		
		}
		try 
		{
			// A failed upload is not retried; an exception is printed and logged to the error
			// file.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
				return;
			
		} 
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	/**
	 * This method is used to get the UnAvailGC_dd Details
	 */
	public void Unavail_gc_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost,String msmtTime,String state,EgTest ecTInstance)
	{
		// Same steps as Avail_gc_dd, applied to the unavailable list and its "Unavailable GCs are
		// :" lines.
		ArrayList listUnAvailGC=((ADGCAvailTest)ecTInstance).ddUnAvailGC;
		String line="";
		if(listUnAvailGC==null || listUnAvailGC.size() == 0) return;
		int cnt = listUnAvailGC.size();
		for(int i=0; i < cnt;i++) {
			line = (String) listUnAvailGC.get(i);
			line = line.trim();
			if (line == null || line.length () == 0) continue;			
			int unavailTakeOverInd=line.indexOf("Unavailable GCs are :");			
			if (unavailTakeOverInd != -1){
				String strVal = line.substring(line.indexOf (":") + 1).trim ();
				if (strVal == null || strVal.length () == 0) continue;
				if(strVal.indexOf(";")!=-1)
					strVal=strVal.replace(';',',');
				if(strVal.endsWith(","))
					strVal=strVal.substring(0,strVal.length()-1);
				addLine(strVal);
			}		
		}
		try 
		{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
				return;
			
		} 
		catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
		
	}

}
