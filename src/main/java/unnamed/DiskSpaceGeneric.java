package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Diskspace is an element of the CMDBResource: measurable. It provides a 
 * test case on each operating system that reports space on a logical volume 
 *
 */
public class DiskSpaceGeneric extends TestGeneric
{
	//variable member
	//boolean isSudo: if isSudo is true, df is run through sudo
	private boolean isSudo = false;
	/**
	 * Sudo is only prefixed to the df command string; the remaining arguments go unchanged to
	 * TestGeneric.
	 */
	public DiskSpaceGeneric(String hostName, String instanceId, int timeout, 
		String operatingSystem, String OSVersion, boolean isSudo)
	{
		super(hostName, instanceId, timeout, operatingSystem, OSVersion);
		this.isSudo = isSudo;
	}

	public DiskSpaceGeneric(String hostName, String instanceId, 
		int timeout, String operatingSystem, String OSVersion, 
		String units, String unitSize, boolean isSudo)
	{
		super(hostName, instanceId, timeout, operatingSystem, 
					OSVersion, units, unitSize);
		this.isSudo = isSudo;
	}

	public DiskSpaceGeneric(String hostName, String instanceId, 
		int timeout, String operatingSystem, String OSVersion, 
		String units, String unitSize, boolean isSudo,  boolean wantNumeric)
	{
		super(hostName, instanceId, timeout, operatingSystem, 
					OSVersion, units, unitSize, wantNumeric);
		this.isSudo = isSudo;
	}

	/*
	 * @test get actual results in Solaris
	 */
	public ArrayList getActualResultsOnSolaris()
	{
		//set cmdToExec
		cmdToExec = new String("df -k -l");
		if (isSudo)
		{
			cmdToExec = new String("sudo df -k -l");
		}

		//res: result list after executing the command on the host
		//ans: answer objects
		ArrayList res = null;
		ArrayList ans = null;

		res = execCommand(cmdToExec);

		ans = getActualResultsOnSolaris(res);

		return ans;
	}

	/*
	 * @oParam ArrayList res: results from execCommand(String)
	 * @oResult ArrayList ans: 
	 * ans is ArrayList of [filSys # totalSize # used # available # percent use] 
	 * for each logical volume
	 * e.g: /#5672#1880#3696#33.0
	 * e.g: /tmp#449#345#104#76.8
	 * @unit MByte
	 */
	public ArrayList getActualResultsOnSolaris(ArrayList res)
	{
		if (res == null)
		{
			return null;
		}
		
		//mount point
		String mount = null;
		String str = null;
		ArrayList ans = null;
		double total = 0;
		double used = 0;
		double available = 0;
	
		ans = new ArrayList();
		try
		{
			//for the results of each mount point
			int lineNumber = 0;
			int numLine = res.size();

			for (int i = 0; i < numLine; i++)
			{
				str = (String)res.get(i);
				String df_string = new String("Filesystem");
				// The df header line starts with Filesystem and carries no numbers, so it is
				// skipped.
				if(str.startsWith(df_string)) { continue; }

				StringTokenizer st = new StringTokenizer(str);
				// Only lines with exactly six tokens are parsed; a long device name that df wraps
				// onto its own line is first joined with the line that follows it.
				if (st.countTokens() == 1 && i + 1 < numLine)
				{
					str = str + " " + (String)res.get(++i);
					st = new StringTokenizer(str);
				}
				if (st.countTokens() == 6)
				{
					//Filesystem
					st.nextToken();
					//kbytes
					st.nextToken();
					
					//used
					try
					{
						String used_string = (st.nextToken()).trim();
						// A used value that is not a whole number becomes 0 instead of dropping
						// the line, so the mount may still be reported with zero use.
						used = Long.parseLong(used_string);
					}
					catch(Exception ex)
					{
						used = 0;
					}

					//available
					try
					{
						String available_string = (st.nextToken()).trim();
						available = Long.parseLong(available_string);
					}
					catch(Exception ex)
					{
						available = 0;
					}

					//percent use
					st.nextToken();

					//then this will be the mount point
					mount = st.nextToken();
					
					//skip mount points like cdrom and floppy
					if ((mount.endsWith("%")) || (mount.indexOf("%") >= 0)
					|| (mount.indexOf("cdrom") >= 0)
					|| (mount.indexOf("/dev/fd") >=0)
					|| (mount.indexOf("/mnt/floppy") >= 0))
					{
						continue;
					}

					// Total is used plus available rather than the kbytes column, so space
					// reserved for root is left out of both total and percent.
					total = used + available;
					//if total == 0, ignore this mount!
					if (total == 0)
					{
						continue;	
					}
					
					// Percent is taken before the MByte division so it uses raw kilobyte counts,
					// e.g. used 1880 and available 3696 give 1880/5576*100, about 33.7.
					double actualUseInPercentage = used / total * 100.0;

					//convert to MByte
					total = total/1024;
					used = used/1024;
					available = available/1024;
					
					//ans 
					ans.add(mount + "#" + total + "#" + used + "#"
												+ available + "#" 
												+ actualUseInPercentage);
				}
			}

			return ans;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}
	
	/*
	 * @test get actual results in Linux
	 */
	public ArrayList getActualResultsOnLinux()
	{
		//set cmdToExec
		cmdToExec = new String("df -k -P -l");
		if (isSudo)
		{
			cmdToExec = new String("sudo df -k -P -l");
		}

		//res: result list after executing the command on the host
		//ans: answer objects
		ArrayList res = null;
		ArrayList ans = null;

		res = execCommand(cmdToExec);

		ans = getActualResultsOnLinux(res);

		return ans;
	}

	/*
	 * @test get actual results in Tru64
	 */
	public ArrayList getActualResultsOnTru64()
	{
		//set cmdToExec
		cmdToExec = new String("df -k");
		if (isSudo)
		{
			cmdToExec = new String("sudo df -k");
		}

		//res: result list after executing the command on the host
		//ans: answer objects
		ArrayList res = null;
		ArrayList ans = null;

		res = execCommand(cmdToExec);

		// Tru64 output is read with the Linux parser, which accepts five or more tokens per line.
		ans = getActualResultsOnLinux(res);

		return ans;
	}

	/*
	 * @oParam ArrayList res: results from execCommand(String)
	 * @oResult ArrayList ans: 
	 * ans is ArrayList of [filSys # totalSize # used # available # percent use] 
	 * for each logical volume
	 * e.g: /#5672#1880#3696#33.0
	 * e.g: /tmp#449#345#104#76.8
	 */
	public ArrayList getActualResultsOnLinux(ArrayList res)
	{
		if (res == null)
		{
			return null;
		}

		//mount point
		String mount = null;
		String str = null;
		ArrayList ans = null;
		double total = 0;
		double used = 0;
		double available = 0;
	
		ans = new ArrayList();
		try
		{
			//for the results of each mount point
			int lineNumber = 0;	
			int numLine = res.size();
			for (int i = 0; i < numLine; i++)
			{
				str = (String)res.get(i);
				// Blank or null lines are dropped here before trim, so the Filesystem header check
				// still matches on indented output.
				if (str == null || str.trim().length() == 0)
				{
					continue;
				}
				
				str = str.trim();

				String df_string = new String("Filesystem");
				if(str.startsWith(df_string)) { continue; }
							
				StringTokenizer st = new StringTokenizer(str);
				// With -P each entry stays on one line; five tokens means the filesystem name is
				// missing, so the first token skip only happens when six or more are present.
				if (st.countTokens() >= 5)
				{
					if (st.countTokens() >= 6)
					{
						//Filesystem
						st.nextToken();
					}
					//kbytes
					st.nextToken();
					
					//used
					try
					{
						String used_string = (st.nextToken()).trim();
						used = Long.parseLong(used_string);
					}
					catch(Exception ex)
					{
						used = 0;
					}

					//available
					try
					{
						String available_string = (st.nextToken()).trim();
						available = Long.parseLong(available_string);
					}
					catch(Exception ex)
					{
						available = 0;
					}
					
					//percent use
					st.nextToken();
					
					//then this will be the mount point
					mount = st.nextToken();
					
					//skip mount points like cdrom and floppy
					if ((mount.endsWith("%")) || (mount.indexOf("%") >= 0)
					|| (mount.indexOf("cdrom") >= 0)
					|| (mount.indexOf("/dev/fd") >=0)
					|| (mount.indexOf("/mnt/floppy") >= 0))
					{
						continue;
					}

					//the mount point may contain spaces, so the remaining
					//tokens belong to it
					while (st.hasMoreTokens())
					{
						mount += " " + st.nextToken();
					}

					total = used + available;
					//if total == 0, ignore this mount!
					if (total == 0)
					{
						continue;	
					}
					
					// The float constant makes this a double multiply anyway, since used and total
					// are doubles.
					double actualUseInPercentage = used * 100.0f/total;

					//convert to MByte
					total = total/1024;
					used = used/1024;
					available = available/1024;

					//ans
					ans.add(mount + "#" + total + "#" + used + "#"
												+ available + "#" 
												+ actualUseInPercentage);
				}
			}//for-block

			return ans;
		} //try
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	} //end-method

	/*
	 * @test get actual results in Aix
	 */
	public ArrayList getActualResultsOnAix()
	{
		//set cmdToExec
		cmdToExec = new String("df -k");
		if (isSudo)
		{
			cmdToExec = new String("sudo df -k");
		}

		//res: result list after executing the command on the host
		//ans: answer objects
		ArrayList res = null;
		ArrayList ans = null;

		res = execCommand(cmdToExec);

		ans = getAcutalResultsOnAix(res);

		return ans;
	}

	/*
	 * @oParam ArrayList res: results from execCommand(String)
	 * @oResult ArrayList ans: 
	 * ans is ArrayList of [filSys # totalSize # used # available # percent use] 
	 * for each logical volume
	 * e.g: /#5672#1880#3696#33.0
	 * e.g: /tmp#449#345#104#76.8
	 *
	 * @note
	 *	Below is description of result from Aix df command which has 
	 *	different format comparing to Linux, HP-UX, Solaris
	 *
	 * Filesystem    1024-blocks      Free %Used    Iused %Iused Mounted on
	 * /dev/fslv00        262144     66212   75%      397     1% /
	 * /dev/fslv01        786432    231076   71%     3679     2% /usr
	 * /dev/fslv02        262144     35456   87%      634     3% /var
	 * /proc                  -         -    -         -     -  /proc
	 * /dev/fslv04        262144    260908    1%       18     1% /tmp
	 */
	public ArrayList getAcutalResultsOnAix(ArrayList res)
	{
		if (res == null)
		{
			return null;
		}

		String str = null;
		long total = 0;
		long used = 0;
		long available = 0;
	
		ArrayList ans = new ArrayList();
		try
		{
			//for the results of each mount point
			int lineNumber = 0;	
			int numLine = res.size();
			for (int i = 0; i < numLine; i++)
			{
				str = (String)res.get(i);

				String df_string = new String("Filesystem");
				// Unlike the Linux parser there is no null check, so a null line throws and the
				// method returns null.
				if(str.startsWith(df_string)) { continue; }
				
				StringTokenizer st = new StringTokenizer(str);
	
				// AIX lines have seven columns and no used column; used is derived below as kbytes
				// minus free.
				if (st.countTokens() == 7)
				{
					//Each line has 7 tokens:
					//filesystem kbytes free %used iused %iused mount
					
					//Filesystem
					st.nextToken();

					//kbytes and free; skip the line if either is not a number
					try
					{
						String total_string = st.nextToken().trim();
						total = Long.parseLong(total_string);

						String available_string = st.nextToken().trim();
						available = Long.parseLong(available_string);
					}
					catch(Exception ex)
					{
						// A line whose size columns are dashes, such as /proc, is skipped entirely
						// here, unlike the Solaris and Linux parsers which treat bad numbers as 0.
						continue;
					} 

					//%used
					st.nextToken();

					//ignore iused
					st.nextToken();

					//ignore %iused
					st.nextToken();

					//then this will be the mount point
					String mount = st.nextToken(); 	
										
					//skip mount points like cdrom and floppy
					if ((mount.endsWith("%")) || (mount.indexOf("%") >= 0)
					|| (mount.indexOf("cdrom") >= 0)
					|| (mount.indexOf("/dev/fd") >=0)
					|| (mount.indexOf("/mnt/floppy") >= 0))
					{
						continue;
					}

					// Used is computed before the zero check, which is harmless because a zero
					// total skips the line anyway.
					used = total - available;
					
					//if total == 0, ignore this mount!
					if (total == 0)
					{
						continue;	
					}
					
					double actualUseInPercentage = used * 100.0 / total;

					//ans, converted to MByte
					ans.add(mount + "#" + total/1024.0 + "#" + used/1024.0 + "#"
												+ available/1024.0 + "#" 
												+ actualUseInPercentage);
				}
	
			}//for-block
	
			return ans;
		} //try-block
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}
	
	/*
	 * @test get Actual Results on HPUX
	 */
	public ArrayList getActualResultsOnHPUnix()
	{
		//set cmdToExec
		cmdToExec = new String("df -k -l");
		if (isSudo)
		{
			cmdToExec = new String("sudo df -k -l");
		}

		//res: result list after executing the command on the host
		//ans: answer objects
		ArrayList res = null;
		ArrayList ans = null;

		res = execCommand(cmdToExec);

		ans = getActualResultsOnHPUnix(res);

		return ans;
	}
	
	/*
	 * @oParam ArrayList res: results from execCommand(String)
	 * @oResult ArrayList ans: 
	 * ans is ArrayList of [filSys # totalSize # used # available # percent use] 
	 * for each logical volume
	 * e.g: /#5672#1880#3696#33.0
	 * e.g: /tmp#449#345#104#76.8
	 */
	public ArrayList getActualResultsOnHPUnix(ArrayList res)
	{
		if (res == null)
		{
			return null;
		}

		String str = null;
	
		//the result of getActualResults...
		ArrayList ans = new ArrayList();
		//report in file System, Total Size (Mbytes), 
		//Available Size (Mbytes), UsageInPercentage
		double total = 0;
		double used = 0;
		double available = 0;
		double actualUseInPercentage = 0;
		try
		{
			//each mount point takes a block of lines; the first token of
			//the first three lines of a block is collected and the fourth
			//line is skipped, giving groups of mount point, available, used
			Vector mountPoints = new Vector();
			String tempStr;
			
			int lineNumber = 0;
			int numLine = res.size();
			for (int i = 0; i < numLine; i++)
			{
				// Lines run in blocks of four; after three kept lines the fourth is skipped and
				// the counter resets, so index 0, 1 and 2 of each block are collected.
				if (lineNumber > 2)
				{
					lineNumber = 0;
					continue;
				}

				str = (String)res.get(i);
				
				StringTokenizer st = new StringTokenizer(str);
				
				//keep the first token of the line
				tempStr = st.nextToken().trim();
				mountPoints.addElement(tempStr);
				
				lineNumber++;
			}//-------for loop ends here!-------------	
			
			// get the total, available and used of each mount point
			String usedString, availableString = null;
			lineNumber = 0;
			int mPointSize = mountPoints.size();
			// Groups of three are assumed aligned; one missing line shifts every later group, and
			// the parse failures then skip them.
			for( int i = 0; i < mPointSize; i += 3)
			{
				String aMount = (String)mountPoints.elementAt(i);
				
				//skip mount points like cdrom and floppy
				if ((aMount.endsWith("%")) || (aMount.indexOf("%") >= 0)
				|| (aMount.indexOf("cdrom") >= 0)
				|| (aMount.indexOf("/dev/fd") >=0))
				{
					continue;
				}

				used = available = 0;
				//the element after the mount point is available,
				//the one after that is used
				try
				{
					// Reading past the end of the list on a short final group throws and only that
					// group is skipped.
					availableString = ((String)mountPoints.elementAt(i + 1)).trim();
					available = Long.parseLong(availableString);

					usedString = ((String)mountPoints.elementAt(i + 2)).trim();
					used = Long.parseLong(usedString);
				}
				catch(Exception ex)
				{
					continue;
				}
				
				//total is sum of used and available 
				total = used + available;
				//if total == 0, ignore this mount!
				if (total == 0)
				{
					continue;	
				}

				actualUseInPercentage = used * 100.0f / total;

				//total/1024, used/1024, available/1024 to convert to MByte
				ans.add(aMount + "#" + total/1024 + "#" + used/1024 + "#" + available/1024 
						+ "#" + actualUseInPercentage);
			}
		
			return ans;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

   	/**
	* @param args the command line arguments
	*/
	public static void main (String[] args)
	{
	}
}
