/*
 * Builds the detail lines for one wait description from the DDhash left by the last
 * SybProcessWaitTest collection, then uploads them with the given event data. The description key
 * is the event type without a leading plus sign.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SybProcessWaitTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	private SybProcessWaitTest obj = null;
	
	public SybProcessWaitTest_DD(String id) {
		super(id);
	}
	
	public void No_of_waits_dd(String site,String db,String tempdb,String type,String tmSmp,String descr,String eventType,String eventName,String value,String strQuery,EgTest obj)
	{
		try
		{
			// The cast fails for any other test type; the exception is logged by the catch below
			// and the upload still runs.
			this.obj = (SybProcessWaitTest)obj;
			Hashtable hash =	this.obj.DDhash;
			String objDesc = (new String(eventType));
			if(eventType.startsWith("+"))
				objDesc = eventType.substring(1, eventType.length());
			Hashtable finalObj = null;
			
			if(hash != null && hash.size()>0)
				finalObj = (Hashtable)hash.get(objDesc);
			
			//Add a detail line for every process stored for this wait description
			if(finalObj != null && finalObj.size()>0)
			{
				Enumeration en = finalObj.keys();
				ArrayList processValues = null;
				while(en.hasMoreElements()){
					processValues = (ArrayList)finalObj.get((String)en.nextElement());
					
					if(processValues==null) {continue;}
					
					String spid = (String) processValues.get(0);
					String kpid = (String) processValues.get(1);
					String login = (String) processValues.get(2); 
					String dbname  = (String) processValues.get(3);
					String waitEventID = (String) processValues.get(4);
					String findout = (String) processValues.get(5);
					double waitTime = (Double) processValues.get(6);
					double totalWts = (Double) processValues.get(7);
					double avg = (Double) processValues.get(8);
					// Each line joins the first eight row entries, process ids through waits
					// difference, with fieldSep; lines follow Hashtable key order.
					addLine(spid+fieldSep+kpid+fieldSep+login+fieldSep+dbname+fieldSep+waitEventID+fieldSep+findout+fieldSep+waitTime+fieldSep+totalWts);
					
				}
			}
		}
		catch(Exception a){
			logToErrorFile("Error"," SybProcessWaitTest_DD "+a.toString());
		}
			
		// This is kept in its own try so results are uploaded even when building the detail lines
		// failed; uploadStatus holds the result.
		try{
						uploadStatus= uploadResults(site,db,type,tmSmp,descr,eventType,eventName,value,strQuery);
			
		} catch(Exception exe) {
			exe.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	

}
