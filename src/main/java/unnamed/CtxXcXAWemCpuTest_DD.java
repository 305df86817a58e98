/*
 * Four detail-diagnosis methods share one pattern, each reading a different list field from the
 * CtxXcXAWemCpuTest passed in as testobj. Each method hands the list's strings to addLine in order
 * and then calls uploadResults with the measurement identifiers. A null or empty list returns at
 * once, so nothing is uploaded for it. A failure while reading is logged and the upload still runs
 * with whatever lines were added. The shared field uploadStatus keeps the result of whichever
 * method uploaded last.
 */
package unnamed;

import java.util.ArrayList;

public class CtxXcXAWemCpuTest_DD extends EgTest_DD
{
	/**
	 * Overwritten by every upload in this class; the methods themselves ignore the value after
	 * storing it.
	 */
	boolean uploadStatus = false;
	public CtxXcXAWemCpuTest_DD(String testName)
	{
		super(testName);
	}

	/**
	 * Reports the lines held in procList_dd of the casted test object.
	 */
	public void No_of_process_dd(
									String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state,
									EgTest testobj
								)
	{
		try
		{

			ArrayList msgs = ((CtxXcXAWemCpuTest)testobj).procList_dd;

			if(msgs == null || msgs.size() == 0)
			{
				// Returning inside the try skips the upload block below, so an empty list sends
				// nothing at all.
				return;
			}

			int cnt  = msgs.size();

			for (int i=0; i<cnt; i++)
			{
				String msg = (String)msgs.get(i);
				// This is a break, not a skip: entries after the first null or blank one are
				// dropped, so ["a", "", "b"] adds only "a".
				if (msg == null || msg.trim().length() == 0) break;
				addLine(msg);
			}
		}
		catch(Exception e)
        {
          // A ClassCastException from a testobj that is not a CtxXcXAWemCpuTest also lands here;
          // control then falls through to the upload.
          String errStr = EgInstallInfo.getStackTraceAsString(e); 
          logToErrorFile("ERROR",testobj.entity,errStr);
        }
        try
        {
        	// targetHost is accepted by the method but is not among the arguments passed here.
        	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Same flow as No_of_process_dd, reading uniqueProcList_dd instead.
     */
    public void NO_of_unq_process_dd(
									String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state,
									EgTest testobj
								)
	{
		try
		{

			ArrayList msgs = ((CtxXcXAWemCpuTest)testobj).uniqueProcList_dd;

			if(msgs == null || msgs.size() == 0)
			{
				return;
			}

			int cnt  = msgs.size();

			for (int i=0; i<cnt; i++)
			{
				String msg = (String)msgs.get(i);
				if (msg == null || msg.trim().length() == 0) break;
				addLine(msg);
			}
		}
		catch(Exception e)
        {
          String errStr = EgInstallInfo.getStackTraceAsString(e); 
          logToErrorFile("ERROR",testobj.entity,errStr);
        }
        try
        {
        	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    /**
     * Same flow as No_of_process_dd, reading clamping_List_dd instead.
     */
    public void Clamping_proc_dd(
									String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state,
									EgTest testobj
								)
	{
		try
		{

			ArrayList msgs = ((CtxXcXAWemCpuTest)testobj).clamping_List_dd;

			if(msgs == null || msgs.size() == 0)
			{
				return;
			}

			int cnt  = msgs.size();

			for (int i=0; i<cnt; i++)
			{
				String msg = (String)msgs.get(i);
				if (msg == null || msg.trim().length() == 0) break;
				addLine(msg);
			}
		}
		catch(Exception e)
        {
          String errStr = EgInstallInfo.getStackTraceAsString(e); 
          logToErrorFile("ERROR",testobj.entity,errStr);
        }
        try
        {
        	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Same flow as No_of_process_dd, reading clamping_Value_List_dd instead.
     */
    public void Total_clamp_dd(
									String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state,
									EgTest testobj
								)
	{
		try
		{

			ArrayList msgs = ((CtxXcXAWemCpuTest)testobj).clamping_Value_List_dd;

			if(msgs == null || msgs.size() == 0)
			{
				return;
			}

			int cnt  = msgs.size();

			for (int i=0; i<cnt; i++)
			{
				String msg = (String)msgs.get(i);
				if (msg == null || msg.trim().length() == 0) break;
				addLine(msg);
			}
		}
		catch(Exception e)
        {
          String errStr = EgInstallInfo.getStackTraceAsString(e); 
          logToErrorFile("ERROR",testobj.entity,errStr);
        }
        try
        {
        	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

//@@@@@@@@@@@@ END OF DETAIL DIAGNOSIS @@@@@@@@@@@@@@@
}
