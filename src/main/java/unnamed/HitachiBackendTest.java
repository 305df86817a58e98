/*
 * Parses backend performance text obtained from EgHitachiSanHelper into one row per controller and
 * path, plus loop in the layout that has one, and reports seven measures per row. computeMeasures
 * walks the lines, using header lines normalised by getRowHead to switch between an IO rate table
 * and a command count table. IO rate rows create entries in backend, and command rows append to
 * those entries under the same key. displayBackendInfo then converts selected columns to numbers
 * and hands each row to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiBackendTest extends GenericTest
{

    /**
     * Maps a row key such as CTL0_Path1_Loop2, or CTL0_Path1 when isAMS2500 is set, to that row's
     * column values; it is rebuilt on every computeMeasures call.
     */
    public Hashtable backend = null;
    public ArrayList values = null;
    EgHitachiSanHelper hitAms = null;
    /**
     * Set once an IO rate header without a LOOP column is seen and never cleared, so it also
     * governs later calls on the same instance.
     */
    boolean isAMS2500 = false;
    /**
     * Header strings in the form getRowHead produces: the uppercased header tokens joined by
     * underscores. The 2500 variants lack the LOOP column.
     */
    String ioRate = "CTL_PATH_LOOP_IO_RATE(IOPS)_READ_RATE(IOPS)_WRITE_RATE(IOPS)_TRANS._RATE(MB/S)_READ_TRANS._RATE(MB/S)_WRITE_TRANS._RATE(MB/S)_ONLINE_VERIFY_RATE(IOPS)";
    String rdCmd = "CTL_PATH_LOOP_READ_CMD_COUNT_WRITE_CMD_COUNT_READ_TRANS._SIZE_WRITE_TRANS._SIZE_ONLINE_VERIFY_CMD_COUNT";
    String ioRate2500 = "CTL_PATH_IO_RATE(IOPS)_READ_RATE(IOPS)_WRITE_RATE(IOPS)_TRANS._RATE(MB/S)_READ_TRANS._RATE(MB/S)_WRITE_TRANS._RATE(MB/S)_ONLINE_VERIFY_RATE(IOPS)";
    String rdCmd2500 = "CTL_PATH_READ_CMD_COUNT_WRITE_CMD_COUNT_READ_TRANS._SIZE_WRITE_TRANS._SIZE_ONLINE_VERIFY_CMD_COUNT";

    public HitachiBackendTest(String args[])
    {
        super(args);
        hitAms = new EgHitachiSanHelper(args);
        // Seven matches the number of values displayBackendInfo adds per row.
        setMeasureCount(7);
    }

    /**
     * Ignores its data argument and reads rows from the helper after setData. A header line
     * selects which table the following rows belong to, and rows before any recognised header are
     * skipped. The IO rate table must come first, because command rows extend entries it created.
     * A command row with no matching IO row meets a null list, and the resulting exception is
     * logged and the row skipped.
     */
    @Override
    public void computeMeasures(Hashtable data)
    {

        hitAms.setData();
        ArrayList backendData = hitAms.getBackendData();
        if (backendData == null || backendData.size() < 1)
        {
            logToErrorFile("Error", "HitachiBackendTest.computeMeasures", "Backend Information not available");
            return;
        }
        String line = "";
        String ctl = "";
        String cmd = "";
        String key = "";
        String bytes = "";
        int count = 0;
        int flagIoRate = 0;
        int flagReadCmd = 0;
        backend = new Hashtable();
        ArrayList listIo = null;
        ArrayList listReadCmd = null;
        for (int l = 0; l < backendData.size(); l++)
        {
            line = "";
            line = (String)backendData.get(l);
            // A line of only spaces passes this check and becomes empty after trim, so under an
            // active table it fails the token count and is logged.
            if (line.length() == 0)
            {
                continue;
            }
            line = line.trim();
            line = line.toUpperCase();
            // a line starting with CTL is a header that selects which table follows
            if (line.startsWith("CTL"))
            {
                ctl = getRowHead(line);
                if (ctl.equals(ioRate2500))
                    isAMS2500 = true;
                // An unrecognised CTL header leaves both flags unchanged, so the rows after it are
                // parsed as the previous table.
                if (ctl.equals(ioRate) || ctl.equals(ioRate2500))
                {
                    flagIoRate = 1;
                    flagReadCmd = 0;
                }
                else if (ctl.equals(rdCmd) || ctl.equals(rdCmd2500))
                {
                    flagReadCmd = 1;
                    flagIoRate = 0;
                }
                continue;
            }
            if (line.startsWith("CTL"))
                continue;
            if (flagIoRate == 1)
            {
                values = new ArrayList();
                String ctl_no = "";
                String path = "";
                String key_new = "";
                String loop_no = "";
                String onlineVerifyRate = "";
                StringTokenizer st = new StringTokenizer(line, " ");
                // Nine tokens is the shortest row, the layout without a loop column (controller,
                // path, seven rates); the loop layout has ten.
                if (st == null || st.countTokens() < 9)
                {
                    logToErrorFile("Error", "HitachiBackendTest.computeMeasures", "ioRate No Of Coloumn is less than 10 for " + ioRate);
                    continue;
                }
                try
                {
                    while (st.hasMoreTokens())
                    {
                        values.add(st.nextToken());
                    }
                    ctl_no = (String)values.get(0);
                    path = (String)values.get(1);
                    if (isAMS2500)
                        key_new = "CTL" + ctl_no + "_Path" + path;
                    else
                    {
                        loop_no = (String)values.get(2);
                        key_new = "CTL" + ctl_no + "_Path" + path + "_Loop" + loop_no;
                    }
                    // The whole token list, key columns included, is stored; a later IO row with
                    // the same key replaces it.
                    backend.put(key_new, values);
                }
                catch (Exception e)
                {
                    logToErrorFile("Error", "HitachiBackendTest.computeMeasures", e.toString());
                }
            }
            else if (flagReadCmd == 1)
            {
                values = new ArrayList();
                String ctl_no_0 = "";
                String path_1 = "";
                String key_2 = "";
                String loop_no_3 = "";
                String onlineVerifyRate = "";
                StringTokenizer st = new StringTokenizer(line, " ");
                // Seven tokens is the layout without a loop column (controller, path, five
                // counts); the loop layout has eight.
                if (st == null || st.countTokens() < 7)
                {
                    logToErrorFile("Error", "HitachiBackendTest.computeMeasures", "readCmd No Of Coloumn is less than 8 for " + rdCmd);
                    continue;
                }
                try
                {
                    while (st.hasMoreTokens())
                    {
                        values.add(st.nextToken());
                    }
                    ctl_no_0 = (String)values.get(0);
                    path_1 = (String)values.get(1);
                    String ReadCmdCount = "";
                    String WriteCmdCount = "";
                    String ReadRate = "";
                    String WriteRate = "";
                    onlineVerifyRate = "";
                    if (isAMS2500)
                    {
                        ReadCmdCount = (String)values.get(2);
                        WriteCmdCount = (String)values.get(3);
                        ReadRate = (String)values.get(4);
                        WriteRate = (String)values.get(5);
                        onlineVerifyRate = (String)values.get(6);
                        key_2 = "CTL" + ctl_no_0 + "_Path" + path_1;
                    }
                    else
                    {
                        loop_no_3 = (String)values.get(2);
                        ReadCmdCount = (String)values.get(3);
                        WriteCmdCount = (String)values.get(4);
                        ReadRate = (String)values.get(5);
                        WriteRate = (String)values.get(6);
                        onlineVerifyRate = (String)values.get(7);
                        key_2 = "CTL" + ctl_no_0 + "_Path" + path_1 + "_Loop" + loop_no_3;
                    }
                    // Extends the IO rate row's list. Example for the loop layout: 10 tokens plus
                    // 5 appended gives 15, and removing 3 key columns leaves 12. The seven rates
                    // sit at 0 to 6 and the five command columns at 7 to 11. Without a loop
                    // column, 9 plus 5 less 2 gives the same 12.
                    listIo = (ArrayList)backend.get(key_2);
                    listIo.add(ReadCmdCount);
                    listIo.add(WriteCmdCount);
                    listIo.add(ReadRate);
                    listIo.add(WriteRate);
                    listIo.add(onlineVerifyRate);
                    // drop the key columns (controller, path and, if present, loop)
                    listIo.remove(0);
                    listIo.remove(0);
                    if (!isAMS2500)
                        listIo.remove(0);
                    backend.put(key_2, listIo);
                }
                catch (Exception e)
                {
                    logToErrorFile("Error", "HitachiBackendTest.computeMeasures", e.toString());
                }
            }
        }
        displayBackendInfo(backend);
    }

    /**
     * Joins the space-separated tokens of s with underscores, so "CTL PATH LOOP" becomes
     * "CTL_PATH_LOOP". Runs of spaces collapse, but tabs are not separators. Input with no tokens
     * makes substring throw, and an empty string is returned.
     */
    private String getRowHead(String s)
    {
        String head = "";
        try
        {
            StringTokenizer st = new StringTokenizer(s, " ");
            while (st.hasMoreTokens())
            {
                head = head + st.nextToken() + "_";
            }
            head = (head.substring(0, head.length() - 1)).trim();
        }
        catch (Exception e)
        {
            head = "";
        }
        return head;
    }

    /**
     * Turns each row into seven Doubles and passes them to addNewMeasure under the row key, in the
     * Hashtable's unspecified key order. In the 12-element merged layout it takes the six rates at
     * 0 to 5, skips the online verify rate at 6 and takes index 11, the last command column. Any
     * missing or non-numeric value becomes -5.
     */
    public void displayBackendInfo(Hashtable backend)
    {
        String ctlStr = "-5";
        String pathStr = "-5";
        String loopStr = "-5";
        String ioStr = "-5";
        String readStr = "-5";
        String writeStr = "-5";
        String onlineStr = "-5";
        if (backend != null)
        {
            Enumeration e = backend.keys();
            while (e.hasMoreElements())
            {
                ArrayList list = new ArrayList();
                String head = (String)e.nextElement();
                ArrayList al = (ArrayList)backend.get(head);
                // A row with fewer than 10 values is logged but still reported, with an empty
                // list.
                if (al.size() >= 10)
                {
                    try
                    {
                        ioStr = (String)al.get(0);
                        list.add(new Double(ioStr));
                    }
                    catch (Exception e1)
                    {
                        list.add(new Double("-5"));
                    }
                    try
                    {
                        readStr = (String)al.get(1);
                        list.add(new Double(readStr));
                    }
                    catch (Exception e1)
                    {
                        list.add(new Double("-5"));
                    }
                    try
                    {
                        writeStr = (String)al.get(2);
                        list.add(new Double(writeStr));
                    }
                    catch (Exception e1)
                    {
                        list.add(new Double("-5"));
                    }
                    try
                    {
                        ioStr = (String)al.get(3);
                        list.add(new Double(ioStr));
                    }
                    catch (Exception e1)
                    {
                        list.add(new Double("-5"));
                    }
                    try
                    {
                        readStr = (String)al.get(4);
                        list.add(new Double(readStr));
                    }
                    catch (Exception e1)
                    {
                        list.add(new Double("-5"));
                    }
                    try
                    {
                        writeStr = (String)al.get(5);
                        list.add(new Double(writeStr));
                    }
                    catch (Exception e1)
                    {
                        list.add(new Double("-5"));
                    }
                    try
                    {
                        // For a list of 10 or 11 values this index is out of range, so the measure
                        // falls back to -5.
                        onlineStr = (String)al.get(11);
                        list.add(new Double(onlineStr));
                    }
                    catch (Exception e1)
                    {
                        list.add(new Double("-5"));
                    }
                }
                else
                    logToErrorFile("Error", "HitachiBackendTest.displayBackendInfo", "Backend Info measures is less than 8");
                if (debug)
                    System.out.println("[" + this.getClass().getName() + "]=Backend Information=> " + head + "==>" + list);
                addNewMeasure(head, list);
            }
        }
        else
        {
            logToErrorFile("Error", "HitachiBackendTest.displayBackendInfo", "Backend Info measures not available");
            return;
        }
    }

    /**
     * Runs one collection pass from the command line with an empty data table.
     */
    public static void main(String args[])
    {
        (new HitachiBackendTest(args)).computeMeasures(new Hashtable());
    }

}
