/*
 * Reports sixteen configuration values for each instance that collectMetrics gathers under
 * reportingName in nsVPXInstancesHash. Each instance's list must hold at least 33 entries, and
 * only entries 17 to 32 are read here. Blank strings and negative or missing counts become "-",
 * and the mapped virtual IPs are joined into one string. The sixteen strings then go to
 * addNewMeasure keyed by instance name. The constructor turns on the configuration-change flag so
 * this runs as a configuration test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXInstanceInfo_cf extends CtxSDXTestBase {
    
    public CtxSDXInstanceInfo_cf(String[] args)
    {
        super(args);
        
        this.setMeasureCount(measureCount);
        
        // we have to activate the "config change test"
        this.setConfigInfoTestFlag(true);
    }
    
    @Override
    public void computeMeasures(Hashtable argMeasureTable)
    {
        try
        {            
            // collect the metrics values
            collectMetrics();
            
            Hashtable instancesvs6HashArg = null;
            // No table for reportingName, or an empty one, means no measures are added in this
            // pass.
            if(nsVPXInstancesHash != null && nsVPXInstancesHash.containsKey(reportingName) == true)
                instancesvs6HashArg = (Hashtable)nsVPXInstancesHash.get(reportingName);
            
            if(instancesvs6HashArg == null || instancesvs6HashArg.size() == 0)
            {
                argMeasureTable = new Hashtable();
                return;
            }
            
            Enumeration instancesEnumArg = instancesvs6HashArg.keys();
            while(instancesEnumArg.hasMoreElements())
            {
                String instanceArg = (String)instancesEnumArg.nextElement();
                ArrayList metricsValsArg = (ArrayList)instancesvs6HashArg.get(instanceArg);
                
                // Shorter lists are skipped silently, because index 32 is the last one read.
                if(metricsValsArg == null || metricsValsArg.size() < 33)
                    continue;
                
                // ID additional configuration parameters
                String nsVPXId = (String)metricsValsArg.get(17);                                
                String nsVPXHostname = (String)metricsValsArg.get(18);
                String nsVPXIPv4Address = (String)metricsValsArg.get(19);                
                String nsVPXIPv6Address = (String)metricsValsArg.get(20);
                String nsVPXRPCNode = (String)metricsValsArg.get(21);
                // Entries 22 and 24 must be Integer and entry 32 a String array; any other type
                // throws, and the catch stops the loop, so later instances get no measures.
                Integer nsVPXInterfaces = (Integer)metricsValsArg.get(22);
                String nsVPXHypervisor = (String)metricsValsArg.get(23);
                Integer nsVPXVCPUS = (Integer)metricsValsArg.get(24);
                String nsVPXMemory = (String)metricsValsArg.get(25);
                String nsVPXCapacity = (String)metricsValsArg.get(26);
                String nsVPXVersion = (String)metricsValsArg.get(27);
                String nsVPXStatus = (String)metricsValsArg.get(28);
                String nsVPXIpsDetails = (String)metricsValsArg.get(29);
                String nsVPXUUID = (String)metricsValsArg.get(30);
                String nsVPXTenant = (String)metricsValsArg.get(31);
                String[] nsVPXMappedLBVirtualIPsVec = (String[])metricsValsArg.get(32);
                
                // Null or empty strings become "-" so that every column has a value.
                nsVPXId = (nsVPXId != null && nsVPXId.length() > 0 ? nsVPXId : "-");
                nsVPXHostname = (nsVPXHostname != null && nsVPXHostname.length() > 0 ? nsVPXHostname : "-");
                nsVPXIPv4Address = (nsVPXIPv4Address != null && nsVPXIPv4Address.length() > 0 ? nsVPXIPv4Address : "-");
                nsVPXIPv6Address = (nsVPXIPv6Address != null && nsVPXIPv6Address.length() > 0 ? nsVPXIPv6Address : "-");
                nsVPXRPCNode = (nsVPXRPCNode != null && nsVPXRPCNode.length() > 0 ? nsVPXRPCNode : "-");
                nsVPXHypervisor = (nsVPXHypervisor != null && nsVPXHypervisor.length() > 0 ? nsVPXHypervisor : "-");
                
                String nsVPXInterfacesStr = "-";
                // A null count becomes -5 and is then shown as "-", like any negative count; a
                // count of 4 becomes "4".
                int nsVPXInterfacesInt = (nsVPXInterfaces != null ? nsVPXInterfaces.intValue() : -5);
                if(nsVPXInterfacesInt >= 0)
                {
                    nsVPXInterfacesStr = nsVPXInterfacesInt + "";
                }
                
                String nsVPXVCPUSStr = "-";
                int nsVPXVCPUSInt = (nsVPXVCPUS != null ? nsVPXVCPUS.intValue() : -5);
                if(nsVPXVCPUSInt >= 0)
                {
                    nsVPXVCPUSStr = nsVPXVCPUSInt + "";
                }
                                
                nsVPXMemory = (nsVPXMemory != null && nsVPXMemory.length() > 0 ? nsVPXMemory : "-");
                nsVPXCapacity = (nsVPXCapacity != null && nsVPXCapacity.length() > 0 ? nsVPXCapacity : "-");
                nsVPXVersion = (nsVPXVersion != null && nsVPXVersion.length() > 0 ? nsVPXVersion : "-");
                nsVPXStatus = (nsVPXStatus != null && nsVPXStatus.length() > 0 ? nsVPXStatus : "-");
                nsVPXIpsDetails = (nsVPXIpsDetails != null && nsVPXIpsDetails.length() > 0 ? nsVPXIpsDetails : "-");
                nsVPXUUID = (nsVPXUUID != null && nsVPXUUID.length() > 0 ? nsVPXUUID : "-");
                nsVPXTenant = (nsVPXTenant != null && nsVPXTenant.length() > 0 ? nsVPXTenant : "-");
                
                // join the mapped LB virtual IPs with commas
                String nsVPXMappedLBVirtualIPs = "-";
                // A null array, or one with no elements, leaves "-"; an array of "a" and "b"
                // becomes "a,b".
                if(nsVPXMappedLBVirtualIPsVec != null && nsVPXMappedLBVirtualIPsVec.length >= 0)
                {
                    for(int idx = 0; idx < nsVPXMappedLBVirtualIPsVec.length; idx++) 
                    {
                        if(idx == 0)
                            nsVPXMappedLBVirtualIPs = nsVPXMappedLBVirtualIPsVec[idx];
                        else
                            nsVPXMappedLBVirtualIPs = nsVPXMappedLBVirtualIPs + "," + nsVPXMappedLBVirtualIPsVec[idx];
                    }
                }
                
                ArrayList instancesvs6VecArg = new ArrayList();
                
                // Column order must match measureCount and the configured test columns; column 11
                // holds the version, and the capacity value goes in column 10.
                instancesvs6VecArg.add(nsVPXId);                            // 1
                instancesvs6VecArg.add(nsVPXHostname);                      // 2
                instancesvs6VecArg.add(nsVPXIPv4Address);                   // 3
                instancesvs6VecArg.add(nsVPXIPv6Address);                   // 4
                instancesvs6VecArg.add(nsVPXRPCNode);                       // 5
                instancesvs6VecArg.add(nsVPXInterfacesStr);                 // 6
                instancesvs6VecArg.add(nsVPXHypervisor);                    // 7
                instancesvs6VecArg.add(nsVPXVCPUSStr);                      // 8
                instancesvs6VecArg.add(nsVPXMemory);                        // 9
                instancesvs6VecArg.add(nsVPXCapacity);                      // 10
                instancesvs6VecArg.add(nsVPXVersion);                       // 11
                instancesvs6VecArg.add(nsVPXStatus);                        // 12
                instancesvs6VecArg.add(nsVPXIpsDetails);                    // 13
                instancesvs6VecArg.add(nsVPXUUID);                          // 14
                instancesvs6VecArg.add(nsVPXTenant);                        // 15
                instancesvs6VecArg.add(nsVPXMappedLBVirtualIPs);            // 16
                        
                // associate all the measures with the instance as the key
                addNewMeasure(instanceArg, instancesvs6VecArg);
            }
        }
        catch(Exception excp)
        {            
            // Logs to standard output and marks a configuration error; instances handled before
            // the failure have already been passed to addNewMeasure.
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time" + excp);
            
            configError = true;
        }
    }
    
    public static void main(String args[]) {
        Hashtable ht = new Hashtable();
        // Runs one pass from the command-line arguments; computeMeasures never fills the table
        // passed in.
        new CtxSDXInstanceInfo_cf(args).computeMeasures(ht);
    }
}
