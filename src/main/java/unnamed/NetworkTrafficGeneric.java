/*
 * Samples per-interface packet counters from operating-system network commands and turns the
 * change since the previous sample into receive and transmit rates per interface. Each platform
 * path puts a command in the inherited cmdToExec and runs it through execCommand. It parses the
 * returned lines into cumulative input and output counts, diffs them against the counts kept from
 * the previous call, and passes the diffs to a matching compute method that divides by
 * typeOfPerfRequired. Solaris, Tru64, AIX and HP-UX share one set of parallel arrays, while Linux
 * uses hash tables keyed by interface name and reads either ifconfig or ip -s link output. Results
 * are strings of the form name#rx#tx, where -5.0 marks an interface with no usable rate, for
 * example on its first sample.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Baselines are held between calls, so one instance must be reused across samples for any rate
 * other than -5.0 to appear.
 */
public class NetworkTrafficGeneric extends TestGeneric
{
    /**
     * Interface names in first-seen order; index i here matches index i in prevIpkts, prevOpkts,
     * diffIpkts and diffOpkts, and all five grow together by one per new name and never shrink.
     */
    private String[] interfaceNames;
    /**
     * Last cumulative input count per interface; null until the first interface is added, which
     * does no harm because every loop over it is bounded by interfaceNames.length, and that starts
     * at zero.
     */
    private long[] prevIpkts;
    private long[] prevOpkts;
    /**
     * Input change since the previous sample, or -5 for an interface seen for the first time.
     */
    private long[] diffIpkts;
    private long[] diffOpkts;

    //for linux
    Hashtable prevIpktsLn;
    /**
     * With prevIpktsLn, keeps the last cumulative Linux counts per interface name across calls;
     * these are the only Linux tables not rebuilt on each sample.
     */
    Hashtable prevOpktsLn;
    /**
     * Linux interface names in first-seen order; names are added but never removed, so an
     * interface that vanishes stays listed, gets -5 diffs and is left out of the results.
     */
    ArrayList interfaceNamesLn;
    /**
     * Per-sample deltas keyed by name; recreated at the start of each Linux sample and set to null
     * by computeResultsOnLinux afterwards.
     */
    Hashtable diffIpktsLn;
    Hashtable diffOpktsLn;
    /**
     * Cumulative RX and TX counts read in the current sample only; they are recreated and nulled
     * the same way as the diff tables.
     */
    Hashtable rxPkts;
    Hashtable txPkts;

    /**
     * Starts with an empty name array rather than null so the Unix parsers can read its length on
     * the first call.
     */
    public NetworkTrafficGeneric(String name, String libPath, int timeapart, String alertEmail, String logFilePath)
    {
        super(name, libPath, timeapart, alertEmail, logFilePath);
        interfaceNames = new String[0];
        prevIpktsLn = new Hashtable();
        prevOpktsLn = new Hashtable();
        interfaceNamesLn = new ArrayList();
        diffIpktsLn = new Hashtable();
        diffOpktsLn = new Hashtable();
        rxPkts = new Hashtable();
        txPkts = new Hashtable();
    }

    /**
     * Same setup as the other constructor; only the extra flag passed to the superclass differs.
     */
    public NetworkTrafficGeneric(String name, String libPath, int timeapart, String alertEmail, String logFilePath, boolean instanceNo)
    {
        super(name, libPath, timeapart, alertEmail, logFilePath, instanceNo);
        interfaceNames = new String[0];
        prevIpktsLn = new Hashtable();
        prevOpktsLn = new Hashtable();
        interfaceNamesLn = new ArrayList();
        diffIpktsLn = new Hashtable();
        diffOpktsLn = new Hashtable();
        rxPkts = new Hashtable();
        txPkts = new Hashtable();
    }

    /**
     * Runs netstat for the inet family with numeric addresses and hands the lines to the shared
     * netstat parser below.
     */
    public ArrayList getActualResultsOnSolaris(double typeOfPerfRequired)
    {
        cmdToExec = "netstat -in -f inet";
        return getActualResultsOnSolaris(execCommand(cmdToExec), typeOfPerfRequired);
    }

    /**
     * Tru64 uses the full netstat path but is read with the Solaris column layout, so it reuses
     * the Solaris parser.
     */
    public ArrayList getActualResultsOnTru64(double typeOfPerfRequired)
    {
        cmdToExec = "/usr/sbin/netstat -in -f inet";
        return getActualResultsOnSolaris(execCommand(cmdToExec), typeOfPerfRequired);
    }


    /**
     * The first token of each row is the interface name, and the tokens at indices 4 and 6 are
     * read as cumulative input and output counts, then diffed against the previous call. A row
     * with fewer than seven tokens or a non-numeric counter throws, and the catch turns the whole
     * sample into null.
     */
    public ArrayList getActualResultsOnSolaris(ArrayList outputFromCmd, double typeOfPerfRequired)
    {
        if (outputFromCmd == null)
            return null;
        int cnt = outputFromCmd.size();

        try
        {
            for (int i=0; i < cnt; i++)
            {
                String line = (String)outputFromCmd.get(i);
                // Skips the header row and loopback rows, matched by the loopback address anywhere
                // in the line or by the lo0 prefix.
                if (line.startsWith("Name") || line.indexOf("127.0.0.1") != -1 || line.startsWith("lo0"))
                    continue;
                line = line.trim();
                if (line.equals(""))
                    continue;
                int idx = -1;
                // Captured before any growth so the lookup only scans names known before this row.
                int prevNameCount = interfaceNames.length;
                StringTokenizer st = new StringTokenizer(line);
                if (st.countTokens() <= 0)
                    continue;
                String [] entry = new String[st.countTokens()];
                int cnt1 = st.countTokens();
                for (int j=0; j<cnt1; j++)
                    entry[j] = st.nextToken();
                // Linear lookup of the interface's slot; idx stays -1 for a name not seen in
                // earlier calls or earlier in this one.
                for (int j=0; j<prevNameCount; j++)
                {
                    if (entry[0].equals(interfaceNames[j]))
                    {
                        idx = j;
                        break;
                    }
                }

                // Grows all five parallel arrays by one through temporary copies so the index
                // pairing is kept, then appends the new interface; with two known interfaces the
                // new one lands at index 2. Its diffs are -5 because there is no earlier sample to
                // subtract from.
                if (idx < 0) // not already present new interface
                {
                    String [] tmpArr1 = new String[prevNameCount];
                    long [] tmpArr2 = new long[prevNameCount];
                    long [] tmpArr3 = new long[prevNameCount];
                    long [] tmpArr4 = new long[prevNameCount];
                    long [] tmpArr5 = new long[prevNameCount];
                    for (int j=0; j<prevNameCount; j++)
                    {
                        tmpArr1[j] = interfaceNames[j];
                        tmpArr2[j] = prevIpkts[j];
                        tmpArr3[j] = prevOpkts[j];
                        tmpArr4[j] = diffIpkts[j];
                        tmpArr5[j] = diffOpkts[j];
                    }
                    interfaceNames = new String[prevNameCount + 1];
                    prevIpkts = new long[prevNameCount + 1];
                    prevOpkts = new long[prevNameCount + 1];
                    diffIpkts = new long[prevNameCount + 1];
                    diffOpkts = new long[prevNameCount + 1];
                    for (int j=0; j<prevNameCount; j++)
                    {
                        interfaceNames[j] = tmpArr1[j];
                        prevIpkts[j] = tmpArr2[j];
                        prevOpkts[j] = tmpArr3[j];
                        diffIpkts[j] = tmpArr4[j];
                        diffOpkts[j] = tmpArr5[j];
                    }
                    interfaceNames[prevNameCount] = entry[0];
                    prevIpkts[prevNameCount] = Long.parseLong(entry[4]);
                    prevOpkts[prevNameCount] = Long.parseLong(entry[6]);
                    diffIpkts[prevNameCount] = -5L;
                    diffOpkts[prevNameCount] = -5L;
                    prevNameCount++;
                }
                else // already present existing interface
                {
                    // Delta is current minus previous, e.g. 1600 - 1000 = 600; a counter that went
                    // backwards yields a negative delta, which the compute step reports as -5.0.
                    diffIpkts[idx] = Long.parseLong(entry[4]) - prevIpkts[idx];
                    diffOpkts[idx] = Long.parseLong(entry[6]) - prevOpkts[idx];
                    // Stores the current counts as the baseline for the next call.
                    prevIpkts[idx] = Long.parseLong(entry[4]);
                    prevOpkts[idx] = Long.parseLong(entry[6]);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

        // Rates come out for every known interface, including ones absent from this sample, which
        // keep the diffs from the last time they were seen.
        return computeResultsOnSolaris(typeOfPerfRequired);
    }

    /**
     * Divides each stored delta by typeOfPerfRequired, e.g. 600 / 60.0 = 10.0, giving strings like
     * name#10.0#2.5. A negative divisor or delta yields -5.0; a zero divisor is not rejected, so
     * double division gives Infinity, or NaN for a zero delta.
     */
    public ArrayList computeResultsOnSolaris(double typeOfPerfRequired)
    {
        ArrayList amp = new ArrayList();
        for (int i=0; i<interfaceNames.length; i++)
        {
            double rx = 0.0d;
            double tx = 0.0d;
            if (typeOfPerfRequired < 0)
            {
                rx = -5.0d;
                tx = -5.0d;
            }
            else if (diffIpkts[i] >= 0)
                rx = ((double)diffIpkts[i]) / typeOfPerfRequired;
            else
                rx = -5.0d;
            // The divisor check is repeated here, so with a negative divisor both rx and tx end up
            // -5.0 whatever the branch above chose.
            if (typeOfPerfRequired < 0)
            {
                rx = -5.0d;
                tx = -5.0d;
            }
            else if(diffOpkts[i] >= 0)
                tx = ((double)diffOpkts[i]) / typeOfPerfRequired;
            else
                tx = -5.0d;

            // Doubles print in Java's default form, so a whole rate still shows a decimal, as in
            // 10.0.
            amp.add(interfaceNames[i] + "#" + rx + "#" + tx);
        }
        return amp;
    }

    /**
     * ifconfig is tried only while the test's isIfconfigCmd flag is set; otherwise a null list is
     * passed on, which sends the parser to the ip -s link fallback. The test must be a
     * NetworkTrafficTest, or the cast throws ClassCastException.
     */
    public ArrayList getActualResultsOnLinux(double typeOfPerfRequired, EgTest test)
    {
        cmdToExec = "/sbin/ifconfig";
        NetworkTrafficTest networktraf = (NetworkTrafficTest)test;
        ArrayList outputFromCmd = null;
        if(networktraf.isIfconfigCmd)
            outputFromCmd = execCommand(cmdToExec);
        return getActualResultsOnLinux(outputFromCmd, typeOfPerfRequired,networktraf);
    }

    /**
     * Rebuilds the per-sample tables, then either parses ifconfig output here or, for null input,
     * switches to ip -s link. Both paths fill rxPkts and txPkts, turn them into diffs against
     * prevIpktsLn and prevOpktsLn, and end in computeResultsOnLinux.
     */
    public ArrayList getActualResultsOnLinux(ArrayList outputFromCmd, double typeOfPerfRequired,NetworkTrafficTest networktest)
    {
        boolean isRoot=false;
        String intf = null;
        int cnt = 0;
        // Fresh per-sample tables are needed because computeResultsOnLinux leaves them null after
        // each run.
        rxPkts = new Hashtable();
        txPkts = new Hashtable();
        diffIpktsLn = new Hashtable();
        diffOpktsLn = new Hashtable();
        if (outputFromCmd == null)
        {
            // Clearing the flag makes later samples skip ifconfig and go straight to ip -s link.
            networktest.isIfconfigCmd=false;
            cmdToExec = "ip -s link"; // no ifconfig output, so fall back to ip -s link
            outputFromCmd = execCommand(cmdToExec);
            // An empty or failed ip -s link run returns null; otherwise getIpAddressOutput fills
            // the tables created just above, which it needs to be non-null.
            if(outputFromCmd == null || outputFromCmd.size() == 0)
                return null;
              else
              {
                  getIpAddressOutput(outputFromCmd);
                  return computeResultsOnLinux(typeOfPerfRequired);
              }

        }
        else
        {
            cnt = outputFromCmd.size();
        }
    try
        {
            for (int i=0; i < cnt; i++)
            {
                String line = (String)outputFromCmd.get(i);
                if(line.equals(""))
                    continue;
                // Header line of an interface in either ifconfig format: the older one with Link
                // encap or the newer one with flags=.
                if (line.indexOf("Link encap") >= 0 || line.indexOf("flags=") >= 0) // header line of an interface
                {
                    // Loopback blocks clear isRoot so their RX and TX lines are ignored; LOOPBACK
                    // has to appear after the first character to match.
                    if(line.indexOf("Local Loopback") >=0 || line.indexOf("LOOPBACK") > 0){
                           isRoot = false;
                        continue;
                    }
                    isRoot = true;
                    StringTokenizer st = new StringTokenizer(line);
                    if (st.countTokens() < 1)
                    {
                        isRoot = false;
                        intf = null;
                    }
                    // The first token is the interface name; a trailing colon, as in eth0:, is
                    // stripped to give eth0.
                    intf = st.nextToken();
                    if (intf != null && intf.endsWith(":"))
                        intf = intf.substring(0,intf.length()-1);

                    // Each name is added once and kept across samples.
                    if(interfaceNamesLn.indexOf(intf) < 0)
                    {
                        interfaceNamesLn.add(intf);
                    }
                }
                else if ((line.indexOf("RX packets:") >= 0 || line.indexOf("RX packets") >= 0) && isRoot && intf != null)
                {
                    StringTokenizer st = new StringTokenizer(line);
                    if (st.countTokens() < 2)
                    {
                        isRoot = false;
                        intf = null;
                    }
                    String s = st.nextToken();
                    if (!s.equals("RX"))
                    {
                        isRoot = false;
                        intf = null;
                    }
                    // Covers both formats: packets:1234 as one token, where the number follows the
                    // colon, and packets 1234 as two tokens, where the next token is the number.
                    s = st.nextToken();
                    int idx = -1;
                    idx = s.indexOf(":");
                    if (idx < 0)
                    {
                        if (!(s.equals("packets")))
                        {
                            isRoot = false;
                            intf = null;
                        }
                        else
                        {
                            s = st.nextToken();
                        }
                    }
                    else
                    {
                        s = s.substring(idx+1);
                    }
                    // A non-numeric count throws here, and the outer catch turns the whole sample
                    // into null.
                    long rxPacket = Long.parseLong(s);
                    rxPkts.put(intf, new Long(rxPacket));
                }
                else if ((line.indexOf("TX packets:") >= 0 || line.indexOf("TX packets") >= 0) && isRoot && intf != null)
                {
                    // Clearing isRoot on the TX line closes the interface block, so later counter
                    // lines before the next header are ignored.
                    isRoot = false;
                    StringTokenizer st = new StringTokenizer(line);
                    if (st.countTokens() < 1)
                    {
                        isRoot = false;
                        intf = null;
                    }
                    String s = st.nextToken();
                    if (!s.equals("TX"))
                    {
                        isRoot = false;
                        intf = null;
                    }
                    s = st.nextToken();
                    int idx = -1;
                    idx = s.indexOf(":");
                    if (idx < 0)
                    {
                        if (!(s.equals("packets")))
                        {
                            intf = null;
                        }
                        else
                        {
                            s = st.nextToken();
                        }
                    }
                    else
                    {
                        s = s.substring(idx+1);
                    }
                    long txPacket = Long.parseLong(s);
                    txPkts.put(intf, new Long(txPacket));
                }
            }

            // Diffs each known name. A first sample, or a counter that went down (e.g. previous
            // 5000, current 200), rebases the baseline and reports -5; otherwise the delta, e.g.
            // 5600 - 5000 = 600, is stored. Names without both counts in this sample get -5 and
            // keep their old baseline.
            for (int k=0; k<interfaceNamesLn.size(); k++)
            {
                String nm = (String)interfaceNamesLn.get(k);
                if (rxPkts.containsKey(nm) && txPkts.containsKey(nm))
                {
                    Long rPacket = (Long)rxPkts.get(nm);
                    Long tPacket = (Long)txPkts.get(nm);
                    if (!(prevIpktsLn.containsKey(nm)))
                    {
                        prevIpktsLn.put(nm, rPacket);
                        prevOpktsLn.put(nm, tPacket);
                        diffIpktsLn.put(nm, new Long(-5));
                        diffOpktsLn.put(nm, new Long(-5));
                    }
                    else
                    {
                        Long prevIpkt = (Long)prevIpktsLn.get(nm);
                        Long prevOpkt = (Long)prevOpktsLn.get(nm);
                        if (prevIpkt.compareTo(rPacket) > 0 || prevOpkt.compareTo(tPacket) > 0)
                        {
                            prevIpktsLn.put(nm, rPacket);
                            prevOpktsLn.put(nm, tPacket);
                            diffIpktsLn.put(nm, new Long(-5));
                            diffOpktsLn.put(nm, new Long(-5));
                        }
                        else
                        {
                            Long dIpkt = new Long(rPacket.longValue() - prevIpkt.longValue());
                            Long dOpkt = new Long(tPacket.longValue() - prevOpkt.longValue());
                            prevIpktsLn.put(nm, rPacket);
                            prevOpktsLn.put(nm, tPacket);
                            diffIpktsLn.put(nm, dIpkt);
                            diffOpktsLn.put(nm, dOpkt);
                        }
                    }
                }
                else
                {
                    diffIpktsLn.put(nm, new Long(-5));
                    diffOpktsLn.put(nm, new Long(-5));
                }
            }
        }
        catch (Exception ex)
        {
            // On failure the per-sample tables are nulled, the stored baselines are left in place,
            // and null is returned.
            ex.printStackTrace();
            rxPkts = null;
            txPkts = null;
            diffIpktsLn = null;
            diffOpktsLn = null;
            return null;
        }

        return computeResultsOnLinux(typeOfPerfRequired);
    }

    /**
     * Reports rates only for names with both counts in this sample: each delta divided by
     * typeOfPerfRequired, e.g. 600 / 60.0 = 10.0, or -5.0 for a negative delta or divisor. It
     * reads the per-sample tables and then nulls them, so each call must follow a Linux parse in
     * the same sample; a second call in a row throws on the null tables unless no names are known.
     */
    public ArrayList computeResultsOnLinux(double typeOfPerfRequired)
    {
        ArrayList amp = new ArrayList();
        if(interfaceNamesLn == null)
            return null;

        for (int i=0; i<interfaceNamesLn.size(); i++)
        {
            String nm = (String)interfaceNamesLn.get(i);
            if (!rxPkts.containsKey(nm) || !txPkts.containsKey(nm))
                continue;
            double rx = 0.0d;
            double tx = 0.0d;
            if (typeOfPerfRequired < 0 || ((Long)diffIpktsLn.get(nm)).longValue() < 0)
            {
                rx = -5.0d;
            }
            else if (((Long)diffIpktsLn.get(nm)).longValue() >= 0)
                rx = (double)((Long)diffIpktsLn.get(nm)).longValue() /typeOfPerfRequired;
            if (typeOfPerfRequired < 0 || ((Long)diffOpktsLn.get(nm)).longValue() < 0)
                {
                    tx = -5.0d;
                }
            else if(((Long)diffOpktsLn.get(nm)).longValue() >= 0)
                tx = (double)((Long)diffOpktsLn.get(nm)).longValue() /typeOfPerfRequired;

            amp.add((String)interfaceNamesLn.get(i) + "#" + rx + "#" + tx);
        }
        // Dropping the per-sample tables here is why every Linux parse starts by recreating them.
        rxPkts = null;
        txPkts = null;
        diffIpktsLn = null;
        diffOpktsLn = null;
        return amp;
    }

    /**
     * Same netstat command as Solaris, parsed by the AIX variant below, which handles ten-token
     * rows.
     */
    public ArrayList getActualResultsOnAix(double typeOfPerfRequired)
    {
        cmdToExec = "netstat -in -f inet";
        return getActualResultsOnAix(execCommand(cmdToExec), typeOfPerfRequired);
    }


    /**
     * Works like the Solaris parser but rewrites ten-token rows and takes only the first row per
     * interface name in each sample, so one interface is diffed at most once per call.
     */
    public ArrayList getActualResultsOnAix(ArrayList outputFromCmd, double typeOfPerfRequired)
    {
        ArrayList chkdList = new ArrayList();
        if (outputFromCmd == null)
            return null;

        int cnt = outputFromCmd.size();

        try
        {
            for (int i=0; i < cnt; i++)
            {
                String line = (String)outputFromCmd.get(i);
                if (line.startsWith("Name") || line.indexOf("127.0.0.1") != -1 || line.startsWith("lo0"))
                    continue;
                line = line.trim();
                if (line.equals(""))
                    continue;
                int idx = -1;
                int prevNameCount = interfaceNames.length;
                StringTokenizer st = new StringTokenizer(line);
                int cntTokens = st.countTokens();
                // A ten-token row loses its fifth token, so t0..t9 become t0 t1 t2 t3 t5 t6 t7 t8
                // t9 and the counters read at indices 4 and 6 are the original t5 and t7.
                if (cntTokens == 10) // ten columns: drop the fifth one
                {
                    String strToChk = "";
                    for (int itr=0; itr<10; itr++)
                    {
                        if (itr == 4)
                        {
                            st.nextToken();
                            continue;
                        }
                        else
                            strToChk = strToChk + st.nextToken() + "   ";
                    }

                    line = strToChk.trim();
                }
                StringTokenizer st1 = new StringTokenizer(line);
                if (st1.countTokens() <= 0)
                {
                    continue;
                }
                String [] entry = new String[st1.countTokens()];
                int cnt1 = st1.countTokens();
                for (int j=0; j<cnt1; j++)
                    entry[j] = st1.nextToken();

                // only the first line of each interface is used
                if (chkdList.indexOf(entry[0]) >= 0)
                        continue;
                chkdList.add(entry[0]);

                for (int j=0; j<prevNameCount; j++)
                {
                    if (entry[0].equals(interfaceNames[j]))
                    {
                        idx = j;
                        break;
                    }
                }

                // Same grow-and-append step as the Solaris parser; all five arrays have to be
                // replaced together to keep indices paired.
                if (idx < 0)// not already present new interface
                {
                    String [] tmpArr1 = new String[prevNameCount];
                    long [] tmpArr2 = new long[prevNameCount];
                    long [] tmpArr3 = new long[prevNameCount];
                    long [] tmpArr4 = new long[prevNameCount];
                    long [] tmpArr5 = new long[prevNameCount];
                    for (int j=0; j<prevNameCount; j++)
                    {
                        tmpArr1[j] = interfaceNames[j];
                        tmpArr2[j] = prevIpkts[j];
                        tmpArr3[j] = prevOpkts[j];
                        tmpArr4[j] = diffIpkts[j];
                        tmpArr5[j] = diffOpkts[j];
                    }
                    interfaceNames = new String[prevNameCount + 1];
                    prevIpkts = new long[prevNameCount + 1];
                    prevOpkts = new long[prevNameCount + 1];
                    diffIpkts = new long[prevNameCount + 1];
                    diffOpkts = new long[prevNameCount + 1];
                    for (int j=0; j<prevNameCount; j++)
                    {
                        interfaceNames[j] = tmpArr1[j];
                        prevIpkts[j] = tmpArr2[j];
                        prevOpkts[j] = tmpArr3[j];
                        diffIpkts[j] = tmpArr4[j];
                        diffOpkts[j] = tmpArr5[j];
                    }
                    interfaceNames[prevNameCount] = entry[0];
                    prevIpkts[prevNameCount] = Long.parseLong(entry[4]);
                    prevOpkts[prevNameCount] = Long.parseLong(entry[6]);
                    diffIpkts[prevNameCount] = -5L;
                    diffOpkts[prevNameCount] = -5L;
                    prevNameCount++;
                }
                else // already present existing interface
                {
                    // Counters that went backwards give a negative delta, which
                    // computeResultsOnAix reports as -5.0.
                    diffIpkts[idx] = Long.parseLong(entry[4]) - prevIpkts[idx];
                    diffOpkts[idx] = Long.parseLong(entry[6]) - prevOpkts[idx];
                    prevIpkts[idx] = Long.parseLong(entry[4]);
                    prevOpkts[idx] = Long.parseLong(entry[6]);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

        return computeResultsOnAix(typeOfPerfRequired);

    }

    /**
     * Delta divided by typeOfPerfRequired, or -5.0 for a negative delta or divisor; interfaces
     * absent from this sample keep their last delta.
     */
    public ArrayList computeResultsOnAix(double typeOfPerfRequired)
    {
        ArrayList amp = new ArrayList();
        for (int i=0; i<interfaceNames.length; i++)
        {
            double rx = 0.0d, tx = 0.0d;
            if (typeOfPerfRequired < 0 || diffIpkts[i] < 0)
            {
                rx = -5.0d;
            }
            else if (diffIpkts[i] >= 0)
            {
                rx = (double)diffIpkts[i] /typeOfPerfRequired;
            }
            if (typeOfPerfRequired < 0 || diffOpkts[i] < 0)
            {
                tx = -5.0d;
            }
            else if(diffOpkts[i] >= 0)
            {
                tx = (double)diffOpkts[i] /typeOfPerfRequired;
            }
            amp.add(interfaceNames[i] + "#" + rx + "#" + tx);
        }

        return amp;
    }

    /**
     * Same netstat command again, parsed by the HP-UX variant below.
     */
    public ArrayList getActualResultsOnHPUnix(double typeOfPerfRequired)
    {
        cmdToExec = new String("netstat -in -f inet");
        return getActualResultsOnHPUnix(execCommand(cmdToExec), typeOfPerfRequired);
    }

    /**
     * Works like the AIX parser without the ten-token rewrite. It also skips Warning: lines and
     * takes only the first row per name in each sample.
     */
    public ArrayList getActualResultsOnHPUnix(ArrayList outputFromCmd, double typeOfPerfRequired)
    {
        if (outputFromCmd == null)
            return null;

        int cnt = outputFromCmd.size();

        ArrayList chkdList = new ArrayList();

        try
        {
            for (int i=0; i < cnt; i++)
            {
                String line = (String)outputFromCmd.get(i);
                if (line.startsWith("Warning:") || line.startsWith("Name") || line.indexOf("127.0.0.1") != -1 || line.startsWith("lo0"))
                    continue;
                line = line.trim();
                if (line.equals(""))
                    continue;
                int idx = -1;
                int prevNameCount = interfaceNames.length;
                StringTokenizer st = new StringTokenizer(line);
                int cntTokens = st.countTokens();

                // Rows under seven tokens cannot hold both counters at indices 4 and 6, so they
                // are skipped instead of being allowed to throw.
                if (cntTokens < 7)
                    continue;

                String [] entry = new String[st.countTokens()];
                int cnt1 = st.countTokens();
                for (int j=0; j<cnt1; j++)
                    entry[j] = st.nextToken();

                // only the first line of each interface is used
                if (chkdList.indexOf(entry[0]) >= 0)
                    continue;
                chkdList.add(entry[0]);

                for (int j=0; j<prevNameCount; j++)
                {
                    if (entry[0].equals(interfaceNames[j]))
                    {
                        idx = j;
                        break;
                    }
                }

                if (idx < 0) // not already present new interface
                {
                    String [] tmpArr1 = new String[prevNameCount];
                    long [] tmpArr2 = new long[prevNameCount];
                    long [] tmpArr3 = new long[prevNameCount];
                    long [] tmpArr4 = new long[prevNameCount];
                    long [] tmpArr5 = new long[prevNameCount];
                    for (int j=0; j<prevNameCount; j++)
                    {
                        tmpArr1[j] = interfaceNames[j];
                        tmpArr2[j] = prevIpkts[j];
                        tmpArr3[j] = prevOpkts[j];
                        tmpArr4[j] = diffIpkts[j];
                        tmpArr5[j] = diffOpkts[j];
                    }
                    interfaceNames = new String[prevNameCount + 1];
                    prevIpkts = new long[prevNameCount + 1];
                    prevOpkts = new long[prevNameCount + 1];
                    diffIpkts = new long[prevNameCount + 1];
                    diffOpkts = new long[prevNameCount + 1];
                    for (int j=0; j<prevNameCount; j++)
                    {
                        interfaceNames[j] = tmpArr1[j];
                        prevIpkts[j] = tmpArr2[j];
                        prevOpkts[j] = tmpArr3[j];
                        diffIpkts[j] = tmpArr4[j];
                        diffOpkts[j] = tmpArr5[j];
                    }
                    interfaceNames[prevNameCount] = entry[0];
                    prevIpkts[prevNameCount] = Long.parseLong(entry[4]);
                    prevOpkts[prevNameCount] = Long.parseLong(entry[6]);
                    diffIpkts[prevNameCount] = -5L;
                    diffOpkts[prevNameCount] = -5L;
                    prevNameCount++;
                }
                else // already present existing interface
                {
                    diffIpkts[idx] = Long.parseLong(entry[4]) - prevIpkts[idx];
                    diffOpkts[idx] = Long.parseLong(entry[6]) - prevOpkts[idx];
                    prevIpkts[idx] = Long.parseLong(entry[4]);
                    prevOpkts[idx] = Long.parseLong(entry[6]);
                    // Prints every stored input delta and then every output delta to standard
                    // output each time a known interface is updated.
                    for (int j=0; j<diffIpkts.length; j++)
                    {
                        System.out.println(j + " = " + diffIpkts[j]);
                    }
                    for (int j=0; j<diffOpkts.length; j++)
                    {
                        System.out.println(j + " = " + diffOpkts[j]);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

        return computeResultsOnHPUnix(typeOfPerfRequired);

    }

    /**
     * Private counterpart of computeResultsOnAix with the same rate rule, reached only through the
     * HP-UX parser.
     */
    private ArrayList computeResultsOnHPUnix(double typeOfPerfRequired)
    {
        ArrayList amp = new ArrayList();
        for (int i=0; i<interfaceNames.length; i++)
        {
            double rx = 0.0d, tx = 0.0d;
            if (typeOfPerfRequired < 0 || diffIpkts[i] < 0)
            {
                rx = -5.0d;
            }
            else if (diffIpkts[i] >= 0)
            {
                rx = (double)diffIpkts[i] /typeOfPerfRequired;
            }
            if (typeOfPerfRequired < 0 || diffOpkts[i] < 0)
            {
                tx = -5.0d;
            }
            else if(diffOpkts[i] >= 0)
            {
                tx = (double)diffOpkts[i] /typeOfPerfRequired;
            }
            amp.add(interfaceNames[i] + "#" + rx + "#" + tx);
        }

        return amp;
    }

    /**
     * Parses ip -s link output into rxPkts and txPkts and then into the Linux diff tables, with
     * the same baseline rules as the ifconfig path. The tables must already exist, which
     * getActualResultsOnLinux ensures. On any failure it nulls them and returns without
     * rethrowing.
     */
    public void getIpAddressOutput(ArrayList outputFromCmd)
    {
        boolean isRoot=false;
        String intf = null;
        Long rxPacket;
        Long txPacket;
        try
        {
            for(int i=0; i<outputFromCmd.size();i++)
            {
                String line = (String)outputFromCmd.get(i);
                if(line==null || line.length()==0)
                    continue;
                line=line.trim();
                // A header is recognised by a flag word or mtu after the first character, as in 2:
                // eth0: <BROADCAST,MULTICAST,UP> mtu 1500.
                if(line.indexOf("LOOPBACK")>0 || line.indexOf("MULTICAST")>0 || line.indexOf("BROADCAST")>0 || line.indexOf("mtu")>0)
                // header line of an interface: take its name unless it is the loopback
                {
                    if(line.indexOf("LOOPBACK")>0)
                    {
                        isRoot = false;
                        intf = null;
                        continue;
                    }
                    isRoot = true;
                    // Splitting on colons makes the second field the name: for 2: eth0: <...> the
                    // tokens are 2, eth0 and the rest, so intf becomes eth0 after trimming.
                    StringTokenizer st = new StringTokenizer(line,":");
                    if (st.countTokens() >= 2)
                    {
                        String str1=st.nextToken();
                        intf=st.nextToken();
                        if (intf == null || intf.trim().length() == 0)
                            continue;
                        intf=intf.trim();
                        if(interfaceNamesLn.indexOf(intf) < 0)
                            {
                                interfaceNamesLn.add(intf);
                            }
                    }
                }
                // "RX:" heading line: the packet count is on the following line
                else if(line.indexOf("RX:")>=0 && line.indexOf("packets")>=0 && isRoot && intf != null)
                    {
                        StringTokenizer st = new StringTokenizer(line);
                        if (st.countTokens() < 3)
                        {
                            isRoot = false;
                            intf = null;
                        }
                        else
                        {
                        String s = st.nextToken();
                        s = st.nextToken();
                        s = st.nextToken();
                        // The third heading token has to be packets. The values sit on the next
                        // line, so i is advanced past it and that line's second column is read,
                        // e.g. 1234567 890 0 0 0 0 gives 890.
                        if (s.equals("packets"))
                        {
                           i++;
                           line = (String)outputFromCmd.get(i);
                           rxPacket = new Long(getPacketDetail(line));
                            rxPkts.put(intf, rxPacket);
                         }
                     }
                }
                // "TX:" heading line: the packet count is on the following line
                else if(line.indexOf("TX:")>=0 && line.indexOf("packets")>=0 && isRoot && intf != null)
                    {
                        StringTokenizer st = new StringTokenizer(line);
                        if (st.countTokens() < 3)
                        {
                            isRoot = false;
                            intf = null;
                        }
                        else
                        {
                         String s = st.nextToken();
                         s = st.nextToken();
                         s = st.nextToken();
                         // Same as RX: the next line's second column is taken as the transmit
                         // packet count. Unlike the ifconfig path, isRoot stays set after TX here.
                         if (s.equals("packets"))
                         {
                            i++;
                            line = (String)outputFromCmd.get(i);
                             txPacket = new Long(getPacketDetail(line));
                            txPkts.put(intf, txPacket);
                         }
                     }
                }
            }
            // Same first-sample, counter-decrease and missing-count rules as the ifconfig path.
            for(int i=0; i<interfaceNamesLn.size(); i++)
            {
                String nm = (String)interfaceNamesLn.get(i);
                if (rxPkts.containsKey(nm) && txPkts.containsKey(nm))
                 {
                    Long rPacket = (Long)rxPkts.get(nm);
                    Long tPacket = (Long)txPkts.get(nm);
                    if (!(prevIpktsLn.containsKey(nm)))
                    {
                        prevIpktsLn.put(nm, rPacket);
                        prevOpktsLn.put(nm, tPacket);
                        diffIpktsLn.put(nm, new Long(-5));
                        diffOpktsLn.put(nm, new Long(-5));
                    }
                    else
                    {
                        Long prevIpkt = (Long)prevIpktsLn.get(nm);
                        Long prevOpkt = (Long)prevOpktsLn.get(nm);
                        if (prevIpkt.compareTo(rPacket) > 0 || prevOpkt.compareTo(tPacket) > 0)
                        {
                            prevIpktsLn.put(nm, rPacket);
                            prevOpktsLn.put(nm, tPacket);
                            diffIpktsLn.put(nm, new Long(-5));
                            diffOpktsLn.put(nm, new Long(-5));
                        }
                        else
                        {
                            Long dIpkt = new Long(rPacket.longValue() - prevIpkt.longValue());
                            Long dOpkt = new Long(tPacket.longValue() - prevOpkt.longValue());
                            prevIpktsLn.put(nm, rPacket);
                            prevOpktsLn.put(nm, tPacket);
                            diffIpktsLn.put(nm, dIpkt);
                            diffOpktsLn.put(nm, dOpkt);
                        }
                     }
                  }
                else
                {
                     diffIpktsLn.put(nm, new Long(-5));
                     diffOpktsLn.put(nm, new Long(-5));
                  }
             }

        }
          catch(Exception ex)
          {
              // Nulls the per-sample tables and returns normally, so the caller gets no sign of
              // the failure other than the printed trace.
              ex.printStackTrace();
                 rxPkts = null;
                 txPkts = null;
                 diffIpktsLn = null;
                 diffOpktsLn = null;
          }
    }
    /**
     * Returns the second whitespace-separated token of a statistics line as a number, e.g. 1234 56
     * 0 0 gives 56, or 0 for a null, blank or one-token line. A non-numeric token throws
     * NumberFormatException to the caller.
     */
    public long getPacketDetail(String line)
    {
        long packets = 0;
        if((line ==null || line.trim().length() == 0))
            return packets ;
        line=line.trim();
        StringTokenizer st = new StringTokenizer(line);
        if (st.countTokens() < 2)
        {
            return packets ;
        }
        String s = st.nextToken();
        s = st.nextToken();
        if((s!=null) && (s.trim().length() != 0))
           packets=  Long.parseLong(s.trim());
        return packets;
    }

    public static void main(String[] args)
    {
    }
}
