/*
 * Writes the detail lines for the idle-session count. For each row that the OraIdleSessionTest
 * instance kept, it adds one line of SID, user name and idle minutes joined by fieldSep, then
 * uploads the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraIdleSessionTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public OraIdleSessionTest_DD(String entityName)
	  {
		super(entityName);
	  }
	public void Tot_no_of_idle_session_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest idleSessionTest)
	{
		// The cast requires the passed test to be an OraIdleSessionTest, and lines follow
		// Hashtable key order, not the idle-time order of the query.
		Hashtable idleSessionDetailsDD =((OraIdleSessionTest)idleSessionTest).idleSessionDetailsDD;
		if(idleSessionDetailsDD != null && idleSessionDetailsDD.size()>0)
		{
			Enumeration en = idleSessionDetailsDD.keys();
			while(en.hasMoreElements())
			{
				ArrayList row1 = (ArrayList)idleSessionDetailsDD.get((String)en.nextElement());
				if(row1 != null && row1.size()>0)
				{
					String sid_idle_session = (String)row1.get(0);
					String uname_dd = (String)row1.get(1);
					Double inactive_time = (Double)row1.get(2);
					this.addLine(sid_idle_session + fieldSep + uname_dd + fieldSep + inactive_time);
				}
			}
		}
		try
		{
			// Upload is attempted even when there are no lines. targetHost is not passed
			// to the upload.
			uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e)
		{
			// After an exception, uploadStatus keeps its value from the previous call.
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
