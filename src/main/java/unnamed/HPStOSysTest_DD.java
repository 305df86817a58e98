/*
 * Adds detail lines to one measurement row and then uploads it. status_dd casts the given test to
 * HPStOSysTest and looks up that test's details table by the serial number taken from info. It
 * passes each non-empty stored string to addLine, then calls uploadResults. Lookup problems are
 * only printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOSysTest_DD extends EgTest_DD
{
		boolean uploadStatus = false;

		String className = getClass().getName();
		
		HPStOSysTest obj = null;

		
		public HPStOSysTest_DD(String a) {super(a);}
			 
		public void status_dd(String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo, 
									String siteName, 
									String info, 
				                    String msmtHost,
				                    String msmtTime,
				                    String state, 
				                    EgTest tObj){
				
						String method_name = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
										
				try{  
				
		// tObj must be an HPStOSysTest; any other type throws ClassCastException, which is caught
		// and printed before the upload proceeds.
		obj = (HPStOSysTest)tObj;       
		Hashtable hpStoreOnceServiceSetDDHT  = null;
		hpStoreOnceServiceSetDDHT              =  obj.hpStoreOnceServiceSetDDHT;
		 
		if(hpStoreOnceServiceSetDDHT == null || hpStoreOnceServiceSetDDHT.isEmpty() || hpStoreOnceServiceSetDDHT.size()<=0)
		{
		    System.out.println(method_name +":"+ "DD Hashtable  empty or null ");
		}
		else
		{
		// the key is the serial number without the leading "+"
		String  serialNumber  =  "";
		 // Example: info "+ABC123" gives key "ABC123". If info has no leading plus sign,
		 // serialNumber stays empty and is used as the key as it is.
		 if(info.startsWith("+")){
		          serialNumber =  info.substring(1,info.length());
		      }
		
		ArrayList al = (ArrayList)hpStoreOnceServiceSetDDHT.get(serialNumber);
		if(al == null || al.isEmpty() || al.size()<=0)
		{
		    System.out.println(method_name +":"+ "DD ArrayList empty or null for the info :"+serialNumber);
		}
		else
		{
		// Each non-null, non-empty string in the list becomes its own detail line, in list order.
		for(int ad = 0; ad < al.size();ad++)
			{
			    String detailsString = (String)al.get(ad);
			    if(detailsString != null && detailsString.length()>0)
			    {
                            addLine(detailsString);
			    }
		}
		}
		}
		
	    }//try   
	    catch(Exception e){System.out.println(method_name+":"+"Exception :"+e.toString());e.printStackTrace();}   
	  
		// The upload runs whether or not any detail lines were added, and an upload failure is
		// written to the error file.
		try{uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);if(uploadStatus)return;}
		catch(Exception e){logToErrorFile("Error",method_name+":"+"Exception while uploading ");}

	 }//status_dd
}
