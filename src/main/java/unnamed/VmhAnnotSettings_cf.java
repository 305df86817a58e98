/*
 * Reports each host advanced setting in the "Annotations" group as its own measure. The setting's
 * value is the single item in the row. The measure name is "##E##~M~" followed by the trimmed
 * setting name. Missing data or an empty group sets configError. Settings with an empty name or
 * value are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhAnnotSettings_cf extends VmEsxConfigBase {

	public VmhAnnotSettings_cf( String args [] ) {
		super( args );
		setMeasureCount( 2 );
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures( Hashtable esxProps ) {

		Hashtable annotSettings = null;


		if ( ! isDataCollected()) {
			configError = true;
			return;
		}

		annotSettings = getHostAdvSettings("Annotations");
		if (annotSettings == null || annotSettings.size() <= 0) {
			configError = true;
			return;
		} else {
			Enumeration advNames = annotSettings.keys();
			String mName = "";
			String mValue = "";
			while (advNames.hasMoreElements()) {
				mName = (String)advNames.nextElement();
				if (mName == null || mName.length() <= 0) {
					continue;
				}
				mValue = (String)annotSettings.get(mName);
				if (mValue == null || mValue.length() <= 0) {
					continue;
				}
				ArrayList oneRow = new ArrayList();
				oneRow.add(mValue);
				// For example, a setting named " Foo " with value "1" gives the measure
				// "##E##~M~Foo" and the row ["1"].
				addNewMeasure("##E##~M~" + mName.trim(), oneRow);
			}
		}

	}


	public static void main( String argv[] ) {
		Hashtable hh_esxInfo = new Hashtable();

		VmhAnnotSettings_cf obj = new VmhAnnotSettings_cf( argv );
		obj.computeMeasures( hh_esxInfo );
	}

}
