/*
 * Writes the detail lines for one wait-class measure of OraSysWaitEventTest and uploads them.
 * Avg_time_per_wait_dd takes the finished test object, reads its DDhash, picks the wait class
 * named in `info`, and writes one field-separated line per event. Then uploadResults is called for
 * the measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraSysWaitEventTest_DD extends EgTest_DD{

	boolean uploadStatus =false;
	private OraSysWaitEventTest obj = null;

    public OraSysWaitEventTest_DD( String param)
    {
    	super( param );
    }

	/**
	 * Must run after computeMeasures on the same test object, since DDhash holds only the last
	 * run's events.
	 */
	public void Avg_time_per_wait_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest classObj)
	{
		try
		{
			obj = (OraSysWaitEventTest)classObj;
			Hashtable wait_dd_ref  = obj.DDhash;
			System.out.println("["+getClass().getName()+"] measures===========> "+wait_dd_ref);
			// With no detail rows the method returns here, so uploadResults is not called.
			if(wait_dd_ref==null || wait_dd_ref.size()==0)
				return;
			ArrayList child_dd_values=null;
			// the wait class is the second "+"-separated token of the counter name
			StringTokenizer st = new StringTokenizer (info,"+");
			String var_name = "";
			// The first token is skipped and the second taken as the wait class; an info with no
			// "+" throws on the second nextToken, and the catch below prints it before the upload
			// still runs.
			if(st.countTokens()>0){
				st.nextToken();
				var_name=st.nextToken();				
			}
			System.out.println("["+getClass().getName()+"]key1===========> "+var_name);
			Hashtable values = null;
			if(wait_dd_ref !=null && wait_dd_ref.size() > 0 ){
				values = (Hashtable) wait_dd_ref.get(var_name);
				
			}
			System.out.println("["+getClass().getName()+"] values===========> "+values);
			if(values !=null && values.size() > 0 ){
				Enumeration e = values.keys();
				while(e.hasMoreElements()){
					child_dd_values = (ArrayList)values.get((String)e.nextElement());
					if(child_dd_values==null)
						continue;
					// Indexes follow the DDhash row layout: 0 event, 2 wait delta, 3 time delta in
					// seconds, 4 rounded seconds per wait as a String, 5 event id.
					String sql =(String) child_dd_values.get(0);
					String txn_code =(String) child_dd_values.get(1);
					double  execute_count=((Double) child_dd_values.get(2)).doubleValue();
					
					double rows_processed=((Double)child_dd_values.get(3)).doubleValue();
					String  hash_value=(String)child_dd_values.get(4);
					String dd_key_var=( String) child_dd_values.get(5);
					dd_key_var=dd_key_var.trim();
					
					// Each line is the event id, event name, wait delta, time delta and seconds
					// per wait, in that order.
					addLine(dd_key_var + fieldSep + sql + fieldSep + execute_count + fieldSep + rows_processed+ fieldSep + hash_value);
				}
			}
		}catch (Exception e1) {
			e1.printStackTrace();
		}

		try{
			uploadStatus= this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus==true){
				return;
			}
		}catch (Exception e2) {
			e2.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
