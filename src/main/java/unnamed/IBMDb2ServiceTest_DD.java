/*
 * Shows the detail lines for one availability measure and then uploads them. It reads the
 * db2ServiceHash table of the IBMDb2ServiceTest passed in, takes the list stored under the key
 * derived from info, adds each string as a line, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2ServiceTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	String className=this.getClass().getName();
  
    public IBMDb2ServiceTest_DD(String testName){
        super(testName); 
    }

	public void  Availability_dd(String methodName, String measureName, String targetHost, String reportingName , String portNo , String siteName,
		String info, String msmtHost, String msmtTime, String state, EgTest ob) {

		String prefix=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";

      try{
		Hashtable db2ServiceHash = ((IBMDb2ServiceTest)ob).db2ServiceHash;
		// only info values of the form "+<key>" select an entry
		String key="";
		// Example: info "+SAMPLE" gives key "SAMPLE". Any other info keeps the initial key.
		if(info.startsWith("+")) { key=info.substring(1,info.length());}
		ArrayList al = (ArrayList)db2ServiceHash.get(key);			
		
		// With no list or an empty list the method returns at once, so uploadResults is not
		// called.
		if(al==null || al.size()<1)  { return; }

		for(int i=0;i<al.size();i++){
			addLine((String)al.get(i));
		}
      } catch(Exception e) {
		System.out.println(prefix+"Exception in "+className+".Availability_dd():"+e.toString());
		e.printStackTrace();
	  }
		// Upload is attempted even when reading the lines threw, because the first catch does not
		// return.
		try	{
			uploadStatus = uploadResults(methodName, measureName, reportingName , portNo , siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch(Exception e) {
			logToErrorFile("Error","Exception while uploading "+className);
			e.printStackTrace();
		}
	}
}
