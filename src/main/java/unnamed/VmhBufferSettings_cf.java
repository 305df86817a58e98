/*
 * Reports each host advanced setting in the "BufferCache" group as a one-value measure named
 * "##E##~M~" plus the trimmed setting name. If the data was not collected or the group is empty,
 * configError is set and nothing is added. Settings whose name or value is empty are skipped
 * without error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhBufferSettings_cf extends VmEsxConfigBase {

	public VmhBufferSettings_cf( String args [] ) {
		super( args );
		setMeasureCount( 2 );
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures( Hashtable esxProps ) {

		Hashtable bufferSettings = null;

		if ( ! isDataCollected()) {
			configError = true;
			return;
		}

		bufferSettings = getHostAdvSettings("BufferCache");
		if (bufferSettings == null || bufferSettings.size() <= 0) {
			configError = true;
			return;
		} else {
			Enumeration advNames = bufferSettings.keys();
			String mName = "";
			String mValue = "";
			while (advNames.hasMoreElements()) {
				mName = (String)advNames.nextElement();
				if (mName == null || mName.length() <= 0) {
					continue;
				}
				mValue = (String)bufferSettings.get(mName);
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

		VmhBufferSettings_cf obj = new VmhBufferSettings_cf( argv );
		obj.computeMeasures( hh_esxInfo );
	}

}
