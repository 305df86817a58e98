// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one licence file.
package com.egenera.management.web.service;

import java.util.List;

public class LicenseFileData {

	protected String fileName;
	protected List licenseTypes;

	public String getFileName() {
		return fileName;
	}

	public List getLicenseTypes() {
		return licenseTypes;
	}
}
