/*
 * Reads the "hwStatus" table from the report collected into totalHash and records two numeric
 * measures per key. Column 0 is used as a number as is, and column 1 is turned into a code by
 * changeMyValue. Blank values become -5 before conversion to Double.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSStackTempTest extends DellSSUnitBaseTest {

	public DellSStackTempTest(String[] arg) {
		super(arg);
		isNewDynamicInfoTest = true;
		setMeasureCount(2);
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		try {
			collectMetrics();
			Hashtable report = (Hashtable) totalHash.get(reportingName);
			if (report != null && report.size() == 5 && report.containsKey("hwStatus")) {

				Hashtable testTable = (Hashtable) report.get("hwStatus");
				if (testTable != null && testTable.size() > 0) {
					Enumeration e = testTable.keys();
					while (e.hasMoreElements()) {
						String keyName = null;
						String type = null;
						String ductile = null;
						keyName = (String) e.nextElement();
						ArrayList data = (ArrayList) testTable.get(keyName);
						if (data != null && data.size() > 0) {
							type = (String) data.get(0);
							// Only column 1 is mapped; column 0 must already hold numeric text, or
							// new Double throws and the catch ends the pass.
							ductile = changeMyValue((String)data.get(1),1);

							if (type == null || type.trim().length() == 0)
								type = "-5";
							if (ductile == null || ductile.trim().length() == 0)
								ductile = "-5";

							ArrayList measureList = new ArrayList();
							measureList.add(new Double(type));
							measureList.add(new Double(ductile));
							addNewMeasure(keyName,measureList);
						}
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error:",entity+",Error occured in getMeasure for targethost",targetHost);
			e.printStackTrace();
		}
	}
	/**
	 * Returns null or blank text unchanged; otherwise gives 1 for "ok" in any case after trimming
	 * and 2 for anything else, so "Warning" gives 2.
	 */
	private String changeMyValue(String str,int type){
		if(str != null && str.trim().length() > 0){
			if(type == 1){//status
				if(str.trim().equalsIgnoreCase("ok"))
					str = "1";
				else 
					str = "2";
			}
		}
		return str;
	}
	public static void main(String args[]) {
		DellSStackTempTest test = new DellSStackTempTest(args);
		Hashtable arg0 = new Hashtable();
		test.computeMeasures(arg0);
	}

}
