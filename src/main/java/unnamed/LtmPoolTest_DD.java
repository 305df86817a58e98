/*
 * Uploads the stored line for one pool measurement. PoolStatus_dd takes the LtmPoolTest passed in
 * and looks up a line in its dd table by the info text minus its first character. It adds that
 * line if one is found, then calls uploadResults. Exceptions are logged rather than thrown.
 */
package unnamed;

import java.util.Hashtable;

public class LtmPoolTest_DD extends EgTest_DD{
    /**
     * Holds the result of the last uploadResults call.
     */
    boolean uploadStatus = false;

    private LtmPoolTest sensor = null;
    public LtmPoolTest_DD(String id)
    {
         super( id);

    }
    public void PoolStatus_dd(String methodName, String measureName, String targetHost,
			  String reportingName, String portNo, String siteName,
			  String info,String msmtHost, String msmtTime, String state,EgTest test)
    {
        try
        {
                        // The cast fails for any other test type, and that exception is logged
                        // below.
                        this.sensor = (LtmPoolTest) test;
                        // The first character of info is removed to form the lookup key; an empty
                        // info throws, caught below.
                        String node = info.substring (1, info.length () );
                        Hashtable nodeLine=this.sensor.dd;
                        // A null table ends the call with no upload at all.
                        if (nodeLine == null)
                        {
                          return;
                        }
                        String line=(String)nodeLine.get(node);

                        if(line!=null){
                            addLine(line);
                        }
        	            // The upload runs even when no line was found for the info.
        	            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	            if(uploadStatus)
        	            {
        	              return;
        	            }
        }
        catch(Exception e)
        {
                logToErrorFile("[LtmpoolTest_DD].OperStatus_dd()","Exception while uploading "+ e.toString ());
        	}
        }
     }
