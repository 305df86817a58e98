/*
 * Turns two lists of Windows guest output for one VM into measures and detail lines, and writes
 * them into the owning test's shared hashtables under a descriptor key. parseWindowsOutput first
 * scans the log-style attach list. From it, it collects login and finish timestamps, svservice
 * error messages, writable mount data and read-only mount names, and the names go into
 * appstackNameHash. It then reads the volume data list, using that map to rename its detail lines.
 * Next it pairs each volume detection line with its service-start line. Last, it passes a
 * seven-value measure list to the test. Because appstackNameHash lives as long as the helper,
 * names learned in earlier calls remain available for later ones.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgAppVolumeTestHelper {
    /**
     * Owning test; every result of parseWindowsOutput goes into its public hashtables,
     * addNewMeasure or error log, and its isDebugOn flag gates the console tracing.
     */
    private VmgAppVolumeTest test = null;
    /**
     * Maps a read-only mount root, with quotes removed, to its decoded app-stack name. It is
     * filled while attach lines are scanned and read when volume data lines are rewritten, and
     * nothing here clears it.
     */
    private Hashtable appstackNameHash = new Hashtable();

    public VmgAppVolumeTestHelper(VmgAppVolumeTest vmgAppVolumeTest) {
        this.test = vmgAppVolumeTest;
    }

    /**
     * Only a null guest fails; it prints a message and returns false.
     */
    public boolean validateVmGuest(VmGuest vmGuest) {
        if (vmGuest == null) {
            System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
            return false;
        }
        return true;
    }

    /**
     * True only for a list with at least one element; for null or empty it prints the VM name and
     * returns false.
     */
    public boolean validateOutput(ArrayList details, String vmName) {
        ArrayList out = details;
        if (out == null || out.size() == 0) {
            System.out.println("[" + getClass().getName() + "][out is null for " + vmName + "]");
        } else {
            return true;
        }
        return false;
    }

    /**
     * hashTable must hold the guest under "vmg". The descriptor keys every entry stored in the
     * test, and alreadyReportHashValue is recorded against the lower-cased VM name once everything
     * else succeeds.
     */
    public void parseWindowsOutput(Hashtable hashTable, ArrayList attachTimeList, ArrayList volumeDataList, String descriptor, String alreadyReportHashValue) {
        try {
            VmGuest vmg = (VmGuest) hashTable.get("vmg");
            if (!validateVmGuest(vmg)) {
                return;
            }
            String vmName = vmg.getVmName().trim().toLowerCase();
            // Stops only when both lists are null or empty; if the volume list has data, the
            // second check is short-circuited, so either list alone is enough to continue.
            if (!validateOutput(volumeDataList, vmName) && !validateOutput(attachTimeList, vmName)) {
                return;
            }
            if (this.test.isDebugOn) {
                System.out.println("[VmgAppVolumeTestHelper]  " + vmName + " volumeDetailList --->" + volumeDataList);
                System.out.println("[VmgAppVolumeTestHelper]  " + vmName + " attachTimeList --->" + attachTimeList);
            }
            // -5.0 stays in a measure whenever its value is not found in the input.
            // totalAppLaunchHaveAppstack starts at 0 and only feeds the writable summary.
            double volAttachTime = -5.0d;
            double numberOfAppstackDouble = -5.0d;
            double timeTakenForAllVolumesDouble = -5.0d;
            double totalAppLaunchHaveAppstack = 0.0d;
            double volumeNotFinishProcessingTime = -5.0d;
            double freeSpaceDouble = -5.0d;
            double totalSpaceDouble = -5.0d;
            // startFound and endFound decide the launch flag at the end. The two writable flags
            // must both be set, by a MOUNTED-WRITE line and by a "Detected writable volume." line,
            // before sizes are read.
            boolean startFound = false;
            boolean endFound = false;
            boolean writable_check_found = false;
            boolean writableFound = false;
            ArrayList errorDetailList = new ArrayList();
            String writePath = "";
            String writableGuid = "";
            ArrayList volumeCalData = new ArrayList();
            ArrayList writablePathData = new ArrayList();
            if (attachTimeList != null && attachTimeList.size() > 0) {
                int attachTimeListSize = attachTimeList.size();
                long startTime = 0;
                long endTime = 0;

                for (int iAttachLength = 0; iAttachLength < attachTimeListSize; iAttachLength++) {
                    // Lets the svservice branch skip the remaining checks for this line without
                    // leaving the loop.
                    boolean doExit;
                    doExit = false;
                    String attachTimeLine = (String) attachTimeList.get(iAttachLength);
                    if (attachTimeLine != null && attachTimeLine.trim().length() != 0) {
                        if (attachTimeLine.indexOf("User login URL") > -1) {
                            int indexOf = attachTimeLine.indexOf("]");
                            if (indexOf == -1) continue;
                            // The timestamp is the text between the first character and three
                            // characters before the first ']', parsed as yyyy-MM-dd HH:mm:ss.SSS.
                            // A line without ']' is skipped. An unparsable or too-short prefix
                            // throws to the outer catch, which ends the whole method.
                            String startDateString = attachTimeLine.substring(1, indexOf - 3);
                            if (startDateString != null && startDateString.trim().length() != 0) {
                                String startDateString2 = startDateString.trim();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                Date startDate = simpleDateFormat.parse(startDateString2);
                                // If several login lines appear, the last one parsed sets
                                // startTime.
                                startTime = startDate.getTime();
                                if (this.test.isDebugOn) {
                                    System.out.println("[VmgAppVolumeTestHelper] date-->" + startDate);
                                    System.out.println("[VmgAppVolumeTestHelper] startTime-->" + startTime);
                                }
                                startFound = true;
                            } else {
                                continue;
                            }
                        }
                        if (attachTimeLine.indexOf("All volumes finished processing") > -1) {
                            int indexOf = attachTimeLine.indexOf("]");
                            if (indexOf == -1) continue;
                            // Same timestamp extraction as the login line; a later finish line
                            // overwrites endTime.
                            String endDateString = attachTimeLine.substring(1, indexOf - 3);
                            if (endDateString != null && endDateString.trim().length() != 0) {
                                String endDateString2 = endDateString.trim();
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                Date endDate = simpleDateFormat2.parse(endDateString2);
                                endTime = endDate.getTime();
                                if (this.test.isDebugOn) {
                                    System.out.println("[VmgAppVolumeTestHelper] during end date-->" + endDate);
                                    System.out.println("[VmgAppVolumeTestHelper] during end startTime-->" + startTime);
                                }
                                endFound = true;
                            } else {
                                continue;
                            }
                        }

                        if (attachTimeLine.indexOf("RunExecutableAsUser") > -1 && attachTimeLine.indexOf("CommandLine svservice.exe message") > -1) {
                            // The offset 35 skips the 33-character marker plus the two characters
                            // after it, and the end index drops the line's last character.
                            String msg2 = attachTimeLine.substring(attachTimeLine.indexOf("CommandLine svservice.exe message") + 35, attachTimeLine.length() - 1);
                            if (msg2 != null && msg2.length() > 0) {
                                int iIndex = attachTimeLine.indexOf("]");
                                if (iIndex == -1) {
                                    continue;
                                }
                                String dateStringout = attachTimeLine.substring(1, iIndex - 3);
                                if (dateStringout != null && dateStringout.trim().length() != 0) {
                                    // Stored as "timestamp~!~message"; this list is written to
                                    // errorHash under the descriptor at the end.
                                    errorDetailList.add(dateStringout + "~!~" + msg2);
                                } else {
                                    doExit = true;
                                }
                            }
                        }
                        if(doExit) continue;

                        if (attachTimeLine.startsWith("MOUNTED-WRITE") || attachTimeLine.indexOf("MOUNTED-WRITE") > -1) {
                            // Needs exactly three ';'-separated fields: field 1 is the writable
                            // path and field 2 its GUID, and a later MOUNTED-WRITE line overwrites
                            // both.
                            ArrayList al = myTokenizer(attachTimeLine, ";");
                            if (al != null && al.size() == 3) {
                                String writablePathStr = (String) al.get(1);
                                writePath = writablePathStr;
                                String str = (String) al.get(2);
                                writableGuid = str;
                                writable_check_found = true;
                            }
                        }
                        // Collect the names of the attached appstacks
                        if (attachTimeLine.startsWith("MOUNTED-READ") || attachTimeLine.indexOf("MOUNTED-READ") > -1) {
                            // Field 1 is the volume file path and field 2 the mount root; a line
                            // with any other field count is ignored.
                            ArrayList al = myTokenizer(attachTimeLine, ";");
                            if (al != null && al.size() == 3) {
                                String vplace = (String) al.get(1);
                                String vmroot = (String) al.get(2);
                                if (vplace != null && vplace.trim().length() > 0 && vmroot != null && vmroot.trim().length() > 0) {
                                    String vplace_str = vplace.trim();
                                    String vmroot_str = vmroot.trim();
                                    String appstackFullName = "";
                                    if (vplace_str.lastIndexOf("\\") > -1) {
                                        // Keeps only the text after the last backslash and drops
                                        // the extension, so a path ending in "\41!42.vmdk" leaves
                                        // "41!42".
                                        vplace_str = vplace_str.substring(vplace_str.lastIndexOf("\\") + 1).trim();
                                        if (vplace_str.lastIndexOf(".") > -1) {
                                            vplace_str = vplace_str.substring(0, vplace_str.lastIndexOf("."));
                                        }
                                        // File name holds '!'-separated hex character codes
                                        int iRandom = 0;
                                        // Each '!'-separated token is parsed as base 16 and added
                                        // as one character, so "41!42" gives 65 and 66, i.e. "AB".
                                        // A token that fails to parse, such as "zz", is appended
                                        // unchanged.
                                        StringTokenizer stringTokenizer = new StringTokenizer(vplace_str, "!");
                                        while (stringTokenizer.hasMoreTokens()) {
                                            String token = stringTokenizer.nextToken().trim();
                                            if (token == null || token.length() == 0) {
                                                continue;
                                            } else {
                                                try {
                                                    iRandom = Integer.parseInt(token, 16);
                                                    appstackFullName += (char) iRandom;
                                                } catch (Exception ex) {
                                                    appstackFullName += token;
                                                }
                                            }
                                        }
                                    }
                                    // When the path has no backslash, decoding never runs and the
                                    // trimmed path itself becomes the name; the same fallback
                                    // applies if decoding produced only blanks.
                                    if (appstackFullName == null || appstackFullName.trim().length() == 0) {
                                        appstackFullName = vplace_str;
                                    }
                                    if (vmroot_str.indexOf("\"") > -1) {
                                        // Quotes are removed so the key matches the root text at
                                        // the start of volume data lines.
                                        vmroot_str = replace(vmroot_str, "\"", "");
                                    }
                                    // A repeated root overwrites its earlier name. The name is
                                    // also appended to writablePathData, duplicates included,
                                    // which is later stored under ":appStackName".
                                    this.appstackNameHash.put(vmroot_str, appstackFullName);
                                    writablePathData.add(appstackFullName);
                                }
                            }
                        }

                        // These three kinds of lines are kept in their log order in volumeCalData
                        // for the pairing pass below.
                        if (attachTimeLine.indexOf("Detected writable volume.") > -1) {
                            writableFound = true;
                            volumeCalData.add(attachTimeLine);
                        }
                        if (attachTimeLine.indexOf("Detected appstack volume.") > -1) {
                            volumeCalData.add(attachTimeLine);
                        }
                        if (attachTimeLine.indexOf("Starting services on a volume") > -1) {
                            volumeCalData.add(attachTimeLine);
                        }
                        // A PreCheckVolume line naming the writable GUID means the next line
                        // carries free and total space. Both flags are cleared afterwards, so
                        // sizes are read once per writable mount and detection pair.
                        if (writable_check_found && writableFound && attachTimeLine.indexOf("PreCheckVolume") > -1 && attachTimeLine.indexOf(writableGuid) > -1) {
                            attachTimeLine = (String) attachTimeList.get(iAttachLength + 1);
                            if (attachTimeLine != null && attachTimeLine.trim().length() > 0) {
                                int indexOfFree = attachTimeLine.indexOf("free space is");
                                int indexOfFreeBytes = attachTimeLine.indexOf("bytes");
                                int indexOfTotal = attachTimeLine.indexOf("total space is");
                                int indexOfTotalBytes = attachTimeLine.lastIndexOf("bytes");
                                if (indexOfFree > 0 && indexOfFreeBytes > 0) {
                                    // "free space is" is 13 characters and "total space is" 14.
                                    // Free runs to the first "bytes" and total to the last, so
                                    // "free space is 1048576 bytes, total space is 2097152 bytes"
                                    // gives 1048576 and 2097152. A non-numeric value throws to the
                                    // outer catch.
                                    String freeSpaceStr = attachTimeLine.substring(indexOfFree + 13, indexOfFreeBytes);
                                    if (freeSpaceStr != null && freeSpaceStr.trim().length() > 0) {
                                        freeSpaceDouble = Double.parseDouble(freeSpaceStr.trim());
                                    }
                                }
                                if (indexOfTotal > 0 && indexOfTotalBytes > 0) {
                                    String totalSpaceStr = attachTimeLine.substring(indexOfTotal + 14, indexOfTotalBytes);
                                    if (totalSpaceStr != null && totalSpaceStr.trim().length() > 0) {
                                        totalSpaceDouble = Double.parseDouble(totalSpaceStr.trim());
                                    }
                                }
                            }
                            writable_check_found = false;
                            writableFound = false;
                        }

                    }
                }
                // Converts milliseconds to seconds, only when both times are set and end is after
                // start; for example, 2500 ms gives 2.5.
                if (startTime > 0 && endTime > 0 && endTime > startTime) {
                    long timeDiff = endTime - startTime;
                    if (timeDiff > 0) {
                        volumeNotFinishProcessingTime = Long.valueOf(timeDiff).doubleValue() / 1000.0d;
                    }
                }

                // A summary is written only when total > free > 0. Sizes are divided by 1048576 to
                // get MB, so total 2097152 and free 1048576 store "path~!~2.0~!~1.0~!~1.0" in
                // ddHash under descriptor + ":writable".
                if (totalSpaceDouble > 0.0d && freeSpaceDouble > 0.0d && totalSpaceDouble > freeSpaceDouble) {
                    totalAppLaunchHaveAppstack = totalSpaceDouble - freeSpaceDouble;
                    if (totalAppLaunchHaveAppstack > 0.0d) {
                        String writableString = writePath + "~!~" + (totalSpaceDouble / 1048576.0d) + "~!~" + (freeSpaceDouble / 1048576.0d) + "~!~" + (totalAppLaunchHaveAppstack / 1048576.0d);
                        this.test.ddHash.put(descriptor + ":writable", writableString);
                    }
                }
            }
            if (volumeDataList != null && volumeDataList.size() >= 1) {
                String configString = (String) volumeDataList.get(0);
                if (configString != null && configString.trim().length() > 0) {
                    // The first line must split into exactly three "~!~" fields, which are parsed
                    // in order as attach time, app-stack count and time for all volumes. Any other
                    // count leaves all three at -5.0, a blank field keeps -5.0, and a non-numeric
                    // field throws.
                    ArrayList detailConfigList = myTokenizer(configString, "~!~");
                    if (detailConfigList != null && detailConfigList.size() == 3) {
                        String appstackAttachTimeStr = (String) detailConfigList.get(0);
                        if (appstackAttachTimeStr != null && appstackAttachTimeStr.trim().length() > 0) {
                            volAttachTime = Double.parseDouble(appstackAttachTimeStr.trim());
                        }
                        String numberOfAppstackStr = (String) detailConfigList.get(1);
                        if (numberOfAppstackStr != null && numberOfAppstackStr.trim().length() > 0) {
                            numberOfAppstackDouble = Double.parseDouble(numberOfAppstackStr.trim());
                        }
                        String timeTakenByAllVolumeStr = (String) detailConfigList.get(2);
                        if (timeTakenByAllVolumeStr != null && timeTakenByAllVolumeStr.trim().length() > 0) {
                            timeTakenForAllVolumesDouble = Double.parseDouble(timeTakenByAllVolumeStr.trim());
                        }
                    }
                }

                if (volumeDataList.size() > 1) {
                    int volDetailListLen = volumeDataList.size();
                    ArrayList appstackAttachList = new ArrayList();
                    // In later lines, the text before the first "~!~" is looked up in
                    // appstackNameHash. When a name is found it replaces that key, so "root~!~3.2"
                    // becomes "Name~!~3.2"; unmatched lines are kept trimmed and blank lines are
                    // dropped.
                    for (int iVolDetailListIndex = 1; iVolDetailListIndex < volDetailListLen; iVolDetailListIndex++) {
                        String volDetailLine = (String) volumeDataList.get(iVolDetailListIndex);
                        if (volDetailLine != null) {
                            if (volDetailLine.trim().length() != 0) {
                                String volDetailLine2 = volDetailLine.trim();
                                if (volDetailLine2.indexOf("~!~") > -1) {
                                    int iIndexOfSep = volDetailLine2.indexOf("~!~");
                                    String attachTimeDetailSubString = volDetailLine2.substring(0, iIndexOfSep);
                                    String appstackName = (String) this.appstackNameHash.get(attachTimeDetailSubString);
                                    if (appstackName != null && appstackName.trim().length() > 0) {
                                        String attachTimeDetailSubString2 = volDetailLine2.substring(iIndexOfSep + 3);
                                        String volDetailLine3 = appstackName.trim() + "~!~" + attachTimeDetailSubString2;
                                        volDetailLine2 = volDetailLine3;
                                    }
                                }
                                appstackAttachList.add(volDetailLine2);
                            }
                        }
                    }
                    // Stored only when non-empty, so an entry already held under this descriptor
                    // is kept otherwise.
                    if (appstackAttachList != null && appstackAttachList.size() > 0) {
                        this.test.appStackHash.put(descriptor, appstackAttachList);
                    }
                }
            }
            if (writablePathData != null && writablePathData.size() > 0) {
                this.test.appStackHash.put(descriptor + ":appStackName", writablePathData);
            }

            if (this.test.isDebugOn) {
                System.out.println("[VmgAppvolumeTest]collectVolumeList-->" + volumeCalData);
            }
            if (volumeCalData != null && volumeCalData.size() > 0) {
                int iVolumeDetailLen = volumeCalData.size();
                ArrayList volumeAttachDetailList = new ArrayList();
                for (int iVolumeDetaiListIndex = 0; iVolumeDetaiListIndex < iVolumeDetailLen; iVolumeDetaiListIndex++) {
                    String volDetailLine3 = (String) volumeCalData.get(iVolumeDetaiListIndex);
                    if (volDetailLine3 != null && volDetailLine3.trim().length() != 0) {
                        String volDetailLine4 = volDetailLine3.trim();
                        // Path is the text between "Path:" and "GUID:", and GUID is the rest. Both
                        // markers must sit after position 0, and both values must be non-blank for
                        // the line to count.
                        if (volDetailLine4.indexOf("Detected appstack volume.") > -1 || volDetailLine4.indexOf("Detected writable volume.") > -1) {
                            int iIndexPath = volDetailLine4.indexOf("Path:");
                            int iIndexGUID = volDetailLine4.indexOf("GUID:");
                            if (iIndexPath > 0 && iIndexGUID > 0) {
                                String appstackPath = volDetailLine4.substring(iIndexPath + 5, iIndexGUID);
                                String appstackGUID = volDetailLine4.substring(iIndexGUID + 5);
                                if (appstackPath != null && appstackPath.trim().length() != 0 && appstackGUID != null && appstackGUID.trim().length() != 0) {
                                    String appstackPath2 = appstackPath.trim();
                                    String appstackGUID2 = appstackGUID.trim();
                                    volumeAttachDetailList.add(volDetailLine4);
                                    // Pair the volume with its first matching service start line
                                    for (int iVolumeDetailLen2 = iVolumeDetaiListIndex + 1; iVolumeDetailLen2 < iVolumeDetailLen; iVolumeDetailLen2++) {
                                        String str_nextLine = (String) volumeCalData.get(iVolumeDetailLen2);
                                        if (str_nextLine != null && str_nextLine.trim().length() != 0) {
                                            String str_nextLine2 = str_nextLine.trim();
                                            if (str_nextLine2.indexOf("Starting services on a volume") > -1 && str_nextLine2.indexOf(appstackPath2) > -1 && str_nextLine2.indexOf(appstackGUID2) > -1) {
                                                volumeAttachDetailList.add(str_nextLine2);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (volumeAttachDetailList != null && volumeAttachDetailList.size() > 0) {
                    this.test.volumeAttachHash.put(descriptor, volumeAttachDetailList);
                }
            }
            double totalAppLaunch;
            // The launch flag is 1.0 only when both a login line and a finish line were parsed.
            // Otherwise the processing time is forced back to -5.0, even if it was computed.
            if (startFound && endFound) {
                totalAppLaunch = 1.0d;
            } else {
                totalAppLaunch = 0.0d;
                volumeNotFinishProcessingTime = -5.0d;
            }
            double numberOfAppstackWithAppstack = 0.0d;

            // Counts the entries under this descriptor in appStackHash; if this call stored none,
            // a list left there by an earlier call is counted.
            if (this.test.appStackHash != null && this.test.appStackHash.containsKey(descriptor)) {
                ArrayList appList = (ArrayList) this.test.appStackHash.get(descriptor);
                if (appList != null && appList.size() > 0) {
                    numberOfAppstackWithAppstack = appList.size();
                }
            }

            // Fixed order of the seven values: 1.0, attach time, app-stack count, detail-line
            // count, time for all volumes, launch flag, processing time.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(1.0d));
            measureList.add(new Double(volAttachTime));
            measureList.add(new Double(numberOfAppstackDouble));
            measureList.add(new Double(numberOfAppstackWithAppstack));
            measureList.add(new Double(timeTakenForAllVolumesDouble));
            measureList.add(new Double(totalAppLaunch));
            measureList.add(new Double(volumeNotFinishProcessingTime));
            if (this.test.isDebugOn) {
                System.out.println("[VmgAppVolumeTest] " + vmName + " strDescriptor --->" + descriptor);
                System.out.println("[VmgAppVolumeTest] " + vmName + " measureList --->" + measureList);
            }
            this.test.addNewMeasure(descriptor, measureList);
            // Always replaces the descriptor's error list, even with an empty one.
            this.test.errorHash.put(descriptor, errorDetailList);
            if (this.test.isDebugOn) {
                System.out.println("[VmgAppVolumeTest] " + vmName + " test.ddHash --->" + this.test.ddHash);
                System.out.println("[VmgAppVolumeTest] " + vmName + " test.errorHash --->" + this.test.errorHash);
            }
            this.test.alreadyReportedHash.put(vmName, alreadyReportHashValue);
        } catch (Exception e) {
            String str = EgInstallInfo.getStackTraceAsString(e);
            this.test.logToErrorFile("ERROR", this.test.entity, str);
        }
    }

    /**
     * Returns -5.0 for null or negative data and the value itself otherwise.
     */
    private double getValue(Double data) {
        double conversion = -5.0d;
        if (data != null) {
            conversion = data.doubleValue();
        }
        if (conversion < 0.0d) {
            conversion = -5.0d;
        }
        return conversion;
    }

    /**
     * Splits on the literal delimiter, not a regex, and trims each piece while keeping empty ones,
     * so "a ; b;" gives ["a", "b", ""]. A null or empty line gives an empty list, and a line
     * without the delimiter gives one element.
     */
    private ArrayList myTokenizer(String line, String token) {
        if (line == null || line.length() == 0) {
            return new ArrayList();
        }
        ArrayList lstToken = new ArrayList();
        String subString = null;
        int iLastOccurIndex = 0;
        int iIndex = line.indexOf(token);
        while (true) {
            int iOccurIndex = iIndex;
            if (iOccurIndex >= 0) {
                subString = line.substring(iLastOccurIndex, iOccurIndex).trim();
                lstToken.add(subString);
                int iLastOccurIndex2 = iOccurIndex + token.length();
                iLastOccurIndex = iLastOccurIndex2;
                iIndex = line.indexOf(token, iLastOccurIndex2);
            } else {
                String subString2 = line.substring(iLastOccurIndex).trim();
                lstToken.add(subString2);
                return lstToken;
            }
        }
    }

    /**
     * Replaces occurrences left to right without overlap; for example, removing '"' from "\"C:\""
     * yields "C:".
     */
    public static String replace(String source, String oldString, String newString) {
        StringBuffer output = new StringBuffer();
        while (true) {
            int i = source.indexOf(oldString);
            if (i <= -1) {
                break;
            }
            output.append(source.substring(0, source.indexOf(oldString)) + newString);
            source = source.substring(source.indexOf(oldString) + oldString.length(), source.length());
        }
        if (source.length() > 0) {
            output.append(source);
        }
        return output.toString();
    }
}
