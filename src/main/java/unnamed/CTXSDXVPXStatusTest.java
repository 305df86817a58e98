/*
 * Counts VPX instances and VMs for the current reporting name by their status, adds one five-value
 * row per run, and keeps matching detail lines in five public lists. computeMeasures clears the
 * lists, calls the inherited collectMetrics, then reads per-address entries from
 * nsVPXInstancesHash under reportingName. Each entry with at least 33 fields gives a VPX status, a
 * VM status and a detail string. Running or Halted entries go into the total and their own list,
 * and UP or DOWN entries go into the VM lists. The lists stay filled after the call so other code
 * can read them for the same run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CTXSDXVPXStatusTest extends CtxSDXTestBase
{

    /**
     * Each list holds detail strings of the form address~!~server~!~name~!~ip~!~pool, one per
     * counted entry; the lists are public and read directly from outside this class.
     */
    public ArrayList totVPX_DDList=new ArrayList();
    public ArrayList runVPX_DDList=new ArrayList();
    public ArrayList haltedVPX_DDList=new ArrayList();
    public ArrayList runVms_DDList=new ArrayList();
    public ArrayList haltedVms_DDList=new ArrayList();



    public CTXSDXVPXStatusTest(String[] args) {
        super(args);
        this.setMeasureCount(this.measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest(){

        // Drops the detail strings from the last run so they are not reported again.
        totVPX_DDList=new ArrayList();
        runVPX_DDList=new ArrayList();
        haltedVPX_DDList=new ArrayList();
        runVms_DDList=new ArrayList();
        haltedVms_DDList=new ArrayList();


    }

    @Override
    public void computeMeasures(Hashtable values) {

        double tot_vpx_instances=0.0;
        double run_vpx_instances=0.0;
        double halted_vpx_instances=0.0;
        double running_vms=0.0;
        double halted_vms=0.0;

        Hashtable vpxdata=null;

        String nsip;

        try {

            // Reset before collecting, so an early return or an exception leaves empty lists
            // rather than the previous run's lines.
            totVPX_DDList=new ArrayList();
            runVPX_DDList=new ArrayList();
            haltedVPX_DDList=new ArrayList();
            runVms_DDList=new ArrayList();
            haltedVms_DDList=new ArrayList();


            collectMetrics();


            // The instance table is keyed by reportingName, and each value is a Hashtable mapping
            // an address to its field list.
            if(nsVPXInstancesHash != null && nsVPXInstancesHash.containsKey(reportingName)){
                vpxdata=(Hashtable)nsVPXInstancesHash.get(reportingName);
            }
            // With no data for this name, the method returns without adding any row, not a row of
            // zeros.
            if(vpxdata==null || vpxdata.size()==0){
                vpxdata=new Hashtable();
                return;
            }

            for (Enumeration e2 = vpxdata.keys(); e2.hasMoreElements(); ) {

                nsip = (String) e2.nextElement();

                ArrayList arrLst = (ArrayList) vpxdata.get(nsip);

                // Entries shorter than 33 fields are skipped, since index 25 is read below.
                if(arrLst!=null && arrLst.size()>=33){

                    String vpx_status = (String)arrLst.get(1);
                    String vms_status = (String)arrLst.get(2);

                    String vpx_name= (String)arrLst.get(17);
                    String xen_ip = (String)arrLst.get(18);
                    String xen_pool = (String)arrLst.get(19);
                    String xen_server = (String)arrLst.get(25);

                    String config_details = nsip + "~!~" + xen_server + "~!~" + vpx_name + "~!~" + xen_ip + "~!~" + xen_pool;

                    //need to check for the vpx status and vms status



                    if(vpx_status !=null && vpx_status.trim().length()>0 ){

                        vpx_status = vpx_status.trim();

                        // Matched after trim and without case; any status other than Running or
                        // Halted is left out of the total as well.
                        if(vpx_status.equalsIgnoreCase("Running")) {

                            tot_vpx_instances++;
                            run_vpx_instances++;

                            totVPX_DDList.add(config_details);
                            runVPX_DDList.add(config_details);
                        }
                        else if(vpx_status.equalsIgnoreCase("Halted")) {

                            tot_vpx_instances++;
                            halted_vpx_instances++;

                            totVPX_DDList.add(config_details);
                            haltedVPX_DDList.add(config_details);
                        }
                    }

                    // VM status is counted on its own, so one entry can add to both an instance
                    // list and a VM list.
                    if(vms_status !=null && vms_status.trim().length()>0 ){

                        vms_status = vms_status.trim();

                        if(vms_status.equalsIgnoreCase("UP")) {

                            running_vms++;
                            runVms_DDList.add(config_details);
                        }
                        else if(vms_status.equalsIgnoreCase("DOWN")) {

                            halted_vms++;
                            haltedVms_DDList.add(config_details);
                        }
                    }
                }
            }


            // Worked example: entries Running/UP, Halted/DOWN and Running/blank give 3 total, 2
            // running, 1 halted, 1 VM up and 1 VM down.
            ArrayList arrLst=new ArrayList();
            arrLst.add(new Double(tot_vpx_instances));
            arrLst.add(new Double(run_vpx_instances));
            arrLst.add(new Double(halted_vpx_instances));
            arrLst.add(new Double(running_vms));
            arrLst.add(new Double(halted_vms));
            addNewMeasure(arrLst);

        } catch (Exception e) {
            // Any failure, including a cast of an unexpected value type, is logged, and no row is
            // added for this run.
            System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
            String errorStack = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errorStack);
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------
    // static part of the class
    // ------------------------------------------------------------------

    public static void main(String[] args) {

        CTXSDXVPXStatusTest immggruleeng = new CTXSDXVPXStatusTest(args);
        immggruleeng.computeMeasures(new Hashtable());
    }
}
