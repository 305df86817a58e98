/*
 * Polls a Proxmox node for its QEMU guests with the pvesh command and reports eighteen measures
 * per guest. The command runs locally, or over SSH or rexec when the test is agentless against a
 * Linux host. computeMeasures joins the command's output lines into one JSON string and hands it
 * to parseJsonOut, which returns a table from guest name to a twelve-entry list of raw field
 * strings. computeMeasures then converts each list into MB, GB, minutes and percentages and passes
 * the row to addNewMeasure keyed by guest name. replace strips the quotes that Gson leaves on
 * string values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProxHypGuestTest extends ProxmoxTestBase {

	/**
	 * Sets the inherited measure count and the isNewDynamicInfoTest flag once, before any
	 * computeMeasures call.
	 */
	public ProxHypGuestTest(String args[])
	{

		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
	}

	
	@Override
	public void computeMeasures(Hashtable ht)
	{
		try  
		{
			// The divisors are 1073741824 and 1048576. Each measure starts at -5.0, and a
			// conversion below overwrites it only when its field string is non-empty.
			double bytesInGb = 1024d*1024d*1024d;
			double bytesInMb = 1024d*1024d;
			double value_0 = 0.0;
			double maxmemoryinmb = -5.0;
			double freememoryinmb = -5.0;
			double memoryusedinmb = -5.0;
			double cpucount = -5.0;
			double cpuutil = -5.0;
			double cputime = -5.0;
			double diskread = -5.0;
			double diskwrite = -5.0;
			double disksizeingb = -5.0;
			double diskusedingb = -5.0;
			double diffvalue = -5.0;
			double diskreads = -5.0;
			double diskwrites = -5.0;
			double networkrx = -5.0;
			double networktx = -5.0;
			double networkiops = -5.0;
			double diskiops = -5.0;
			double guest_is_running = -5.0;
			
			ArrayList dom_info = new ArrayList();
			
			//Get the status of all the guests of the node
			ArrayList commandOut = new ArrayList();
			
			// The code parses this command's output as a JSON array of guest objects belonging to
			// the node named by Proxmox_node_name.
			String commandName = "pvesh get /nodes/"+Proxmox_node_name+"/qemu";
			
			// With an agent, the command runs on this host. Element 0 of the returned list is
			// itself the list of output lines, which is why it is cast to ArrayList.
			if (! meAgentless)
			{				
				ArrayList vct = EgUtilities.createInstance().getExecOutputLines(commandName);
				if ((vct != null) && (vct.size() > 0))
				{
					commandOut = (ArrayList) vct.get(0);
				}
				
			}
			else if (((isSSH) || (isRexec)) && (alos.equalsIgnoreCase("LINUX")))
			{
				// Agentless collection is handled only for SSH or rexec to a Linux host, and any
				// other agentless setup leaves commandOut empty so the method returns below. A
				// user or password of "none", in any case, logs an error and skips this poll.
				if( (aluser.equalsIgnoreCase("NONE")) || (alpassword.equalsIgnoreCase("none")))
				{
					errorMsg = "ProxNodeTest is configured in Agentless and os/aluser can't  be NONE for "+reportingName;
					logToErrorFile("ERROR",entity,errorMsg);
					return;
				}	
				
				String sshType ="";
				if (isSSH)
				{
					sshType = "ssh";
				}
				else if (isRexec)
				{
					sshType = "rexec";
				}				
				
				// The remote result has the same shape as the local one: element 0 holds the list
				// of lines.
				EgJavaSSH ssh  = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
				ArrayList vct = ssh.executeCommand(commandName);
				
				if ((vct != null) && (vct.size() > 0))
				{
					commandOut = (ArrayList) vct.get(0);					
				}
			
			}
			
			
			if ((commandOut == null) || (commandOut.size() == 0))
			{
				System.out.println("[ProxHypGuestTest] command outList is empty so it will return");
				return;
			}
			
			int cmdOutLen = commandOut.size();
			String jsonObjStr = "";
			// Blank lines are skipped and the rest are trimmed and joined with no separator, so a
			// pretty-printed array spread over many lines becomes one JSON string.
			for(int i=0; i< cmdOutLen; i++)
			{
				String line = (String) commandOut.get(i);
				if ((line == null) || (line.trim().length() == 0))
					continue;
				
				line = line.trim();
				jsonObjStr += line;				
			}	
			
			// Keys are guest names, so two guests with the same name leave only the one parsed
			// last. Hashtable enumeration order is unspecified, so rows are added in no fixed
			// order.
			Hashtable results = parseJsonOut(jsonObjStr);
			
			if ((results != null) && (results.size() > 0))
			{
				Enumeration keys = results.keys();
				
				while (keys.hasMoreElements())
				{				
					String key = (String) keys.nextElement();
					if ((key == null) || (key.trim().length() == 0))
						continue;
					
					key = key.trim();//this is vm name
					
					ArrayList qemu_info = (ArrayList) results.get(key);
					
					// parseJsonOut always adds exactly twelve entries, so indices 0 to 11 are in
					// range, and their meaning depends on the add order there.
					if ((qemu_info != null) && (qemu_info.size() > 0))
					{
					
						String status = (String) qemu_info.get(0);
						String maxmem = (String) qemu_info.get(1);
						String mem = (String) qemu_info.get(2);
						String cpus = (String) qemu_info.get(3);
						String cpu = (String) qemu_info.get(4);
						String uptime = (String) qemu_info.get(5);
						String diskread_str = (String) qemu_info.get(6);
						String diskwrite_str = (String) qemu_info.get(7);
						String maxdisk_str = (String) qemu_info.get(8);
						String disk_str = (String) qemu_info.get(9);
						String netin_str = (String) qemu_info.get(10);
						String netout_str = (String) qemu_info.get(11);						
						
						// Only a status of "running", ignoring case, gives 1.0; any other or
						// missing status gives 0.0.
						if (  ((status != null) 
								&& (status.trim().length() > 0)) 
								&& (status.equalsIgnoreCase("running")))
						{						
							guest_is_running = 1.0;																
						}
						else
						{
							guest_is_running = 0.0;
							
						}
						
						
						if ( ((maxmem != null) && (maxmem.trim().length() > 0)))
						{
							// Converts bytes to MB, e.g. a maxmem of "2147483648" gives 2048.0.
							// Double.parseDouble throws on a non-numeric string, and the catch
							// below then ends the whole poll.
							maxmemoryinmb = Double.parseDouble(maxmem) / bytesInMb;
						}
						
						if ( ((mem != null) && (mem.trim().length() > 0)))
						{
							memoryusedinmb = Double.parseDouble(mem) / bytesInMb;
						}							
					    
								
						// Free memory is derived rather than read, e.g. 2048 MB max and 512 MB
						// used give 1536 MB.
						freememoryinmb = maxmemoryinmb - memoryusedinmb;
						
						if (   ((cpus != null) && (cpus.trim().length() > 0)))
						{
							cpucount = Double.parseDouble(cpus);
						}

						if (    ((cpu != null) && (cpu.trim().length() > 0)))
						{
							// The fraction becomes a percent rounded to one decimal digit,
							// e.g. "0.0375" becomes 3.8.
							cpuutil = Math.round(Double.parseDouble(cpu) * 1000) / 10.0;
						}

						if (   ((uptime != null) && (uptime.trim().length() > 0) ))
						{
							// The uptime value is cut to whole minutes by integer division, e.g.
							// "125" becomes 2 and "59" becomes 0. Long.parseLong throws on a
							// string with a decimal point.
							long cputimestamp = Long.parseLong(uptime);
							cputimestamp = cputimestamp / 60;
							cputime =  (new Long(cputimestamp)).doubleValue();
						}	
						
						
						if ( ((diskread_str != null) && (diskread_str.trim().length() > 0) ))
						   diskread = Double.parseDouble(diskread_str) / bytesInMb;

						if ( ((diskwrite_str != null) && (diskwrite_str.trim().length() > 0) ))
							diskwrite = Double.parseDouble(diskwrite_str) / bytesInMb;
						
						
						// Disk sizes are converted to GB, e.g. a maxdisk of "34359738368" gives
						// 32.0.
						if ( ((maxdisk_str != null) && (maxdisk_str.trim().length() > 0)) )
						   disksizeingb = Double.parseDouble(maxdisk_str) / bytesInGb;

						if ( ((disk_str != null) && (disk_str.trim().length() > 0) ))
							diskusedingb = Double.parseDouble(disk_str) / bytesInGb;
						
						
						if (((netin_str != null) && (netin_str.trim().length() > 0) ))
							networkrx = Double.parseDouble(netin_str) / bytesInMb; 

						if (((netout_str != null) && (netout_str.trim().length() > 0) ))
							networktx = Double.parseDouble(netout_str) / bytesInMb;
						
						// Each percentage is used over total, e.g. 512 of 2048 MB gives 25.0. The
						// two traffic totals add MB read and written, and MB received and sent.
						double memoryusedpercent = memoryusedinmb * 100d / maxmemoryinmb;
						diffvalue = disksizeingb - diskusedingb;
						double diskusedpercent = diskusedingb * 100d / disksizeingb;
						double diskiopsTraffic = diskread + diskwrite;
						double networkiopsTraffic = networkrx + networktx;	
						
						
						// populate the list in the order of "Is Running,Total Memory,Memory Used,
						//Free Memory,Memory Used %,Num of CPUs,CPU Utilization,CPU Up Time, 
						//Total Disk Capacity,Disk Used Capacity,Disk Free,Disk Used %,
						//Disk Reads,Disk Writes,Network In,Network Out,
						//Disk Traffic,Network Traffic",
						ArrayList measure_list = new ArrayList();
						measure_list.add(new Double(guest_is_running));
						measure_list.add(new Double(maxmemoryinmb));
						measure_list.add(new Double(memoryusedinmb));
						measure_list.add(new Double(freememoryinmb));
						measure_list.add(new Double(memoryusedpercent));
						measure_list.add(new Double(cpucount));
						measure_list.add(new Double(cpuutil));
						measure_list.add(new Double(cputime));
						measure_list.add(new Double(disksizeingb));
						measure_list.add(new Double(diskusedingb));
						measure_list.add(new Double(diffvalue));
						measure_list.add(new Double(diskusedpercent));
						measure_list.add(new Double(diskread));
						measure_list.add(new Double(diskwrite));
						measure_list.add(new Double(networkrx));
						measure_list.add(new Double(networktx));
						measure_list.add(new Double(diskiopsTraffic));
						measure_list.add(new Double(networkiopsTraffic));
							
						if (isDebugOn)
						{	
							System.out.println("["+entity+"] info_measure ->"+key+" and measure_list ->"+measure_list+" and size ->"+measure_list.size());
						}
							
						// Values are passed by position only, so measure_list must keep the order
						// given in the comment above.
						addNewMeasure(key,measure_list);		
					
					}				
				}					
			}			
			
		}
		catch (Exception e)
		{
			// Any exception is printed here, and guests not yet handled get no row for this poll.
			e.printStackTrace();
		}	
	}	
	
	
	/**
	 * Parses the pvesh JSON array into a Hashtable from guest name to the twelve raw field
	 * strings, in the order listed below, which computeMeasures reads by index. Each value is
	 * Gson's toString of the element with its quotes removed. On a parse failure, or text that is
	 * not a JSON array, the error is logged and whatever out already holds is returned.
	 */
	private Hashtable parseJsonOut(String jsonStr)
	{
		Hashtable out = new Hashtable();
		
		try
		{		
			
			JsonParser  jsonParser  = new JsonParser();			
			// The cast throws ClassCastException when the text is a JSON object or a primitive,
			// and the catch then returns the empty table.
			JsonArray nodes =  (JsonArray)jsonParser.parse(jsonStr);	
			
			
			if ((nodes == null) || (nodes.size() == 0))
			{
				if (isDebugOn)
					System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
				return out;
			}
				
			//status,maxmem,mem,cpus,cpu,uptime,diskread,diskwrite,maxdisk,disk,netin,netout		
			
			ArrayList output = new ArrayList();
			
			String vmname="";
			String status="";
			String maxmem="";
			String mem="";
			String cpus="";
			String cpu="";
			String uptime="";
			String diskread="";
			String diskwrite="";
			String maxdisk="";
			String disk="";
			String netin="";
			String netout="";

			
			int nodes_len = nodes.size();
			
			for (int y=0; y<nodes_len; y++)
			{	
				ArrayList qemu_info = new ArrayList();
				
				JsonObject jobject = (JsonObject) nodes.get(y);
				if (jobject!= null)
				{				
					
					if (jobject.has("name"))
					{
						// Gson's toString writes a string element with its surrounding quotes, so
						// replace removes every double quote, e.g. "\"web\"" becomes "web".
						// Numbers print without quotes and pass through unchanged.
						vmname = jobject.get("name").toString();
						vmname = replace(vmname,"\"", "");
					}
					
					
					if (jobject.has("status"))
					{
						status = jobject.get("status").toString();
						status = replace(status,"\"", "");
					}
					
					if (jobject.has("maxmem"))
					{
						maxmem = jobject.get("maxmem").toString();
						maxmem = replace(maxmem,"\"", "");
					}
					
					if (jobject.has("mem"))
					{
						mem = jobject.get("mem").toString();
						mem = replace(mem,"\"", "");
					}
					
					if (jobject.has("cpus"))
					{
						cpus = jobject.get("cpus").toString();
						cpus = replace(cpus,"\"", "");
					}
					
					if (jobject.has("cpu"))
					{
						cpu = jobject.get("cpu").toString();
						cpu = replace(cpu,"\"", "");
					}
					
					if (jobject.has("uptime"))
					{
						uptime = jobject.get("uptime").toString();
						uptime = replace(uptime,"\"", "");
					}
					
					if (jobject.has("diskread"))
					{
						diskread = jobject.get("diskread").toString();
						diskread = replace(diskread,"\"", "");
					}
					
					if (jobject.has("diskwrite"))
					{
						diskwrite = jobject.get("diskwrite").toString();
						diskwrite = replace(diskwrite,"\"", "");
					}
					
					if (jobject.has("maxdisk"))
					{
						maxdisk = jobject.get("maxdisk").toString();
						maxdisk = replace(maxdisk,"\"", "");
					}
					
					if (jobject.has("disk"))
					{
						disk = jobject.get("disk").toString();
						disk = replace(disk,"\"", "");
					}
					
					if (jobject.has("netin"))
					{
						netin = jobject.get("netin").toString();
						netin = replace(netin,"\"", "");
					}
					
					if (jobject.has("netout"))
					{
						netout = jobject.get("netout").toString();
						netout = replace(netout,"\"", "");
					}		
				
				
					qemu_info.add(status);
					qemu_info.add(maxmem);
					qemu_info.add(mem);
					qemu_info.add(cpus);
					qemu_info.add(cpu);
					qemu_info.add(uptime);
					qemu_info.add(diskread);
					qemu_info.add(diskwrite);
					qemu_info.add(maxdisk);
					qemu_info.add(disk);
					qemu_info.add(netin);
					qemu_info.add(netout);					
					
					out.put(vmname, qemu_info);
				}
				
			}
			
		}
		catch (Exception e)
		{
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);
		}
		
		return out;
	}	
	
	/**
	 * Shared by every instance. When true, computeMeasures prints each guest's row and
	 * parseJsonOut reports an empty array.
	 */
	public static boolean isDebugOn = true;
	
	/**
	 * Builds the result by copying the text before each match plus with_text, then cutting the
	 * text past that match, until no match is left; any tail is appended last. For example,
	 * replace("a\"b\"", "\"", "") gives "ab", and a match at the very end leaves no tail.
	 */
	public static  String replace (String text_to_cleanse, String text_to_clean, String with_text) 
	{
		StringBuffer reached_buffer = new StringBuffer();
		
		while (text_to_cleanse.indexOf(text_to_clean) > -1) 
		{
			reached_buffer.append(text_to_cleanse.substring(0,text_to_cleanse.indexOf(text_to_clean))+with_text);
			text_to_cleanse = text_to_cleanse.substring(text_to_cleanse.indexOf(text_to_clean)+text_to_clean.length(),text_to_cleanse.length());
		}
		
		if (text_to_cleanse.length() > 0) {
			reached_buffer.append(text_to_cleanse);
		}
		
		return reached_buffer.toString();
	}
	
}
