package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class uploads the alerts data into the eG data repository.
 */

public class TrexAlertLogTest_DD extends EgTest_DD
{	
	boolean uploadStatus = false;
	
	public TrexAlertLogTest_DD(String testName)
	{
		super(testName);  
	}

	/**
	 * Uploads every non-blank line stored under info in the test's h_patternsAL as one
	 * batch; it does nothing when the table or key is missing.
	 */
	public void Num_messages_dd(String methodName, String measureName, String targetHost, 
								 						String reportingName, String portNo, String siteName, String info, 
								 						String msmtHost, String msmtTime, String state, 
								 						EgTest egtst)
    {
		// The cast fails unless egtst is a TrexAlertLogTest.
		TrexAlertLogTest TrexAlertLog = 	(TrexAlertLogTest)egtst;
		
		Hashtable tmpobj = TrexAlertLog.h_patternsAL;
		if (tmpobj==null || tmpobj.size() == 0)
		{ 
			return;
		}
		
		// find the ArrayList
		if (! TrexAlertLog.h_patternsAL.containsKey(info)) 
		{
			return;
		}
		
		ArrayList msgs = (ArrayList)TrexAlertLog.h_patternsAL.get(info);
		
		// add every non-empty matched line, then upload them together
		if (msgs != null)
		{
			int tmpsix = msgs.size();
			for (int h=0; h < tmpsix; h++)
			{
				ArrayList tmparr = (ArrayList)msgs.get(h);
				if (tmparr != null)
				{
					int tmpsize = tmparr.size();
					for (int j=0; j < tmpsize; j++)
					{
						String val = ((String)(tmparr.get(j)));
						// A null line would throw here; lines that are blank after trimming are
						// skipped.
						val = val.trim();
						if (val.length() > 0) addLine(val);
					}
				}
			}
			try 
			{
				// A failed upload or an exception is only logged, and never passed on to the
				// caller.
				uploadStatus = 	uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus)
				{ 
					return;
				}
				else
				{
					System.out.println("TrexAlertLogTest : Upload results failed");
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("TrexAlertLogTest : Exception while uploading : " + e.toString());
				logToErrorFile("Error", "TrexAlertLogTest : Exception while uploading : " + e.toString());
				return;
			}
		}
  } // end of num_messages_dd
}
