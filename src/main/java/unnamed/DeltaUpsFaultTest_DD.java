/*
 * Builds the detail lines behind one trap-count measure and uploads them. Num_messages_dd finds
 * the stored entries whose trap name matches info. It writes one field-separated line per entry
 * with host, timestamp, trap OID and combined varbinds, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class DeltaUpsFaultTest_DD extends EgTest_DD {

  /**
   * Holds the result of the last upload call; an exception leaves the previous value.
   */
  boolean uploadStatus = false;

  public DeltaUpsFaultTest_DD(String bName) {
    super(bName);
}

  public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest _instance) {
    DeltaUpsFaultTest trap = (DeltaUpsFaultTest) _instance;
    Date timeStamp = null;
    String host     = "";

    String sTrapOID  = "";
    String sVarbindList = "";              // varbind details
    try {

      if(trap.al_StoreOutput != null) {
        for(int a = 0 ; a < trap.al_StoreOutput.length ; a++) {
          ArrayList al = null;
          // Compares info without its first character, so callers pass the name with a
          // one-character prefix.
          if (trap.callName[a].equalsIgnoreCase(info.substring(1)) && trap.al_StoreOutput[a] != null &&
              trap.al_StoreOutput[a].size() > 0) {
            // Walks the entries from last to first, so lines appear in reverse storage order; each
            // entry holds host, Date and trap OID, then varbind strings from index 3.
            for(int i = trap.al_StoreOutput[a].size()-1 ; i >= 0 ; i--) {
              sVarbindList = "";
              al = (ArrayList) trap.al_StoreOutput[a].get(i);
              if(al != null && al.size() > 0) {
                host     = (String) al.get(0);
                timeStamp  = (Date) al.get(1);
                sTrapOID  = (String) al.get(2);

                String varBind = sTrapOID + "=any";
                for(int j = 3 ; j < al.size() ; j++){
                  String vb = (String) al.get(j);
                  if(j+1 == al.size()){
                    // The last varbind loses its final two characters, so "B=2, " becomes "B=2".
                    // One shorter than two characters throws, and the catch then skips the upload.
                    vb = vb.substring(0,vb.length()-2);
                  }
                  if(!vb.equalsIgnoreCase(varBind)) {
                    sVarbindList += vb;
                  }
                }
                if (sVarbindList == null || sVarbindList.length() == 0) {
                  sVarbindList = "-";
                }
                addLine(host + fieldSep + timeStamp  + fieldSep + sTrapOID + fieldSep + sVarbindList);
              }
            }
          }
        }
      }
      // Runs even when no entry matched, in which case no lines were added.
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                                   info, msmtHost, msmtTime, state);

    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
          logToErrorFile("Error", "Exception while uploading");
    }
  }
}
