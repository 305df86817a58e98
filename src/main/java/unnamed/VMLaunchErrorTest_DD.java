/*
 * Supplies detailed diagnosis for the launch error measure. For the pool named in info, each
 * stored event record from the test's errorTable becomes one output line with "~!~" replaced by
 * fieldSep, and the lines are then uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VMLaunchErrorTest_DD extends EgTest_DD
{

	VMLaunchErrorTest VMLaunchErrorObj = null;

	boolean uploadStatus = false;

	public VMLaunchErrorTest_DD(String param) {
		super(param);

	}

	/**
	 * A leading '+' in info is stripped before lookup. With an empty table, or an empty list for
	 * the pool, the method returns before uploading, while a pool absent from the table still
	 * reaches the upload.
	 */
	public void NoOfErrors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test)
	{
		String pool = info;

		try
		{
			if(pool.startsWith("+"))
			{
				pool = pool.substring(1);
			}

			// test must be a VMLaunchErrorTest; otherwise the cast exception is logged and the
			// upload is still attempted.
			VMLaunchErrorObj = (VMLaunchErrorTest) test;
			Hashtable errorTable = VMLaunchErrorObj.errorTable;

			if( errorTable == null || errorTable.size() == 0 )
			{
				return;
			}

			if( errorTable != null && errorTable.containsKey(pool) )
			{
				ArrayList desktopErrorList = (ArrayList) errorTable.get(pool);

				if( desktopErrorList == null || desktopErrorList.size() == 0)
				{
					return;
				}

				int sz = desktopErrorList.size();

				for(int i=0; i < sz; i++)
				{
					String errorLog =(String) desktopErrorList.get(i);

					if( errorLog == null || errorLog.length() == 0 )
					{
						continue;
					}

					addLine(findAndReplace(errorLog, "~!~", fieldSep));

				}

			}
		}
		catch (Exception ex)
		{
			String StackTrc = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",StackTrc);

		}


		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName ,portNo, siteName,info, msmtHost,msmtTime, state);

		}
		catch (Exception ex)
		{
			String StackTrc = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR","Exception occured while loading");
		}

	}


}
