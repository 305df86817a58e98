/*
 * Wraps TestGeneric command execution: getSemaphoreDetails runs sysdef filtered to a fixed set of
 * tunable names and maps each name to its value, while getDetailsforLinux runs a caller-supplied
 * command and returns its output lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SemaphoreWinGeneric extends TestGeneric {

    /**
     * Passed to the TestGeneric constructor; being static and non-final, a change affects objects
     * built afterwards.
     */
    public static int timoutFactor = 5;

    public SemaphoreWinGeneric(String target, String param, int rLevel, String cmdFile, String batchName) {

        super(target, param, rLevel, cmdFile, batchName, timoutFactor);
    }


    public Hashtable getSemaphoreDetails() {
        Hashtable rowcolData = new Hashtable();
        try {
            // The parse below expects each line to start with the value before a tab and to end
            // with the name in parentheses; tr strips the spaces.
            cmdToExec = new String("/usr/sbin/sysdef | egrep 'NSTRPUSH|STRMSGSZ|STRCTLSZ|SEMMNI|SEMMNS|SEMMNU|SEMMSL|SEMOPM|SEMUME|SEMVMX|SEMAEM|SHMMAX|SHMMIN|SHMMNI|SHMSEG' | tr -d ' '");

            ArrayList alResult = execCommand(cmdToExec);
            if (alResult == null || alResult.size() == 0) {
                return null;

            }
            for (int i = 0; i < alResult.size(); i++) {
                String rValue = "";
                String rName = "";
                String valueReturned = (String) alResult.get(i);

                // The parameter name is the text inside the last pair of parentheses
                int charAt = valueReturned.lastIndexOf("(");
                int charAtLast = valueReturned.lastIndexOf(")");

                // E.g. "64\tsemaphores(SEMMSL)" gives key SEMMSL and value 64; a line without
                // parentheses makes substring throw, which ends the loop and returns the entries
                // read so far.
                StringTokenizer sToken = new StringTokenizer(valueReturned, "\t");
                rValue = sToken.nextToken();
                rowcolData.put(valueReturned.substring(charAt + 1, charAtLast), rValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowcolData;
    }

    public ArrayList getDetailsforLinux(String csh) {

        ArrayList rowcolData = new ArrayList();
        try {
            cmdToExec = csh;
            rowcolData = execCommand(cmdToExec);
            // Empty output yields null, while an exception yields whatever list was last assigned.
            if (rowcolData == null || rowcolData.size() == 0) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowcolData;
    }


}
