/*
 * Gathers per-processor details from a host by running shell commands for Linux, Solaris, AIX and
 * HP-UX and parsing their text output into a Hashtable keyed by a processor identifier, with each
 * value an ArrayList of eight strings and "-" wherever a value is not found. The Linux, Solaris,
 * AIX and HP-UX methods each write a command into the inherited cmdToExec field, pass it to the
 * inherited execCommand, and read the returned list one element per output line. Because cmdToExec
 * is shared, every helper call overwrites the command of the method that called it. Solaris builds
 * its records from getProcess and getCaption. HP-UX builds its records from the two
 * getProcessorInfo overloads, which return the line index where they stopped so the caller can
 * resume its scan, and from getVersion; the meaning of each list position differs from platform to
 * platform.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Inherits the connection settings, the cmdToExec field and execCommand from TestGeneric; this
 * class adds only the parsing for each operating system.
 */
public class ProcessorInfoGeneric extends TestGeneric {

    /**
     * Passes the static timoutFactor up to TestGeneric; the static field is set when the class is
     * initialised, before any constructor runs, so the value 5 is used unless something changes it
     * first.
     */
    public ProcessorInfoGeneric(String accessMethod, String host, int portNumber, String userName, String passWord) {
        super(accessMethod, host, portNumber, userName, passWord, timoutFactor);
    }

    /**
     * Shared by every instance and read only when an instance is constructed, so changing it
     * affects objects created afterwards but not existing ones.
     */
    public static int timoutFactor = 5;

    /**
     * Walks /proc/cpuinfo line by line and keeps the latest value of each field in locals; a
     * record is written only when a "cpuid level" line is seen, so the order of lines inside each
     * block decides which values land in which record. The list holds kernel, serial number,
     * model, architecture, vendor, speed, cache size and stepping, in that order. A repeated
     * processor id replaces the earlier entry, and any exception leaves the records built so far.
     */
    public Hashtable getActualResultsOnLinux() {
        Hashtable<String, ArrayList<String>> result = new Hashtable<>();
        try {
            // Starts empty rather than "-", so a record closed before any "processor" line is
            // stored under the key "".
            String processorId = "";
            String kernel = "-";
            String architecture = "-";
            String model = "-";
            String stepping = "-";
            String vendor = "-";
            String speed = "-";
            String cacheSize = "-";
            String serialNumber = "-";

            // Takes the twelfth space-separated field of the uname -a line as the kernel value;
            // when the command gives no line, "-" stays. The same kernel string goes into every
            // record because it is never reset.
            cmdToExec = new String("/bin/uname -a | cut -d' ' -f12");
            ArrayList<String> cmdResults = execCommand(cmdToExec);
            if (cmdResults != null && cmdResults.size() > 0) {
                kernel = cmdResults.get(0);
            }

            // run command
            cmdToExec = new String("cat /proc/cpuinfo");
            cmdResults = execCommand(cmdToExec);
            if (cmdResults != null && cmdResults.size() > 0) {
                ArrayList<String> processorData = new ArrayList<>();
                int size = cmdResults.size();
                for (int count = 0; count < size; count++) {
                    // Lines are trimmed first, so "startsWith" matches even when the output is
                    // indented.
                    String cmdData = cmdResults.get(count).trim();

                    if (cmdData.startsWith("processor")) {
                        processorId = cmdData.substring(cmdData.indexOf(":") + 1).trim();
                    } else if (cmdData.startsWith("model name")) {
                        model = cmdData.substring(cmdData.indexOf(":") + 1).trim();
                    } else if (cmdData.startsWith("cpuid level")) // not sure
                    // what the
                    // exact value
                    // should be
                    {
                        // The record is emitted here, so everything read before this line in the
                        // block belongs to this processor. The fields are then reset to "-" and
                        // the id to "", so values from the next block start clean, while kernel
                        // and serialNumber carry over.
                        architecture = cmdData.substring(cmdData.indexOf(":") + 1).trim();
                        processorData.add(kernel);
                        processorData.add(serialNumber);
                        processorData.add(model);
                        processorData.add(architecture);
                        processorData.add(vendor);
                        processorData.add(speed);
                        processorData.add(cacheSize);
                        processorData.add(stepping);
                        // Hashtable.put replaces an existing entry, so two blocks with the same
                        // processor number leave only the later one.
                        result.put(processorId, processorData);

                        // A fresh list is needed because the old one is now owned by the result
                        // table; clearing it would empty the stored record.
                        processorData = new ArrayList<String>();
                        model = "-";
                        architecture = "-";
                        vendor = "-";
                        speed = "-";
                        cacheSize = "-";
                        stepping = "-";
                        processorId = "";
                    } else if (cmdData.startsWith("vendor_id")) {
                        vendor = cmdData.substring(cmdData.indexOf(":") + 1).trim();
                    } else if (cmdData.startsWith("cpu MHz")) {
                        int index = cmdData.indexOf(":");
                        // Appends the unit to the raw value, for example "cpu MHz : 2400.000"
                        // becomes "2400.000 MHz".
                        speed = cmdData.substring(index + 1).trim() + " MHz";
                    } else if (cmdData.startsWith("model")) {
                        int index = cmdData.indexOf(":");
                        // Keeps the label and glues the value to it with no separator, so "model :
                        // 158" gives "model158".
                        String minorModel = cmdData.substring(0, index).trim();
                        minorModel += cmdData.substring(index + 1).trim();
                        stepping = minorModel;
                    } else if (cmdData.startsWith("stepping")) {
                        int index = cmdData.indexOf(":");
                        // Extends the text built by the model branch, so after "model : 158" and
                        // then "stepping : 10" the stepping field reads "model158stepping10"; if
                        // the stepping line comes first, it holds only "stepping10" and is later
                        // replaced by the model text.
                        String minorModel = stepping;
                        minorModel += cmdData.substring(0, index).trim();
                        minorModel += cmdData.substring(index + 1).trim();
                        stepping = minorModel;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one record per processor from three sources: getProcess supplies ids and speeds in
     * pairs, getCaption supplies one caption per matching prtconf line, and uname and prtconf give
     * values shared by all records. The list holds kernel, caption, system configuration, "-",
     * "-", speed, model and "-", in that order. An exception at any point returns the table as it
     * stands.
     */
    public Hashtable getActualResultsOnSolaris() {
        Hashtable<String, ArrayList<String>> result = new Hashtable<>();
        try {
            String kernel = "-";
            String systemConfig = "-";
            String speed = "-";
            ArrayList<String> processor = null;

            String model = "";

            // get the model etc.
            ArrayList<String> processors = getProcess();

            cmdToExec = new String("uname -p");
            ArrayList<String> tempResults = execCommand(cmdToExec);
            if (tempResults != null && tempResults.size() > 0) {
                model = tempResults.get(0);
                // processor is assigned only here; if uname -p gives no line it stays null,
                // processor.size() below throws, and the catch returns the empty table.
                processor = getCaption(model);
            }

            // Keeps the text after the first "=" of the uname -X line containing "Machine" as the
            // kernel value, as returned with no trimming.
            cmdToExec = new String("uname -X | grep Machine | cut -d'=' -f2");
            tempResults = execCommand(cmdToExec);
            if (tempResults != null && tempResults.size() > 0) {
                kernel = tempResults.get(0);
            }

            cmdToExec = new String("/usr/sbin/prtconf | grep \"System Configuration:\"");
            tempResults = execCommand(cmdToExec);
            if (tempResults != null && tempResults.size() > 0) {
                systemConfig = tempResults.get(0);
                int index = systemConfig.indexOf(":");
                if (index >= 0) {
                    // Drops the label, so "System Configuration: X" becomes "X"; if there is no
                    // colon, the whole line is kept.
                    systemConfig = systemConfig.substring(index + 1).trim();
                }
            }

            // number of cpu's is simply = processors.size()/2
            int count = 0;
            // getProcess adds an id and then a speed for each processor, so the list alternates
            // id, speed, id, speed, and an odd trailing element is ignored by the integer
            // division. For example, four elements give two records.
            int noOfCpu = processors.size() / 2;

            // Captions are matched to processors by position; when prtconf matched fewer lines
            // than there are processors, the later records get "-".
            int procCount = processor.size();
            for (int i = 0; i < noOfCpu; i++) {
                ArrayList<String> cpuData = new ArrayList<String>();

                // count walks the flat list two steps per record: the even slot is the id used as
                // the key, and the odd slot read below is that processor's speed.
                String cpuName = processors.get(count);
                count++;

                cpuData.add(kernel);

                if (procCount > i) {
                    cpuData.add(processor.get(i));
                } else {
                    cpuData.add("-");
                }

                cpuData.add(systemConfig);
                cpuData.add("-");
                cpuData.add("-");

                cpuData.add(processors.get(count));
                count++;

                cpuData.add(model);
                cpuData.add("-");

                // The psrinfo id is the key, so duplicate ids keep only the last record.
                result.put(cpuName, cpuData);
            }
            return result;
        } catch (Exception e) {
            return result;
        }

    }

    /**
     * Scans psrinfo -v output and appends, in the order met, the id from each "Status of ...
     * processor N" line and the speed from each line ending "Hz,". The caller relies on this order
     * being id then speed for each processor. An empty list is returned when the command gives
     * nothing.
     */
    private ArrayList<String> getProcess() {
        cmdToExec = new String("/usr/sbin/psrinfo -v");
        ArrayList<String> cmdResults = execCommand(cmdToExec);

        String processor = "-";

        String speed = "-";

        ArrayList<String> cpuDetails = new ArrayList<String>();

        if (cmdResults != null && cmdResults.size() != 0) {
            int size = cmdResults.size();
            for (int i = 0; i < size; i++) {
                // Lines are not trimmed, so a speed line is recognised only when "Hz," are its
                // final characters.
                String cmdData = cmdResults.get(i);

                if (cmdData.startsWith("Status of ")) {
                    if (cmdData.indexOf("processor") >= 0) {
                        int index = cmdData.indexOf("processor ");
                        if (index >= 0) {
                            // The text after "processor " is kept and its first whitespace token
                            // becomes the id, so "Status of virtual processor 0 as of: ..." yields
                            // "0". The shortened text is also what the "Hz," test below checks.
                            cmdData = cmdData.substring(index + "processor ".length());
                            StringTokenizer tokenizer = new StringTokenizer(cmdData);
                            if (tokenizer.countTokens() >= 1) {
                                processor = tokenizer.nextToken();
                                cpuDetails.add(processor);
                            }
                        }
                    }
                }

                if (cmdData.endsWith("Hz,")) {
                    int index = cmdData.lastIndexOf(' ');
                    // Builds the speed from the last two words without the trailing comma: for
                    // "... operates at 1200 MHz,", data is " MHz", data2 ends at "1200", and the
                    // joined, trimmed result is "1200 MHz".
                    String data = cmdData.substring(index, cmdData.length() - 1);
                    String data2 = cmdData.substring(0, cmdData.lastIndexOf(' '));
                    index = data2.lastIndexOf(' ');
                    speed = data2.substring(index) + data;
                    speed = speed.trim();
                    cpuDetails.add(speed);
                }
            }
            return cpuDetails;
        } else {
            return cpuDetails;
        }
    }

    /**
     * Greps prtconf case-insensitively for the processor type and returns one entry per matching
     * line: the text before the first "(" trimmed, or "-" when there is no "(" or it opens the
     * line. The list order is the line order, which the Solaris method pairs with processor order.
     */
    private ArrayList<String> getCaption(String model) {
        // The model text is placed unquoted into the shell command, so spaces or shell characters
        // in it change what grep receives.
        cmdToExec = new String("/usr/sbin/prtconf | grep -i " + model);
        ArrayList<String> cmdResults = execCommand(cmdToExec);

        String processorDetails = "-";
        String temp = "";

        if (cmdResults != null && cmdResults.size() != 0) {
            int size = cmdResults.size();
            ArrayList<String> result = new ArrayList<String>();
            for (int count = 0; count < size; count++) {
                String cmdData = cmdResults.get(count);

                int index = cmdData.indexOf("(");

                if (index > 0) {
                    processorDetails = cmdData.substring(0, index).trim();
                } else {
                    processorDetails = "-";
                }
                result.add(processorDetails);
            }
            return result;
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Produces a single record, because only the first line of each prtconf query is read. The
     * list holds processor type, serial number, kernel, caption, manufacturer, speed, version and
     * architecture, in that order; kernel, serial number, caption and manufacturer always stay
     * "-". Errors print a stack trace and return what exists.
     */
    public Hashtable getActualResultsOnAix() {
        Hashtable<String, ArrayList<String>> result = new Hashtable<>();
        try {
            String processorId = "";
            String kernel = "-";
            String processor = "-";
            String caption = "-";
            String speed = "-";
            String cacheSize = "-";
            String serialNumber = "-";
            String manufacturer = "-";
            String version = "-";
            String architecture = "-";

            // run command
            cmdToExec = new String("prtconf | grep -E 'proc'");
            ArrayList<String> cmdResults = execCommand(cmdToExec);
            if (cmdResults != null && cmdResults.size() > 0) {
                String cmdData = cmdResults.get(0);
                // The whole first matching line is the fallback key; with at least two whitespace
                // tokens, the second is used instead, so "+ proc0 Processor" gives "proc0".
                processorId = cmdData;
                StringTokenizer tokenizer = new StringTokenizer(cmdData);
                if (tokenizer.countTokens() >= 2) {
                    String temp1 = tokenizer.nextToken();
                    String temp2 = tokenizer.nextToken().trim();
                    processorId = temp2;
                }
            }

            cmdToExec = new String("uname -p");
            cmdResults = execCommand(cmdToExec);
            if (cmdResults != null && cmdResults.size() > 0) {
                processor = cmdResults.get(0).trim();
            }

            cmdToExec = new String("prtconf | grep -E 'Processor Clock Speed'");
            cmdResults = execCommand(cmdToExec);
            if (cmdResults != null && cmdResults.size() > 0) {
                String cmdData = cmdResults.get(0);
                speed = cmdData;
                // Splitting on ":" keeps only the text between the first and second colon, so
                // "Processor Clock Speed: 1654 MHz" gives "1654 MHz", and any later colon cuts the
                // value short. The same pattern is used for Processor Type and System Model below.
                StringTokenizer tokenizer = new StringTokenizer(cmdData, ":");
                if (tokenizer.countTokens() >= 2) {
                    String temp1 = tokenizer.nextToken().trim();
                    String temp2 = tokenizer.nextToken().trim();
                    speed = temp2;
                }
            }
            cmdToExec = new String("prtconf | grep -E 'Processor Type'");
            cmdResults = execCommand(cmdToExec);
            if (cmdResults != null && cmdResults.size() > 0) {
                String cmdData = cmdResults.get(0);
                version = cmdData;
                StringTokenizer tokenizer = new StringTokenizer(cmdData, ":");
                if (tokenizer.countTokens() >= 2) {
                    String temp1 = tokenizer.nextToken().trim();
                    String temp2 = tokenizer.nextToken().trim();
                    version = temp2;
                }
            }

            cmdToExec = new String("prtconf | grep -E 'System Model'");
            cmdResults = execCommand(cmdToExec);
            if (cmdResults != null && cmdResults.size() > 0) {
                String cmdData = cmdResults.get(0);
                architecture = cmdData;
                StringTokenizer tokenizer = new StringTokenizer(cmdData, ":");
                if (tokenizer.countTokens() >= 2) {
                    String temp1 = tokenizer.nextToken().trim();
                    String temp2 = tokenizer.nextToken().trim();
                    architecture = temp2;
                }
            }

            ArrayList<String> processorInfo = new ArrayList<String>();
            processorInfo.add(processor);
            processorInfo.add(serialNumber);
            processorInfo.add(kernel);
            processorInfo.add(caption);
            processorInfo.add(manufacturer);
            processorInfo.add(speed);
            processorInfo.add(version);
            processorInfo.add(architecture);

            // Only one entry is ever put, keyed by the first prtconf line that contained "proc".
            result.put(processorId, processorInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries the cstm diagnostic output first and falls back to machinfo only when cstm produced no
     * processor. In both passes each matching line hands control to a getProcessorInfo overload,
     * which reads forward and reports the index of the line after the one it stopped on, so the
     * outer loop skips the lines already consumed. Each processor's table is merged into the
     * result, and exceptions print a stack trace and return the merged entries.
     */
    public Hashtable getActualResultsOnHPUnix() {
        Hashtable<String, ArrayList<String>> result = new Hashtable<>();
        try {
            String serialNumber = "-";
            String processor = "-";
            String processorDetails = "-";
            String processorId = "";
            String speed = "-";
            String version = "-";
            String temp = "-";
            String caption = "-";
            String manufacturer = "-";
            String unitNumber = "-";
            String architecture = "-";
            Hashtable processorData = null;
            int count = 0;
            boolean itanium = false;

            // get the list of processor's

            cmdToExec = new String("echo 'selclass qualifier system;info;wait;infolog' | /usr/sbin/cstm");
            ArrayList<String> cmdResults = null;

            cmdResults = execCommand(cmdToExec);
            // Stays 0 when cstm gives no output, so the first loop does nothing and the machinfo
            // fallback runs.
            int size = 0;

            if (cmdResults != null && cmdResults.size() > 0) {
                size = cmdResults.size();
            }

            cmdToExec = new String("uname -m");
            ArrayList<String> tempResult = execCommand(cmdToExec);
            if (tempResult != null && tempResult.size() > 0) {
                // The first line of uname -m is copied as the architecture into every record from
                // either pass.
                architecture = tempResult.get(0);
            }

            for (int i = 0; i < size; i++) {
                String cmdData = cmdResults.get(i).trim();

                // Greater than zero, not at least zero: after trimming, the marker must be
                // preceded by some text on the line to count.
                if (cmdData.indexOf("FRU Name: Processor") > 0) {
                    // Reset so a failed helper call cannot re-add the previous processor's table.
                    processorData = null;
                    Hashtable tempData = getProcessorInfo(i, cmdResults, architecture);
                    if (tempData != null && tempData.size() > 0) {
                        Enumeration en = tempData.keys();
                        while (en.hasMoreElements()) {
                            Integer temp2 = (Integer) en.nextElement();
                            processorData = (Hashtable) tempData.get(temp2);
                            // Moves the loop to the line index where the helper stopped, less
                            // one for the loop's own increment.
                            i = temp2.intValue() - 1;
                            // Set whenever the cstm pass yields a processor, and that alone stops
                            // the machinfo pass from running.
                            itanium = true;
                        }
                    }
                    if (processorData != null && processorData.size() > 0) {
                        Enumeration en = processorData.keys();
                        while (en.hasMoreElements()) {
                            String pno = (String) en.nextElement();
                            // Keys from the helper are copied as they are, so two processors that
                            // produce the same key leave only the later one.
                            result.put(pno, (ArrayList<String>) processorData.get(pno));
                        }
                    }
                }

            }

            if (!itanium) {
                // egrep keeps only the four kinds of line the machinfo helper looks for, so each
                // "Clock speed =" line starts a new processor and "processor model:" ends it.
                cmdToExec = new String("/usr/contrib/bin/machinfo | " + "egrep 'Clock speed|processor family:|processor model:|vendor information ='");
                int processorNo = 0;
                cmdResults = execCommand(cmdToExec);
                if (cmdResults != null && cmdResults.size() > 0) {
                    size = cmdResults.size();
                    for (int i = 0; i < size; i++) {
                        String cmdData = cmdResults.get(i).trim();
                        System.out.println("Itanium calling-****-- :" + cmdData + ":");
                        if (cmdData.startsWith("Clock speed =")) {
                            System.out.println("Itanium calling---");
                            processorData = null;
                            // Names processors by counting, "Processor 0", "Processor 1" and so
                            // on, since machinfo lines here carry no processor name; the counter
                            // moves only when the helper returns a result.
                            Hashtable tempData = getProcessorInfo(i, cmdResults, "Processor " + processorNo, architecture);
                            if (tempData != null && tempData.size() > 0) {
                                Enumeration en = tempData.keys();
                                while (en.hasMoreElements()) {
                                    Integer temp2 = (Integer) en.nextElement();
                                    processorData = (Hashtable) tempData.get(temp2);
                                    i = temp2.intValue() - 1;
                                    processorNo++;
                                }
                            }
                            if (processorData != null && processorData.size() > 0) {
                                Enumeration en = processorData.keys();
                                while (en.hasMoreElements()) {
                                    String pno = (String) en.nextElement();
                                    result.put(pno, (ArrayList<String>) processorData.get(pno));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs the given command, reads its first line as an integer and maps the known CPU version
     * codes to names, returning "Unknown" for any other number and "-" when there is no output. A
     * non-numeric line makes parseInt throw, which propagates to the calling getProcessorInfo,
     * whose catch then returns no record for that processor.
     */
    private String getVersion(String versionCmd) {
        cmdToExec = new String(versionCmd);
        ArrayList<String> cmdResults = execCommand(cmdToExec);

        if (cmdResults != null && cmdResults.size() > 0) {
            int versionValue = Integer.parseInt(cmdResults.get(0).trim());
            switch (versionValue) {
                case 523:
                    return "HP PA-RISC 1.0";
                case 524:
                    return "Motorola MC68020";
                case 525:
                    return "Motorola MC68030";
                case 526:
                    return "Motorola MC68040";
                case 528:
                    return "HP PA-RISC 1.1";
                case 529:
                    return "HP PA-RISC 1.2";
                case 532:
                    return "HP PA-RISC 2.0";
                case 768:
                    return "Itanium\u00AE Revision";
                default:
                    return "Unknown";
            }
        } else {
            return "-";
        }
    }

    /**
     * The machinfo overload. Reads from line j onward, collecting clock speed, vendor and family,
     * and finishes at the first "processor model:" line. It returns a table whose single key is
     * the index just past that line and whose value maps processorNo to the list of architecture,
     * "-", family, "-", vendor, clock speed, model and version. Fields not seen before the model
     * line stay null.
     */
    private Hashtable getProcessorInfo(int j, ArrayList<String> cmdResults, String processorNo, String architecture) {
        Hashtable<Integer, Hashtable<String, ArrayList<String>>> resultData = new Hashtable<>();
        try {
            String processor = ": -";
            boolean modelFound = false;
            String clockSpeed = null;
            boolean desEntered = false;
            Hashtable description = null;
            String processorType = "_";
            String manufacturer = null;
            String speed = null;
            String architect = null;
            String version = null;
            String model = null;
            String family = null;
            ArrayList<String> processorInfo = null;
            int index = 0;

            // There is no end-of-list check: when no model line follows, get eventually throws
            // IndexOutOfBoundsException, the catch prints it, and an empty table is returned,
            // which the caller treats as nothing found.
            while (!modelFound) {
                String cmdData = cmdResults.get(j).trim();
                // Advanced before the tests, so on return j already points past the model line and
                // the caller resumes there.
                j++;
                if (cmdData.startsWith("Clock speed =")) {
                    StringTokenizer tokenizer = new StringTokenizer(cmdData, "=");
                    if (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        // "Clock speed = 1598 MHz" gives "1598 MHz". hasMoreTokens is checked
                        // before the first nextToken, so a line with no second field throws at
                        // this call instead of reaching the else branch.
                        clockSpeed = tokenizer.nextToken().trim();
                    } else {
                        clockSpeed = "-";
                    }
                } else if (cmdData.startsWith("vendor information =")) {
                    StringTokenizer tokenizer = new StringTokenizer(cmdData, "=");
                    if (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        manufacturer = tokenizer.nextToken().trim();
                        // Keeps only the text between the first and last double quote, so vendor
                        // information = "ABC" gives ABC; without quotes the trimmed value is kept.
                        int startIndex = manufacturer.indexOf("\"");
                        int lastIndex = manufacturer.lastIndexOf("\"");
                        if (startIndex != -1 && lastIndex != -1) {
                            manufacturer = manufacturer.substring(startIndex + 1, lastIndex);
                        }
                    } else {
                        manufacturer = "-";
                    }
                } else if (cmdData.startsWith("processor family:")) {
                    StringTokenizer tokenizer = new StringTokenizer(cmdData, ":");
                    if (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        family = tokenizer.nextToken().trim();
                    } else {
                        family = "-";
                    }
                } else if (cmdData.startsWith("processor model:")) {
                    modelFound = true;
                    StringTokenizer tokenizer = new StringTokenizer(cmdData, ":");
                    if (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        model = tokenizer.nextToken().trim();
                    } else {
                        model = "-";
                    }

                    String versionCmd = "/usr/bin/getconf _SC_CPU_VERSION";
                    // Every processor gets the same version, because the getconf query is not tied
                    // to a particular processor.
                    version = getVersion(versionCmd);

                    description = new Hashtable<>();
                    processorInfo = new ArrayList<>();
                    processorInfo.add(architecture);
                    processorInfo.add("-");
                    processorInfo.add(family);
                    processorInfo.add("-");
                    processorInfo.add(manufacturer);
                    processorInfo.add(clockSpeed);
                    processorInfo.add(model);
                    processorInfo.add(version);

                    description.put(processorNo, processorInfo);

                    // The Integer key carries the resume index back to the caller; the table
                    // always holds at most one entry.
                    resultData.put(new Integer(j), description);
                    return resultData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * The cstm version. It reads from j, takes the processor name from the "FRU Name: Processor"
     * line, and collects manufacturer and product name. It stops at "Cpu Speed    : ", whose exact
     * spacing must match. The key of the returned table is the index after that line, and the
     * inner table is keyed by that processor name.
     */
    private Hashtable getProcessorInfo(int j, ArrayList<String> cmdResults, String architecture) {
        Hashtable<Integer, Hashtable<String, ArrayList<String>>> resultData = new Hashtable<>();
        try {
            String processor = ": -";
            boolean modelFound = false;
            String clockSpeed = null;
            boolean desEntered = false;
            Hashtable description = null;
            String manufacturer = null;
            String speed = null;
            String architect = null;
            String version = null;
            String model = null;
            String productName = null;
            String processorKey = "_";
            ArrayList<String> processorInfo = null;
            int index = 0;

            while (!modelFound) {
                String cmdData = cmdResults.get(j).trim();
                j++;
                index = cmdData.indexOf("FRU Name: Processor");
                if (index > 0) {
                    StringTokenizer tokenizer;
                    int lastIndex;
                    // lastIndexOf with a start of index searches backward from index, so the
                    // result is never greater than index and processor takes the text from the
                    // marker to the end of the line.
                    lastIndex = cmdData.lastIndexOf(" ", index);
                    if (lastIndex > index) {
                        processor = cmdData.substring(index, lastIndex);
                    } else {
                        processor = cmdData.substring(index);
                    }
                    tokenizer = new StringTokenizer(processor, ":");
                    if (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        // The second ":" field, such as " Processor 1", trimmed, becomes the
                        // key. If there is only one field, nextToken throws and the whole parse
                        // is abandoned.
                        token = tokenizer.nextToken();
                        processorKey = token.trim();
                    }
                    // Each matched line moves on to the next one, so one line never feeds two
                    // fields.
                    continue;
                }

                index = cmdData.indexOf("Manufacturer :");

                if (index >= 0) {
                    StringTokenizer tokenizer;
                    tokenizer = new StringTokenizer(cmdData, ":");
                    // Needs at least two ":" fields; otherwise the manufacturer is "-". Only the
                    // text between the first and second colon is kept.
                    if (tokenizer.countTokens() > 1) {
                        String token = tokenizer.nextToken();
                        manufacturer = tokenizer.nextToken().trim();
                    } else {
                        manufacturer = "-";
                    }

                    continue;
                }
                index = cmdData.indexOf("Product Name : ");
                if (index >= 0) {
                    StringTokenizer tokenizer;
                    tokenizer = new StringTokenizer(cmdData, ":");
                    if (tokenizer.countTokens() > 1) {
                        String token = tokenizer.nextToken();
                        productName = tokenizer.nextToken().trim();
                    } else {
                        productName = "-";
                    }

                    continue;
                }

                // Fields not met before this line stay null in the record; productName, for
                // example, is added as null when no "Product Name : " line came first.
                index = cmdData.indexOf("Cpu Speed    : ");

                if (index >= 0) {
                    StringTokenizer tokenizer;
                    modelFound = true;
                    tokenizer = new StringTokenizer(cmdData, ":");
                    if (tokenizer.countTokens() > 1) {
                        String token = tokenizer.nextToken();
                        speed = tokenizer.nextToken().trim();
                    } else {
                        speed = "-";
                    }
                    String versionCmd = "/usr/bin/getconf _SC_CPU_VERSION";
                    // As in the machinfo overload, getconf reports one version used for every
                    // processor, and a non-numeric reply makes this processor's record be dropped
                    // through the catch below.
                    version = getVersion(versionCmd);

                    description = new Hashtable<>();
                    processorInfo = new ArrayList<>();

                    processorInfo.add(architecture);
                    processorInfo.add(productName);
                    processorInfo.add("-");
                    processorInfo.add("-");
                    processorInfo.add(manufacturer);
                    processorInfo.add(speed);
                    processorInfo.add("-");
                    processorInfo.add(version);

                    // Each processor is keyed by its full FRU name text, so processors of the
                    // same type stay separate when the caller merges them.
                    description.put(processorKey, processorInfo);

                    // j now points past the speed line, so the caller's loop continues after this
                    // processor's block.
                    resultData.put(new Integer(j), description);
                    return resultData;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * Returns null rather than an empty table, so callers must check for null before reading the
     * result.
     */
    public Hashtable getActualResultsOnTru64() {
        return null;
    }

    /**
     * Connects over ssh to a fixed host and prints the AIX table, as a manual way to exercise the
     * parsing.
     */
    public static void main(String a[]) {
        ProcessorInfoGeneric obj = new ProcessorInfoGeneric("ssh", "192.168.10.3", 22, "sampleuser", "PASSWORD");
        Hashtable oss = obj.getActualResultsOnAix();
        System.out.println(oss);
    }
}
