package unnamed;

import java.util.ArrayList;

/**
 * This class will enable you to keep track of the status of the license information of a particular appliance.
 */
public class CtxSDWLicInfoTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;

	private CtxSDWLicInfoTest obj = null;

	/**
	 * Constructor
	 * @param agentName String
	 */
	public CtxSDWLicInfoTest_DD (String agentName)
	{
		super (agentName);
	}

	/**
	 * DD method
	 * @param param0
	 *          String
	 * @param param1
	 *          String
	 * @param param2
	 *          String
	 * @param param3
	 *          String
	 * @param param4
	 *          String
	 * @param param5
	 *          String
	 * @param param6
	 *          String
	 * @param param7
	 *          String
	 * @param param8
	 *          String
	 * @param param9
	 *          String
	 * @param testObj
	 *          EgTest
	 */
	public void License_state_dd (String param0, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9, EgTest testObj)
	{
		try
		{
			// If testObj is not a CtxSDWLicInfoTest the cast fails and is logged. The upload below
			// still runs, without any added lines.
			obj = (CtxSDWLicInfoTest)testObj;

			ArrayList dataList = obj.ddList;

			System.out.println ("[DD] debugList:" + dataList);

			int dataCount = 0;

			if (dataList != null)
				dataCount = dataList.size ();

			for (int i = 0; i < dataCount; i++)
			{
				String temp = (String)dataList.get (i);

				// Empty rows are skipped so that no blank detail lines are uploaded.
				if (temp != null && temp.length () > 0)
					addLine (temp);

			}

		}
		catch (Exception sqle)
		{
			logToErrorFile ("Error", "CtxSDWLicInfoTest_DD " + sqle.toString ());
			sqle.printStackTrace ();
		}

		try
		{

			// The upload sits in a separate try, so it happens even when collecting the lines
			// failed.
			uploadStatus = uploadResults (param0, param1, param3, param4, param5, param6, param7, param8, param9);

			if (uploadStatus == true)
			{

			}
			else
			{

			}

		}
		catch (Exception e)
		{
			e.printStackTrace ();
			logToErrorFile ("Error", "Exception while uploading");
		}
	}

}
