package unnamed;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

/**
 * Child program of SSLCertValidityTest and SSLCertificate_cf, started through
 * EgUtilities.getExecOutputObject: reads one serialized Vector [targets Hashtable, timeout, entity]
 * from its standard input and writes one serialized Hashtable {target -> Hashtable {field -> value}}
 * on its standard output. The targets Hashtable holds "URLs" (host:port), "certificates" (file
 * names) and "KeyStoreFile" ([file, password, type]).
 */
public class SSLCertificateHelper
{
	// the names of the fields SSLCertificate_cf.getCertificateDetails gives, in its order
	private static final String[] fields = {"CertificateKey", "KeyAlgorithm", "KeyFormat", "CertificateType", "CertificateVersion",
		"ValidFrom", "ValidTo", "SerialNumber", "SignatureAlgorithm", "SignatureOID", "SignatureParams", "ThumbAlgorithm",
		"ThumbPrint", "KeyIdentifier", "CrlDP", "Issuer", "IssuerAlt", "InstalledOn", "SAlternative", "KeyUsage",
		"ExtendedKeyUsage", "CriticalExtensions"};

	public static void main(String[] args)
	{
		// the answer goes to the standard output as serialized objects, so debug lines go to the error stream
		PrintStream out = System.out;
		System.setOut(System.err);
		Hashtable result = new Hashtable();
		try
		{
			Vector inpArgs = (Vector)new ObjectInputStream(System.in).readObject();
			Hashtable targetTable = (Hashtable)inpArgs.get(0);
			int timeout = 30000;
			try
			{
				timeout = Integer.parseInt((String)inpArgs.get(1));
			}
			catch(NumberFormatException nfe)
			{
			}
			System.out.println("[SSLCertificateHelper] " + inpArgs.get(2) + " : " + targetTable);
			SSLCertificateBase.initSSL();
			ArrayList urls = (ArrayList)targetTable.get("URLs");
			for(int i = 0; urls != null && i < urls.size(); i++)
			{
				String url = (String)urls.get(i);
				try
				{
					int index = url.lastIndexOf(":");
					SSLSocket socket = (SSLSocket)HttpsURLConnection.getDefaultSSLSocketFactory().createSocket();
					try
					{
						socket.connect(new InetSocketAddress(url.substring(0, index), Integer.parseInt(url.substring(index + 1))), timeout);
						socket.setSoTimeout(timeout);
						socket.startHandshake();
						addCertificate(result, url, socket.getSession().getPeerCertificates()[0]);
					}
					finally
					{
						socket.close();
					}
				}
				catch(Exception e)
				{
					System.err.println("[SSLCertificateHelper][main] : Exception for : " + url + " " + e.toString());
				}
			}
			ArrayList certificates = (ArrayList)targetTable.get("certificates");
			for(int i = 0; certificates != null && i < certificates.size(); i++)
			{
				String file = (String)certificates.get(i);
				try
				{
					FileInputStream fis = new FileInputStream(file);
					// only the first certificate of the file, as the tests take it
					addCertificate(result, file, (Certificate)CertificateFactory.getInstance("X.509").generateCertificates(fis).iterator().next());
					fis.close();
				}
				catch(Exception e)
				{
					System.err.println("[SSLCertificateHelper][main] : Exception for : " + file + " " + e.toString());
				}
			}
			ArrayList keyStore = (ArrayList)targetTable.get("KeyStoreFile");
			if(keyStore != null)
			{
				try
				{
					KeyStore ks = KeyStore.getInstance((String)keyStore.get(2));
					FileInputStream fis = new FileInputStream((String)keyStore.get(0));
					ks.load(fis, ((String)keyStore.get(1)).toCharArray());
					fis.close();
					for(Enumeration e = ks.aliases(); e.hasMoreElements();)
					{
						String alias = (String)e.nextElement();
						addCertificate(result, alias + " [KeyStore entry]", ks.getCertificate(alias));
					}
				}
				catch(Exception e)
				{
					System.err.println("[SSLCertificateHelper][main] : Exception for the key store " + keyStore.get(0) + " " + e.toString());
				}
			}
		}
		catch(Exception e)
		{
			System.err.println("[SSLCertificateHelper][main] : Exception : " + e.toString());
		}
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(result);
			oos.flush();
			oos.close();
		}
		catch(Exception e)
		{
			System.err.println("[SSLCertificateHelper][main] : Exception in writing the answer : " + e.toString());
		}
	}

	/**
	 * Puts the certificate's fields under the target's name; ValidTo is the number of days left, as
	 * SSLCertValidityTest measures it.
	 */
	private static void addCertificate(Hashtable result, String target, Certificate cert) throws Exception
	{
		ArrayList details = SSLCertificate_cf.getCertificateDetails(cert);
		Hashtable table = new Hashtable();
		for(int i = 0; i < fields.length; i++)
		{
			if(details.get(i) != null)
				table.put(fields[i], details.get(i));
		}
		if(cert instanceof X509Certificate)
			table.put("ValidTo", String.valueOf(SSLCertValidityTest.getDaysTillExpiry((X509Certificate)cert)));
		result.put(target, table);
	}
}
