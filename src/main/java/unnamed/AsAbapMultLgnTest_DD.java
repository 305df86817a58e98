/*
 * Supplies the detailed data-delivery lines for the multiple-logon measures. Each handler casts
 * the test object it receives to AsAbapMultLgnTest, copies one of its lists line by line with
 * addLine, then calls uploadResults. Errors while collecting lines are logged and printed without
 * stopping the handler.
 */
package unnamed;

import java.util.ArrayList;

public class  AsAbapMultLgnTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest upload from either handler.
	 */
	boolean uploadStatus = false;
	private AsAbapMultLgnTest obj=null;
	
	public AsAbapMultLgnTest_DD(String profile){
		super(profile);
		System.out.println("DEBUG : AsAbapMultLgnTest : ===>IN DD CONSTRUCTOR");
        }

	public void Multi_Lgns_dd(String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest obj_ref) {

        try
		{
			// obj_ref must be an AsAbapMultLgnTest; otherwise the ClassCastException is caught
			// below and the upload still runs with no lines added.
			obj = (AsAbapMultLgnTest)obj_ref;

			ArrayList multipleLogonDD = obj.getMultiple_Logons_DD();

			System.out.println("DEBUG : DD Measures for Multiple Logon ==> " + multipleLogonDD);

			// A null list throws here; the exception is caught and logged and the upload below
			// still happens with no lines.
			int size = multipleLogonDD.size();
			for(int i=0; i<size; i++)
				addLine((String)multipleLogonDD.get(i));
		}
		catch(Exception e)
		{
				logToErrorFile("Error", getClass().getName()+ " " +e.toString());
				e.printStackTrace();
		}

		try
		{
			// The upload is attempted even when collecting lines failed.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);

			System.out.println("DEBUG : AsAbapMultiLgnTest_DD :: Multi_Lgns_dd ==> upload Status = " + uploadStatus);

			if(uploadStatus)
			{
					return;
			}
		}
		catch(Exception e)
		{
				e.printStackTrace();
				logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
		}
 }

 	public void Multi_Lgns_Sess_dd(String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest obj_ref) {

        try
		{
				obj = (AsAbapMultLgnTest)obj_ref;

				ArrayList multipleSessionDD = obj.getMultiple_LogonSessions_DD();

				System.out.println("DEBUG : DD Measures for getMultiple_LogonSessions_DD ==> " + multipleSessionDD);

				// Unlike Multi_Lgns_dd, a null or empty session list returns before any upload, so
				// nothing is sent for this measure.
				if (multipleSessionDD == null || multipleSessionDD.size() < 1)
					return;

				int size = multipleSessionDD.size();
				for(int i=0; i<size; i++)
					addLine((String)multipleSessionDD.get(i));
		}
		catch(Exception e)
		{
				logToErrorFile("Error", getClass().getName()+ " " +e.toString());
				e.printStackTrace();
		}

		try
		{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);

				System.out.println("DEBUG : AsAbapMultiLgnTest_DD :: Multi_Lgns_Sess_dd ==> upload Status = " + uploadStatus);

				if(uploadStatus)
				{
						return;
				}
		}
		catch(Exception e)
		{
				e.printStackTrace();
				logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
		}
    }


}
