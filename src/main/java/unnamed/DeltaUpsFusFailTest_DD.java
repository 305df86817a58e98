/*
 * Builds and uploads the detail lines for one trap-count measure. Num_messages_dd picks the stored
 * entries whose trap name matches info. For each one it adds a line of host, timestamp, trap OID
 * and joined varbinds, separated by fieldSep, before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class DeltaUpsFusFailTest_DD extends EgTest_DD {

  boolean uploadStatus = false;

  public DeltaUpsFusFailTest_DD(String bName) {
    super(bName);
}

  public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest _instance) {
    DeltaUpsFusFailTest trap = (DeltaUpsFusFailTest) _instance;
    Date timeStamp = null;
    String host     = "";

    String sTrapOID  = "";
    String sVarbindList = "";              // varbind details
    try {

      if(trap.al_StoreOutput != null) {
        for(int a = 0 ; a < trap.al_StoreOutput.length ; a++) {
          ArrayList al = null;
          // The first character of info is skipped before matching against callName.
          if (trap.callName[a].equalsIgnoreCase(info.substring(1)) && trap.al_StoreOutput[a] != null &&
              trap.al_StoreOutput[a].size() > 0) {
            // Entries are read from the last index down; each holds host, Date and trap OID,
            // followed by varbind strings from index 3.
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
                    // Drops the final two characters of the last varbind; a varbind shorter than
                    // that throws, and the catch skips the upload.
                    vb = vb.substring(0,vb.length()-2);
                  }
                  // Any varbind equal, ignoring case, to the trap OID plus "=any" is left out;
                  // this check runs after the trim above.
                  if(!vb.equalsIgnoreCase(varBind)) {
                    sVarbindList += vb;
                  }
                }
                // An entry with no remaining varbinds gets "-" so the line still has four fields.
                if (sVarbindList == null || sVarbindList.length() == 0) {
                  sVarbindList = "-";
                }
                addLine(host + fieldSep + timeStamp  + fieldSep + sTrapOID + fieldSep + sVarbindList);
              }
            }
          }
        }
      }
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
