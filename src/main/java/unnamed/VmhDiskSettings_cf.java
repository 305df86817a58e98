/*
 * Reports each host advanced setting in the "Disk" group as a one-value measure named "##E##~M~"
 * plus the trimmed setting name. If the data was not collected or the group is empty, configError
 * is set and nothing is added. Settings with an empty name or value are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhDiskSettings_cf extends VmEsxConfigBase {

	public VmhDiskSettings_cf( String args [] ) {
		super( args );
		setMeasureCount( 2 );
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures( Hashtable esxProps ) {

		Hashtable diskSettings = null;


		if ( ! isDataCollected()) {
			configError = true;
			return;
		}

		diskSettings = getHostAdvSettings("Disk");
		if (diskSettings == null || diskSettings.size() <= 0) {
			configError = true;
			return;
		} else {
			Enumeration advNames = diskSettings.keys();
			String mName = "";
			String mValue = "";
			while (advNames.hasMoreElements()) {
				mName = (String)advNames.nextElement();
				if (mName == null || mName.length() <= 0) {
					continue;
				}
				mValue = (String)diskSettings.get(mName);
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

		VmhDiskSettings_cf obj = new VmhDiskSettings_cf( argv );
		obj.computeMeasures( hh_esxInfo );
	}

}
