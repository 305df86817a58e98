/*
 * Measures the files named in the test arguments and reports a row for each one. A row holds
 * availability, size in KB, growth since the previous call and a grown flag, plus an age flag when
 * more than four measures are configured. The constructor splits the comma-separated list into
 * fixed paths and wildcard patterns and reads the date, age and matching options. Each
 * computeMeasures call first resolves wildcard entries to the newest matching file in their
 * directory. It then measures the fixed paths, optionally putting today's date in place of a date
 * pattern in the path. Sizes are kept between calls to compute growth, so results depend on
 * repeated calls to the same instance.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * - Computes the full path for the files based on pattern file names based on Date pattern.<br>
 * - Measures the size of a given file, whether the file is older than its maximum age, and
 * whether the file has grown or not, since the last measurement period.
 */
public class FileStatusTest extends GenericTest {
    /**
     * Size in KB seen at the previous call, keyed by the reported label; fixed entries store it as
     * a String, wildcard entries as a Double.
     */
    Hashtable prevHash = new Hashtable();
    /**
     * Path each wildcard entry resolved to at the previous call, keyed by label, so growth is only
     * computed when the same file is chosen again.
     */
    Hashtable  prevFileHash = new Hashtable();
    boolean isDatePattern = false;
    /**
     * Default age limit in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000; the constructor sets it
     * to -5 when no limit is given, which turns the age check off.
     */
    private long fileMaxAge = 4 * 60 * 60 * 1000; // 4 hrs
    ArrayList FilesList = new ArrayList();
    ArrayList dynamicFileList = new ArrayList();
    /**
     * Age limit in milliseconds per entry; fixed entries are keyed by the path measured, wildcard
     * entries by their label.
     */
    Hashtable filePathWithMaxAgeHash = new Hashtable();
    /**
     * When true, wildcard entries are matched by file name through isMatch; otherwise they are
     * matched by path suffix.
     */
    private boolean isFile = false;

    /**
     * Constructor
     * 
     * @param args
     *            test arguments. The "fileName" parameter holds file pathnames separated by comma;
     *            entries containing a * are handled as dynamic file patterns such as logs/*.log
     */
    public FileStatusTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Entries are separated by commas; backslashes are turned into forward slashes first, so
        // c:\logs\a.log is stored as c:/logs/a.log.
        String temp = getValueForParam("fileName");

        if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("null")
                && !temp.equalsIgnoreCase("none")) {
            FilesList = new ArrayList();
            temp = replace(temp.trim(), "\\", "/");
            StringTokenizer st = new StringTokenizer(temp, ",");
            while (st.hasMoreTokens()) {
                String value = st.nextToken();
                if (value == null || value.length() == 0) {
                    continue;
                }
                value = value.trim();
                // Any entry holding a * is resolved at measurement time by
                // setDynFilesToComputeMeasures instead of being measured as a fixed path.
                if (value.indexOf("*") > -1) {
                    dynamicFileList.add(value);
                    continue;
                }
                FilesList.add(value);
            }
        }

        temp = getValueForParam("Date_Pattern");
        if (temp != null && (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")
                || temp.equalsIgnoreCase("y"))) {
            isDatePattern = true;
        }

        temp = getValueForParam("Max_age_in_hours");
        if (temp != null && temp.trim().length() > 0 && !temp.equalsIgnoreCase("none")) {
            temp = temp.trim();
            try {
                // Hours may be fractional: 1.5 gives 1.5 * 1000 * 60 * 60 = 5,400,000 ms.
                fileMaxAge = (long) (Double.parseDouble(temp) * 1000 * 60 * 60); // convert to milliseconds
            } catch (Exception e) {
                fileMaxAge = 4 * 60 * 60 * 1000;// if not parsable make the max age
                                                    // 4 hrs
            }
        } else {
            // A negative limit disables the age flag, since both measuring methods only test age
            // when the limit is zero or more.
            fileMaxAge = -5l;
        }

        // Chooses how wildcard entries pick a file; any value other than true, yes or y leaves
        // name matching off.
        temp = getValueForParam("Is_file");
        if (temp != null && (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")
                || temp.equalsIgnoreCase("y"))) {
            isFile = true;
        } else {
            isFile = false;
        }
    }

    /**
     * Builds two parallel lists, names holding the label each row is reported under and files
     * holding the path to measure, then adds one row per entry. Exceptions are caught and printed,
     * so a failure ends the remaining entries of that call without reaching the caller.
     */
    @Override
    public void computeMeasures(Hashtable measures) {
        try {
            /* If Agentless Flag is true then return */

            if (meAgentless)
                return;
            ArrayList files = new ArrayList();
            ArrayList names = new ArrayList();
            if (debug)
                System.out.println("[FileStatusTest] FilesList-->" + FilesList);
            // Wildcard entries are measured before the empty check below, so they are still
            // reported when there are no fixed paths.
            if (dynamicFileList != null && dynamicFileList.size() > 0) {
                setDynFilesToComputeMeasures(dynamicFileList);
            }

            if (FilesList == null || FilesList.size() == 0)
                return;
            int fileListSize = FilesList.size();
            for (int i = 0; i < fileListSize; i++) {
                long maxAge = -5l;
                String info = (String) FilesList.get(i);
                if (info == null || info.length() == 0) {
                    continue;
                }
                info = info.trim();
                // A suffix after @ sets this entry's own age limit in hours: logs/a.log@2 measures
                // logs/a.log with a limit of 7,200,000 ms. An unparsable suffix leaves -5, so the
                // default limit is stored, though the path is already cut at the @.
                int deiIndex = info.indexOf("@");
                if (deiIndex > -1) {
                    try {
                        String temp = info.substring(deiIndex + 1);
                        info = info.substring(0, deiIndex).trim();
                        double td = Double.parseDouble(temp);
                        maxAge = (long) (td * 1000 * 60 * 60); // convert to milliseconds
                    } catch (Exception e) {
                        maxAge = -5l;
                    }
                }

                // A colon splits a label from the path. Report:c:/x/a.log has three tokens, giving
                // label Report and path c:/x/a.log. c:/x/a.log alone has two tokens with a
                // one-letter first token, so the whole entry is both label and path.
                // App:/var/a.log gives label App and path /var/a.log.
                StringTokenizer st = new StringTokenizer(info, ":");
                String fileName = null;
                String name = null;
                if (st.countTokens() > 2) {
                    int pos = info.indexOf(":");
                    fileName = info.substring(0, pos);
                    name = info.substring(pos + 1);
                } else if (st.countTokens() == 2) {
                    String firstToken = st.nextToken();
                    if (firstToken.length() == 1) { // first token is a drive letter such as "c:"
                        fileName = info;
                        name = info;
                    } else {
                        int pos = info.indexOf(":");
                        fileName = info.substring(0, pos);
                        name = info.substring(pos + 1);
                    }
                } else {
                    fileName = info;
                    name = info;
                }

                // Without date patterns the label comes from fileName and the measured path from
                // name.
                if (!isDatePattern) {
                    names.add(fileName);
                    files.add(name);
                }

                if (isDatePattern) {
                    if (debug)
                        System.out.println("[FileStatusTest] filepath-->" + name);

                    // With date patterns the resolved path is used as both label and path; if no
                    // pattern is found, the unchanged path and label are used.
                    String filePath = applyDatePattern(name);
                    if (filePath != null) {
                        files.add(filePath);
                        names.add(filePath);
                    } else {
                        files.add(name);
                        names.add(fileName);
                    }
                }
                // A positive per-entry limit wins; otherwise the constructor's default is stored,
                // which may be -5.
                if (maxAge > 0) {
                    // The age limit is keyed by the path actually measured, after any date
                    // substitution.
                    filePathWithMaxAgeHash.put((String) files.get(files.size() - 1), new Long(maxAge));
                } else {
                    // so put default max age
                    filePathWithMaxAgeHash.put((String) files.get(files.size() - 1), new Long(fileMaxAge));
                }
            }

            ArrayList al = new ArrayList();

            double growthKb = 0;
            double sizeKb = 0;
            String name = "";
            double grownFlag = 0;
            double ageFlag = 0;
            String str = "";

            if (debug) {
                System.out.println("[FileStatusTest] files==>" + files);
                System.out.println("[FileStatusTest] names==>" + names);
            }

            if (files == null || files.size() == 0 || names == null || names.size() == 0) {
                return;
            }

            int totalSize = files.size();

            for (int i = 0; i < totalSize; i++) {
                name = (String) files.get(i);
                String note = (String) names.get(i);
                if (note == null || name == null)
                    continue;
                File f = new File(name);
                // Every row starts as not measurable, and each value below replaces a -5
                // placeholder only when it can be computed.
                al = new ArrayList();
                sizeKb = 0.0;
                double prevSize = -5.0;
                grownFlag = 0.0;
                ageFlag = -5.0;
                // A missing file reports availability 0 with every other value -5, the same row
                // setDefaultMeasures builds.
                if (!f.exists()) {
                    al.add(new Double(0.0));
                    al.add(new Double(-5.0));
                    al.add(new Double(-5.0));
                    al.add(new Double(-5.0));
                    if (measureCount > 4) {
                        al.add(new Double(-5.0));
                    }
                    if (debug) {
                        System.out.println("[FileStatusTest] info-->" + note + "  arraylist-->" + al);
                    }
                    addNewMeasure(note, al);
                } else {
                    al.add(new Double(100.0));
                    // Size is bytes divided by 1024: a 2560-byte file gives 2.5 KB.
                    sizeKb = f.length() / 1024.0d;
                    al.add(new Double(sizeKb));
                    // The new size is saved before growth is computed, so the next call compares
                    // against this call's size.
                    str = (String) prevHash.get(note);
                    if (str != null && str.length() > 0) {
                        prevSize = Double.parseDouble(str);
                    }
                    prevHash.put(note, sizeKb + "");

                    // Growth example: a previous 10.0 KB and a current 12.5 KB give 2.5 and grown
                    // flag 100. Equal sizes give 0 and 0. On the first call, or when the file
                    // shrank, both are -5.
                    if (prevSize >= 0) {
                        growthKb = sizeKb - prevSize;
                    } else {
                        growthKb = -5.0;
                    }

                    if (growthKb < 0) {
                        grownFlag = -5.0;
                        growthKb = -5.0;
                    } else if (growthKb == 0) {
                        grownFlag = 0;
                    } else {
                        grownFlag = 100;
                    }
                    long ageLimit = -5;
                    // The age flag is 1 when the time since last modification exceeds the limit, 0
                    // when it does not, and -5 when the modification time lies in the future or no
                    // limit applies; a file changed 5 hours ago with a 4-hour limit gives 1.
                    if (filePathWithMaxAgeHash.containsKey(name)) {
                        ageLimit = ((Long) filePathWithMaxAgeHash.get(name)).longValue();
                        if (ageLimit >= 0) {
                            long fileAge = System.currentTimeMillis() - f.lastModified();
                            if (fileAge < 0) {
                                ageFlag = -5.0;
                            } else if (fileAge > ageLimit) {
                                ageFlag = 1.0;
                            } else {
                                ageFlag = 0.0;
                            }
                        }
                    }

                    al.add(new Double(growthKb));
                    al.add(new Double(grownFlag));
                    // The age flag is only sent when more than four measures are configured, so
                    // the row length follows measureCount.
                    if (measureCount > 4) {
                        al.add(new Double(ageFlag));
                    }
                    if (debug) {
                        System.out.println("[FileStatusTest] info-->" + note + "  arraylist-->" + al);
                    }
                    // Rows are reported under the label, not under the path.
                    addNewMeasure(note, al);

                }
            }

        } catch (Exception e) {
            System.out.println("error in FileStatusTest ");
            e.printStackTrace();
        }

        return;
    }

    /**
     * Finds the Date Pattern contained in the given path and replaces it with the current date
     * formatted in that pattern.
     * 
     * Example:- Date = 20080512, Pathname = c:/reports/dailrep_YYYYMMDD.dat Generates the
     * following path : c:/reports/dailrep_20080512.dat
     * 
     * Returns null when no supported Date Pattern is found.
     */

    private String applyDatePattern(String filePath) {
        try {
            if (filePath == null || filePath.length() == 0) {
                return null;
            }
            String simdtform = getDateForm(filePath); // Finding out the
                                                        // Date_Pattern.

            if (simdtform == null || simdtform.length() == 0) {
                return null;
            }

            // The pattern is replaced in its upper-case form, such as YYYYMMDD, with today's date
            // formatted by the SimpleDateFormat form from getDateForm.
            String fpath = filePath;
            String tmpath1 = simdtform.toUpperCase();

            String tmpath2 = new SimpleDateFormat(simdtform).format(new Date()).toString();

            if (tmpath2 == null || tmpath2.length() == 0) {
                return null;
            }

            fpath = replace(fpath, tmpath1, tmpath2);
            return fpath;
        } catch (Exception e) {
            // On any exception the error is logged and the path is returned unchanged, so the
            // caller measures the literal path.
            e.printStackTrace();
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", trace);
            return filePath;
        }
    }

    /**
     * Finds the Date Pattern contained in the given path, ignoring case, and returns it in a form
     * that SimpleDateFormat can interpret, such as yyyyMMdd.
     */

    private String getDateForm(String filePath) {
        String upFormat = filePath.toUpperCase();
        final String yyyymmdd = "YYYYMMDD";
        final String yyyyddmm = "YYYYDDMM";
        final String ddmmyyyy = "DDMMYYYY";
        final String ddyyyymm = "DDYYYYMM";
        final String mmddyyyy = "MMDDYYYY";
        final String mmyyyydd = "MMYYYYDD";

        final String yymmdd = "YYMMDD";
        final String yyddmm = "YYDDMM";
        final String ddmmyy = "DDMMYY";
        final String ddyymm = "DDYYMM";
        final String mmddyy = "MMDDYY";
        final String mmyydd = "MMYYDD";

        String locform = "";
        String dateform = "";

        // Eight-letter forms are tried before six-letter ones because YYYYMMDD also contains
        // YYMMDD at offset 2; the first form found in this order wins.
        try {
            if (upFormat.indexOf(yyyymmdd) != -1) {
                locform = yyyymmdd;
            } else if (upFormat.indexOf(yyyyddmm) != -1) {
                locform = yyyyddmm;
            } else if (upFormat.indexOf(ddmmyyyy) != -1) {
                locform = ddmmyyyy;
            } else if (upFormat.indexOf(ddyyyymm) != -1) {
                locform = ddyyyymm;
            } else if (upFormat.indexOf(mmddyyyy) != -1) {
                locform = mmddyyyy;
            } else if (upFormat.indexOf(mmyyyydd) != -1) {
                locform = mmyyyydd;
            } else if (upFormat.indexOf(yymmdd) != -1) {
                locform = yymmdd;
            } else if (upFormat.indexOf(yyddmm) != -1) {
                locform = yyddmm;
            } else if (upFormat.indexOf(ddmmyy) != -1) {
                locform = ddmmyy;
            } else if (upFormat.indexOf(ddyymm) != -1) {
                locform = ddyymm;
            } else if (upFormat.indexOf(mmddyy) != -1) {
                locform = mmddyy;
            } else if (upFormat.indexOf(mmyydd) != -1) {
                locform = mmyydd;
            } else {
                // With no supported form the path is logged at INFO level, and null makes
                // applyDatePattern return null.
                logToErrorFile(entity, "INFO",
                        "FileStatusTest.getDateForm " + " This Date format not supported by eG Monitor "
                                + upFormat);
                return null;
            }

            /*
             * convert the pattern letters to the SimpleDateFormat ones: y for year, d for day,
             * M for month
             */

            char ch[] = locform.toCharArray();

            // Y becomes y and D becomes d, while M stays upper case as the SimpleDateFormat month
            // letter, so YYYYMMDD yields yyyyMMdd.
            for (int i = 0; i < ch.length; i++) {
                if (ch[i] == 'Y')
                    ch[i] = 'y';
                else if (ch[i] == 'D')
                    ch[i] = 'd';
                else if (ch[i] == 'm')
                    ch[i] = 'M';
            }
            dateform = new String(ch);

        } catch (Exception e) {
            // If conversion fails, the error is logged and the empty string is returned, which
            // applyDatePattern also treats as no pattern.
            e.printStackTrace();
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", trace);
        }

        if (debug)
            System.out.println("[FileStatusTest] simdtform ->" + dateform);

        return dateform;

    } // getDateForm() ends.

    /**
     * Replaces every occurrence of repl in text, scanning from the end so that indexes still to be
     * replaced stay valid in the buffer as lengths change; replacing \ with / turns a\b\c into
     * a/b/c.
     */
    private static final String replace(String text, String repl, String with) {
        StringBuffer buf = new StringBuffer(text);
        int replen = repl.length();
        int index = text.length();
        while ((index = text.lastIndexOf(repl, index - 1)) > -1) {
            buf.replace(index, index + replen, with);
        }

        return buf.toString();
    }

    /**
     * Resolves each wildcard entry to one file in its directory and adds a row for it under the
     * entry's label; if any step fails, the default row is added instead. Exceptions escaping the
     * loop are swallowed, ending the remaining entries for that call.
     */
    private void setDynFilesToComputeMeasures(ArrayList dynFilesList) {
        try {

            int fileListSize = dynFilesList.size();
            for (int i = 0; i < fileListSize; i++) {
                String info = (String) dynFilesList.get(i);
                if (info == null || info.length() == 0) {
                    System.out.println("[FileStatusTest] filePathWithPattern is null or length is zero so continue: "
                            + info);
                    continue;
                }
                long maxAge = -5l;
                int deiIndex = info.indexOf("@");
                // Unlike fixed entries, an @ at position 0 is not read as an age suffix.
                if (deiIndex > 0) {
                    try {
                        String temp = info.substring(deiIndex + 1);
                        info = info.substring(0, deiIndex).trim();
                        double td = Double.parseDouble(temp);
                        maxAge = (long) (td * 1000 * 60 * 60); // convert to milliseconds
                    } catch (Exception e) {
                        maxAge = -5l;
                    }
                }

                StringTokenizer st = new StringTokenizer(info, ":");
                String fileName = null;
                String name = null;
                // Same label rule as fixed entries. nextToken is only read when there are exactly
                // two tokens, and a one-letter first token is taken as a drive, so the whole entry
                // becomes the path.
                if (st.countTokens() > 2 || (st.countTokens() == 2 && st.nextToken().length() > 1)) {
                    int pos = info.indexOf(":");
                    fileName = info.substring(0, pos);
                    name = info.substring(pos + 1);
                } else {
                    fileName = info;
                    name = info;
                }

                if (fileName == null || fileName.length() == 0 || name == null || name.length() == 0) {
                    System.out.println("[FileStatusTest] info or filePath is null, So set default measures, Given file path: "
                            + info);
                    setDefaultMeasures(fileName);
                    continue;
                }

                // The age limit is keyed by the label here, since the matched file can change
                // between calls.
                if (maxAge > 0) {
                    filePathWithMaxAgeHash.put(fileName, new Long(maxAge));
                } else {
                    // so put default max age
                    filePathWithMaxAgeHash.put(fileName, new Long(fileMaxAge));
                }

                // With no "/" lastSlash is -1, and the pattern is looked up in the working
                // directory.
                int lastSlash = name.lastIndexOf("/");
                String patternBit = name.substring(lastSlash + 1).trim();
                String dirBit = lastSlash < 0 ? "." : name.substring(0, lastSlash).trim();
                File f = new File(dirBit);
                if (f == null || !f.isDirectory()) {
                    System.out
                            .println("[FileStatusTest] given file directory not exit or is not a directory: "
                                    + f);
                    setDefaultMeasures(fileName);
                    continue;
                }
                File[] flist = f.listFiles();
                if (flist == null || flist.length == 0) {
                    System.out.println("[FileStatusTest] given directory " + f + " don't have any files");
                    setDefaultMeasures(fileName);
                    continue;
                }
                String fpath = null;
                // With Is_file set, the part of the pattern before the first dot is passed to
                // isMatch against each file name. Otherwise only the part after the first dot must
                // end the path, so *.log selects paths ending in log.
                if (isFile) {
                    fpath = getPattrenMatchedUpdatedFile(flist, patternBit);
                } else {
                    fpath = getLastUpdatedFile(flist, patternBit);
                }
                if (fpath == null || fpath.length() == 0) {
                    System.out.println("[FileStatusTest] given directory " + f + " , don't have given extension "
                            + patternBit + " files");
                    setDefaultMeasures(fileName);
                    continue;
                }
                // Growth is only computed when the chosen file matches, ignoring case, the one
                // chosen at the previous call; after a switch to another file, growth and grown
                // flag stay -5 for that call.
                String prevFpath = (String) prevFileHash.get(fileName);
                double sizeKb = -5.0;
                double growthKb = -5.0;
                double grownFlag = -5.0;
                double ageFlag = -5.0;
                File f1 = new File(fpath);
                ArrayList al = new ArrayList();
                // A file was found, so availability is 100 even if its size is zero.
                al.add(new Double(100.0));
                sizeKb = f1.length() / 1024.0d;
                al.add(new Double(sizeKb));
                if (prevFpath != null && fpath.equalsIgnoreCase(prevFpath)) {
                    double prevSize = ((Double) prevHash.get(fileName)).doubleValue();
                    if (prevSize >= 0) {
                        growthKb = sizeKb - prevSize;
                        if (growthKb < 0) {
                            growthKb = -5.0;
                        } else if (growthKb == 0) {
                            grownFlag = 0;
                        } else {
                            grownFlag = 100;
                        }
                    } else {
                        growthKb = -5.0;
                    }
                }
                if (filePathWithMaxAgeHash.containsKey(fileName)) {
                    long ageLimit = ((Long) filePathWithMaxAgeHash.get(fileName)).longValue();
                    if (ageLimit >= 0) {
                        long fileAge = System.currentTimeMillis() - f1.lastModified();
                        if (fileAge < 0) {
                            ageFlag = -5.0;
                        } else if (fileAge > ageLimit) {
                            ageFlag = 1.0;
                        } else {
                            ageFlag = 0.0;
                        }
                    }
                }
                al.add(new Double(growthKb));
                al.add(new Double(grownFlag));
                if (measureCount > 4) {
                    al.add(new Double(ageFlag));
                }
                // The chosen path and size are saved only after the row is added; entries that
                // fall back to the default row keep their earlier saved values.
                addNewMeasure(fileName, al);
                prevFileHash.put(fileName, fpath);
                prevHash.put(fileName, new Double(sizeKb));
            }

        } catch (Exception e) {}
    }

    /**
     * Returns the path of the most recently modified regular file whose path ends with the text
     * after the first dot of the pattern, or the empty string if none matches. Because maxTime
     * starts at 0, a file reporting lastModified 0 is never picked, and on equal times the first
     * one listed stays.
     */
    private String getLastUpdatedFile(File[] flist, String extension) {
        String lastupFile = "";
        try {

            if (extension.indexOf(".") > -1) {
                extension = extension.substring(extension.indexOf(".") + 1);
            }
            long maxTime = 0;
            for (File f1 : flist) {
                if (f1 == null || f1.isDirectory()) {
                    continue;
                }
                String fpath = f1.getPath();
                if (fpath.endsWith(extension)) {
                    long lastModified = f1.lastModified();
                    if (lastModified > maxTime) {
                        maxTime = lastModified;
                        lastupFile = fpath;
                    }
                }
            }
        } catch (Exception e) {

        }
        return lastupFile;
    }

    /**
     * Uses the same newest-file selection as getLastUpdatedFile, but tests each file name with
     * isMatch against the pattern cut at its first dot, so app*.txt is tested as app*.
     */
    private String getPattrenMatchedUpdatedFile(File[] flist, String extension) {
        String lastupFile = "";
        try {
            long maxTime = 0;
            if (extension.indexOf(".") > -1) {
                extension = extension.substring(0, extension.indexOf("."));
            }

            for (File f1 : flist) {
                if (f1 == null || f1.isDirectory()) {
                    continue;
                }
                String fpath = f1.getPath();
                if (isMatch(f1.getName(), extension)) {
                    long lastModified = f1.lastModified();
                    if (lastModified > maxTime) {
                        maxTime = lastModified;
                        lastupFile = fpath;
                    }
                }
            }
        } catch (Exception e) {

        }
        return lastupFile;
    }

    /**
     * Reports the row used when nothing can be measured: availability 0 and every other value -5,
     * with the age slot added only when measureCount exceeds four.
     */
    private void setDefaultMeasures(String note) {

        ArrayList al = new ArrayList();
        al.add(new Double(0.0));
        al.add(new Double(-5.0));
        al.add(new Double(-5.0));
        al.add(new Double(-5.0));
        if (measureCount > 4) {
            al.add(new Double(-5.0));
        }
        if (debug) {
            System.out.println("[FileStatusTest] setDefaultMeasures(-)" + " info: " + note + "  measureList: "
                    + al);
        }
        addNewMeasure(note, al);
    }

    /**
     * Runs a single measurement with the command-line arguments as test arguments; growth needs a
     * second call, so every growth value here is -5.
     */
    public static void main(String[] args) throws Exception {
        FileStatusTest ft = new FileStatusTest(args);
        for (int i = 0; i < 1; i++) {
            ft.computeMeasures(new Hashtable());
        }
    }

}
