package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes the idle-session detail lines built by OraIdleSessionTest and uploads them.
 */
public class OraIdleSessionTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public OraIdleSessionTest_DD(String entityName)
	  {
		super(entityName);
	  }
	public void Tot_no_of_idle_session_dd(String target_type_filename,String ent_prop_filename,String all_users_filename,String idle_sess_filename,String tot_sess_filename,String sess_conn_type_filename,String sess_time_filename,String inactive_time_filename,String avg_page_faults_filename,String tot_page_faults_filename,EgTest idleSessionTest)
	{
		// This reads the test's live table; freeTest replaces it with an empty one.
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
					// Each line holds SID, user name and idle minutes, separated by fieldSep.
					this.addLine(sid_idle_session + fieldSep + uname_dd + fieldSep + inactive_time);
				}
			}
		}
		try
		{
			// Upload is attempted even when there are no lines. all_users_filename is not passed
			// to the upload.
			uploadStatus = this.uploadResults(target_type_filename,ent_prop_filename,idle_sess_filename,tot_sess_filename,sess_conn_type_filename,sess_time_filename,inactive_time_filename,avg_page_faults_filename,tot_page_faults_filename);
		}catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
