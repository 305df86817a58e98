/*
 * Uploads every connection-failure stack trace that the PgNetTest instance has kept, as drill-down
 * for the availability measure.
 */
package unnamed;

public class PgNetTest_DD extends EgTest_DD 
{
	/**
	 * The runtime class name, printed by the constructor.
	 */
	String className = this.getClass().getName();
	boolean uploadStatus;

	public PgNetTest_DD(String file) 
	{
		super(file);
		uploadStatus = false;
		System.out.println(className + " constructor");
	}

	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String tempStr = "";
		PgNetTest tempNet = (PgNetTest) egTest;
		
		// With no stored failures, nothing is added or uploaded.
		if(tempNet.pgNetAvaDDList == null || tempNet.pgNetAvaDDList.size() == 0)
		{
			return;
		}
		try 
		{
			// Each stored trace becomes one line. An error while adding is printed, and the upload
			// below still runs with the lines added so far.
			for(int i=0;i < tempNet.pgNetAvaDDList.size(); i++)
			{
				tempStr = (String) tempNet.pgNetAvaDDList.get(i);
				System.out.println("[PgNetTest_DD] strTemp====>" + tempStr);
				addLine((String)tempNet.pgNetAvaDDList.get(i));
			}
		} catch(Exception e) 
		{
			e.printStackTrace();
		}
		try
		{
			// targetHost is not passed on; the other nine arguments go to the upload in order.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus != true)
			return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
