// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a media image of the PAN.
package com.egenera.management.web.service;

public class MediaImage {

	protected String displayName;

	public String getDisplayName() {
		return displayName;
	}
}
