/*
 * Produces detailed-diagnosis rows for CASSSLCertTest, then uploads them. Each certificate listed
 * as expiring soon becomes one line of store name, server IP, subject and expiry joined by
 * fieldSep.
 */
package unnamed;

import java.util.ArrayList;

public class CASSSLCertTest_DD extends EgTest_DD
{
	boolean uploadStatus = false ;

	public CASSSLCertTest_DD(String dataTag) {
		super(dataTag);
	}
	
	public void Cert_to_be_expiry_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String  info, String msmtHost, 
			String msmtTime, String state, EgTest egTest) 
	{
		try{

			CASSSLCertTest casSSLCertTest = (CASSSLCertTest)egTest; 
			ArrayList valueList = casSSLCertTest.certToBeExpiryList;
			// Returning here skips the upload entirely when no certificate is expiring soon.
			if(valueList == null || valueList.size() == 0){
				return;
			}
			
			int size = valueList.size();
			for(int i = 0; i < size; i++){
				ArrayList userList = (ArrayList)valueList.get(i);
				// Rows with fewer than four fields are dropped, because all four are joined below.
				if(userList == null || userList.size() < 4){
					continue;
				}

				String strValue = (String)userList.get(0);
				strValue += this.fieldSep + (String)userList.get(1);
				strValue += this.fieldSep + (String)userList.get(2);
				strValue += this.fieldSep + (String)userList.get(3);
				
				addLine(strValue);				
			}			
					
		}catch(Exception e){
			System.out.println("[CASSSLCertTest_DD] Exception occured :" + e.getMessage() );
		}
		
		// An error while building rows still falls through to this upload, with whatever lines
		// were already added.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
			return;
		}

	}

}
