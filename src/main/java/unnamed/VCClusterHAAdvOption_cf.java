/*
 * Turns each cluster's HA advanced options from getClusterSummary() into measures. There is one
 * measure per option, keyed "cluster::option", with the option value as its only column.
 * computeMeasures does not read its argument. When no data were collected or the summary is empty,
 * it only sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCClusterHAAdvOption_cf extends VCConfigBase
{
	int measurecount = 2;
	
	public VCClusterHAAdvOption_cf(String args[])
	{		
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}//end of constructor
	
	@Override
	public void computeMeasures(Hashtable collectedTestData) {
		Hashtable measures = new Hashtable();
		ArrayList values = null;		
		if(isDataCollected()) {
			Hashtable clusters = getClusterSummary();
			if(clusters != null && clusters.size() > 0 ) {
				Enumeration enumCluster = clusters.keys();
				String clusterName = "";
				Hashtable ClusterInfo = null;
				String optionName ="";
				String optionValue ="";
				while(enumCluster.hasMoreElements()) {
					clusterName = (String)enumCluster.nextElement();
					ClusterInfo = (Hashtable)clusters.get(clusterName);
					if(ClusterInfo != null && ClusterInfo.size() > 0) {
						Hashtable RuleSummary = (Hashtable)ClusterInfo.get("Vm HA Option Info");
						if(RuleSummary != null && RuleSummary.size() > 0) {
							Enumeration HAOptionEnum = RuleSummary.keys();
							while(HAOptionEnum.hasMoreElements()) {
								// A fresh list is built for each option because addNewMeasure
								// receives the list itself. For option "x" with value "y" in
								// cluster "C", the measure is "C::x" -> ["y"].
								values = new ArrayList();
								optionName = "";
								optionValue = "";
								optionName = (String)HAOptionEnum.nextElement();
								optionValue = (String)RuleSummary.get(optionName);
								values.add(optionValue);
								addNewMeasure(clusterName + "::" + optionName, values);
							}
						}
					}
				}
			}
			else {
				configError = true;
			}
		}
		else {
			configError = true;
		}
	}//end of method computeMeasures
	
	/**
	 * Runs one pass with the command-line arguments; the empty table passed in is never read.
	 */
	public static void main(String args[]){
		VCClusterHAAdvOption_cf test = new VCClusterHAAdvOption_cf(args);
		Hashtable data = new Hashtable();
		test.computeMeasures(data);
	}}
