/*
 * Turns each application's comma-separated entry in the appsInfo properties, filled by
 * CtxApps.computeValues, into an ordered list of values and adds one measure per application.
 * Because StringTokenizer skips empty fields, "x,,y" gives two values rather than three, which
 * shifts the values that follow. No measures are added when computeValues fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Returns the properties of the server farm applications, one measure
 * per comma-separated value.
 */
public class CtxAppInfo_cf extends CtxApps {

	private int measureCount = 23 ; 
	
	public CtxAppInfo_cf(String[] _args) {
		super(_args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable h) {
	
		if (!computeValues()) {
			return;
		}

		String appName = "";
		String appInfo = "";

		   
		Enumeration emu = appsInfo.propertyNames();

	        while (emu.hasMoreElements()) {
			appName = (String) emu.nextElement();
			appInfo = appsInfo.getProperty(appName);
			// Each comma-separated piece is kept as is, without trimming.
			StringTokenizer stk = new StringTokenizer(appInfo, ",");
                        ArrayList vlist = new ArrayList();
			while (stk.hasMoreTokens()) {
				String str = stk.nextToken();
				vlist.add(str);

			}
			addNewMeasure(appName, vlist);
			
		}
	}

	public static void main(String args[]) {
		CtxAppInfo_cf CAI = new CtxAppInfo_cf(args);
		Hashtable measureHash = new Hashtable();
		CAI.computeMeasures(measureHash);
	}
}
