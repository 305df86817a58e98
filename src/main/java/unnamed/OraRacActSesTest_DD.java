/*
 * Turns the session detail lines that OraRacActSesTest collected for one instance into detail
 * output and uploads it. Session_count_dd casts the given test, looks up the instance key in its
 * ddHash, adds each stored line through addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacActSesTest_DD extends EgTest_DD
{

     boolean uploadStatus = false;
     private OraRacActSesTest conn = null;
	 
    public OraRacActSesTest_DD(String testname)
    {
           super(testname);    
    }


 public void Session_count_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,  String state, EgTest test)
  {
	try{

	conn = (OraRacActSesTest) test;
	// the key in ddHash is the part of the info after '+'
	String info0 = info;
	// Example: info "abc+DB01" gives key "DB01"; an info without '+' is used whole.
	if(info != null &&  info.indexOf("+") > -1){
                        info0 = info.substring(info.indexOf("+")+1, info.length());
        }
	Hashtable ddHashtable = conn.ddHash;

	if (ddHashtable == null) return;
	ArrayList list = (ArrayList) ddHashtable.get(info0);

	System.out.println("[OraRacActSesTest_DD].Session_count_dd() addLine value ==> " + list +" info=======>"+info0);
	if(list !=null && list.size() > 0){
		for(int i=0; i< list.size(); i++ ){
		   String line = ((String) list.get(i)).trim();
			if(line != null){
				addLine(line);
			}
		 }
	 }

	// Runs even when no lines were found, and is passed the original info rather than the trimmed
	// key.
	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        {
        }
	}catch( Exception ex ){
	
		logToErrorFile( "[OraRacActSesTest_DD].Session_count_dd()", "Exception while uploading " + ex.toString());
	}
  }

}
