/*
 * Checks that an SDX appliance can be reached and logged into with the given credentials, and
 * records the outcome as label$#$status strings. The constructor parses name:value arguments and
 * runs validate at once, so getValidationMsgs only returns what that run produced. validate calls
 * getConnection, which sets message from the kind of exception when login fails. On failure,
 * isIPReachable decides whether the host or the login is reported as the problem.
 */
package unnamed;

import com.citrix.sdx.nitro.exception.nitro_exception;
import com.citrix.sdx.nitro.service.nitro_service;
import com.eg.EgSSL;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.net.ConnectException;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

public class CtxSDXValidator extends EgServerValidator {

	private String host = "";
	private String username = "";
	private String password = "";
	private String ssl = "";
	private String message = "";
	private ArrayList validationMsgs = new ArrayList();

	public CtxSDXValidator(String[] args, Boolean thisIsCitrixSDX) {
		super(args);

		if(args == null || args.length <= 0) {
			// No arguments passed
		} else {
			for(int i=0;i<args.length;i++) {
				String arg = args[i];
				// The name is the text before the first colon and the value is everything after
				// it, so a value may itself contain colons.
				String param = arg.substring(0, arg.indexOf(":"));
				String value = arg.substring(arg.indexOf(":") + 1);

				if(param == null) {
					continue;
				}

				param = param.trim();
				if(param.equalsIgnoreCase("-host")) {
					host = value;
				} else if(param.equalsIgnoreCase("-SDX_username")) {
					username = value;
				} else if(param.equalsIgnoreCase("-SDX_password")) {
					// The password is decrypted, and anything from "~EG~" onwards is cut off
					// before use.
					String decPwd = EgCrypt.decrypt(value);
	                if(decPwd.indexOf("~EG~") != -1) {
	                	decPwd = decPwd.substring(0, decPwd.indexOf("~EG~"));
	                }
					password = decPwd;
				} else if(param.equalsIgnoreCase("-ssl")) {
					ssl = value;
				}
			}
		}
		validationMsgs = new ArrayList();
		validate();
	}

	public void validate() {

		try {
			boolean status = getConnection(host, username, password);
			if(!status) {
				// An unreachable host is reported as a host error; a reachable one reports the
				// failure text that getConnection left in message.
				boolean ipReachable = isIPReachable();
				if(!ipReachable) {
					validationMsgs.add("Citrix NetScaler SDX Connectivity" + "$#$" + "Failed");
					validationMsgs.add("Host IP/Name" + "$#$" + "Host IP/Name  " + "'" + host + "'" + " is invalid or Host IP/Name is unreachable");
					return;
				} else {
					validationMsgs.add("Citrix NetScaler SDX Connectivity" + "$#$" + "Failed - " + message);
					validationMsgs.add("Host IP/Name" + "$#$" + "OK");
					return;				}
			} else {
					validationMsgs.add("Citrix NetScaler SDX Connectivity" + "$#$" + "OK");
					validationMsgs.add("Host IP/Name" + "$#$" + "OK");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getConnection(String host, String user, String pass) {

		boolean conStatus = false;
		nitro_service adminobject = null;

		String mode = "http";
		// Only "true", in any case, selects HTTPS, and the SSL defaults are installed before the
		// service object is built.
		if(ssl != null && ssl.equalsIgnoreCase("true")) {
			mode = "https";
			installSSL();
		}

		try {

			// If construction or login throws, the catch clauses below pick the message:
			// connection, socket and handshake failures first, then nitro_exception as bad
			// credentials, and for anything else the full stack trace.
			adminobject = new nitro_service(host, mode);

			if (adminobject != null) {
				adminobject.set_credential(user, pass);
				adminobject.login();
				conStatus = true;
				message = "Connected";
				// Logout is reached only after a successful login.
				adminobject.logout();
			}
		} catch(ConnectException e) {
			message = "Invalid ip address or hostname";
		} catch(SocketException e) {
			message = "Invalid protocol(HTTP/HTTPS)";
		} catch (SSLHandshakeException e) {
			message = "SSL handshake exception";
		} catch (nitro_exception e) {
			message = "Invalid username or password";
		} catch(Exception e) {
			message = getStackTraceAsString(e);
		}

		return conStatus;
	}

	/**
	 * Builds an SSL context with NsX509TrustManager and no key managers, then sets its socket
	 * factory and NsHostnameVerifier as static HttpsURLConnection defaults, which stay in effect
	 * after this method returns.
	 */
	public void installSSL() {

		try {
			// Enabling SSL certificates to be accepted.
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			SSLContext context = null;

			NsX509TrustManager myTrustManager = new NsX509TrustManager();

			KeyManager[] nullKeyManagerArray = null;
			TrustManager[] myTrustManagerArray = {myTrustManager};

			context = SSLContext.getInstance( "SSL" );
			context.init( nullKeyManagerArray, myTrustManagerArray, new SecureRandom() );

			HttpsURLConnection.setDefaultSSLSocketFactory( context.getSocketFactory() );

			HttpsURLConnection.setDefaultHostnameVerifier(new NsHostnameVerifier());

		} catch(Exception e) {
			// Failures are only printed, and the connection attempt still goes ahead.
			e.printStackTrace();
		}
	}

	public ArrayList getValidationMsgs() {
		return validationMsgs;
	}

	public static void main(String[] args) {
		// Validation happens inside the constructor; the returned list is not used here.
		CtxSDXValidator device = new CtxSDXValidator(args, new Boolean(true));
		device.getValidationMsgs();
	}
}
