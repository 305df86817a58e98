/*
 * Turns the raw rows that OraObjWaitEventTest keeps in DDhash into detail lines for one wait event
 * and uploads them. Avg_time_obj_waited_dd takes the event name from info and looks up that
 * event's '#'-joined strings. It splits each string back into six fields, joins them again with
 * fieldSep through addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraObjWaitEventTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private OraObjWaitEventTest obj = null;
	public OraObjWaitEventTest_DD(String sName)
	{
		super(sName);
	}

	public void Avg_time_obj_waited_dd(String methodName,String measureName, String targetHost,String reportingName,
							String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (OraObjWaitEventTest) test;
			Hashtable DDhash = obj.DDhash;

			// These info values carry no event name, so nothing is uploaded.
			if(info != null && (info.trim().equals("++") || info.equals("++*")))
				return;
			// The event name is the second '+'-separated token of info. An event name that itself
			// contains '+' is cut short and will not match.
			StringTokenizer stk = new StringTokenizer(info,"+");
			String event_name = "";
			if(stk.countTokens()> 0 )
			{
				stk.nextToken();
				if(stk.hasMoreTokens())
					event_name = stk.nextToken();
			}

			ArrayList DDlist = new ArrayList();
			// An event name that is not in DDhash gives a null list, so no lines are added.
			if(DDhash != null && DDhash.size()>0)
				DDlist = (ArrayList)DDhash.get(event_name);
			if(DDlist != null && DDlist.size()>0)
			{
				for(int i=0;i< DDlist.size();i++)
				{
					String ele = (String)DDlist.get(i);
					StringTokenizer stk1 = new StringTokenizer(ele,"#");
					int len = stk1.countTokens();
					// StringTokenizer skips empty fields, so a string with an empty value yields
					// fewer than six tokens and is dropped.
					if(len == 6)
					{
						String sample_time = stk1.nextToken();
						String object_name = stk1.nextToken();
						String object_type = stk1.nextToken();
						String owner = stk1.nextToken();
						String event = stk1.nextToken();
						String wait_time = stk1.nextToken();

						addLine(sample_time+fieldSep+object_name+fieldSep+object_type+fieldSep+owner+fieldSep+event+fieldSep+wait_time);

					}

				}
			}

		}
		catch (Exception e)
		{
			System.out.println("Error : OraObjWaitEventTest_DD:" + e.toString() );
			e.printStackTrace();
		}
		// The upload runs even after a parsing exception, with whatever lines were added before
		// it.
		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error" ,"Exception while uploading");
		}

	}
}
