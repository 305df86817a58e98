/*
 * Reads the CDP settings lines that collectMetrics stores under "CDPInfoList" for reportingName in
 * totalHash, and reports three values: the packet send interval, the holdtime, and the text after
 * the last " is " on the CDPv2 line. Lines are trimmed and lower-cased before matching, so the
 * prefixes below are compared in lower case. A field whose line is absent stays "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisCDPInfoTest_cf extends CisRouteCMDOutBase {

    boolean isFirst = true;

    public CisCDPInfoTest_cf(String[] st) {
        super(st);
        setConfigInfoTestFlag(false);
        setMeasureCount(3);
    }// constructor

    public void computeMeasures(Hashtable env) {
        try {

            collectMetrics();

            ArrayList cdplist = (ArrayList) ( (Hashtable) totalHash.get(reportingName)).get("CDPInfoList");
            ArrayList cdpary = new ArrayList();

            if (cdplist.size() > 0) {
                for (int i = 0; i < cdplist.size(); i++) {
                    cdpary.add( ( (String) cdplist.get(i)).trim().toLowerCase());
                }
            }

            String sendtime = "";
            String holdtime = "";
            String version = "";
            ArrayList rtAry = new ArrayList();
            for (int i = 0; i < 3; i++) {
                rtAry.add("-");
            }

            if (cdpary.size() > 0) {
                for (int k = 0; k < cdpary.size(); k++) {
                    String out = (String) cdpary.get(k);
                    if (out.startsWith("sending cdp packets")) {
                        // Skips "every" and the space after it; for example "sending cdp packets
                        // every 60 seconds" gives "60 seconds".
                        rtAry.set(0, out.substring(out.indexOf("every") + 6, out.trim().length()));
                    }
                    if (out.startsWith("sending a holdtime")) {
                        // Uses the first "of" in the line; for example "sending a holdtime value
                        // of 180 seconds" gives "180 seconds".
                        rtAry.set(1, out.substring(out.indexOf("of") + 3, out.trim().length()));
                    }
                    if (out.startsWith("sending cdpv2")) {
                        rtAry.set(2, out.substring(out.lastIndexOf(" is ") + 4, out.trim().length()));
                    }
                }
                // A measure is added only when at least one line was read, even if no prefix
                // matched.
                addNewMeasure(rtAry);

            } else {
                // The empty case is logged only the first time, through isFirst.
                if (isFirst) {
                    
                    logToErrorFile("Info :", " CisCDPInfoTest_cf error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }

        }

        catch (Exception e) {
           if (isFirst) {
                
                logToErrorFile("Info :", " CisCDPInfoTest_cf error occured in getMeasure for targetHost:", targetHost);
                isFirst = false;
            }
           return;
        }
    }//end of method

    public static void main(String[] args) {
        Hashtable argsHash = new Hashtable();

        CisCDPInfoTest_cf cdp = new CisCDPInfoTest_cf(args);
        cdp.computeMeasures(argsHash);

       
    }
}
