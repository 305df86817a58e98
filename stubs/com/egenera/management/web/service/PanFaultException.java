// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; the fault the PAN Manager service raises.
package com.egenera.management.web.service;

public class PanFaultException extends Exception {

	public PanFaultException(String message) {
		super(message);
	}
}
