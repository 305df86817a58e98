/*
 * Uploads the detail rows that MTMCallConnTest gathered, with one method per list. Each method
 * casts the passed test to MTMCallConnTest and queues every row of its list with addLine. It then
 * calls uploadResults once with the caller's fields. A null or empty list returns before any
 * upload.
 */
package unnamed;

import java.util.ArrayList;

public class MTMCallConnTest_DD extends EgTest_DD {

	/**
	 * Keeps the outcome of the latest uploadResults call; a failed or skipped upload leaves the
	 * previous value.
	 */
	boolean uploadStatus = false;

	// constructor
	public MTMCallConnTest_DD(String egTestName) {
		super(egTestName );
	}

	
	public void Calls_failed_dd( String methodName, 
			String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, 
			String state, EgTest eg )
	{  
		
		 try{
	  		    
		    // A ClassCastException from this cast, or any failure while adding lines, is logged,
		    // and the method still goes on to upload whatever lines were queued.
		    ArrayList trans =  ( (MTMCallConnTest) eg).callFailed_DD;

			// The return sits inside the try block, so it also skips the upload below.
			if ( trans == null || trans.size() == 0 )
			 return;
			else {
			  for ( int i = 0; trans.size() > i; i++ )
				addLine( (String)trans.get(i) );
			
	    	}
			}catch( Exception e )
		   {
			   logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		   }
		  try	{
		  
			    // targetHost is not passed on; uploadResults receives the other nine string fields
			    // in parameter order.
			    uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, 
					                            info, msmtHost, msmtTime, state);  
				if ( uploadStatus )
				  ;
			 }
			 catch (Exception ex)
			 { 
				logToErrorFile("Error", "Exception while uploading MTMCallConnTest_DD"+ex);
			 }

		}
	
	
	
	public void Conn_checks_status_dd( String methodName, 
			String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, 
			String state, EgTest eg )
	{  
		
		 try{
	  		    
		    // Reads rows that computeMeasures collected from ConnchkDD records.
		    ArrayList trans =  ( (MTMCallConnTest) eg).connChkFailed_DD;

			if ( trans == null || trans.size() == 0 )
			 return;
			else {
			  for ( int i = 0; trans.size() > i; i++ )
				addLine( (String)trans.get(i) );
			
	    	}
			}catch( Exception e )
		   {
			   logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		   }
		  try	{
		  
			    uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, 
					                            info, msmtHost, msmtTime, state);  
				if ( uploadStatus )
				  ;
			 }
			 catch (Exception ex)
			 { 
				logToErrorFile("Error", "Exception while uploading MTMCallConnTest_DD"+ex);
			 }

		}
	
	
	
	public void Packt_loss_rate_dd( String methodName, 
			String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, 
			String state, EgTest eg )
	{  
		
		 try{
	  		    
		    // Reads nkMeasures_DD, which computeMeasures fills from NetworkItreationsDD records.
		    ArrayList trans =  ( (MTMCallConnTest) eg).nkMeasures_DD;

			if ( trans == null || trans.size() == 0 )
			 return;
			else {
			  for ( int i = 0; trans.size() > i; i++ )
				addLine( (String)trans.get(i) );
			
	    	}
			}catch( Exception e )
		   {
			   logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		   }
		  try	{
		  
			    uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, 
					                            info, msmtHost, msmtTime, state);  
				if ( uploadStatus )
				  ;
			 }
			 catch (Exception ex)
			 { 
				logToErrorFile("Error", "Exception while uploading MTMCallConnTest_DD"+ex);
			 }

		}
	
	}
