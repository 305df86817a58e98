package com.eg;

import java.io.File;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;

/**
 * Gets the Java secure sockets ready for the HTTPS connections of the tests.
 *
 * The JSSE provider may be named in eg_ssl.ini (agent/config, else manager/config), key
 * "SecurityProvider" of section IBMSSL on AIX and SUNSSL elsewhere. enableSSL adds that provider
 * once; without a file or a value, or when the named provider is not in this JVM, the JSSE built
 * into the JVM is used. keyMgrFactory is the KeyManagerFactory algorithm to use with it.
 */
public class EgSSL
{
	public static String keyMgrFactory = KeyManagerFactory.getDefaultAlgorithm();

	private static EgSSL instance = null;
	private static boolean enabled = false;
	private static String providerName = null;

	private EgSSL()
	{
		String section = "SUNSSL";
		String osName = System.getProperty("os.name");
		if (osName != null && osName.equalsIgnoreCase("aix"))
			section = "IBMSSL";
		try {
			String iniPath = EgInstallInfo.getInstallDir() + "/agent/config/eg_ssl.ini";
			if (!new File(iniPath).exists())
				iniPath = EgInstallInfo.getInstallDir() + "/manager/config/eg_ssl.ini";
			if (new File(iniPath).exists()) {
				IniFile ini = new IniFile(iniPath);
				String value = ini.getValue(section, "SecurityProvider");
				if (value != null && value.trim().length() > 0)
					providerName = value.trim();
			}
		} catch (Exception e) {
			System.out.println("[EgSSL] Could not read eg_ssl.ini : " + e);
		}
		if (providerName != null && providerName.startsWith("com.ibm"))
			keyMgrFactory = "IbmX509";
	}

	public static synchronized EgSSL getInstance()
	{
		if (instance == null)
			instance = new EgSSL();
		return instance;
	}

	/**
	 * Adds the configured JSSE provider to the JVM, once. Nothing else is changed: the default SSL
	 * socket factory and certificate checks stay those of the JVM.
	 */
	public static synchronized void enableSSL()
	{
		getInstance();
		if (enabled)
			return;
		enabled = true;
		if (providerName == null)
			return;
		try {
			Provider p = (Provider) Class.forName(providerName).getConstructor().newInstance();
			if (Security.getProvider(p.getName()) == null)
				Security.addProvider(p);
		} catch (ClassNotFoundException e) {
			System.out.println("[EgSSL] Provider " + providerName + " is not in this JVM; the JVM's own JSSE is used");
		} catch (Exception e) {
			System.out.println("[EgSSL] Could not add provider " + providerName + " : " + e);
		}
	}
}
