// Stand-in for the NetApp Manage ONTAP SDK (netapp.manage): not served by any registry; holds the connection settings for a filer; no filer is rebuilt, so invokeElem fails with ConnectException (an IOException) as when the filer can't be reached.
package netapp.manage;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public class NaServer {

	private String host = null;
	private int majorVersion = 0;
	private int minorVersion = 0;
	private int style = 0;
	private String user = null;
	private String password = null;
	private int transportType = 0;
	private String vfilerName = null;
	private int port = 0;
	private int timeout = 0;

	public NaServer(String host, int majorVersion, int minorVersion) throws UnknownHostException {
		this.host = host;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setAdminUser(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTransportType(int transportType) {
		this.transportType = transportType;
	}

	public void setVfilerTunneling(String vfilerName) {
		this.vfilerName = vfilerName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public NaElement invokeElem(NaElement request) throws NaAuthenticationException, NaAPIFailedException, NaProtocolException, IOException {
		throw new ConnectException("Connection refused: cannot reach filer " + host + (port > 0 ? ":" + port : "") + " for " + request.getName());
	}

	public void close() {
	}
}
