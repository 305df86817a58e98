/*
 * Reports the DRS settings of each cluster in getClusterSummary as one row of five strings.
 * convertMeasures fills the row in a fixed column order and uses "-" for any setting the cluster
 * lacks, so columns never shift. configError is set only when collection has not run or the
 * summary is empty; a cluster whose entry is null or empty adds no row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCClusterDRSInfo_cf extends VCConfigBase {

    int measurecount = 6 ;

    //constructor of the class
    public VCClusterDRSInfo_cf(String args[]){
        super(args);
		setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hash) {

        Hashtable vcdrsinfo =  new Hashtable();
        ArrayList measures =  null;
        boolean isdatacollected = isDataCollected();


        if (isdatacollected) {
            Hashtable clusterDrsInfo = getClusterSummary();
			String name = "";

			if(clusterDrsInfo != null && clusterDrsInfo.size() > 0)
			{
				Enumeration keysAll = clusterDrsInfo.keys();
				Hashtable valuesH = null;				
				String key = "";
				
				while(keysAll.hasMoreElements())
				{
					measures = new ArrayList();
					key = (String)keysAll.nextElement();
					valuesH = (Hashtable)clusterDrsInfo.get(key);
					measures = convertMeasures(valuesH);
						if(measures != null && measures.size() > 0)
						{
							addNewMeasure(key,measures);
						}
						else {
							continue;
						}	

				}
			}
			else 
			{
				configError = true;
			}
        }
		else
		{
			configError = true;

		}
    }

	/**
	 * Column order is DRS state, migration automation level, power-management automation level, a
	 * fixed "-", then migration threshold. A cluster with only "VMWare DRS" set to Enabled gives
	 * [Enabled, -, -, -, -].
	 */
	private ArrayList convertMeasures(Hashtable ch) 
	{
        String str = "";
		ArrayList convertedmeasure =  new ArrayList();
        // A null or empty table returns an empty list, and computeMeasures then adds no row for
        // that cluster.
        if(ch != null && ch.size() > 0 ) 
		{
            if (ch.containsKey("VMWare DRS")) {
                str = (String)ch.get("VMWare DRS");
                convertedmeasure.add(str);
            }else
			{
				convertedmeasure.add("-");
			}

            if (ch.containsKey("VMWare Migration Automation Level")) {
                str = (String)ch.get("VMWare Migration Automation Level");
                convertedmeasure.add(str);
            }else
			{
				convertedmeasure.add("-");
			}           
			
			if (ch.containsKey("Power Management Automation Level")) {
                str = (String)ch.get("Power Management Automation Level");
                convertedmeasure.add(str);
            }else
			{
				convertedmeasure.add("-");
			}
			// The fourth column is always "-", since no attribute feeds it.
			convertedmeasure.add("-");
			if (ch.containsKey("Migration Threshold")) {
                str = (String)ch.get("Migration Threshold");
                convertedmeasure.add(str);
            }else
			{
				convertedmeasure.add("-");
			}
        }
        return convertedmeasure;
    }

    public static void main(String[] args) {

        VCClusterDRSInfo_cf sensor = new VCClusterDRSInfo_cf(args);
        sensor.computeMeasures(new Hashtable());
    }
}
