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

  /**
   * Looks up the info name in the test's ddHash, adds its address line if present, then uploads.
   */
  public void Server_load_dd(String host, String id, String par1, String discIndex,
		  String discIndex1, String discIndex2, String discIndex3, String secName, String authPass,String authLevel, EgTest TE )
  {
     try
      {
    	  
    	  CpsServerStatusTest t = ( CpsServerStatusTest )TE;
          // Drops the first character of discIndex3 to form the key used in ddHash.
          String infoName = discIndex3.substring(1,discIndex3.length());
          Hashtable ht = t.ddHash;
			if (ht != null && ht.size() > 0) {
				String infoNameValue = (String) ht.get(infoName);
				if (infoNameValue != null && infoNameValue.length() > 0) {
					addLine(infoNameValue);
				}
			}

        uploadStatus = uploadResults( host,id,discIndex,discIndex1,discIndex2,discIndex3,secName,authPass,authLevel);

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
