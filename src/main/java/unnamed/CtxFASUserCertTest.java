package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class CtxFASUserCertTest extends CtxFASTestBase
{
	//User metrics variable.
	public Hashtable dd_Hash=new Hashtable();  // store expired user's metrics info for data destination info
	public Hashtable total_user_ddHash = new Hashtable();  //store total users info for data destination
	public Hashtable total_unique_user_Hash = new Hashtable();   // unique total users for talisperformace metrics
	public Hashtable total_unique_expired_user_Hash = new Hashtable(); // unique expired users for talisperformace metrics
	public boolean show_UserCert_dd=false;   //flag to show dd info for user certificate

	/**
	 * Adds user-certificate counts to the FAS data shared through the base class.
	 */
	public CtxFASUserCertTest(String[] args){
		  
		super(args); 
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;  // must have to use dynamic instance status
		
		String show_User_DD_Info=getValueForParam("show_total_user_dd");
		
		// Only "true" or "yes", in any case, enables the detail data. Any other value leaves it
		// off.
		if(show_User_DD_Info!=null && show_User_DD_Info.trim().length()>0 && (show_User_DD_Info.trim().equalsIgnoreCase("true") ||show_User_DD_Info.trim().equalsIgnoreCase("yes")) )
			show_UserCert_dd=true;
		else
			show_UserCert_dd=false;
		
	}

	@Override
	public void freeTest()	
	{
		dd_Hash = new Hashtable(); 
		total_user_ddHash = new Hashtable(); 
		total_unique_user_Hash =new Hashtable(); 
		total_unique_expired_user_Hash = new Hashtable();  

	}

	@Override
	public void computeMeasures(Hashtable valueHash){
         
		// Every run starts with fresh tables, so detail data never carries entries over from an
		// earlier run.
		dd_Hash = new Hashtable(); 
		total_user_ddHash = new Hashtable(); 
		total_unique_user_Hash =new Hashtable(); 
		total_unique_expired_user_Hash = new Hashtable();  


		try{

					collectMetrics();   // executes the command when due and populates the hash
					int totUserCertExpired=0;
					double totUserCert=-5,
					totUserCert_Unique=-5,
					  totUserCert_Expired=-5,
					  totUserCert_Expired_unique=-5;
			
				// An early return adds no measure for this run.
				if(outputHash ==null || outputHash.size()==0 ){
					return;  // if not have any data
				}
						
			   ArrayList fasuserCerts = ((ArrayList)outputHash.get(reportingName+ ":FASUserCertificates")); 
			   if( fasuserCerts==null || fasuserCerts.size()==0)    
				  		   return;	  //if do not have any user certificate
	
			   int sizeOfOut=fasuserCerts.size();
			   ArrayList dataArray=null;
			   
			   for(int index=0;index < sizeOfOut;index++){
				   dataArray=((ArrayList)fasuserCerts.get(index));   
						   
				  // Rows are padded to at least five columns, so this skip mainly guards against
				  // unexpected data.
				  if(dataArray==null || dataArray.size()<5)
					  continue;

				String userName=(String)dataArray.get(0);   
				String requestDate = (String)(dataArray.get(1));
				String RequestExpiresDate = (String)(dataArray.get(2));
				String certificateExpiresDate = (String)(dataArray.get(3));
				String DD_Key = (String)(dataArray.get(4));
				
				ArrayList singleDDData=new ArrayList();
				singleDDData.add(userName);
				singleDDData.add(requestDate);
				singleDDData.add(RequestExpiresDate);
				singleDDData.add(certificateExpiresDate);
				singleDDData.add(DD_Key);
					
					// Keyed by user name, so repeated certificates for one user collapse to the
					// last row. That makes the unique count smaller than or equal to the total.
					total_unique_user_Hash.put(userName,singleDDData);   // store in unique hash, used for talisPerform
					
					if(show_UserCert_dd==true){   // true or not
						// Keyed by the fifth column, so rows that share that value also overwrite
						// each other.
						total_user_ddHash.put(DD_Key,singleDDData);  // store all users to make dd
					}
					
					//if certificate expiration date is already past then count 
					
					long ExpDate=getConvertedDate(certificateExpiresDate);
					long currTime=System.currentTimeMillis(); //current date time In Milli second
					
					
                    // A missing, "-" or unparsable date converts to 0, so it always counts as
                    // expired.
                    if((ExpDate-currTime)<0)    // means expired
					{
                       totUserCertExpired++;
					   dd_Hash.put(DD_Key,singleDDData);         // store in dd hash 
					   total_unique_expired_user_Hash.put(userName, singleDDData);    // store in unique hash, used for talisPerform
					}

			   }  //for loop end
			   
				// The total counts every row, including rows skipped for having fewer than five
				// columns.
				totUserCert=sizeOfOut;
				totUserCert_Expired=totUserCertExpired;
				totUserCert_Unique=total_unique_user_Hash.size();   // unique user number, used for talisPerform
				totUserCert_Expired_unique=total_unique_expired_user_Hash.size(); //expired unique user number, used for talisPerform

				  ArrayList ar=new ArrayList();
				  // The measure order is total, unique total, expired, unique expired.
				  ar.add(new Double(totUserCert));
				  ar.add(new Double(totUserCert_Unique));
				  ar.add(new Double(totUserCert_Expired));
				  ar.add(new Double(totUserCert_Expired_unique));
				  addNewMeasure(ar);
					

		}catch(Exception ex){
			 
			String exc=EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,exc);
						
		}
	}


	/**
	 * Parses the date with the deprecated Date(String) constructor and returns epoch milliseconds,
	 * or 0 when the date is empty, "-" or fails to parse.
	 */
	public long getConvertedDate(String receivedDate){

		long lDateMili = 0;
	
		  try{
	
				if(receivedDate==null || receivedDate.trim().length()==0 || receivedDate.equals("-"))
					return  lDateMili; 
		
				String appendedDateWithTime=receivedDate.trim();
				
	
				Date date = new Date(appendedDateWithTime);
				lDateMili=date.getTime();		
	
		  }
		  catch(Exception e){			 
			  String exc=EgInstallInfo.getStackTraceAsString(e);
			  logToErrorFile("ERROR",entity,exc);
		  }  		
	
		  return lDateMili;
	}
	
}
