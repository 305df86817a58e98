/*
 * Writes detailed-diagnosis lines for the sessions that XDVDLoginTest records. One method reads
 * currentSessionDDHash and the other reads logoutSessionDDHash; each writes one fieldSep-joined
 * line per session through addLine and then calls uploadResults. Both lines have 15 fields, with
 * the session duration placed just before the client type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XDVDLoginTest_DD extends EgTest_DD
{

    /**
     * Holds the result of the latest uploadResults call and keeps its old value when the upload
     * throws.
     */
    boolean uploadStatus = false;

    public XDVDLoginTest_DD(String id)
    {
        super(id);
    }

     
    public void Current_sessions_dd(String methodName,
            String measureName, String targetHost, String reportingName,String portNo,String siteName,String _RegServiceEntityGUID, String msmtHost,String msmtTime,String state, EgTest egTest)
    {
        ArrayList record = null;
        try
        {
            Hashtable sessions = ((XDVDLoginTest)egTest).currentSessionDDHash;
            // An empty or missing table returns before the upload.
            if(sessions == null || sessions.size() == 0)
            {
                return;
            }

            Enumeration e = sessions.keys();
            while (e.hasMoreElements())
            {

                Object obj = e.nextElement();

                String sessionId = (String) obj;

                ArrayList sessionRow = (ArrayList) sessions.get(sessionId);
                // The first row with fewer than 14 fields ends the method, so nothing is uploaded.
                if( sessionRow == null || sessionRow.size() < 14 )
                {
                    // invalid session row
                    return;
                }

                // Column 0 is the same session ID that is used as the table key.
                String sessionId1 = (String) sessionRow.get(0);
                String sessionName = (String) sessionRow.get(1);
                String userName = (String) sessionRow.get(2);
                String logontype = (String) sessionRow.get(3);
                String domainName = (String) sessionRow.get(4);
                String powerState = (String) sessionRow.get(5);
                String loadIndex = (String) sessionRow.get(6);
                String ctxCPUUtilization = (String) sessionRow.get(7);
                String IPAddress = (String) sessionRow.get(8);
                String catalogName = (String) sessionRow.get(9);
                String deliveryGrpName = (String) sessionRow.get(10);
                String connectedTime = (String) sessionRow.get(11);
                String clientName = (String) sessionRow.get(12);
                String clientType = (String) sessionRow.get(13);

                // current sessions have no duration yet
                addLine( sessionId1 +fieldSep +  sessionName +fieldSep + userName +fieldSep  +  logontype +fieldSep + domainName +fieldSep + powerState +fieldSep + loadIndex +fieldSep +  ctxCPUUtilization +fieldSep +   IPAddress +fieldSep+  catalogName +fieldSep +  deliveryGrpName +fieldSep + connectedTime +fieldSep + clientName +fieldSep +"-5.0"  +fieldSep +  clientType);

                }
        }
        catch (Exception ex)
        {
            // No Data Captured
        }
        try
        {
              uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, _RegServiceEntityGUID, msmtHost, msmtTime, state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

     public void Logout_sessions_dd(String methodName,
            String measureName, String targetHost, String reportingName,String portNo,String siteName,String _RegServiceEntityGUID, String msmtHost,String msmtTime,String state,EgTest egTest)
    {
        ArrayList newrecord = null;

        try
        {
            // Each row here has a 15th entry, the duration in minutes appended by computeMeasures
            // when the session disappeared.
            Hashtable sessions = ((XDVDLoginTest)egTest).logoutSessionDDHash;
            if(sessions == null || sessions.size() == 0)
            {
                return;
            }
                
            Enumeration e = sessions.keys();
            String sessionId;
            while (e.hasMoreElements())
            {
                Object obj = e.nextElement();
                sessionId = (String) obj;
                ArrayList sessionRow = (ArrayList) sessions.get(sessionId);

				// A row without the duration ends the method with no upload, including the rows
				// already added.
				if( sessionRow == null || sessionRow.size() < 15 )
                {
                    // invalid session row
                    return;
                }
                String sessionId1 = (String) sessionRow.get(0);
                String sessionName = (String) sessionRow.get(1);
                String userName = (String) sessionRow.get(2);
                String logontype = (String) sessionRow.get(3);
                String domainName = (String) sessionRow.get(4);
                String powerState = (String) sessionRow.get(5);
                String loadIndex = (String) sessionRow.get(6);
                String ctxCPUUtilization = (String) sessionRow.get(7);
                String IPAddress = (String) sessionRow.get(8);
                String catalogName = (String) sessionRow.get(9);
                String deliveryGrpName = (String) sessionRow.get(10);
                String connectedTime = (String) sessionRow.get(11);
                String clientName = (String) sessionRow.get(12);
                String clientType = (String) sessionRow.get(13);
                // The duration must be a String, otherwise the cast throws and the remaining rows
                // are skipped.
                String sessionDuration = (String) sessionRow.get(14);

                // Same field layout as the current-session line, with the real duration in place
                // of "-5.0".
                addLine( sessionId1 +fieldSep +  sessionName +fieldSep + userName +fieldSep  +  logontype +fieldSep + domainName +fieldSep + powerState +fieldSep + loadIndex +fieldSep +  ctxCPUUtilization +fieldSep +   IPAddress +fieldSep+  catalogName +fieldSep +  deliveryGrpName +fieldSep + connectedTime +fieldSep + clientName +fieldSep +sessionDuration +fieldSep +  clientType);
                }
             }
            
            
        catch (Exception ex)
        {
            ;// no data captured
        }

        try
        {
            // Reached after a normal loop or a caught exception, but not after the early returns
            // above.
            uploadStatus = uploadResults(methodName , measureName ,reportingName ,portNo,siteName,_RegServiceEntityGUID ,msmtHost ,  msmtTime,state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }
}
