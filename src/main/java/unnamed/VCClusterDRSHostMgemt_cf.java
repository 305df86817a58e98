/*
 * Reports the power-management level of each host in every DRS-enabled cluster from
 * getClusterSummary. Each host listed under "Host Names" gets a row named cluster::host holding
 * the cluster's automation level, the host name and the host's own level. A host with no entry in
 * "Host Power Management" gets "Default (level)", built from the cluster level. configError is set
 * only when collection has not run or the summary is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCClusterDRSHostMgemt_cf extends VCConfigBase {

    int measurecount = 4;

    //constructor of the class
    public VCClusterDRSHostMgemt_cf(String args[]) {
        super(args);
		setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hash) {

        boolean isdatacollected = isDataCollected();
        Hashtable clusterHostMgemt= new Hashtable();

        if (isdatacollected) {
            Hashtable details = getClusterSummary();
			Hashtable hostsLevels = new Hashtable();
			String name = "";

			if(details != null && details.size()> 0)
			{
				Enumeration keys = details.keys();
				Hashtable valuesH = null;
				String key = "";

				while(keys.hasMoreElements())
				{
					key =(String) keys.nextElement();
					valuesH = (Hashtable)details.get(key);
					if(valuesH != null && valuesH.size() > 0)
					{
						Hashtable hostPowerMgm = (Hashtable)valuesH.get("Host Power Management");
						String hostlevelvalue = "";
						String powerManagementAutomationLevel = (String)valuesH.get("Power Management Automation Level");
						String vmwareDRS = (String)valuesH.get("VMWare DRS");
						Vector hostNames = null;
						String namekey = "";

						
						// The match ignores letter case and needs the entry to be present; a
						// missing "VMWare DRS" counts as not enabled, and that cluster is skipped.
						if(vmwareDRS != null && vmwareDRS.equalsIgnoreCase("Enabled")){
						hostNames = (Vector)valuesH.get("Host Names");
						if(hostNames != null)
						{
							for(int i = 0; i < hostNames.size();i++) 
							{	
								name = "";
								ArrayList valueslist = new ArrayList();
								namekey =(String) hostNames.get(i);
								// Once DRS is enabled, hostPowerMgm is read for every host, so
								// such a cluster needs a "Host Power Management" table.
								if(hostPowerMgm.containsKey(namekey))
								{
									hostlevelvalue =(String) hostPowerMgm.get(namekey);
								}
								else
								{
									// For a cluster level of "manual" this gives "Default
									// (manual)".
									hostlevelvalue ="Default ("+powerManagementAutomationLevel+")";
								}
							
								name = key+"::"+ namekey;
								valueslist.add(powerManagementAutomationLevel);
								valueslist.add(namekey);
								valueslist.add(hostlevelvalue);
								
								addNewMeasure(name,valueslist);
							}
						}
						else
						{
							continue;
						}
						}
						else
						{
							continue;
						}
					}
					else
					{
						continue;
					}
				}
			}
			else
			{
				configError = true;
			}
        } else {
            configError = true;
        }
    }

    public static void main(String[] args) {

        VCClusterDRSHostMgemt_cf sensor = new VCClusterDRSHostMgemt_cf(args);
        sensor.computeMeasures(new Hashtable());
    }

}
