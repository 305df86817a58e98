/*
 * Builds the detail rows behind the event-count measure. It finds the stored trap entries whose
 * call name matches the test name and writes one line per entry with addLine. It then sends the
 * lines with uploadResults. It reads the same al_StoreOutput and callName arrays that the trap
 * test's computeMeasures counted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class IBMV7000TrapTest_DD extends EgTest_DD	{
	
	/**
	 * Result of the most recent uploadResults call; kept after the method returns.
	 */
	boolean uploadStatus = false;
	
    public IBMV7000TrapTest_DD(String version ) {
    	
        super(version);
        
    }
	
    public void Num_of_events_dd(String service_context, String account_name, String user_name,
            String remote_host, String server_name, String remote_port, String test_name, String callName, String result_server,
            String result_path, EgTest test) {

    			String calltype = "";
				String description = null;
				
				String date = "";
				String time = "";
				
				Date timestamp = null;
				
				IBMV7000TrapTest trapTestClassObject = null;
				trapTestClassObject = (IBMV7000TrapTest)test;
			
				try {
				
					String info = "";
			        String name = "";	
			        String interestingValue = "";
			        
			        	if (trapTestClassObject.al_StoreOutput != null ) { 
			
			        		for ( int countCallName = 0; countCallName < trapTestClassObject.al_StoreOutput.length ; countCallName ++ ) {
			        				  
			        			// test_name is compared without its first character and ignoring
			        			// case, so a test_name of XYZ matches a call name of yz.
			        			if ( trapTestClassObject.callName[countCallName].equalsIgnoreCase(test_name.substring(1)) ) {
			        				
			        				if( trapTestClassObject.al_StoreOutput[countCallName] != null && trapTestClassObject.al_StoreOutput[countCallName].size() > 0) {
			        					
			        					ArrayList al = null;
			        					String orignEntity = "";
			        					String strNotificationFactory = "";
			        					String notificationString = "";
			        					
			        					// Entries are walked from last stored to first, so the
			        					// lines come out in reverse storage order.
			        					for( int countOfSnmpTrap = (trapTestClassObject.al_StoreOutput[countCallName].size()-1); countOfSnmpTrap >=0 ; countOfSnmpTrap-- ) {
			        						
			        						notificationString = "";
			        						interestingValue = "";
			        						al = null;
			        						orignEntity = "";
			        						strNotificationFactory = "";
			        						
			        						al = (ArrayList)trapTestClassObject.al_StoreOutput[countCallName].get( countOfSnmpTrap );
	    							    
			        						if ( al != null && al.size() > 0 ) {
			        							
			        							// An entry holds the origin entity at index 0, a
			        							// Date at 1, the notification factory at 2 and value
			        							// strings from 3 on.
			        							orignEntity = (String)al.get(0);
			        							timestamp = (Date)al.get(1);
			        							strNotificationFactory = (String)al.get(2);
			        							
			        							notificationString = strNotificationFactory + "=any";
			        							
			        							String curstr = "";
				    							for( int k = 3; k < al.size(); k++ ) {
				    								
				    								curstr = (String)al.get( k );
				    								// The last value string loses its final two
				    								// characters; one of length 6 keeps its first 4.
				    								if ( ( k+1 ) == al.size() ) {
										                             	 		
				    									curstr = curstr.substring( 0, curstr.length()-2 );  
				    								}
				    							
				    								// Pieces equal to the factory name plus =any,
				    								// ignoring case, are dropped, and the rest are
				    								// joined with no separator.
				    								if (!curstr.equalsIgnoreCase( notificationString ) ) {
				    									interestingValue += curstr;
				    								}										
				    							}
				    							
				    							if( interestingValue == null || interestingValue.length() == 0 ) { interestingValue = "-"; }
				    							
				    							addLine( orignEntity + fieldSep + timestamp + fieldSep + strNotificationFactory + fieldSep + interestingValue );
			        							
			        						}										
			        					}
			        				}							
			        			}
			        		}					
			        	}			
			        	
			        	// The upload runs even when no entry matched, in which case no lines were
			        	// added here. An exception above, such as a last value shorter than two
			        	// characters, skips the upload.
			        	uploadStatus = uploadResults( service_context, account_name, remote_host, server_name, remote_port, test_name, callName, result_server, result_path);
			        	if(uploadStatus) {
		        			return;
		        		}
				}
				catch ( Exception e )
				{
					e.printStackTrace();
					System.out.println ( e.getMessage() );
        			logToErrorFile("Error", "Exception while uploading");
				}
	}
}
