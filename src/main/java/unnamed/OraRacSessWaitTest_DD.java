/*
 * Writes the per-session detail for one "inst_id:event" key from the DDhash filled by the test's
 * last run, one line per session, and then uploads it. The lines carry the session's sid, user,
 * waits delta, timeouts delta, seconds waited and maximum wait, joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacSessWaitTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
	 * Holds the test passed to the last call; it is read only inside that call.
	 */
	private OraRacSessWaitTest obj=null;
	public OraRacSessWaitTest_DD(String keyIntervalInfo)
	{
		super(keyIntervalInfo);
	}
	
	/**
	 * Any error while building lines is swallowed, and the upload below still runs, possibly with
	 * an empty detail.
	 */
	public void Total_waits_dd(String methodName, String measureName, 
							String targetHost, String reportingName, String portNo,
							String siteName, String info, String msmtHost, String msmtTime, String state,
							EgTest test)
	{

		try
		{
			obj=(OraRacSessWaitTest)test;
			Hashtable ddHash=obj.DDhash;
			// info is expected as two "+"-separated parts; the second is the "inst_id:event"
			// used in DDhash. Any other shape finds no rows.
			StringTokenizer string=new StringTokenizer(info,"+");
			String eve=null;
			if(string.countTokens()==2)
			{
				string.nextToken();
				eve=string.nextToken();
			}
			Hashtable tempHash=null;
			// When DDhash is missing or empty, or the key is absent, no lines are added.
			if(ddHash!=null && ddHash.size()>0)
			{
				tempHash=(Hashtable)ddHash.get(eve);
			}
			if(tempHash!=null && tempHash.size()>0)
			{
				Enumeration e=tempHash.keys();
				while(e.hasMoreElements())
				{
					int sid1=((Integer)e.nextElement()).intValue();
					ArrayList list=(ArrayList)tempHash.get(new Integer(sid1));
					if(list!=null)
					{
						int sid2=((Integer)list.get(0)).intValue();
						String sesUser=(String)list.get(1);
						double totWaits=((Double)list.get(2)).doubleValue();
						double totOutWaits=((Double)list.get(3)).doubleValue();
						double timeWaited=((Double)list.get(4)).doubleValue();
						double maxWaitTime=((Double)list.get(5)).doubleValue();
						addLine(sid2+fieldSep+sesUser+fieldSep+totWaits+fieldSep+totOutWaits+fieldSep+timeWaited+fieldSep+maxWaitTime);
					}
				}
			}
		}
		catch(Exception e)
		{}

		// Runs whether or not any lines were added; upload failures are logged, not thrown.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, 
											state);
			if (uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

}
