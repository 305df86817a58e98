/*
 * Turns TCP counter output collected from a guest VM into one measure per guest, with a separate
 * path for Windows, Linux, Solaris and AIX output. Each parse*Output method takes the output lines
 * and a table holding the guest under "vmg", checks the input, and hands the lines to the matching
 * execute method. That method pulls counters out of the lines and turns cumulative counters into
 * rates per unit of test.timeSinceLastTest, using the previous run's values from the test's
 * htPrev* tables. It writes the new raw values into the tmp_htPrev* tables and reports a list of
 * Doubles through test.addNewMeasure under the guest's descriptor. A value below zero in that list
 * (-1 or -5) marks a figure that could not be computed. All shared state lives on the VmgTcpTest
 * instance, and some paths run netstat on the guest again to count live connections.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgTcpTestHelper
{
	/**
	 * The test whose history tables, timing and reporting methods every parse path reads and
	 * writes.
	 */
	private VmgTcpTest	test	= null;

	public VmgTcpTestHelper(VmgTestBase test)
	{
		// The cast throws ClassCastException when the argument is some other VmgTestBase, so this
		// helper only works with a VmgTcpTest.
		this.test = (VmgTcpTest) test;
	}

	/**
	 * Returns false, and logs the helper's class name, only when the guest is null.
	 */
	public boolean validateVmGuest(VmGuest vmg)
	{
		if (vmg == null)
		{
			System.out.println("[" + this.getClass().getName() + "]" + "[VmGuest is null.............]");
			return false;
		}

		return true;
	}

	/**
	 * Rejects null or empty output, and output in which any trimmed line begins with one of the
	 * three failure phrases below; vmspec is used only in the log text.
	 */
	public boolean validateOutput(ArrayList out, String vmspec)
	{
		if (out == null)
		{
			System.out.println("[" + this.getClass().getName() + "]" + "[out is null for " + vmspec + "]");
			return false;
		}

		if (out.size() == 0)
		{
			System.out.println("[" + this.getClass().getName() + "]" + "[size of out is 0 for " + vmspec + "]");
			return false;
		}

		String strVal = null;
		boolean result = true;
		for (int i = 0; i < out.size(); i++)
		{
			strVal = ((String) out.get(i)).trim();
			// The first line that matches ends the scan, so one failure line anywhere rejects the
			// whole output even if the counters are also present.
			if (strVal.startsWith("Failed to") || strVal.startsWith("The system cannot") || strVal.startsWith("Couldn't connect"))
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Only the Windows path checks both the guest and the output before parsing; the guest is
	 * always read from the "vmg" entry of props.
	 */
	public void parseWindowsOutput(ArrayList out, Hashtable props)
	{
		VmGuest vmg = (VmGuest) props.get("vmg");

		if (!validateVmGuest(vmg))
			return;
		String vmspec = vmg.getVmName();

		if (!validateOutput(out, vmspec))
			return;

		if (VmConstants.isDebugEnabled())
		{
			System.out.println("Parsing [" + test.entity + "] output for " + vmspec + " = " + out);
		}
		executeNetstatWindows(out, vmg);
	}

	/**
	 * Returns without reporting when the output is null or empty; otherwise every line goes to
	 * executeTestLinux.
	 */
	public void parseLinuxOutput(ArrayList out, Hashtable props)
	{
		VmGuest vmg = (VmGuest) props.get("vmg");
		if (out == null)
			return;
		String vmspec = vmg.getVmName();

		if (VmConstants.isDebugEnabled())
		{
			System.out.println("Parsing [" + test.entity + "] output for " + vmspec + " = " + out);
		}

		if (out.size() <= 0)
			return;
		executeTestLinux(out, vmg);
	}

	/**
	 * Same checks as the Linux path, then the lines go to executeTestSolaris.
	 */
	public void parseSolarisOutput(ArrayList out, Hashtable props)
	{
		VmGuest vmg = (VmGuest) props.get("vmg");
		if (out == null)
			return;
		String vmspec = vmg.getVmName();

		if (VmConstants.isDebugEnabled())
		{
			System.out.println("Parsing [" + test.entity + "] output for " + vmspec + " = " + out);
		}

		if (out.size() <= 0)
			return;
		executeTestSolaris(out, vmg);
	}

	/**
	 * The null-or-empty check is done before the debug print here, so the later size check never
	 * stops anything that reaches it.
	 */
	public void parseAixOutput(ArrayList out, Hashtable props)
	{
		VmGuest vmg = (VmGuest) props.get("vmg");
		if (out == null || out.size() == 0)
			return;
		String vmspec = vmg.getVmName();

		if (VmConstants.isDebugEnabled())
		{
			System.out.println("Parsing [" + test.entity + "] output for " + vmspec + " = " + out);
		}

		if (out.size() <= 0)
			return;
		executeTestAix(out, vmg);
	}

	/**
	 * Reads the previous request, accept and embryonic counters, scans every line for the three
	 * phrases, turns each counter into a rate, and reports five values. The history index stays at
	 * 0, so each counter keeps exactly one stored value per guest.
	 */
	private boolean executeTestAix(ArrayList out, VmGuest vmg)
	{
		Object obj = null;
		long currConnectionRequests = -1;
		long currConnectionAccepts = -1;
		long embryonicConnections = -1;
		double activeOpens = -5; // Connection Requests
		double passiveOpens = -5; // Connection Accepts
		double currentConns = -5; // Current Connections
		double embryonicRate = -5; // Embryonic Connections
		int index = 0;
		String vmspec = vmg.getVmName();
		// Previous values are looked up under the guest name with ":Aix" appended, and
		// setPreviousValue below writes under that same key; the empty placeholder lists go into
		// the tmp tables under the plain guest name.
		String vmspec_aix = vmspec + ":Aix";
		String strDescriptor = test.getDescriptorToReport(vmg);
		ArrayList connectionRequests_ALList = (ArrayList) test.htPrevActiveOpens.get(vmspec_aix);
		if (connectionRequests_ALList == null)
		{
			connectionRequests_ALList = new ArrayList();
			test.tmp_htPrevActiveOpens.put(vmspec, connectionRequests_ALList);
		}
		ArrayList connectionAccepts_ALList = (ArrayList) test.htPrevPassiveOpens.get(vmspec_aix);
		if (connectionAccepts_ALList == null)
		{
			connectionAccepts_ALList = new ArrayList();
			test.tmp_htPrevPassiveOpens.put(vmspec, connectionAccepts_ALList);
		}
		ArrayList embryonic_ALList = (ArrayList) test.htPrevListenDrops.get(vmspec_aix);
		if (embryonic_ALList == null)
		{
			embryonic_ALList = new ArrayList();
			test.tmp_htPrevListenDrops.put(vmspec, embryonic_ALList);

		}
		// Each reads slot 0 of its history list and gives -1 when there is no earlier value.
		currConnectionRequests = getPreviousValue(connectionRequests_ALList);
		currConnectionAccepts = getPreviousValue(connectionAccepts_ALList);
		embryonicConnections = getPreviousValue(embryonic_ALList);

		if (out != null && out.size() > 0)
		{
			try
			{
				int size = out.size();
				int i = 0;
				String currLine = null;
				ArrayList compList = new ArrayList();
				for (i = 0; i < size; i++)
				{
					currLine = (String) out.get(i);

					// Connection Requests (CONNECTION REQUESTS=)
					long connectionRequests = getValue(currLine, "connection requests");
					if (connectionRequests != -1)
					{
						long value = connectionRequests;
						// activeOpens history object is an ArrayList
						if (test.timeSinceLastTest <= 0.0 || currConnectionRequests < 0)
						{
							activeOpens = -1;
						}
						else
						{
							activeOpens = (value - currConnectionRequests) / test.timeSinceLastTest;
							if (activeOpens < 0.0)
								activeOpens = -1;
						}

						// The newest count replaces the local previous value, so a second matching
						// line in the same output is measured against this one, and slot 0 of the
						// tmp history is overwritten.
						currConnectionRequests = value;
						setPreviousValue(vmspec_aix, test.tmp_htPrevActiveOpens, currConnectionRequests, index);
					}

					long connectionAccepts = getValue(currLine, "connection accepts");
					if (connectionAccepts != -1)
					{
						long value = connectionAccepts;
						// passiveOpens history object is an ArrayList
						if (test.timeSinceLastTest <= 0.0 || currConnectionAccepts < 0)
						{
							passiveOpens = -1;
						}
						else
						{
							passiveOpens = (value - currConnectionAccepts) / test.timeSinceLastTest;
							if (passiveOpens < 0.0)
								passiveOpens = -1;

						}
						currConnectionAccepts = value;
						setPreviousValue(vmspec_aix, test.tmp_htPrevPassiveOpens, currConnectionAccepts, index);
					}

					long embryonic = getValue(currLine, "embryonic connection");
					if (embryonic != -1)
					{
						long value = embryonic;
						// embryonic history object is an ArrayList
						if (test.timeSinceLastTest <= 0.0 || embryonicConnections < 0)
						{
							embryonicRate = -1;
						}
						else
						{
							embryonicRate = (value - embryonicConnections) / test.timeSinceLastTest;
							if (embryonicRate < 0.0)
								embryonicRate = -1;

						}
						embryonicConnections = value;
						setPreviousValue(vmspec_aix, test.tmp_htPrevListenDrops, embryonicConnections, index);
					}

				} // for loop

				// Order of the reported values: accepts, requests, current connections, a fixed
				// 0.0, embryonic rate. Any rate never found in the output stays -5.
				compList.add(new Double(passiveOpens));
				compList.add(new Double(activeOpens));
				// This runs a second command on the guest, so a missing or failed command only
				// leaves this one value at -5.
				currentConns = getCurrentConnsForAix(vmspec, vmg);
				compList.add(new Double(currentConns));
				compList.add(new Double(0.0));
				compList.add(new Double(embryonicRate));

				// Stores the connection lines this count captured; if the count failed, the
				// guest's own detail output stays.
				if (currentConns >= 0)
					test.ht_al_DDOutput.put(strDescriptor, test.al_DDOutput);

				test.addNewMeasure(strDescriptor, compList);

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				currConnectionRequests = -1;
				currConnectionAccepts = -1;
				embryonicConnections = -1;
			}
		} // out not null

		return true;
	}

	/**
	 * Counts established TCP connections on an AIX guest by running netstat and counting the lines
	 * that come back. Returns -5 when the command is not run, gives no lines, or its first line is
	 * not a connection line.
	 */
	private double getCurrentConnsForAix(String vmspec, VmGuest vmg)
	{

		double currentConns = -5; // Current Connections
		ArrayList out = null;
		// Only a guest whose OS check for code 4 passes runs the command; for any other guest out
		// stays null and -5 is returned.
		if (vmg.isOperatingSystem(4))
		{
			CommandInfo cmdObj = new CommandInfo();
			cmdObj.setCommand("/usr/bin/netstat -an | grep tcp | grep EST");
			// The command goes through VmHelper when the test has an esx connection, and through
			// EsxHelper with test.esxi otherwise.
			if (test.esx != null)
				out = VmHelper.getVmHelper().getCommandOutput(test.esx, vmspec, cmdObj);
			else
				out = EsxHelper.getEsxHelper().getCommandOutput(test.esxi, vmspec, cmdObj);
		}

		try
		{
			if (out == null || out.size() == 0)
			{
				return currentConns;
			}

			int size = out.size();

			if (size > 0)
			{
				try
				{
					String val = (String) out.get(0);
					val = val.trim();
					// The grep pipeline keeps only connection lines, so checking the first line is
					// enough. Example: three lines each starting "tcp4" give a count of 3.
					if ((val != null && val.toLowerCase().startsWith("tcp")) || val.toLowerCase().startsWith("est"))
					{
						currentConns = size;
						// Keeps the raw lines so executeTestAix can store them against the
						// descriptor once the count is known to be valid.
						test.al_DDOutput = out;
					}
				}
				catch (Exception e)
				{
					System.err.println("Exception in VmgTcpHelper");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return currentConns;
	}

	/**
	 * Example: "  1234 connection requests" contains the phrase, so the first word "1234" is
	 * returned. A line without the phrase gives -1, and a non-numeric first word throws
	 * NumberFormatException.
	 */
	private long getValue(String text, String param)
	{
		String val = null;
		long lval = -1;
		text = text.trim(); // Remove space at the begining and the end
		int idx = text.indexOf(param);
		StringTokenizer st = null;
		if (idx != -1)
		{
			st = new StringTokenizer(text);
			if (st.countTokens() == 0)
				return lval;
			val = st.nextToken();
			val = val.trim();
			return (lval = Long.parseLong(val));
		}
		else
		{
			return lval;
		}
	}

	public void stopTest()
	{

	}

	/**
	 * Reads the output of Windows "netstat /s" using search texts in the guest's language. Active
	 * opens, passive opens and resets become rates and current connections a plain count, each
	 * summed over every block of the output. Returns false only when a line starts with "ERROR".
	 */
	private boolean executeNetstatWindows(ArrayList out, VmGuest vmg)
	{
		boolean returnval = true;
		String vmspec = vmg.getVmName();
		String strDescriptor = test.getDescriptorToReport(vmg);
		String strLocale = "";
		VmGuestOsInfo osInfo = vmg.getOsInfo();
		// Without OS information the language code defaults to "ENU".
		if (osInfo == null)
		{
			strLocale = "ENU";
		}
		else
		{
			strLocale = osInfo.getPrimaryLanguageCode();
		}
		ArrayList al_Keys = null;
		ArrayList al_vals = null;
		ArrayList al_DDCurrval = null;

		int index = -1;
		long currActiveOpens = -1; // Active Opens
		long currPassiveOpens = -1; // Passive Opens
		long currReset = -1; // Reset Connections

		double activeOpens = -5; // Active Opens
		double passiveOpens = -5; // Passive Opens
		double currentConns = -5; // Current Connections
		double reset = -5; // Reset Connections
		double estab = -5; // Established Connections

		String strActiveOpens = null;
		String strPassiveOpens = null;
		String strCurrConns = null;
		String strResetConns = null;

		ArrayList al_ActiveOpens_ALList = (ArrayList) test.htPrevActiveOpens.get(vmspec);
		if (al_ActiveOpens_ALList == null)
		{
			al_ActiveOpens_ALList = new ArrayList();
			test.tmp_htPrevActiveOpens.put(vmspec, al_ActiveOpens_ALList);
		}
		ArrayList al_PassiveOpens_ALList = (ArrayList) test.htPrevPassiveOpens.get(vmspec);
		if (al_PassiveOpens_ALList == null)
		{
			al_PassiveOpens_ALList = new ArrayList();
			test.tmp_htPrevPassiveOpens.put(vmspec, al_PassiveOpens_ALList);
		}
		ArrayList al_ListenDrops_ALList = (ArrayList) test.htPrevListenDrops.get(vmspec);
		if (al_ListenDrops_ALList == null)
		{
			al_ListenDrops_ALList = new ArrayList();
			test.tmp_htPrevListenDrops.put(vmspec, al_ListenDrops_ALList);
		}

		if (VmConstants.isDebugEnabled())
			System.out.println("TCP HERE " + test.tmp_htPrevPassiveOpens.size() + " " + test.tmp_htPrevActiveOpens.size() + " " + test.tmp_htPrevListenDrops.size());
		// Records which language code was used for this descriptor in the test's table.
		test.searchDDTokenHash.put(strDescriptor, strLocale);

		long currEstab = -1;

		if (out != null && out.size() > 0)
		{
			int size = out.size();
			int i = 0;
			String currLine = null;

			// Each lookup can give several alternative texts separated by commas; getSearchTokens
			// splits them below.
			strActiveOpens = VmgResources.getAgentCommandSearch("netstat /s", "Active Opens", strLocale);
			strPassiveOpens = VmgResources.getAgentCommandSearch("netstat /s", "Passive Opens", strLocale);
			strCurrConns = VmgResources.getAgentCommandSearch("netstat /s", "Current Connections", strLocale);
			strResetConns = VmgResources.getAgentCommandSearch("netstat /s", "Reset Connections", strLocale);
			String ActiveOpens = "Active Opens";
			String PassiveOpens = "Passive Opens";
			String CurrentConns = "Current Connections";
			String ResetConns = "Reset Connections";
			boolean parseForKeys = false;

			// For a "CHS" guest the keys are matched only at the start of a line; for any other
			// language a key may appear anywhere in the line.
			if (strLocale.equalsIgnoreCase("CHS"))
				parseForKeys = true;

			al_Keys = new ArrayList();
			al_vals = new ArrayList();
			al_DDCurrval = new ArrayList();
			ArrayList compList = new ArrayList();

			// Only the active-opens lookup is tested, and when it is empty all four search texts
			// fall back to the English ones together.
			if (strActiveOpens == null || strActiveOpens.length() == 0)
			{
				strActiveOpens = ActiveOpens;
				strPassiveOpens = PassiveOpens;
				strCurrConns = CurrentConns;
				strResetConns = ResetConns;
			}
			ArrayList al_activeOpens = getSearchTokens(strActiveOpens);
			ArrayList al_passiveOpens = getSearchTokens(strPassiveOpens);
			ArrayList al_currentConns = getSearchTokens(strCurrConns);
			ArrayList al_resetConns = getSearchTokens(strResetConns);

			int activeOpenCount = al_activeOpens.size();
			int passiveOpenCount = al_passiveOpens.size();
			int currentConnsCount = al_currentConns.size();
			int resetConnsCount = al_resetConns.size();

			for (i = 0; i < size; i++)
			{
				currLine = (String) out.get(i);
				if (currLine == null)
					continue;
				currLine = currLine.trim();
				if (currLine.length() == 0)
				{
					continue;
				}

				// Returning here skips addNewMeasure for this run, but history values already
				// written for earlier lines stay in the tmp tables.
				if (currLine.startsWith("ERROR"))
				{
					// This means that there are some format errors
					System.out.println("Error in out file............   " + out);

					return false;
				}

				// index starts at -1 and becomes the history slot for the block that an Active
				// Opens line begins; the passive, current and reset lines after it use the same
				// slot. Outside CHS mode the loop breaks once index is 0 or more, so after the
				// first match only the first token (or the English text) is tested and a line adds
				// at most one. In CHS mode each matching token adds one.
				try
				{
					// every line carrying an Active Opens key advances the history index
					for (int k = 0; k < activeOpenCount; k++)
					{
						String token = (String) al_activeOpens.get(k);

						if (parseForKeys)
						{
							if (currLine.startsWith(token) || currLine.startsWith(ActiveOpens))
							{
								index++;
							}
						}
						else
						{
							if (currLine.indexOf(token) >= 0 || currLine.indexOf(ActiveOpens) >= 0)
							{
								index++;
							}
							if (index >= 0)
							{
								break;
							}
						}
					} // for (int k = 0; k < activeOpenCount; k++)
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					continue;
				}
				{
					// Tries each alternative text until one gives a value of 0 or more; -1 means
					// the line does not hold this counter.
					long value = -1;

					for (int k = 0; k < activeOpenCount; k++)
					{
						String token = (String) al_activeOpens.get(k);

						if (parseForKeys)
						{
							value = getValueWindows(currLine, token, ActiveOpens, true);
						}
						else
						{
							value = getValueWindows(currLine, token, ActiveOpens);
						}

						if (value >= 0)
						{
							break;
						}
					} // for (int k = 0; k < activeOpenCount; k++)

					// Each line is read as one counter at most, tested in this order: active
					// opens, passive opens, current connections, resets.
					if (value != -1)
					{
						currActiveOpens = value;
						// activeOpens history object is an ArrayList
						double oldValue = getOldValue(al_ActiveOpens_ALList, index);
						double rate;

						// Example: previous 1000, now 1060, timeSinceLastTest 30 gives 2.0. No
						// time, no previous value or a counter that went down gives -5, and that
						// block then adds nothing.
						if (test.timeSinceLastTest <= 0.0 || (oldValue < 0.0))
						{
							rate = -5;
						}
						else
						{
							rate = (value - oldValue) / test.timeSinceLastTest;
							if (rate < 0.0)
								rate = -5;
						}
						// sum the rates over all matching lines

						if (rate >= 0.0)
						{
							// Rates of all blocks are added together. Example: block 0 gives 2.0
							// and block 1 gives 1.0, so activeOpens becomes 3.0; it stays -5 only
							// if no block gave a rate.
							if (activeOpens < 0.0)
							{
								activeOpens = rate;
							}
							else
							{
								activeOpens = activeOpens + rate;
							}
						}
						// Need to save the current conn val for re-calculating
						// rate
						setPreviousValue(vmspec, test.tmp_htPrevActiveOpens, currActiveOpens, index);

					} // if (value != -1)
					else
					{
						for (int k = 0; k < passiveOpenCount; k++)
						{
							String token = (String) al_passiveOpens.get(k);
							if (parseForKeys)
							{
								value = getValueWindows(currLine, token, PassiveOpens, true);
							}
							else
							{
								value = getValueWindows(currLine, token, PassiveOpens);
							}

							if (value >= 0)
							{
								break;
							}
						} // for (int k = 0; k < passiveOpenCount; k++)

						// Passive opens use their own history list but the same slot index as the
						// active-opens line before them.
						if (value != -1)
						{
							currPassiveOpens = value;
							// passiveOpens history object is an ArrayList
							double oldValue = getOldValue(al_PassiveOpens_ALList, index);
							double rate;

							if (test.timeSinceLastTest <= 0.0 || (oldValue < 0.0))
							{
								rate = -5;
							}
							else
							{
								rate = (value - oldValue) / test.timeSinceLastTest;
								if (rate < 0.0)
									rate = -5;
							}

							if (rate >= 0.0)
							{
								if (passiveOpens < 0.0)
								{
									passiveOpens = rate;
								}
								else
								{
									passiveOpens = passiveOpens + rate;
								}
							}
							// Need to save the current conn val for
							// re-calculating rate
							setPreviousValue(vmspec, test.tmp_htPrevPassiveOpens, currPassiveOpens, index);
						} // if (value != -1)
						else
						{

							for (int k = 0; k < currentConnsCount; k++)
							{
								String token = (String) al_currentConns.get(k);
								value = getValueWindows(currLine, token, CurrentConns);

								if (value >= 0)
								{
									break;
								}
							} // for (int k = 0; k < currentConnsCount; k++)
							// Current connections are a level, not a counter, so no rate is taken;
							// the values of all blocks are summed.
							if (value != -1)
							{
								if (currentConns >= 0.0)
								{
									currentConns = currentConns + (double) value;
								}
								else
								{
									currentConns = (double) value;
								}
							}
							else
							{
								for (int k = 0; k < resetConnsCount; k++)
								{
									String token = (String) al_resetConns.get(k);
									value = getValueWindows(currLine, token, ResetConns);

									if (value >= 0)
									{
										break;
									}
								} // for (int k = 0; k < resetConnsCount; k++)

								if (value != -1)
								{
									currReset = value;
									// reset history object is an ArrayList
									double oldValue = getOldValue(al_ListenDrops_ALList, index);
									double rate;

									if (test.timeSinceLastTest <= 0.0 || (oldValue < 0.0))
									{
										rate = -5;
									}
									else
									{
										rate = (value - oldValue) / test.timeSinceLastTest;
										if (rate < 0.0)
											rate = -5;
									}

									if (rate >= 0.0)
									{
										if (reset < 0.0)
										{
											reset = rate;
										}
										else
										{
											reset = reset + rate;
										}
									}

									// Need to save the current conn val for
									// re-calculating rate
									setPreviousValue(vmspec, test.tmp_htPrevListenDrops, currReset, index);
								} // if (value != -1)

							}
						}
					}
				}
			} // for (i = 0; i < size; i++)

			// A summed count above 50000 is replaced by a direct count of connection lines from
			// getCurrentConns.
			if (currentConns == -1 || currentConns > 50000)
			{
				currentConns = getCurrentConns(vmspec, strLocale, vmg);
			}

			compList = new ArrayList();
			// Order of the reported values: passive opens, active opens, current connections,
			// resets, a fixed 0.0.
			compList.add(new Double(passiveOpens));
			compList.add(new Double(activeOpens));
			compList.add(new Double(currentConns));
			compList.add(new Double(reset));
			compList.add(new Double(0.0));

			test.addNewMeasure(strDescriptor, compList);

		}
		else
		{

			// With no output, empty history lists are stored, so the next run finds no previous
			// values and reports no rates.
			test.tmp_htPrevActiveOpens.put(vmspec, new ArrayList());
			test.tmp_htPrevPassiveOpens.put(vmspec, new ArrayList());
			test.tmp_htPrevListenDrops.put(vmspec, new ArrayList());
		} // out not null

		return returnval;
	}

	/**
	 * Splits a comma-separated list and trims each piece, dropping blank ones. Example: "A, B ,,
	 * C" gives [A, B, C]. A null string throws inside the try and gives an empty list.
	 */
	private ArrayList getSearchTokens(String tokenStr)
	{
		ArrayList arr = new ArrayList();
		try
		{
			StringTokenizer st = new StringTokenizer(tokenStr, ",");
			int count = st.countTokens();
			for (int i = 0; i < count; i++)
			{
				String token = st.nextToken();
				if (token != null && token.trim().length() > 0)
					arr.add(token.trim());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Returns the Long at index, or -1 when the list is null, too short or holds null at that
	 * slot.
	 */
	private long getOldValue(ArrayList al_Values, int index)
	{
		long value = -1;
		if (al_Values != null && al_Values.size() > index)
		{
			Long l = (Long) al_Values.get(index);
			if (l == null)
				return -1;
			value = l.longValue();
		}
		return value;
	}

	/**
	 * Appends when index is at or past the end of the list, otherwise replaces the element at
	 * index.
	 */
	private void setOldValue(ArrayList al_Values, int index, long val)
	{
		if (al_Values == null)
			al_Values = new ArrayList();

		if (al_Values.size() <= index)
			al_Values.add(new Long(val));
		else
			al_Values.set(index, new Long(val));
	}

	/*
	 * Counts the lines of "netstat -pn tcp" output (Proto, Local Address,
	 * Foreign Address, State) whose state is ESTABLISHED or CLOSE_WAIT.
	 */

	private int getCurrentConns(String vmspec, String strLocale, VmGuest vmg)
	{
		// Returns -1 when the command gives no output and 0 when no line matches; otherwise the
		// number of matching lines.
		int currentConns = -1; // Current Connections
		ArrayList out = null;

		CommandInfo cmdObj = new CommandInfo();
		cmdObj.setCommand("netstat -pn tcp");
		// Guests seen through "wmi" or "tcp" that pass the OS check for code 0 run the command
		// through the test itself; all others go through VmHelper or EsxHelper as in the AIX path.
		if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
		{
			out = test.getVmgTestResult(vmg, cmdObj);
		}
		else
		{
			if (test.esx != null)
				out = VmHelper.getVmHelper().getCommandOutput(test.esx, vmspec, cmdObj);
			else
				out = EsxHelper.getEsxHelper().getCommandOutput(test.esxi, vmspec, cmdObj);
		}

		if (out == null || out.size() == 0)
		{
			return currentConns;
		}

		int size = out.size();
		// The state names are looked up for the guest's language, so the comparison below works on
		// localized netstat output.
		String parsePattern = VmgResources.getAgentCommandSearch("netstat -pn tcp", "ESTABLISHED", strLocale);
		String parseCloseWaitPattern = VmgResources.getAgentCommandSearch("netstat -pn tcp", "CLOSE_WAIT", strLocale);
		currentConns = 0;

		String val;
		for (int i = 0; i < size; i++)
		{
			val = (String) out.get(i);
			StringTokenizer st = new StringTokenizer(val);
			if (st.countTokens() >= 4)
			{
				st.nextToken(); // Eat proto
				st.nextToken(); // eat local addr
				st.nextToken(); // eat foreign addr
				val = st.nextToken();// state
				val = val.trim();
				if (val.equalsIgnoreCase(parsePattern))
					currentConns++;
				else if (val.equalsIgnoreCase(parseCloseWaitPattern))
					currentConns++;
			}
		}

		return currentConns;
	}

	/**
	 * Same as the four-argument form with prefix matching turned off.
	 */
	private long getValueWindows(String text, String token, String search)
	{

		return getValueWindows(text, token, search, false);
	}

	/**
	 * Returns the number after the first "=" when the line holds either the localized token or the
	 * English text, and -1 otherwise. Example: "Current Connections = 12" gives 12.
	 */
	private long getValueWindows(String text, String token, String search, boolean parseForKeys)
	{
		boolean parse = false;
		if (parseForKeys)
		{
			if ((text.startsWith(token)) || (text.startsWith(search)))
				parse = true;
		}
		else
		{
			if ((text.indexOf(token) != -1) || (text.indexOf(search) != -1))
				parse = true;
		}

		if (parse)
		{
			// A matching line with no text after an "=" throws NoSuchElementException, and a
			// non-numeric value throws NumberFormatException.
			StringTokenizer st = new StringTokenizer(text, "=");
			st.nextToken(); // eat the token and search
			return (Long.parseLong(st.nextToken().trim()));
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Scans Linux "netstat -s" style lines for active openings, passive openings and established
	 * connections. The two opening counters become rates measured against slot 0 of their history;
	 * the established count is reported as it is. Entries go into the list in the order their
	 * lines appear in the output.
	 */
	public boolean executeTestLinux(ArrayList out, VmGuest vmg)
	{
		String strConnectionRequests = "active connection";
		String strConnectionAccepts = "passive connection";
		String vmspec = vmg.getVmName();
		String strDescriptor = test.getDescriptorToReport(vmg);

		// initialise the history lists
		ArrayList connectionRequests_ALList = (ArrayList) test.htPrevActiveOpens.get(vmspec);
		if (connectionRequests_ALList == null)
		{
			connectionRequests_ALList = new ArrayList();
			test.tmp_htPrevActiveOpens.put(vmspec, connectionRequests_ALList);
		}

		ArrayList connectionAccepts_ALList = (ArrayList) test.htPrevPassiveOpens.get(vmspec);
		if (connectionAccepts_ALList == null)
		{
			connectionAccepts_ALList = new ArrayList();
			test.tmp_htPrevPassiveOpens.put(vmspec, connectionAccepts_ALList);
		}

		// initialise the current values
		long currConnectionRequests = getPreviousValue(connectionRequests_ALList);
		long currConnectionAccepts = getPreviousValue(connectionAccepts_ALList);
		int index = 0;

		// initialise the Rates
		double connectionRequests = -1;
		double connectionAccepts = -1;

		int i = 0;
		int size = out.size();
		ArrayList compList = new ArrayList();
		String currLine = null;
		for (i = 0; i < size; i++)
		{
			currLine = (String) out.get(i);
			/***
			 * Key values: Connection requests - "active connection", Connection
			 * accepts - "passive connection", Established - "connections
			 * established"
			 */
			long connectionRequests_Long = getValueLinux(currLine, strConnectionRequests);

			if (connectionRequests_Long != -1)
			{
				// Example: previous 4800, now 4821, timeSinceLastTest 10.5 gives 2.0. A zero time
				// or a counter that went down gives -1.
				long value = connectionRequests_Long;

				// connectionRequests history object is an ArrayList
				if (test.timeSinceLastTest <= 0.0)
				{
					connectionRequests = -1;
				}
				else
				{
					connectionRequests = (value - currConnectionRequests) / test.timeSinceLastTest;
					if (connectionRequests < 0.0)
						connectionRequests = -1;

				}

				// When there was no previous value the rate computed above is replaced by -1 in
				// the list, although the new raw value is still stored.
				if (currConnectionRequests >= 0)
				{
					compList.add(new Double(connectionRequests));
				}
				else
				{
					compList.add(new Double(-1));
				}

				currConnectionRequests = value;

				if (VmConstants.isDebugEnabled())
				{
					System.out.println("Setting previous " + vmspec + " " + test.tmp_htPrevActiveOpens + " " + currConnectionRequests);
				}

				setPreviousValue(vmspec, test.tmp_htPrevActiveOpens, currConnectionRequests, index);

			} // connectionRequests_Long != -1

			/***
			 * For accepts
			 */
			long connectionAccepts_Long = getValueLinux(currLine, strConnectionAccepts);
			if (connectionAccepts_Long != -1)
			{
				long value = connectionAccepts_Long;
				// passiveOpens history object is an ArrayList
				if (test.timeSinceLastTest <= 0.0)
				{
					connectionAccepts = -1;
				}
				else
				{
					connectionAccepts = (value - currConnectionAccepts) / test.timeSinceLastTest;
					if (connectionAccepts < 0.0)
						connectionAccepts = -1;
				}

				// add passiveOpens to the Composite List
				if (currConnectionAccepts >= 0)
				{
					compList.add(new Double(connectionAccepts));
				}
				else
				{
					compList.add(new Double(-1));
				}
				// Need to save the current conn val for re-calculating rate
				currConnectionAccepts = value;
				setPreviousValue(vmspec, test.tmp_htPrevPassiveOpens, currConnectionAccepts, index);

			} // connectionAccepts_Long != -1

			/***
			 * For CurrEstab
			 */

			long estabConn_Long = getValueLinux(currLine, "connections established");

			// Established connections are a level, so the parsed number goes into the list
			// unchanged.
			if (estabConn_Long != -1)
			{
				long value = estabConn_Long;

				// add CurrEstab to the Composite List

				compList.add(new Double(value));

			} // estabConn_Long != -1

		} // for i ==0;i<size;i++

		// Add ListenDrops (if available)
		// add 0 to the CompositeList as we don't have value for listendrop from
		// linux
		compList.add(new Double(0));

		// Add ListenDropQ0 (if available)
		// add 0 to the CompositeList as we don't have value for listendrop from
		// linux
		compList.add(new Double(0));

		// The list ends with two 0 entries after the parsed values, so its length depends on how
		// many lines matched.
		test.addNewMeasure(strDescriptor, compList);
		return true;
	}

	/**
	 * Reads Solaris "netstat -s" style lines for five TCP counters. Active opens, passive opens
	 * and both listen-drop counters become rates against slot 0 of their history, while
	 * tcpCurrEstab is reported as it is. Values go into the list in the order they are found, and
	 * several can come from one line.
	 */
	public boolean executeTestSolaris(ArrayList out, VmGuest vmg)
	{
		Object obj = null;
		long currActiveOpens = -1; // Active Opens
		long currPassiveOpens = -1; // Passive Opens
		long currCurrentConns = -1; // Current Connections
		long currListenDrop = -1; // Listen Drops
		long currListenDropQ0 = -1; // Listen Drop Q0

		double activeOpens = -1;
		double passiveOpens = -1;
		double CurrentConns = -1;
		double listenDrops = -1;
		double listendropQ0 = -1;
		int index = 0;

		int i = 0;
		int size = out.size();
		// Empty output returns false without reporting and without touching any history table.
		if (size <= 0)
			return false;
		String vmspec = vmg.getVmName();
		// History is read and written under the guest name with ":Solaris" appended; the empty
		// placeholder lists go into the tmp tables under the plain name.
		String vmspecSolaris = vmspec + ":Solaris";
		String strDescriptor = test.getDescriptorToReport(vmg);

		// History Objects
		ArrayList activeOpenHistory = (ArrayList) test.htPrevActiveOpens.get(vmspecSolaris);
		if (activeOpenHistory == null)
		{
			activeOpenHistory = new ArrayList();
			test.tmp_htPrevActiveOpens.put(vmspec, activeOpenHistory);
		}

		ArrayList passiveOpensHistory = (ArrayList) test.htPrevPassiveOpens.get(vmspecSolaris);
		if (passiveOpensHistory == null)
		{
			passiveOpensHistory = new ArrayList();
			test.tmp_htPrevPassiveOpens.put(vmspec, passiveOpensHistory);
		}

		ArrayList listenDropHistory = (ArrayList) test.htPrevListenDrops.get(vmspecSolaris);
		if (listenDropHistory == null)
		{
			listenDropHistory = new ArrayList();
			test.tmp_htPrevListenDrops.put(vmspec, listenDropHistory);
		}

		ArrayList listenDropQ0History = (ArrayList) test.htPrevListenDropQ0s.get(vmspecSolaris);
		if (listenDropQ0History == null)
		{
			listenDropQ0History = new ArrayList();
			test.tmp_htPrevListenDropQ0s.put(vmspec, listenDropQ0History);
		}

		// Current Values previously obtained
		currActiveOpens = getPreviousValue(activeOpenHistory);
		// Slot 0 of each list, or -1 when there is no earlier value.
		currPassiveOpens = getPreviousValue(passiveOpensHistory);
		currListenDrop = getPreviousValue(listenDropHistory);
		currListenDropQ0 = getPreviousValue(listenDropQ0History);

		try
		{
			ArrayList compList = new ArrayList();
			String currLine = null;
			for (i = 0; i < size; i++)
			{
				currLine = (String) out.get(i);

				// Every line is tested for all five names, because Solaris prints two counters on
				// one line.
				long activeOpensLong = getValueSolaris(currLine, "tcpActiveOpens");

				if (activeOpensLong != -1)
				{
					// The rate uses the same rule as the other paths, and when the previous value
					// was -1 the list gets -1 instead of that rate.
					long value = activeOpensLong;

					if (test.timeSinceLastTest <= 0.0)
					{
						activeOpens = -1;
					}
					else
					{
						activeOpens = (value - currActiveOpens) / test.timeSinceLastTest;
						if (activeOpens < 0.0)
							activeOpens = -1;
					}

					// add activeOpens to the Composite List
					if (currActiveOpens >= 0)
					{
						compList.add(new Double(activeOpens));
					}
					else
					{
						compList.add(new Double(-1));
					}

					// Need to save the current conn val for re-calculating rate
					currActiveOpens = value;
					setPreviousValue(vmspecSolaris, test.tmp_htPrevActiveOpens, currActiveOpens, index);

				} // activeOpensLong != -1

				/***
				 * For TcpPassiveOpens
				 */
				long passiveOpensLong = getValueSolaris(currLine, "tcpPassiveOpens");

				if (passiveOpensLong != -1)
				{
					long value = passiveOpensLong;

					if (test.timeSinceLastTest <= 0.0)
					{
						passiveOpens = -1;
					}
					else
					{
						passiveOpens = (value - currPassiveOpens) / test.timeSinceLastTest;
						if (passiveOpens < 0.0)
							passiveOpens = -1;
					}

					// add passiveOpens to the Composite List
					if (currPassiveOpens >= 0)
					{
						compList.add(new Double(passiveOpens));
					}
					else
					{
						compList.add(new Double(-1));
					}
					// Need to save the current conn val for re-calculating rate
					currPassiveOpens = value;
					setPreviousValue(vmspecSolaris, test.tmp_htPrevPassiveOpens, currPassiveOpens, index);

				} // passiveOpensLong != -1

				/***
				 * For CurrEstab
				 */

				long currEstab_Long = getValueSolaris(currLine, "tcpCurrEstab");

				if (currEstab_Long != -1)
				{
					long value = currEstab_Long;

					// add CurrEstab to the Composite List
					compList.add(new Double(value));

				} // currEstab_Long != -1

				/***
				 * For ListenDrop
				 */

				long listenDrop_Long = getValueSolaris(currLine, "tcpListenDrop");

				if (listenDrop_Long != -1)
				{
					long value = listenDrop_Long;

					if (test.timeSinceLastTest <= 0.0)
					{
						listenDrops = -1;
					}
					else
					{
						listenDrops = (value - currListenDrop) / test.timeSinceLastTest;
						if (listenDrops < 0.0)
							listenDrops = -1;
					}

					// add ListenDrop to the Composite List
					if (currListenDrop >= 0)
					{
						compList.add(new Double(listenDrops));
					}
					else
					{
						compList.add(new Double(-1));
					}
					// Need to save the current conn val for re-calculating rate
					currListenDrop = value;
					setPreviousValue(vmspecSolaris, test.tmp_htPrevListenDrops, currListenDrop, index);

				} // listenDrop_Long != -1

				/***
				 * For ListenDropQ0
				 */

				long listenDropQ0_Long = getValueSolaris(currLine, "tcpListenDropQ0");

				// A line that mentions tcpListenDropQ0 also contains the text "tcpListenDrop", but
				// getValueSolaris compares whole words, so each counter gets only its own value.
				if (listenDropQ0_Long != -1)
				{
					long value = listenDropQ0_Long;

					if (test.timeSinceLastTest <= 0.0)
					{
						listendropQ0 = -1;
					}
					else
					{
						listendropQ0 = (value - currListenDropQ0) / test.timeSinceLastTest;
						if (listendropQ0 < 0.0)
							listendropQ0 = -1;
					}

					// add ListenDropQ0 to the Composite List
					if (currListenDropQ0 >= 0)
					{
						compList.add(new Double(listendropQ0));
					}
					else
					{
						compList.add(new Double(-1));
					}
					// Need to save the current conn val for re-calculating rate
					currListenDropQ0 = value;
					setPreviousValue(vmspecSolaris, test.tmp_htPrevListenDropQ0s, currListenDropQ0, index);

				} // listenDropQ0_Long != -1

			} // for i ==0;i<size;i++

			// The result list is printed on every run, not only with debug output on.
			System.out.println("[VmgTcpTestHelper] result is ----> " + compList);
			test.addNewMeasure(strDescriptor, compList);
		}
		catch (Exception ex)
		{
			// A malformed line ends the scan and nothing is reported for this run; values already
			// written to the tmp tables stay.
			ex.printStackTrace();
			currActiveOpens = -1;
			currPassiveOpens = -1;
			currListenDrop = -1;
			currListenDropQ0 = -1;
		}
		return true;
	}

	/**
	 * Finds param as a whole word (case ignored) and reads the number after it. Example:
	 * "tcpActiveOpens = 1234 tcpPassiveOpens =567" gives 567 for tcpPassiveOpens. Returns -1 when
	 * the name is absent or never followed by an "=" word.
	 */
	private long getValueSolaris(String text, String param)
	{
		String val = null;
		int idx = text.indexOf(param);
		StringTokenizer st = null;
		if (idx != -1)
		{
			// accepts both "param = value" and "param =value"
			st = new StringTokenizer(text);
			// A word equal to param that is not followed by "=" does not stop the scan; later
			// words are still tested.
			while (st.countTokens() != 0)
			{
				val = st.nextToken().trim();
				if (val.equalsIgnoreCase(param))
				{
					String val2 = st.nextToken();
					if (val2.equals("="))
					{
						val = st.nextToken().trim();
						return (Long.parseLong(val));
					}
					else if (val2.startsWith("="))
					{
						val2 = new String(val2.substring(1));
						return (Long.parseLong(val2.trim()));
					}
				} // compare
			}
			return -1;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Like getValue but without trimming first: a line containing the phrase must start with the
	 * number. Example: "4821 active connection openings" gives 4821.
	 */
	private long getValueLinux(String text, String param)
	{
		String val = null;
		long lval = -1;
		int idx = text.indexOf(param);
		StringTokenizer st = null;
		if (idx != -1)
		{
			st = new StringTokenizer(text);
			if (st.countTokens() == 0)
				return lval;
			val = st.nextToken();
			val = val.trim();
			return (lval = Long.parseLong(val));
		}
		else
		{
			return lval;
		}
	}

	/**
	 * Reads only slot 0, which is the one slot the Linux, Solaris and AIX paths use. Returns -1
	 * for an empty list or a null entry.
	 */
	private long getPreviousValue(ArrayList al)
	{
		if (al.size() <= 0)
			return -1;
		Long l = (Long) al.get(0);
		if (l == null)
			return -1;
		return l.longValue();
	}

	/**
	 * Stores value at slot tmp_idx of the list kept under vmspec in ht, creating the list when
	 * missing. An index past the end appends at the end rather than at that position.
	 */
	private void setPreviousValue(String vmspec, Hashtable ht, long value, int tmp_idx)
	{
		ArrayList al_oindex = (ArrayList) ht.get(vmspec);
		if (al_oindex == null)
			al_oindex = new ArrayList();
		if (al_oindex.size() <= tmp_idx)
		{
			al_oindex.add(new Long(value));
		}
		else
			al_oindex.set(tmp_idx, new Long(value));

		// Putting the list back is what records a newly created list in the table.
		ht.put(vmspec, al_oindex);
	}
}
