package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Class to get the physical network adapter details of the host.
 */

public class VmhPhysAdptInfo_cf extends VmEsxConfigBase {

    /**
     * Constructor.
     */
    public VmhPhysAdptInfo_cf(String[] argv) {
        super(argv);
        setMeasureCount(2);
        setConfigInfoTestFlag(true);

    }

    /**
     * Compute the specific measures.
     *
     * @param h Hashtable for details
     */
    @Override
    public void computeMeasures(Hashtable h) {
         // spd is reset per adapter, so an adapter without a Speed line is reported as "-".
         String spd = "-";
         String tok = null;

        if (isDataCollected()) {


                    Hashtable hasPhysAdp = getHostPhysicalAdp();
	            // A missing or empty adapter table is a configuration error.
	            if ((hasPhysAdp==null) || (hasPhysAdp.size()==0)) {
                        configError=true;
	                return;
	            }


	            // Physical Adapter

     		    Enumeration enum6 = hasPhysAdp.keys();
     		    tok=null;

                    while(enum6.hasMoreElements()) {
         	        String nicName=(String)enum6.nextElement();
                        spd="-";

                        ArrayList al = (ArrayList)hasPhysAdp.get(nicName);
                         for (int i=0;i<al.size();i++) {
                             String physadp = (String)al.get(i);

        	             StringTokenizer stknic = new StringTokenizer(physadp,":");
                             // At least two colon-separated tokens are required, so the second
                             // token can be read safely.
                             if (stknic.countTokens()>1) {
                                 String tmpName=stknic.nextToken();
        	                 if (physadp.startsWith("Speed")) {
                                     // Only the text between the first and second colon is kept,
                                     // so "Speed:1000:full" gives "1000".
                                     tok=stknic.nextToken();
                                     spd=tok;
        	                 }

                             }
                          }


                    if (spd==null)
                    	spd="-";


        	        ArrayList row = new ArrayList();
        		row.add(spd);

        	        // One row per adapter, keyed by adapter name, with the speed as the only
        	        // value.
        	        addNewMeasure(nicName,row);
                  }


        } else {
            // No collected data is a configuration error.
            configError=true;
            return;
        }

    }

    /**
     * Method for a simple test of this class.
     * @param args String[]
     */
    public static void main(String args[]) {
        Hashtable h = new Hashtable();
        VmhPhysAdptInfo_cf t = new VmhPhysAdptInfo_cf(args);
        t.computeMeasures(h);

    }
}
