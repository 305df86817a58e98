/*
 * Turns the user entries gathered by a CtxSFUserTest poll into detail lines and uploads them. Each
 * ddList entry (domain, account name and security ID joined by "~!~") becomes one line through
 * addLine. The upload sits in its own try block, so it still runs when collecting the lines
 * throws, for example when t is not a CtxSFUserTest.
 */
package unnamed;

import java.util.ArrayList;

public class CtxSFUserTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public CtxSFUserTest_DD(String dummy)
	{
		super(dummy);
	}

	 /**
	  * Reads t's ddList in place, so it must run after that test's computeMeasures and before its
	  * freeTest, which replaces the list with an empty one.
	  */
	 public void No_of_users_dd(	String methodName,
                                String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String info,
                                String msmtHost,
                                String msmtTime,
                                String state, EgTest t)
	{		
		String tableStr = null;
		try
		{
			CtxSFUserTest ct = (CtxSFUserTest) t;
			ArrayList ddList = ct.ddList;
			int ctUser = ddList.size();
			for (int i=0; i < ctUser; i++)
			{
				tableStr = (String) ddList.get(i);
				addLine(tableStr);
			}

		}catch( Exception ex ) {
			logToErrorFile("ERROR", "CtxSFUserTest", EgInstallInfo.getStackTraceAsString(ex));
		} 

		// Send the collected results to the server
		try
		{
			uploadStatus = uploadResults(methodName,
										measureName,
										reportingName,
										portNo,
										siteName,
										info,
										msmtHost,
										msmtTime,
										state);
		}catch(Exception ex){
			EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error","Exception while uploading");
		}			
	}

}
