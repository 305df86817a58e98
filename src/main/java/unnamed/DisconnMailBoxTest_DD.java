/*
 * Builds the detailed-diagnosis line for one deleted mailbox from the dates DisconnMailBoxTest
 * stored, then uploads it.
 */
package unnamed;

import java.util.ArrayList;

public class DisconnMailBoxTest_DD
    extends EgTest_DD
{
	boolean uploadStatus=false;
	
    
	public DisconnMailBoxTest_DD( String agentType )
    {
		super( agentType );
    }

	public void Time_to_purge_dd( String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egt )
	{
	
		DisconnMailBoxTest dt = (DisconnMailBoxTest)egt;
					
		// The first character of info is dropped, and the rest is the mailbox name that
		// computeMeasures used as the key.
		String strInstanceName = info.substring(1,info.length());
		clear();
		ArrayList al=(ArrayList)dt.ddDisconnTable.get(strInstanceName);
		
		if(al == null)
			return;
		
		if(al.size() == 0)
			return;
		
		String deletedMessage = (String) al.get(0);
		String purgeMessage = (String)al.get(1);
		
		// Deleted date, then purge date, joined by fieldSep into one line.
		String val=deletedMessage+fieldSep+purgeMessage;
		addLine(val);
		
		// Upload exceptions are only logged; the result is kept in uploadStatus.
		try {
			uploadStatus = 
				uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
						msmtHost, msmtTime, state);
			if (uploadStatus)
				;
		}
		catch (Exception ex) {
			logToErrorFile( "Error", "Exception while uploading" );			
		}
	}
	public static void main(String args[])
	{
		System.out.println("Hello World!");
	}
}
