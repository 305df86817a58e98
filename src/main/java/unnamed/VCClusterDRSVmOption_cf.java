/*
 * Reports the DRS automation option of each virtual machine in every DRS-enabled cluster, as
 * single-value rows named cluster::vm. computeMeasures first gathers all rows from
 * getClusterSummary into clusterVmOption, then adds them in a second pass. A VM with an entry in
 * "Vm DRS Info" gets that entry. A VM listed under "Virtual Machine Names" without an entry gets
 * "Default (level)", where level is the cluster's migration automation level or "-". configError
 * is set when collection has not run or no row was gathered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCClusterDRSVmOption_cf extends VCConfigBase {

    int measurecount = 2 ;

    //constructor of the class
    public VCClusterDRSVmOption_cf(String[] args) {
        super(args);
		setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }


    public void computeMeasures(Hashtable hash) {

        boolean isdatacollected = isDataCollected();
        // Keys are cluster::vm, so a VM gets one row per cluster, and a later put for the same key
        // replaces the earlier value.
        Hashtable clusterVmOption = new Hashtable();

        if (isdatacollected) 
		{
            Hashtable details = getClusterSummary();
			if(details != null)
			{
				Enumeration keys = details.keys();
				Hashtable valuesH = null;				
				String key = "";
				String namekey = "";
				Vector vmNames = null;
				Vector clusterVmVector =  null;
				String defaultpowerMgmt = "";
				ArrayList vmOptionList =  null;
				while(keys.hasMoreElements())
				{
					vmOptionList = null;
					key = (String)keys.nextElement();
					valuesH = (Hashtable)details.get(key);

					if(valuesH != null && valuesH.size() > 0){
					// clusters with DRS disabled are skipped
					if(valuesH.containsKey("VMWare DRS") && ((String)valuesH.get("VMWare DRS")).equalsIgnoreCase("Disabled"))
					{
						continue;
					}
						
					// The default shown for VMs without their own option comes from this level, so
					// a cluster without it shows "Default (-)".
					if( valuesH.containsKey("VMWare Migration Automation Level"))
					{
						defaultpowerMgmt = (String)valuesH.get("VMWare Migration Automation Level");
					}else
					{
						defaultpowerMgmt ="-";
					}
					
						
					Hashtable vmOption = (Hashtable)valuesH.get("Vm DRS Info");
					vmNames =(Vector) valuesH.get("Virtual Machine Names");
					clusterVmVector =  new Vector();
					// "Virtual Machine Names" may be missing, e.g. for an empty cluster; the copy lets
					// VMs with an explicit option be removed without changing the cluster's own list.
					if(vmNames != null)
						clusterVmVector.addAll((Vector)vmNames.clone());
					if(vmOption != null && vmOption.size() > 0)
					{
						Enumeration vmitems = vmOption.keys();
						
						
						while(vmitems.hasMoreElements())
						{
							vmOptionList = new ArrayList();
							namekey = (String)vmitems.nextElement();
							// Removing each VM that has an explicit option leaves only the VMs
							// that need the default. With names [vm1, vm2, vm3] and an option for
							// vm2, the defaults go to vm1 and vm3.
							if(clusterVmVector != null && clusterVmVector.contains(namekey))
							{
								clusterVmVector.remove(namekey);
							}
							// Option entries are stored even for VMs that are missing from the
							// names list, so those VMs still get a row.
							vmOptionList.add((String)vmOption.get(namekey));
							
							clusterVmOption.put(key+"::"+namekey,vmOptionList);
							                   
						}
						// remaining VMs without an explicit option get the cluster default
						if(clusterVmVector != null && clusterVmVector.size() > 0)
						{
							String clusterMember="";
							for(int j=0;j<clusterVmVector.size();j++)
							{
								vmOptionList = new ArrayList();
								clusterMember = (String)clusterVmVector.get(j);
								String mapkey = key+"::"+clusterMember;
								vmOptionList.add("Default"+" ("+defaultpowerMgmt+")");
								clusterVmOption.put(mapkey,vmOptionList);
							}
						}
					}
					else{
						
						// With an empty option table, every listed VM gets the default row.
						if(vmOption.size() == 0){
							if((vmNames != null) && (vmNames.size() > 0))
							{
								String clusterMember="";
								for(int j=0;j<vmNames.size();j++)
								{
									vmOptionList = new ArrayList();
									clusterMember = (String)vmNames.get(j);
									String mapkey = key+"::"+clusterMember;
									vmOptionList.add("Default"+" ("+defaultpowerMgmt+")");
									clusterVmOption.put(mapkey,vmOptionList);
								}
							}
						}
					}
					}else{
						continue;
					}
					
				}
			}
			Hashtable hashCluVmOptions = null;

			// Rows are added only after every cluster is scanned. An empty table, including the
			// case where every cluster has DRS disabled or the summary is null, sets configError.
			if((clusterVmOption != null) && (clusterVmOption.size() > 0))
			{
				hashCluVmOptions = clusterVmOption;
				Enumeration keys = hashCluVmOptions.keys();
				ArrayList cluVmOptionList = null;
				String key = "";

				while(keys.hasMoreElements()){
					cluVmOptionList = new ArrayList();
					key = (String)keys.nextElement();
					cluVmOptionList = (ArrayList)hashCluVmOptions.get(key);

					// Rows come out in Hashtable enumeration order, not in cluster or VM order.
					addNewMeasure(key,cluVmOptionList);

				}
			}else{
				configError = true;
			}
        } 
		else 
		{
            configError = true;
        }
    }

    public static void main(String[] args) {

        VCClusterDRSVmOption_cf sensor = new VCClusterDRSVmOption_cf(args);
        sensor.computeMeasures(new Hashtable());
    }
}
