/*
 * Reports, for each share entry, whether the share can be mapped and whether its contents can be
 * listed, as two values per share key. The constructor splits comma-separated key@value lists for
 * share paths, domains, user names and passwords into four tables that share the same keys.
 * computeMeasures walks the share table. It reuses an existing mapping found in net use output, or
 * else maps the share with the matching credentials, then lists it with dir and removes only a
 * mapping it made itself. When use_dir is yes or true, it instead runs dir on the share path
 * through eGRunASPwd.exe with the stored credentials.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* This class checks if the Share can be mapped or not.
*/
public class WindowshareTest extends GenericTest 
{
	/**
	 * Maps each share key to its share path, and is read by computeMeasures and useDirCommand. The
	 * other three tables use the same keys, so a share's domain, user and password are found by
	 * looking up its key in each.
	 */
	public Hashtable sharehash = null; 
	public Hashtable domainhash = null; 
	public Hashtable userhash = null; 
	public Hashtable pwdhash = null; 
	/**
	 * Raw parameter strings, each a comma-separated list of key@value entries or the word none.
	 */
	private String sharename; 
	private String uname; 
	private String pwd;
	private String domainname;
	/**
	 * Set from the use_dir parameter; true sends computeMeasures to useDirCommand instead of
	 * mapping drives with net use.
	 */
	private boolean useDir = false;

	public static void main(String[] args) throws Exception 
	{
	}

	/**
	 * This is the constructor
	 */
	public WindowshareTest(String[] args) 
	{


		super(args);
		// Two values per share row, mapping availability then directory listing result, in the
		// order computeMeasures and useDirCommand add them.
		setMeasureCount(2);
		sharename = getValueForParam("sharename");
		domainname = getValueForParam("domainname");
		uname = getValueForParam("shareusername");
		pwd = getValueForParam("password");
		String sval = null;
		sharehash = new Hashtable();
		domainhash = new Hashtable();
		userhash = new Hashtable();
		pwdhash = new Hashtable();
		// Example: "s1@\\srvA\docs, s2 @ \\srvB\x" gives s1 -> \\srvA\docs and s2 -> \\srvB\x
		// after trimming. Entries with no @ or with @ first are dropped. Only the first @ splits,
		// so any later @ stays in the value, and a repeated key keeps its last value.
		if (sharename != null && !sharename.equalsIgnoreCase("none")) 
		{
			StringTokenizer st = new StringTokenizer(sharename, ",");
			while (st.hasMoreTokens()) 
			{
				String keystr = st.nextToken();
				if (keystr == null) 
				{
					continue;
				}
				int index = keystr.indexOf("@");
				if (index > 0) 
				{
					String key = keystr.substring(0, index);
					String val = keystr.substring(index + 1);
					if (key != null && val != null) 
					{
						sharehash.put(key.trim(), val.trim());
					}
				}
			}
		}
		// Same key@value parsing as the share list; an entry is used only if its key matches a
		// share key.
		if (domainname != null && !domainname.equalsIgnoreCase("none")) 
		{
			StringTokenizer st = new StringTokenizer(domainname, ",");
			while (st.hasMoreTokens()) 
			{
				String keystr = st.nextToken();
				if (keystr == null) 
				{
					continue;
				}
				int index = keystr.indexOf("@");
				if (index > 0) 
				{
					String key = keystr.substring(0, index);
					String val = keystr.substring(index + 1);
					if (key != null && val != null) 
					{
						domainhash.put(key.trim(), val.trim());
					}
				}
			}
		}
		if (uname != null && !uname.equalsIgnoreCase("none")) 
		{
			StringTokenizer st = new StringTokenizer(uname, ",");
			while (st.hasMoreTokens()) 
			{
				String keystr = st.nextToken();
				if (keystr == null) 
				{
					continue;
				}
				int index = keystr.indexOf("@");
				if (index > 0) 
				{
					String key = keystr.substring(0, index);
					String val = keystr.substring(index + 1);
					if (key != null && val != null) 
					{
						userhash.put(key.trim(), val.trim());
					}
				}
			}
		}
		// Passwords are parsed the same way, so a password may contain @ but not a comma, which
		// would split it into two entries.
		if (pwd != null && !pwd.equalsIgnoreCase("none")) 
		{
			StringTokenizer st = new StringTokenizer(pwd, ",");
			while (st.hasMoreTokens()) 
			{
				String keystr = st.nextToken();
				if (keystr == null) 
				{
					continue;
				}
				int index = keystr.indexOf("@");
				if (index > 0) 
				{
					String key = keystr.substring(0, index);
					String val = keystr.substring(index + 1);
					if (key != null && val != null) 
					{
						pwdhash.put(key.trim(), val.trim());
					}
				}
			}
		}
		sval = getValueForParam("use_dir");

		if (sval != null) 
		{
			if (sval.trim().length() > 0) 
			{
				sval = sval.trim();
				// Only yes or true, in any case, turn useDir on; any other non-blank value turns
				// it off, and a missing or blank parameter leaves it false.
				if (sval.equalsIgnoreCase("Yes") || sval.equalsIgnoreCase("True")) 
				{
					useDir = true;
				} 
				else 
				{
					useDir = false;

				}
			}

		}

	}

	/**
	 * THis method is used to execute the command and return the result of the
	 * command execution
	 * 
	 * @param command -
	 *            command to be executed
	 * @return -Arraylist with command output
	 */
	private ArrayList executeCommand(String command) 
	{
		Process process = null;
		ArrayList lines = null; // list to store output of the system call
		// Callers use the result only when it has at least two elements, and read its first
		// element as the list of output lines.
		lines = EgUtilities.createInstance().getExecOutputLines(command);
		return lines;
	}

	/**
	 *This method checks if the share is connected to the system under test
	 */
	private String runnetuse(String domain) 
	{
		String availability = null;
		ArrayList lines = null;
		String sysout = null;
		// Lists current mappings and returns the local drive of the one whose remote path equals
		// domain, ignoring case. It returns null when no line matches, when the output is empty,
		// or when any exception occurs.
		String command = "net use";
		try 
		{

			ArrayList exec_list = executeCommand(command);

			if (exec_list != null && exec_list.size() >= 2) 
			{
				lines = (ArrayList) exec_list.get(0);
			}
			if (lines == null || lines.size() == 0) 
			{
				return availability;
			}
			StringTokenizer st;

			for (int i = 0; i < lines.size(); i++) 
			{
				sysout = (String) lines.get(i);
				if (sysout == null || sysout.length() == 0) 
				{
					continue;
				}
				sysout = sysout.trim();
				// Header, separator and footer lines carry no mapping and are skipped.
				if (sysout.startsWith("New connections will be remembered.")) 
				{
					continue;
				}
				if (sysout.startsWith("Status")) 
				{
					continue;
				}
				if (sysout.startsWith("------")) 
				{
					continue;
				}
				if (sysout.startsWith("The command completed successfully.")) 
				{
					continue;
				}

				// Example: OK Z: \\srvA\docs Network gives the tokens OK, Z: and \\srvA\docs, so
				// Z: is returned when domain is \\srvA\docs. Only lines with status OK are
				// checked, and when several match, the last one wins.
				if (sysout.startsWith("OK")) 
				{
					// We must parse the local drive from this line
					// the format could be as follows:
					// OK <drive> <remote share> <network>
					st = new StringTokenizer(sysout, " ");
					if (st.countTokens() >= 3) 
					{
						sysout = st.nextToken().trim();
						String drive = st.nextToken().trim();
						String remote = st.nextToken().trim();
						if (remote != null && remote.equalsIgnoreCase(domain)) 
						{
							availability = drive;
						}
					}
				}
			}

		} 
		catch (Exception ex2) 
		{}
		finally 
		{}
		return availability;
	}

	/**
	 * This method is used to connect to the share using the share name,
	 * password and username and returns the Drive to which we are connected
	 * 
	 * @param domain -
	 *            name of the share
	 * @param uname -
	 *            User Name
	 * @param pwd -
	 *            password
	 * @return -Drive to which connected(e,g--M:)
	 */
	private String runnetuse(String domain, String uname, String pwd,
			String domain_dummy) 
	{
		String availability = null;
		ArrayList lines = null;
		String sysout = null;

		String command = "net use * " + domain + " " + pwd + " /user:" + uname;

		if (domain_dummy != null && !domain_dummy.equalsIgnoreCase("none")) 
		{

			command = "net use * " + domain + " " + pwd + " /user:" + domain_dummy
					+ "\\" + uname;

		}
		try 
		{
			ArrayList exec_list = executeCommand(command);

			if (exec_list != null && exec_list.size() >= 2) 
			{
				lines = (ArrayList) exec_list.get(0);
			}
			if (lines == null || lines.size() == 0) 
			{
				return availability;
			}
			StringTokenizer st;

			for (int i = 0; i < lines.size(); i++) 
			{
				sysout = (String) lines.get(i);
				if (sysout == null || sysout.length() == 0) 
				{
					continue;
				}
				sysout = sysout.trim();
				if (sysout.startsWith("The command completed successfully.")) 
				{
					continue;
				}

				// Example: Drive Z: is now connected to \\srvA\docs. splits into seven tokens, and
				// the second token, Z:, is returned as the drive; shorter lines are ignored.
				if (sysout.indexOf("is now connected to " + domain) >= 0) 
				{
					// We must parse the local drive from this line
					// the format could be as follows:
					// Drive <drive> is now connected to <remote share>.
					st = new StringTokenizer(sysout, " ");
					if (st.countTokens() >= 7) 
					{
						sysout = st.nextToken();
						availability = st.nextToken();

					}
				}
			}

		} 
		catch (Exception ex2) 
		{}
		finally 
		{}
		return availability;
	}

	/**
	 * This method checks if we can get the listing for the share
	 * 
	 * @param path -
	 *            drive to which the share is connected
	 * @return -boolean variable, true if the listing succeeded
	 */
	private boolean rundir(String path) 
	{
		boolean result = false;
		ArrayList lines = null;
		String sysout = null;
		// Returns true as soon as an output line contains .. or bytes, as dir listings do. Empty
		// output or an exception gives false.
		String command = "dir " + path;
		try 
		{
			ArrayList exec_list = executeCommand(command);

			if (exec_list != null && exec_list.size() >= 2) 
			{
				lines = (ArrayList) exec_list.get(0);
			}
			if (lines == null || lines.size() == 0) 
			{
				return result;
			}
			for (int i = 0; i < lines.size(); i++) 
			{
				sysout = (String) lines.get(i);
				if (sysout == null || sysout.length() == 0) 
				{
					continue;
				}
				sysout = sysout.trim();
				if (sysout.indexOf("..") > -1 || sysout.indexOf("bytes") > -1) 
				{
					result = true;
					break;
				}
			}
		} 
		catch (Exception ex2) 
		{
			result = false;
		} 
		finally 
		{}
		return result;
	}

	/**
	 * This method releases the drive from the share and returns the last log
	 * message from output of the command
	 * 
	 * @param path -
	 *            drive Letter
	 * @return - String variable with last log message from the output of the
	 *         command
	 */
	private String delshare(String path) 
	{
		String availability = null;
		// Removes the mapping at the given drive letter and returns the last output line, or null
		// on empty output or an exception.
		String command = "net use " + path + " /delete";
		ArrayList lines = null;
		String sysout = null;

		try 
		{
			ArrayList exec_list = executeCommand(command);

			if (exec_list != null && exec_list.size() >= 2) 
			{
				lines = (ArrayList) exec_list.get(0);
			}
			if (lines == null || lines.size() == 0) 
			{
				return availability;
			}
			for (int i = 0; i < lines.size(); i++) 
			{
				sysout = (String) lines.get(i);
				availability = sysout;

			}
		} 
		catch (Exception ex2) 
		{
		} 
		finally 
		{}
		return availability;
	}

	/**
	 * To compute the mesaure values.
	 * 
	 */
	@Override
	public void computeMeasures(Hashtable testParams) 
	{
		// With no parsed shares, no rows are added.
		if (sharehash == null || sharehash.size() == 0) 
		{
			return;
		}
		// With useDir set, no drive is mapped; each share path is listed directly under its stored
		// credentials.
		if (useDir) 
		{
			useDirCommand();
			return;
		}

		Enumeration keys = sharehash.keys();
		String keystr = null;
		boolean diddelete = false;
		String domain_dummy = null;
		while (keys.hasMoreElements()) 
		{
			keystr = (String) keys.nextElement();
			if (keystr == null) 
			{
				continue;
			}
			String domain = (String) sharehash.get(keystr);
			String dummy_pwd = null;
			String dummy_uname = null;
			domain_dummy = null;

			if (domainhash != null && domainhash.containsKey(keystr)) 
			{
				domain_dummy = (String) domainhash.get(keystr);
			}
			if (pwdhash != null && pwdhash.containsKey(keystr)) 
			{
				dummy_pwd = (String) pwdhash.get(keystr);
			}
			if (userhash != null && userhash.containsKey(keystr)) 
			{
				dummy_uname = (String) userhash.get(keystr);
			}

			String availability = null;
			diddelete = false;
			double used_availability = 0.0;
			double used_persec = 0.0;

			if (domain == null) 
			{
				continue;
			}
			// An existing mapping is reused and left in place, so diddelete stays false for it.
			availability = runnetuse(domain);
			if (availability == null) 
			{
				// Without both a user and a password the share cannot be mapped here, so both
				// values become -5, unlike the 0 recorded when a mapping attempt fails.
				if (dummy_uname == null || dummy_pwd == null) 
				{
					used_availability = -5;
					used_persec = -5;

				} 
				else 
				{
					availability = runnetuse(domain, dummy_uname, dummy_pwd,
							domain_dummy);
					if (availability != null) 
					{
						// This call made the mapping, so it is released after the listing check.
						diddelete = true;
					} 
					else 
					{
						used_availability = 0.0;
						used_persec = 0.0;

					}
				}
			}
			// Example: a share mapped at Z: whose dir output shows bytes gives the row 100, 100,
			// and one that is mapped but not listable gives 100, 0.
			if (availability != null) 
			{
				used_availability = 100.0;
				boolean res = rundir(availability);
				if (res) 
				{
					used_persec = 100.0;

				} 
				else 
				{
					used_persec = 0.0;

				}

			}
			// Runs after rundir, so the listing uses the mapping before it is removed.
			if (diddelete) 
			{
				availability = delshare(availability);

			}
			ArrayList row = new ArrayList();
			row.add(new Double(used_availability));
			row.add(new Double(used_persec));
			// One row per share key whose path is not null.
			addNewMeasure(keystr, row); // added new row
		}// while
	}

	/**
	 * Checks each share by running dir on its path through eGRunASPwd.exe under the share's user,
	 * password and domain, without mapping a drive. A row is 100, 100 when the output looks like a
	 * listing, and 0, 0 otherwise, including when the command throws.
	 */
	private void useDirCommand() 
	{
		Enumeration keys = sharehash.keys();
		String keystr = null;

		while (keys.hasMoreElements()) 
		{
			keystr = (String) keys.nextElement();
			if (keystr == null) 
			{
				continue;
			}
			String domain = (String) sharehash.get(keystr);
			if (domain == null) 
			{
				continue;
			}
			double used_availability = 0.0;
			double used_persec = 0.0;

			String dummy_pwd = null;
			String dummy_uname = null;
			String domain_dummy = null;
			if (domainhash != null && domainhash.containsKey(keystr)) 
			{
				domain_dummy = (String) domainhash.get(keystr);
			}
			if (pwdhash != null && pwdhash.containsKey(keystr)) 
			{
				dummy_pwd = (String) pwdhash.get(keystr);
			}
			if (userhash != null && userhash.containsKey(keystr)) 
			{
				dummy_uname = (String) userhash.get(keystr);
			}
			String encrypted_pwd = EgCrypt.oldencrypt(dummy_pwd);
			// Example: user u1, domain D1 and share \\srvA\docs give <install
			// dir>/bin/eGRunASPwd.exe u1 <encrypted> D1 cmd.exe /c  dir "\\srvA\docs". The quotes
			// keep a path with spaces as one argument.
			String str = EgInstallInfo.getInstallDir() + "/bin/eGRunASPwd.exe "
					+ dummy_uname + " " + encrypted_pwd + " " + domain_dummy
					+ " cmd.exe /c ";
			String command = str + " dir \"" + domain + "\"";
			// keep the password out of the console output
			String logged_command = (encrypted_pwd == null || encrypted_pwd.length() == 0)
					? command : command.replace(encrypted_pwd, "****");
			System.out
					.println("WindowshareTest ....useDirCommand() cmd: " + logged_command);
			try 
			{
				ArrayList exec_list = executeCommand(command);
				ArrayList lines = null;
				String sysout = null;

				if (exec_list != null && exec_list.size() >= 2) 
				{
					lines = (ArrayList) exec_list.get(0);
				}
				if (lines != null && lines.size() > 0) 
				{
					for (int i = 0; i < lines.size(); i++) 
					{
						sysout = (String) lines.get(i);
						if (sysout == null || sysout.length() == 0) 
						{
							continue;
						}
						sysout = sysout.trim();
						// Same listing test as rundir: a line with .. or bytes sets both values to
						// 100.
						if (sysout.indexOf("..") > -1 || sysout.indexOf("bytes") > -1) 
						{
							used_availability = 100.0;
							used_persec = 100.0;

							break;
						}
					}
				}

			} 
			catch (Exception ex2) 
			{
				used_availability = 0.0;
				used_persec = 0.0;
			}

			ArrayList row = new ArrayList();
			row.add(new Double(used_availability));
			row.add(new Double(used_persec));
			addNewMeasure(keystr, row); // added new row

		}

	}

}
