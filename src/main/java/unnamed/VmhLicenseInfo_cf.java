/*
 * Builds license rows for the host from a table of license entries, each entry being a table from
 * feature name to status string. For every entry computeMeasures copies the status of ten known
 * features into local strings and appends one ten-value row in a fixed order. The strings are
 * declared once, outside the loop, and never reset, so a feature missing from one entry keeps the
 * value seen in an earlier entry, or "-" if no entry had it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to get the license details of the host.
 */

public class VmhLicenseInfo_cf extends VmEsxConfigBase {

    /**
     * Constructor.
     */
    public VmhLicenseInfo_cf(String[] argv) {
        super(argv);
        // Ten measures are declared, one for each value placed in every row below.
        setMeasureCount(10);
        setConfigInfoTestFlag(false);

    }

    /**
     * Compute the specific measures.
     *
     * @param h Hashtable for details
     *
     */
    @Override
    public void computeMeasures(Hashtable h) {

        String esx = "-";
        String nas = "-";
        String iscsi = "-";
        String smp = "-";
        String san = "-";
        String vcb = "-";
        String vcse = "-";
        String vmot = "-";
        String drs = "-";
        String ha = "-";
        String tok = null;



        if (isDataCollected()) {



                   Hashtable hasLicense = getHostLicense();
                   // A null or empty license table ends the call with no row and without setting
                   // configError.
                   if ((hasLicense==null) ||(hasLicense.size()==0)) {
                       return;
                   }

     		   Enumeration enum1 = hasLicense.keys();

                   // Hashtable key order is unspecified, so with several entries both the order of
                   // the rows and which earlier values carry over can vary.
                   while(enum1.hasMoreElements()) {
         	        String lname=(String)enum1.nextElement();

         	        Hashtable eachgetHostLicense=(Hashtable)hasLicense.get(lname);
         	        // A null or empty entry skips every lookup, but a row is still added below,
         	        // holding the values carried from earlier entries.
         	        if ((eachgetHostLicense!=null) && (eachgetHostLicense.size()>0)) {
         	        if (eachgetHostLicense.containsKey("ESX Server Standard")) {
                             esx = (String)eachgetHostLicense.get("ESX Server Standard");
                             String tmp = (String)eachgetHostLicense.get("ESX Server Standard");
                             if (tmp.equalsIgnoreCase("Unlicensed")) {
                                 esx = tmp;
                              }

                        }
         	        if (eachgetHostLicense.containsKey("NAS Usage")) {
                            nas = (String)eachgetHostLicense.get("NAS Usage");
                            // For NAS, iSCSI, SMP and SAN, the feature's own status is replaced by
                            // the ESX Server Standard status when that status equals "Unlicensed"
                            // ignoring case; for example "NAS Usage" = "Licensed" with "ESX Server
                            // Standard" = "unlicensed" yields "unlicensed" for NAS. Putting the
                            // literal first makes the test false when the ESX key is absent.
                            String tmp = (String)eachgetHostLicense.get("ESX Server Standard");
                            if ("Unlicensed".equalsIgnoreCase(tmp)) {
                                 nas = tmp;
                            }

                        }
                        if (eachgetHostLicense.containsKey("iSCSI Usage")) {
                            iscsi = (String)eachgetHostLicense.get("iSCSI Usage");
                            String tmp = (String)eachgetHostLicense.get("ESX Server Standard");
                            if ("Unlicensed".equalsIgnoreCase(tmp)) {
                                 iscsi = tmp;
                            }

                        }
                        if (eachgetHostLicense.containsKey("Up to 4-way virtual SMP")) {
                              smp = (String)eachgetHostLicense.get("Up to 4-way virtual SMP");
                              String tmp = (String)eachgetHostLicense.get("ESX Server Standard");
                              if ("Unlicensed".equalsIgnoreCase(tmp)) {
                                   smp = tmp;
                              }

                        }
                        if (eachgetHostLicense.containsKey("SAN Usage")) {
                             san = (String)eachgetHostLicense.get("SAN Usage");
                             String tmp = (String)eachgetHostLicense.get("ESX Server Standard");
                             if ("Unlicensed".equalsIgnoreCase(tmp)) {
                                   san = tmp;
                              }

                        }
                        // The last five features are copied as they are, with no override from the
                        // ESX status.
                        if (eachgetHostLicense.containsKey("VMware Consolidated Backup")) {
                             vcb = (String)eachgetHostLicense.get("VMware Consolidated Backup");

                        }
                        if (eachgetHostLicense.containsKey("VirtualCenter Agent for ESX Server")) {
                            vcse = (String)eachgetHostLicense.get("VirtualCenter Agent for ESX Server");

                        }
                        if (eachgetHostLicense.containsKey("VMotion")) {
                            vmot = (String)eachgetHostLicense.get("VMotion");

                        }
                        if (eachgetHostLicense.containsKey("VMware DRS")) {
                            drs = (String)eachgetHostLicense.get("VMware DRS");

                        }
                        if (eachgetHostLicense.containsKey("VMware HA")) {
                            ha = (String)eachgetHostLicense.get("VMware HA");

                        }
                        }

        	         // Values go into the row in this fixed order: ESX, NAS, iSCSI, SMP, SAN,
        	         // backup, agent, VMotion, DRS, HA.
        	         ArrayList row = new ArrayList();
        		     row.add(esx);
        		     row.add(nas);
        		     row.add(iscsi);
        		     row.add(smp);
        		     row.add(san);
        		     row.add(vcb);
        		     row.add(vcse);
        		     row.add(vmot);
        		     row.add(drs);
        		     row.add(ha);

        	         addNewMeasure(row);
                 }
        }


    }

    /**
     * Method for a simple test of this class.
     * @param args String[]
     */
    public static void main(String args[]) {
        // Test entry point: builds the object from the command-line arguments and runs
        // computeMeasures once with an empty details table.
        Hashtable h = new Hashtable();
        VmhLicenseInfo_cf t = new VmhLicenseInfo_cf(args);
        t.computeMeasures(h);

    }
}
