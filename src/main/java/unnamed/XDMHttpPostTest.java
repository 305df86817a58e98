/*
 * Runs an HTTP POST check by starting a separate Java process, unnamed.EgHttpPost, once for each
 * configured URL, and adds that process's output lines to the test's result sets. The constructor
 * parses command-line flags into parallel per-URL arrays: URL with its description, content with
 * its mode, user and password, private key file and password, and encoding. Each of these arrays
 * is sized to the URL count and holds "none" wherever no value was given. executeTest then builds
 * one java command line, runs it for each index with that index's values, and parses lines of the
 * form message*number*value into results. It reads urlList directly, so the constructor must have
 * taken its "-url" branch. sysPropArgs is filled only by getEnvParameters and is used only in the
 * Windows command, so that method must run before executeTest for the -D options to be passed on.
 */
package unnamed;

import com.eg.EgURL;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class XDMHttpPostTest extends EgTest {

	private EgUtilities egutil = null;

	private String[] encodingList;
	/**
	 * Passed to the child process as -timeout; values of zero or less fall back to 10.
	 */
	private long timeOut = 10;
	private String[] urlList;
	private String[] userList;
	private String[] passList;
	private String[] contentList;
	private String[] privateKeyFileList;
	private String[] privateKeyPassList;
	/**
	 * Collects the -host and -port values and any unrecognised flag/value pairs, passed verbatim
	 * to every child run.
	 */
	private String argumentsForTest = "";
	/**
	 * One label per URL, taken from the text before the first colon of its token; executeTest puts
	 * it after '+' in result messages and in error text.
	 */
	private String[] desc;
	private String[] contentMode;
	private static boolean isWindowsOS = false;
	/**
	 * Set only on Windows, to a " -cp" option quoting this JVM's class path.
	 */
	private String param;

	private String sysPropArgs = "";
	private String javaPath;

	public static void main(String[] args) {
		XDMHttpPostTest httpPostTest = new XDMHttpPostTest(args);
		httpPostTest.executeTest();
	}

	/**
	 * Builds the -D arguments for the jvm related system properties
	 */
	public void getEnvParameters() {
		// get all the system properties
		Properties sysProps = System.getProperties();

		int i = 0;

		for (Enumeration sysPropEnum = sysProps.propertyNames(); sysPropEnum.hasMoreElements();) {
			String envVar = (String) sysPropEnum.nextElement();
			String envValue = (String) sysProps.get(envVar);

			// verify this entry is not the paths seperator
			// (unix|win)
			if (envVar.indexOf("separator") >= 0) {
				continue;
			}
			if (envValue.equals("")) {
				continue;
			}
			// Drops a trailing backslash so the quoted value does not end in \" which a
			// command-line parser can read as an escaped quote; e.g. java.home C:\jre\ becomes
			// -Djava.home="C:\jre".
			if (envValue.endsWith("\\")) {
				envValue = envValue.substring(0, envValue.length() - 1);
			}
			// Only these six JVM-location properties are copied; indexOf matches substrings, so a
			// longer name such as java.version.date also passes.
			if (envVar.indexOf("sun.boot.library.path") >= 0 || envVar.indexOf("java.runtime.version") >= 0
					|| envVar.indexOf("java.home") >= 0 || envVar.indexOf("java.version") >= 0
					|| envVar.indexOf("java.ext.dirs") >= 0 || envVar.indexOf("sun.boot.class.path") >= 0) {

				// The first entry gets no leading space; later ones are space-separated.
				if (sysPropArgs.equals(""))
					sysPropArgs = "-D" + envVar + "=" + "\"" + envValue + "\"";
				else
					sysPropArgs = sysPropArgs + " " + "-D" + envVar + "=" + "\"" + envValue + "\"";
			}
		}

	}

	public XDMHttpPostTest(String[] argv) {
		super(argv);
		egutil = EgUtilities.createInstance();
		// Parsing runs only when the first argument is -url and a value follows; otherwise only
		// the usage text is printed and every list stays null.
		if (argv.length >= 2 && argv[0].equalsIgnoreCase("-url")) {
			String encoding = "";
			String content = "";
			String field = null;
			String urls = null;
			String sslString = "";
			String contents = "";
			String creds = "";
			String pkfile = "";
			for (int i = 0; i < argv.length; i++) {
				// verify if this argument is a parameter we support
				if (argv[i].equals("-url") && (i + 1) < argv.length) {
					// next argument containsthe URL
					i++;
					String url = argv[i];
					while ((i + 1) < argv.length && !argv[i + 1].startsWith("-")) {
						// this means that the URL to test has spaces and was
						// broken
						// during the parsing of the command-line
						// unbreak it so that we can use it from now on
						url = url + ' ' + argv[++i];
					}
					urls = new String(url).trim();

				} else if (argv[i].equals("-host") && (i + 1) < argv.length) {
					// next argument contains the new host name
					targetHost = new String(argv[++i]);
					argumentsForTest += " -host " + targetHost;
				} else if (argv[i].equals("-port") && (i + 1) < argv.length) {
					// next argument contains the new port number
					portNo = new String(argv[++i]);
					argumentsForTest += " -port " + portNo;
				} else if (argv[i].equals("-ssl") && (i + 1) < argv.length) {
					// next argument contains the ssl flag
					sslString = new String(argv[++i]);
				} else if (argv[i].equalsIgnoreCase("-encoding") && (i + 1) < argv.length) {
					// next argument contains the encoding
					encoding = argv[++i];

				} else if (argv[i].equalsIgnoreCase("-content") && (i + 1) < argv.length) {
					// next argument contains the content
					content = argv[++i];
					while ((i + 1) < argv.length && !argv[i + 1].startsWith("-")) {
						// this means that the content has spaces and was
						// broken
						// during the parsing of the command-line
						// unbreak it so that we can use it from now on
						content = content + ' ' + argv[++i];
					}
				} else if (argv[i].equalsIgnoreCase("-timeout") && (i + 1) < argv.length) {
					// next argument contains timeout for connection
					i++;
					// A non-numeric value throws NumberFormatException out of the constructor.
					timeOut = Long.parseLong(argv[i]);
					if (timeOut <= 0) {
						timeOut = 10;
					}
				} else if (argv[i].equals("-credentials") && (i + 1) < argv.length) {
					// next argument contains The credentials
					creds = argv[++i];

				} else if (argv[i].equals("-privateKey") && (i + 1) < argv.length) {
					// next argument contains The private Key files info
					pkfile = argv[++i];

				} else {
					// don't recogize this parameter, just add it then to the
					// list of parameters
					argumentsForTest += " " + argv[i] + " " + argv[++i];
				}
			}
			if (creds != null && creds.indexOf(":") >= 0) {

				int indexOf = creds.indexOf(":");
				String userName = creds.substring(0, indexOf);
				String str = EgCrypt.decrypt(creds.substring(indexOf + 1));
				if ((urls == null || urls.length() == 0 || urls.equalsIgnoreCase("null")
						|| urls.equalsIgnoreCase("none")) || urls.equalsIgnoreCase("none:none")) {
					if (targetHost != null && targetHost.length() > 0) {
						if (sslString != null && (sslString.equalsIgnoreCase("true") || sslString.equalsIgnoreCase("yes"))) 
						{
							if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) 
							{
								portNo = "443";
							}
							urls = "Page:https://" + targetHost + ":" + portNo + "/" + "zdm/cxf/login?login=" + userName + "&password=" + str;
						} else {
							if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) 
							{
								portNo = "80";
							}
							urls = "Page:http://" + targetHost + ":" + portNo + "/" + "zdm/cxf/login?login=" + userName + "&password=" + str;
						}
					}
				}
			}

			// First split the URLs from the desc
			StringTokenizer tokenizer = new StringTokenizer(urls, "|");
			String tkn = null;
			int ndx = 0;
			urlList = new String[Integer.parseInt("0")];

			int num_tokens = tokenizer.countTokens();
			if (num_tokens > 0) {
				urlList = new String[num_tokens];
				desc = new String[num_tokens];
				for (int idx = 0; idx < num_tokens; ++idx) {
					tkn = tokenizer.nextToken();
					ndx = tkn.indexOf(":");
					if (ndx >= 0) {
						// this is a valid number of tokens
						desc[idx] = tkn.substring(0, ndx).trim();
						urlList[idx] = tkn.substring(ndx + 1);
					}
				}
			}
			// With several URLs, the inherited timeout is scaled by their count, e.g. 60 with 3
			// URLs gives 180, and is also stored as defaultTimeout.
			if (num_tokens > 1) {
				timeout = timeout * num_tokens;
				defaultTimeout = timeout;
			}

			// Split the content from the desc
			tokenizer = new StringTokenizer(content, "|");
			tkn = null;
			ndx = 0;
			int cnt = tokenizer.countTokens();

			// Every per-URL array is sized to urlList and prefilled with "none", so a URL with no
			// matching entry passes "none" to the child.
			contentList = new String[urlList.length];
			contentMode = new String[urlList.length];

			// Split the Encoding Type from the desc
			encodingList = new String[urlList.length];

			for (int idx = 0; idx < contentList.length; idx++) {
				contentList[idx] = "none";
				contentMode[idx] = "none";
				encodingList[idx] = "none";
			}

			// Content tokens pair with URLs by position; the mode is the text before the first
			// colon and the content is the text after it.
			if (cnt > 0) {
				for (int idx = 0; idx < cnt; ++idx) {
					tkn = tokenizer.nextToken();
					ndx = tkn.indexOf(":");
					if (ndx >= 0) {
						contentMode[idx] = tkn.substring(0, ndx);
						contentList[idx] = tkn.substring(ndx + 1);
					}
				}
			}

			// Split the userName and password from userpass
			tokenizer = new StringTokenizer(creds, "|");
			tkn = null;
			ndx = 0;
			userList = new String[urlList.length];
			passList = new String[urlList.length];
			for (int idx = 0; idx < userList.length; ++idx) {
				userList[idx] = "none";
				passList[idx] = "none";
			}
			num_tokens = tokenizer.countTokens();
			if (num_tokens > 0) {
				for (int idx = 0; idx < num_tokens; ++idx) {
					tkn = tokenizer.nextToken();
					ndx = tkn.indexOf(":");
					if (ndx >= 0) {
						// Credential tokens beyond the URL count are ignored; each password is
						// decrypted here and re-encrypted when the command is built.
						if (idx >= userList.length) {
							break;
						}
						userList[idx] = tkn.substring(0, ndx);
						passList[idx] = EgCrypt.decrypt(tkn.substring(ndx + 1));
					}
				}
			}
			privateKeyFileList = new String[urlList.length];
			privateKeyPassList = new String[urlList.length];
			for (int idx = 0; idx < privateKeyFileList.length; ++idx) {
				privateKeyFileList[idx] = "none";
				privateKeyPassList[idx] = "none";
			}
			tokenizer = new StringTokenizer(pkfile, "|");

			int num_pk_tokens = tokenizer.countTokens();
			if (num_pk_tokens > 0) {
				for (int pkidx = 0; pkidx < num_pk_tokens; ++pkidx) {
					// Key tokens beyond the URL count are ignored; userList has the same length as
					// urlList.
					if (pkidx >= userList.length) {
						break;
					}
					String pdk = tokenizer.nextToken().trim();
					// For a token starting with "none", the file part is the text before the first
					// colon and the decrypted password is the text after it.
					if (pdk != null && pdk.startsWith("none")) {
						if (pdk.indexOf(":") > -1) {
							privateKeyFileList[pkidx] = pdk.substring(0, pdk.indexOf(":"));
							String temppdk = pdk.substring(pdk.indexOf(":") + 1);
							privateKeyPassList[pkidx] = EgCrypt.decrypt(temppdk);
						}
					} else {
						if (pdk.indexOf(":") > -1) {
							String temppdk = pdk.substring(0, pdk.indexOf(":"));
							String temppkp = pdk.substring(pdk.indexOf(":") + 1);
							// A second colon means the first two fields together form the file
							// path, so "C:\k\a.pem:ENC" gives file "C:\k\a.pem" and the password
							// decrypted from "ENC". A token with no colon keeps "none".
							if (temppkp.indexOf(":") > -1) {
								String temppwd = temppkp.substring(0, temppkp.indexOf(":"));
								String temppwe = temppkp.substring(temppkp.indexOf(":") + 1);
								privateKeyFileList[pkidx] = temppdk + ":" + temppwd;
								privateKeyPassList[pkidx] = EgCrypt.decrypt(temppwe);
							} else {
								privateKeyFileList[pkidx] = temppdk;
								privateKeyPassList[pkidx] = EgCrypt.decrypt(temppkp);
							}
						}

					}

				}
			}

			// Split the Encoding from the desc
			tokenizer = new StringTokenizer(encoding, "|");
			tkn = null;
			ndx = 0;
			num_tokens = tokenizer.countTokens();

			// Encodings are trimmed and assigned to URLs by position.
			if (num_tokens > 0) {
				for (int idx = 0; idx < num_tokens; ++idx) {
					tkn = tokenizer.nextToken().trim();
					encodingList[idx] = tkn;
				}
			}
			EgThresholdInfo monInfo = new EgThresholdInfo("agent");
			String[] availableMeasures = monInfo.getMeasurementsForTest("XDMHttpPostTest");
			monInfo = null;
			// Initialize numOutputFields
			if (availableMeasures != null && availableMeasures.length > 0) {
				numOutputFields = availableMeasures.length;
			} else {
				numOutputFields = 5;
			}

			if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
				isWindowsOS = true;
			}

			// On Windows, java is run from the install directory's jre/bin with the explicit class
			// path.
			if (isWindowsOS == true) {
				String cp = System.getProperty("java.class.path");
				param = " -cp \"" + cp + "\"";
				javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/";

			}

		} else {
			System.err.println(
					"Usage: HttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -cookieFile <cookieFile>");
		}
	}

	@Override
	public boolean executeTest() {
		initTest();
		String str = "";
		String osProp = System.getProperty("os.name");
		// Get the system properities for dump info
		String jvmOPtion = System.getProperty("java.version");
		String disabledumpInfo = null;
		// Version checks are plain string comparisons: "1.8.0_281" falls into the "1.7" branch and
		// "11.0.2" into the "10.0" branch.
		boolean addClient = jvmOPtion.compareTo("1.5") > 0;
		if (jvmOPtion.compareTo("10.0") > 0) {
			// Points crash and heap dump files at the null device so a crashing child JVM leaves
			// no files.
			disabledumpInfo = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			if (osProp.toLowerCase().indexOf("win") >= 0) {
				disabledumpInfo = "-XX:ErrorFile=NUL" + " " + "-XX:HeapDumpPath=NUL" + " " + "-XX:-CreateCoredumpOnCrash";
			}
		} else if (jvmOPtion.compareTo("1.7") > 0) {
			disabledumpInfo = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			if (osProp.toLowerCase().indexOf("win") >= 0) {
				disabledumpInfo = "-XX:ErrorFile=NUL" + " " + "-XX:HeapDumpPath=NUL" + " " + "-XX:-CreateMinidumpOnCrash";
			}
		} else if (jvmOPtion.compareTo("1.6") > 0) {
			disabledumpInfo = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			if (osProp.toLowerCase().indexOf("win") >= 0) {
				disabledumpInfo = "-XX:ErrorFile=NUL" + " " + "-XX:HeapDumpPath=NUL";
			}
		}
		String javaExec = "java";
		if (disabledumpInfo != null) {
			javaExec = javaExec + " " + disabledumpInfo;
		}
		boolean isClientpath = true;
		// On Windows, -client is added only if the JVM version passes the check and a client
		// directory exists under the install jre.
		File clientDir = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
		if (!clientDir.exists()) {
			isClientpath = false;
		}

		if (isWindowsOS == true) {
			if (addClient && isClientpath) {
				str = "cmd.exe /c " + javaPath + javaExec + " -client " + param + " " + sysPropArgs
						+ " unnamed.EgHttpPost ";
			} else {
				str = "cmd.exe /c " + javaPath + javaExec + " " + param + " " + sysPropArgs + " unnamed.EgHttpPost ";
			}
		}

		else {
			// On AIX, -client is never added; on other non-Windows systems it depends only on the
			// version check.
			if (osProp.indexOf("AIX") >= 0) {
				str = javaExec + " unnamed.EgHttpPost ";
			} else if (addClient) {
				str = javaExec + " -client unnamed.EgHttpPost ";
			} else {
				str = javaExec + " unnamed.EgHttpPost ";
			}
		}

		// Collects one message per failing URL; an empty string at the end means the test
		// succeeded.
		errorMsg = "";
		ArrayList output = null;
		boolean ok = false;
		// Run the test
		for (int i = 0; i < urlList.length; i++) {
			String url = urlList[i];
			// URL-decodes the query part first, e.g. ?q=a%20b becomes ?q=a b, before the whole URL
			// is passed through EgURL encoding.
			if (url.indexOf("?") > -1) {
				int qIndex = url.indexOf("?");
				String param = url.substring(qIndex + 1);
				param = URLDecoder.decode(param);
				url = url.substring(0, qIndex) + "?" + param;
			}
			if (url.indexOf("%") > -1) {
				url = (new EgURL(url)).getDecodedURL();
			}
			url = (new EgURL(url)).getEncodedURL();
			// Run the test
			String execStr = str + " -url \"" + url + "\" " + argumentsForTest + " -contentMode "
					+ contentMode[i] + " -privateKeyFile " + privateKeyFileList[i]
					+ " -privateKeyPass " + EgCrypt.encrypt(privateKeyPassList[i]) + " -content " + "\""
					+ EgCrypt.encrypt(contentList[i]) + "\" -user " + "\"" + userList[i] + "\" -pass "
					+ EgCrypt.encrypt(passList[i]) + " -timeout " + timeOut + " -encoding " + encodingList[i];

			output = egutil.getExecOutputLines(execStr);

			// test produced output
			if (!(output == null || output.size() < 2)) {
				// initialize data to set in result set
				ArrayList resultList = null;
				StringTokenizer data_parse;
				int msg_num;
				double msg_data;
				resultList = (ArrayList) output.get(Integer.parseInt("0"));
				if (!(resultList == null || resultList.size() == 0)) {
					String t_str = null;
					try {
						for (int index = 0; index < resultList.size(); index++) {
							t_str = (String) resultList.get(index);
							// Splits on '*'. All but the last two tokens are rejoined as the
							// message, so "Av*ail+x*2*100.0" gives message "Av*ail+x", index 2 and
							// value 100.0. After '+', the message is then replaced by this URL's
							// desc, e.g. "Av*ail+Home".
							data_parse = new StringTokenizer(t_str, "*");
							int str_len = data_parse.countTokens();
							if (str_len >= 3) {
								String msg = "";
								String tmp = "";
								for (int num = 0; num < str_len - 2; ++num) {
									tmp = data_parse.nextToken();
									msg += tmp;
									if (num != str_len - 3) {
										msg += "*";
									}
								}
								msg_num = Integer.parseInt(data_parse.nextToken());
								msg_data = Double.parseDouble(data_parse.nextToken());
								int id = msg.indexOf("+");
								if (id >= 0) {
									msg = msg.substring(0, id + 1) + desc[i];
								}
								if (msg_num < numOutputFields) {
									addValueToResultSet(msg, msg_num, msg_data);
								}
							}
						}
					} catch (Exception e) {
						errorMsg += "Error in XDMHttpPostTest " + e.toString() + "\n";
					}
				} else {
					errorMsg += "Failed to run EgHttpPost for " + desc[i] + "\n";
				}
			} else {
				errorMsg += "Failed to run EgHttpPost for " + desc[i] + "\n";
			}
		}
		// Result sets are written even when some URLs failed.
		updateAllResultSets();
		if (errorMsg.equals("")) {
			ok = true;
		} else {
			ok = false;
		}
		return ok;
	}

}
