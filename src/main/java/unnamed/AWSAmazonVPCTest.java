/*
 * Turns per-instance VPC inventory data into one row of sixteen counts for each instance, and
 * keeps each instance's raw lists in sixteen public tables. The data is fetched through an
 * AWSClientApiBase under the key "<reportingName>#VPC_EC2". computeMeasures first replaces every
 * table with an empty one. Then, for each instance that has data, it copies the list found under
 * each known key into the matching table and records the list's size. The drill-down handlers in
 * AWSAmazonVPCTest_DD read these tables afterwards, so they hold only the latest run; freeTest
 * empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonVPCTest extends AWSEc2CloudBase {
    /**
     * Built once in the constructor from cInfo; computeMeasures does nothing while it is null.
     */
    AWSClientApiBase vpcBase = null;
    /**
     * Each ht_ table maps an instance name (a key of the fetched service data) to the ArrayList
     * stored under one resource key, e.g. ht_vpc holds the "vpc" lists and ht_vpGWays the
     * "virtualprivategateway" lists. The fields are replaced rather than cleared on every reset,
     * so anyone still holding an older table reference keeps its old contents.
     */
    public Hashtable ht_vpc = new Hashtable();
    public Hashtable ht_subnet = new Hashtable();
    public Hashtable ht_route = new Hashtable();
    public Hashtable ht_inetgwy = new Hashtable();
    public Hashtable ht_egress = new Hashtable();
    public Hashtable ht_dhcpset = new Hashtable();
    public Hashtable ht_elasticIP = new Hashtable();
    public Hashtable ht_endPt = new Hashtable();
    public Hashtable ht_epntService = new Hashtable();
    public Hashtable ht_natGway = new Hashtable();
    public Hashtable ht_peerConn = new Hashtable();
    public Hashtable ht_nwACLs = new Hashtable();
    public Hashtable ht_secGrp = new Hashtable();
    public Hashtable ht_cusGwys = new Hashtable();
    public Hashtable ht_vpGWays = new Hashtable();
    public Hashtable ht_sToSite = new Hashtable();
    
    /**
     * Used both as the service name set on cInfo and as the suffix of the lookup key built in
     * computeMeasures.
     */
    private String serviceName = "VPC_EC2";
  

    public AWSAmazonVPCTest(String args[]) {
        super(args);
        this.isNewDynamicInfoTest = true;
        // The service name is set before vpcBase is created, so cInfo already carries it when it
        // is handed to AWSClientApiBase.
        cInfo.setServiceName(serviceName);

        vpcBase = new AWSClientApiBase(cInfo);

    }
    
    /**
     * Drops all collected lists by swapping in sixteen fresh tables. After this, every drill-down
     * handler returns at its empty-table check without uploading.
     */
    public void freeTest(){
        ht_vpc = new Hashtable();
        ht_subnet = new Hashtable();
        ht_route = new Hashtable();
        ht_inetgwy = new Hashtable();
        ht_egress = new Hashtable();
        ht_dhcpset = new Hashtable();
        ht_elasticIP = new Hashtable();
        ht_endPt = new Hashtable();
        ht_epntService = new Hashtable();
        ht_natGway = new Hashtable();
        ht_peerConn = new Hashtable();
        ht_nwACLs = new Hashtable();
        ht_secGrp = new Hashtable();
        ht_cusGwys = new Hashtable();
        ht_vpGWays = new Hashtable();
        ht_sToSite = new Hashtable();
    }
    
    /**
     * Each row passed to addNewMeasure keeps this order: vpc, subnet, route, internet gateway,
     * egress internet gateway, DHCP option set, elastic IP, endpoint, endpoint service, NAT
     * gateway, VPC peer connection, network ACLs, security groups, customer gateways, virtual
     * private gateway, site-to-site VPN.
     */
    public void computeMeasures(Hashtable iHash) {
        // This check comes before the reset below, so with no client the tables from the previous
        // run are left in place.
        if (vpcBase == null) {
            return;
        }

        // Resetting first means an instance missing from this run also disappears from every
        // table, so handlers find no leftover list for it.
        ht_vpc = new Hashtable();
        ht_subnet = new Hashtable();
        ht_route = new Hashtable();
        ht_inetgwy = new Hashtable();
        ht_egress = new Hashtable();
        ht_dhcpset = new Hashtable();
        ht_elasticIP = new Hashtable();
        ht_endPt = new Hashtable();
        ht_epntService = new Hashtable();
        ht_natGway = new Hashtable();
        ht_peerConn = new Hashtable();
        ht_nwACLs = new Hashtable();
        ht_secGrp = new Hashtable();
        ht_cusGwys = new Hashtable();
        ht_vpGWays = new Hashtable();
        ht_sToSite = new Hashtable();
        
        Hashtable hashAllInstances = null;
        // Service data is requested only when getPerformanceData returns true; otherwise
        // hashAllInstances stays null and the no-data branch below is taken. Example key: a
        // reportingName of " web01 " gives "web01#VPC_EC2".
        if (vpcBase.getPerformanceData() == true) {
            String cnfHashKey = reportingName.trim() + "#" + serviceName;
            hashAllInstances = vpcBase.getServiceData(cnfHashKey);
        }
        // The tables were already emptied above, so after this early return every drill-down
        // handler stops at its size check.
        if (hashAllInstances == null || hashAllInstances.size() == 0) {
            System.out.println(reportingName + " AWSAmazonVPCTest no data for VPC Dashboard..");
            return;
        }

        if (hashAllInstances != null) {
            Enumeration instanceNames = hashAllInstances.keys();
            while (instanceNames.hasMoreElements()) {
                String iName = (String) instanceNames.nextElement();
                // -5 marks a resource kind whose key is absent for this instance, which keeps it
                // distinct from a present but empty list, which yields 0.
                double vpc_value = -5;
                double subnet_value = -5;
                double route_value = -5;
                double inetgway_value = -5;
                double egresss_value = -5;
                double dhcpoptset_value = -5;
                double elastcip_value = -5;
                double endpt_value = -5;
                double endsvc_value = -5;
                double nat_value = -5;
                double vpcpairs_value = -5;
                double netaacl_value = -5;
                double secgrup_value = -5;
                double cusgw_value = -5;
                double virtualgw_value = -5;
                double s2stovpn_value = -5;
                
                Hashtable iHash_inst = (Hashtable) hashAllInstances.get(iName);

                // An instance with a null or empty entry gets no measure row and no table entries.
                if (iHash_inst == null || iHash_inst.size() == 0) {
                    continue;
                }
                if (iHash_inst != null) {
                    // Each present key is cast to ArrayList, and the same list object is both
                    // counted and stored under the instance name, so the drill-down lines and the
                    // count come from one list. A value of another type throws ClassCastException
                    // and aborts the whole loop.
                    if (iHash_inst.containsKey("vpc")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("vpc");
                        vpc_value = ll.size();
                        ht_vpc.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("subnet")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("subnet");
                        subnet_value = ll.size();
                        ht_subnet.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("route")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("route");
                        route_value = ll.size();
                        ht_route.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("internetgateway")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("internetgateway");
                        inetgway_value = ll.size();
                        ht_inetgwy.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("egressinternetgateway")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("egressinternetgateway");
                        egresss_value = ll.size();
                        ht_egress.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("dhcpoptionset")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("dhcpoptionset");
                        dhcpoptset_value = ll.size();
                        ht_dhcpset.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("elasticip")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("elasticip");
                        elastcip_value = ll.size();
                        ht_elasticIP.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("endpoint")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("endpoint");
                        endpt_value = ll.size();
                        ht_endPt.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("endpointservice")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("endpointservice");
                        endsvc_value = ll.size();
                        ht_epntService.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("natgateway")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("natgateway");
                        nat_value = ll.size();
                        ht_natGway.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("vpcpeerconnection")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("vpcpeerconnection");
                        vpcpairs_value = ll.size();
                        ht_peerConn.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("networkACLs")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("networkACLs");
                        netaacl_value = ll.size();
                        ht_nwACLs.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("securitygroups")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("securitygroups");
                        secgrup_value = ll.size();
                        ht_secGrp.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("customergateways")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("customergateways");
                        cusgw_value = ll.size();
                        ht_cusGwys.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("virtualprivategateway")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("virtualprivategateway");
                        virtualgw_value = ll.size();
                        ht_vpGWays.put(iName, ll);
                    }
                    if (iHash_inst.containsKey("sitetositevpn")) {
                        ArrayList ll = (ArrayList) iHash_inst.get("sitetositevpn");
                        s2stovpn_value = ll.size();
                        ht_sToSite.put(iName, ll);
                    }

                } // End iHash_inst

                // Example: an instance whose map holds only "vpc" with 2 entries and "subnet" with
                // an empty list produces [2.0, 0.0, -5.0, …] with fourteen -5.0 values after the
                // first two.
                ArrayList al_measures = new ArrayList();
                al_measures.add(new Double(vpc_value));
                al_measures.add(new Double(subnet_value));
                al_measures.add(new Double(route_value));
                al_measures.add(new Double(inetgway_value));
                al_measures.add(new Double(egresss_value));
                al_measures.add(new Double(dhcpoptset_value));
                al_measures.add(new Double(elastcip_value));
                al_measures.add(new Double(endpt_value));
                al_measures.add(new Double(endsvc_value));
                al_measures.add(new Double(nat_value));
                al_measures.add(new Double(vpcpairs_value));
                al_measures.add(new Double(netaacl_value));
                al_measures.add(new Double(secgrup_value));
                al_measures.add(new Double(cusgw_value));
                al_measures.add(new Double(virtualgw_value));
                al_measures.add(new Double(s2stovpn_value));
          
                // One row per instance name, emitted in the Hashtable's enumeration order, which
                // is unspecified.
                addNewMeasure(iName, al_measures);

            } // End while
        }

    }

    /**
     * Runs one collection pass with the command-line arguments and an empty hashtable; no
     * drill-down upload happens here.
     */
    public static void main(String args[]) {
        AWSAmazonVPCTest impl = new AWSAmazonVPCTest(args);
        Hashtable iHash = new Hashtable();
        impl.computeMeasures(iHash);
        return;

    }

}
