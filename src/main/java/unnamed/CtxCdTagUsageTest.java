/*
 * Reports tag usage per tag: collectMetrics from CtxCdSiteTestBase fills ctxCdOutputHash, and each
 * row stored under reportingName plus ":BrokerTagUsage" becomes one measure keyed by its tag name.
 * Any failure is logged to the error file with its stack trace rather than thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdTagUsageTest extends CtxCdSiteTestBase {
	public CtxCdTagUsageTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}
	
	public void computeMeasures(Hashtable siteService_hash) {
		try {
			collectMetrics();
			// With no collected output or no tag-usage rows, nothing is reported for this run.
			if (ctxCdOutputHash==null || ctxCdOutputHash.size()==0){
				System.out.println("["+entity+"] ctxCdOutputHash is NULL!! so return.");
				return;
			}
			String outList_temp_key=reportingName+":BrokerTagUsage";
			ArrayList outList=(ArrayList)ctxCdOutputHash.get(outList_temp_key);
			if (outList==null || outList.size()==0){
				System.out.println("["+entity+"] outList is NULL!! so return.");
				return;
			}
			int btaUsageSize=outList.size();
			for (int btaUsageIndex=0;btaUsageIndex<btaUsageSize;btaUsageIndex++){
				ArrayList btaUsageList=(ArrayList)outList.get(btaUsageIndex);
				// Each row must hold at least 13 strings, the first being the group and the second
				// the tag name used as the measure key; shorter rows are dropped.
				if (btaUsageList==null || btaUsageList.size()<13){
					continue;
				}
				String group           =(String)btaUsageList.get(0);
				String tagName         =(String)btaUsageList.get(1);
				String NoOfServer      =(String)btaUsageList.get(2);
				String NoOfServerUsed  =(String)btaUsageList.get(3);
				String ServerPercent   =(String)btaUsageList.get(4);
				String NoOfCSG         =(String)btaUsageList.get(5);
				String NoOfCSGUsed     =(String)btaUsageList.get(6);
				String CSGPercent      =(String)btaUsageList.get(7);
				String NoOfApp         =(String)btaUsageList.get(8);
				String NoOfAppUsed     =(String)btaUsageList.get(9);
				String AppPercent      =(String)btaUsageList.get(10);
				String NoOfDes         =(String)btaUsageList.get(11);
				String NoOfDesUsed     =(String)btaUsageList.get(12);
				
				// The eleven values at positions 2 to 12 are converted in row order, so the
				// measure's columns follow the row: NoOfServer, NoOfServerUsed, ServerPercent,
				// then the same three for CSG and App, then NoOfDes and NoOfDesUsed.
				ArrayList tempList=new ArrayList();
				tempList.add(new Double(getDoubleValueOfString(NoOfServer)));
				tempList.add(new Double(getDoubleValueOfString(NoOfServerUsed)));
				tempList.add(new Double(getDoubleValueOfString(ServerPercent)));
				tempList.add(new Double(getDoubleValueOfString(NoOfCSG)));
				tempList.add(new Double(getDoubleValueOfString(NoOfCSGUsed)));
				tempList.add(new Double(getDoubleValueOfString(CSGPercent)));
				tempList.add(new Double(getDoubleValueOfString(NoOfApp)));
				tempList.add(new Double(getDoubleValueOfString(NoOfAppUsed)));
				tempList.add(new Double(getDoubleValueOfString(AppPercent)));
				tempList.add(new Double(getDoubleValueOfString(NoOfDes)));
				tempList.add(new Double(getDoubleValueOfString(NoOfDesUsed)));
				
				// Rows sharing a tag name each call addNewMeasure with the same key.
				addNewMeasure(tagName,tempList);
			}
		} catch (Exception e) {
			String errorStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorStr);
		}
	}
}
