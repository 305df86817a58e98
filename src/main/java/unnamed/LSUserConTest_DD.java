/*
 * Sends detailed diagnosis rows for LSUserConTest: one handler uploads client rows and the other
 * uploads per-user rows, each read from the test's current lists. Rows use ~*~ between fields,
 * which is swapped for fieldSep when that differs. A null or empty list returns without uploading.
 */
package unnamed;

import java.util.ArrayList;

public class LSUserConTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;

	public LSUserConTest_DD(String extraLogFileName)
	{
		super(extraLogFileName);
	}

	/**
	 * Handler method for sending the client connection detailed diagnosis
	 * 
	 **/
	public void Client_Connection_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// The test must be an LSUserConTest, or the cast throws; its list reflects the last
		// computeMeasures.
		ArrayList clientDD = ((LSUserConTest) test).ddAgtClient;
		ArrayList aList = null;
		String client = null;
		int size = 0;

		if (clientDD == null || clientDD.size() == 0)
			return;

		size = clientDD.size();
		for (int i = 0; i < size; i++)
		{
			client = (String) clientDD.get(i);
			if (!fieldSep.equals("~*~"))
			{
				client = findAndReplace(client, "~*~", fieldSep);
			}
			addLine(client);
		}

		// The upload runs after addLine has received every row, and its result is kept in
		// uploadStatus.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;

	}

	public void Avail_Connection_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// Rows are user~*~count strings from the Connected Users block.
		ArrayList userDD = ((LSUserConTest) test).ddUserConn;
		ArrayList aList = null;
		String user = null;
		int size = 0;

		if (userDD == null || userDD.size() == 0)
			return;

		size = userDD.size();
		for (int i = 0; i < size; i++)
		{
			user = (String) userDD.get(i);
			if (!fieldSep.equals("~*~"))
			{
				user = findAndReplace(user, "~*~", fieldSep);
			}
			addLine(user);
		}

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;

	}
}
