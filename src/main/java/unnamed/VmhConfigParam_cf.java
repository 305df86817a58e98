/*
 * Reports each VM's configuration parameters as one-value measures named vmName + "::" + parameter
 * name. getVmConfigParam supplies a table of VM names, each mapped to a table of parameter names
 * and values. Missing data or an empty outer table sets configError. A VM with no parameters, or a
 * parameter with an empty value, is skipped without error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhConfigParam_cf extends VmEsxConfigBase {

	public VmhConfigParam_cf( String args [] ) {
		super( args );
		setMeasureCount( 2 );
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures( Hashtable esxProps ) {

		Hashtable vmConfigParam = null;

		if ( ! isDataCollected()) {
			configError = true;
			return;
		}

		vmConfigParam = getVmConfigParam();
		if (vmConfigParam == null || vmConfigParam.size() <= 0) {
			configError = true;
			return;
		} else {

			Enumeration VmNames = vmConfigParam.keys();
			String vmName = "";
			Hashtable vmAdvSettings = null;
			while (VmNames.hasMoreElements()) {
				vmName = (String)VmNames.nextElement();
				vmAdvSettings = (Hashtable)vmConfigParam.get(vmName);
				if (vmAdvSettings == null || vmAdvSettings.size() <= 0) {
					continue;
				}
				Enumeration advNames = vmAdvSettings.keys();
				String mName = "";
				String mValue = "";
				while (advNames.hasMoreElements()) {
					mName = (String)advNames.nextElement();
					mValue = (String)vmAdvSettings.get(mName);
					if (mValue == null || mValue.length() <= 0) {
						continue;
					}
					ArrayList startInst = new ArrayList();
					// Only the case of true and false is changed, so "TRUE" becomes "true". Other
					// values, such as "On", pass through as they are.
					if (mValue.equalsIgnoreCase("true")) {
						mValue = "true";
					} else if (mValue.equalsIgnoreCase("false")) {
						mValue = "false";
					}
					startInst.add(mValue);
					// Parameter names are used untrimmed. For example, VM "web" with "a.b" = "x"
					// gives the measure "web::a.b".
					addNewMeasure(vmName + "::" + mName, startInst);
				}
			}
		}

	}


	public static void main( String argv[] ) {
		Hashtable hh_esxInfo = new Hashtable();

		VmhConfigParam_cf obj = new VmhConfigParam_cf( argv );
		obj.computeMeasures( hh_esxInfo );
	}

}
