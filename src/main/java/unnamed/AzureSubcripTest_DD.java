/*
 * Writes the service lists gathered by AzureSubcripTest as detail lines, one line per entry with
 * name and status joined by fieldSep, and then uploads them. CurStoAcc_dd handles storage accounts
 * and CurCloudSer_dd handles cloud services. A null or empty name or status becomes "N/A", and an
 * entry with fewer than two items is skipped.
 */
package unnamed;

import java.util.ArrayList;

/********************************************************************
 *                   AzureSubcripTest_DD class 
 ********************************************************************/

public class AzureSubcripTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    AzureSubcripTest azureObj = null;
    /**
     * Set to true here, so the debug prints always run.
     */
    private boolean isDebugOn = true;

	
	/**********************************************************************
	* Constructor for AzureSubcripTest_DD class                           *
	**********************************************************************/
    public AzureSubcripTest_DD( String configFile ) {
        super( configFile );
    }

    public void CurStoAcc_dd( String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest test ) {
       
	   try {
		   // A test that is not an AzureSubcripTest throws ClassCastException, which the catch
		   // prints; the upload below still runs.
		   azureObj = (AzureSubcripTest)test;
		   ArrayList tmpArrList = azureObj.CurntStoAcc_DD;
		   
		   if (isDebugOn)
		       System.out.println("[AzureSubcripTest_DD] CurrentStorageAccount_dd list -->"+tmpArrList);
           // An empty list returns from inside the try, so nothing is uploaded for this call.
           if (tmpArrList == null || tmpArrList.size() == 0)
			   return;
		   
		   int sz = tmpArrList.size();
		   for (int i = 0; i < sz; i++) {
			   ArrayList temp = (ArrayList) tmpArrList.get(i);
			   if (temp == null || temp.size() < 2)
				   continue;
			   String Name = (String) temp.get(0);
				if (Name == null || Name.length() == 0)
					Name = "N/A";
				else
					Name = Name.trim();
                 
				 String strStatus = (String) temp.get(1);
				 if ( strStatus == null || strStatus.length() == 0)
					 strStatus = "N/A";
                 else
					 strStatus = strStatus.trim();
				// Example: the pair [" store1 ", null] becomes "store1" + fieldSep + "N/A".
				String dd = Name + fieldSep + strStatus;
				if (isDebugOn)
				    System.out.println("[AzureSubcripTest_DD] [Current Storage account dd] addLine values ->"+dd);

				addLine(dd);
			}

	   } catch (Exception ignore) {
		   ignore.printStackTrace();
	   }
	   
	   // uploadResults is still called after an exception in the loop; an upload failure is logged
	   // without the exception details.
	   try {
		         uploadStatus = uploadResults( methodName, measureName,
                reportingName, portNo, siteName, info, msmtHost,
                msmtTime, state );
		         if( uploadStatus == true){
				
		        }
          } catch( Exception e ) { 
                logToErrorFile("Error","Exception while uploading");
          }
    }

	public void CurCloudSer_dd( String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest test ) {
       
	   try {
		   azureObj = (AzureSubcripTest)test;
		   ArrayList tmpArrList = azureObj.CurntCloudSrv_DD;
		    if (isDebugOn)
		       System.out.println("[AzureSubcripTest_DD] Current cloud services dd list -->"+tmpArrList);
           if (tmpArrList == null || tmpArrList.size() == 0)
			   return;
		   // Same line format as CurStoAcc_dd, with the cloud service name in place of the account
		   // name.
		   int sz = tmpArrList.size();
		   for (int i = 0; i < sz; i++) {
			   ArrayList temp = (ArrayList) tmpArrList.get(i);
			   if (temp == null || temp.size() < 2)
				   continue;
			   String cloud = (String) temp.get(0);
				if (cloud == null || cloud.length() == 0)
					cloud = "N/A";
				else
					cloud = cloud.trim();
                 
				 String strStatus = (String) temp.get(1);
				 if ( strStatus == null || strStatus.length() == 0)
					 strStatus = "N/A";
                 else
					 strStatus = strStatus.trim();
				String dd = cloud + fieldSep + strStatus;
				if (isDebugOn)
				    System.out.println("[AzureSubcripTest_DD] [Current cloud Service dd] addLine values ->"+dd);
				addLine(dd);
			}

	    } catch (Exception ignore) {
		   ignore.printStackTrace();
	   }
	   
	    try {
		         uploadStatus = uploadResults( methodName, measureName,
                reportingName, portNo, siteName, info, msmtHost,
                msmtTime, state );
		         if( uploadStatus == true){
				
          		}
          } catch( Exception e ) { 
                 logToErrorFile("Error","Exception while uploading");
	    }
    }
}
