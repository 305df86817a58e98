/*
 * Reports counts for each virtual switch on the host: port groups, connected VMs, physical NICs,
 * and NICs up and down, plus a percentage when measureCount allows a sixth value. computeMeasures
 * fetches the switch, NIC status and network reference tables, and builds a network-name to
 * VM-name map with getNetworkVmnameMap. It then matches each switch's port groups against that map
 * through getNumberOfVms. The per-switch lists behind each count go into the public ht_*DD tables,
 * which are rebuilt on every run and emptied by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EsxVSwitchTest extends VmEsx3iBase {
   
    // -- Private Instance Variables ----------------------------------------
        
    public Hashtable ht_PortGroupDD = new Hashtable();  
    public Hashtable ht_VmsDD = new Hashtable(); 
    public Hashtable ht_PhysicalNicsDD = new Hashtable();      
    public Hashtable ht_PhysicalNicsUpDD = new Hashtable(); 
    public Hashtable ht_PhysicalNicsDownDD = new Hashtable(); 

    /**
     * Chooses which port group list of a switch is counted: index 0 when true, index 2 otherwise.
     */
    boolean showOtherPortGroups = false;

    // -- Constructor ---------------------------------------------------------

    public EsxVSwitchTest(String[] args) {
        super(args);
         String showOtherPortGroupsStr = getValueForParam("show_Other_Port_Groups");

        // Set only by an explicit "yes" or "true"; any other value, or no value, leaves it false.
        if(showOtherPortGroupsStr != null){
            showOtherPortGroups = true ;
            if(showOtherPortGroupsStr.equalsIgnoreCase("yes") || showOtherPortGroupsStr.equalsIgnoreCase("true"))
                showOtherPortGroups = true ;
            else
                showOtherPortGroups = false ;
        } else {
            showOtherPortGroups = false ;
        }
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);
    }


    // -- Public Methods ------------------------------------------------------

    @Override
    public void freeTest(){
        ht_PortGroupDD = new Hashtable();  
        ht_VmsDD = new Hashtable(); 
        ht_PhysicalNicsDD = new Hashtable();  
        ht_PhysicalNicsUpDD = new Hashtable(); 
        ht_PhysicalNicsDownDD = new Hashtable(); 
    }

    @Override
    public void computeMeasures(Hashtable configInfo){

        // Cleared before getData so that a failed fetch leaves no lists from the previous run.
        ht_PortGroupDD = new Hashtable();  
        ht_VmsDD = new Hashtable(); 
        ht_PhysicalNicsDD = new Hashtable();  
        ht_PhysicalNicsUpDD = new Hashtable(); 
        ht_PhysicalNicsDownDD = new Hashtable(); 

        if(!getData()) 
            return ;

         Hashtable hostSwitchht = getHostSwitchDetails();  // key = vswitchName, value = ArrayList of port group and physical nic lists
         Hashtable nicsStatusht = getHostNetworkDetails();  // key = Nicsname, value = nicstatus
         Hashtable getHostNetworkRefsht = getHostNetworkRefs();
         Hashtable vmNetworks = getVMNetworkRefs();
         Hashtable getAllvmRefsht = getAllVmRefs();

         // Null when there are no VM network refs; getNumberOfVms then yields an empty list and
         // the VM count becomes 0.
         Hashtable networkvmMap = getNetworkVmnameMap(vmNetworks,getAllvmRefsht,getHostNetworkRefsht);

        if(hostSwitchht != null && hostSwitchht.size() > 0){

            Enumeration enm = hostSwitchht.keys();

            while (enm.hasMoreElements()) {
                String key = (String)enm.nextElement();
                ArrayList portGrouplist = new ArrayList();
                ArrayList vmslist = new ArrayList();
                ArrayList pnicsList = new ArrayList();
                ArrayList pnicsUplist = new ArrayList();
                ArrayList pnicsDownlist = new ArrayList();
                ArrayList pnicsTempList = new ArrayList();

                if(key != null){

                    // All six values stay -5 for a switch whose details list is null or empty, and
                    // that switch is still reported with empty lists.
                    double PortGroupNames = -5, totalVms = -5,    
                        physicalNics = -5, physicalNicsUp = -5, 
                        physicalNicsDown = -5, physicalNosUpPercent = -5;

                    ArrayList hostSwitchDetails = (ArrayList)hostSwitchht.get(key);
                    if(hostSwitchDetails != null && hostSwitchDetails.size() > 0) {

                        ArrayList portGrouplistTemp = null;
                        if(showOtherPortGroups){
                            portGrouplistTemp = (ArrayList)hostSwitchDetails.get(0);
                        }else{
                            portGrouplistTemp = (ArrayList)hostSwitchDetails.get(2);
                        }
                        // Index 1 holds the physical NIC list; with a single element pnicsTempList
                        // stays an empty list.
                        if(hostSwitchDetails.size() >= 2){
                            pnicsTempList = (ArrayList)hostSwitchDetails.get(1);
                        }

                        if(portGrouplistTemp != null){
                            PortGroupNames = portGrouplistTemp.size();
                            for(int i=0;i<PortGroupNames;i++){
                                String portName = (String)portGrouplistTemp.get(i);

                                // remove 'key-vim.host.PortGroup-' from the port groups
                                String PortGroupPrefix = "key-vim.host.PortGroup-";
                                int prefixLen = PortGroupPrefix.length() ;
                                int portnamelen = portName.length() ;
                                // Drops the first prefixLen characters of any name longer than the
                                // prefix, whether or not it starts with it; e.g.
                                // "key-vim.host.PortGroup-VM Network" becomes "VM Network".
                                // Shorter names are kept whole.
                                if (portnamelen > 0 && portnamelen > prefixLen){
                                    portName = portName.substring(prefixLen, portnamelen);
                                }

                                portGrouplist.add(portName);
                            }
                            // Gives one [vm name, port group] pair per VM on each port group, so a
                            // VM on two counted port groups adds two to totalVms.
                            vmslist = getNumberOfVms(portGrouplist,networkvmMap);

                            if(  vmslist != null ){
                                totalVms = vmslist.size() ;
                            }

                        }

                        if(pnicsTempList != null){
                            physicalNics = pnicsTempList.size();
                            // Reset from -5 so a switch with NICs reports real counts; entries
                            // without the NIC prefix add to physicalNics but to neither up nor
                            // down.
                            physicalNicsUp = 0;
                            physicalNicsDown = 0;
                            String temp = null;
                            for(int i=0;i<physicalNics;i++){
                                temp = (String)pnicsTempList.get(i);
                                String nicsPrefix = "key-vim.host.PhysicalNic-";
                                if(temp != null && temp.startsWith(nicsPrefix)){
                            
                                    String macAddress = "";
                                    int prefixLen = nicsPrefix.length() ;
                                    int nicslen = temp.length() ;
                            
                                    if (nicslen > 0 && nicslen > prefixLen){
                                        macAddress = temp.substring(prefixLen, nicslen);
                                    }
                                    pnicsList.add(macAddress);
                                    // A NIC missing from the status table counts toward neither
                                    // total; one that is present counts up for a value of 0 or
                                    // more, and down for a negative or null value.
                                    if(nicsStatusht != null && nicsStatusht.containsKey(macAddress)){
                                        Double nicSpeed = (Double)nicsStatusht.get(macAddress);
                                        if(nicSpeed != null){
                                            if(nicSpeed.doubleValue() >= 0){
                                                physicalNicsUp += 1;
                                                pnicsUplist.add(macAddress);
                                            }else{
                                                physicalNicsDown += 1;
                                                pnicsDownlist.add(macAddress);
                                            }
                                        }else{
                                            physicalNicsDown += 1;
                                            pnicsDownlist.add(macAddress);
                                        }

                                    }
                                }
                            }

                        }
                    }

                    ArrayList currentVswitchValues = new ArrayList(measureCount);

                    currentVswitchValues.add(new Double(PortGroupNames));
                    currentVswitchValues.add(new Double(totalVms));
                    currentVswitchValues.add(new Double(physicalNics));
                    currentVswitchValues.add(new Double(physicalNicsUp));
                    currentVswitchValues.add(new Double(physicalNicsDown));
                    if(physicalNics > 0){
                        // Share of counted NICs that are down, e.g. 3 NICs with 1 down gives
                        // 33.33; with no NICs it stays -5.
                        physicalNosUpPercent = (physicalNicsDown/physicalNics)*100;
                    }
                    if(measureCount > 5)
                        currentVswitchValues.add(new Double(physicalNosUpPercent));
                    addNewMeasure(key, currentVswitchValues);

                    // Each table is keyed by switch name and holds the same lists that produced
                    // that switch's counts.
                    ht_PortGroupDD.put(key,portGrouplist);
                    ht_VmsDD.put(key,vmslist);
                    ht_PhysicalNicsDD.put(key,pnicsList);
                    ht_PhysicalNicsUpDD.put(key,pnicsUplist);
                    ht_PhysicalNicsDownDD.put(key,pnicsDownlist);
                }
            }
        }
    }

    // returns key = portgroup name ,value = Vector of vm names
    public Hashtable getNetworkVmnameMap(Hashtable vmsNetwork,Hashtable getAllvmRefsht,Hashtable getHostNetworkRefsht){
        // Inverts the per-VM network lists: each VM's network refs are turned into network names
        // through getHostNetworkRefsht, and the VM name is appended under each name.
        Hashtable networkVmnameMap =  new Hashtable();

        // Null input gives null; an empty table gives an empty map.
        if(vmsNetwork == null)
            return null;
        Enumeration enm = vmsNetwork.keys();


        while(enm.hasMoreElements()){
            String vmuuid = (String)enm.nextElement();
            if(vmuuid != null){

                // A VM absent from getAllvmRefsht, or without a "vmname" entry, is added as the
                // empty string, so it still counts.
                String vmname = "";
                if( getAllvmRefsht != null && getAllvmRefsht.containsKey(vmuuid)){
                    Hashtable tempHt = (Hashtable)getAllvmRefsht.get(vmuuid);
                    if(tempHt!=null && tempHt.containsKey("vmname")){
                        vmname = (String)tempHt.get("vmname");
                    }
                }

                ArrayList temp = (ArrayList)vmsNetwork.get(vmuuid);

                if(temp != null && temp.size() > 0){


                    for(int i=0;i<temp.size();i++){
                        String key = (String)temp.get(i);

                        String nicsName = "";
                        if(key != null && getHostNetworkRefsht != null && getHostNetworkRefsht.containsKey(key)){
                            nicsName = (String)getHostNetworkRefsht.get(key);
                        }

                        // Refs with no matching network name are skipped.
                        if(nicsName != null && nicsName.length() > 0){

                            if(networkVmnameMap.containsKey(nicsName)){
                                Vector vTemp = (Vector)networkVmnameMap.get(nicsName);
                                // A stored null Vector is replaced so that the add below has a
                                // list to go into.
                                vTemp = (vTemp==null)?new Vector():vTemp;

                                vTemp.add(vmname);

                                networkVmnameMap.put(nicsName,vTemp);
                            }else{

                                Vector vTemp = new Vector();
                                vTemp.add(vmname);

                                networkVmnameMap.put(nicsName,vTemp);
                            }

                        }
                    }
                }
            }
        }

        return networkVmnameMap;
    }


    /**
     * For each port group name, adds one pair per VM name listed under it in the map; names absent
     * from the map add nothing.
     */
    public ArrayList getNumberOfVms(ArrayList portgroup,Hashtable networkVmnameMap){

        // A null port group list gives null, which leaves totalVms at -5 in computeMeasures.
        if(portgroup == null)
            return null;


        int portGlen = portgroup.size();
        ArrayList vmList = new ArrayList();
        for(int i=0;i<portGlen;i++){
            String portName = (String)portgroup.get(i);


            // A null map makes every port group contribute nothing, giving an empty list.
            if(networkVmnameMap != null && networkVmnameMap.containsKey(portName)){
                Vector temp = (Vector)networkVmnameMap.get(portName);
                if(temp != null && temp.size() > 0){
                    int len = temp.size();
                    for(int j=0;j<len;j++){
                        String vmname = (String)temp.get(j);
                        ArrayList temp1 = new ArrayList();
                        temp1.add(vmname);
                        temp1.add(portName);
                        vmList.add(temp1);
                    }
                }
            }
        }

        return vmList;
    }

    /**
     * Two measurement passes one minute apart.
     */
    public static void main(String[] args) {
        EsxVSwitchTest vds = new EsxVSwitchTest(args);
        for(int i=0;i<2;i++){
            vds.computeMeasures(new Hashtable());

            try{
                Thread.sleep( 60 * 1000 );
            }catch(Exception e){
                e.printStackTrace();
            } 
        }       
    }
}
