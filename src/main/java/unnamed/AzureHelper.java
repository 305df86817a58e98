/*
 * Builds request URLs, turns a JKS keystore of client certificates into a TLS socket factory,
 * sends HTTPS GET requests carrying a version header, and reads each response as a string or a DOM
 * document. Callers create the helper with a reporting name and set its SSL flag, then call
 * buildRequestUrl and one of the two processGetRequest overloads. Each overload builds a fresh
 * socket factory through getSSLSocketFactory and getKeyStore from the path and password it is
 * given. The stream overload hands its stream back for parseResponse, while the string overload
 * reads and closes it itself. checkConnection wraps the string overload.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AzureHelper {
	// Managed service HTTP request constants
	// Request methods
	public static final String REQUEST_METHOD_GET = "GET";
	// Request headers
	public static final String X_MS_VERSION_HEADER = "x-ms-version";
	public static final String CONTENT_TYPE_HEADER = "Content-Type";
	public static final String ACCEPT_HEADER = "Accept";
	public static final String CONTENT_TYPE_XML = "application/atom+xml";
	/**
	 * Joins both XML media types into one comma-separated list, suitable as an Accept header
	 * value.
	 */
	public static final String ACCEPT_TYPE_XML = CONTENT_TYPE_XML + ","
			+ "application/xml";

	public static final String X_MS_DATE_HEADER = "x-ms-date";

	// Properties file
	Properties displayProperties;
	// Subscription and management certificate settings
	String subscriptionId;
	String keyStorePath;
	String keyStorePassword;

	private boolean isDebugOn = false;

	/**
	 * Set only by the constructor.
	 */
	public String reportingName = "";
	/**
	 * Chooses the branch taken in both processGetRequest overloads.
	 */
	boolean sslFlag = false;

	/*
	Helper constructor should be called like this:
	[XX]h = new [XX]Helper(helperName) - where helperName varies depending on the scenario
	*/
	public AzureHelper(String helperName)
	{
		reportingName = helperName;
	}
	
	// Setters and getter
	public void setSubscriptionId(String subId) {
		subscriptionId = subId;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setKeyStorePath(String keyPath) {
		keyStorePath = keyPath;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public void setKeyStorePassword(String keyPassword) {
		keyStorePassword = keyPassword;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setSSL(boolean sslValue) {
		sslFlag = sslValue;
	}

	public boolean getSSL() {
		return sslFlag;
	}

	// Sends an HTTP GET request
	InputStream processGetRequest(URL url, String w, String keyStorePath,
			String keyStorePassword) {
		// Runs outside the try, so a RuntimeException from building the socket factory reaches the
		// caller directly, and a null password fails here with a NullPointerException.
		SSLSocketFactory ssl = getSSLSocketFactory(keyStorePath,
				keyStorePassword);
		InputStream is = null;
		try {
			if (sslFlag) 
			{
				javax.net.ssl.HttpsURLConnection conn = (javax.net.ssl.HttpsURLConnection) url
						.openConnection();
				conn.setSSLSocketFactory(ssl);
				conn.setRequestMethod(REQUEST_METHOD_GET);
				// Unlike the string overload, the version header value comes from the caller
				// through w.
				conn.addRequestProperty(X_MS_VERSION_HEADER, w);
				is = (InputStream) conn.getContent();
			} 
			else 
			{
				// Both branches set the same socket factory, method and version header and cast
				// to the same HttpsURLConnection type, so a URL whose connection is not HTTPS
				// fails the cast on either path.
				javax.net.ssl.HttpsURLConnection conn = (javax.net.ssl.HttpsURLConnection) url
						.openConnection();
				conn.setSSLSocketFactory(ssl);
				conn.setRequestMethod(REQUEST_METHOD_GET);
				conn.addRequestProperty(X_MS_VERSION_HEADER, w);
				is = (InputStream) conn.getContent();
			}
		} catch (IOException e) {
			// I/O failures are rethrown unchecked, but any other exception, such as a failed cast
			// to HttpsURLConnection, is only printed, and the method then returns null.
			System.err.println(e.getMessage() + "=>" + e);
			throw new RuntimeException(e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The stream is not closed here, so whoever receives it must close it.
		return is;
	}

	// Sends a GET request and retrieves the result
	String processGetRequest(URL url, String keyStorePath,
			String keyStorePassword) throws UnrecoverableKeyException,
			KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, IOException {
		InputStream is = null;
		SSLSocketFactory ssl = getSSLSocketFactory(keyStorePath,
				keyStorePassword);

		String result = null;
		if (sslFlag) 
		{
			javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection) url
					.openConnection();
			connection.setSSLSocketFactory(ssl);
			// Define the HTTP method
			connection.setRequestMethod(REQUEST_METHOD_GET);
			// The version header is fixed in this overload rather than passed in.
			connection.addRequestProperty(X_MS_VERSION_HEADER, "2013-10-01");
			is = (InputStream) connection.getContent();
			result = getStringFromInputStream(is);
			// The stream is closed again here after getStringFromInputStream has already closed
			// the reader that wraps it.
			is.close();
		} 
		else 
		{
			javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection) url
					.openConnection();
			connection.setSSLSocketFactory(ssl);
			connection.setRequestMethod(REQUEST_METHOD_GET);
			connection.addRequestProperty(X_MS_VERSION_HEADER, "2013-10-01");
			is = (InputStream) connection.getContent();
			// The whole body is read into memory before the stream is closed.
			result = getStringFromInputStream(is);
			is.close();
		}
		return result;
	}

	// Convert the input stream to string
	private String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			// The reader decodes bytes with the platform default charset.
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				if (isDebugOn)
					System.out.println("[Helper] Xml view: " + line);
				// Lines are appended without separators, so the body "<a>\n<b>" becomes "<a><b>".
				sb.append(line);
			}
		} catch (IOException e) {
			// A read error is printed, and the text read up to that point is still returned.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	// Sends a test GET request
	public boolean checkConnection(URL url, String keyStorePath,
			String keyStorePassword) {
		boolean status = false;
		try {
			// The response text is thrown away. Success means the key setup, the request and the
			// full read all finished without throwing, and this catch also absorbs the
			// RuntimeExceptions wrapped by getSSLSocketFactory.
			processGetRequest(url, keyStorePath, keyStorePassword);
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	// Retrieve the keystore
	private KeyStore getKeyStore(String path, String password) {
		KeyStore keyStore = null;
		FileInputStream fis = null;
		try {
			keyStore = KeyStore.getInstance("JKS");
			char[] passwordCharArray = password.toCharArray();
			fis = new FileInputStream(path);
			keyStore.load(fis, passwordCharArray);
			// The stream is closed again in finally, and closing a FileInputStream twice has no
			// further effect.
			fis.close();
		} catch (Exception e) {
			// A failure is only printed, so the method returns null if getInstance failed or an
			// unloaded KeyStore if loading failed.
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return keyStore;
	}

	// Set up the SSL context
	private SSLSocketFactory getSSLSocketFactory(String keyStorePath,
			String keyStorePassword) {

		KeyStore keyStore = getKeyStore(keyStorePath, keyStorePassword);
		// The same password both opens the keystore and recovers its private keys in factory.init,
		// so each key entry must use the store password.
		char[] password = keyStorePassword.toCharArray();
		KeyManagerFactory factory = null;
		SSLContext sslContext;
		try {
			factory = KeyManagerFactory.getInstance("SunX509");
			factory.init(keyStore, password);
			sslContext = SSLContext.getInstance("TLS");
			// Passing null trust managers makes TLS use the platform's default trust managers to
			// check the server certificate, while the key managers supply the client certificate.
			sslContext.init(factory.getKeyManagers(), null,
					new SecureRandom());
			return sslContext.getSocketFactory();

		} catch (NoSuchAlgorithmException e) {
			// Each checked setup exception is logged to stderr and rethrown unchecked, so this
			// method never returns null.
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		} catch (KeyStoreException e) {
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		} catch (KeyManagementException e) {
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	// Parse the XML response
	public Document parseResponse(InputStream is) {
		Document doc = null;
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = null;
		try {
			// Reject DOCTYPE declarations so no external entities are resolved
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dBuilder = dbFactory.newDocumentBuilder();
			// The stream is parsed but not closed here.
			doc = dBuilder.parse(is);
		} catch (ParserConfigurationException e) {
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		} catch (SAXException e) {
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		} catch (IOException e) {
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		}
		// Every parse failure above throws, so doc is non-null here. normalize merges adjacent
		// text nodes so callers see one text node per element body.
		doc.getDocumentElement().normalize();

		return doc;
	}

	public void loadDisplayProperties(String propertyFile) {
		displayProperties = new Properties();
		try {
			// On an I/O error the properties stay as an empty, non-null Properties object.
			displayProperties.load(new FileInputStream(propertyFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public URL buildRequestUrl(String format, String url) {
		String urlString = String.format(format, url).replace(" ", "%20");
		URL urlObject = null;
		try {
			// A malformed result is rethrown unchecked, so callers never get a null URL.
			urlObject = new URL(urlString);
		} catch (MalformedURLException e) {
			System.err.println(e.getMessage() + "==>" + e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return urlObject;
	}
}
