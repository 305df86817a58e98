/*
 * Turns each row of the "psStatus" table into four numeric measures keyed by the row's key. The
 * table is found in the report that collectMetrics stores in totalHash under reportingName, so
 * collectMetrics must run before the lookup. Text columns are mapped to codes by changeMyValue,
 * blanks become -5, and each row is passed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSSPSTest extends DellSSUnitBaseTest {

	public DellSSPSTest(String[] arg){
		super(arg);
		isNewDynamicInfoTest = true;
		setMeasureCount(4);	
	}
	
	@Override
	public void computeMeasures(Hashtable arg0){
		try{
			collectMetrics();
			Hashtable report = (Hashtable)totalHash.get(reportingName);
			// The report is read only when it holds exactly five entries and includes the psStatus
			// table; otherwise nothing is recorded.
			if(report != null && report.size() == 5 && report.containsKey("psStatus")){
				Hashtable testTable = (Hashtable)report.get("psStatus");
				if(testTable != null && testTable.size() > 0){
					Enumeration e = testTable.keys();
					while(e.hasMoreElements()){
						String key = (String)e.nextElement();
						ArrayList data = (ArrayList)testTable.get(key);
						if(data != null && data.size() > 0){
							String keyName = null;
							String tempStatus = null;
							String tempPowerSrc = null;
							String tempDetectType = null;
							keyName = key;
							tempStatus = (String)data.get(0);
							tempPowerSrc = (String)data.get(1);
							tempDetectType = (String)data.get(2); 
							String tmp4 = (String)data.get(3);
							
							// Columns 0 and 2 use the status mapping and column 1 the power-source
							// mapping; column 3 is not mapped, so it must already be numeric text.
							tempStatus = changeMyValue(tempStatus,1);
							tempPowerSrc = changeMyValue(tempPowerSrc,2);
							tempDetectType = changeMyValue(tempDetectType,1);
							
							if (tempStatus == null || tempStatus.trim().length() == 0)
								tempStatus = "-5";
							
							if (tempPowerSrc == null || tempPowerSrc.trim().length() == 0)
								tempPowerSrc = "-5";

							if (tempDetectType == null || tempDetectType.trim().length() == 0)
								tempDetectType = "-5";
							
							if (tmp4 == null || tmp4.trim().length() == 0)
								tmp4 = "-5";

							ArrayList measureList = new ArrayList();
							measureList.add(new Double(tempStatus));
							measureList.add(new Double(tempPowerSrc));
							measureList.add(new Double(tempDetectType));
							measureList.add(new Double(tmp4));
							addNewMeasure(keyName,measureList);
						}
					}
				}
			}
		}catch(Exception e){
			// Any exception, including non-numeric text reaching new Double, ends the pass and is
			// logged with the target host.
			logToErrorFile("Error:",entity+",Error occured in getMeasure for targethost",targetHost);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null or blank input unchanged and matches the trimmed text ignoring case. Type 1
	 * gives absent 0, up 1, down 2, anything else 3; type 2 gives UNKNOWN 1, AC 2, DC 3, anything
	 * else 4; for example " Up " becomes 1.
	 */
	private String changeMyValue(String str,int type){
		if(str != null && str.trim().length() > 0){
			if(type == 1){//status
				if(str.trim().equalsIgnoreCase("absent"))
					str = "0";
				else if(str.trim().equalsIgnoreCase("up"))
					str = "1";
				else if(str.trim().equalsIgnoreCase("down"))
					str = "2";
				else 
					str = "3";
			}else if(type == 2){//PowerSource
				if(str.trim().equalsIgnoreCase("UNKNOWN"))
					str = "1";
				else if(str.trim().equalsIgnoreCase("AC"))
					str = "2";
				else if(str.trim().equalsIgnoreCase("DC"))
					str = "3";
				else 
					str = "4";
			}
		}
		return str;
	}
	
	public static void main(String args1[]){
		DellSSPSTest test = new DellSSPSTest(args1);
		Hashtable arg0 = new Hashtable();
		test.computeMeasures(arg0);
	}
}
