/*
 * Builds data-destination lines for FAS user certificates from the hashes that CtxFASUserCertTest
 * fills during computeMeasures, then uploads them for the given measure. Total_Users_dd reads
 * every certificate entry and Expired_Users_dd only the expired ones; both write one line per
 * entry with five fields joined by fieldSep, then share the same upload step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxFASUserCertTest_DD extends EgTest_DD{
	
	boolean uploadStatus =false;
	private CtxFASUserCertTest obj =null;
	
	public CtxFASUserCertTest_DD(String reportLine){
		super(reportLine);
	}
	
	/*
	 * Metric : Total_Users 
	 */
		
	public void Total_Users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state, EgTest test){
	
		try{
		  	// The test passed in must be a CtxFASUserCertTest; any other type throws
		  	// ClassCastException, which is logged, and the upload is still attempted.
		  	obj=(CtxFASUserCertTest)test;
			// This hash is filled only when the show_total_user_dd parameter was true or yes, and
			// it is keyed by the certificate's DD key, so entries with the same key appear once.
			Hashtable userDD_Hash = obj.total_user_ddHash ;
			
			if(userDD_Hash ==null || userDD_Hash.size()==0 ){
				// Returning here skips uploadResults entirely, so nothing is uploaded when there
				// are no entries.
				return;
			}
			
			Enumeration ifKeys = userDD_Hash.keys();
			// Hashtable enumeration order is unspecified, so lines come out in no fixed order.
			while(ifKeys.hasMoreElements()){     // iterate all user entries
				String controllerNo = (String)ifKeys.nextElement();
				
                ArrayList singleData =((ArrayList)userDD_Hash.get(controllerNo));
				
				if(singleData==null || singleData.size()<5)
					continue;
				
				String userName=(String)singleData.get(0);   
				String requestDate = (String)(singleData.get(1));
				String RequestExpiresDate = (String)(singleData.get(2));
				String certificateExpiresDate = (String)(singleData.get(3));
				String DD_Key = (String)(singleData.get(4));

	            // Field order is user name, request date, request expiry, certificate expiry and
	            // DD key, matching the list built in CtxFASUserCertTest.
	            this.addLine(userName+fieldSep+requestDate+fieldSep+RequestExpiresDate+fieldSep+certificateExpiresDate+fieldSep+DD_Key);
			}
			
			}catch(Exception e){
				logToErrorFile("Error:","Exception occur in CtxFASUserCertTest:::"+e.toString());
				e.printStackTrace();
			}
		try{	    
	        // Runs after the line-building step even when that step threw, uploading whatever
	        // lines were added.
	        uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state );
	        if(uploadStatus==false) 
	        	;
	     }catch(Exception e){
		        e.printStackTrace();
		        logToErrorFile("Error:","CtxFASUserCertTest Exception while uploading result:::"+e.toString());
	      }
			
	
	}

	/*
	 * Metric : Expired_Users
	 */
		
	public void Expired_Users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state, EgTest test){
	
		try{
		  	obj=(CtxFASUserCertTest)test;
			// Holds only certificates whose expiry date converted to a time before the run; an
			// empty or "-" date converts to 0 and so counts as expired.
			Hashtable dd_Hash = obj.dd_Hash;
			
			if(dd_Hash ==null || dd_Hash.size()==0 ){
				return;
			}
			
			Enumeration ifKeys = dd_Hash.keys();
			while(ifKeys.hasMoreElements()){     // iterate all expired user entries
				String controllerNo = (String)ifKeys.nextElement();
				
                ArrayList singleData =((ArrayList)dd_Hash.get(controllerNo));
				
				if(singleData==null || singleData.size()<5)
					continue;
				
				String userName=(String)singleData.get(0);
				String requestDate = (String)(singleData.get(1));
				String RequestExpiresDate = (String)(singleData.get(2));
				String certificateExpiresDate = (String)(singleData.get(3));
				String DD_Key = (String)(singleData.get(4));

	            this.addLine(userName+fieldSep+requestDate+fieldSep+RequestExpiresDate+fieldSep+certificateExpiresDate+fieldSep+DD_Key);
			}
			
			}catch(Exception e){
				logToErrorFile("Error:","Exception occur in CtxFASUserCertTest:::"+e.toString());
				e.printStackTrace();
			}
		try{	    
	        uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state );
	        if(uploadStatus==false) 
	        	;
	     }catch(Exception e){
		        e.printStackTrace();
		        logToErrorFile("Error:","CtxFASUserCertTest Exception while uploading result:::"+e.toString());
	      }
			
	
	}
	
	
	
}
