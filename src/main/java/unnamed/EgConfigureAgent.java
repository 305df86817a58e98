/*
 * Command-line tool that edits the agent's install files. It reads optional flag/value pairs at
 * fixed positions: agent type at 0-1, heap setting at 2-3, manager default agent at 4-5, client
 * emulation at 6-7 and proxy details at 8-9. The three flag keys go into the MISC_ARGS section of
 * agent/config/eg_agentmisc.ini through IniFile, and each setter reloads and saves that file. The
 * heap and proxy settings rewrite lib/RunAgent.bat by reading every line, editing the matching
 * ones and writing the whole text back.
 */
package unnamed;

import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class EgConfigureAgent {
	public static void main(String[] args) {
		// Each flag is recognised only at its own slot, so later options need the earlier slots
		// filled. "-1" skips the agent type or heap setting, and "n" skips the proxy.
		if (args != null && args.length > 0) {
			if (args[0].equalsIgnoreCase("-setAgentType")) {
				if (!args[1].equalsIgnoreCase("-1")) {
					setAgentType(args[1]);
				}
			}
			if (args.length > 2) {
				if (args[2].equalsIgnoreCase("-setXmx")) {
					if (!args[3].equalsIgnoreCase("-1")) {
						try {
							setXmx(args[3]);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (args.length > 4) {
				if (args[4].equalsIgnoreCase("-isMgrDefaultAgent")) {
					if (args[5] != null) {
						setMgrDefaultAgent(args[5]);
					}
				}
			}
			if (args.length > 6) {
				if (args[6].equalsIgnoreCase("-isCliEmu")) {
					if (args[7] != null) {
						setCliEmuStatus(args[7]);
					}
				}
			}
			if (args.length > 8) {
				if (args[8].equalsIgnoreCase("-setProxyDetails")) {
					if (args[9] != null && !args[9].equalsIgnoreCase("n")) {
						try {
							setProxyDetails(args[9]);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			return;
		}
	}

	public static String getAgentType() {
		IniFile p = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");// $NON-NLS-1$
		String agentType = p.getValue("MISC_ARGS", "agentType");// $NON-NLS-1$ //$NON-NLS-2$
		return agentType;
	}

	public static void setAgentType(String agentType) {
		// Setters open the ini with a second true argument and getters without it; each setter
		// writes one key and saves.
		IniFile p = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini", true);// $NON-NLS-1$
		p.setValue("MISC_ARGS", "agentType", agentType);// $NON-NLS-1$ //$NON-NLS-2$
		p.saveFile();
	}

	public static String getMgrDefaultAgent() {
		IniFile p = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");// $NON-NLS-1$
		String mgrDefaultAgent = p.getValue("MISC_ARGS", "isMgrDefaultAgent");// $NON-NLS-1$ //$NON-NLS-2$
		return mgrDefaultAgent;
	}

	public static void setMgrDefaultAgent(String isMgrDefaultAgent) {
		IniFile p = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini", true);// $NON-NLS-1$
		p.setValue("MISC_ARGS", "isMgrDefaultAgent", isMgrDefaultAgent);// $NON-NLS-1$ //$NON-NLS-2$
		p.saveFile();
	}

	public static String getCliEmuStatus() {
		IniFile p = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");// $NON-NLS-1$
		String cliEmuStatus = p.getValue("MISC_ARGS", "isCliEmu");// $NON-NLS-1$ //$NON-NLS-2$
		return cliEmuStatus;
	}

	public static void setCliEmuStatus(String isCliEmu) {
		IniFile p = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini", true);// $NON-NLS-1$
		p.setValue("MISC_ARGS", "isCliEmu", isCliEmu);// $NON-NLS-1$ //$NON-NLS-2$
		p.saveFile();
	}

	/**
	 * Edits only lines that contain the bundled JRE java path. A line that already has -Xmx keeps
	 * the larger heap; a line without it gets setXmx inserted after the java path.
	 */
	public static void setXmx(String setXmx) throws IOException {
		String[] files = { "RunAgent.bat" };// $NON-NLS-1$
		for (int i = 0; i < files.length; i++) {
			String propsFileName = EgInstallInfo.getInstallDir() + "/lib/" + files[i];// $NON-NLS-1$
			BufferedReader file = null;
			try {
				file = new BufferedReader(new FileReader(propsFileName));
				String inputLine = "";// $NON-NLS-1$
				String str = "";// $NON-NLS-1$
				while ((inputLine = file.readLine()) != null) {
					if ((inputLine.indexOf("eGurkha\\JRE\\bin\\java") != -1)) {// $NON-NLS-1$
						if (inputLine.indexOf("-Xmx") != -1) {// $NON-NLS-1$
							StringTokenizer st1 = new StringTokenizer(
									inputLine, " ");// $NON-NLS-1$
							String temp1 = "";// $NON-NLS-1$
							while (st1.hasMoreTokens()) {
								temp1 = st1.nextToken();
								if (temp1.indexOf("-Xmx") != -1) {// $NON-NLS-1$
									String defaultString = temp1.substring(4,
											temp1.length() - 1);
									StringTokenizer st2 = new StringTokenizer(
											setXmx, " ");// $NON-NLS-1$
									String setXMXString = st2.nextToken();
									if (setXMXString.indexOf("-Xmx") != -1) {// $NON-NLS-1$
										String setString = setXMXString
												.substring(4, setXMXString
														.length() - 1);
										// Heap numbers are compared after removing "-Xmx" and the
										// last character. With -Xmx256m in the file, setXmx
										// "-Xmx512m -Xss1m" replaces the token with "-Xmx512m
										// -Xss1m". With "-Xmx128m -Xss1m" the line gets "-Xmx256m
										// -Xss1m": the old token is kept and the rest of setXmx is
										// appended.
										if (Integer.parseInt(setString) > Integer
												.parseInt(defaultString)) {
											inputLine = inputLine.replace(
													temp1, setXmx);
										} else {
											String unmatchedXmxArgs = setXmx
													.substring(
															setXmx
																	.indexOf(setXMXString)
																	+ setXMXString
																			.length(),
															setXmx.length());
											inputLine = inputLine.replace(
													temp1, temp1
															+ unmatchedXmxArgs);
										}
									}
								}
							}
						} else {
							// With no -Xmx, setXmx is inserted after every occurrence of the java
							// path, e.g. "...\java -cp x" becomes "...\java -Xmx512m -cp x".
							StringTokenizer st = new StringTokenizer(
									inputLine, " ");// $NON-NLS-1$
							String temp = "";// $NON-NLS-1$
							while (st.hasMoreTokens()) {
								temp = st.nextToken();
								if (temp != null) {
									if (temp.indexOf("eGurkha\\JRE\\bin\\java") != -1) {// $NON-NLS-1$
										inputLine = inputLine
												.replace(
														"eGurkha\\JRE\\bin\\java",// $NON-NLS-1$
														"eGurkha\\JRE\\bin\\java "// $NON-NLS-1$
																+ setXmx);
										continue;
									}
								}
							}
						}
					}
					// Every line is rebuilt with a \n ending. The file is overwritten only after
					// the whole read succeeds, so an IOException while reading leaves it
					// unchanged.
					str += inputLine + "\n";// $NON-NLS-1$
				}
				FileWriter fos = new FileWriter(propsFileName);
				fos.write(str);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// file is null if opening failed; the exception from closing is swallowed.
			try {
				file.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Appends a space and proxyDetails to every line containing EgMainAgent, then rewrites the
	 * file in the same way as setXmx.
	 */
	public static void setProxyDetails(String proxyDetails) throws IOException {
		String propsFileName = EgInstallInfo.getInstallDir()
				+ "/lib/RunAgent.bat";// $NON-NLS-1$
		BufferedReader file = null;
		try {
			file = new BufferedReader(new FileReader(propsFileName));

			String inputLine = "";// $NON-NLS-1$
			String str = "";// $NON-NLS-1$
			while ((inputLine = file.readLine()) != null) {
				if ((inputLine.indexOf("EgMainAgent") != -1)) {// $NON-NLS-1$
					inputLine = inputLine + " " + proxyDetails;// $NON-NLS-1$
				}
				str += inputLine + "\n";// $NON-NLS-1$
			}
			FileWriter fos = new FileWriter(propsFileName);
			fos.write(str);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				file.close();
			} catch (Exception e) {
			}
		}
	}
}
