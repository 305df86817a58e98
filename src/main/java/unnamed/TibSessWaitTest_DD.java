/*
 * Writes per-session detail lines for one wait event from the delta rows of a TibSessWaitTest run,
 * then uploads them through uploadResults. The event name comes from info after a leading plus
 * sign, and each session row becomes one line of six fieldSep-separated values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TibSessWaitTest_DD extends EgTest_DD
{
    boolean uploadStatus;
    private TibSessWaitTest obj;

    public TibSessWaitTest_DD(String fileNm)
    {
        super(fileNm);
        uploadStatus = false;
        obj = null;
    }

   
    /**
     * Any failure while reading the rows, including eg not being a TibSessWaitTest, is swallowed,
     * so the upload below still runs with whatever lines were added.
     */
    public void Total_waits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
    {
        try{
            obj = (TibSessWaitTest) eg;
            Hashtable currSesWaitHash = obj.tibSesWaitDDHash;
            String strEvent = "";
            // Without a leading plus, the event name stays empty.
            if(info.startsWith("+"))
                strEvent = info.substring(1, info.length());
            Hashtable valHash = null;
            if(currSesWaitHash != null && currSesWaitHash.size() > 0)
                valHash = (Hashtable)currSesWaitHash.get(new String(strEvent));
            if(valHash != null && valHash.size() > 0)
            {
                for(Enumeration e1 = valHash.keys(); e1.hasMoreElements();)
                {
                    int sid = ((Integer)e1.nextElement()).intValue();
                    ArrayList sessList = (ArrayList)valHash.get(new Integer(sid));
                    if(sessList != null)
                    {
                        int sid1 = ((Integer)sessList.get(0)).intValue();
                        String userNm = (String)sessList.get(1);
                        double totWaits = ((Double)sessList.get(2)).doubleValue();
                        double totTimeouts = ((Double)sessList.get(3)).doubleValue();
                        double timeWaited = ((Double)sessList.get(4)).doubleValue();
                        double maxWaits = ((Double)sessList.get(5)).doubleValue();
                        // Field order follows the delta list: sid, user, wait delta, timeout
                        // delta, then time waited and max wait, both already rounded to four
                        // places.
                        addLine((new StringBuffer()).append(sid1).append(fieldSep).append(userNm).append(fieldSep).append(totWaits).append(fieldSep).append(totTimeouts).append(fieldSep).append(timeWaited).append(fieldSep).append(maxWaits).toString());
                    }
                }

            }
        }
        catch(Exception e)
        {
        }
        try
        {
            // The result is kept in uploadStatus and both branches simply return; an upload
            // exception is printed and logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(!uploadStatus)
            {
                return;
            } else
            {
                return;
            }
        }

        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
