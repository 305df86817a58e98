package unnamed;

import java.util.Hashtable;

/**
 * Uploads detailed lines for a pool, read from the dd table of the linked LtmPoolTest.
 */
public class LtmPoolTest_DD extends EgTest_DD{
    boolean uploadStatus = false;

    private LtmPoolTest sensor = null;
    public LtmPoolTest_DD(String id)
    {
         super( id);

    }
    public void PoolStatus_dd(String hostname, String domain, String IP,
			  String username, String password, String description,
			  String key,String value, String format, String title,EgTest sensor)
    {
        try
        {
                        this.sensor = (LtmPoolTest) sensor;
                        // The first character of key is removed to form the lookup key; an empty
                        // key throws, caught below.
                        String node = key.substring (1, key.length () );
                        Hashtable nodeLine=this.sensor.dd;
                        if (nodeLine == null)
                        {
                          return;
                        }
                        String line=(String)nodeLine.get(node);

                        if(line!=null){
                            addLine(line);
                        }
        	            // The upload runs even when no line was found for the key.
        	            uploadStatus = uploadResults(hostname, domain, username, password, description, key, value, format, title);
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
