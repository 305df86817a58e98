package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to get the SCSI LUN details of the host.
 */

public class VmhLUNInfo_cf extends VmEsxConfigBase {

    /**
     * Constructor.
     */
    public VmhLUNInfo_cf(String[] argv) {
        super(argv);
        // Eight measures are declared, but each row built below carries only seven values.
        setMeasureCount(8);
        setConfigInfoTestFlag(true);

    }

    /**
     * Compute the specific measures.
     *
     * @param h Hashtable for details
     *
     */
    @Override
    public void computeMeasures(Hashtable h) {
         // Every field starts as "-" so a LUN lacking a line still yields a full row. These are
         // reset for each LUN, so a missing field shows "-".
         String ser = "-";
         String scsi = "-";
         String rev = "-";
         String model = "-";
         String devtyp = "-";
         String name = "-";
         String vid = "-";
         String xy = "-";
         String x = "-";
         String abc = "-";
         String zz = "-";
         String a1 = "-";
         String a2 = "-";
         String tok = null;

        if (isDataCollected()) {


                    Hashtable hasLunInfo = getHostLUN();
	            // A missing or empty LUN table is treated as a configuration error and no rows are
	            // added.
	            if ((hasLunInfo==null) || (hasLunInfo.size()==0)) {
                        configError=true;
	                return;
	            }


         	    // Display scsi luns

     		    Enumeration enum2 = hasLunInfo.keys();

                    while(enum2.hasMoreElements()) {
         	        // Hashtable key order is unspecified, so rows are added in no fixed LUN order.
         	        String lunNum=(String)enum2.nextElement();

                        ArrayList al2 = (ArrayList)hasLunInfo.get(lunNum);
                        ser = "-"; scsi = "-"; rev = "-"; model = "-"; devtyp = "-"; name = "-"; vid = "-";

                        for(int j=0;j<al2.size();j++) {
                            String str=(String)al2.get(j);
                            String key = "";
                            String value = "";

         	            // Compute key and value based on metric.
         	            int cnum= str.indexOf(":");
         	            if (cnum>0) {
         		       key = str.substring(0,cnum);
         		       value = str.substring(cnum+1,str.length());
         		    }

         	            // Matching uses startsWith on the whole line, so a later line with the
         	            // same prefix overwrites the earlier value.
         	            if (str.startsWith("serialNumber")) {
        		        ser = value;
        		    } else if (str.startsWith("Name")) {
        		         name = value;
         		    } else if (str.startsWith("scsiLevel")) {
         		         scsi = value;
         		    } else if (str.startsWith("revision")) {
         		         rev = value;
         		    } else if (str.startsWith("model")) {
         		         model = value;
         		    } else if (str.startsWith("Device Type")) {
         		         devtyp = value;
         		    } else if (str.startsWith("vendor")) {
         		         vid = value;
         		    }
                         }


                             // Column order is serial, SCSI level, revision, model, device type,
                             // name, vendor; consumers depend on this order.
                             ArrayList row = new ArrayList();

        		     row.add(ser);
        		     row.add(scsi);
        		     row.add(rev);
        		     row.add(model);
        		     row.add(devtyp);
        		     row.add(name);
        		     row.add(vid);

         	        // One row per LUN, keyed by the LUN identifier from the table.
         	        addNewMeasure(lunNum,row);
                     }


        } else {
            // No collected data is reported as a configuration error.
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
        VmhLUNInfo_cf t = new VmhLUNInfo_cf(args);
        t.computeMeasures(h);

    }
}
