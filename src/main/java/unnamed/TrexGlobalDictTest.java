/*
 * Runs GlobalDictAlertServerCheck.py and turns its output into per-index size measures.
 * debugComputeMeasures calls initData, runs the script, and reads only the lines after the "Result
 * list" marker. Each entry holds four comma-separated fields: server, index, used size and total
 * size. parseSize converts the sizes from bytes to megabytes, and a usage percentage is derived
 * from them. Each entry is reported under a "server/ index" descriptor. computeMeasures sends
 * these measures, while main only parses and prints them. When there is no output or the output is
 * an error, one measure of three NaDbl values is sent instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TrexGlobalDictTest extends TrexBase {

    String scriptStr = "GlobalDictAlertServerCheck.py";

    /**
     * One NaDbl per measure slot (used size, total size, percentage). This list is sent without a
     * descriptor when the script gives no usable output.
     */
    public static final ArrayList dummyMeasList = new ArrayList();

    static {
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
    }

    // static (fixed) reference script output
    static ArrayList refMeasList = null;

    static {
        refMeasList = new ArrayList();
        refMeasList.add("[1768, 0.002] >> starting GlobalDictAlertServerCheck (at Wed Jan 20 12:46:16 2016)");
        refMeasList.add("[1768, 0.003] args: ()");
        refMeasList.add("[1768, 0.004] keys: {}");
        refMeasList.add("[1768, 0.004] $Change: 187105 $");
        refMeasList.add("[1768, 0.005] $DateTime: 2009/10/22 15:19:43 $");
        refMeasList.add("[1768, 0.006] $Author: builduser $ (last perforce check in)");
        refMeasList.add("[1768, 0.006] $Revision: #6 $");
        refMeasList.add("[1768, 0.021] Result list:");
        refMeasList.add("[1768, 0.022]   [myServer1, myindex1, 12345678, 429496729L]");
        refMeasList.add("[1768, 0.023]   [myServer2, myindex2, 23456789, 429496729L]");
        refMeasList.add("[1768, 0.023] << ending GlobalDictAlertServerCheck, rc = 0 (RC_TEST_OK), after 0.019 secs");
    }


    // measures List to be used
    ArrayList measList = null;

    public TrexGlobalDictTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        printOut("Script is " + scriptStr);
    }

    /**
     * Refills measList with three NaDbl slots, so that set(0..2) during parsing has positions to
     * overwrite. This must run before parsing, because calling set on an empty list throws
     * IndexOutOfBoundsException.
     */
    public void initData() {
        measList = new ArrayList();

        // initially all NaDbl
        measList.add(NaDbl);
        measList.add(NaDbl);
        measList.add(NaDbl);
    }

    public void debugComputeMeasures(Hashtable hashtable,
                                     boolean sendMeasures) {
        ArrayList lScriptOutList = null;
        String lLine = null;

        // Server info
        String lSrvrName = null;

        // Index info
        String lIndexName = null;
        String lUsedSize = null;
        String lTotalSize = null;
        Double lUsedSizeDbl = NaDbl;
        Double lTotalSizeDbl = NaDbl;

        Double lPercentage = NaDbl;

        String lIndexInfo = null;

        initData();

        ArrayList tmpOutList = execScript(scriptStr);

        if (tmpOutList == null) {
            printOut("No output received. Sending dummy measures");

            if (sendMeasures) {
                addNewMeasure(dummyMeasList);
            }

            return;
        }

        // Only the first element of execScript's result is used; it is taken as the list of output
        // lines.
        lScriptOutList = (ArrayList) tmpOutList.get(0);

        if (errorInOutput(lScriptOutList, scriptStr)) {
            printOut("Error output received. Sending dummy measures");

            if (sendMeasures) {
                addNewMeasure(dummyMeasList);
            }

            return;
        }

        int afterMarker = 0;
        int firstOpen = 0;
        int infoOpen = 0;
        int infoClose = 0;

        // -------- Initialization End -------

        for (int i = 0; i < lScriptOutList.size(); i++) {
            lLine = (String) lScriptOutList.get(i);

            // Only lines after the "Result list" marker are parsed; afterMarker stays 1 from then on, so the
            // marker line itself is not parsed.
            if ((lLine.indexOf("Result list") > -1)) {
                afterMarker = 1;
            } else if (afterMarker == 0) {
                // These lines are 'Not' supposed to be processed !!
            } else {

                /*
                 * example line :: [1768, 0.022]   [myServer1, myindex1, 12345678, 429496729L]
                 *
                 * The first bracketed part is skipped, the index info is
                 * taken from the second one.
                 */

                firstOpen = lLine.indexOf("[");

                // Lines without any bracket cannot hold an entry and are skipped.
                if (firstOpen < 0)
                    continue;

                // The search starts after the first bracket, so the timestamp prefix "[1768,
                // 0.022]" is skipped and infoOpen points at the index info bracket.
                infoOpen = lLine.indexOf("[", firstOpen + 1);

                if (infoOpen < 0)
                    continue;

                infoClose = lLine.indexOf("]", infoOpen);

                if (infoClose < 0)
                    continue;

                lIndexInfo = lLine.substring(infoOpen + 1, infoClose);
                printOut("index Info is " + lIndexInfo);

                // Tokenize and populate the measures
                StringTokenizer lTokenizer = new StringTokenizer(lIndexInfo, ",");

                // The tokenizer splits on commas only, so the tokens keep their leading spaces.
                // "myServer1, myindex1, 12345678, 429496729L" gives "myServer1", " myindex1", "
                // 12345678" and " 429496729L". A comma inside a name changes the count and drops
                // the whole line.
                if (lTokenizer.countTokens() != 4) {
                    printOut("Format error in line : " + lIndexInfo);
                    continue;
                }

                lSrvrName = lTokenizer.nextToken();
                lIndexName = lTokenizer.nextToken();
                lUsedSize = lTokenizer.nextToken();
                lTotalSize = lTokenizer.nextToken();

                lUsedSizeDbl = parseSize(lUsedSize);
                lTotalSizeDbl = parseSize(lTotalSize);

                // If either size failed to parse, the percentage is NaDbl as well. Otherwise it is
                // used*100/total on the megabyte values: 11.77 MB of 409.6 MB gives about 2.87. A
                // total of zero gives Infinity, or NaN when the used size is also zero.
                if ((lUsedSizeDbl.doubleValue() == NaDbl.doubleValue())
                        || (lTotalSizeDbl.doubleValue() == NaDbl.doubleValue())) {
                    lPercentage = NaDbl;
                } else {
                    lPercentage = new Double(((lUsedSizeDbl.doubleValue() * 100) / lTotalSizeDbl
                            .doubleValue()));
                }

                /* Fill the measures */
                measList.set(0, lUsedSizeDbl);
                measList.set(1, lTotalSizeDbl);
                measList.set(2, lPercentage);

                /*
                 * Add measure (lSrvrName, lIndexName, measList)
                 */
                String lIndexIdentifier = lSrvrName + "/ " + lIndexName;
                printOut("adding measure for descriptor " + lIndexIdentifier
                        + " : " + measList.toString());

                if (sendMeasures) {
                    addNewMeasure(lIndexIdentifier, measList);
                }

            } // End of else (if(lLine.indexOf("Result list") > -1))

            lIndexInfo = null;

        } // End of for (int i = 0; i < lScriptOutList.size(); i++)
        // -------- Traversing End -------
    }

    /**
     * Trims the token and drops one trailing "L". It then divides by 1048576 (2^20 bytes per
     * megabyte). Example: "429496729L" becomes 429496729, which becomes about 409.6. Text that
     * cannot be parsed is logged and returns NaDbl.
     */
    public Double parseSize(String sizeStr) {
        Double lReturnSize = NaDbl;

        // Strip the 'trailing' L character [if any]
        sizeStr = sizeStr.trim();

        if (sizeStr.endsWith("L"))
            sizeStr = sizeStr.substring(0, sizeStr.length() - 1);

        double lTmpSize = 0.0d;

        try {
            // bytes to megabytes
            lTmpSize = Double.parseDouble(sizeStr);
            lTmpSize = (lTmpSize / 1048576);

            lReturnSize = new Double(lTmpSize);

        } catch (Exception e) {
            printOut("Exception while parsing size : " + sizeStr + " : "
                    + e.toString());
            logToErrorFile("ERROR", entity,
                    "Exception while parsing size : " + sizeStr + " : "
                            + e.toString());
            lReturnSize = NaDbl;
        }

        return lReturnSize;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        // Runs the same parsing as main, but with sendMeasures set to true, so the measures are
        // actually added.
        debugComputeMeasures(hashtable, true);
    }

    /**
     * Runs a single pass with no hashtable and with sending off, so only the printed output shows
     * the parsed values.
     */
    public static void main(String[] args) {
        new TrexGlobalDictTest(args).debugComputeMeasures(null, false);
    }

}
