/*
 * Pings each desktop's host from the VMware View pool data and reports four measures per desktop:
 * average delay, minimum delay, packet loss percentage and availability. The constructor reads
 * ping settings from test parameters. computeMeasures splits the "Pools" data into pools and
 * desktop records, then calls executeTest for each usable host name. executeTest runs nfping.exe
 * through EgUtilities, and getMeasures picks its standard output or error lines. toParseForWindows
 * turns those lines into the four values, and any non-empty result is stored under
 * "displayName:hostName" with addNewMeasure. The delay, loss and availability fields are shared
 * scratch state, reset on each parse.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmdAccessTest extends VMwareViewBase
{
	/**
	 * Defaults for the nfping arguments: packet size, packet count, interval between packets and
	 * per-packet timeout. Each is overridden by its test parameter when that parameter is
	 * non-empty.
	 */
	int size = 1000;
	int numPac = 10;
	int packetInterval = 100;
	int timeOut = 1000;

	/**
	 * Set to 0 when loss is exactly 100 and to 100 otherwise, with -1 possible on a parse
	 * exception.
	 */
	int availability;

	double minDelay, avgDelay, lossPct;

	private boolean isWindows = false;

	/**
	 * Matches the four values toParseForWindows returns for each host.
	 */
	final int measureCount = 4;

	private boolean reportByGroupName = false;

	private Hashtable desktopMeasures = new Hashtable();

	/**
	 * When false, a host with 100% loss yields an empty result, so no measure is added for it.
	 */
	boolean isReportUnavailability = true;

	public VmdAccessTest(String[] args)
	{
		super(args);

		String os = System.getProperty("os.name").toLowerCase();

		if (os != null)
		{
			if (os.indexOf("win") >= 0)
			{
				isWindows = true;
			}
		}

		String reportByGroupNameStr = getValueForParam("Report_by_groupname");

		if ((reportByGroupNameStr != null) && (reportByGroupNameStr.equalsIgnoreCase("yes") || reportByGroupNameStr.equalsIgnoreCase("true")))
		{
			reportByGroupName = true;
		}
		else
		{
			reportByGroupName = false;
		}

		String ps = getValueForParam("packetSize");

		if ((ps != null) && (ps.length() != 0))
		{
			// Integer.parseInt throws NumberFormatException for non-numeric text, which makes the
			// constructor fail.
			size = Integer.parseInt(ps);
		}

		String pc = getValueForParam("packetCount");

		if ((pc != null) && (pc.length() != 0))
		{
			numPac = Integer.parseInt(pc);
		}

		String to = getValueForParam("timeout");

		if ((to != null) && (to.length() != 0))
		{
			timeOut = Integer.parseInt(to);
		}

		String pi = getValueForParam("packetInterval");

		if ((pi != null) && (pi.length() != 0))
		{
			packetInterval = Integer.parseInt(pi);
		}

		String reportUnavaliabilityStr = getValueForParam("reportUnavailability");

		if ((reportUnavaliabilityStr != null) && (reportUnavaliabilityStr.length() != 0))
		{
			if (reportUnavaliabilityStr.equalsIgnoreCase("false") || reportUnavaliabilityStr.equalsIgnoreCase("no"))
			{
				isReportUnavailability = false;
			}
			else
				isReportUnavailability = true;
		}

		if ((timeOut > 0) && (numPac > 0))
		{
			// The inherited timeout is multiplied by the packet count, for example ten times for
			// ten packets, and also saved as defaultTimeout. This only happens when both timeOut
			// and numPac are positive.
			timeout *= (long) numPac;
			defaultTimeout = timeout;
		}

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * The details argument is not read; data comes from getData("Pools") after computeValues.
	 */
	public void computeMeasures(Hashtable details)
	{
		ArrayList dataValues = new ArrayList();

		desktopMeasures.clear();

		computeValues();

		ArrayList resultList = getData("Pools");

		if (isDebugOn)
			System.out.println("[" + entity + "] resultList : " + resultList + "  size " + resultList.size());

		if (resultList != null)
		{
			String desktop_Info = "";

			int res_size = resultList.size();

			for (int i = 0; i < res_size; i++)
			{
				desktop_Info = (String) resultList.get(i);

				if ((desktop_Info == null) || (desktop_Info.length() == 0))
					continue;
				desktop_Info = desktop_Info.trim();

				// StringTokenizer treats each character of the delimiter string as a separate
				// delimiter, so '*' and '%' each split here. At least pool, filter and
				// desktop-list tokens are required.
				StringTokenizer st = new StringTokenizer(desktop_Info, "*%*");

				int count_str = st.countTokens();

				if (count_str >= 3)
				{
					String poolName = st.nextToken();// pool
					String filterName = st.nextToken();// filter
					String poolDesktop_info = st.nextToken();// desktop

					// Desktop entries are split on '^' or '!'. "Desktops starts" and "Desktops
					// stops" entries are held apart from the desktop records.
					StringTokenizer poolDeskTokens = new StringTokenizer(poolDesktop_info, "^!^");

					ArrayList al_deskTop = new ArrayList();
					String statusChangeInfo = "";
					String deskTopInfo = "";

					while (poolDeskTokens.hasMoreTokens())
					{
						deskTopInfo = poolDeskTokens.nextToken();

						if ((deskTopInfo == null) || (deskTopInfo.length() == 0))
						{
							continue;
						}

						deskTopInfo = deskTopInfo.trim();

						if (deskTopInfo.startsWith("Desktops starts") || deskTopInfo.startsWith("Desktops stops"))
						{
							statusChangeInfo = deskTopInfo;// Desktops information
						}
						else
						{
							al_deskTop.add(deskTopInfo);
						}
					}// end of while

					System.out.println("[VmdAccessTest] al_deskTop --> " + al_deskTop);

					if ((al_deskTop != null) && (al_deskTop.size() > 0))
					{
						String deskTopOrMessage = "";

						int deskTopSize = al_deskTop.size();

						for (int j = 0; j < deskTopSize; j++)
						{
							deskTopOrMessage = (String) al_deskTop.get(j);

							StringTokenizer deskTopST = new StringTokenizer(deskTopOrMessage, "#");

							// A desktop record needs at least eight '#'-separated tokens; the
							// fifth is the host name to ping.
							if (deskTopST.countTokens() >= 8)
							{
								String dispName = deskTopST.nextToken();
								String sessionName = deskTopST.nextToken();
								String desktopStatus = deskTopST.nextToken();
								String errDesc = deskTopST.nextToken();
								String hostName = deskTopST.nextToken();

								if ((hostName == null) || (hostName.trim().length() == 0))
									continue;

								hostName = hostName.trim();

								System.out.println("[VmdAccessTest] host_Name --> " + hostName);

								ArrayList measureList = null;

								// Host names starting with "-" are not pinged, and no measure is
								// reported for them.
								if (!hostName.startsWith("-"))
								{
									measureList = executeTest(hostName);

									if (isDebugOn)
										System.out.println("[" + entity + "] measureList :" + measureList);

									// An empty measure list, as produced when unavailability is
									// not reported and loss is 100, adds nothing.
									if ((measureList == null) || (measureList.size() == 0))
									{
									}
									else
									{
										String info = dispName + ":" + hostName;

										System.out.println("[VmdAccessTest] info --> " + info + " measureList --> " + measureList);
										addNewMeasure(info, measureList);
									}
								}
							}
						}// end of for
					}
				}
			}// end of for
		}// result null
	}

	/**
	 * Returns avgDelay, minDelay, lossPct and availability in that order. A null or empty input
	 * returns four -1 values.
	 */
	public ArrayList toParseForWindows(ArrayList outList)
	{
		lossPct = -1;
		minDelay = -1;
		avgDelay = -1;

		ArrayList details = new ArrayList();

		if ((outList == null) || (outList.size() == 0))
		{
			details = new ArrayList();
			details.add(new Double(-1));
			details.add(new Double(-1));
			details.add(new Double(-1));
			details.add(new Double(-1));

			return details;
		}

		try
		{
			int size1 = outList.size();

			for (int i = 0; i < size1; i++)
			{
				String line = (String) outList.get(i);

				if (line == null)
					continue;

				// For a line like "Lost = 0 (0% loss)", the text before '%' is "Lost = 0 (0", and
				// the text after '(' is "0", giving a loss of 0. A value that fails to parse
				// becomes -5.
				if (line.indexOf("% loss") >= 0)
				{
					StringTokenizer st = new StringTokenizer(line, "%");

					if (st.countTokens() >= 2)
					{
						String val = st.nextToken();

						if (val.indexOf("(") >= 0)
						{
							StringTokenizer val_st = new StringTokenizer(val, "(");

							if (val_st.countTokens() >= 2)
							{
								val_st.nextToken();

								String valStr = val_st.nextToken();

								try
								{
									lossPct = Double.parseDouble(valStr);

								}
								catch (Exception e)
								{
									lossPct = -5;
								}
							}
						}
					}
				}
				else if ((line.indexOf("Minimum =") < 0) || (line.indexOf("Maximum =") < 0))
				{
					continue;
				}
				else
				{
					// For "Minimum = 1ms, Maximum = 3ms, Average = 2ms", the '=' tokens are
					// "Minimum ", " 1ms, Maximum ", " 3ms, Average " and " 2ms". The second and
					// fourth give min 0.001 and avg 0.002 through getVal.
					StringTokenizer st = new StringTokenizer(line, "=");

					if (st.countTokens() >= 4)
					{
						String minValTok = "";
						String avgValTok = "1000000";

						st.nextToken();
						minValTok = st.nextToken().trim();// minimum value
						st.nextToken();
						avgValTok = st.nextToken().trim();// average value

						minDelay = getVal(minValTok);
						avgDelay = getVal(avgValTok);
					}
				}
			}

			// If no loss line was found, lossPct stays -1, so availability is still reported as
			// 100.
			if (lossPct == 100)
			{
				availability = 0;
			}
			else
			{
				availability = 100;
			}

			ArrayList finalResultList = new ArrayList();

			if (isReportUnavailability || lossPct != 100)
			{
				finalResultList.add(new Double(avgDelay));
				finalResultList.add(new Double(minDelay));
				finalResultList.add(new Double(lossPct));
				finalResultList.add(new Double(availability));
			}

			return finalResultList;
		}
		catch (Exception e)
		{
			ArrayList finalResultList = new ArrayList();

			if (minDelay <= 0)
				finalResultList.add(new Double(-1));

			if (avgDelay <= 0)
				finalResultList.add(new Double(-1));

			if (lossPct <= 0)
			{
				finalResultList.add(new Double(-1));

				availability = -1;
			}

			finalResultList.add(new Double(availability));

			return finalResultList;
		}
	}

	/**
	 * Host names that fail validation skip the command and get the four -1 values.
	 */
	public ArrayList executeTest(String host)
	{
		String nfPing = "";

		if (!isValidHostName(host))
		{
			System.out.println("[VmdAccessTest] " + host + " is not a valid host name or address");

			return toParseForWindows(null);
		}

		String installDir = EgInstallInfo.getInstallDir();

		// The command is built as a Windows path under the install directory, with interval, size,
		// count and timeout passed as -t, -s, -n and -w.
		nfPing = installDir + "\\" + "bin\\nfping.exe " + host + " -t " + packetInterval + " -s " + size + " -n " + numPac + " -w " + timeOut + " -i";

		ArrayList outList = null;

		outList = getMeasures(nfPing);

		if (isDebugOn)
			System.out.println("[VmdAccessTest] for windows " + nfPing + " returns ==> " + outList);

		return toParseForWindows(outList);
	}

	private static boolean isValidHostName(String host)
	{
		// Allows only letters, digits, '.', '_', ':' and '-', and rejects a leading '-', so the
		// host cannot be read as an option once it is placed in the command string.
		return (host != null) && !host.startsWith("-") && host.matches("[A-Za-z0-9._:\\-]+");
	}

	private ArrayList getMeasures(String command)
	{
		// getExecOutputLines is expected to return two line lists: index 0 is tried first and
		// index 1 as a fallback. Fewer than two entries is treated as a failed run.
		ArrayList allOutList = EgUtilities.createInstance().getExecOutputLines(command);

		if ((allOutList == null) || (allOutList.size() < 2))
		{
			System.out.println("[VmdAccessTest] " + command + " command failed to execute");

			return null;
		}

		ArrayList outData = (ArrayList) allOutList.get(0);

		System.out.println("[VmdAccessTest] nfping command Outlist --> " + outData);

		if ((outData == null) || (outData.size() <= 0))
		{
			outData = (ArrayList) allOutList.get(1);

			System.out.println("[VmdAccessTest] outData from error list ->" + outData);

			if ((outData == null) || (outData.size() <= 0))
			{
				System.out.println("[VmdAccessTest] The command  " + command + " is not in expected format");

				return null;
			}

			return outData;
		}

		return outData;
	}

	/**
	 * Takes the first whitespace-separated word, strips trailing characters that are not digits or
	 * dots, and divides by 1000, so "12ms," becomes 0.012. An empty or unparsable word returns -5.
	 */
	private double getVal(String str)
	{
		StringTokenizer st = new StringTokenizer(str);

		if (st.countTokens() < 1)
		{
			return -5;
		}
		else
		{
			str = st.nextToken().replaceAll("[^0-9.]+$", "");

			try
			{
				double d = Double.parseDouble(str);

				d = d / 1000;

				return d;
			}
			catch (Exception e)
			{
			}
		}

		return -5;
	}

	/**
	 * Builds the test from command-line arguments and runs one collection pass with an empty
	 * details table.
	 */
	public static void main(String args[])
	{
		VmdAccessTest vmAccess = new VmdAccessTest(args);
		System.out.println("VmdAccessTest");

		vmAccess.computeMeasures(new Hashtable());
	}
}
