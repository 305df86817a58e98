/*
 * Checks whether a XenServer host can be reached and logged into with the configured credentials,
 * and records the result as three "label$#$value" messages. The constructor parses "-key:value"
 * arguments into the public fields and the static SSL flag, then calls validate, so the messages
 * are ready once construction returns. validate tries getConnection first and probes the host and
 * web port only when login fails, to choose which messages to report. getConnection and its
 * host-IP overload share connectionString, connObj and validationErrorMessage, which later steps
 * read. When a host answers that it is a slave, the login is retried on its master's address.
 */
package unnamed;

import com.eg.EgSSL;
import com.xensource.xenapi.APIVersion;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Session;
import com.xensource.xenapi.Types;

import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public class XenServerValidator extends EgServerValidator {

	public String reportingName = "";
	public String test = "";
	public String host = "";
	public String port = "";
	public String webport = "";
	public String xenUser = "";
	public String xenPassword = "";
	public String domain = ""; //IGNORE
	public String isAgentLess = ""; // IGNORE
	public String alMode = ""; // IGNORE
	public String alUser = ""; // IGNORE
	public String alPassword = ""; // IGNORE
	public String sshPort = ""; // IGNORE
	public String validationErrorMessage = "";

	public URL url;
	// Static, so one instance's "-ssl" argument affects every instance in the process until the
	// next constructor resets it to false.
	public static boolean isSSL = false; //USED while creating xen Connection object
	// Holds the last URL tried; getConnection(String) overwrites it, so after a slave redirect it
	// holds the master's URL.
	public String connectionString = null;
	// Holds the session connection; disConnect logs out whichever connection this points to last.
	private Connection connObj = null;
	// Holds the host:webport that login succeeded against, with the master's IP when the login was
	// redirected.
	public String connectedTo = null;
	public ArrayList validationMsgs = null;

	// Class objects for XenAPI error types, loaded by name on first use and cached here.
	// getConnection compares their names with the caught exception's class name, so only the exact
	// class matches, not a subclass.
	static Class class$com$xensource$xenapi$Types$HostIsSlave;
	static Class class$com$xensource$xenapi$Types$SessionAuthenticationFailed;
	static Class class$com$xensource$xenapi$Types$SessionInvalid;
	static Class class$com$xensource$xenapi$Types$HostDisabled;
	static Class class$com$xensource$xenapi$Types$HostDisabledUntilReboot;
	static Class class$com$xensource$xenapi$Types$HostNotEnoughFreeMemory;
	static Class class$com$xensource$xenapi$Types$HostNotLive;
	static Class class$com$xensource$xenapi$Types$HostOffline;
	static Class class$com$xensource$xenapi$Types$HostInEmergencyMode;
	static Class class$com$xensource$xenapi$Types$HostHasNoManagementIp;
	static Class class$com$xensource$xenapi$Types$HostUnknownToMaster;


	// The isResource argument is not read here.
	public XenServerValidator(String args[], Boolean isResource) {
		super(args);
		// Reset before parsing so that an argument list without "-ssl" leaves plain http.
		isSSL = false;

		String strKey, strValue, tmpStr = null;

		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				tmpStr = args[i];

				strKey = tmpStr.substring(0, tmpStr.indexOf(":"));
				strValue = tmpStr.substring(tmpStr.indexOf(":") + 1);

				strKey = strKey.trim();
				if (strKey != null && strKey.equalsIgnoreCase("-host")) {
					host = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-port")) {
					port = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-webport")) {
					webport = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-rptname")) {
					reportingName = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-test")) {
					test = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-Xen_user")) {
					xenUser = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-Xen_password")) {
					// The decrypted text may carry a "~EG~" marker, and everything from the marker
					// onward is dropped, so "abc~EG~x" becomes "abc".
					String decryptPwd = EgCrypt.decrypt(strValue);
					if (decryptPwd.indexOf("~EG~") != -1) {
						decryptPwd = decryptPwd.substring(0, decryptPwd.indexOf("~EG~"));
					}
					xenPassword = decryptPwd;
				} else if (strKey != null && strKey.equalsIgnoreCase("-domain")) {
					domain = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-agentless")) {
					// Normalized so that only "y", in any case, yields "true"; any other value,
					// including an empty one, yields "false".
					isAgentLess = strValue;
					if (this.isAgentLess != null && this.isAgentLess.equalsIgnoreCase("y")) {
						this.isAgentLess = "true";
					} else {
						this.isAgentLess = "false";
					}
				} else if (strKey != null && strKey.equalsIgnoreCase("-sshPort")) {
					sshPort = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-almode")) {
					alMode = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-aluser")) {
					alUser = strValue;
				} else if (strKey != null && strKey.equalsIgnoreCase("-alpassword")) {
					String decryptPwd = EgCrypt.decrypt(strValue);

					if (decryptPwd.indexOf("~EG~") != -1) {
						decryptPwd = decryptPwd.substring(0, decryptPwd.indexOf("~EG~"));
					}
					alPassword = decryptPwd;
				} else if (strKey != null && strKey.equalsIgnoreCase("-ssl")) {
					// SSL is enabled only for "True" or "Yes", in any case; an empty or other
					// value leaves it off.
					if (strValue == null || strValue.length() == 0 || (strValue != null && !(strValue.equalsIgnoreCase("True") || strValue.equalsIgnoreCase("Yes")))) { // default value
						isSSL = false;
					} else {
						isSSL = true;
					}
				}

			}
		}

		// Created before validate runs because validate appends to it.
		this.validationMsgs = new ArrayList();

		validate();
	}

	// Each path appends exactly three messages, in the order connectivity, host, web port. An
	// exception from the probes is printed and leaves whatever was already added.
	public void validate() {

		try {

			if (!getConnection()) {
				// Reachability is probed only after login fails, so a reachable host with bad
				// credentials falls through to the last branch and reports the reason
				// getConnection stored.
				if (!isIPReachable()) {
					validationMsgs.add("XenServer Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$" + "Host IP/Name  '" + this.host + "' is invalid or Host IP/Name is unreachable");
					validationMsgs.add("Web Port$#$" + "NA");
					return;
				} else if (!isSpecificPortReachable(this.webport)) { // check alive on webport
					validationMsgs.add("XenServer Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$" + "OK");
					validationMsgs.add("Web Port$#$" + "WebPort is down");
					return;
				} else {
					validationMsgs.add("XenServer Connectivity$#$" + this.validationErrorMessage);
					validationMsgs.add("Host IP/Name$#$" + "OK");
					validationMsgs.add("Web Port$#$" + "OK");
					return;
				}
			} else {
				// Login succeeded, so the session is closed at once and only the success is
				// reported.
				disConnect();
				validationMsgs.add("XenServer Connectivity$#$" + "OK");
				validationMsgs.add("Host IP/Name$#$" + "OK");
				validationMsgs.add("Web Port$#$" + "OK");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	// Returns true once loginWithPassword completes without throwing. On failure it returns false
	// and leaves the reason in validationErrorMessage for validate.
	public boolean getConnection() {
		boolean conSuccess = false;

		try {
			this.connectionString = "http://" + this.host + ":" + this.webport + "";
			
			if (XenServerValidator.isSSL) {
				this.installSSL();
				this.connectionString  = "https://" + this.host + ":" + this.webport + "";						
			}
			
			this.connObj = new Connection(new URL(this.connectionString));
						
			// Logs in with the newest API version string the library knows.
			Session.loginWithPassword(this.connObj, this.xenUser, this.xenPassword, APIVersion.latest().toString());

			conSuccess = true;
			this.connectedTo = this.host + ":" + this.webport;
			
		} catch (Exception e) {
			try {
				// A slave host redirects to its master, so connect there instead
				if ((class$com$xensource$xenapi$Types$HostIsSlave == null ? (class$com$xensource$xenapi$Types$HostIsSlave = loadClass("com.xensource.xenapi.Types$HostIsSlave")) : class$com$xensource$xenapi$Types$HostIsSlave).getName().equals(e.getClass().getName())) {
					// Uses the master address carried in the exception. A successful retry
					// replaces connObj with the master's session; a failed one leaves the
					// overload's reason in validationErrorMessage.
					Types.HostIsSlave x = (Types.HostIsSlave) e;
					String masterIP = x.masterIPAddress.trim();
					if (getConnection(masterIP) != null) {
						this.connectedTo = masterIP + ":" + this.webport;
						conSuccess = true;
					}
				} else if ((class$com$xensource$xenapi$Types$SessionAuthenticationFailed == null ? (class$com$xensource$xenapi$Types$SessionAuthenticationFailed = loadClass("com.xensource.xenapi.Types$SessionAuthenticationFailed")) : class$com$xensource$xenapi$Types$SessionAuthenticationFailed).getName().equals(e.getClass().getName())) {
					// Each of these branches maps one XenAPI failure type to a fixed reason. Types
					// not listed fall to the generic message, which includes the URL and user.
					validationErrorMessage = "Invalid credentials";
				} else if ((class$com$xensource$xenapi$Types$SessionInvalid == null ? (class$com$xensource$xenapi$Types$SessionInvalid = loadClass("com.xensource.xenapi.Types$SessionInvalid")) : class$com$xensource$xenapi$Types$SessionInvalid).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Invalid session";
				} else if ((class$com$xensource$xenapi$Types$HostDisabled == null ? (class$com$xensource$xenapi$Types$HostDisabled = loadClass("com.xensource.xenapi.Types$HostDisabled")) : class$com$xensource$xenapi$Types$HostDisabled).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Hostname is disabled";
				} else if ((class$com$xensource$xenapi$Types$HostDisabledUntilReboot == null ? (class$com$xensource$xenapi$Types$HostDisabledUntilReboot = loadClass("com.xensource.xenapi.Types$HostDisabledUntilReboot")) : class$com$xensource$xenapi$Types$HostDisabledUntilReboot).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Hostname is disabled until restart";
				} else if ((class$com$xensource$xenapi$Types$HostNotEnoughFreeMemory == null ? (class$com$xensource$xenapi$Types$HostNotEnoughFreeMemory = loadClass("com.xensource.xenapi.Types$HostNotEnoughFreeMemory")) : class$com$xensource$xenapi$Types$HostNotEnoughFreeMemory).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Hostname does not have enough memory";
				} else if ((class$com$xensource$xenapi$Types$HostNotLive == null ? (class$com$xensource$xenapi$Types$HostNotLive = loadClass("com.xensource.xenapi.Types$HostNotLive")) : class$com$xensource$xenapi$Types$HostNotLive).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Hostname is not live";
				} else if ((class$com$xensource$xenapi$Types$HostOffline == null ? (class$com$xensource$xenapi$Types$HostOffline = loadClass("com.xensource.xenapi.Types$HostOffline")) : class$com$xensource$xenapi$Types$HostOffline).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Hostname is Offline";
				} else if ((class$com$xensource$xenapi$Types$HostInEmergencyMode == null ? (class$com$xensource$xenapi$Types$HostInEmergencyMode = loadClass("com.xensource.xenapi.Types$HostInEmergencyMode")) : class$com$xensource$xenapi$Types$HostInEmergencyMode).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Hostname is in emergency mode";
				} else if ((class$com$xensource$xenapi$Types$HostHasNoManagementIp == null ? (class$com$xensource$xenapi$Types$HostHasNoManagementIp = loadClass("com.xensource.xenapi.Types$HostHasNoManagementIp")) : class$com$xensource$xenapi$Types$HostHasNoManagementIp).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Host has no management ip";
				} else if ((class$com$xensource$xenapi$Types$HostUnknownToMaster == null ? (class$com$xensource$xenapi$Types$HostUnknownToMaster = loadClass("com.xensource.xenapi.Types$HostUnknownToMaster")) : class$com$xensource$xenapi$Types$HostUnknownToMaster).getName().equals(e.getClass().getName())) {
					validationErrorMessage = "Host is unknown to master";
				} else {
					this.validationErrorMessage = "failed for URL " + this.connectionString + " with user " + this.xenUser + " Reason: " + e;
					e.printStackTrace();
				}
			} catch (Exception e1) {
				// Reached only when the type checks themselves throw an Exception. A missing class
				// surfaces from loadClass as NoClassDefFoundError, which is an Error and so is not
				// caught here.
				this.validationErrorMessage = "XenConnTest failed for URL " + this.connectionString + " with user " + this.xenUser + " Reason: " + e1;
				e1.printStackTrace();
			}
		}

		return conSuccess;
	}

	// Used for the retry against a slave's master, building the URL from hostIP and the same
	// webport as the first attempt. Returns the logged-in connection, or null on any failure after
	// storing the reason in validationErrorMessage.
	public Connection getConnection(String hostIP) {
		try {

			this.connectionString = "http://" + hostIP + ":" + this.webport + "";
			
			if (XenServerValidator.isSSL) {
				this.installSSL();
				this.connectionString  = "https://" + hostIP + ":" + this.webport + "";						
			}
			
			this.connObj = new Connection(new URL(connectionString));
			Session.loginWithPassword(this.connObj, this.xenUser, this.xenPassword, APIVersion.latest().toString());

		} catch (Exception e) {
			// Nulled so that callers can test the return value and disConnect skips logout.
			this.connObj = null;
			this.validationErrorMessage = "failed for URL " + this.connectionString + " with user " + this.xenUser + " Reason: " + e;
			e.printStackTrace();
		}

		return this.connObj;

	}


	// Logs out only if a connection exists; failures are printed and not rethrown.
	public void disConnect() {
		try {
			if (this.connObj != null) {
				Session.logout(this.connObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Builds an SSLContext around MyX509TrustManager with no key managers. It then installs that
	// context's socket factory and MyHostnameVerifier as the defaults for every HttpsURLConnection
	// in the JVM. Any exception is printed and not rethrown.
	public void installSSL() {
		try {
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			MyX509TrustManager tm = null;
			TrustManager[] trustManagers;
			KeyManager km[] = null;

			tm = new MyX509TrustManager();

			trustManagers = new TrustManager[1];
			trustManagers[0] = tm;

			SSLContext sslContext = null;
			sslContext = SSLContext.getInstance("SSL");
			sslContext.init(km, trustManagers, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Returns the live list, not a copy, so callers see and can change the stored messages.
	public ArrayList getValidationMsgs() {
		return this.validationMsgs;
	}

	// Wraps ClassNotFoundException in NoClassDefFoundError, carrying over its message.
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
