// Stand-in for the Fiorano MQ client API (fiorano.jms.common): not served by any registry; the exception a Fiorano MQ check raises.
package fiorano.jms.common;

public class FioranoException extends Exception {

	public FioranoException(String message) {
		super(message);
	}
}
