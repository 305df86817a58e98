// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime): not served by any registry; supplies the SSL context for secure connections and checks each client socket.
package fiorano.jms.runtime;

import java.net.Socket;

import fiorano.jms.common.FioranoException;

public interface IFMQSecurityManager {

	public Object getSecurityContext();

	public void checkExecute(Socket client) throws FioranoException;
}
