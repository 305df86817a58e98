package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Common setup shared by the certificate monitors.
 */
public class SSLCertificateBase extends GenericTest{

	/**
	 * Held in milliseconds as a string, and replaced in the constructor by the "timeout"
	 * parameter.
	 */
	protected String timeout = "60000";
	protected ArrayList targets = new ArrayList(); // here ["certificate",<name>] or default [<host>,<port>]
	protected ArrayList targetsUrl = new ArrayList();  // here [<host>,<port>]
	protected Hashtable infoTable = new Hashtable();   // here <type:name or host:port> -> input
	/**
	 * Keys used here: "KeyStoreFile" maps to [file, password, type], "certificates" to certificate
	 * names, and "URLs" to "host:port" strings.
	 */
	protected Hashtable targetTable = new Hashtable();
	protected KeyStore ks = null;
	private boolean hasKeyStore = false;
	private boolean hasCertificate = false;
	private boolean hasURL = false;
	boolean isAvailUrl=false;
	ArrayList cerSysPropKey = new ArrayList();
	ArrayList cerSysPropVal = new ArrayList();


	/**
	 * using constructor get common input used by monitors
	 * <p/>
	 * input specific to these monitors = targets, targetFiles, keystore_type, keystore_password,
	 *                                    keystore_file, timeout, systempropskey, systempropsvalue
	 */
	public SSLCertificateBase(String args[]){

		// get common input from input args array  by calling GenericTest
		super(args);

		////////////////////////////////////////////////////////////////////////////////////////////////////
		// get common input from input args array  by calling GenericTest ends here
		// Now get individual input which are specific to monitors
		////////////////////////////////////////////////////////////////////////////////////////////////////

		//First reset timeout
		String t = getValueForParam("timeout");
		if (t == null) {
			timeout = "60000";  		// 60 seconds is default for certificate
		} else {
			// The parameter is in seconds and is turned into milliseconds by appending digits, so
			// "30" becomes "30000".
			timeout = t + "000";  	// convert seconds to milliseconds
		}

		//Now get targets
		String tar = getValueForParam("targets");

		//Now get target Files
		String targetFiles = getValueForParam("targetFiles");

		// keystore_type
		String keyStoreType = getValueForParam("keystore_type");

		// keystore_file
		String keyStoreFile = getValueForParam("keystore_file");

		// keystore_password
		String keyStorePasswd = getValueForParam("keystore_password");

		//Now get SystemProps
		String sysKey = getValueForParam("systempropskey");
		String sysVal = getValueForParam("systempropsvalue");


		//Now parse & put into respective arraylist
		//if certificate is provided thru keystore
		if(keyStoreFile!=null && !keyStoreFile.equalsIgnoreCase("none") && keyStorePasswd!=null && !keyStorePasswd.equalsIgnoreCase("none")){
			// A keystore is recorded only when both file and password are set and neither is
			// "none". The type may still be null.
			hasKeyStore=true;
			ArrayList values = new ArrayList();
			values.add(keyStoreFile);
			values.add(keyStorePasswd);
			values.add(keyStoreType);
			targetTable.put("KeyStoreFile",values);
		}

		//if certificate is provided thru targetFiles
		if(targetFiles!=null && !targetFiles.equalsIgnoreCase("none")){
			hasCertificate=true;
			// StringTokenizer skips empty tokens, so "a,,b" gives two certificate names.
			StringTokenizer st = new StringTokenizer(targetFiles,",");
			ArrayList values = new ArrayList();
			while(st.hasMoreTokens()){
				String entry = st.nextToken().trim();
				String type = "certificate";
			        String target[]= new String[2];
			        target[0]=type;
			        target[1]=entry;
				targets.add(target);
				values.add(entry);
				infoTable.put(target[0]+":"+target[1],entry); // here enrty is certificate name
			}
			if(values.size()>0)
				targetTable.put("certificates",values);
		}

		//if certificate or URL is provided as targets param
		if(tar!=null && !tar.equalsIgnoreCase("none")){
			StringTokenizer st = new StringTokenizer(tar,",");
			ArrayList values = new ArrayList(); // here for certificates
			ArrayList urlValues = new ArrayList(); // here only for url
			while(st.hasMoreTokens()) {
				String entry = st.nextToken().trim();   // here entry is only targets
				// The prefix is matched anywhere in the entry, in either of these two casings
				// only.
				if(entry.indexOf("certificate:")>-1 || entry.indexOf("Certificate:")>-1){
					// there is a certificate in targets
					hasCertificate=true;
					String type = "certificate";
					// Everything after the first colon is the certificate name, so
					// "certificate:x:y" gives "x:y".
					entry = entry.substring(entry.indexOf(":")+1);
				        String target[]= new String[2];
				        target[0]=type;
				        target[1]=entry;
					targets.add(target);
					values.add(entry);
					infoTable.put(target[0]+":"+target[1],entry); // here enrty is certificate name
				} else {
					// put into array of url entries & resolved url array
					hasURL=true;
					String host; String port;
					int index = entry.lastIndexOf(":");
					if (index < 0) {
						// no port given, default to 443

					        String target[]= new String[2];
					        target[0]=entry;
					        target[1]="443";
						targetsUrl.add(target);
						urlValues.add(entry+":"+"443");
						// The "host:port" key maps back to the entry exactly as the user typed it.
						infoTable.put(target[0]+":"+target[1],entry);
					}else {
						host = entry.substring(0,index).trim();
						port = entry.substring(index+1);

						if (host.startsWith("https") && host.length()==5) {
							// entry is https://<host> without a port,
							// so take the host after the scheme and default port to 443
							host = entry.substring(8);
							port="443";
						}
						else if (host.startsWith("https") && host.length()>5) {
							host = host.substring(8);
						}
					        String target[]= new String[2];
					        target[0]=host;
					        target[1]=port;
						targetsUrl.add(target);
						urlValues.add(host+":"+port);
						infoTable.put(target[0]+":"+target[1],entry);
					}
				}
			}

			if (values.size()>0)
			{
				// Names from targetFiles come first, and those from targets are appended after
				// them.
				if(targetTable.containsKey("certificates"))
				{
					ArrayList tmplArr=(ArrayList)targetTable.get("certificates");
					tmplArr.addAll(values);
					targetTable.put("certificates",tmplArr);
				}
				else
				{
					targetTable.put("certificates",values);
				}
			}
			if (urlValues.size()>0){
				isAvailUrl=true;
				targetTable.put("URLs",urlValues);
			}
		} //if(tar!=null && !tar.equalsIgnoreCase("none")){ ends over here

		// Only when no keystore, certificate or URL was given does the default host and port
		// become the single target.
		if(!this.hasKeyStore && !this.hasCertificate && !this.hasURL){
			//default args targethost,portNo get devolved into targets thus monitor wil work
			//with those default targets
		        String target[]= new String[2];
		        target[0]=targetHost;
		        target[1]=portNo;
			targets.add(target);
			System.out.println("["+this.entity+"]" + " is configured with default parameters alone !!!");
		}

		//if we have got some valid sysprops
		if(sysKey!=null && !sysKey.equals("")){
			StringTokenizer st = new StringTokenizer(sysKey,",");
			while(st.hasMoreTokens()){
				String entry = st.nextToken().trim();   // here entry is syskeys alone
				cerSysPropKey.add(entry);
			}
				st = new StringTokenizer(sysVal,",");
			while(st.hasMoreTokens()){
				String entry = st.nextToken().trim();   // here entry is sysvals alone
				cerSysPropVal.add(entry);
			}
		}

		// initialization for checking the certificates
		initSSL();
	}

	/** Sets the security provider and the default SSL socket factory and host name verifier; SSLCertificateHelper calls it too. */
	static void initSSL(){
		try{
			// The provider is installed before the SSLContext is requested, so "SSL" can resolve
			// through it.
			setSecurityProvider(); // security provider from ini file based on os
			TrustManager[] trustAllCerts = new javax.net.ssl.TrustManager[1];
			javax.net.ssl.TrustManager tm = new MyX509TrustManager();
			trustAllCerts[0] = tm;
			javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new java.security.SecureRandom());
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());


			HostnameVerifier hv = new MyHostnameVerifier();
			javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(hv);
		} catch (Exception e){
			System.err.println("[SSLCertificateBase][SSLCertificateBase]: "+e.toString());
		}
	}


	/** Returns the subject authority key identifier, or null if not found. */
	protected static byte[] getAuthorityKeyId(X509Certificate cert) throws IOException
	{
		// getExtensionValue returns the extension wrapped in a DER OCTET STRING, so two decodes
		// are needed to reach the key identifier.
		byte[] extensionValue = cert.getExtensionValue(X509Extensions.AuthorityKeyIdentifier
					.getId());

		if( extensionValue == null ) return null;

		DEROctetString oct = (DEROctetString)
			(new ASN1InputStream(new ByteArrayInputStream(extensionValue)).readObject());

		return AuthorityKeyIdentifier.getInstance(new ASN1InputStream(
				oct.getOctets()).readObject()).getKeyIdentifier();
	}

	/** Returns the URIs of the CRL distribution points of the certificate. */
	protected static ArrayList getCrlDistributionPoint(X509Certificate cert)
						throws CertificateParsingException
	{
		ArrayList distPointlst = new ArrayList();
		try{
			// The whole certificate is parsed again to reach its extensions through the
			// BouncyCastle structures.
			ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(cert.
                        getEncoded()).readObject();
        	X509CertificateStructure x509str = new X509CertificateStructure(seq);
			X509Extensions exts = x509str.getTBSCertificate().getExtensions();//X509Extensions
			if(exts != null)
			{
				Enumeration e = exts.oids();
				while(e.hasMoreElements())
				{
	            	ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier)e.nextElement();
	            	X509Extension ext = exts.getExtension(oid);
					ASN1OctetString extValue = ext.getValue();
					ASN1InputStream oct = new ASN1InputStream(new ByteArrayInputStream
									(extValue.getOctets()));
					if(oid.equals(X509Extensions.CRLDistributionPoints))
					{
					CRLDistPoint p = CRLDistPoint.getInstance(oct.readObject()); //CRLDistPoint
					DistributionPoint[] points = p.getDistributionPoints(); //DistributionPoint[]
					for ( int i=0; i != points.length ; i++)
						{
							DistributionPointName pnt = points[i].getDistributionPoint();
							// Any parse or cast failure below is caught further down and logged,
							// and the URIs collected up to that point are still returned.
							GeneralNames names = (GeneralNames)pnt.getName();
							GeneralName[] genNames = names.getNames();
							for(int j=0;j<genNames.length;j++)
							{
								// Only URI names are kept. Other general-name types are skipped.
								if(genNames[j].getTagNo()==GeneralName.uniformResourceIdentifier)
								{
									String uri =((ASN1String)genNames[j].getName()).getString();
									distPointlst.add(uri);
								}
							}
						}
					}
				}
			}
		} catch(Exception e)
		{
			System.err.println("[SSLCertificateBase][getCrlDistributionPoint]: "+e.toString());
		}

		return distPointlst;
	}

	/**
	 * Extracts the given value from the certificate.
	 *
	 * @param cert The certificate.
	 * @param oid  The Object Identifier that identifies the extension.
	 *
	 * @return The extracted value, or null if not found.
	 */
	protected static ASN1Primitive getExtensionValue(X509Certificate cert, String oid) throws IOException
	{
		byte[] extensionValue = cert.getExtensionValue(oid);
		if (extensionValue == null )
		{
			return null;
		}
		// Same double decode as for the authority key identifier: first the outer OCTET STRING,
		// then its contents.
		ASN1OctetString oct = (ASN1OctetString)(new ASN1InputStream(new ByteArrayInputStream(extensionValue)).readObject());
		return (new ASN1InputStream(new ByteArrayInputStream(oct.getOctets())).readObject());
	}

	/**
	 * Extracts the first name from the given tagged general names.
	 *
	 * @param sequence the ASN1 primitive holding the tagged general names
	 *
	 * @return the first name, or null if there is none.
	 */
	protected static String getStringFromGeneralNames(ASN1Primitive sequence)
	{
		// false means the tag is implicit, so the tagged object is read directly as the sequence.
		ASN1Sequence namesSequence  = ASN1Sequence.getInstance((ASN1TaggedObject) sequence,false);
		if (namesSequence.size()==0)
		{
			return null;
		}
		DERTaggedObject taggedObject = (DERTaggedObject) namesSequence.getObjectAt(0);
		// Decoded with the platform default charset.
		return new String(ASN1OctetString.getInstance(taggedObject,false).getOctets());
	}

	protected static String getThumbPrint(X509Certificate cert,MessageDigest digest) throws NoSuchAlgorithmException,CertificateEncodingException {
		// digest() resets the MessageDigest, but any data already fed into it before this call is
		// included in the result.
		digest.update(cert.getEncoded());
		byte[] digestbytes = digest.digest();
	  if (digestbytes != null){
		  return hexify(digestbytes);
	  }
	  return null;
	}

	/**
	 * Bytes are written in order as two lowercase hex digits followed by a space, so {0x0A, 0xFF}
	 * gives "0a ff ". A 20-byte digest gives 60 characters. A null array returns null.
	 */
	protected static String hexify(byte[] bytes) {

		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f'};

		StringBuffer buf = null;
		if (bytes != null) {
			buf = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {   // 2 hex digits per byte
				// The mask drops the sign extension of negative bytes before the shift.
				buf.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
				buf.append(hexDigits[bytes[i] & 0x0f]);
				buf.append(" ");
			}
		}
		return buf == null ? null : buf.toString();
	}
   // picks the security provider from the ssl ini file based on OS
    private static void setSecurityProvider(){

	// Security Provider
	int flag = 0;
	String osName = System.getProperty("os.name");
	// The whole os.name value must equal "aix" for the IBMSSL section to be chosen. Any other
	// value uses SUNSSL.
	String secProviderSection = "SUNSSL";
	String secProviderName = "";
	if(osName != null){
		if(osName.equalsIgnoreCase("aix")){
		      secProviderSection = "IBMSSL";
		}
	}
	try{
	      // The agent config is checked before the manager config. If neither exists, the built-in
	      // provider class name is used.
	      String secProviderLoc = EgInstallInfo.getInstallDir() +  "/agent/config/eg_ssl.ini";
	      File f = new File(secProviderLoc);
	      if(!f.exists()){
		    secProviderLoc = EgInstallInfo.getInstallDir() +  "/manager/config/eg_ssl.ini";
		    f = new File(secProviderLoc);
		    if(!f.exists())  {
			  flag=1;
			  secProviderName="com.sun.net.ssl.internal.ssl.Provider";
		    }
	      }

	      if(flag==0){
		  IniFile ini = new com.eg.IniFile(secProviderLoc);
		  secProviderName = ini.getValue(secProviderSection,"SecurityProvider");
		  if(secProviderName == null || secProviderName.equals("")){
			secProviderName = "com.sun.net.ssl.internal.ssl.Provider";
		  }
	      }
	      // The provider class needs a public no-argument constructor. Security.addProvider
	      // appends it and does nothing if a provider of that name is already installed, so
	      // calling initSSL again does not add it twice.
	      Class cls = Class.forName(secProviderName);
	      java.security.Provider p = (java.security.Provider)(cls.getConstructor().newInstance());
	      Security.addProvider(p);

	 }catch(Exception ee){
	     ee.printStackTrace();
	 }

     }


}
