/*
 * Reports host license details as one row of strings for each entry returned by getHostLicense.
 * Each entry is a table of fields, and convertMeasures turns it into an ordered row that
 * addNewMeasure records. An empty entry, or a license key that contains "XXX" or "###", sets
 * configError and ends the run. Rows already added stay in place, and the order of entries follows
 * Hashtable key order, which is unspecified.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Vmh4LicenseInfo_cf extends VmEsxConfigBase {

	public Vmh4LicenseInfo_cf( String args [] ) {
		super( args );
		setMeasureCount( 7 );
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures( Hashtable esxProps ) {

		Hashtable hh_hostLicenseInfo = null;


		// Unlike the failures inside the loop, these two early returns leave configError
		// unchanged.
		if ( ! isDataCollected()) {
			return;
		}

		hh_hostLicenseInfo = getHostLicense();
		if (hh_hostLicenseInfo == null || hh_hostLicenseInfo.size() <= 0) {
			return;
		}
		Enumeration licenseIns = hh_hostLicenseInfo.keys();
		String keyNow = "";
		Hashtable keyValues = null;
		ArrayList measureValues = null;
		while( licenseIns.hasMoreElements() ) {
			keyValues = new Hashtable();
			measureValues = new ArrayList();
			keyNow = (String)licenseIns.nextElement();
			keyValues = (Hashtable)hh_hostLicenseInfo.get(keyNow);
			if (keyValues == null || keyValues.size() <= 0) {
				configError = true;
				return;
			}
			measureValues = convertMeasures(keyValues);

			if (measureValues == null || measureValues.size() <= 0) {
				configError = true;
				return;
			}
			addNewMeasure(measureValues);
		}

	}
	/**
	 * Fields are added in this order: Product, License Key, Expires, Product Features, Label,
	 * Capacity, Available. A missing key is skipped, not padded, so later fields move forward;
	 * with no Expires, Product Features lands third. A null or empty table gives an empty list. A
	 * key containing "XXX" or "###" gives null.
	 */
	private ArrayList convertMeasures(Hashtable hh_licInfo) {
		ArrayList toRet = new ArrayList();
		String mValue = "";
		if (hh_licInfo == null || hh_licInfo.size() <= 0 ) {
			return toRet;
		}
		if (hh_licInfo.containsKey("Product")) {
			mValue = (String)hh_licInfo.get("Product");
			toRet.add(mValue);
		}
		if (hh_licInfo.containsKey("License Key")) {
			mValue = (String)hh_licInfo.get("License Key");
			if (mValue != null && ( mValue.indexOf("XXX") >= 0 || mValue.indexOf("###") >= 0 ) ) {
				return null;
			} else {
				toRet.add(mValue);
			}
		}
		if (hh_licInfo.containsKey("Expires")) {
			mValue = (String)hh_licInfo.get("Expires");
			toRet.add(mValue);
		}
		if (hh_licInfo.containsKey("Product Features")) {
			mValue = (String)hh_licInfo.get("Product Features");
			toRet.add(mValue);
		}
		if (hh_licInfo.containsKey("Label")) {
			mValue = (String)hh_licInfo.get("Label");
			toRet.add(mValue);
		}
		if (hh_licInfo.containsKey("Capacity")) {
			mValue = (String)hh_licInfo.get("Capacity");
			toRet.add(mValue);
		}
		if (hh_licInfo.containsKey("Available")) {
			mValue = (String)hh_licInfo.get("Available");
			toRet.add(mValue);
		}

		return toRet;
	}


	public static void main( String argv[] ) {
		Hashtable hh_esxInfo = new Hashtable();

		Vmh4LicenseInfo_cf obj = new Vmh4LicenseInfo_cf( argv );
		obj.computeMeasures( hh_esxInfo );
	}

}
