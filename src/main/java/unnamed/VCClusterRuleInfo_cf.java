/*
 * Reports each cluster's rules from the "RuleInfo" table in getClusterSummary(), as measures keyed
 * "cluster::rule". Each row holds the rule name, the first two entries of the rule's vector as
 * stored, and its third entry, a vector of names joined with commas. Rules whose vector has fewer
 * than three entries are skipped. When no data were collected or the summary is empty, configError
 * is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCClusterRuleInfo_cf extends VCConfigBase
{
	int measurecount = 5;

	public VCClusterRuleInfo_cf(String args[])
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
				Hashtable RuleSummary = null;				
				while(enumCluster.hasMoreElements()) {
					clusterName = (String)enumCluster.nextElement();
					ClusterInfo = (Hashtable)clusters.get(clusterName);
					if(ClusterInfo != null && ClusterInfo.size() > 0) {
						RuleSummary = (Hashtable)ClusterInfo.get("RuleInfo");
						if(RuleSummary != null && RuleSummary.size() > 0) {
							Enumeration rules = RuleSummary.keys();
							while(rules.hasMoreElements()) {
								// A new list per rule is required because addNewMeasure receives
								// the list itself.
								values = new ArrayList();
								Vector RuleValues = new Vector();
								String rule_name = "";
								rule_name = (String)rules.nextElement();
								values.add(rule_name);
								RuleValues = (Vector)RuleSummary.get(rule_name);
								if(RuleValues != null && RuleValues.size() >= 3) {
									values.add((String)RuleValues.get(0));
									values.add((String)RuleValues.get(1));
									// Example: rule "R" mapped to ["a","b",[vm1,vm2]] in cluster
									// "C" gives "C::R" -> ["R","a","b","vm1,vm2"]; a null or empty
									// third entry shows "-".
									values.add(convertString((Vector)RuleValues.get(2)));
									addNewMeasure(clusterName + "::" + rule_name, values);
								}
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
	
	//get the list of strings as string
	private String convertString( Vector vm_list) {
		// Null or empty input yields "-"; otherwise the elements are comma-joined in vector order.
		String res = "-";
		if(vm_list != null && vm_list.size() > 0) {
			String name = "";
			for(int i = 0; i < vm_list.size(); i ++) {
				if(name.length() == 0) {
					name = (String)vm_list.get(i);
				}
				else {
					name = name + "," + (String)vm_list.get(i);
				}				
			}
			res = name;
		}
		return res;
	}
	
	/**
	 * Runs one pass with an empty table, which computeMeasures does not read.
	 */
	public static void main(String args[]){
		VCClusterRuleInfo_cf test = new VCClusterRuleInfo_cf(args);
		Hashtable data = new Hashtable();
		test.computeMeasures(data);
	}
		
}
