/*
 * Turns a service-availability instance into detailed-diagnosis lines: the name before the first
 * ":" selects failed operations from the WebServiceTest, each entry's "~"-separated parts are
 * rejoined with fieldSep and added as a line, then all lines are uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WebServiceTest_DD extends EgTest_DD {
  private boolean uploadStatus=false;  
  public WebServiceTest_DD(String fs) {
    super(fs);
   }
    
  public void Service_availability_dd(
      String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
      String inst,String msmtHost,String msmtTime,String state,EgTest test
  )
  {
	ArrayList vFail;
	WebServiceTest testObj = (WebServiceTest)test;
	String procName = "";
	String strOrg=inst;
	   
	if(inst.startsWith("+")) 
		strOrg = inst.substring(1, inst.length());
	
	// For "+proc:1", strOrg is "proc:1" and procName becomes "proc"; with no ":" procName stays
	// empty.
	if(strOrg.indexOf(":")>-1)
		 procName=strOrg.substring(0, strOrg.indexOf(":"));
	
	 vFail = testObj.getFaultOperations(procName);
	 
	// No failed operations means nothing is added or uploaded.
	if(vFail==null || vFail.size()==0){
		return;
	}

	int  nSize;
	nSize = vFail.size();
	String strTemp=""; 
	  
	for(int p=0; p < nSize; p++){
		strTemp=""; 
		String strAdd  = ((String)vFail.get(p)).toString();
	  
		StringTokenizer st1 = new StringTokenizer(strAdd,"~");
		if(st1.hasMoreTokens())
			strTemp= strTemp + st1.nextToken();	 
			while (st1.hasMoreTokens()){
				strTemp=strTemp + fieldSep;
				strTemp= strTemp + st1.nextToken();		 
			}
		if(strTemp.length()>0){
			addLine(strTemp);
		}
	}

	try {
		// Upload exceptions are only printed; uploadStatus keeps the last result.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,inst,msmtHost,msmtTime,state);
	} catch (Exception e) {
		e.printStackTrace();
	}

	
  }
}
