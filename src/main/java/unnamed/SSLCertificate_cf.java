/*
 * Collects details of SSL certificates and records one measure row per certificate instance
 * through addNewMeasure. computeMeasures splits by operating system. On AIX it launches
 * unnamed.SSLCertificateHelper in a separate JVM: once per URL when isAvailUrl is set, and once
 * more for all remaining targets. getAddMeasure turns each reply into rows. Elsewhere it calls
 * doTheWork for each URL target, each configured target and each alias of a keystore; doTheWork
 * reads a certificate and formats it with getCertificateDetails, or for a host and port runs the
 * helper itself. The keystore is held in the shared field ks, so it is loaded once and reused on
 * later calls.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class SSLCertificate_cf extends SSLCertificateBase {

	public SSLCertificate_cf(String[] params) {
		super(params);
		setMeasureCount(23);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Runs one collection from the command line with args as the test parameters; computeMeasures
	 * never reads the empty table passed in.
	 */
	public static void main(String[] args) {
		SSLCertificate_cf ssl = new SSLCertificate_cf(args);
		Hashtable table = new Hashtable();
		ssl.computeMeasures(table);
	}


	@Override
	public void computeMeasures(Hashtable infoTest) {
		// Any exception escaping the branches below is logged by the final catch, and targets not
		// yet handled in this run are then skipped.
		try {
			String osName = System.getProperty("os.name");
			String javaVersion = System.getProperty("java.version");
			String jvmOptions = null;
			// The crash-file options depend on the Java version, compared as text. "9.0.4" and
			// "11.0.2" sort after "10.0" and get the CreateCoredumpOnCrash form. "1.8.0_301" sorts
			// before "10.0" but after "1.7" and gets the minidump form. "1.6.0_45" gets only the
			// error and heap-dump paths. On Windows each path is NUL instead of /dev/null.
			if (javaVersion != null) {
				if (javaVersion.compareTo("10.0") > 0) {
					jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
					if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
						jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
					}
				} else if (javaVersion.compareTo("1.7") > 0) {
					jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
					if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
						jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
					}
				} else if (javaVersion.compareTo("1.6") > 0) {
					jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
					if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
						jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
					}
				}
			}
			// The options ride inside javaCmd, so they end up right after the java executable name
			// in every command built below.
			String javaCmd = "java";
			if (jvmOptions != null) {
				javaCmd = javaCmd + " " + jvmOptions;
			}
			if (osName.indexOf("AIX") >= 0) {
				String propArgs = "";
				// The helper's classpath is built from jars in the install's lib directory, joined
				// with ":", instead of the current JVM's classpath that the Windows branch of
				// doTheWork passes on.
				String libdir = EgInstallInfo.getInstallDir() + "/lib/";
				String classPath = libdir + "eg_agent.jar:" + libdir + "eg_util.jar:" + libdir + "eg_plus.jar:" +
						libdir + "bouncycastle.jar:" + libdir + "jnet.jar:" +
						libdir + "jcert.jar:" + libdir + "jsse.jar:" + libdir + "bcpkix.jar";
				String classOpt = " -cp " + classPath;
				String command = "";
				int clientExists = 1;
				String binpath = EgInstallInfo.getInstallDir() + "/jre/bin/";
				// When no encoding is found, encoding stays a single space, so no -Dfile.encoding
				// flag is passed.
				String encFmt = getEncodingFormat();
				String encoding = " ";
				if (encFmt != null) {
					encoding = " -Dfile.encoding=" + encFmt;
				}
				// The -client flag is added only when the install's jre/bin/client directory
				// exists; f and clientExists record the same check for the two command builders
				// below.
				File f = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
				if (f.exists()) {
					clientExists = 1;
				} else {
					clientExists = 0;
				}
				// Each URL gets its own helper run so that the system properties at the same index
				// in cerSysPropKey and cerSysPropVal apply to it alone. The URLs entry is removed
				// from targetTable first, so the combined run below is not handed those URLs
				// again.
				if (isAvailUrl) {
					ArrayList urls = (ArrayList) targetTable.get("URLs");
					targetTable.remove("URLs");
					for (int i = 0; i < urls.size(); i++) {
						String propkey = "";
						String propValue = "";
						// Any exception from the lookup at index i, such as there being fewer
						// property entries than URLs, falls back to no extra properties for that
						// URL.
						if (cerSysPropKey.size() > 0) {
							try {
								propkey = cerSysPropKey.get(i).toString();
								propValue = cerSysPropVal.get(i).toString();
							} catch (Exception e) {
								propkey = "";
								propValue = "";
							}
						}

						// propArgs is reset for each URL, so properties never carry over into the
						// next URL's command.
						propArgs = "";
						if (propkey != null && !propkey.equals("")) {
							// Keys and values are split on the whole "!@!" separator and paired
							// by position; a key without a value gets an empty one.
							String[] st = propkey.split("!@!");
							String[] stVal = propValue.split("!@!");
							for (int k = 0; k < st.length; k++) {
								String dKey = st[k];
								String dVale = k < stVal.length ? stVal[k] : "";
								// A key of none in any case is skipped. Other keys are normalized
								// to a -D flag: "-dfoo", "dfoo" and "-foo" become "-Dfoo", "Dfoo"
								// gets a leading dash, "foo" gets "-D" prepended, and "-Dfoo" is
								// kept.
								if (dKey.equalsIgnoreCase("none")) {
									continue;
								}
								if (!dKey.startsWith("-D")) {
									if (dKey.startsWith("-d")) {
										dKey = "-D" + dKey.substring(2);
									} else if (dKey.startsWith("-") || dKey.startsWith("d")) {
										dKey = "-D" + dKey.substring(1);
									} else if (dKey.startsWith("D")) {
										dKey = "-" + dKey;
									} else {
										dKey = "-D" + dKey;
									}
								}
								// Example: keys "a!@!-db" with values "1!@!2" give " -Da=1  -Db=2
								// ".
								propArgs += " " + dKey + "=" + dVale + " ";
							}
						}
						if (f.exists()) {
							command = binpath + javaCmd + " -client -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classOpt + " " + encoding + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin" + ":" + EgInstallInfo.getInstallDir() + "/lib -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " " + propArgs + " unnamed.SSLCertificateHelper ";
						} else {
							command = binpath + javaCmd + " -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classOpt + " " + encoding + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin" + ":" + EgInstallInfo.getInstallDir() + "/lib -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " " + propArgs + " unnamed.SSLCertificateHelper ";

						}

						// The helper's input is a Vector of the target table, the timeout and
						// entity, in that order; here the table holds a one-element URLs list, so
						// this run is given just this URL.
						Hashtable tmpTable = new Hashtable();
						ArrayList lst = new ArrayList();

						lst.add(urls.get(i));
						tmpTable.put("URLs", lst);
						Vector vec = new Vector();
						vec.add(tmpTable);
						vec.add(timeout);
						vec.add(entity);

						EgUtilities egutility = EgUtilities.createInstance();
						// The reply is read by getAddMeasure as a two-element list of output and
						// errors.
						ArrayList valarray = egutility.getExecOutputObject(command, vec);

						// Only the first key and value list of the reply are recorded, since this
						// run was given a single URL.
						ArrayList resultLst = getAddMeasure(valarray, command);

						if (resultLst.size() > 0) {
							String keyinfo = (String) resultLst.get(0);
							ArrayList values = (ArrayList) resultLst.get(1);
							this.addNewMeasure(keyinfo, values);
						} else {
							System.err.println("[SSLCertificate_cf ][in addNewMeasure] : resultLst is empty");
						}
					}
				}
				// One helper run covers all targets left in targetTable, and every key/values
				// pair it returns is recorded.
				if (targetTable.size() > 0) {
					if (clientExists == 1) {
						// Unlike the per-URL commands, this command carries no extra system
						// properties.
						command = binpath + javaCmd + " -client -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classOpt + " " + encoding + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin" + ":" + EgInstallInfo.getInstallDir() + "/lib -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " unnamed.SSLCertificateHelper ";
					} else {
						command = binpath + javaCmd + " -Djava.security.properties=" + EgInstallInfo.getInstallDir() + "/jre/lib/security/java.security.ibm" + classOpt + " " + encoding + " -Djava.library.path=" + EgInstallInfo.getInstallDir() + "/bin:" + EgInstallInfo.getInstallDir() + "/jre/lib:" + EgInstallInfo.getInstallDir() + "/jre/bin" + ":" + EgInstallInfo.getInstallDir() + "/lib -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " unnamed.SSLCertificateHelper ";

					}
					EgUtilities egutility = EgUtilities.createInstance();
					Vector vec = new Vector();
					vec.add(targetTable);
					vec.add(timeout);
					vec.add(entity);
					ArrayList valarray = egutility.getExecOutputObject(command, vec);

					ArrayList resultLst = getAddMeasure(valarray, command);

					if (resultLst.size() > 0) {
						// resultLst alternates key and value list, so r steps by two; the r + 1
						// bound stops before a key that has no value list after it.
						for (int r = 0; r + 1 < resultLst.size(); r += 2) {
							String keyinfo = (String) resultLst.get(r);
							ArrayList values = (ArrayList) resultLst.get(r + 1);
							this.addNewMeasure(keyinfo, values);
						}
					} else {

						System.err.println("[SSLCertificate_cf ][in addNewMeasure] : resultLst is empty");
					}
				}
			} else {
				// Each targetsUrl entry is a String array of host and port; its system properties
				// come from the same index of cerSysPropKey and cerSysPropVal. Entries shorter
				// than two elements are skipped.
				for (int i = 0; i < targetsUrl.size(); i++) {
					String[] tgs = (String[]) targetsUrl.get(i);
					String propkey = "";
					String propValue = "";
					if (cerSysPropKey.size() > 0) {
						try {
							propkey = cerSysPropKey.get(i).toString();
							propValue = cerSysPropVal.get(i).toString();
						} catch (Exception e) {
							propkey = "";
							propValue = "";
						}
					}
					if (tgs != null && tgs.length >= 2) {
						doTheWork(tgs[0], tgs[1], timeout, propkey, propValue);

					}
				}
				// Configured targets run without extra properties; their first element selects the
				// kind of source in doTheWork, for example certificate with a file path as the
				// second element.
				for (int i = 0; i < targets.size(); i++) {
					String[] tgs = (String[]) targets.get(i);
					if (tgs != null && tgs.length >= 2) {
						doTheWork(tgs[0], tgs[1], timeout, null, null);
					}

				}
				// The keystore is loaded only while ks is still null, so later calls reuse the
				// store loaded the first time.
				if (ks == null) {
					String kstype = getValueForParam("keystore_type");
					String ksName = getValueForParam("keystore_file");
					String ksPassWord = getValueForParam("keystore_password");
					try {
						ks = KeyStore.getInstance(kstype);

						char[] passArray = ksPassWord.toCharArray();
						FileInputStream fis = new FileInputStream(ksName);
						ks.load(fis, passArray);
						fis.close();
					} catch (KeyStoreException e) {
						System.err.println("[SSLCertificate_cf][computeMeasures] Exception in loading KeyStore : " + e.toString());
					} catch (FileNotFoundException e) {
						System.err.println("[SSLCertificate_cf][computeMeasures] KeyStore file not found : " + e.toString());
					} catch (IOException e) {
						System.err.println("[SSLCertificate_cf][computeMeasures] IO Exception : " + e.toString());
					} catch (Exception e) {
						System.err.println("[SSLCertificate_cf][computeMeasures] Exception is : " + e.toString());
					}
				}
				if (ks != null) {
					try {
						Enumeration e = ks.aliases();
						while (e.hasMoreElements()) {
							String key = (String) e.nextElement();
							// Registering "KeyStore:" plus the alias in infoTable lets doTheWork
							// find the instance name under the same site:alias key.
							this.infoTable.put("KeyStore:" + key, key);
							doTheWork("KeyStore", key, timeout, null, null);
						}
					} catch (KeyStoreException e) {
						System.err.println("[SSLCertificate_cf][computeMeasure]:KeyStoreException : " + e.toString());
					}
				}
			}
		} catch (Exception e) {
			System.err.println("[SSLCertificate_cf][computeMeasure]:Exception : " + e.toString());
		}
	}

	/**
	 * Turns a helper reply into alternating instance keys and 22-value lists. The reply must have
	 * exactly two elements. The first is an output list whose first element is a Hashtable mapping
	 * each instance key to its field table; the second is an error list. Empty keys and empty
	 * field tables are skipped, a missing field comes through formatString as null, and any other
	 * reply shape yields an empty list.
	 */
	private ArrayList getAddMeasure(ArrayList valarray, String command) {
		ArrayList resultLst = new ArrayList();
		if (valarray != null && valarray.size() == 2) {

			ArrayList outputLst = (ArrayList) valarray.get(0);
			if (outputLst != null && outputLst.size() > 0) {
				Hashtable resultTab = (Hashtable) outputLst.get(0);
				if (resultTab != null && resultTab.size() > 0) {
					Set set = resultTab.keySet();
					Iterator it = set.iterator();
					String key = "";
					while (it.hasNext()) {
						key = (String) it.next();
						if (key == null || key.length() <= 0) {
							continue;
						}

						Hashtable table = (Hashtable) resultTab.get(key);
						if (table != null && table.size() > 0) {
							ArrayList list = new ArrayList();
							list.add(formatString((String) table.get("CertificateKey")));
							list.add(formatString((String) table.get("KeyAlgorithm")));
							list.add(formatString((String) table.get("KeyFormat")));
							list.add(formatString((String) table.get("CertificateType")));
							list.add(formatString((String) table.get("CertificateVersion")));
							list.add(formatString((String) table.get("ValidFrom")));
							list.add(formatString((String) table.get("ValidTo")));
							list.add(formatString((String) table.get("SerialNumber")));
							list.add(formatString((String) table.get("SignatureAlgorithm")));
							list.add(formatString((String) table.get("SignatureOID")));
							list.add(formatString((String) table.get("SignatureParams")));
							list.add(formatString((String) table.get("ThumbAlgorithm")));
							list.add(formatString((String) table.get("ThumbPrint")));
							list.add(formatString((String) table.get("KeyIdentifier")));
							list.add(formatString((String) table.get("CrlDP")));
							list.add(formatString((String) table.get("Issuer")));
							list.add(formatString((String) table.get("IssuerAlt")));
							list.add(formatString((String) table.get("InstalledOn")));
							list.add(formatString((String) table.get("SAlternative")));
							list.add(formatString((String) table.get("KeyUsage")));
							list.add(formatString((String) table.get("ExtendedKeyUsage")));
							list.add(formatString((String) table.get("CriticalExtensions")));

							resultLst.add(key);
							resultLst.add(list);
						}
					}
				}

			} else {
				// The error list is consulted only when there is no output, and only the command
				// is printed, not the errors themselves.
				ArrayList ErrorLst = (ArrayList) valarray.get(1);
				if (ErrorLst != null && ErrorLst.size() > 0) {
					System.err.println("[SSLCert_cf_Test] Issue in excuting command : " + command);
				}
			}
		}

		return resultLst;
	}

	/**
	 * Records one measure row for a single source, named by the instance stored in infoTable under
	 * site:keystoreAlias. With site KeyStore it reads alias keystoreAlias from ks; with site
	 * certificate it reads the X.509 file at path keystoreAlias. Any other site is a host with
	 * keystoreAlias as its port, handled by running the helper. Failures print a message and leave
	 * no row for that source.
	 */
	private void doTheWork(String site, String keystoreAlias, String timeOutvalue, String propkey, String propValue) {
		String instanceName = (String) this.infoTable.get(site + ":" + keystoreAlias);
		try {
			Certificate cert = null;
			if (site.equalsIgnoreCase("KeyStore")) {
				cert = ks.getCertificate(keystoreAlias);
			}
			if (site.equalsIgnoreCase("certificate")) {
				Collection c = null;
				try {
					FileInputStream is = new FileInputStream(keystoreAlias);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					c = cf.generateCertificates(is);
				} catch (Exception e) {
					System.err.println("[SSLCertificate_cf][doTheWork]:Specified certificate file not found !!! " + keystoreAlias);
				}
				// An unreadable file ends here without a row; a file with no certificates leaves
				// cert null and is reported below.
				if (c == null) {
					return;
				}
				Iterator i = c.iterator();
				// Only the first certificate in the file is used, even when the file holds
				// several.
				if (i.hasNext()) {
					cert = (Certificate) i.next();
				}

			}
			// For a host, a timeout or port that is not a number throws NumberFormatException
			// before the helper run, and control falls through with cert still null.
			if (!(site.equalsIgnoreCase("KeyStore") || site.equalsIgnoreCase("certificate"))) {
				int timeout = 30000;
				int port = 443;
				try {
					timeout = Integer.parseInt(timeOutvalue);
					port = Integer.parseInt(keystoreAlias);

					String commandtoexec = "";
					String keystorepath = "";
					String keyStorepassword = "";
					String osName = System.getProperty("os.name");
					String javaVersion = System.getProperty("java.version");
					String jvmOptions = null;
					// This uses the same text comparison of the Java version as computeMeasures,
					// but has no branch for 1.6, so runtimes that sort at or below "1.7" get no
					// crash-file options here.
					if (javaVersion.compareTo("10.0") > 0) {

						jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
						if (osName.toLowerCase().indexOf("win") >= 0) {
							jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
						}
					} else if (javaVersion.compareTo("1.7") > 0) {
						jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
						if (osName.toLowerCase().indexOf("win") >= 0) {
							jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
						}
					}
					String javaCmd = "java";
					if (jvmOptions != null) {
						javaCmd = javaCmd + " " + jvmOptions;
					}
					String propArgs = "";
					if (propkey != null && !propkey.equals("")) {
						String[] st = propkey.split("!@!");
						String[] stVal = propValue.split("!@!");
						for (int k = 0; k < st.length; k++) {
							String dKey = st[k];
							String dVale = k < stVal.length ? stVal[k] : "";
							if (dKey.equalsIgnoreCase("none")) {
								continue;
							}
							if (!dKey.startsWith("-D")) {
								if (dKey.startsWith("-d")) {
									dKey = "-D" + dKey.substring(2);
								} else if (dKey.startsWith("-") || dKey.startsWith("d")) {
									dKey = "-D" + dKey.substring(1);
								} else if (dKey.startsWith("D")) {
									dKey = "-" + dKey;
								} else {
									dKey = "-D" + dKey;
								}
							}
							propArgs += " " + dKey + "=" + dVale + " ";
						}
					}
					// The helper command is built only when os.name contains win, passing this
					// JVM's own classpath in quotes.
					if (osName.toLowerCase().indexOf("win") >= 0) {

						String classPath = System.getProperty("java.class.path");

						String classOpt = " -cp \"" + classPath + "\"";
						String binpath = EgInstallInfo.getInstallDir() + "/jre/bin/";
						int clientExists = 1;
						File j = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
						if (j.exists()) {
							clientExists = 1;
						} else {
							clientExists = 0;
						}
						if (clientExists == 1) {
							commandtoexec = binpath + javaCmd + " -client " + classOpt + " " + propArgs + "  unnamed.SSLCertificateHelper ";
						} else {
							commandtoexec = binpath + javaCmd + " " + classOpt + " " + propArgs + "  unnamed.SSLCertificateHelper ";
						}
					}

					Hashtable tmpTable = new Hashtable();
					ArrayList lst = new ArrayList();

					// The helper is given one URL in host:port form; for example, site host with
					// alias "443" becomes host:443.
					lst.add(site + ":" + port);
					tmpTable.put("URLs", lst);
					Vector vec = new Vector();
					vec.add(tmpTable);
					// The timeout goes to the helper as text in the second slot, in the same input
					// order used by computeMeasures.
					vec.add(String.valueOf(timeOutvalue));
					vec.add(entity);

					EgUtilities egutility = EgUtilities.createInstance();

					ArrayList valarray = egutility.getExecOutputObject(commandtoexec, vec);

					ArrayList resultLst = getAddMeasure(valarray, commandtoexec);

					// The row is stored under instanceName from infoTable, not under the key the
					// helper returned, so it matches the instance registered for this site and
					// port.
					if (resultLst.size() > 0) {
						String keyinfo = (String) resultLst.get(0);
						ArrayList values = (ArrayList) resultLst.get(1);
						this.addNewMeasure(instanceName, values);
						return;
					} else {
						System.err.println("[SSLCertificate_cf][in addNewMeasure] :" + site + " " + keystoreAlias + " " + "resultLst is empty");
						return;
					}
				} catch (NumberFormatException e) {
					timeout = 30000;
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("[SSLCertificate_cf][doTheWork] : Exception for : " + site + " " + keystoreAlias + " " + e.toString());
					System.err.println("[SSLCertificate_cf][doTheWork] : Exception for : " + site + " " + keystoreAlias + " " + e.toString());
				}
			}
			if (cert == null) {
				System.out.println("Certificate file is null for " + instanceName);
				return;
			}
			// Keystore and file sources reach this point and are formatted locally from the
			// Certificate object.
			this.addNewMeasure(instanceName, getCertificateDetails(cert));
		} catch (Exception e) {
			System.err.println("[SSLCertificate_cf][doTheWork]:Exception : " + e.toString());
		}
	}

	/**
	 * The measure's fields for one certificate, in the order getAddMeasure reads them; fields that
	 * cannot be read stay "-". SSLCertificateHelper answers with the same fields.
	 */
	static ArrayList getCertificateDetails(Certificate cert) throws Exception {
		String pubKey = "-";
		String keyAlgorithm = "-";
		String keyformat = "-";
		String certType = "-";
		String certVersion = "-";
		String validFrom = "-";
		String validTo = "-";
		String serialNumber = "-";
		String signatureAlgorithm = "-";
		String signatureOID = "-";
		String signatureParams = "-";
		String thumbPrint_Algo = "-";
		String thumbPrint = "-";
		String keyIdentifier = "-";
		String CRL_DP = "-";
		String issuer = "-";
		String issAlt_names = "-";
		String commonName = "-";
		String subAlt_Names = "-";
		String keyUsageVal = "-";
		String extKeyUsageVal = "-";
		String criticalExtension = "-";
		String installedDate = "-";

		ArrayList singleLst = new ArrayList();

		// Only the leading part of the key's text form is kept, cut before modulus or Parameters:,
		// so the key material itself stays out of the value; algorithm and format come from the
		// key.
		Key key = cert.getPublicKey();
		if (key != null) {
			String keyStr = key.toString();
			if (keyStr.indexOf("modulus") > -1) {
				keyStr = keyStr.substring(0, keyStr.indexOf("modulus"));
			} else if (keyStr.indexOf("Parameters:") > -1) {
				keyStr = keyStr.substring(0, keyStr.indexOf("Parameters:"));
			}
			pubKey = keyStr.trim();
			keyAlgorithm = key.getAlgorithm();
			keyformat = key.getFormat();
		}
		int hash = cert.hashCode();
		String type = cert.getType();
		certType = type;
		// Every field below needs the X.509 view; for any other certificate type only the key
		// fields and the type are filled, and the rest stay "-".
		if (type != null && type.length() > 0 && type.equalsIgnoreCase("x.509")) {
			X509Certificate certx = (X509Certificate) cert;
			int version = certx.getVersion();
			certVersion = String.valueOf(version);
			Date date = certx.getNotBefore();
			if (date != null) {
				validFrom = date.toString();
			}
			date = certx.getNotAfter();
			if (date != null) {
				validTo = date.toString();
			}
			BigInteger bInteger = certx.getSerialNumber();

			if (bInteger != null) {
				serialNumber = hexify(bInteger.toByteArray()).trim();
			}
			signatureAlgorithm = certx.getSigAlgName();
			signatureOID = certx.getSigAlgOID();
			byte[] sigParams = certx.getSigAlgParams();
			if (sigParams != null && sigParams.length > 0) {
				signatureParams = sigParams.toString();
			}
			// The thumbprint is computed with a SHA-1 digest, and thumbPrint_Algo records that
			// digest's algorithm name.
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			thumbPrint_Algo = digest.getAlgorithm() + "";
			thumbPrint = (getThumbPrint(certx, digest) + "").trim();
			byte[] keyIdByte = getAuthorityKeyId(certx);
			if (keyIdByte != null) {
				keyIdentifier = hexify(keyIdByte);
			}
			// Each CRL distribution point is followed by ";", so points a and b give "a;b;";
			// issuer alternative names below are joined the same way.
			ArrayList DP = getCrlDistributionPoint(certx);
			if (DP != null) {
				StringBuffer dpLst = new StringBuffer();
				for (int y = 0; y < DP.size(); y++) {
					dpLst.append(DP.get(y));
					dpLst.append(";");
				}
				CRL_DP = dpLst.toString();
			}
			if (certx.getIssuerDN() != null) {
				issuer = certx.getIssuerDN().toString();
			}
			List iss_Alt_names = (ArrayList) certx.getIssuerAlternativeNames();
			if (iss_Alt_names != null && iss_Alt_names.size() > 0) {
				StringBuffer issLst = new StringBuffer();
				for (int y = 0; y < iss_Alt_names.size(); y++) {
					issLst.append(iss_Alt_names.get(y));
					issLst.append(";");
				}
				issAlt_names = issLst.toString();
			}
			// commonName holds the whole subject principal text, not just its CN part.
			if (certx.getSubjectX500Principal() != null) {
				String subject = certx.getSubjectX500Principal().toString();
				commonName = subject;
				StringTokenizer st = new StringTokenizer(subject, ",");
				while (st.hasMoreTokens()) {
					String tok = st.nextToken();
					if (tok == null || tok.length() <= 0 || tok.indexOf("=") <= -1) {
						continue;
					}
					String strtmp = tok.substring(0, tok.indexOf("=")).trim();
					if (strtmp.equals("CN")) {
					}
				}
			}

			if (certx.getSubjectAlternativeNames() != null) {
				String lst = certx.getSubjectAlternativeNames().toString();
				// strip the outer "[[" and "]]" of the collection's text form
				lst = lst.substring(2, lst.length() - 2);
				subAlt_Names = lst.trim();
			}

			ArrayList keyUsage = new ArrayList();
			keyUsage.add("digitalSignature");
			keyUsage.add("nonRepudiation");
			keyUsage.add("keyEncipherment");
			keyUsage.add("dataEncipherment");
			keyUsage.add("keyAgreement");
			keyUsage.add("keyCertSign");
			keyUsage.add("cRLSign");
			keyUsage.add("encipherOnly");
			keyUsage.add("decipherOnly");
			// getKeyUsage returns one flag per bit, matched by index to the names above. A
			// separator follows each set flag except at the last index, and the text from the last
			// comma on is then dropped. For example, flags true, true, false give
			// "digitalSignature, nonRepudiation".
			boolean[] booleanArr = certx.getKeyUsage();
			if (booleanArr != null && booleanArr.length > 0) {
				StringBuffer keyusage = new StringBuffer();
				for (int p = 0; p < booleanArr.length; p++) {
					if (booleanArr[p]) {
						keyusage.append(keyUsage.get(p));
						if (p < booleanArr.length - 1) {
							keyusage.append(", ");
						}
					}
				}
				keyUsageVal = keyusage.toString().trim();
				if (keyUsageVal.indexOf(",") > -1) {
					keyUsageVal = keyUsageVal.substring(0, keyUsageVal.lastIndexOf(","));
				}
			}
			// A failure reading extended key usage is logged and leaves the value "-".
			List extKeyList = null;

			try {
				extKeyList = certx.getExtendedKeyUsage();
			} catch (Exception e) {
				System.err.println("[SSLCertificate_cf][computeMeasure]:KeyStoreException : " + e.toString());
			}
			if (extKeyList != null) {
				Hashtable extKeyTable = new Hashtable();
				extKeyTable.put("1.3.6.1.4.1.311.10.3.3", "Microsoft Server Gated Crypto");
				extKeyTable.put("1.3.6.1.5.5.7.3.1", "TLS Web server authentication");
				extKeyTable.put("1.3.6.1.5.5.7.3.2", "TLS Web client authentication");
				extKeyTable.put("1.3.6.1.5.5.7.3.3", "Code signing");
				extKeyTable.put("1.3.6.1.5.5.7.3.4", "E-mail protection");
				extKeyTable.put("1.3.6.1.5.5.7.3.5", "IP security end system");
				extKeyTable.put("1.3.6.1.5.5.7.3.6", "IP security tunnel termination");
				extKeyTable.put("1.3.6.1.5.5.7.3.7", "IP security user");
				extKeyTable.put("1.3.6.1.5.5.7.3.8", "Timestamping");
				extKeyTable.put("1.3.6.1.5.5.7.3.9", "OCSPstamping");
				extKeyTable.put("2.16.840.1.113730.4.1", "Netscape Server Gated Crypto");
				StringBuffer buffer = new StringBuffer();
				// Known OIDs are replaced by their names from extKeyTable and unknown ones stay as
				// dotted text. Each is followed by ", ", and the trailing separator is cut at the
				// last comma; an empty list gives an empty string rather than "-".
				for (int p = 0; p < extKeyList.size(); p++) {
					String str = (String) extKeyList.get(p);
					if (str != null && str.length() > 0) {
						str = (String) extKeyTable.get(str);
						if (str == null) {
							str = "-";
						}
						if (!str.equals("-")) {
							buffer.append(str);
							buffer.append(", ");
						} else {
							buffer.append(extKeyList.get(p));
							buffer.append(", ");
						}
					}
				}
				extKeyUsageVal = buffer.toString();
				if (extKeyUsageVal.indexOf(",") > -1) {
					extKeyUsageVal = extKeyUsageVal.substring(0, extKeyUsageVal.lastIndexOf(","));
				}
			}

			// Only critical OIDs whose extension value can be read are listed, comma-joined with
			// the trailing comma removed.
			Set criticalExt = certx.getCriticalExtensionOIDs();

			if (criticalExt != null && !criticalExt.isEmpty()) {
				StringBuffer extCri = new StringBuffer();
				for (Iterator i = criticalExt.iterator(); i.hasNext(); ) {
					String s = (String) i.next();
					byte[] lst = certx.getExtensionValue(s);
					if (lst != null) {
						extCri.append(s);
						extCri.append(",");
					}
				}
				criticalExtension = extCri.toString();
				if (criticalExtension.indexOf(",") > -1) {
					criticalExtension = criticalExtension.substring(0, criticalExtension.lastIndexOf(","));
				}
			}
		}
		singleLst.add(pubKey);
		singleLst.add(keyAlgorithm);
		singleLst.add(keyformat);
		singleLst.add(certType);
		singleLst.add(certVersion);
		singleLst.add(validFrom);
		singleLst.add(validTo);
		singleLst.add(serialNumber);
		singleLst.add(signatureAlgorithm);
		singleLst.add(signatureOID);
		singleLst.add(signatureParams);
		singleLst.add(thumbPrint_Algo);
		singleLst.add(thumbPrint);
		singleLst.add(keyIdentifier);
		singleLst.add(CRL_DP);
		singleLst.add(issuer);
		singleLst.add(issAlt_names);
		singleLst.add(commonName);
		singleLst.add(subAlt_Names);
		singleLst.add(keyUsageVal);
		singleLst.add(extKeyUsageVal);
		singleLst.add(criticalExtension);
		return singleLst;
	}

	/**
	 * Picks the file.encoding value for the helper JVM from two ini files in the install's lib
	 * directory. The OS_INFO section of eg_lang_info.ini gives the language codes, and the
	 * ENCODING_FORMAT section of eg_encode.ini maps a code to an encoding. With primary language
	 * ENU the user locale is the lookup key, or the UI language when the locale is also ENU; any
	 * other primary language is its own key. Returns the trimmed encoding, or null when the
	 * primary language or the looked-up encoding is missing or empty.
	 */
	private static String getEncodingFormat() {
		IniFile INF = new IniFile(EgInstallInfo.getInstallDir() + "/lib/eg_lang_info.ini", false);
		IniFile encodIni = new IniFile(EgInstallInfo.getInstallDir() + "/lib/eg_encode.ini", false);
		String primLang = INF.getValue("OS_INFO", "Primary Language Code");
		String locale = INF.getValue("OS_INFO", "User locale");
		String uiLang = INF.getValue("OS_INFO", "UI Language code");
		// A missing locale or a locale of "-" means unset and is treated as empty.
		if (locale == null || locale.equalsIgnoreCase("-")) {
			locale = "";
		}
		if (primLang != null && primLang.length() > 0) {
			primLang = primLang.trim();
			if (locale != null && locale.length() > 0) {
				locale = locale.trim();
			}
			String sendLocale = "";
			String encodeFormat = "";
			if (primLang.equalsIgnoreCase("ENU")) {
				if (!locale.equalsIgnoreCase("ENU")) {
					encodeFormat = encodIni.getValue("ENCODING_FORMAT", locale);
				} else {
					encodeFormat = encodIni.getValue("ENCODING_FORMAT", uiLang);
				}
			} else {
				encodeFormat = encodIni.getValue("ENCODING_FORMAT", primLang);
			}
			if (encodeFormat != null && encodeFormat.length() > 0) {
				return encodeFormat.trim();
			}
		}
		return null;

	}

	/**
	 * Replaces every newline with a space so each value stays on one line, scanning backward from
	 * the end with lastIndexOf. Because both strings have length one, a replacement never shifts
	 * earlier positions. Null, empty or newline-free input is returned unchanged; for example,
	 * "a\nb\n" becomes "a b ".
	 */
	private String formatString(String str) {
		String tmp = str;
		if (tmp != null && tmp.length() > 0 && tmp.indexOf("\n") > -1) {
			StringBuffer buf = new StringBuffer(str);
			String oldSt = "\n";
			String newStr = " ";
			int oldlen = oldSt.length();
			int loc = str.length();
			while ((loc = str.lastIndexOf(oldSt, loc - 1)) >= 0) {
				buf.replace(loc, loc + oldlen, newStr);
			}
			return buf.toString();
		}
		return str;
	}

}
