/*
 * Connects to a vSphere SOAP endpoint built from a host, port and SSL flag, fetches the service
 * content of the root ServiceInstance and logs in with the given credentials. isConnectedToEsx
 * forms the URL and hands it to getEsxConnection, which stores the port and service content in
 * fields and sets isServerConnected and startTime on success. disconnectEsx reads those same
 * fields, so it only logs out after a successful connect. main reads the inputs from standard
 * input, decrypts the password with EgCrypt.decrypt and reports whether one connection attempt
 * worked.
 */
package unnamed;

import com.eg.EgCrypt;
import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.RuntimeFaultFaultMsg;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.ws.BindingProvider;

public class EgEsxReport {

	/**
	 * _service, _sic and _svcRef are filled by getEsxConnection; disconnectEsx reads _service and
	 * _sic and clears both after a successful logout.
	 */
	protected VimPortType _service;
	protected int _svcState;
	protected ServiceContent _sic;
	protected ManagedObjectReference _svcRef;

	/**
	 * Set true only after service content retrieval and login succeed, and reset to false on any
	 * exception in getEsxConnection. startTime holds the wall-clock millis of the last successful
	 * connect and is zeroed by disconnectEsx.
	 */
	public boolean isServerConnected = false;
	public long startTime = 0;

	private String strHostIp = "";
	private String user = "";
	private String pass = "";
	private boolean isSSl = false;
	/**
	 * The text "default", in any case, leaves the port out of the endpoint URL; any other value is
	 * inserted after a colon.
	 */
	private String strWebPort = "default";

	public EgEsxReport(String hostName, String userName, String passWord,
			boolean nSSl, String strPort) {
		strHostIp = hostName;
		user = userName;
		pass = passWord;
		isSSl = nSSl;
		strWebPort = strPort;

		// init with null arguments uses the default key and trust managers, and the context
		// becomes the JVM-wide default for HttpsURLConnection; a session timeout of 0 means cached
		// server sessions do not expire. A failure here is only printed, so the object is still
		// built.
		try {
			if (isSSl) {
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.getServerSessionContext().setSessionTimeout(0);
				sc.init(null, null, null);

				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());

				System.out.println("SSL connection established...");
			}
		} catch (Exception e) {
			System.err.println("Error while initializing SSL");
			e.printStackTrace();
		}

	}

	/**
	 * Builds the SDK endpoint URL and delegates to getEsxConnection. With SSL and port 8443 the
	 * URL is the https scheme, the host, ":8443" and the path /sdk/vimService; with "default" the
	 * port part is dropped. A malformed URL or a null port string lands in the first catch and
	 * returns false.
	 */
	private boolean isConnectedToEsx() {
		int i = 0;
		String Url = "";
		java.net.URL url = null;

		try {
			if (isSSl) {
				if (strWebPort.equalsIgnoreCase("default")) {
					Url = "https" + "://" + strHostIp + "/" + "sdk"
							+ "/vimService";
				} else {
					Url = "https" + "://" + strHostIp + ":" + strWebPort + "/"
							+ "sdk" + "/vimService";
				}
				url = new URL(Url);
			} else {
				if (strWebPort.equalsIgnoreCase("default")) {
					Url = "http" + "://" + strHostIp + "/" + "sdk"
							+ "/vimService";
				} else {
					Url = "http" + "://" + strHostIp + ":" + strWebPort + "/"
							+ "sdk" + "/vimService";
				}

				url = new URL(Url);
			}

		} catch (Exception e) {
			System.err.println("Error while forming the URL");
			e.printStackTrace();
			return false;
		}

		try {
			if (getEsxConnection(url, user, pass)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("Error in establishing connection to server ["
							+ Url + "] " + e);
			return false;

		}

	}

	/**
	 * Creates a JAX-WS port, points it at url, fetches the ServiceContent of the fixed
	 * ServiceInstance reference and logs in through its session manager. Every exception is
	 * caught, mapped to a message and printed, and false is returned.
	 */
	public boolean getEsxConnection(URL url, String user, String password) {
		try {
			System.out.println("VMWare connection for " + url
					+ " with username :" + user);
			this._svcRef = new ManagedObjectReference();
			this._svcRef.setType("ServiceInstance");
			this._svcRef.setValue("ServiceInstance");

			VimService vimService;
			vimService = new VimService();
			_service = vimService.getVimPort();

			if (_service == null) {
				return false;
			}
			Map ctxt = ((BindingProvider) _service).getRequestContext();

			ctxt.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url.toString());
			// Keeps the HTTP session cookie so the login below applies to later calls on the same
			// port.
			ctxt.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, new Boolean(
					true));

			System.out.println("to get Service content");

			Date start = new Date();

			this._sic = this._service.retrieveServiceContent(this._svcRef);

			Date end = new Date();
			// Integer division truncates, so 2500 ms prints as 2 seconds.
			System.out.println("got Service content in "
					+ (end.getTime() - start.getTime()) / 1000 + " seconds");

			System.out.println("validation begins");
			// When the server reports no session manager, login is skipped and the connection
			// still counts as successful.
			if (_sic.getSessionManager() != null) {
				this._service.login(_sic.getSessionManager(), user, password,
						null);
			}
			System.out.println("validation OK");

			System.out.println("Successfully Connected");
			startTime = System.currentTimeMillis();
			isServerConnected = true;
			return true;
		} catch (Exception e) {
			String errMsg = "";
			isServerConnected = false;
			// Known vSphere faults get fixed messages without a stack trace; any other exception
			// gets a message with the URL, the user and the cause.
			try {
				if (e instanceof InvalidLoginFaultMsg) {
					errMsg = " Invalid username/password; logon denied";
				} else if (e instanceof InvalidLocaleFaultMsg) {
					errMsg = "The locale is invalid or unknown to the server";
				} else if (e instanceof RuntimeFaultFaultMsg) {
					errMsg = "Runtime fault";
				} else {
					errMsg = "vSphere/VC connection failed for URL " + url
							+ " with user " + user + " Reason: " + e;
					e.printStackTrace();
				}
			} catch (Exception ex) {
				errMsg = "vSphere/VC connection failed for URL " + url
						+ " with user " + user + " Reason: " + ex;
				ex.printStackTrace();
			}

			System.out.println("Error message : " + errMsg);
			return false;
		}
	}

	/**
	 * Logs out only when a port exists. If logout throws, the error is printed and _service and
	 * _sic keep their values; isServerConnected is not changed here.
	 */
	public void disconnectEsx() {
		startTime = 0;
		try {
			if (_service != null) {

				_service.logout(_sic.getSessionManager());
				_service = null;
				_sic = null;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Reads host, user, password, SSL flag and port from standard input, one line each, then makes
	 * one connection attempt and prints the result. If reading throws, the remaining values keep
	 * their defaults and the attempt still runs.
	 */
	public static void main(String arg[]) throws IOException {
		String strHostName = "";
		String strUserName = "";
		String strPassWord = "";
		boolean isSSl = false;
		String strPort = "";
		BufferedReader br = null;
		try {

			System.out.print("ESX/VC Hostname/IP: ");
			br = new BufferedReader(new InputStreamReader(System.in));
			strHostName = br.readLine();

			System.out.print("ESX/VC Username: ");
			strUserName = br.readLine();

			System.out.print("Password: ");
			// The typed line goes through EgCrypt.decrypt, so the password must be entered in the
			// form that method accepts.
			strPassWord = EgCrypt.decrypt(br.readLine());

			System.out.print("SSL [true/false]?: ");
			// Boolean parsing gives true only for "true" in any case; anything else, including end
			// of input, gives false.
			isSSl = new Boolean(br.readLine()).booleanValue();

			System.out.print("Web Port [80/443]: ");
			strPort = br.readLine();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (br != null)
				br.close();
		} catch (Exception ex) {

		}

		EgEsxReport esxReport = new EgEsxReport(strHostName, strUserName,
				strPassWord, isSSl, strPort);

		boolean b_status = esxReport.isConnectedToEsx();
		System.out.println("Status of  connection " + b_status);

	}
}
