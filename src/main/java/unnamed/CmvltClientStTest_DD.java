/*
 * Supplies the detail lines for the two client counts of CmvltClientStTest. Each method reads one
 * list from the ddHash of the test object it is given, adds every name as a line, and then calls
 * uploadResults with the fields passed in.
 */
package unnamed;

import java.util.ArrayList;

public class CmvltClientStTest_DD extends EgTest_DD {
	
	 boolean uploadStatus = false;
	 private CmvltClientStTest clientTest = null;

	 public CmvltClientStTest_DD(String name) {
		super(name);
	}
	 
	 public void Active_clients_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	 {
		 try {
			 // A test of another class makes this cast throw; the catch only logs, and the upload
			 // below still runs with whatever lines were added.
			 clientTest = (CmvltClientStTest)test;
			 ArrayList rstList = (ArrayList)clientTest.ddHash.get("ActiveList");
			 if(rstList != null && rstList.size() > 0) for(int i=0; i<rstList.size(); i++) addLine((String)rstList.get(i));
			 
		 } catch(Exception iex) {
				logToErrorFile("Error","CmvltClientStTest_DD"+iex.toString());
				System.out.println("[CmvltClientStTest_DD] index Exception:"+iex.toString());
				iex.printStackTrace() ;
			}
			
			// Runs after the lookup whether or not it found names, so an empty group is still
			// uploaded; the returned status is only printed.
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				System.out.println("CmvltClientStTest_DD uploadStatus:"+uploadStatus);
				if(uploadStatus)
				{
							
				}
			}
			 catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
	 }
	 public void Inactive_clients_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	 {
		 try {
			 clientTest = (CmvltClientStTest)test;
			 // Same steps as Active_clients_dd, but for the inactive names, which the test stores
			 // only when at least one row had the flag no.
			 ArrayList rstList = (ArrayList)clientTest.ddHash.get("InActiveList");
			 if(rstList != null && rstList.size() > 0) for(int i=0; i<rstList.size(); i++) addLine((String)rstList.get(i));
			 
		 } catch(Exception iex) {
				logToErrorFile("Error","CmvltClientStTest_DD"+iex.toString());
				System.out.println("[CmvltClientStTest_DD] index Exception:"+iex.toString());
				iex.printStackTrace() ;
			}
			
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				System.out.println("CmvltClientStTest_DD uploadStatus:"+uploadStatus);
				if(uploadStatus)
				{
							
				}
			}
			 catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
	 }
	 
	 
}
