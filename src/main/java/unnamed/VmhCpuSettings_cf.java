/*
 * Reports each host advanced setting in the "Cpu" group as a one-value measure named "##E##~M~"
 * plus the trimmed setting name. Missing data or an empty group sets configError and adds nothing.
 * Settings with an empty name or value are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhCpuSettings_cf extends VmEsxConfigBase {

	public VmhCpuSettings_cf( String args [] ) {
		super( args );
		setMeasureCount( 2 );
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures( Hashtable esxProps ) {

		Hashtable cpuSettings = null;


		if ( ! isDataCollected()) {
			configError = true;
			return;
		}

		cpuSettings = getHostAdvSettings("Cpu");
		if (cpuSettings == null || cpuSettings.size() <= 0) {
			configError = true;
			return;
		} else {
			Enumeration advNames = cpuSettings.keys();
			String mName = "";
			String mValue = "";
			while (advNames.hasMoreElements()) {
				mName = (String)advNames.nextElement();
				if (mName == null || mName.length() <= 0) {
					continue;
				}
				mValue = (String)cpuSettings.get(mName);
				if (mValue == null || mValue.length() <= 0) {
					continue;
				}
				ArrayList oneRow = new ArrayList();
				oneRow.add(mValue);
				addNewMeasure("##E##~M~" + mName.trim(), oneRow);
			}
		}

	}


	public static void main( String argv[] ) {
		Hashtable hh_esxInfo = new Hashtable();

		VmhCpuSettings_cf obj = new VmhCpuSettings_cf( argv );
		obj.computeMeasures( hh_esxInfo );
	}

}
