/*
 * Each of the three handlers casts the passed EgTest to AsAbapCtsTest and reads one of its result
 * lists: partial success, critical errors or success with warning. It adds every non-empty string
 * in that list as a line, then calls uploadResults with the caller's arguments. If the list is
 * null or empty, the handler returns before any upload. If reading the list throws, the error is
 * logged and the upload still runs with whatever lines were added. Every handler writes its result
 * into the shared uploadStatus field, so the field holds the outcome of whichever handler ran
 * last.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapCtsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
	 * Reassigned from the eTest argument on every handler call, so it refers to the most recently
	 * passed test.
	 */
	private AsAbapCtsTest obj = null;

	public AsAbapCtsTest_DD(String clsName)
	{
		super(clsName);
	}

	public void partialSucess_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
			try
			{
				// A null eTest or one of another type throws here; the catch below logs it and
				// control still reaches the upload step.
				obj = (AsAbapCtsTest) eTest;
				ArrayList sucWithWarnArrayList = obj.partialSucessDDArrayList;

				// A null or empty list takes the else branch and ends the call, so nothing is
				// uploaded for it.
				if (sucWithWarnArrayList != null && ! sucWithWarnArrayList.isEmpty() && sucWithWarnArrayList.size() >= 1)
				{
					int size = sucWithWarnArrayList.size();
					String data = null;
					for (int i = 0; i < size; i++)
					{
						data = (String) sucWithWarnArrayList.get(i);
						// Null and empty entries are skipped: a list of "a", "", null and "b" adds
						// two lines.
						if (data != null && data.length() > 0)
						{
							//Adding log
							addLine(data);
						}
					}
				}
				else
				{
					// nothing to report, so nothing is uploaded
					return;
				}
			}
			catch (Exception e)
			{
				// After logging, execution continues to the upload with the lines added before the
				// failure.
				logToErrorFile("Error", getClass().getName() + " " + e.toString());
				e.printStackTrace();
			}
			try
			{
				// uploadStatus keeps the result of the last upload from any of the three handlers.
				// targetHost is not passed on.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

				if (uploadStatus)
				{
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile ("Error", getClass().getName() + "    Exception while uploading");
			}
	}

	public void criticalErrors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{

			try
			{
				obj = (AsAbapCtsTest) eTest ;
				// Here the list read is criticalErrorsDDArrayList; the rest of the flow matches
				// partialSucess_dd.
				ArrayList sucWithWarnArrayList = obj.criticalErrorsDDArrayList;

				if (sucWithWarnArrayList != null && ! sucWithWarnArrayList.isEmpty() && sucWithWarnArrayList.size() >= 1)
				{
					int size = sucWithWarnArrayList.size();
					String data = null;
					for (int i = 0; i < size; i++)
					{
						data = (String) sucWithWarnArrayList.get(i);
						if (data != null && data.length() > 0)
						{
							//Adding log
							addLine(data);
						}
					}
				}
				else
				{
					// nothing to report, so nothing is uploaded
					return;
				}
			}
			catch (Exception e)
			{
				logToErrorFile("Error", getClass().getName() + " " + e.toString());
				e.printStackTrace();
			}
			try
			{
				// Same argument order as the other handlers, with targetHost left out of the
				// upload call.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

				if (uploadStatus)
				{
				}

			}
			catch (Exception e)
			{
				// An upload failure leaves uploadStatus at the value set by the previous handler
				// call.
				e.printStackTrace();
				logToErrorFile ("Error", getClass().getName() + "    Exception while uploading");
			}

	}

	public void suceesWithWarning_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
			try
			{
				obj =(AsAbapCtsTest) eTest;
				// Here the list read is suceesWithWarningDDArrayList; the loop and the early
				// return match the other two handlers.
				ArrayList sucWithWarnArrayList =obj.suceesWithWarningDDArrayList;

				if (sucWithWarnArrayList != null && ! sucWithWarnArrayList.isEmpty() && sucWithWarnArrayList.size() >= 1)
				{
					int size = sucWithWarnArrayList.size();
					String data = null;
					for (int i = 0; i < size; i++)
					{
						data = (String) sucWithWarnArrayList.get(i);
						if (data != null && data.length() > 0)
						{
							//Adding log
							addLine(data);
						}
					}
				}
				else
				{
					// nothing to report, so nothing is uploaded
					return;
				}
			}
			catch (Exception e)
			{
				// Logged like the other handlers, after which the upload below still runs.
				logToErrorFile("Error", getClass().getName() + " " + e.toString());
				e.printStackTrace();
			}
			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

				if (uploadStatus)
				{
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile ("Error", getClass().getName() + "    Exception while uploading");
			}
	}

}
