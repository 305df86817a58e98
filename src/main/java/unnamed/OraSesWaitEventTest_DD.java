/*
 * Turns the drill-down data kept by OraSesWaitEventTest into output lines for one wait class and
 * then uploads them. The wait class is the second '+'-separated token of info, and each session
 * stored under it becomes one line of seven fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

// This class is the DrillDown Class for OraSesWaitEventTest
public class OraSesWaitEventTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
        private OraSesWaitEventTest obj = null;
        public OraSesWaitEventTest_DD(String objName)
        {
        super(objName);

    }
    /* 	This drill down method displays the details of the sessions
	For which the time waited for an event and the number of times waited for that event
	increased when compared to previous time
    */

    public void Avg_time_per_wait_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1)
    {


        try
        	{

            // obj1 must be the OraSesWaitEventTest instance that ran; its DDhash holds only that
            // test's latest run.
            obj = (OraSesWaitEventTest)obj1;

            Hashtable hs = obj.DDhash;

            StringTokenizer st = new StringTokenizer(info,"+");

            String wait_class = "";
            // For info 'abc+Commit' the first token is dropped and wait_class becomes 'Commit'; an
            // info with only one token throws on the second nextToken, and the empty catch leaves
            // no lines.
            if ((st.countTokens()) > 0) {

                st.nextToken();

                wait_class = st.nextToken();
            }

            Hashtable intern =  null;

            if(hs != null && hs.size() >0)
            intern = (Hashtable)hs.get(wait_class);

            if(intern != null && intern.size() > 0)
		    {
		    	Enumeration key1 = intern.keys();

		    	while(key1.hasMoreElements())
                {
		    		ArrayList xto = (ArrayList)intern.get((String)key1.nextElement());
                    if(xto != null)
                    {
		    		String a1 = (String)xto.get(0);
		    		String a2 = (String)xto.get(1);
		    		String a3 = (String)xto.get(2);
		    		String a4 = (String)xto.get(3);
		    		double a5 = ((Double)xto.get(4)).doubleValue();
		    		double a6 = ((Double)xto.get(5)).doubleValue();
		    		double a7 = ((Double)xto.get(6)).doubleValue();

                    // Field order: sid, wait class, username, program, wait delta, seconds waited,
                    // seconds per wait.
                    addLine(a1+fieldSep+a2+fieldSep+a3+fieldSep+a4+fieldSep+a5+fieldSep+a6+fieldSep+a7);
                    }
                }
            }
        }
        catch(Exception e)
        {
        }

        // Runs even when building the lines failed, so an empty result is still uploaded.
        try {
              uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
          }
          catch(Exception e) { e.printStackTrace(); logToErrorFile("Error","Exception while uploading");}
    }
}
