/*
 * Queries the APQI table for batch input sessions in states E, R, S and C, counts them per state,
 * and builds a diagnosis line for each error session not seen before. computeMeasures calls
 * debugComputeMeasures, which fetches rows through getTblData using the field list and filter
 * below. It keys each error row with getKey and keeps those keys in errorSessionsList across
 * calls, so a session is reported once. The first call only records the error sessions that
 * already exist and reports -5 for the error count. Lines for new errors are left in errSessionsDD
 * for AsAbapBatchTest_DD to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Converts raw time/date info into eg-friendly format.
 * Suppresses the error batch input sessions that were already reported.
 */

public class AsAbapBatchTest extends AsAbapTblBase
{
    /**
     * Diagnosis lines for error sessions newly found in the latest cycle; cleared at the start of
     * each debugComputeMeasures call.
     */
    public ArrayList errSessionsDD = new ArrayList();
    
    /**
     * Column positions in a fetched row, matching the order of fieldNamesList, which is also the
     * order of the requested fields. That list holds a second DATATYP at index 22, so QERASE is
     * 23. Reordering or removing names shifts every later index.
     */
    public static final int DESTSYS     = 0;
    public static final int DESTAPP     = 1;
    public static final int DATATYP     = 2;
    public static final int MANDANT     = 3;
    public static final int GROUPID     = 4;
    public static final int PROGID      = 5;
    public static final int FORMID      = 6;
    public static final int QATTRIB     = 7;
    public static final int QID         = 8;
    public static final int QSTATE      = 9;
    public static final int USERID      = 10;
    public static final int CREATOR     = 11;
    public static final int PUTDATE     = 12;
    public static final int PUTTIME     = 13;
    public static final int TRANSCNT    = 14;
    public static final int MSGCNT      = 15;
    public static final int TRANSCNTE   = 16;
    public static final int MSGCNTE     = 17;
    public static final int TRANSCNTD   = 18;
    public static final int MSGCNTD     = 19;
    public static final int TRANSCNTF   = 20;
    public static final int MSGCNTF     = 21;
    public static final int QERASE      = 23;
    public static final int GETDATE     = 24;
    public static final int GETTIME     = 25;

    /**
     * Shared by all instances; it is filled from the agent's separator setting by the first
     * constructor that finds it empty.
     */
    private static String fieldSep       = new String(""); 
    /**
     * Fixed object used only as the monitor that guards the first fill of fieldSep.
     */
    private static String lock = new String("x"); 

    public static final ArrayList fieldNamesList = new ArrayList();
    static {
        fieldNamesList.add("DESTSYS");
        fieldNamesList.add("DESTAPP");
        fieldNamesList.add("DATATYP");
        fieldNamesList.add("MANDANT");
        fieldNamesList.add("GROUPID");
        fieldNamesList.add("PROGID");
        fieldNamesList.add("FORMID");
        fieldNamesList.add("QATTRIB");
        fieldNamesList.add("QID");
        fieldNamesList.add("QSTATE");
        fieldNamesList.add("USERID");
        fieldNamesList.add("CREATOR");
        fieldNamesList.add("PUTDATE");
        fieldNamesList.add("PUTTIME");
        fieldNamesList.add("TRANSCNT");
        fieldNamesList.add("MSGCNT");
        fieldNamesList.add("TRANSCNTE");
        fieldNamesList.add("MSGCNTE");
        fieldNamesList.add("TRANSCNTD");
        fieldNamesList.add("MSGCNTD");
        fieldNamesList.add("TRANSCNTF");
        fieldNamesList.add("MSGCNTF");
        fieldNamesList.add("DATATYP");
        fieldNamesList.add("QERASE");
        fieldNamesList.add("GETDATE");
        fieldNamesList.add("GETTIME");
    }

    
    public static final ArrayList keyfieldNamesList = new ArrayList();
    
    public static final ArrayList whereList = new ArrayList();
    static {
        // Limits the query to these four states; any other state that still reaches the loop is
        // logged as unrecognized.
        whereList.add("QSTATE IN ('E','R','S','C')");
    }

    /**
     * Keys from getKey for every error session this instance has seen; entries are only ever
     * added, never removed.
     */
    public ArrayList errorSessionsList = new ArrayList();
    /**
     * True until the first debugComputeMeasures call has finished.
     */
    boolean isFirstTime = true;
    String startDate = null;
    String startTime = null;

    public AsAbapBatchTest(String[] args) {
        super(args);
        // Four measures, added in debugComputeMeasures in this order: new errors, processed, in
        // process, to be processed.
        setMeasureCount(4);
        if(fieldSep.length() == 0) {
            synchronized(lock) {
                // Checked again inside the lock, so a thread that waited while another thread
                // filled the separator does not fetch it a second time.
                if(fieldSep.length() == 0) {
                    EgTesterInfo eti = new EgTesterInfo("agent");
                    fieldSep = eti.getDDSeparator1(); 
                }
            }
        }
    }
    
    
    private String getFldCSV() {
        StringBuffer fldCsv = new StringBuffer();
        int i = 0;
        // Stops one short of the last name so no trailing comma is written; the leftover i then
        // indexes the last name, giving "DESTSYS,DESTAPP,...,GETTIME".
        for(i = 0; i< fieldNamesList.size() - 1; ++i) {
            fldCsv.append((String)fieldNamesList.get(i)).append(",");
        }
        fldCsv.append((String)fieldNamesList.get(i));
        
        printOut("DEBUG : fields CSV is " + fldCsv.toString()); 

        return fldCsv.toString();
    }
    
    
    /**
     * A key for a batch input session
     */
    private String getKey(ArrayList rawL) {
        // Joins the nine identifying columns DESTSYS through QID with "+", each one trimmed and
        // with "-" for a blank. For example, "SYS1" followed by a blank DESTAPP starts the key as
        // "SYS1+-+".
        StringBuffer sb = new StringBuffer();
        String val = null;
        val = ((String)rawL.get(DESTSYS)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(DESTAPP)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(DATATYP)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(MANDANT)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(GROUPID)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(PROGID)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(FORMID)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(QATTRIB)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        sb.append("+");
        val = ((String)rawL.get(QID)).trim();
        if(val == null || val.equals("")) val = "-";
        sb.append(val);
        return sb.toString();
    }
    
    
    void debugComputeMeasures(Hashtable table, boolean uploadMeasures){
        int errorSessionsCount = 0;
        int sessionsToBeProcessedCount = 0;
        int processedSessionsCount = 0;
        int inProcessSessCount = 0;
        
        // Cleared first so that the DD class only sees sessions newly found in this cycle.
        errSessionsDD.clear();
        
        ArrayList q = getTblData("APQI", getFldCSV(), whereList);
        printOut("DEBUG : Got " + q.size() + " rows of table data");
        
        ArrayList row = null;
        String state = null;
        int daIB = 0;
        for(int i = 0; i < q.size(); ++i) {
            row = (ArrayList)q.get(i); 
            state = (String) row.get(QSTATE);

            if(state.equalsIgnoreCase("S")) {
                processedSessionsCount++;
            } else if(state.equalsIgnoreCase("R")) {
                inProcessSessCount++;
            } else if(state.equalsIgnoreCase("C")) {
                sessionsToBeProcessedCount++;
            } else if(state.equalsIgnoreCase("E")) {
                // On the first cycle every existing error session is only remembered, so errors
                // that were already present are never reported as new.
                if(isFirstTime){
                    //if this is the first time, initialize errorSessionsList....
                    String key2 = getKey(row);
                    errorSessionsList.add(key2);
                } else {
                    String key2 = getKey(row);
                    // A key already in the list is an old error; daIB counts these skipped
                    // sessions for the log line below.
                    if(!errorSessionsList.contains(key2)) {
                        printOut("Found new error Session with key " + key2);
                        errorSessionsCount++;
                        String dd = getDDData(row);
                        errSessionsDD.add(dd);

                        errorSessionsList.add(key2);
                    } else {
                        daIB++;
                    }
                }
            } else {
                printOut("ERROR : Unrecognized batch input state : " + state);
                logToErrorFile("ERROR", entity, getThisServer() + " : " + "Unrecognized batch input state : " + state);
                
            }
        }
        
        printOut("Total error sessions captured = " + errorSessionsList.size());
        printOut("Number of old error sessions skipped = "+daIB);

        printOut("Adding measures : ");

        ArrayList mL = new ArrayList();

        // The first cycle reports -5 in place of a count because nothing has been compared yet;
        // later cycles report only the number of new error sessions.
        if(isFirstTime) {
            errorSessionsCount = -5;
            isFirstTime = false;
        }
        mL.add(new Double(errorSessionsCount));
        printOut("Number of Err sess = " + errorSessionsCount);
        mL.add(new Double(processedSessionsCount));
        printOut("Number of BG sess = " + processedSessionsCount);
        mL.add(new Double(inProcessSessCount));
        printOut("Number of  in process sess = " + inProcessSessCount);
        mL.add(new Double(sessionsToBeProcessedCount));
        printOut("Number of  creating sess = " + sessionsToBeProcessedCount);
        // With uploadMeasures false, as main passes, the counts are computed and printed but not
        // added.
        if(uploadMeasures) {
            addNewMeasure(mL);
        }
        
    }
    
    
    String getDDData(ArrayList rowData) {
        StringBuffer sb = new StringBuffer();

        // The date and time columns are joined as "date_time" before convertTimeStampForEG
        // reformats them.
        String putTs = convertTimeStampForEG((String)rowData.get(PUTDATE) + "_" + (String)rowData.get(PUTTIME));
        
        String getTs = convertTimeStampForEG((String)rowData.get(GETDATE) + "_" + (String)rowData.get(GETTIME));
        
        // Seventeen fields joined by fieldSep in a fixed order, with the two converted timestamps
        // in fifth and sixth place; a reader splitting the line depends on this order.
        sb.append((String)rowData.get(GROUPID));
        sb.append(fieldSep).append((String)rowData.get(QID));
        sb.append(fieldSep).append((String)rowData.get(MANDANT));
        sb.append(fieldSep).append((String)rowData.get(USERID));
        sb.append(fieldSep).append(putTs);
        sb.append(fieldSep).append(getTs);
        sb.append(fieldSep).append((String)rowData.get(DATATYP));
        sb.append(fieldSep).append((String)rowData.get(PROGID));
        sb.append(fieldSep).append((String)rowData.get(QERASE));
        sb.append(fieldSep).append((String)rowData.get(TRANSCNT));
        sb.append(fieldSep).append((String)rowData.get(MSGCNT));
        sb.append(fieldSep).append((String)rowData.get(TRANSCNTE));
        sb.append(fieldSep).append((String)rowData.get(MSGCNTE));
        sb.append(fieldSep).append((String)rowData.get(TRANSCNTD));
        sb.append(fieldSep).append((String)rowData.get(MSGCNTD));
        sb.append(fieldSep).append((String)rowData.get(TRANSCNTF));
        sb.append(fieldSep).append((String)rowData.get(MSGCNTF));
        String ddData = sb.toString();
        return ddData;
    }
    
    
    @Override
    public void computeMeasures(Hashtable table) {
        // Always uploads; main calls the same method with false so that it only prints.
        debugComputeMeasures(table, true);
    }
    
    

    public static void main(String args[]) {
        {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-password")) {
                    // Replaces the encrypted value after the first "-password" in place, before
                    // the arguments reach the constructor.
                    args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                    break;
                }
            }
        }
        
        AsAbapBatchTest muTest = new AsAbapBatchTest(args);
        // i++ < 4 compares before it increments, so the loop body runs four times (i = 0 to 3),
        // with a 10-second pause after each run.
        for (int i = 0; i++ < 4;) {
            System.out.println("Calling AsAbapBatchTest debugcompute measure method  ");
            muTest.debugComputeMeasures(new Hashtable(), false);
            System.out.println("Error batch input session DD : ");
            System.out.println(muTest.errSessionsDD.toString());
            try {
                Thread.sleep(10000);
            }
            catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }
}
