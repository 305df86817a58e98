/*
 * Runs a VBScript through cscript.exe with the "LogonUser" and "ExchangeServerName" parameters and
 * reads its combined output lines. For each line that starts with "MailboxName" and has at least
 * five ";"-separated fields, it emits a measure named by the mailbox with three Double values. If
 * either parameter is missing, the constructor stops early and commandArgs stays null. execCommand
 * then returns null, and computeMeasures prints a message and returns without measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XchgMailBoxTest extends GenericTest {

    EgUtilities egu;
    String strCommand = "";
    /**
     * The script and its arguments are passed to ProcessBuilder as separate elements, so a user or
     * server name with spaces stays one argument. strCommand is used only in the failure message.
     */
    private String[] commandArgs = null;

    public XchgMailBoxTest(String[] a) {
        super(a);
        String user = getValueForParam("LogonUser");
        String  ExchangeServer= getValueForParam("ExchangeServerName");
        // These early returns also skip setMeasureCount, the EgUtilities instance and the
        // dynamic-info flag.
        if (user == null) {
            return;
        }
        
        if(ExchangeServer==null){
            return;
        }
        strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/exchmailbox.vbs " + user + " "+ExchangeServer;
        commandArgs = new String[] {"cscript.exe", EgInstallInfo.getInstallDir() + "/lib/exchmailbox.vbs", user, ExchangeServer};
        setMeasureCount(3);
        egu = EgUtilities.createInstance();
        isDynamicInfoTest = true;

    }

    /**
     * Returns the output lines from execCommand's first element, or null when the command could
     * not be run.
     */
    private ArrayList getValue() {
        ArrayList list = execCommand(commandArgs);
        // execCommand returns either null or exactly two elements, so in practice this catches
        // only the null case.
        if ((list == null) || (list.size() < 2)) {
            System.out.println("Cannot run the executable : " + strCommand);
            return null;
        }
        return (ArrayList) list.get(0);
    }

    /**
     * Merges stderr into stdout, so error text shows up among the returned lines. All output is
     * read before waitFor, so the process cannot stall on a full pipe. The result has the shape
     * [lines, empty list], the same two-part form that getValue expects. Any exception, including
     * a failure to start the process, returns null.
     */
    private ArrayList execCommand(String[] args) {
        if (args == null) {
            return null;
        }
        ArrayList lines = new ArrayList();
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
            process.waitFor();
        } catch (Exception e) {
            return null;
        }
        ArrayList result = new ArrayList();
        result.add(lines);
        result.add(new ArrayList());
        return result;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
    
        ArrayList mailBoxList = new ArrayList();
        String mBoxName = "";
        String dbName = "";
        ArrayList hashList = getValue();
        if (hashList == null) {
            System.out.println("XchgMailBoxTest: Could not get measures");
            return;
        }
        
        for (int i = 0, size = hashList.size(); i < size; i++) {
            String tokenString  = (String) hashList.get(i);
            tokenString=tokenString.trim();

            }
        for (int i = 0, size = hashList.size(); i < size; i++) {
            String tokenString = (String) hashList.get(i);
             tokenString = tokenString.trim();
          
            // startsWith is case-sensitive, so a header line beginning "MailBoxName" is skipped
            // here and never reaches the "MailboxName" data branch below.
            if (tokenString.startsWith("Microsoft")) {
                continue;
            } else if (tokenString.startsWith("Copyright")) {
                continue;
            } else if (tokenString.startsWith("MailBoxName")) {
                continue;
            } else if (tokenString.startsWith(" ")) {
                continue;
            } else if (tokenString.startsWith("--")) {
                continue;
            } else if (tokenString.startsWith("MailboxName")) {
                // For example, "MailboxName;Alice;120;45.5;0.38" gives the measure "Alice" with
                // values 120.0, 45.5 and 0.38. StringTokenizer merges adjacent ";" characters, so
                // "MailboxName;;1;2;3" has only four tokens and is skipped. Tokens after the fifth
                // are ignored.
                StringTokenizer stringToken = new StringTokenizer(tokenString, ";");
                // label, mailbox name and three numeric values
                if (stringToken.countTokens() < 5) {
                    continue;
                }
                
                ArrayList  al = new ArrayList();
                // This discards the leading "MailboxName" label token.
                stringToken.nextToken();
                    mBoxName = stringToken.nextToken();
                    // A non-numeric value throws NumberFormatException; such a line is skipped
                    // and the remaining mailboxes are still processed.
                    Double totItem, totSize, AvgSize;
                    try {
                        totItem=new Double(stringToken.nextToken());
                        totSize = new Double(stringToken.nextToken());
                        AvgSize=new Double(stringToken.nextToken());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    al.add(totItem);
                    al.add(totSize);
                    al.add(AvgSize);
                    // This emits one measure per data line, named by the mailbox, with the three
                    // values in the order they appear on the line.
                    addNewMeasure(mBoxName,al);
                }
        }
   }

    /**
     * Builds the test from the command-line arguments and runs one collection with an empty
     * parameter table.
     */
    public static void main(String[] args) {
        XchgMailBoxTest obj = new XchgMailBoxTest(args);
        Hashtable hash = new Hashtable();
        obj.computeMeasures(hash);
    }
}
