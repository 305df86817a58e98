/*
 * Before uploading a row, looks up the service's device string in the test's ddHash and passes it
 * to addLine, then uploads the row through uploadResults.
 */
package unnamed;

import java.util.Hashtable;

public class CpsServerStatusTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  private CpsServerStatusTest disc=null;
  String debugFlag = "";
  boolean debug = false;
  public CpsServerStatusTest_DD( String id )
  {
    super( id );
  }

  public void Server_load_dd(String methodName, String measureName, String targetHost, String reportingName,
		  String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest TE )
  {
     try
      {
    	  
    	  // TE must be a CpsServerStatusTest; any other type throws, the catch logs it and nothing
    	  // is uploaded.
    	  CpsServerStatusTest t = ( CpsServerStatusTest )TE;
          // Drops the first character of info to form the key used in ddHash.
          String infoName = info.substring(1,info.length());
          Hashtable ht = t.ddHash;
			if (ht != null && ht.size() > 0) {
				String infoNameValue = (String) ht.get(infoName);
				if (infoNameValue != null && infoNameValue.length() > 0) {
					addLine(infoNameValue);
				}
			}

        // Runs whether or not a ddHash entry was found, so rows without one upload with no extra
        // line.
        uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

        if ( uploadStatus )
        {

        }
      }
      catch ( Exception ex )
      {
	  	logToErrorFile("Error", "CpsServerStatusTest_DD.Server_load_dd-->" + ex.toString());

      }
    }
}
