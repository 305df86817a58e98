// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; the service is built from the WSDL at the PAN Manager's URL; no PAN Manager is rebuilt, so this fails with WebServiceException as when the WSDL can't be fetched.
package com.egenera.management.web.service;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

public class PWSService {

	private URL wsdlLocation = null;

	public PWSService(URL wsdlLocation, QName serviceName) {
		this.wsdlLocation = wsdlLocation;
		throw new WebServiceException("Failed to access the WSDL at: " + wsdlLocation + " (PAN Manager cannot be reached)");
	}

	public PWS getPWSPort() {
		throw new WebServiceException("Failed to access the WSDL at: " + wsdlLocation + " (PAN Manager cannot be reached)");
	}
}
