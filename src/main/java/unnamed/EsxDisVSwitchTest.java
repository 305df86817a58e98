/*
 * Computes, for each distributed virtual switch on the host, up to six figures and keeps the names
 * behind them for drill-down: portgroups, VMs on those portgroups, physical NICs, NICs up, NICs
 * down and percent down. computeMeasures pulls host data from the base class. It builds a
 * portgroup-name-to-VM-names map with getNetworkVmnameMap, turns each switch's portgroups into
 * VM/portgroup pairs with getNumberOfVms, and classifies each uplink NIC by its status. The five
 * public tables are replaced on every cycle and keyed by the same switch key passed to
 * addNewMeasure, so anything reading them sees only the most recent cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EsxDisVSwitchTest extends VmEsx3iBase
{
    // Hashtable to save id against distributed switch based portgroups
    public Hashtable ht_PortGroupDD = new Hashtable();
    // Hashtable to save id against vms
    public Hashtable ht_VmsDD = new Hashtable();
    // Hashtable to save id against physical nics
    public Hashtable ht_PhysicalNicsDD = new Hashtable();

    // Hashtable to save id against physical nics which are in up state
    public Hashtable ht_PhysicalNicsUpDD = new Hashtable();
    // Hashtable to save id against physical nics which are in down state
    public Hashtable ht_PhysicalNicsDownDD = new Hashtable();

    /**
     * Marks the test as a new dynamic-info test and hands the inherited measureCount to
     * setMeasureCount. computeMeasures later sizes each value list with that count and appends the
     * percentage only when it exceeds 5.
     */
    public EsxDisVSwitchTest(final String[] argv) {
        super(argv);
        isNewDynamicInfoTest = true;
        super.setMeasureCount(measureCount);
    }

    @Override
    public void freeTest() 
    {
        // Swapping in fresh tables drops the previous cycle's lists while leaving the old table
        // objects, and any reference already taken to them, untouched.
        ht_PortGroupDD = new Hashtable();
        ht_VmsDD = new Hashtable();
        ht_PhysicalNicsDD = new Hashtable();
        ht_PhysicalNicsUpDD = new Hashtable();
        ht_PhysicalNicsDownDD = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable table) 
    {
        // Reset at the start of every cycle so a switch that no longer appears leaves no stale
        // drill-down lists; when getData fails, all five tables stay empty.
        ht_PortGroupDD = new Hashtable();
        ht_VmsDD = new Hashtable();
        ht_PhysicalNicsDD = new Hashtable();
        ht_PhysicalNicsUpDD = new Hashtable();
        ht_PhysicalNicsDownDD = new Hashtable();

        // get the data from the base class
        if (getData()) 
        {
            // get list of Distributed Virtual Switch for given esx host
            final Hashtable htDVS = getHostDistributedSwitchDetails();
            // htNIC maps a bare NIC name to a Double status; below, a value of 0 or more counts as
            // up and a negative or null value counts as down.
            final Hashtable htNIC = getHostNetworkDetails();
            final Hashtable htnname = getHostNetworkRefs();
            // Maps each portgroup name to the VM names attached to it. When the VM network refs
            // are null this is null, and getNumberOfVms then finds no matches and returns an empty
            // list.
            final Hashtable htnetname_vsn = getNetworkVmnameMap(getVMNetworkRefs(), getAllVmRefs(),htnname);
            // get data for all DVS associated with this esx host
            if ((htDVS != null) && (htDVS.size() > 0)) 
            {
                // get the lists of DVS
                final Enumeration enume = htDVS.keys();
                // get all the values associated with each dvs
                while (enume.hasMoreElements()) 
                {
                    final String key = (String) enume.nextElement();
                    // create empty list to save value
                    ArrayList alNumber_of_portgroups_dd = new ArrayList();
                    ArrayList alNumber_of_vms_dd = new ArrayList();
                    ArrayList alNumber_of_phynics_up_dd = new ArrayList();
                    ArrayList alNumber_of_phynics_down_dd = new ArrayList();
                    ArrayList alNumber_of_phynics_dd = new ArrayList();
                    // -5.0 marks a figure that could not be computed. It stays when the switch
                    // entry has fewer than two lists or the relevant list is null.
                    double dboub_Number_of_portgroups = -5.0;
                    double dboub_Number_of_vms = -5.0;
                    double dboub_Number_of_phynics = -5.0;
                    double dboub_Number_of_phynics_up = -5.0;
                    double dboub_Number_of_phynics_down = -5.0;
                    double dboub_Physical_nics_down_perc = -5.0;
                    if (key != null) 
                    {
                        // get list of portgroups and physical nics
                        final ArrayList dvs_get_lists = (ArrayList) htDVS.get(key);
                        // Each switch value is a list whose element 0 holds portgroup names and
                        // element 1 holds uplink NIC keys. A shorter entry is reported with the
                        // -5.0 defaults and empty drill-down lists.
                        if ((dvs_get_lists != null) && (dvs_get_lists.size() >= 2)) 
                        {
                            ArrayList dvs_Portgroup_list = null;
                            ArrayList dvs_Physic_list = null;
                            dvs_Portgroup_list = (ArrayList) dvs_get_lists
                                    .get(0);
                            dvs_Physic_list = (ArrayList) dvs_get_lists
                                    .get(1);
                            // get the number of portgroup list
                            if (dvs_Portgroup_list != null) 
                            {
                                dboub_Number_of_portgroups = (double) dvs_Portgroup_list.size();
                                // Cloned so the drill-down table does not share the list object
                                // held inside htDVS.
                                alNumber_of_portgroups_dd = (ArrayList) dvs_Portgroup_list.clone();
                                // Yields one pair per VM per portgroup, so a VM on two portgroups
                                // of this switch is counted twice in the VM figure.
                                alNumber_of_vms_dd = getNumberOfVms(dvs_Portgroup_list,htnetname_vsn);
                                if(alNumber_of_vms_dd!=null)
                                dboub_Number_of_vms = (double)alNumber_of_vms_dd.size();
                            }
                            // get the number of physic list
                            if (dvs_Physic_list != null) 
                            {
                                dboub_Number_of_phynics = (double) dvs_Physic_list.size();
                                // Up and down start at 0 only once a NIC list exists. NICs absent
                                // from htNIC add to the total but to neither count, so up plus
                                // down can be less than the total.
                                dboub_Number_of_phynics_up = 0;
                                dboub_Number_of_phynics_down = 0;
                                for (int k = 0;k < (dboub_Number_of_phynics); k++) 
                                {
                                    String sNicName = (String)dvs_Physic_list.get(k);
                                    // Only keys with this prefix can be counted as up or down, but
                                    // every entry counts toward the total; for example
                                    // key-vim.host.PhysicalNic-vmnic0 becomes vmnic0.
                                    if(sNicName!=null && sNicName.startsWith("key-vim.host.PhysicalNic-"))
                                    {
                                        String sCurPNicName = "";
                                        int nKeyLen = "key-vim.host.PhysicalNic-".length();
                                        int nLen = sNicName.length();
                                        // If the key is the bare prefix with nothing after it, the
                                        // name stays empty and an empty entry is still recorded.
                                        if( (nLen > 0) && (nLen>nKeyLen))
                                        {
                                            sCurPNicName = sNicName.substring(nKeyLen,nLen);
                                        }
                                        alNumber_of_phynics_dd.add(sCurPNicName);
                                        if(htNIC!=null && htNIC.containsKey(sCurPNicName))
                                        {
                                            Double dPhNicStatus = (Double)htNIC.get(sCurPNicName);
                                            if(dPhNicStatus!=null)
                                            {
                                                if(dPhNicStatus.doubleValue()>=0.0)
                                                {
                                                    dboub_Number_of_phynics_up += 1.0;
                                                    alNumber_of_phynics_up_dd.add(sCurPNicName);
                                                }
                                                else
                                                {
                                                    dboub_Number_of_phynics_down += 1;
                                                    alNumber_of_phynics_down_dd.add(sCurPNicName);
                                                }
                                            }
                                            else
                                            {
                                                // A NIC present in htNIC but mapped to null is
                                                // counted as down.
                                                dboub_Number_of_phynics_down += 1.0;
                                                alNumber_of_phynics_down_dd.add(sCurPNicName);
                                            }
                                        }
                                        
                                    }
                                }

                            }

                        }
                        // calculate percentage of down nics
                        final ArrayList alValue = new ArrayList(measureCount);
                        alValue.add(new Double(dboub_Number_of_portgroups));
                        alValue.add(new Double(dboub_Number_of_vms));
                        alValue.add(new Double(dboub_Number_of_phynics));
                        alValue.add(new Double(dboub_Number_of_phynics_up));
                        alValue.add(new Double(dboub_Number_of_phynics_down));
                        // The percentage needs at least one listed NIC to avoid dividing by zero;
                        // 1 down of 4 gives 25.0, and with no NICs it stays -5.0.
                        if ((dboub_Number_of_phynics > 0)) 
                            dboub_Physical_nics_down_perc = dboub_Number_of_phynics_down / dboub_Number_of_phynics * 100.0;
                        // The value order is fixed as portgroups, VMs, NICs, up, down, followed by
                        // the percentage only when more than five measures are configured.
                        if(super.measureCount>5)
                            alValue.add(new Double(dboub_Physical_nics_down_perc));
                        // add to esxinstance
                        addNewMeasure(key, alValue);
                        // Every switch key gets an entry in all five tables, even with empty
                        // lists, so a lookup by this key finds a list after the cycle.
                        ht_PortGroupDD.put(key, alNumber_of_portgroups_dd);
                        ht_VmsDD.put(key, alNumber_of_vms_dd);
                        ht_PhysicalNicsDD.put(key, alNumber_of_phynics_dd);
                        ht_PhysicalNicsUpDD.put(key, alNumber_of_phynics_up_dd);
                        ht_PhysicalNicsDownDD.put(key, alNumber_of_phynics_down_dd);
                    }
                }
            }
        }
    }
    
    /**
     * Inverts per-key network lists into a map from network name to the VM names using it.
     * htnetworkrefs and vmnamelist share keys, and each key's refs are resolved to names through
     * htlist_pg_name; refs with no name are skipped. A key with no vmname entry contributes an
     * empty string, and repeated refs add the name again, so a Vector may hold duplicates. Returns
     * null only when htnetworkrefs is null.
     */
    public Hashtable getNetworkVmnameMap(final Hashtable htnetworkrefs,final Hashtable vmnamelist,final Hashtable htlist_pg_name)
    {
        final Hashtable htnetname_vsn =  new Hashtable();
        if(htnetworkrefs == null)
            return null;
        final Enumeration enumnetw = htnetworkrefs.keys();
        while(enumnetw.hasMoreElements())
        {
            final String netwkey = (String)enumnetw.nextElement();
            if(netwkey!=null)
            {
                String curvmname = "";
                if(vmnamelist != null)
                {
                    if(vmnamelist.containsKey(netwkey))
                    {
                        final Hashtable htvmdetail = (Hashtable)vmnamelist.get(netwkey);
                        if((htvmdetail!=null) && (htvmdetail.containsKey("vmname")))
                        {
                            curvmname = (String)htvmdetail.get("vmname");
                        }    
                            
                    }    
                }
                final ArrayList alnickey_net = (ArrayList)htnetworkrefs.get(netwkey);
                if((alnickey_net!=null) && (alnickey_net.size()>0))
                {
                    for (int l=0; l<alnickey_net.size(); l++)
                    {
                        final String nicetname = (String)alnickey_net.get(l);
                        String ethname = "";
                        if((nicetname!=null) && (htlist_pg_name!=null))
                        {
                            if(htlist_pg_name.containsKey(nicetname))
                                ethname = (String)(htlist_pg_name.get(nicetname));
                        }
                        if((ethname!=null) && (ethname.length()>0))
                        { 
                            if(htnetname_vsn.containsKey(ethname))
                            {
                                Vector vsvms = (Vector)htnetname_vsn.get(ethname);
                                if(vsvms == null)
                                    vsvms = new  Vector();
                                vsvms.add(curvmname);
                                htnetname_vsn.put(ethname,vsvms);
                            }
                            else
                            {
                                final Vector vsvms = new  Vector();
                                vsvms.add(curvmname);
                                htnetname_vsn.put(ethname,vsvms);
                            }    
                        }
                    }
                }
            }
        }
        return(htnetname_vsn);
    }
    
    /**
     * Expands each portgroup name into [vmName, portgroupName] pairs using the map from
     * getNetworkVmnameMap; names absent from the map or mapped to an empty Vector add nothing. For
     * example, pgA mapped to [vm1, vm2] yields [[vm1, pgA], [vm2, pgA]]. Returns null only for a
     * null name list, and an empty list when the map is null.
     */
    public ArrayList getNumberOfVms(final ArrayList physicalnicslist,final Hashtable htnetname_vsn)
    {
        if(physicalnicslist == null)
            return null;
        int nlen = physicalnicslist.size();
        final ArrayList alVmNicList = new ArrayList();
        for(int k=0;k<nlen;k++)
        {
            final String dbnetName = (String)physicalnicslist.get(k);
            if((htnetname_vsn!= null) && (htnetname_vsn.containsKey(dbnetName)))
            {
                final Vector vsvms = (Vector)htnetname_vsn.get(dbnetName);
                if( (vsvms != null) && (vsvms.size()>0) )
                {
                    int nvmlen = vsvms.size();
                    for(int l=0;l<nvmlen;l++)
                    {
                        final String vmName = (String)vsvms.get(l);
                        final ArrayList alVmTmp = new ArrayList();
                        alVmTmp.add(vmName); 
                        alVmTmp.add(dbnetName);
                        alVmNicList.add(alVmTmp);
                    }
                }
            }
        }
        return(alVmNicList);
    }    
    /**
     * test program
     * 
     * @param argv
     *            command line arguments
     */
    public static void main(final String[] argv) 
    {
        // create the test
        final EsxDisVSwitchTest test = new EsxDisVSwitchTest(argv);
        // run the test 
        for (int i = 0; i < 2; i++) 
	{
            // Runs two collection cycles, pausing 60 seconds after each; an interrupted sleep is
            // only printed and the loop continues.
            test.computeMeasures(new Hashtable());
            try {
                 Thread.sleep(60000);
            }
            catch (Exception e)
            {
                 e.printStackTrace();
            }    
        }
    }
}
