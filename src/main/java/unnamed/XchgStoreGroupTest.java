/*
 * Runs the exchstores.vbs script for the Exchange server named in the ExchangeServerName parameter
 * and parses its output for a mailbox store and a public folder store: a name, EDB and STM paths,
 * and sizes. It reports three totals under the parsed store name. computeMeasures rebuilds the two
 * public tables on each call, keyed by that name, and XchgStoreGroupTest_DD reads their rows back
 * by position. egu and the command are set only when the parameter is present, so computeMeasures
 * relies on the constructor having found it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgStoreGroupTest extends GenericTest {

    EgUtilities egu = null;
    String strCommand = "";
    /**
     * Maps a store name to a five-entry list: the store label, EDB path, EDB size, STM path and
     * STM size. XchgStoreGroupTest_DD reads these entries by index 0 to 4.
     */
    public Hashtable ddMailBoxTable = null;
    public Hashtable ddPublicStoreTable = null;

    /**
     * Drops both detail tables, so until the next computeMeasures call the detail methods have no
     * table to read.
     */
    public void freeTest() {
        ddMailBoxTable = null;
        ddPublicStoreTable = null;
    }

    public XchgStoreGroupTest(String args[]) {
        super(args);
        String exchSrvName = getValueForParam("ExchangeServerName");
        if (exchSrvName == null) {
            return;
        }
        // The server name is the script's only argument; the script is run from the lib folder of
        // the install directory.
        strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/exchstores.vbs " + exchSrvName;
        // Three measures, in this order: mailbox store total, public folder store total, and their
        // sum.
        setMeasureCount(3);
        egu = EgUtilities.createInstance();
        isDynamicInfoTest = true;
    }

    /**
     * getExecOutputLines returns a list whose first element is itself the list of output lines. A
     * result with fewer than two elements is treated as a failed run and gives null.
     */
    private ArrayList getValue() {
        ArrayList list = egu.getExecOutputLines(strCommand);
        if ((list == null) || (list.size() < 2)) {
            System.out.println("Cannot run the executable : " + strCommand);
            return null;
        }
        return (ArrayList) list.get(0);
    }

    public void computeMeasures(Hashtable measureParams) {
        ArrayList al = new ArrayList();
        String mailBoxStoreName = "";
        String mailboxEdbPath = "";
        String mailboxStmPath = "";
        String publicFolderEdbPath = "";
        String publicFolderStmPath = "";
        String publicFolderStoreName = "";
        String publicFolderStoreString = "";
        String mailBoxStoreString = "";
        String publicFolderEdbSizeString = "";
        String publicFolderStmSizeString = "";
        String mailboxEdbSizeString = "";
        String mailboxStmSizeString = "";
        Double publicFolderEdbSize = new Double(0);
        Double mailboxEdbSize = new Double(0);
        Double publicFolderStmSize = new Double(0);
        Double mailboxStmSize = new Double(0);
        int publicFoldercount = 0;
        
        ArrayList valueArray = getValue();
        // The tables are replaced before the null check, so after a failed run the detail lookups
        // find no row instead of data from an earlier run.
        ddMailBoxTable = new Hashtable();
        ddPublicStoreTable = new Hashtable();
        if (valueArray == null) {
            System.out.println("XChgStoreGroupTest: Could not get measures");
            return;
        }
        int vlen = valueArray.size();
        String line;
        for (int k = 0; k < vlen; k++) {
       
            line = ((String) valueArray.get(k)).trim();
          
        }

        // Parse the store names, paths and sizes reported by the script
        for (int i = 0; i < vlen; i++) {
            line = ((String) valueArray.get(i)).trim();
            // Banner lines printed by cscript are skipped.
            if (line.startsWith("Microsoft ") || 
            line.startsWith("Copyright ") || 
            line.startsWith(" ")) {
                continue;
            } else {
                // get mailbox store
                if (line.startsWith("Name:Mailbox Store (")) {
                    // The name is the text after the first "(" with its last character dropped, so
                    // "Name:Mailbox Store (SG1)" gives "SG1".
                    String str2 = line.substring(line.indexOf("(") + 1).trim();
                    mailBoxStoreName = str2.substring(0, str2.length() - 1);
                } else {
                    // Size lines are matched by a prefix built from the most recently parsed name,
                    // so a size line counts only if it comes after its name line. For example,
                    // "Mailbox Store (SG1) Edb Size:120" gives 120.0 once SG1 has been read. A
                    // non-numeric size makes new Double throw NumberFormatException out of
                    // computeMeasures.
                    mailBoxStoreString = "Mailbox Store (" + mailBoxStoreName + ")";
                    String edbStoreString = mailBoxStoreString + " Edb Size";
                    String stmStoreString = mailBoxStoreString + " Stm Size";
                    if (line.startsWith("MB Edb Path")) {
                        mailboxEdbPath = line.substring(line.indexOf(":") + 1).trim();
                    } else if (line.startsWith(edbStoreString)) // get mailbox store edb size
                    {
                        String str3 = line.substring(line.indexOf(":") + 1).trim();
                        mailboxEdbSize = new Double(str3);
                    } else if (line.startsWith("MB Stm Path")) {
                        mailboxStmPath = line.substring(line.indexOf(":") + 1).trim();
                    } else if (line.startsWith(stmStoreString)) // get mailbox store stm size
                    {
                        String str3 = line.substring(line.indexOf(":") + 1).trim();
                        mailboxStmSize = new Double(str3);
                    } else if (line.startsWith("Name:Public Folder Store (")) // get public folder store name
                    {
                        String str5 = line.substring(line.indexOf("(") + 1).trim();
                        // The public folder store name is stored in mailBoxStoreName as well.
                        // Later public prefixes, and the keys of both tables, therefore use
                        // whichever name line came last.
                        mailBoxStoreName = str5.substring(0, str5.length() - 1);
                    } else {
                        // Reached only for lines that matched none of the mailbox patterns above.
                        publicFolderStoreString = "Public Folder Store (" + mailBoxStoreName + ")";
                        String publicFolderEdbStoreString = publicFolderStoreString + " Edb Size";
                        String publicFolderStmStoreString = publicFolderStoreString + " Stm Size";
                        if (line.startsWith("PF Edb Path")) {
                            publicFolderEdbPath = line.substring(line.indexOf(":") + 1).trim();
                         } else if (line.startsWith(publicFolderEdbStoreString)) {
                            String str6 = line.substring(line.indexOf(":") + 1).trim();
                            publicFolderEdbSize = new Double(str6);
                        } else if (line.startsWith("PF Stm Path")) {
                        publicFolderStmPath = line.substring(line.indexOf(":") + 1).trim();
                        } else if (line.startsWith(publicFolderStmStoreString)) {
                        String str7 = line.substring(line.indexOf(":") + 1).trim();
                        publicFolderStmSize = new Double(str7);
                        }
                    }
                }
            }
        }

        // A size with no matching line keeps its initial value and is reported as "0.0".
        mailboxEdbSizeString = mailboxEdbSize.toString();
        mailboxStmSizeString = mailboxStmSize.toString();
        publicFolderStmSizeString = publicFolderStmSize.toString();
        publicFolderEdbSizeString = publicFolderEdbSize.toString();

        System.out.println("Mailbox :" + mailBoxStoreString);
        System.out.println("MailBox edb path :" + mailboxEdbPath);
        System.out.println("MailBox Edb Size is : " + mailboxEdbSizeString);
        System.out.println("MailBox stm path :" + mailboxStmPath);
        System.out.println("MailBox Stm Size is : " + mailboxStmSizeString);

        System.out.println("Public folder: " + publicFolderStoreString);
        System.out.println("Public folder edb path :" + publicFolderEdbPath);
        System.out.println("public Edb Size : " + publicFolderEdbSizeString);
        System.out.println("Public folder stm path :" + publicFolderStmPath);
        System.out.println("Public Stm size : " + publicFolderStmSizeString);
       
        ArrayList measures = new ArrayList();
        Double mailboxStoreTotal = new Double(0);
        Double publicStoreTotal = new Double(0);
        Double SubTotal = new Double(0);

        // With EDB 120 and STM 30 the mailbox total is 150.0; with public EDB 40 and STM 10 the
        // public total is 50.0, and the sum is 200.0.
        mailboxStoreTotal= new Double(mailboxEdbSize.doubleValue() + mailboxStmSize.doubleValue());
        publicStoreTotal= new Double(publicFolderEdbSize.doubleValue() + publicFolderStmSize.doubleValue());
        SubTotal = new Double(mailboxStoreTotal.doubleValue() + publicStoreTotal.doubleValue() );
        measures.add(mailboxStoreTotal);
        measures.add(publicStoreTotal);
        measures.add(SubTotal);
        
        // Entry order must stay label, EDB path, EDB size, STM path, STM size, because the detail
        // class reads the entries by these positions.
        ArrayList<String> mailboxSummary = new ArrayList(5);        //for mailbox summary table
        ArrayList<String> publicFolderSummary = new ArrayList(5);       //for public folder summary table
        
        //for mailbox summary table 
        mailboxSummary.add(mailBoxStoreString);
        mailboxSummary.add(mailboxEdbPath);
        mailboxSummary.add(mailboxEdbSizeString);
        mailboxSummary.add(mailboxStmPath);
        mailboxSummary.add(mailboxStmSizeString);
        //For public folder summary table
        publicFolderSummary.add(publicFolderStoreString);
        publicFolderSummary.add(publicFolderEdbPath);
        publicFolderSummary.add(publicFolderEdbSizeString);
        publicFolderSummary.add(publicFolderStmPath);
        publicFolderSummary.add(publicFolderStmSizeString);

        // Both tables use the same key, and each run stores at most one row per table.
        ddMailBoxTable.put(mailBoxStoreName, mailboxSummary);
        ddPublicStoreTable.put(mailBoxStoreName, publicFolderSummary);

        // The three totals are reported under the parsed store name, which is empty if no name
        // line appeared.
        addNewMeasure(mailBoxStoreName, measures);

    }

  /**
   * Runs a single measurement pass with empty parameters.
   */
  public static void main(String args[]) {
    XchgStoreGroupTest xgt = new XchgStoreGroupTest(args);
    xgt.computeMeasures(new Hashtable());
  }
}
