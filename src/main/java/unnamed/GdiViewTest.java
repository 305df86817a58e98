/*
 * Reports GDI object usage per process. runQuery_Process runs "query process *" through EgCtxProcs
 * and maps each process name to entries of the form "clientPid#cpVal". run_command runs GDIView
 * with /scomma into a log file and reads that file back as lines. computeMeasures matches each
 * entry's clientPid against the first comma field of each line and sums the last field of matching
 * rows. For each process it adds the sum and its percentage of gdiLimit, and keeps the matched
 * rows in total_GDI_DD for GdiViewTest_DD to read afterwards.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class GdiViewTest extends GenericTest
{

	/**
	 * Maps each process name to its matched GDIView rows, each stored as a list of strings. It is
	 * rebuilt on every computeMeasures call and emptied by freeTest.
	 */
	public Hashtable total_GDI_DD = new Hashtable();

	EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * The limit percentages are computed against. It defaults to 10000 and is replaced by the
	 * gdiLimit parameter when that parses.
	 */
	double gdi_value = Double.parseDouble("10000");
	StringTokenizer st = null;

	public GdiViewTest(String argv[])
	{
		super(argv);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		// A blank value, or "none" or "null" in any case, keeps the default, and an unparsable
		// value falls back to 10000.
		String temp = getValueForParam("gdiLimit");
		if (temp != null)
		{
			temp = temp.trim();
			if (temp.length() > 0 && !(temp.equalsIgnoreCase("none") || temp.equalsIgnoreCase("null")))
			{
				try
				{
					gdi_value = Double.parseDouble(temp);
				}
				catch (Exception ex)
				{
					gdi_value = Double.parseDouble("10000");
				}
			}
		}
	}

	public void freeTest()
	{
		total_GDI_DD = new Hashtable();
	}

	public void computeMeasures(Hashtable perfHashTable)
	{

		Hashtable proc_hash = new Hashtable();
		ArrayList command_output = new ArrayList();
		total_GDI_DD = new Hashtable();

		String command = "";

		// In agentless mode neither command runs, proc_hash stays empty, and the loop below adds
		// no measures.
		if(!meAgentless){
			/************************** Getting QUERY PROCESS output *********************/
			proc_hash = runQuery_Process();

			if (proc_hash == null || proc_hash.size() == 0)
			{
				return;
			}

			/************************** Getting GDIVIEW output ***************************/
			command_output = run_command();

			if (command_output == null || command_output.size() == 0)
			{
				return;
			}
		}

		try
		{

			Set set_keySet = proc_hash.keySet();
			// Getting all GDI PROCESSES from Hashtable
			Iterator iterate = set_keySet.iterator();

			while (iterate.hasNext())
			{

				String str_key = (String) iterate.next();

				// key is the process name
				if (str_key == null || str_key.trim().length() == 0)
				{
					continue;
				}
				str_key = str_key.trim();

				// should not add unknown in summary page
				if (str_key.equalsIgnoreCase("(unknown)") || str_key.indexOf("unknown") > -1)
				{
					continue;
				}
				ArrayList list_ip = (ArrayList) proc_hash.get(str_key);

				if (list_ip == null && list_ip.size() == 0)
				{
					continue;
				}
				String cpid = "";
				String client_pid = "";

				ArrayList List_GDI = new ArrayList();
				double gui_num_objects_sum = 0;
				double gui_perc = 0;
				int sizeOf_list_ip = list_ip.size();

				for (int loopCtr = 0; loopCtr < sizeOf_list_ip; loopCtr++)
				{

					cpid = "";
					client_pid = "";

					String pid_server_name = (String) list_ip.get(loopCtr);

					if (pid_server_name == null || pid_server_name.trim().length() == 0)
					{
						continue;
					}

					pid_server_name = pid_server_name.trim();

					// The text before '#' is the clientPid matched against each row's first field,
					// e.g. "1234#0" gives client_pid "1234" and cpid "0".
					int k_Index = pid_server_name.indexOf("#");

					client_pid = pid_server_name.substring(0, k_Index);
					cpid = pid_server_name.substring(k_Index + 1, pid_server_name.length());

					String output_row = null;
					int listSize = command_output.size();

					// One try covers the whole row scan, so an unparsable count in any matching
					// row stops the scan of the remaining rows for this entry.
					try
					{
						for (int p_Ctr = 0; p_Ctr < listSize; p_Ctr++)
						{
							String row = (String) command_output.get(p_Ctr);
							if (row == null || row.trim().length() == 0)
							{
								continue;
							}
							row = row.trim();

							st = new StringTokenizer(row, ",");
							int tokCount = st.countTokens();

							String temp = "";

							// tokCount was read before this call, so it counts this first field
							// too.
							String token = st.nextToken();

							// the first token contains clientPID
							if (client_pid.equalsIgnoreCase(token))
							{
								// The copied row holds the first field, then cpid from the query
								// entry, then the remaining GDIView fields. GdiViewTest_DD reads
								// positions 0 to 14 of it.
								ArrayList same_gdi = new ArrayList();
								same_gdi.add(token);
								same_gdi.add(cpid);

								int cntr = 1;
								while (st.hasMoreTokens())
								{
									token = st.nextToken();

									same_gdi.add(token);

									// the last token holds the number of GDI objects
									if (cntr == tokCount - 1)
									{
										int gui_num_objects = Integer.parseInt(token);

										if (gui_num_objects > 0)
										{
											gui_num_objects_sum = gui_num_objects_sum + gui_num_objects;
											List_GDI.add(same_gdi);
										}

									}
									cntr++;

								}
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

				}

				// inserting same process list in a hashtable
				if (List_GDI != null && List_GDI.size() > 0)
				{
					total_GDI_DD.put(str_key, List_GDI);
				}

				// For example, 2500 objects against the default 10000 give 25.0, and a limit of 0
				// or less leaves the percentage at 0.
				if (gui_num_objects_sum > 0)
				{
					if (gdi_value > 0)
					{
						gui_perc = (gui_num_objects_sum / gdi_value) * 100d;
					}
					ArrayList resultsForOneProcess = new ArrayList();
					// total GDI objects and their percentage of the limit
					resultsForOneProcess.add(new Double(gui_num_objects_sum));
					resultsForOneProcess.add(new Double(gui_perc));

					// One measure pair per process name, summed over all of that name's pid
					// entries.
					String koolKey = str_key;
					addNewMeasure(koolKey, resultsForOneProcess);
				}

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Runs "query process *" and groups "clientPid#cpVal" entries by process name. On an exception
	 * it prints it and returns the entries collected so far.
	 */
	public Hashtable runQuery_Process()
	{
		Hashtable string_hash = new Hashtable();

		EgCtxProcs egctxprocs = null;
		String pid_server_Name = null;
		String command = "query process *";
		String process_name = null;
		String client_pid = null;
		String logged_user = null;
		String key = null;
		String cp_val = null;
		try
		{
			egctxprocs = new EgCtxProcs();
			egctxprocs.execute();

			ArrayList lines = egctxprocs.getLines();
			int ArrayList_Size = 0;
			if (lines == null || lines.size() == 0)
			{
				return string_hash;
			}

			ArrayList_Size = lines.size();
			for (int k = 0; k < ArrayList_Size; k++)
			{
				String inputLine = (String) lines.get(k);
				if (inputLine == null || inputLine.trim().length() == 0)
				{
					continue;
				}
				inputLine = inputLine.trim();

				if (inputLine.startsWith("USERNAME") || inputLine.indexOf("console") > 0 || inputLine.startsWith("Ok")
						|| inputLine.startsWith(" ") || inputLine.startsWith("EgDone"))
				{
					continue;
				}

				if (inputLine.length() <= 0)
				{
					continue;
				}

				if (inputLine.startsWith(">"))
				{
					inputLine = inputLine.substring(1);
				}

				st = new StringTokenizer(inputLine);

				int countTokCount = st.countTokens();

				// the first token is the process name; with more than four tokens the
				// name runs on until the token containing '#'
				if (countTokCount >= 4)
				{
					process_name = st.nextToken();

					String temp = "";

					// With more than four fields, the name absorbs tokens until one containing '#'
					// is read, or until the tokens run out. That last token is consumed but not
					// added to the name.
					if (countTokCount > 4)
					{

						temp = st.nextToken();

						while (temp.indexOf("#") < 0 && st.hasMoreTokens())
						{
							process_name = process_name + " " + temp;
							temp = st.nextToken();
						}

						// to avoid session name comes as console
						if (temp.equalsIgnoreCase("console"))
						{
							continue;
						}
					}

					// Three tokens must remain: the next two become cp_val and client_pid. Entries
					// for a repeated process name accumulate in the same list.
					if (st.countTokens() >= 3)
					{
						cp_val = st.nextToken();
						client_pid = st.nextToken();
						key = process_name;

						// info what we need is ClientPId#SeverName
						if (!string_hash.containsKey(process_name))
						{
							ArrayList list = new ArrayList();
							list.add(client_pid + "#" + cp_val);
							string_hash.put(key, list);

						}
						else
						{
							if (string_hash.containsKey(process_name))
							{
								ArrayList new_ip = (ArrayList) string_hash.get(process_name);
								new_ip.add(client_pid + "#" + cp_val);
								string_hash.put(key, new_ip);
							}
						}
					}

				}

			}

		}

		catch (Exception e)
		{
			System.out.println(e);
		}
		return string_hash;
	}

	public ArrayList run_command()
	{

		ArrayList command_output = new ArrayList();
		// GDIView writes comma-separated output to this log file, which is then read back in full.
		String pathTo_output = EgInstallInfo.getInstallDir() + "/agent/logs/GDIViewout.txt";
		String gdiviewcommand_1 = EgInstallInfo.getInstallDir() + "/bin/GDIView.exe";
		String pathTo_egutil = null;
		ArrayList cmdAndParams = new ArrayList();

		try
		{
			// A failure running the command is only printed, and the read below uses whatever file
			// exists at that path.
			egutil.getExecOutputLines(EgInstallInfo.getInstallDir() + "/bin/GDIView /scomma" + " "
					+ pathTo_output);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		BigFileReader reader = new BigFileReader();
		try
		{
			byte[] result = reader.read2array(pathTo_output);
			String docString = new String(result);
			int temp_index = 0;

			while (docString.length() > 0)
			{
				String temp = null;
				// Lines are split on '\n'. A newline at index 0 leaves temp null and adds a null
				// entry, which computeMeasures skips.
				temp_index = docString.indexOf("\n");
				if (temp_index < 0)
				{
					// last line without a trailing newline
					command_output.add(docString);
					break;
				}
				if (temp_index > 0)
				{
					// drops the carriage return before the newline
					temp = docString.substring(0, temp_index - 1);
				}
				docString = docString.substring(temp_index + 1, docString.length());
				command_output.add(temp);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return command_output;
	}

	public static void main(String argv[])
	{
		GdiViewTest tester = new GdiViewTest(argv);
		tester.computeMeasures(new Hashtable());
	}
}
