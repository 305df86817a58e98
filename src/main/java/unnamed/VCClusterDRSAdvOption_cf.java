/*
 * Reports per-VM DRS option entries for each cluster in getClusterSummary. Each entry of a
 * cluster's "Vm DRS Option Info" table becomes a one-value row named cluster::option, so cluster
 * "C1" with option key "vm7" gives the row "C1::vm7". configError is set only when collection has
 * not run or the summary is empty, and clusters without the table are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCClusterDRSAdvOption_cf extends VCConfigBase {

    int measurecount = 2;

    //constructor of the class
    public VCClusterDRSAdvOption_cf(String args[]) {
        super(args);
		setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }


    public void computeMeasures(Hashtable hash) {

        boolean isdatacollected = isDataCollected();
        Hashtable clusterVmOption = new Hashtable();

        if (isdatacollected) {
            Hashtable details = getClusterSummary();
			Hashtable clusterAll = new Hashtable();
			String name = "";

			if(details != null && details.size()> 0)
			{
				Enumeration keys = details.keys();
				Hashtable valuesH = null;
				String key = "";

				while(keys.hasMoreElements())
				{
					key = (String)keys.nextElement();
					valuesH = (Hashtable)details.get(key);
					if(valuesH != null && valuesH.size() > 0)
					{
						Hashtable vmopt = (Hashtable)valuesH.get("Vm DRS Option Info");

						if(vmopt != null)
						{
							Enumeration optionkeys = vmopt.keys();
							String vmoptionstring = "";
							while(optionkeys.hasMoreElements())
							{
								ArrayList valueslist = new ArrayList();
								String namekey = (String)optionkeys.nextElement();
								name = namekey;
								vmoptionstring = (String)vmopt.get(namekey);
								valueslist.add(vmoptionstring);
								
								// Rows are added inside the loop, so an empty option table adds
								// nothing for that cluster and sets no error.
								addNewMeasure(key+"::"+name,valueslist);
							}

						}
						else
						{
							continue;
						}
					}
					else{
						continue;
					}
				}
			}
			else
			{
				configError = true;
			}
        } 
		else {
            configError = true;
        }
    }

    public static void main(String[] args) {

        VCClusterDRSAdvOption_cf sensor = new VCClusterDRSAdvOption_cf(args);
        sensor.computeMeasures(new Hashtable());
    }
}
