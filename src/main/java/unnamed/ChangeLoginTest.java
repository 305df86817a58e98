/*
 * Reports whether logons to the host are enabled by running "change logon /query", locally when
 * meAgentless is false, or remotely through XCmdGeneric on nbtName when agentless and isPerfmon is
 * set. Element 1 of the command result is taken as the list of output lines, and these are scanned
 * for phrases that EgLangInfo supplies for this command. The first matching line sets one measure
 * to 100 (enabled) or 0 (disabled), and any measure left unmatched stays at -5. One value is
 * passed to addNewMeasure, or three when measureCount is above 1.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChangeLoginTest extends GenericTest {

    public ChangeLoginTest(String[] st) {
        super(st);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

    }// constructor

  
    public void computeMeasures(Hashtable env) {
        ArrayList resultAL = null;
        // Agentless without isPerfmon leaves resultAL null, so no measure is reported in that
        // case.
        if (!meAgentless) {
            ArrayList ver = EgUtilities.createInstance().getExecOutputLines("change logon /query");
            // At least two elements are required because the output lines are read from index 1
            // below.
            if ((ver == null) || (ver.size() < 2)) {
                System.out.println("Cannot run the executable : change logon /query ");
                return;
            }
            resultAL = ver;

        } else {
            if (isPerfmon) {
                checkNbt();
                // A null or empty nbtName after checkNbt ends the run without a measure.
                if ((nbtName == null) || (nbtName.length() == 0)) {
                    return;
                }

                XCmdGeneric xc = new XCmdGeneric(nbtName);
                ArrayList al = xc.executeRemoteCommand("change logon /query");

                if ((al == null) || (al.size() < 2)) {
                    System.out.println("Cannot run the executable : change logon /query");
                    return;
                }
                resultAL = al;
            }
        }

        ArrayList resultBuffer = null;
        String tmpStr = null;
       
        if ((resultAL != null) && (resultAL.size() >= 2)) {

            // Element 1 must itself be a list of strings; any other type fails the cast with
            // ClassCastException.
            resultBuffer = (ArrayList) resultAL
                    .get(1);

            if ((resultBuffer == null) || (resultBuffer.size() == 0)) {
                return;
            }

            int cnt = resultBuffer.size();

            if (cnt == 0) {
                return;
            }
           
            double sessionVal = -5.0;
            double newUserLogon = -5.0;
            double reconnectLogon = -5.0;
            
            for (int i = 0; i < cnt; i++) {
                tmpStr = (String) resultBuffer.get(i);
                tmpStr = tmpStr.trim();

                String cmd = "change logon /query";
                // EgLangInfo maps each English phrase for this command to the text that is
                // searched for in the output.
                String enabledAgentCommandSearch = EgLangInfo.getAgentCommandSearch(cmd, "ENABLED");
                String disabledAgentCommandSearch = EgLangInfo.getAgentCommandSearch(cmd, "DISABLED");
                String sessionLoginsAreCurrentlyAgentCommandSearch = EgLangInfo.getAgentCommandSearch(cmd, "Session logins are currently");
                String newUserlogonsAreDISABLEDButReconnectionsAgentCommandSearch = EgLangInfo.getAgentCommandSearch(cmd, "New user logons are DISABLED, but reconnections");
                String newUserLogonsAreDisabledUntilTheServerIs = EgLangInfo.getAgentCommandSearch(cmd, "New user logons are DISABLED until the server is restarted");

                
                // startsWith covers a match at position 0, and indexOf > 0 covers a match anywhere
                // after it.
                if ((tmpStr.startsWith(sessionLoginsAreCurrentlyAgentCommandSearch))
                        || (tmpStr.indexOf(sessionLoginsAreCurrentlyAgentCommandSearch) > 0)) {
                    
                    // ENABLED is checked before DISABLED, so a line containing both reads as
                    // enabled; a line with neither does not stop the loop.
                    if (tmpStr.indexOf(enabledAgentCommandSearch) > 0) {
                        sessionVal = 100.0;
                        // Each break follows setting one value, so in any run at most one of the
                        // three measures moves off -5.
                        break;
                    } else if (tmpStr.indexOf(disabledAgentCommandSearch) > 0) {
                       
                        sessionVal = 0.0;
                        break;
                    }
                } else if ((tmpStr.startsWith(newUserlogonsAreDISABLEDButReconnectionsAgentCommandSearch))
                        || (tmpStr.indexOf(newUserlogonsAreDISABLEDButReconnectionsAgentCommandSearch) > 0)) {
                  
                    reconnectLogon = 0.0;
                    break;
                } else if ((tmpStr.startsWith(newUserLogonsAreDisabledUntilTheServerIs))
                        || (tmpStr.indexOf(newUserLogonsAreDisabledUntilTheServerIs) > 0))
                    {
                    
                    newUserLogon = 0.0;
                    break;
                }
            }

           
            ArrayList vals = new ArrayList();
            vals.add(new Double(sessionVal));
            // Order is session state, then reconnection state, then new-user state.
            if (measureCount > 1) {
                vals.add(new Double(reconnectLogon));
                vals.add(new Double(newUserLogon));
            }

            addNewMeasure(vals);
        }

        return;
    }

    public static void main(String args[]) {
        System.out.println("Hello World!");
        Hashtable tmpHash = new Hashtable();

        GenericTest endPoint = new ChangeLoginTest(args);
        endPoint.computeMeasures(tmpHash);
    }

}
