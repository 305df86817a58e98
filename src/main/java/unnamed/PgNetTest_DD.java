package unnamed;

public class PgNetTest_DD extends EgTest_DD 
{
	String className = this.getClass().getName();
	boolean uploadStatus;

	public PgNetTest_DD(String file) 
	{
		super(file);
		uploadStatus = false;
		System.out.println(className + " constructor");
	}

	/**
	 * Uploads the stored connection stack traces. With no traces it returns before uploading
	 * anything.
	 */
	public void Availability_dd(String argString1, String argString2, String argString3, String argString4, String argString5, String argString6, String argString7, String argString8, String argString9, String argString10, EgTest egTest)
	{
		String tempStr = "";
		PgNetTest tempNet = (PgNetTest) egTest;
		
		if(tempNet.pgNetAvaDDList == null || tempNet.pgNetAvaDDList.size() == 0)
		{
			return;
		}
		try 
		{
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
			// argString3 is not passed on; the other nine arguments go to the upload in order.
			uploadStatus = uploadResults(argString1, argString2, argString4, argString5, argString6, argString7, argString8, argString9, argString10);
			if(uploadStatus != true)
			return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
