// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.exception): not served by any registry; the error an SDX appliance returns for a refused request.
package com.citrix.sdx.nitro.exception;

public class nitro_exception extends Exception {

	public nitro_exception(String message) {
		super(message);
	}
}
