/*
 * Builds detailed-diagnosis lines for disconnected and reconnected sessions and uploads them. Each
 * of the three methods casts the passed test to XDVDDisconnectTest and reads one of its session
 * lists: totsessionList, newSessionList or reconnectSessionList. Each list row holds seven strings
 * and a Double measure, and each becomes one fieldSep-joined line through addLine. The methods
 * then call uploadResults and keep its outcome in uploadStatus. They differ only in the list they
 * read and in the text written when the measure is not positive.
 */
package unnamed;

import java.util.ArrayList;

public class XDVDDisconnectTest_DD extends EgTest_DD
{

    /**
     * Holds the outcome of the most recent uploadResults call made by any of the three methods; it
     * stays false until one succeeds and keeps its old value when an upload throws.
     */
    boolean uploadStatus = false;

    public XDVDDisconnectTest_DD(String testID)
    {
        super(testID);
    }

    /**
     * adds one detailed diagnosis line per disconnected session and uploads the results
     */
    public void Number_of_disconnect_sessions_dd(String methodName,
            String measureName, String targetHost, String reportingName,String portNo,String siteName,String _RegServiceEntityGUID, String msmtHost,String msmtTime,String state, EgTest egTest)
    {
        
        ArrayList totalrecord = null;
        try
        {
           
            // If egTest is not an XDVDDisconnectTest, the ClassCastException is caught below and
            // the upload still runs with no lines added.
            ArrayList totsessionList= ((XDVDDisconnectTest)egTest).totsessionList;

            // This return leaves the method entirely, so a null or empty list means uploadResults
            // is not called at all.
            if (totsessionList == null || totsessionList.size() == 0)
            {
                // no  session
                return;
            }
                       
                       int numRows = totsessionList.size();

            String sessionID      = "";
            String sessionName    = "";
            String userName       = "";
            String hostDnsName    = "";
            String hostIP         = "";
            String deliveryGrpName= "";
            String BrokerGUID     = "";
            Double measure        = 0.0;
            String measureValue   = "";
        
			for (int i = 0; i < numRows; i++)
            {
                
                                ArrayList row = (ArrayList) totsessionList.get(i);

                // The first null or short row ends the whole method, so the upload is skipped even
                // for rows already passed to addLine.
                if (row == null || row.size() < 8)
                {
                    // invalid row
                    return;
                }

                    // Columns 0 to 6 must be Strings and column 7 a Double; any other type throws
                    // here, the remaining rows are skipped, and the upload below still runs.
                    sessionID       = (String) row.get(0);
                    sessionName     = (String) row.get(1);
                    userName        = (String) row.get(2);
                    hostDnsName     = (String) row.get(3);
                    hostIP          = (String) row.get(4);
                    deliveryGrpName = (String) row.get(5);
                    BrokerGUID      = (String) row.get(6);
                    measure         = (Double) row.get(7);

                // A missing measure is treated as zero, so it falls through to the default text
                // below.
                if (measure == null)
                {
                    measure = new Double(0.0);
                }

                //default value for measure
                measureValue = "0.0";

                // Only positive values are rounded to text; for example, 12.345678 becomes
                // round(12.345678, 4), while 0.0 or -3.0 stays "0.0".
                if (measure.doubleValue() > 0)
                {
                    //round it to 4 decimal digits
                    measureValue = round(measure.doubleValue(), 4);
                }

                // Field order is session ID, session name, user, host DNS name, host IP, delivery
                // group, broker GUID, measure; the seven text fields are written as they came, so
                // a null one is written as null.
                addLine(sessionID +fieldSep +sessionName +fieldSep +userName +fieldSep +hostDnsName +fieldSep +hostIP +fieldSep +deliveryGrpName +fieldSep +BrokerGUID +fieldSep +measureValue);
            }
        }
        catch (Exception ex)
        {
            // Errors while building lines are only printed, and control still reaches the upload
            // block below.
            ex.printStackTrace();
            // No Data Captured
        }
        try
        {
             // targetHost and egTest are not passed on; all other arguments go to uploadResults in
             // the order received.
             uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, _RegServiceEntityGUID, msmtHost, msmtTime, state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

	/**
     * adds one detailed diagnosis line per newly disconnected session and uploads the results
     */
    public void Current_disconnect_sessions_dd(String methodName,
            String measureName, String targetHost, String reportingName,String portNo,String siteName,String _RegServiceEntityGUID, String msmtHost,String msmtTime,String state, EgTest egTest)
    {
        ArrayList newrecord = null;
        try
        {
            // This method reads newSessionList, not the total list.
            ArrayList newSessionList= ((XDVDDisconnectTest)egTest).newSessionList;
        	// As in the total-session method, an empty or missing list returns before any upload.
        	if (newSessionList == null || newSessionList.size() == 0)
            {
                // no  session
                return;
            }

                       int numRows = newSessionList.size();

            String sessionID      = "";
            String sessionName    = "";
            String userName       = "";
            String hostDnsName    = "";
            String hostIP         = "";
            String deliveryGrpName= "";
            String BrokerGUID     = "";
            Double measure        = 0.0;
            String measureValue   = "";
        
			for (int i = 0; i < numRows; i++)
            {

                    ArrayList row = (ArrayList) newSessionList.get(i);
                // A bad row returns here without uploading, which also discards the rows handled
                // so far.
                if (row == null || row.size() < 8)
                {
                    // invalid row
                    return;
                }

                    sessionID       = (String) row.get(0);
                    sessionName     = (String) row.get(1);
                    userName        = (String) row.get(2);
                    hostDnsName     = (String) row.get(3);
                    hostIP          = (String) row.get(4);
                    deliveryGrpName = (String) row.get(5);
                    BrokerGUID      = (String) row.get(6);
                    measure         = (Double) row.get(7);
                    
                if (measure == null)
                {
                    measure = new Double(0.0);
                }

                //default value for measure
                measureValue = "-5.0";

                if (measure.doubleValue() > 0)
                {
                    //round it to 4 decimal digits
                    measureValue = round(measure.doubleValue(), 4);
                }

                addLine(sessionID +fieldSep +sessionName +fieldSep +userName +fieldSep +hostDnsName +fieldSep +hostIP +fieldSep +deliveryGrpName +fieldSep +BrokerGUID +fieldSep +measureValue);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // No Data Captured
        }
        try
        {
             // Runs after both a normal loop and a caught exception, but not after either early
             // return above.
             uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, _RegServiceEntityGUID, msmtHost, msmtTime, state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        }
		/**
     * adds one detailed diagnosis line per reconnected session and uploads the results
     */
    public void Number_of_reconnect_sessions_dd(String methodName,
            String measureName, String targetHost, String reportingName,String portNo,String siteName,String _RegServiceEntityGUID, String msmtHost,String msmtTime,String state, EgTest egTest)
    {
        ArrayList reconrecord = null;
        try
        {
           
            // This method reads reconnectSessionList; otherwise it builds rows and defaults
            // exactly like the total-session method.
            ArrayList reconnectSessionList= ((XDVDDisconnectTest)egTest).reconnectSessionList;
				if (reconnectSessionList == null || reconnectSessionList.size() == 0)
            {
                // no  session
                return;
            }
               
                       int numRows = reconnectSessionList.size();

            String sessionID      = "";
            String sessionName    = "";
            String userName       = "";
            String hostDnsName    = "";
            String hostIP         = "";
            String deliveryGrpName= "";
            String BrokerGUID     = "";
            Double measure        = 0.0;
            String measureValue   = "";
        
			for (int i = 0; i < numRows; i++)
            {
					ArrayList row = (ArrayList) reconnectSessionList.get(i);

                // An invalid row ends the method before the upload, as in the other two methods.
                if (row == null || row.size() < 8)
                {
                    // invalid row
                    return;
                }

                    sessionID       = (String) row.get(0);
                    sessionName     = (String) row.get(1);
                    userName        = (String) row.get(2);
                    hostDnsName     = (String) row.get(3);
                    hostIP          = (String) row.get(4);
                    deliveryGrpName = (String) row.get(5);
                    BrokerGUID      = (String) row.get(6);
                    measure         = (Double) row.get(7);

                if (measure == null)
                {
                    measure = new Double(0.0);
                }

                //default value for measure
                measureValue = "0.0";

                if (measure.doubleValue() > 0)
                {
                    //round it to 4 decimal digits
                    measureValue = round(measure.doubleValue(), 4);
                }

                addLine(sessionID +fieldSep +sessionName +fieldSep +userName +fieldSep +hostDnsName +fieldSep +hostIP +fieldSep +deliveryGrpName +fieldSep +BrokerGUID +fieldSep +measureValue);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // No Data Captured
        }
        try
        {
             // The result replaces whatever uploadStatus the other two methods set earlier.
             uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, _RegServiceEntityGUID, msmtHost, msmtTime, state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
