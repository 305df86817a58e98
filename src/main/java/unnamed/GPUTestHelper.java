/*
 * Runs a GPU query command locally, over SSH or through a remote command executor. It splits the
 * text report into one block per GPU and turns each block into a fixed-order list of 30 numeric
 * measures keyed by "[product name]:GPU id". getMeasuresFromNvidiaCommand drives the work:
 * getCommandOutput fetches the lines, processList splits them into blocks, and each block is
 * scanned with fixed-size lookahead windows whose values getToken parses, while helper methods
 * handle ECC counters and compute-process groups. Any value that cannot be read stays at the
 * sentinel -5.0. Static tables shared by every instance keep previous ECC totals between calls and
 * publish per-reporting-name process, utilization and memory data, plus license server details,
 * for other code to read.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The constructor used decides which source getCommandOutput reads from: SSH when meAgentless is
 * true, the given XCmdGeneric when isPerfmon is true, and otherwise the local executor built by
 * the first non-empty constructor.
 */
public class GPUTestHelper {
	private boolean meAgentless = false;
	
	private String hostIP = "";
	private int sshPort = 22;
	private String userName = "";
	private String passwrd = "";
	
	/**
	 * Sent over SSH only in agentless mode; the local and remote-executor paths run nvidiaCmd
	 * instead, so this field matters only when meAgentless is true.
	 */
	private String cmd = "/usr/bin/nvidia-smi -q";
	/**
	 * Never reassigned in this class, so every stage prints its intermediate data to standard
	 * output.
	 */
	private boolean isDebug = true;
	
	private EgUtilities egu = null;
	private String nvidiaCmd = "";
	
	private String reportingName = "";
	private boolean isPerfmon = false;
	private XCmdGeneric xcmdG = null;
	
	/**
	 * Maps reportingName to a table from "[product name]:GPU id" to that GPU's list of process
	 * groups. A reporting name's entry is replaced only when a run finds at least one named GPU,
	 * so the older entry remains otherwise.
	 */
	public static Hashtable computeProcess_DD = new Hashtable();
	/**
	 * Keyed by "[product name]:GPU id:reportingName", it holds the last four ECC totals seen for
	 * each key. getECCErrDifferenceList needs these to report increments across calls, so they
	 * must outlive any single instance.
	 */
	public static Hashtable prevEccErr_Ht = new Hashtable();
	
	/**
	 * Maps reportingName to per-GPU utilization values from the latest run that named at least one
	 * GPU.
	 */
	public static Hashtable gpuUtilFrmNvidia_DD = new Hashtable();
	/**
	 * Maps reportingName to per-GPU total framebuffer memory from the latest run that named at
	 * least one GPU.
	 */
	public static Hashtable bufferUtilFrmNvidia_DD = new Hashtable();
	
	/**
	 * Entries are "serverAddress~!~port" strings. Each license lookup replaces the list object
	 * rather than clearing it, so code holding the old reference keeps the old data.
	 */
	public static ArrayList license_DDList = new ArrayList();
	
	public GPUTestHelper() {
		
	}
	
	/**
	 * Local-execution constructor: builds the utility instance that getCommandOutput uses to run
	 * nvidiaCmd on this host when meAgentless is false.
	 */
	public GPUTestHelper(boolean meAgentless, String nvidiaCmd, String reportingName) {
		this.meAgentless = meAgentless;
		this.nvidiaCmd = nvidiaCmd;
		egu = EgUtilities.createInstance();
		this.reportingName = reportingName;
	}
	
	/**
	 * Agentless constructor: stores SSH connection details. getCommandOutput connects with these
	 * and runs the cmd field rather than a caller-given command.
	 */
	public GPUTestHelper(boolean meAgentless, String hostIP, int sshPort, String userName, String passwrd, String reportingName) {
		this.meAgentless = meAgentless;
		this.hostIP = hostIP;
		this.sshPort = sshPort;
		this.userName = userName;
		this.passwrd = passwrd;
		this.reportingName = reportingName;
	}
	
	/**
	 * Remote-executor constructor: with isPerfmon true, nvidiaCmd runs through the given
	 * XCmdGeneric, and meAgentless keeps its false default.
	 */
	public GPUTestHelper(boolean isPerfmon, String nvidiaCmd, String reportingName, XCmdGeneric xcmdG) {
		this.nvidiaCmd = nvidiaCmd;
		this.reportingName = reportingName;
		this.xcmdG = xcmdG;
		this.isPerfmon = isPerfmon;
	}
	
	/**
	 * Returns the command's output lines, or null in four cases: there is no result, the result
	 * has fewer than two elements, its first element is empty, or an exception is caught and
	 * printed. Each executor returns a list whose element 0 is taken as the list of output lines.
	 */
	private ArrayList getCommandOutput() {
		ArrayList outputList = null;
		
		try {
			ArrayList l = null;
			// Agentless mode takes priority over isPerfmon. A new SSH session object is created on
			// every call, using the agent-wide timeout.
			if (meAgentless) {
				EgJavaSSH javaSSH = new EgJavaSSH(hostIP, sshPort, userName, passwrd, EgMainAgent.TIME_OUT_JavaSsh);
				l = javaSSH.executeCommand(cmd);
			} else {
				if (isPerfmon) {
					l = xcmdG.executeRemoteCommand(nvidiaCmd);
				} else {
					l = egu.getExecOutputLines(nvidiaCmd);	
				}
			}
			
			if (isDebug) System.out.println("[GPUTestHelper] command output :" + l);
			
			// The size check requires at least two elements, even though only element 0 is read.
			if (l == null || l.size() < 2) {
				System.out.println("[GPUTestHelper] nvidia command output is empty");
				return null;
			}
			
			outputList = (ArrayList)l.get(0);
			if (outputList == null || outputList.size() == 0) {
				System.out.println("[GPUTestHelper] output is empty");
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return outputList;
	}
	
	/**
	 * Returns a table from "[product name]:GPU id" to a 30-entry Double list, or null when the
	 * command yields no output or no GPU blocks. An exception thrown after the table is created
	 * returns the partly filled table. Each call also updates the static per-reportingName tables
	 * and, on non-agentless hosts with a known license status, license_DDList.
	 */
	public Hashtable getMeasuresFromNvidiaCommand() {
		Hashtable dd = null;
		try {
			ArrayList outputList = getCommandOutput();
			if ((outputList == null) || (outputList.size() == 0)) return null;

			ArrayList processList = processList(outputList);
			if (processList == null || processList.size() == 0) return null;

			dd = new Hashtable();
			int size = processList.size();

			// Declared outside the loop and reset for each GPU, so after the loop it holds the
			// last block's status, which alone decides whether the license lookup below runs.
			double licenseStatus = -5.0;

			// Filled during this run and published to the static tables only if non-empty.
			Hashtable computeProcess_Table = new Hashtable();
			Hashtable gpuUtilFrmNvidia_Table = new Hashtable();
			Hashtable bufferUtilFrmNvidia_Table = new Hashtable();

			for (int i = 0; i < size; i++) {
				String gpuId = "";
				String deviceName = "";
				ArrayList computeProcess = new ArrayList();
				ArrayList maxusageList = new ArrayList();
				licenseStatus = -5.0;
				ArrayList allLines = (ArrayList)processList.get(i);
				if (allLines == null || allLines.size() == 0)
					continue;

				StringTokenizer st = null;
				// -5.0 marks a value that was absent or unreadable; it passes straight through
				// into the result list.
				double usedMemory_FbMemory = -5.0;
				double freeMemory_FbMemory = -5.0;
				double gpuUtilization = -5.0;
				double memoryUtilization = -5.0;
				double total_FbMemory = -5.0;
				double total_Bar1Memory = -5.0;
				double used_Bar1Memory = -5.0;
				double free_Bar1Memory = -5.0;
				double power_Readings = -5.0;
				double power_Draw = -5.0;
				double power_Limit = -5.0;
				double default_Power_Limit = -5.0;
				double enforced_Power_Limit = -5.0;
				double min_Power_Limit = -5.0;
				double max_Power_Limit = -5.0;
				double gpu_Clock = -5.0;
				double sm_Clock = -5.0;
				double memory_Clock = -5.0;
				double fan_Speed = -5.0;
				double fbMemUsedPercent = -5.0;
				double bar1UsedPercent = -5.0;
				
				double tempreature = -5.0;

				double maxComputeProcess = -5.0;

				double volatileSingleDiff = -5.0;
				double volatileDoubleDiff = -5.0;
				double aggregateSingleDiff = -5.0;
				double aggregateDoubleDiff = -5.0;
				double encoderUtil = -5.0;
				double decoderUtil = -5.0;

				int count = allLines.size();
				for (int j = 0; j < count; j++) {
					String line = (String)allLines.get(j);
					if (line == null || line.length() == 0)
						continue;

					line = line.trim();

					// A block header such as "GPU 00000000:3B:00.0" splits into at least three
					// colon-separated pieces, while a field line of the form "GPU <name> : value"
					// splits into two. The id is the second whitespace token, here
					// "00000000:3B:00.0".
					if (line.startsWith("GPU")) {
						st = new StringTokenizer(line,":");
						if (st != null && st.countTokens() >= 3) {
							st = new StringTokenizer(line);
							st.nextToken();
							gpuId = st.nextToken();
						}
					} else if (line.startsWith("Product Name")) {
						st = new StringTokenizer(line, ":");
						if (st != null && st.countTokens() >= 2) {
							st.nextToken();
							deviceName = st.nextToken().trim();
						}
					}  else if (line.startsWith("License Status")) {
						st = new StringTokenizer(line, ":");
						if (st != null && st.countTokens() >= 2) {
							st.nextToken();
							String licensestatusStr = st.nextToken().trim();
							if (licensestatusStr != null && licensestatusStr.trim().length() > 0) {
								licensestatusStr = licensestatusStr.trim();
								if (licensestatusStr.equalsIgnoreCase("Licensed")) {
									licenseStatus = 1;
								} else if (licensestatusStr.equalsIgnoreCase("Unlicensed")) {
									licenseStatus = 2;
								} else if (licensestatusStr.equalsIgnoreCase("Requesting license")) {
									licenseStatus = 3;
								} else if (licensestatusStr.equalsIgnoreCase("License acquired")) {
									licenseStatus = 4;
								} else if (licensestatusStr.equalsIgnoreCase("License request failed")) {
									licenseStatus = 5;
								} else if (licensestatusStr.equalsIgnoreCase("License renewal failed")) {
									licenseStatus = 6;
								} else if (licensestatusStr.equalsIgnoreCase("License expired")) {
									licenseStatus = 7;
								}
							}
						}
					} else if (line.startsWith("Fan Speed")) {
						fan_Speed = getToken(line);
					} else if (line.startsWith("FB Memory Usage")) {
						// Each section header is followed by a fixed number of field lines.
						// Scanning only that window stops labels such as "Total", "Used" or
						// "Memory" from matching lines in unrelated sections. Each matched line
						// advances j, so the outer loop does not test lines already consumed.
						int startIndex = j + 1;
						int endIndex = startIndex + 3;
						for (int k = startIndex; k < endIndex; k++) {
							String fbmemLine = (String)allLines.get(k);
							if (fbmemLine == null || fbmemLine.length() == 0)
								continue;
							
							fbmemLine = fbmemLine.trim();
							if (fbmemLine.startsWith("Total")) {
								j += 1;
								total_FbMemory = getToken(fbmemLine);
							} else if (fbmemLine.startsWith("Used")) {
								j += 1;
								usedMemory_FbMemory = getToken(fbmemLine);
							} else if (fbmemLine.startsWith("Free")) {
								j += 1;
								freeMemory_FbMemory = getToken(fbmemLine);
							}
						}
					} else if (line.startsWith("BAR1 Memory Usage")) {
						int startIndex = j + 1;
						int endIndex = startIndex + 3;
						for (int k = startIndex; k < endIndex; k++) {
							String bar1Line = (String)allLines.get(k);
							if (bar1Line == null || bar1Line.length() == 0)
								continue;
							
							bar1Line = bar1Line.trim();
							if (bar1Line.startsWith("Total")) {
								j += 1;
								total_Bar1Memory = getToken(bar1Line);
							} else if (bar1Line.startsWith("Used")) {
								j += 1;
								used_Bar1Memory = getToken(bar1Line);
							} else if (bar1Line.startsWith("Free")) {
								j += 1;
								free_Bar1Memory = getToken(bar1Line);
							}
						}
					} else if (line.startsWith("Utilization")) {
						// Four-line window holding the GPU, memory, encoder and decoder
						// percentages; the encoder and decoder labels are accepted with either a
						// capital or a lower-case first letter.
						int startIndex = j + 1;
						int endIndex = startIndex + 4;
						for (int k = startIndex; k < endIndex; k++) {
							String utilization = (String)allLines.get(k);
							if (utilization == null || utilization.length() == 0)
								continue;
							
							utilization = utilization.trim();
							if (utilization.startsWith("Gpu")) {
								j += 1;
								gpuUtilization = getToken(utilization);
							} else if (utilization.startsWith("Memory")) {
								j += 1;
								memoryUtilization = getToken(utilization);
							} else if (utilization.startsWith("Encoder") || utilization.startsWith("encoder")) {
								j += 1;
								encoderUtil = getToken(utilization);
							} else if (utilization.startsWith("Decoder") || utilization.startsWith("decoder")) {
								j += 1;
								decoderUtil = getToken(utilization);
							}
						}
					} else if (line.startsWith("ECC Errors")) {
						// ECC increments need both the product name and the id, so they are
						// computed only when those lines appeared earlier in the block. The key
						// adds reportingName, so the same GPU seen under different reporting names
						// keeps separate history. getECCErrDifferenceList rescans the whole block,
						// not only the lines after j.
						if (deviceName != null && deviceName.length() != 0 && gpuId != null && gpuId.length() != 0) {
							String gpu_Name = "[" + deviceName + "]:" + gpuId + ":" + reportingName;
							ArrayList eccErrList = getECCErrDifferenceList(gpu_Name, allLines);
							// On the first sighting of a GPU the helper returns null, and the four
							// ECC measures stay -5.0.
							if (eccErrList != null && eccErrList.size() >= 4) {
								volatileSingleDiff = ((Double)eccErrList.get(0)).doubleValue();
								volatileDoubleDiff = ((Double)eccErrList.get(1)).doubleValue();
								aggregateSingleDiff = ((Double)eccErrList.get(2)).doubleValue();
								aggregateDoubleDiff = ((Double)eccErrList.get(3)).doubleValue();
							}
						}
					} else if (line.startsWith("Temperature")) {
						// Only the single line after the header is examined, so a "Gpu" line
						// further down the temperature section is not read.
						int startIndex = j + 1;
						int endIndex = startIndex + 1;
						for (int k = startIndex; k < endIndex; k++) {
							String temp = (String)allLines.get(k);
							if (temp == null || temp.length() == 0)
								continue;
							
							temp = temp.trim();
							if (temp.startsWith("Gpu")) {
								j += 1;
								tempreature = getToken(temp);
							}
						}
					} else if (line.startsWith("Power Readings")) {
						// Seven-line window after the header, covering the management flag, the
						// power draw and five limit fields.
						int startIndex = j + 1;
						int endIndex = startIndex + 7;
						for (int k = startIndex; k < endIndex; k++) {
							String powerrat = (String)allLines.get(k);
							if (powerrat == null || powerrat.length() == 0)
								continue;
							
							powerrat = powerrat.trim();
							// getToken turns "Supported" into 1 and "N/A" into -5.0. Here that
							// -5.0 becomes 0, so an unreadable management line reports 0 rather
							// than missing.
							if (powerrat.startsWith("Power Management")) {
								j += 1;
								power_Readings = getToken(powerrat);
								if (power_Readings == -5.0) {
									power_Readings = 0;
								}
							} else if (powerrat.startsWith("Power Draw")) {
								j += 1;
								power_Draw = getToken(powerrat);
							} else if (powerrat.startsWith("Power Limit")) {
								j += 1;
								power_Limit = getToken(powerrat);
							} else if (powerrat.startsWith("Default Power Limit")) {
								j += 1;
								default_Power_Limit = getToken(powerrat);
							} else if (powerrat.startsWith("Enforced Power Limit")) {
								j += 1;
								enforced_Power_Limit = getToken(powerrat);
							} else if (powerrat.startsWith("Max Power Limit")) {
								j += 1;
								max_Power_Limit = getToken(powerrat);
							} else if (powerrat.startsWith("Min Power Limit")) {
								j += 1;
								min_Power_Limit = getToken(powerrat);
							}
						}
					} else if (line.startsWith("Clocks")) {
						// Three-line window; "Memory" here is a clock speed, distinct from the
						// "Memory" line matched in the Utilization window.
						int startIndex = j + 1;
						int endIndex = startIndex + 3;
						for (int k = startIndex; k < endIndex; k++) {
							String clocks = (String)allLines.get(k);
							if ((clocks == null) || (clocks.length() == 0))
								continue;

							clocks = clocks.trim();
							if (clocks.startsWith("Graphics")) {
								j += 1;
								gpu_Clock = getToken(clocks);
							} else if (clocks.startsWith("SM")) {
								j += 1;
								sm_Clock = getToken(clocks);
							} else if (clocks.startsWith("Memory")) {
								j += 1;
								memory_Clock = getToken(clocks);
							}
						}
					} else if (line.startsWith("Compute Processes") || line.startsWith("Processes")) {
						
						// Counts the process groups after the first process header in the block.
						// An empty result leaves the count at -5.0, not 0.
						computeProcess = getComputeProcess(allLines);
						if (computeProcess != null && computeProcess.size() > 0)
							maxComputeProcess = computeProcess.size();
					}
				}//for all line

				// Percentages are computed only when both figures are positive: for example, 2048
				// used of 8192 total gives 25.0. Zero used, or any missing value, leaves -5.0.
				if (usedMemory_FbMemory > 0 && total_FbMemory > 0) {
					fbMemUsedPercent = (usedMemory_FbMemory/total_FbMemory) * 100;
				}

				if (used_Bar1Memory > 0 && total_Bar1Memory > 0) {
					bar1UsedPercent = (used_Bar1Memory/total_Bar1Memory) * 100;
				}

				// Position in this list is the contract with consumers. Indexes 0 to 20 run from
				// memory utilization to process count in the order added. Indexes 21 to 24 are the
				// volatile and aggregate single and double bit ECC increments, 25 and 26 the FB
				// and BAR1 used percentages, 27 and 28 encoder and decoder, and 29 the license
				// status. Inserting or reordering entries shifts every later index.
				maxusageList.add(new Double(memoryUtilization));
				maxusageList.add(new Double(usedMemory_FbMemory));
				maxusageList.add(new Double(freeMemory_FbMemory));
				maxusageList.add(new Double(gpuUtilization));
				maxusageList.add(new Double(power_Draw));
				maxusageList.add(new Double(tempreature));
				maxusageList.add(new Double(total_FbMemory));
				maxusageList.add(new Double(total_Bar1Memory));
				maxusageList.add(new Double(used_Bar1Memory));
				maxusageList.add(new Double(free_Bar1Memory));
				maxusageList.add(new Double(power_Readings));
				maxusageList.add(new Double(power_Limit));
				maxusageList.add(new Double(default_Power_Limit));
				maxusageList.add(new Double(enforced_Power_Limit));
				maxusageList.add(new Double(min_Power_Limit));
				maxusageList.add(new Double(max_Power_Limit));
				maxusageList.add(new Double(gpu_Clock));
				maxusageList.add(new Double(sm_Clock));
				maxusageList.add(new Double(memory_Clock));
				maxusageList.add(new Double(fan_Speed));
				maxusageList.add(new Double(maxComputeProcess));

				maxusageList.add(new Double(volatileSingleDiff));
				maxusageList.add(new Double(volatileDoubleDiff));
				maxusageList.add(new Double(aggregateSingleDiff));
				maxusageList.add(new Double(aggregateDoubleDiff));

				maxusageList.add(new Double(fbMemUsedPercent));
				maxusageList.add(new Double(bar1UsedPercent));
				maxusageList.add(new Double(encoderUtil));
				maxusageList.add(new Double(decoderUtil));
				
				maxusageList.add(new Double(licenseStatus));

				// Blocks lacking either a product name or an id are left out of every table, even
				// though their measures were computed.
				if (deviceName != null && !deviceName.equalsIgnoreCase("") && gpuId != null && !gpuId.equalsIgnoreCase("")) {
					String gpuState = "[" + deviceName + "]" + ":" + gpuId;
					computeProcess_Table.put(gpuState, computeProcess);
					gpuUtilFrmNvidia_Table.put(gpuState, new Double(gpuUtilization));
					bufferUtilFrmNvidia_Table.put(gpuState, new Double(total_FbMemory));
					if (isDebug) System.out.println("[GPUTestHelper] strInfo [" + gpuState + "] :" + maxusageList + " Size==>" + maxusageList.size());
					dd.put(gpuState, maxusageList);
				}
			}//for all processed list

			// Replacing the whole per-reportingName table means GPUs missing from this run
			// disappear from it; a run with no named GPU leaves the previous table in place.
			if (computeProcess_Table != null && computeProcess_Table.size() > 0) {
				computeProcess_DD.put(reportingName, computeProcess_Table);
			}
			
			if (gpuUtilFrmNvidia_Table != null && gpuUtilFrmNvidia_Table.size() > 0) {
				gpuUtilFrmNvidia_DD.put(reportingName, gpuUtilFrmNvidia_Table);
			}
			
			if (bufferUtilFrmNvidia_Table != null && bufferUtilFrmNvidia_Table.size() > 0) {
				bufferUtilFrmNvidia_DD.put(reportingName, bufferUtilFrmNvidia_Table);
			}
			
			if (isDebug) System.out.println("[GPUTestHelper] computeProcess_DD :" + computeProcess_DD + " Size==>" + computeProcess_DD.size());
			if (isDebug) System.out.println("[GPUTestHelper] gpuUtilFrmNvidia_DD :" + gpuUtilFrmNvidia_DD + " Size==>" + gpuUtilFrmNvidia_DD.size());
			if (isDebug) System.out.println("[GPUTestHelper] bufferUtilFrmNvidia_DD :" + bufferUtilFrmNvidia_DD + " Size==>" + bufferUtilFrmNvidia_DD.size());

			// The license server lookup reads the Windows registry of the local host, so it runs
			// only in non-agentless mode, and only when the last block's status code is 1 to 7.
			if (!meAgentless) {
				if (licenseStatus > 0) {
					license_DDList = new ArrayList();
					String licenseServer = "REG QUERY \"HKLM\\SOFTWARE\\NVIDIA Corporation\\Global\\GridLicensing\"";
					ArrayList licenseList = EgUtilities.createInstance().getExecOutputLines(licenseServer);
					if (isDebug) System.out.println("[GPUTestHelper] licenseList ==> " + licenseList);
					if (licenseList != null && licenseList.size() >= 2) {
						ArrayList outlst = (ArrayList)licenseList.get(0);
						if (outlst != null && outlst.size() > 0) {
							String sAddress = "";
							String port = "";
							int licOutcnt = outlst.size();
							for (int l = 0; l < licOutcnt; l++) {
								String licOutline = (String)outlst.get(l);
								if ((licOutline == null) || (licOutline.trim().length() == 0))
									continue;
	
								licOutline = licOutline.trim();
	
								StringTokenizer licproperty = null;
								// Registry lines read "name type value", so the third whitespace
								// token is the value; a value containing spaces is cut at its
								// first word.
								if (licOutline.startsWith("ServerAddress")) {
									licproperty = new StringTokenizer(licOutline);
									if (licproperty != null && licproperty.countTokens() >= 3) {
										licproperty.nextToken();
										licproperty.nextToken();
										sAddress = licproperty.nextToken();
									}
								} else if (licOutline.startsWith("ServerPort")) {
									licproperty = new StringTokenizer(licOutline);
									if (licproperty != null && licproperty.countTokens() >= 3) {
										licproperty.nextToken();
										licproperty.nextToken();
										port = licproperty.nextToken();
									}
								}
							}
	
							// One entry is added even when neither line was found, which gives
							// "~!~" with empty parts.
							String licProp = sAddress + "~!~" + port;
							license_DDList.add(licProp);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dd;
	}
	
	/**
	 * Returns a list of process groups. Each group is a list of trimmed lines that starts at a
	 * "Process ID" line and runs to the next "Process ID" line or the end of the block. Returns
	 * null for a null or empty block, and an empty list when no process header exists. Only the
	 * first "Compute Processes" or "Processes" header is used, and every later line in the block
	 * is scanned.
	 */
	private ArrayList getComputeProcess(ArrayList outputList) {
		ArrayList computeProcess = new ArrayList();
		try {
			if (outputList == null || outputList.size() == 0) return null;
			
			int size = outputList.size();
			for (int i = 0; i < size; i++) {
				String line = (String)outputList.get(i);
				if (line == null || line.length() == 0) continue;
				
				line = line.trim();
				if (line.startsWith("Compute Processes") || line.startsWith("Processes")) {
					computeProcess = new ArrayList();
					
					int compProcesslistSize = i + 1;
					for (int k = compProcesslistSize; k < size; k++) {
						String computeProcessData = (String)outputList.get(k);
						if (computeProcessData == null || computeProcessData.length() == 0) continue;
						
						computeProcessData = computeProcessData.trim();
						// A fresh list is made for each candidate line, but it is kept only when
						// the line begins a process entry.
						ArrayList computeProcessDataList = new ArrayList();
						if (computeProcessData.startsWith("Process ID")) {
							computeProcessDataList.add(computeProcessData);
							
							int startIndex = k + 1;
							for (int h = startIndex; h < size; h++) {
								String strData = (String)outputList.get(h);
								if (strData == null || strData.length() <= 0) continue;
								
								strData = strData.trim();
								if (strData.startsWith("Process ID")) {
									break;
								}
								
								computeProcessDataList.add(strData);
							}//Compute process
							
							if (computeProcessDataList != null && computeProcessDataList.size() > 0) {
								computeProcess.add(computeProcessDataList);
							}
						}
					}//forComputeProcess_start
					
					// Stops after the first process header, so a later matching header cannot
					// replace the groups already collected.
					break;
				}//forComputeProcess
			}//forAll
		} catch (Exception e) {
			e.printStackTrace();
		}
		return computeProcess;
	}
	
	/**
	 * Returns four ECC totals in this order: volatile single, volatile double, aggregate single,
	 * aggregate double. Each is -5.0 when not found, and the method returns null for a null or
	 * empty block. The search uses nested fixed windows: 30 lines after "ECC Errors", 14 after
	 * "Volatile" or "Aggregate", and 6 after "Single Bit" or "Double Bit". Within the innermost
	 * window, a "Total" line supplies the value.
	 */
	private ArrayList getECCErrorsList (ArrayList outputList) {
		double volatileSingleBit = -5.0;
		double volatileDoubleBit = -5.0;
		double aggregateSingleBit = -5.0;
		double aggregateDoubleBit = -5.0;
		ArrayList eccErrorsList = new ArrayList();
		try {
			if (outputList == null || outputList.size() == 0) return null;
			
			int size = outputList.size();
			for (int j = 0; j < size; j++) {
				String eccError = (String)outputList.get(j);
				if ((eccError == null) || (eccError.length() == 0))
					continue;

				eccError = eccError.trim();
				if (eccError.startsWith("ECC Errors")) {
					// A window that would run past the end of the block is skipped entirely. For
					// example, a header at index 100 of a 120-line block needs the block to reach
					// index 131, so it is ignored and all four values stay -5.0.
					int eccErrors_start = j + 31;
					if (eccErrors_start > size) {
						continue;
					}
					
					int volatileStartIndex = j + 1;
					for (int k = volatileStartIndex; k < eccErrors_start; k++) {
						String volatileError = (String)outputList.get(k);
						if (volatileError == null || volatileError.length() == 0) continue;
						
						volatileError = volatileError.trim();
						if (volatileError.startsWith("Volatile")) {
							int volatile_start = k + 15;
							if (volatile_start > size) {
								continue;
							}
							
							int bitPatternStartIndex = k + 1;
							for (int l = bitPatternStartIndex; l < volatile_start; l++) {
								String bitPattern = (String)outputList.get(l);
								if ((bitPattern == null) || (bitPattern.length() == 0))
									continue;

								bitPattern = bitPattern.trim();
								if (bitPattern.startsWith("Single Bit")) {
									int total_start = l + 7;//Total 6 line spnd
									if (total_start > size) {
										continue;
									}
									
									int startIndsex = l + 1;
									for (int m = startIndsex; m < total_start; m++) {
										String singleBit = (String)outputList.get(m);
										if (singleBit == null || singleBit.length() == 0) continue;
										
										singleBit = singleBit.trim();
										// If several "Total" lines fall inside the window, the
										// last one wins.
										if (singleBit.startsWith("Total")) {
											volatileSingleBit = getToken(singleBit);
										}
									}//single bit loop
								} else if (bitPattern.startsWith("Double Bit")) {
									int total_start = l + 7;//Total 6 line spnd
									if (total_start > size) {
										continue;
									}
									
									int startIndsex = l + 1;
									for (int m = startIndsex; m < total_start; m++) {
										String singleBit = (String)outputList.get(m);
										if (singleBit == null || singleBit.length() == 0) continue;
										
										singleBit = singleBit.trim();
										if (singleBit.startsWith("Total")) {
											volatileDoubleBit = getToken(singleBit);
										}
									}//double bit loop
								}
							}//bitPattern loop
						} else if (volatileError.startsWith("Aggregate")) {
							int aggregate_start = k + 15;
							if (aggregate_start > size) {
								continue;
							}

							int bitPatternStartIndex = k + 1;
							for (int l = bitPatternStartIndex; l < aggregate_start; l++) {
								String bitPattern = (String)outputList.get(l);
								if ((bitPattern == null) || (bitPattern.length() == 0))
									continue;

								bitPattern = bitPattern.trim();
								if (bitPattern.startsWith("Single Bit")) {
									int total_start = l + 7;//Total 6 line spnd
									if (total_start > size) {
										continue;
									}
									
									int startIndsex = l + 1;
									for (int m = startIndsex; m < total_start; m++) {
										String singleBit = (String)outputList.get(m);
										if (singleBit == null || singleBit.length() == 0) continue;
										
										singleBit = singleBit.trim();
										if (singleBit.startsWith("Total")) {
											aggregateSingleBit = getToken(singleBit);
										}
									}//single bit loop
								} else if (bitPattern.startsWith("Double Bit")) {
									int total_start = l + 7;//Total 6 line spnd
									if (total_start > size) {
										continue;
									}
									
									int startIndsex = l + 1;
									for (int m = startIndsex; m < total_start; m++) {
										String singleBit = (String)outputList.get(m);
										if (singleBit == null || singleBit.length() == 0) continue;
										
										singleBit = singleBit.trim();
										if (singleBit.startsWith("Total")) {
											aggregateDoubleBit = getToken(singleBit);
										}
									}//double bit loop
								}
							}//bitPattern loop
						}
					}// eccStart loop
					
					// Only the first ECC section whose window fits is parsed.
					break;
				}//ECC error loop
			}//gpu loop
			
			eccErrorsList = new ArrayList();
			eccErrorsList.add(new Double(volatileSingleBit));
			eccErrorsList.add(new Double(volatileDoubleBit));
			eccErrorsList.add(new Double(aggregateSingleBit));
			eccErrorsList.add(new Double(aggregateDoubleBit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eccErrorsList;
	}
	
	/**
	 * Turns cumulative ECC totals into increments since the previous call with the same key. The
	 * first call stores the totals and returns null. Later calls give 0 where the stored value was
	 * -5.0 and the current one is readable, current minus stored where current is at least stored,
	 * and -5.0 otherwise, as after a counter reset or an unreadable current value. Example: stored
	 * 3 and now 7 gives 4. Every later call replaces the stored totals, whichever case applied.
	 */
	private ArrayList getECCErrDifferenceList(String gpu_Name, ArrayList allLines) {
		ArrayList eccErrorsList = getECCErrorsList(allLines);
		if (eccErrorsList != null && eccErrorsList.size() >= 4) {
			if (!prevEccErr_Ht.containsKey(gpu_Name)) {
				prevEccErr_Ht.put(gpu_Name, eccErrorsList);
				return null;
			} else {
				double volatileSingleDiff = -5.0;
				double volatileDoubleDiff = -5.0;
				double aggregateSingleDiff = -5.0;
				double aggregateDoubleDiff = -5.0;

				double currValue_volatileSingleBit = ((Double)eccErrorsList.get(0)).doubleValue();
				double currValue_volatileDoubleBit = ((Double)eccErrorsList.get(1)).doubleValue();
				double currValue_aggregateSingleBit = ((Double)eccErrorsList.get(2)).doubleValue();
				double currValue_aggregateDoubleBit = ((Double)eccErrorsList.get(3)).doubleValue();

				ArrayList prev_eccErrorsList = (ArrayList)prevEccErr_Ht.get(gpu_Name);
				double prevValue_volatileSingleBit = ((Double)prev_eccErrorsList.get(0)).doubleValue();
				double prevValue_volatileDoubleBit = ((Double)prev_eccErrorsList.get(1)).doubleValue();
				double prevValue_aggregateSingleBit = ((Double)prev_eccErrorsList.get(2)).doubleValue();
				double prevValue_aggregateDoubleBit = ((Double)prev_eccErrorsList.get(3)).doubleValue();

				if ((currValue_volatileSingleBit >= 0) && (prevValue_volatileSingleBit == -5.0 || prevValue_volatileSingleBit == -5.0)) {
					volatileSingleDiff = 0;
				} else if ((currValue_volatileSingleBit >= prevValue_volatileSingleBit)
						&& (prevValue_volatileSingleBit != -5.0 || prevValue_volatileSingleBit != -5.0)) {
					volatileSingleDiff = currValue_volatileSingleBit - prevValue_volatileSingleBit;
				}

				if ((currValue_volatileDoubleBit >= 0) && (prevValue_volatileDoubleBit == -5.0 || prevValue_volatileDoubleBit == -5.0)) {
					volatileDoubleDiff = 0;
				} else if ((currValue_volatileDoubleBit >= prevValue_volatileDoubleBit)
						&& (prevValue_volatileDoubleBit != -5.0 || prevValue_volatileDoubleBit != -5.0)) {
					volatileDoubleDiff = currValue_volatileDoubleBit - prevValue_volatileDoubleBit;
				}

				if ((currValue_aggregateSingleBit >= 0) && (prevValue_aggregateSingleBit == -5.0 || prevValue_aggregateSingleBit == -5.0)) {
					aggregateSingleDiff = 0;
				} else if ((currValue_aggregateSingleBit >= prevValue_aggregateSingleBit)
						&& (prevValue_aggregateSingleBit != -5.0 || prevValue_aggregateSingleBit != -5.0)) {
					aggregateSingleDiff = currValue_aggregateSingleBit - prevValue_aggregateSingleBit;
				}

				if ((currValue_aggregateDoubleBit >= 0) && (prevValue_aggregateDoubleBit == -5.0 || prevValue_aggregateDoubleBit == -5.0)) {
					aggregateDoubleDiff = 0;
				} else if ((currValue_aggregateDoubleBit >= prevValue_aggregateDoubleBit)
						&& (prevValue_aggregateDoubleBit != -5.0 || prevValue_aggregateDoubleBit != -5.0)) {
					aggregateDoubleDiff = currValue_aggregateDoubleBit - prevValue_aggregateDoubleBit;
				}

				prevEccErr_Ht.put(gpu_Name, eccErrorsList);
				
				ArrayList eccErrDifferenceList = new ArrayList();
				eccErrDifferenceList.add(new Double(volatileSingleDiff));
				eccErrDifferenceList.add(new Double(volatileDoubleDiff));
				eccErrDifferenceList.add(new Double(aggregateSingleDiff));
				eccErrDifferenceList.add(new Double(aggregateDoubleDiff));
				return eccErrDifferenceList;
			}
		}
		return null;
	}
	
	/**
	 * Splits the output into per-GPU blocks. Each block starts with a header line that has at
	 * least three colon-separated pieces and holds the trimmed non-empty lines up to the next such
	 * header or the end. The "Attached GPUs" count is read only for the debug print and does not
	 * limit the number of blocks.
	 */
	private ArrayList processList (ArrayList outputList) {
		ArrayList processList = new ArrayList();
		try {
			StringTokenizer st = null;

			double attachedGpu = 0;
			int size = outputList.size();
			for (int i = 0; i < size; i++) {
				String line = (String)outputList.get(i);
				if ((line == null) || (line.length() == 0))
					continue;

				line = line.trim();
				if (line.startsWith("Attached GPUs")) {
					st = new StringTokenizer(line, ":");
					st.nextToken();
					attachedGpu = EgLangInfo.getDoubleValue(st.nextToken().trim());
					break;
				}
			}//Attached GPU
			if (isDebug) System.out.println("[GPUTestHelper] attached GPU count :" + attachedGpu);

			for (int i = 0; i < size; i++) {
				String line = (String)outputList.get(i);
				if (line == null || line.length() <= 0) continue;

				line = line.trim();
				if (line.startsWith("GPU")) {
					ArrayList singleGPUList = new ArrayList();
					st = new StringTokenizer(line, ":");
					if (st != null && st.countTokens() >= 3) {
						if (st.countTokens() >= 3) {
							singleGPUList.add(line);
						}
						int startIndex = i + 1;
						for (int j = startIndex; j < size; j++) {
							String strData = (String)outputList.get(j);
							if (strData == null || strData.length() <= 0) continue;

							strData = strData.trim();
							// Only a full header line ends a block; other lines starting with
							// "GPU" that have fewer colon pieces stay in it.
							if (strData.startsWith("GPU")) {
								st = new StringTokenizer(strData, ":");
								if (st != null && st.countTokens() >= 3) {
									break;
								}
							} 
							singleGPUList.add(strData);
						}

						if (singleGPUList != null && singleGPUList.size() > 0) {
							processList.add(singleGPUList);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return processList;
	}
	
	/**
	 * Parses the value after the first colon of a "label : value unit" line; text after a second
	 * colon is dropped. It returns -5.0 for a missing or "N/A" value and for the exact strings -1
	 * to -4, and 1 for "Supported". For a value with a recognised unit, the first whitespace token
	 * is kept and scaled to MHz or MiB: "30 %" gives 30, "1.5 GHz" gives 1500, "2 GiB" gives 2048,
	 * and "512 KiB" gives 0.5.
	 */
	private double getToken(String str) {
		StringTokenizer st = null;
		double value = -5.0;
		try {
			if (str == null || str.length() <= 0) return -5.0;

			st = new StringTokenizer(str, ":");
			if (st == null || st.countTokens() < 2) return -5.0;

			st.nextToken();
			String value_str = st.nextToken();
			if (value_str == null || value_str.length() <= 0) return -5.0;

			value_str = value_str.trim();
			if (value_str.equalsIgnoreCase("N/A")) {
				value = -5.0;
			} else if (value_str.equalsIgnoreCase("Supported")) {
				value = 1;
			} else if (value_str.equalsIgnoreCase("-4") || value_str.equalsIgnoreCase("-3") || value_str.equalsIgnoreCase("-2") || value_str.equalsIgnoreCase("-1")) {
				value = -5.0;
			} else if ((value_str.indexOf("MHz") > 0) || (value_str.indexOf("MiB") > 0)
					|| (value_str.indexOf("KHz") > 0) || (value_str.indexOf("KiB") > 0)
					|| (value_str.indexOf("GHz") > 0) || (value_str.indexOf("GiB") > 0)
					|| (value_str.indexOf("KB") > 0) || (value_str.indexOf("MB") > 0)
					|| (value_str.indexOf("C") > 0) || (value_str.indexOf("W") > 0)
					|| (value_str.indexOf("%") > 0)) {
				// The unit test above uses indexOf > 0, so any value containing, for example, a
				// capital C or W after its first character takes this branch. With fewer than two
				// tokens, or a unit that none of the branches below recognise, the result stays
				// -5.0.
				String clock = "";
				String clockUnit = "";
				st = new StringTokenizer(value_str);

				int count = st.countTokens();
				if (count < 2) return value;

				clock = st.nextToken().trim();
				clockUnit = st.nextToken().trim();
				clockUnit = clockUnit.toLowerCase();

				// Units already in MHz, MiB, MB, degrees C, watts or percent are taken without
				// scaling.
				if (clockUnit.equalsIgnoreCase("mhz")
						|| (clockUnit.indexOf("mhz") >= 0)
						|| clockUnit.equalsIgnoreCase("c")
						|| clockUnit.equalsIgnoreCase("w")
						|| clockUnit.equalsIgnoreCase("%")
						|| clockUnit.equalsIgnoreCase("mib")
						|| (clockUnit.indexOf("mib") >= 0) 
						|| clockUnit.equalsIgnoreCase("mb")) {
					value_str = clock;
					value = EgLangInfo.getDoubleValue(value_str);
				} else if (clockUnit.equalsIgnoreCase("kib") || (clockUnit.indexOf("kib") >= 0) || clockUnit.equalsIgnoreCase("kb")) {
					value_str = clock;
					value = EgLangInfo.getDoubleValue(value_str);
					value = value / 1024;
				} else if (clockUnit.equalsIgnoreCase("gib") || (clockUnit.indexOf("gib") >= 0) || clockUnit.equalsIgnoreCase("gb")) {
					value_str = clock;
					value = EgLangInfo.getDoubleValue(value_str);
					value = value * 1024;
				} else if (clockUnit.equalsIgnoreCase("ghz") || (clockUnit.indexOf("ghz") >= 0)) {
					value_str = clock;
					value = EgLangInfo.getDoubleValue(value_str);
					value = value * 1000;
				} else if (clockUnit.equalsIgnoreCase("khz") || (clockUnit.indexOf("khz") >= 0)) {
					value_str = clock;
					value = EgLangInfo.getDoubleValue(value_str);
					value = value /1000;
				}
			} else {
				// Values without a unit, such as a bare count, are parsed as they stand.
				value_str = value_str.trim();
				value = EgLangInfo.getDoubleValue(value_str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
}
