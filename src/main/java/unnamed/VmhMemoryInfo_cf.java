/*
 * Reports the host's memory sizes. For each key of the memory table it scans that key's list of
 * "name:value" lines, picks out memory size, service console and reservation, and adds one
 * three-value row. The three values are reset to "-" at the start of each key, so nothing carries
 * from one row to the next; a null or empty table returns with no row and no configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Class to get the memory details of the host.
 */

public class VmhMemoryInfo_cf extends VmEsxConfigBase {

    /**
     * Constructor.
     */
    public VmhMemoryInfo_cf(String[] argv) {
        super(argv);
        setMeasureCount(3);
        setConfigInfoTestFlag(false);
    }

    /**
     * Compute the specific measures.
     *
     * @param h Hashtable for details
     */
    @Override
    public void computeMeasures(Hashtable h) {
        String memsize = "-";
        String console = "-";
        String boot = "-";
        String res = "-";
        String tmpName = null;
        String tok = null;

        if (isDataCollected()) {


            Hashtable hasMemInfo = getHostMemory();

            if ((hasMemInfo==null) || (hasMemInfo.size()==0)) {
                return;
            }

            Enumeration enum3 = hasMemInfo.keys();
            while(enum3.hasMoreElements()) {
	         boot = "-";
	         memsize = "-";
	         console = "-";
	         res = "-";

	         String imsi=(String)enum3.nextElement();

                 ArrayList al = (ArrayList)hasMemInfo.get(imsi);
                 for (int i=0;i<al.size();i++) {
                     String meminfo = (String)al.get(i);

        	     // Splitting on ':' keeps only the text up to the next colon as the value, and a
        	     // line made only of colons, or an empty line, gives no tokens and is skipped.
        	     StringTokenizer stkm = new StringTokenizer(meminfo,":");

                     if (stkm.countTokens()<1) {
                         continue;
                     }

        	     tmpName=stkm.nextToken();

        	     // Lines are matched by a case-sensitive prefix of the whole line, not by the
        	     // parsed name.
        	     if (meminfo.startsWith("service console")) {
                          tok=stkm.nextToken();
                          // The value is divided by 1024*1024 (1048576) before rounding; for
                          // example 536870912 becomes 512, shown with an " MB" suffix.
                          double meminmegs= Double.parseDouble(tok)/(1024*1024);
                          console=EgConfigUtil.round(meminmegs,1)+" MB";
        	     } else if (meminfo.startsWith("memory size")) {
                          tok=stkm.nextToken();
                          double meminmegs= Double.parseDouble(tok)/(1024*1024);
                          memsize=EgConfigUtil.round(meminmegs,1)+" MB";
        	     } else  if (meminfo.startsWith("Reservation")) {
                          tok=stkm.nextToken();
                          // The reservation is used as given, with only " MB" appended and no
                          // division.
                          res=tok+" MB";
        	     }
                   }


                if (memsize==null)
                    memsize="-";
                if (console==null)
                     console="-";
                if (res==null)
                     res="-";


        	 ArrayList row = new ArrayList();

        	 // Row order is memory size, service console, reservation, matching the three measures
        	 // set in the constructor.
        	 row.add(memsize);
        	 row.add(console);
        	 row.add(res);

                 addNewMeasure(row);
               }
        }

    }

    /**
     * Method for a simple test of this class.
     * @param args String[]
     */
    public static void main(String args[]) {
        Hashtable h = new Hashtable();
        VmhMemoryInfo_cf t = new VmhMemoryInfo_cf(args);
        t.computeMeasures(h);

    }
}
