/*
 * Measures the packets received and sent per network interface of a guest VM, as rates over the
 * time since the last test. computeMeasuresFor decides how the command is run for the guest and
 * hands the output to parse, which picks one of three line formats by operating system type. Each
 * reader collects the current counters per interface, diffs them against the counters kept in
 * prevIpkts and prevOpkts under "descriptor:interface" from the previous call, and passes the
 * differences to computeResults or uploadMeasures, which divide by timeSinceLastTest and report
 * two values per interface. The first reading of an interface only sets the baseline and reports
 * -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgNetworkTrafficTest extends VmgTestBase {
	/**
	 * Last seen received and sent counters, keyed "descriptor:interface"; they persist between
	 * runs and are changed only by the readers, which parse calls inside synchronized blocks.
	 */
	Hashtable prevIpkts = new Hashtable(), prevOpkts = new Hashtable();

	public VmgNetworkTrafficTest(String[] args) {
		super(args);
		// Two measures per descriptor: the received rate, then the sent rate, the order in which
		// every measure list below is built.
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}

	/* obtain the measures by commands */
	private void getMeasuresByCommand(ArrayList outputLines, VmGuest vmGuest) {
		vmGuest.getVmName();
		String descriptorToReport = getDescriptorToReport(vmGuest);

		String strLine = null;
		boolean isInterfaceLine = false;
		String interfaceName = null;

		int index = 0;
		StringTokenizer st = null;
		String token = null;
		NetworkPkts temp = new NetworkPkts();
		if ((outputLines == null)) {
			return;
		}

		try {
			// A header line (one holding Link encap or flags=) opens an interface block; its RX
			// packets line is read and its TX packets line closes the block, so counter lines
			// outside a block are ignored.
			for (index = 0; index < outputLines.size(); index++) {

				strLine = (String) outputLines.get(index);
				if (strLine == null || strLine.length() == 0) {
					continue;
				}
				strLine = strLine.trim();
				if (strLine.indexOf("Link encap") < 0
						&& strLine.indexOf("flags=") < 0) {
					if (strLine.indexOf("RX packets") >= 0 && isInterfaceLine == true
							&& interfaceName != null) {
						st = new StringTokenizer(strLine);
						long rValue = -5;
						if (st.countTokens() < 2) {
							isInterfaceLine = false;
							interfaceName = null;
						}
						// Two layouts are handled. In "RX packets:1234 errors:0" the second token
						// is packets:1234, and the part after the colon gives 1234. In "RX packets
						// 1234 bytes 99" the second token is the word packets, which fails to
						// parse, so the next token 1234 is used. If neither yields a number,
						// rValue stays -5 and nothing is stored.
						if (strLine.indexOf("RX packets:") >= 0) {
							st.nextToken();
							token = st.nextToken().trim();
							if (token.indexOf("packets:") >= 0) {
								StringTokenizer st1 = new StringTokenizer(token,
										":");
								if (st1.countTokens() >= 2) {
									st1.nextToken();
									token = st1.nextToken();
								}
							}
							try {
								rValue = Long.parseLong(token);
							} catch (Exception ex) {
								st.nextToken().trim();
							}
						} else {
							st.nextToken();
							token = st.nextToken().trim();
							try {
								Long.parseLong(token);
							} catch (Exception ex) {
								token = st.nextToken().trim();
							}
							try {
								rValue = Long.parseLong(token);
							} catch (Exception ex) {
							}
						}
						if (rValue >= 0) {
							temp.rxPkts.put(interfaceName, new Long(rValue));
						}
					} else if (strLine.indexOf("TX packets") >= 0
							&& isInterfaceLine == true && interfaceName != null) {
						// Clearing the flag means any later lines of this block are not read until
						// the next header.
						isInterfaceLine = false;
						st = new StringTokenizer(strLine);
						long rValue = -5;
						if (st.countTokens() < 1) {
							isInterfaceLine = false;
							interfaceName = null;
						}
						if (strLine.indexOf("TX packets:") >= 0) {
							st.nextToken();
							token = st.nextToken().trim();
							if (token.indexOf("packets:") >= 0) {
								StringTokenizer st1 = new StringTokenizer(token,
										":");
								if (st1.countTokens() >= 2) {
									st1.nextToken();
									token = st1.nextToken();
								}
							}
							try {
								rValue = Long.parseLong(token);
							} catch (Exception ex) {
								st.nextToken().trim();
							}
						} else {
							st.nextToken();
							token = st.nextToken().trim();
							try {
								Long.parseLong(token);
							} catch (Exception ex) {
								token = st.nextToken().trim();
							}
							try {
								rValue = Long.parseLong(token);
							} catch (Exception ex) {
							}
						}
						if (rValue >= 0) {
							temp.txPkts.put(interfaceName, new Long(rValue));
						}
					}

				} else {
					// Headers holding Local Loopback, or LOOPBACK past their first character,
					// clear the flag, so their RX and TX lines are skipped. Other headers name the
					// interface by their first token without a trailing colon: "eth0:
					// flags=4163<UP>" gives eth0.
					if (strLine.indexOf("Local Loopback") < 0
							&& strLine.indexOf("LOOPBACK") <= 0) {
						isInterfaceLine = true;
						st = new StringTokenizer(strLine);
						if (st.countTokens() < 1) {
							isInterfaceLine = false;
							interfaceName = null;
						}
						String strToken = st.nextToken();
						if (strToken != null && strToken.endsWith(":")) {
							strToken = strToken
									.substring(0, strToken.length() - 1);
						}
						interfaceName = strToken.trim();

						if (temp.interfaceNames.indexOf(interfaceName) < 0) {
							temp.interfaceNames.add(interfaceName);

						}
					} else {
						isInterfaceLine = false;
					}
				}

			}

			// Differences are keyed here by the bare interface name; computeResults adds the
			// descriptor prefix when reporting.
			for (index = 0; index < temp.interfaceNames.size(); index++) {
				String tmpIntName = (String) temp.interfaceNames.get(index);
				String prevKey = descriptorToReport + ":" + tmpIntName;
				// An interface missing either counter gets -1 for both directions, and its
				// baseline is left as it was.
				if (temp.rxPkts.containsKey(tmpIntName) == false || temp.txPkts
						.containsKey(tmpIntName) == false) {
					temp.diffIpkts.put(tmpIntName, new Long(-1));
					temp.diffOpkts.put(tmpIntName, new Long(-1));
					continue;
				}
				Long currIpkts = (Long) temp.rxPkts.get(tmpIntName);
				Long currOpkts = (Long) temp.txPkts.get(tmpIntName);
				if (prevIpkts.containsKey(prevKey) == false) {
					prevIpkts.put(prevKey, currIpkts);
					prevOpkts.put(prevKey, currOpkts);
					temp.diffIpkts.put(tmpIntName, new Long(-1));
					temp.diffOpkts.put(tmpIntName, new Long(-1));
				} else {
					Long ipkts_R = (Long) prevIpkts.get(prevKey);
					Long opkts_R = (Long) prevOpkts.get(prevKey);
					// A counter that went down is taken as the new baseline and reports -1 instead
					// of a negative difference.
					if (ipkts_R > currIpkts || opkts_R > currOpkts) {
						prevIpkts.put(prevKey, currIpkts);
						prevOpkts.put(prevKey, currOpkts);
						temp.diffIpkts.put(tmpIntName, new Long(-1));
						temp.diffOpkts.put(tmpIntName, new Long(-1));
						continue;
					}
					// For example, a previous count of 1000 and a current count of 1600 received
					// packets give 600 for this run.
					Long diffIpkts = new Long(currIpkts.longValue()
							- ipkts_R.longValue());
					Long diffOpkts = new Long(currOpkts.longValue()
							- opkts_R.longValue());
					prevIpkts.put(prevKey, currIpkts);
					prevOpkts.put(prevKey, currOpkts);
					temp.diffIpkts.put(tmpIntName, diffIpkts);
					temp.diffOpkts.put(tmpIntName, diffOpkts);
				}

			}

		} catch (Exception ex) {
			// On any parsing failure temp is cleared, and it is still passed to computeResults
			// below.
			ex.printStackTrace();
			temp.clear();
		}

		computeResults(temp, vmGuest);
		temp.clear();
	}

	private void getSolarisNetTrafficMetrics(ArrayList strdata,
			VmGuest vmGuest) {

		if (strdata == null) {
			return;
		}

		String strToken = null;
		Long ipkts = null;
		Long opkts = null;
		long diffIpkts = -1;
		long diffOpkts = -1;
		long ipkts_R = -1;
		long opkts_R = -1;

		vmGuest.getVmName();

		String descriptorToReport = getDescriptorToReport(vmGuest);
		NetworkPkts temp = new NetworkPkts();

		int i = 0;
		try {
			int nbrLines = strdata.size();
			int sizeToken = 0;

			for (i = 0; i < nbrLines; i++) {
				// Lines are lowercased, and any line containing name (the header row), lo0 or a
				// 127.0.0. address is skipped; data rows need at least ten columns.
				strToken = ((String) strdata.get(i)).toLowerCase();
				if (strToken == null || strToken.length() == 0
						|| strToken.indexOf("name") > -1
						|| strToken.indexOf("lo0") > -1
						|| strToken.indexOf("127.0.0.") > -1) {
					continue;
				}

				StringTokenizer lines = new StringTokenizer(strToken);
				sizeToken = lines.countTokens();
				if (sizeToken < 10) {
					continue;
				}
				// Counting from 0, column 0 is the interface, column 4 the received count and
				// column 6 the sent count; toLong turns an unreadable count into -1.
				String interfaceName = lines.nextToken();

				lines.nextToken();
				lines.nextToken();
				lines.nextToken();

				ipkts = toLong(lines.nextToken());
				lines.nextToken();
				opkts = toLong(lines.nextToken());
				// the remaining tokens are ignored
				temp.interfaceNames.add(interfaceName);
				temp.rxPkts.put(interfaceName, ipkts);
				temp.txPkts.put(interfaceName, opkts);

				if (VmConstants.isDebugEnabled()) {
					System.out.println("[" + getClass().getName()
							+ "]   " + "the interfaceNames are ==>"
							+ temp.interfaceNames);
				}
			}

			if (temp.interfaceNames == null) {
				return;
			}

			for (i = 0; i < temp.interfaceNames.size(); i++) {
				String tmpIntName = (String) temp.interfaceNames.get(i);
				String prevKey = descriptorToReport + ":" + tmpIntName;

				if (VmConstants.isDebugEnabled()) {
					System.out.println("[" + getClass().getName() + "]   "
							+ "the prevIpktsTab ==>" + prevIpkts);
					System.out.println("[" + getClass().getName() + "]   "
							+ "the prevOpktsTab ==>" + prevOpkts);

				}
				ipkts = (Long) temp.rxPkts.get(tmpIntName);
				opkts = (Long) temp.txPkts.get(tmpIntName);
				// Each interface is diffed against its own counters from this run.
				if (prevIpkts.containsKey(prevKey) == false && prevOpkts
						.containsKey(prevKey) == false) {
					// Only when neither table has the key is this a first reading, which gives -1.
					// Differences here are keyed by the full descriptor:interface string, which
					// uploadMeasures reports as is.
					temp.diffIpkts.put(prevKey, new Long(-1));
					temp.diffOpkts.put(prevKey, new Long(-1));
				} else {
					// Nothing checks for a counter going down, so a difference can be negative;
					// uploadMeasures then reports -1. The current counts always become the new
					// baseline below.
					ipkts_R = ((Long) prevIpkts.get(prevKey)).longValue();
					opkts_R = ((Long) prevOpkts.get(prevKey)).longValue();

					diffIpkts = ipkts.longValue() - ipkts_R;
					diffOpkts = opkts.longValue() - opkts_R;
					temp.diffIpkts.put(prevKey, new Long(diffIpkts));
					temp.diffOpkts.put(prevKey, new Long(diffOpkts));
				}
				prevIpkts.put(prevKey, ipkts);
				prevOpkts.put(prevKey, opkts);
			}
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + getClass().getName()
						+ "]   " + "the diffIpkts  is ==>"
						+ temp.diffIpkts);
				System.out.println("[" + getClass().getName()
						+ "]   " + "the diffOpkts  is ==>"
						+ temp.diffOpkts);
			}

			/* upload the measures */
			uploadMeasures(temp);
			temp.clear();

		} catch (Exception ex) {
			ex.printStackTrace();
			temp.clear();
		}

	}

	private void getAixNetTrafficMetrics(ArrayList strdata,
			VmGuest vmGuest) {

		if (strdata == null || strdata.size() == 0) {
			return;
		}

		String strToken = null;
		Long ipkts = null;
		Long opkts = null;
		long diffIpkts = -1;
		long diffOpkts = -1;
		long ipkts_R = -1;
		long opkts_R = -1;
		String ifName = null;

		vmGuest.getVmName();

		String descriptorToReport = getDescriptorToReport(vmGuest);

		NetworkPkts temp = new NetworkPkts();

		int i = 0, size = 0;

		int countTokens = 0;
		try {
			size = strdata.size();
			if (strdata != null && size > 0) {
				for (i = 0; i < size; i++) {

					strToken = (String) strdata.get(i);
					if (strToken != null) {
						strToken = strToken.trim();
					}
					if (strToken == null || strToken.indexOf("Ipkts") >= 0
							|| strToken.indexOf("127.0.0.1") != -1 || strToken
									.startsWith("lo0") || strToken.equals("")
							|| strToken.length() == 0) {
						continue;
					}

					StringTokenizer lines = new StringTokenizer(strToken);
					countTokens = lines.countTokens();
					// Nine- and ten-column rows differ by one column before the counts: counting
					// from 0, received packets are in column 4 or 5 and sent packets in column 6
					// or 7. A repeated interface keeps the counts from its last row.
					if (countTokens >= 9) {
						if (countTokens == 10) {
							ifName = lines.nextToken();
							lines.nextToken();
							lines.nextToken();
							lines.nextToken();
							lines.nextToken();
							ipkts = toLong(lines.nextToken());
							lines.nextToken();
							opkts = toLong(lines.nextToken());
							lines.nextToken();

						} else if (countTokens == 9) {
							ifName = lines.nextToken();
							lines.nextToken();
							lines.nextToken();
							lines.nextToken();
							ipkts = toLong(lines.nextToken());
							lines.nextToken();
							opkts = toLong(lines.nextToken());
							lines.nextToken();
						}

						temp.rxPkts.put(ifName, ipkts);
						temp.txPkts.put(ifName, opkts);
						if (temp.interfaceNames.contains(ifName) == false) {
							temp.interfaceNames.add(ifName);
						}

					}

				}
			}

			if (temp.interfaceNames == null) {
				return;
			}

			for (i = 0; i < temp.interfaceNames.size(); i++) {
				String tmpIntName = (String) temp.interfaceNames.get(i);
				String prevKey = descriptorToReport + ":" + tmpIntName;

				if (VmConstants.isDebugEnabled()) {
					System.out.println("[" + getClass().getName() + "]   "
							+ "the prevIpktsTab ==>" + prevIpkts);
					System.out.println("[" + getClass().getName() + "]   "
							+ "the prevOpktsTab ==>" + prevOpkts);

				}
				ipkts = (Long) temp.rxPkts.get(tmpIntName);
				opkts = (Long) temp.txPkts.get(tmpIntName);
				if (prevIpkts.containsKey(prevKey) == false && prevOpkts
						.containsKey(prevKey) == false) {
					temp.diffIpkts.put(prevKey, new Long(-1));
					temp.diffOpkts.put(prevKey, new Long(-1));
				} else {
					ipkts_R = ((Long) prevIpkts.get(prevKey)).longValue();
					opkts_R = ((Long) prevOpkts.get(prevKey)).longValue();

					diffIpkts = ipkts.longValue() - ipkts_R;
					diffOpkts = opkts.longValue() - opkts_R;
					temp.diffIpkts.put(prevKey, new Long(diffIpkts));
					temp.diffOpkts.put(prevKey, new Long(diffOpkts));
				}
				prevIpkts.put(prevKey, ipkts);
				prevOpkts.put(prevKey, opkts);
			}
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + getClass().getName()
						+ "]   " + "the diffIpkts  is ==>"
						+ temp.diffIpkts);
				System.out.println("[" + getClass().getName()
						+ "]   " + "the diffOpkts  is ==>"
						+ temp.diffOpkts);
			}

			/* upload the measures */
			uploadMeasures(temp);
			temp.clear();

		} catch (Exception ex) {
			ex.printStackTrace();
			temp.clear();
		}

	}

	

	/**
	 * Reports one measure per key of diffOpkts, which the Solaris and AIX readers fill with
	 * descriptor:interface keys. Each rate is the difference divided by timeSinceLastTest, or -1
	 * when either value is negative; for example, 600 packets over 60 gives 10.0.
	 */
	private void uploadMeasures(NetworkPkts temp) { // upload the measures
		String iKey = null;
		Enumeration iKeys = temp.diffOpkts.keys();
		while (iKeys.hasMoreElements()) {
			iKey = (String) iKeys.nextElement();
			Long ipktInfo = (Long) temp.diffIpkts.get(iKey);
			double value = 0;
			if (this.timeSinceLastTest < 0 || ipktInfo < 0) {
				value = -1;
			} else {
				value = ipktInfo.doubleValue() / this.timeSinceLastTest;
			}

			Long opktInfo = (Long) temp.diffOpkts.get(iKey);
			double value1 = 0;
			if (this.timeSinceLastTest < 0 || opktInfo < 0) {
				value1 = -1.0;
			} else {
				value1 = opktInfo.doubleValue() / this.timeSinceLastTest;
			}

			ArrayList measureInfo = new ArrayList();

			measureInfo.add(new Double(value));
			measureInfo.add(new Double(value1));

			addNewMeasure(iKey, measureInfo);
		}

	}

	private boolean isValidStream(String strdata) {

		if (strdata == null || strdata.length() == 0
				|| strdata.indexOf("name") > -1 || strdata.indexOf("lo0") > -1
				|| strdata.indexOf("127.0.0.") > -1) {
			return false;
		}

		return true;

	}

	/**
	 * Returns -1 for any value that does not parse as a long, including null.
	 */
	private Long toLong(String value) {
		Long result = new Long(-1);
		try {
			result = new Long(value);
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Skips interfaces lacking either counter, so they get no measure from this method. For the
	 * rest, each rate is the difference divided by timeSinceLastTest, or -1 when either value is
	 * negative, reported under descriptor:interface with the received rate first.
	 */
	private void computeResults(NetworkPkts temp, VmGuest vmGuest) {
		vmGuest.getVmName();
		String descriptorToReport = getDescriptorToReport(vmGuest);

		if (temp.interfaceNames == null) {
			return;
		}
		for (int i = 0; i < temp.interfaceNames.size(); i++) {
			String tmpIntName = (String) temp.interfaceNames.get(i);
			if (temp.rxPkts.containsKey(tmpIntName) == false || temp.txPkts
					.containsKey(tmpIntName) == false) {
				continue;
			}

			double value = 0;
			if (this.timeSinceLastTest < 0 || ((Long) temp.diffIpkts
					.get(tmpIntName)).longValue() < 0) {
				value = -1.0;
			} else {
				value = ((Long) temp.diffIpkts.get(tmpIntName)).longValue()
						/ this.timeSinceLastTest;
			}

			double value1 = 0;
			if (this.timeSinceLastTest < 0 || ((Long) temp.diffOpkts
					.get(tmpIntName)).longValue() < 0) {
				value1 = -1.0;
			} else {
				value1 = ((Long) temp.diffOpkts.get(tmpIntName)).longValue()
						/ this.timeSinceLastTest;
			}

			String descr = descriptorToReport
					+ ":" + (String) temp.interfaceNames.get(i);

			ArrayList measureInfo = new ArrayList();

			measureInfo.add(new Double(value));
			measureInfo.add(new Double(value1));

			addNewMeasure(descr, measureInfo);

		}

	}

	@Override
	public void computeMeasuresFor(VmGuest vmg) {

		// OS type 1 guests seen through wmi or tcp with no user set (blank or none) get their
		// output from getVmgTestResult. Otherwise only OS types 1, 2 and 4 are measured: the
		// command runs through VmHelper when the inherited esx is set, and through EsxHelper with
		// esxi when it is not.
		CommandInfo cmd = VmCommands.getVmgNetworkTrafficTestCommand(vmg);

		// wmi/tcp view of an OS type 1 guest without a configured user
		if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView()
				.equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(1)
				&& (vmg.getUser().trim().length() == 0 || vmg.getUser()
						.equalsIgnoreCase("none"))) {
			ArrayList output = getVmgTestResult(vmg, cmd);
			Hashtable context = new Hashtable();
			context.put("vmg", vmg);
			parse(output, context);

			return;
		}

		if (esx != null) {

			VmHelper vmHelper = VmHelper.getVmHelper();
			vmg.getVmName();

			if (vmg.isOperatingSystem(1) || vmg
					.isOperatingSystem(2) || vmg
							.isOperatingSystem(4)) {
				ArrayList output = vmHelper.getCommandOutput(esx, vmg, cmd);
				Hashtable context = new Hashtable();
				context.put("vmg", vmg);
				parse(output, context);
			}

		} else {

			EsxHelper esxHelper = EsxHelper.getEsxHelper();
			vmg.getVmName();

			if (vmg.isOperatingSystem(1) || vmg
					.isOperatingSystem(2) || vmg
							.isOperatingSystem(4)) {
				ArrayList output = esxHelper.getCommandOutput(esxi, vmg, cmd);
				Hashtable context = new Hashtable();
				context.put("vmg", vmg);
				parse(output, context);
			}

		}

	}

	/**
	 * Dispatches on OS type 1, 2 or 4; any other type is ignored, and every call returns true.
	 * Holding the lock on this keeps concurrent parses from interleaving their updates to the
	 * shared previous-counter tables.
	 */
	@Override
	public boolean parse(ArrayList outputLines, Hashtable data) {
		VmGuest vmGuest = (VmGuest) data.get("vmg");
		getDescriptorToReport(vmGuest);
		vmGuest.getVmName();

		if (vmGuest.isOperatingSystem(1)) {
			synchronized (this) {
				getMeasuresByCommand(outputLines, vmGuest);
			}

		} else if (vmGuest.isOperatingSystem(2)) {
			synchronized (this) {
				getSolarisNetTrafficMetrics(outputLines, vmGuest);
			}

		} else if (vmGuest.isOperatingSystem(4)) {
			synchronized (this) {
				getAixNetTrafficMetrics(outputLines, vmGuest);
			}
		}

		return true;
	}

}
