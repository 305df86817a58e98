/*
 * Runs EMCmd.exe commands against targetHost to list mirrored volumes and mirror jobs. It matches
 * each volume to a job by image name and IP address. For each match it reports the mirror state,
 * mirror type and size under the key "job:image", and stores the volume's details in ddHash under
 * the same key. computeMeasures calls getAllVolumesInfo, which calls getMirrorType, getDiskSpace
 * and getHostName for each volume, then calls getAllJobsInfo and getHostIPsList before matching.
 * Every command goes through getCommandOutput, which returns null when the command produced no
 * usable output.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SIOSDKJobTest extends GenericTest {

    private String     		emCmdPath	= "";
    private boolean			isDebugOn	= false;
	private EgUtilities egUtil = null;
	/**
	 * Within getAllVolumesInfo this field is the address passed to GETMIRRORTYPE and stored for
	 * source volumes; computeMeasures declares a local of the same name that hides it.
	 */
	private String 			sourceIp	= targetHost;

	public Hashtable 		ddHash		= new Hashtable();

    public SIOSDKJobTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

		// Measure 0 is the mirror state, which can be -5 or -6, so negatives must be allowed for
		// it.
		allowNegativeValues = new boolean[measureCount];
		allowNegativeValues[0] = true;

		String tempStr = getValueForParam("debug");
		// Debug output is on only for "true" or "yes" in any case, after trimming.
		if (tempStr != null && tempStr.trim().length() > 0 && (tempStr.trim().equalsIgnoreCase("true") || tempStr.trim().equalsIgnoreCase("yes"))) {
			isDebugOn = true;
		} else {
			isDebugOn = false;
		}
		tempStr = getValueForParam("Em_command_path");
		if (tempStr != null && tempStr.trim().length() != 0 && !tempStr.trim().equalsIgnoreCase("none") ) {
			// Drops one trailing separator; a backslash is searched first, so "C:\EM\" becomes
			// "C:\EM", and "/opt/em/" has none and falls back to '/', becoming "/opt/em".
			if (tempStr.endsWith("\\") || tempStr.endsWith("/")) {
				int index = tempStr.lastIndexOf("\\");
				if (index > 0) {
					tempStr = tempStr.substring(0, index);
				} else {
					index = tempStr.lastIndexOf("/");
					if (index > 0) {
						tempStr = tempStr.substring(0, index);
					}
				}
			}
			emCmdPath = tempStr;
		} else {
			// With no usable parameter, the directory comes from the ExtMirrBase environment
			// variable.
			emCmdPath = System.getenv("ExtMirrBase");
		}
		if (isDebugOn) {
			System.out.println("[" + entity + "] emCmdPath: " + emCmdPath);
		}
    }

    public void freeTest() {
		ddHash = new Hashtable();
	}

    public void computeMeasures(Hashtable ht) {

		// In agentless mode no commands are run and no measures are added.
		if (meAgentless) {
			if (isDebugOn) {
				System.out.println("[" + entity + "] agent less not support. So test return!");
			}
			isNewDynamicInfoTest = true;
			return;
		}
		// A fresh table each run, so jobs or volumes that no longer match drop out of the reported
		// details.
		ddHash = new Hashtable();

		double mirrorState = -5;

		String sourceImageName = "";

		try {
			Hashtable allVolumesInfoHash  = getAllVolumesInfo();
			if (isDebugOn) {
				System.out.println("[" + entity + "] allVolumesInfoHash: " + allVolumesInfoHash);
			}
			// Without volume data or job data there is nothing to match, so no measures are
			// reported.
			if (allVolumesInfoHash == null || allVolumesInfoHash.size() == 0) {
				System.out.println("[" + entity + "] allVolumesInfoHash is null or size is zero, So return!");
				return;
			}
			ArrayList allJobsList = getAllJobsInfo();
			if (isDebugOn) {
				System.out.println("[" + entity + "] allJobsList: " + allJobsList);
			}
			if (allJobsList == null || allJobsList.size() == 0) {
				System.out.println("[" + entity + "] allJobsList is null or size is zero, So return!");
				return;
			}
			ArrayList hostIPsList = getHostIPsList();
			if (isDebugOn) {
				System.out.println(reportingName + " [" + entity + "] All IPs List: " + hostIPsList);
			}

			// Keys are "SourceVolumes" and "TargetVolumes", as filled by getAllVolumesInfo.
			Enumeration enum1 = allVolumesInfoHash.keys();
			ArrayList volumesList = null;
			ArrayList volumeDeatils = null;
			int size = 0;
			while (enum1.hasMoreElements()) {
				String volumeKey = (String) enum1.nextElement();

				volumesList = (ArrayList) allVolumesInfoHash.get(volumeKey);
				if (isDebugOn) {
					System.out.println("[" + entity + "] volumesList: " + volumesList);
				}
				if (volumesList != null && volumesList.size() != 0) {
					size = volumesList.size();
					for (int i = 0; i < size; i++) {
						volumeDeatils = (ArrayList) volumesList.get(i);
						if (isDebugOn) {
							System.out.println("[" + entity + "] volumeDeatils: " + volumeDeatils);
						}
						// Each record has 9 entries: state, mirror type, size in GB, then six
						// names whose order depends on role (see getAllVolumesInfo); entry 3 is
						// the image matched against jobs and entry 5 its IP.
						if (volumeDeatils != null && volumeDeatils.size() >= 9) {
							Double mirrorStateDouble = (Double) volumeDeatils.get(0);

							Double speedValueDouble = (Double) volumeDeatils.get(1);

							Double speedValueUnitsDouble = (Double) volumeDeatils.get(2);

							sourceImageName = (String) volumeDeatils.get(3);

							String talbeImageName = (String) volumeDeatils.get(4);

							String sourceIp = (String) volumeDeatils.get(5);

							String tartgetImageName = (String) volumeDeatils.get(6);

							String targetIp = (String) volumeDeatils.get(7);

							String targetSystemName = (String) volumeDeatils.get(8);

							if (isDebugOn) {
								System.out.println("[" + entity + "] sourceVolume: " + sourceImageName + ", sourceIp: " + sourceIp);
							}
							String jobName = "";
							ArrayList jobDetails = null;
							// The first job whose source or target name equals the image (ignoring
							// case) wins. That endpoint's IP must equal entry 5 or be one of this
							// machine's addresses.
							for (int j = 0, jobsCount = allJobsList.size(); j < jobsCount; j++) {
								jobDetails = (ArrayList) allJobsList.get(j);
								if (isDebugOn) {
									System.out.println("[" + entity + "] jobDetails: " + jobDetails);
								}
								if (jobDetails != null && jobDetails.size() >= 5) {
									String name = (String) jobDetails.get(0);
									String sourceName = (String) jobDetails.get(1);
									String sourceNameIp = (String) jobDetails.get(2);
									String targetName = (String) jobDetails.get(3);
									String targetNameIp = (String) jobDetails.get(4);
									if ((sourceName.equalsIgnoreCase(sourceImageName) && (sourceNameIp.equalsIgnoreCase(sourceIp) || hostIPsList.contains(sourceNameIp))) || (targetName.equalsIgnoreCase(sourceImageName) && (targetNameIp.equalsIgnoreCase(sourceIp) || hostIPsList.contains(targetNameIp)))) {
										jobName = name;
										break;
									}
								}
							}
							if (isDebugOn) {
								System.out.println("[" + entity + "] jobName: " + jobName);
							}
							if (jobName != null && jobName.length() != 0) {
								// Negative states are normalised: -1 becomes -6, any other
								// negative becomes -5, and non-negative values pass through
								// unchanged.
								mirrorState = mirrorStateDouble.doubleValue();
								if (mirrorState < 0) {
									if (mirrorState == -1) {
										mirrorState = -6;
									} else {
										mirrorState = -5;
									}
								}
								ArrayList info = new ArrayList();
								info.add(sourceImageName);
								info.add(talbeImageName);
								info.add(sourceIp);
								info.add(tartgetImageName);
								info.add(targetIp);
								info.add(targetSystemName);
								// Same key as the measure below, so details and measures line up
								// per job and image.
								ddHash.put((jobName + ":" + sourceImageName), info);

								ArrayList measureList = new ArrayList();
								measureList.add(new Double(mirrorState));
								// Entry 1 is the value from getMirrorType and entry 2 the size in
								// GB, whatever the local names suggest.
								measureList.add(speedValueDouble);
								measureList.add(speedValueUnitsDouble);
								addNewMeasure((jobName + ":" + sourceImageName), measureList);
								if (isDebugOn) {
									System.out.println("[" + entity + "] info: " + (jobName + ":" + sourceImageName) + ", measureList: " + measureList);
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + ex);
			 String exStackTraceStr = EgInstallInfo.getStackTraceAsString(ex);
			 logToErrorFile("ERROR", entity, exStackTraceStr);
			 ex.printStackTrace();
		}
    }

	/**
	 * Collects every address that the local host name resolves to; if resolution fails, the list
	 * is returned with whatever was gathered, possibly empty.
	 */
	private ArrayList getHostIPsList() {
		ArrayList hostIPsList = new ArrayList();
		try {
			String hostname = InetAddress.getLocalHost().getHostName();
			if (isDebugOn) {
				System.out.println(reportingName + " [" + entity + "] hostname: " + hostname);
			}
			InetAddress[] addr = InetAddress.getAllByName(hostname);
			for (int i = 0; i < addr.length; i++) {
				hostIPsList.add(addr[i].getHostAddress().trim());
			}
		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while calling the getHostIPsList method " + ex);
			ex.printStackTrace();
		}
		return hostIPsList;
	}

	/**
	 * Parses GETCOMPLETEVOLUMELIST line by line, accumulating image name, size, state, role and
	 * target system. A "Target ... Drive Letter" line closes each block and emits one 9-entry
	 * record: role 1 goes to "SourceVolumes", other positive roles to "TargetVolumes", and role 0
	 * emits nothing.
	 */
	private Hashtable getAllVolumesInfo() {
		String cmdLine = "\"" + emCmdPath + "\\EMCmd.exe\" " + targetHost + " GETCOMPLETEVOLUMELIST";
		if (isDebugOn) {
			System.out.println("[" + entity + "] getAllVolumesInfo() cmdLine: " + cmdLine);
		}

		ArrayList outputData = getCommandOutput(cmdLine);
		if (isDebugOn) {
			System.out.println("[" + entity + "] getAllVolumesInfo() outputData: " + outputData);
		}
		Hashtable allVolumesInfoHash = new Hashtable();
		if (outputData == null || outputData.size() == 0) {
			System.out.println("[" + entity + "] outputData is null, So return!");
			return allVolumesInfoHash;
		}

		try {
			String sourceImageName = "", tartgetImageName = "", targetSystemName = "";
			double size = -5, mirrorState = -5;
			int mirrorRole = 0;

			String str = null, currStr = null;
			int index = -1;

			for (int i = 0, osize = outputData.size(); i < osize; i++) {
				str = (String) outputData.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				str = str.trim();
				if (str.startsWith("Volume")) {
					// Section header lines containing "information:" carry no values.
					if (str.indexOf("information:") > 0) {
						continue;
					}
					if (str.indexOf("Root") > 0) {
						// Keeps only the text before the first ':' of the value, so "Volume Root =
						// E:\" gives "E".
						sourceImageName = str.substring((str.indexOf("=") + 1)).trim();
						index = sourceImageName.indexOf(":");
						if (index > 0) {
							sourceImageName = sourceImageName.substring(0, index);
						}
					} else if (str.indexOf("Total Space") > 0) {
						currStr = str.substring((str.indexOf("=") + 1)).trim();
						size = EgLangInfo.getDoubleValue(currStr);
						if (size > 0) {
							// Bytes to GB, then passed through round(size, 2) and parsed back; for
							// example 10737418240 bytes gives 10.0. Values of zero or below stay
							// as parsed.
							size = size / 1024 / 1024 / 1024;
							size = EgLangInfo.getDoubleValue(round(size, 2));
						}
					} else if (str.indexOf("State") > 0) {
						currStr = str.substring((str.indexOf("=") + 1)).trim();
						try {
							mirrorState = Double.parseDouble(currStr);
						} catch (Exception ex) {
							System.out.println("[SIOSDKJobTest] Mirror state convert from string "+ currStr + " to double problem "+ex);
							mirrorState = -5;
						}
					}
				} else if (str.indexOf("Mirror Role") >= 0) {
					currStr = str.substring((str.indexOf("=") + 1)).trim();
					try {
						// If the role does not parse, the previous value is kept for this block.
						mirrorRole = Integer.parseInt(currStr);
					} catch (Exception ex) {
						System.out.println("[SIOSDKJobTest] Mirror Role convert from string "+ currStr + " to Integer problem "+ex);
					}
				} else if (str.startsWith("Target")) {
					if (str.indexOf("information:") > 0) {
						continue;
					}
					if (str.indexOf("System") > 0) {
						targetSystemName = str.substring((str.indexOf("=") + 1)).trim();
					} else if (str.indexOf("Drive Letter") > 0) {
						currStr = str.substring((str.indexOf("=") + 1)).trim();
						// Role 0, either never set or reset by the previous block, means the block
						// is not emitted.
						if (mirrorRole > 0) {
							ArrayList volInfo = new ArrayList();
							if (mirrorRole == 1) {
								volInfo.add(new Double(mirrorState));
								// Source records: image, host name of sourceIp, sourceIp, target
								// drive letter, target host name, target system.
								double mirrorType = getMirrorType(sourceIp, sourceImageName);
								volInfo.add(new Double(mirrorType));
								volInfo.add(new Double(size));
								volInfo.add(sourceImageName);
								volInfo.add(getHostName(sourceIp));
								volInfo.add(sourceIp);
								volInfo.add(currStr);
								volInfo.add(getHostName(targetSystemName));
								volInfo.add(targetSystemName);
								ArrayList temp1 = (ArrayList) allVolumesInfoHash.get("SourceVolumes");
								if (temp1 == null) {
									temp1 = new ArrayList();
								}
								temp1.add(volInfo);
								allVolumesInfoHash.put("SourceVolumes", temp1);
							} else {
								volInfo.add(new Double(mirrorState));
								// Target records put the drive letter first and query the target
								// system, so entries 3 to 8 are drive letter, target host name,
								// target system, source image, source host name, sourceIp.
								double mirrorType = getMirrorType(targetSystemName,currStr);
								volInfo.add(new Double(mirrorType));
								// When the volume list gave no positive size, it is read from the
								// target system instead.
								if (size <= 0) {
									size = getDiskSpace(targetSystemName,currStr);
								}
								volInfo.add(new Double(size));
								volInfo.add(currStr);
								volInfo.add(getHostName(targetSystemName));
								volInfo.add(targetSystemName);
								volInfo.add(sourceImageName);
								volInfo.add(getHostName(sourceIp));
								volInfo.add(sourceIp);
								ArrayList temp1 = (ArrayList) allVolumesInfoHash.get("TargetVolumes");
								if (temp1 == null) {
									temp1 = new ArrayList();
								}
								temp1.add(volInfo);
								allVolumesInfoHash.put("TargetVolumes", temp1);
							}
						}
						// a drive letter line closes the current volume block
						mirrorState = -5;
						// Resetting means a later block lacking its own State or Total Space line
						// reports -5, not the previous volume's values.
						size = -5;
						sourceImageName = "";
						targetSystemName = "";
						tartgetImageName = "";
						mirrorRole = 0;
					}
				}

			}
		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while calling the getAllVolumesInfo method " + ex);
			ex.printStackTrace();
		}
		return allVolumesInfoHash;
	}

	/**
	 * Runs GETMIRRORTYPE and takes the last space-separated word of the first line starting with
	 * "Target system". A missing line, a negative value or a failure yields -5.
	 */
	private double getMirrorType(String serverName, String imageName) {
		double mirrorType = -5;
		try {
			String cmdLine = "\"" + emCmdPath + "\\EMCmd.exe\" " + serverName + " GETMIRRORTYPE " + imageName;
			ArrayList outputData = getCommandOutput(cmdLine);
			if (isDebugOn) {
				System.out.println("[" + entity + "] getMirrorType(-,-) cmdLine: " + cmdLine);
				System.out.println("[" + entity + "] getMirrorType() outputData: " + outputData );
			}
			if (outputData != null && outputData.size() > 0) {
				String str = null;
				for (int i = 0, osize = outputData.size(); i < osize; i++) {
					str = (String) outputData.get(i);
					if (str == null || str.trim().length() == 0) {
						continue;
					}
					str = str.trim();
					if (str.startsWith("Target system")) {
						mirrorType = EgLangInfo.getDoubleValue(str.substring(str.lastIndexOf(" ")).trim());
						if (mirrorType < 0) {
							mirrorType = -5;
						}
						break;
					}
				}
			}
			if (isDebugOn) {
				System.out.println("[" + entity + "] getMirrorType() mirrorType: " + mirrorType);
			}
		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while calling the getMirrorType method " + ex);
		}
		return mirrorType;
	}

	/**
	 * Parses GETJOBINFO: a "Name = ..." line sets the current job, and a following
	 * "MirrorEndPoints = ..." line emits [job, source name, source IP, target name, target IP].
	 */
	private ArrayList getAllJobsInfo() {
		ArrayList allJobsList = new ArrayList();
		try {

			String cmdLine = "\"" + emCmdPath + "\\EMCmd.exe\" " + targetHost + " GETJOBINFO";
			ArrayList outputData = getCommandOutput(cmdLine);
			if (isDebugOn) {
				System.out.println("[" + entity + "] getAllJobsInfo() cmdLine: " + cmdLine);
				System.out.println("[" + entity + "] getAllJobsInfo() outputData: " + outputData );
			}
			if (outputData == null || outputData.size() <= 0) {
				return allJobsList;
			}
			String jobName = "";
			String str = null, currStr = null;
			for (int i = 0, osize = outputData.size(); i < osize; i++) {
				str = (String) outputData.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				// These prefix checks run before trimming, so only lines starting at column 0 with
				// "ID" or "Description" are skipped.
				if (str.startsWith("ID")) {
					continue;
				}
				if (str.startsWith("Description")) {
					continue;
				}
				if (str.indexOf("=") == -1) {
					continue;
				}
				str = str.trim();
				if (str.startsWith("Name")) {
					jobName = str.substring((str.indexOf("=") + 1)).trim();

				} else if (str.startsWith("MirrorEndPoints")) {
					currStr = str.substring((str.indexOf("=") + 1)).trim();
					StringTokenizer token = new StringTokenizer(currStr, ";");
					// Fields 2, 3, 5 and 6 of the ';' list are used; "x;S;sip;y;T;tip;z" gives
					// source S/sip and target T/tip. With fewer than 7 fields the job name is kept
					// for a later endpoints line.
					if (token.countTokens() >= 7) {
						token.nextElement();

						str = (String) token.nextElement();
						str = str.trim();
						String sourceName = str;

						str = (String) token.nextElement();
						str = str.trim();
						String sourceIp = str;

						token.nextElement();

						str = (String) token.nextElement();
						str = str.trim();
						String targetName = str;

						str = (String) token.nextElement();
						str = str.trim();
						String targetIp = str;

						token.nextElement();
						if (jobName != null && jobName.length() > 0) {
							ArrayList jobDetails = new ArrayList();
							jobDetails.add(jobName);
							jobDetails.add(sourceName);
							jobDetails.add(sourceIp);
							jobDetails.add(targetName);
							jobDetails.add(targetIp);
							allJobsList.add(jobDetails);
						}
						// Cleared so a further endpoints line without a new Name line is not
						// reported.
						jobName = "";
					}
				}
			}

		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while calling the getAllJobsInfo method " + ex);
			ex.printStackTrace();
		}
		return allJobsList;
	}

	/**
	 * Runs GETVOLUMEINFO with option 1 and converts the first non-negative "Total Space" value
	 * from bytes to GB. The result is -5 if none is found or the command fails.
	 */
	private double getDiskSpace(String serverName, String imageName) {
		double diskSpace = -5;
		try {

			String cmdLine = "\""+emCmdPath+"\\EMCmd.exe\" " + serverName + " GETVOLUMEINFO " + imageName + " 1";
			ArrayList outputData = getCommandOutput(cmdLine);

			if (isDebugOn) {
				System.out.println("[" + entity + "] getDiskSpace(-,-) cmdLine: " + cmdLine);
				System.out.println("[" + entity + "] getDiskSpace(-,-) outputData: " + outputData );
			}
			if (outputData == null || outputData.size() <= 0) {
				return diskSpace;
			}
			String str = null, currStr = null;
			for (int i = 0, osize = outputData.size(); i < osize; i++) {
				str = (String) outputData.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				if (str.indexOf("=") == -1) {
					continue;
				}
				str = str.trim();
				if (str.startsWith("Total Space")) {
					currStr = str.substring((str.indexOf("=") + 1)).trim();
					double size = EgLangInfo.getDoubleValue(currStr);
					// Unlike getAllVolumesInfo, zero is accepted here and gives 0.0.
					if (size >= 0) {
						diskSpace = size / 1024 / 1024 / 1024;
						diskSpace = EgLangInfo.getDoubleValue(round(diskSpace, 2));
						break;
					}
				}
			}

			if (isDebugOn) {
				System.out.println("[" + entity + "] getDiskSpace(-,-) diskSpace: " + diskSpace);
			}

		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while calling the getDiskSpace method " + ex);
		}
		return diskSpace;
	}

	private ArrayList getCommandOutput(String cmdLine) {
		ArrayList outputData = null;
		try {
			// Created lazily, because the constructor leaves egUtil null.
			if (egUtil == null) {
				egUtil = EgUtilities.createInstance();
			}
			ArrayList responce = egUtil.getExecOutputLines(cmdLine);
			// Element 0 of the response is treated as the output lines and element 1 as error
			// output. A null result means failure, and callers check for it.
			if (responce == null || responce.size() < 2) {
				System.out.println("[" + entity + "] " + cmdLine + " command failed to execute");
				return null;
			}
			outputData = (ArrayList) responce.get(0);
			if (outputData == null || outputData.size() <= 0) {
				System.out.println("Error Data: " + responce.get(1) );
				System.out.println("In [" + entity + "]  the command  " + cmdLine + " is not in expected format");
				return null;
			}
		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while calling the getCommandOutput method " + ex);
		}
		return outputData;
	}

	/**
	 * Resolves the given address and returns its host name; if resolution throws, the input is
	 * returned unchanged.
	 */
	private String getHostName(String ipAddress) {
		try {
			InetAddress ia = InetAddress.getByName(ipAddress);
			ipAddress = ia.getHostName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipAddress;
	}

    /**
     * Builds the test from command-line arguments and runs one measurement pass with an empty
     * table.
     */
    public static void main (String[] args){
        SIOSDKJobTest jobTest = new SIOSDKJobTest(args);
        Hashtable ht = new Hashtable();
        jobTest.computeMeasures(ht);

    }

}
