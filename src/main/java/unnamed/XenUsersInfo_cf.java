/*
 * Reports one config row per user from a table that collectMetrics caches under reportingName plus
 * ":XenUsersInfo", each user name mapped to its list of values. When collection fails, or the
 * table is missing or empty, configError is set and nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 This builds XenUsersInfo config data
 */
public class XenUsersInfo_cf extends XenConfigTestBase{
	
	public XenUsersInfo_cf(String[] input) {
		super(input);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
	}
	
	/* This method reports the information about the users of the host
	*  from the collected metrics */
	
	public void computeMeasures(Hashtable input) {
		if(collectMetrics()){
			Hashtable output = (Hashtable)cacheMeasures.get(reportingName+":XenUsersInfo");

			if( output!= null && output.size() != 0) {
				// Hashtable keys come in no fixed order, so the rows are added in no fixed order
				// either.
				Enumeration users = output.keys();
				while(users.hasMoreElements()) {
					String userName = (String) users.nextElement();
					ArrayList userValue = (ArrayList) output.get(userName);
					addNewMeasure(userName, userValue);
				}
			}else{
				configError = true;
			}
		}else{
			System.out.println(getClass().getSimpleName() +" test could not collect the metrics");
			configError = true;
		}
	}
	
	public static void main(String args[]){
		XenUsersInfo_cf obj = new XenUsersInfo_cf(args);
		Hashtable hash = new Hashtable();
		obj.computeMeasures(hash);
	}
	
	
}
