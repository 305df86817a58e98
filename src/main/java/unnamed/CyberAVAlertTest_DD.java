/*
 * Builds the detail rows for the message count of CyberAVAlertTest from the same al_StoreOutput
 * slots that the count was taken from.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class CyberAVAlertTest_DD extends EgTest_DD {

  boolean uploadStatus = false;

  public CyberAVAlertTest_DD(String theTest) {
    super(theTest);
  }

  /**
   * info carries a one-character prefix that is dropped before comparing with callName, ignoring
   * case.
   */
  public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			      String siteName, String info, String msmtHost, String msmtTime, String state,
			      EgTest thisObj) {

    CyberAVAlertTest test = (CyberAVAlertTest)thisObj;
    Date date = null;
    String alert = "";
    String token = "";
    String normal = "";
    String temp = new String();

        try {   
            if (test.al_StoreOutput != null) {
                for (int i = 0; i < test.al_StoreOutput.length; i++) {
                    // Only slots whose callName matches contribute rows, and each matching slot
                    // adds its own.
                    if(test.callName[i].equalsIgnoreCase(info.substring(1)) && test.al_StoreOutput[i] != null && test.al_StoreOutput[i].size() > 0) {
                        // Walks from the last stored entry to the first, so rows come out in
                        // reverse of the stored order.
                        for (int j = (test.al_StoreOutput[i].size()-1); j >= 0; j--) {
                            String str = "";
                            ArrayList al = (ArrayList)test.al_StoreOutput[i].get(j);  
                            if (al != null && al.size() > 0) {
                                // Each entry holds the alert text, a Date and a token, followed by
                                // extra string pieces.
                                alert = (String)al.get(0);
                                date = (Date)al.get(1);
                                token = (String)al.get(2);
                                normal = token + "=" +"any";
                                // Example: token 'T' with pieces 'a=1', 'T=any' and 'b=2xy' gives
                                // str 'a=1b=2'. The last piece loses its final two characters, and
                                // a piece equal to the token plus '=any', ignoring case, is left
                                // out.
                                for (int k = 3; k < al.size(); k++) {
                                    temp = (String)al.get(k);
                                    if (k+1 == al.size())
                                        temp = temp.substring(0,temp.length()-2);
                                    if(!temp.equalsIgnoreCase(normal))
                                        str = str + temp;
                                }
                                // '-' fills the last field when every piece was left out or there
                                // were none.
                                if (str == null || str.length() == 0)
                                    str = "-";
                                addLine(alert+fieldSep+date+fieldSep+token+fieldSep+str);
                            }
                        }
                    }
                }
            }
            // Runs even when no slot matched, uploading with no rows added; an exception anywhere
            // above skips it and is logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch(Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.getMessage());

            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
