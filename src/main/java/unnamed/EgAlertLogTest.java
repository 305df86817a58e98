/*
 * Counts the lines newly written to one or more log files that match configured patterns, and
 * records one count per pattern and file on every run. The constructor turns the command-line
 * flags into index-aligned lists (path, fileNames, aliasNames and the per-file encoding flags) and
 * splits the search pattern into info and pattern pairs. main then calls executeTest every ten
 * seconds, and executeTest passes each configured path to performTestFor. performTestFor picks the
 * file to read: the newest matching entry of a directory, or the file itself. It calls
 * readAlertFile, which keeps only the lines added since the last run, using holdTimeStamp and
 * holdFileSize keyed by file path, then computeErrorCount, which filters those lines through the
 * per-line isMatch. al_alertFileLines is shared state: readAlertFile replaces it and
 * computeErrorCount consumes it and may shrink it, so each file must be read before its patterns
 * are counted.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds per-path read positions and the last chosen directory file across calls to executeTest, so
 * one instance must stay alive between runs for the counts to reflect only new lines.
 */
public class EgAlertLogTest extends EgTest {

    /**
     * When true, each matched line is taken out of al_alertFileLines, so it counts once and later
     * patterns cannot match it again; only "-uniqueMatch false" or "-uniqueMatch no" clears it.
     */
    boolean uniqueMatch = true;
    /**
     * Index of the single output field (numOutputFields is 1) under which every count is stored.
     */
    private static int errorCountIndex = 0;
    private static String thisTest = "EgAlertLogTest";
    /**
     * path, fileNames and aliasNames grow together, one entry per "|"-separated -alertFile token,
     * so index j names the same file in all three.
     */
    ArrayList path = new ArrayList();
    ArrayList fileNames = new ArrayList();
    ArrayList aliasNames = new ArrayList();
    /**
     * Keyed by full file path: the last seen modification time and length, which readAlertFile
     * uses to decide where reading resumes.
     */
    Hashtable holdTimeStamp = new Hashtable();
    Hashtable holdFileSize = new Hashtable();
    /**
     * The UTF flag lists and encodinglist are padded in the constructor to the size of path, so
     * executeTest can read index j of each without going out of range.
     */
    ArrayList useUTF8flags = new ArrayList();
    ArrayList useUTF16flags = new ArrayList();
    ArrayList encodinglist = new ArrayList();
    /**
     * One "pre:post" context spec per "|"-separated -lines token, or the single default "0:0".
     */
    ArrayList al_prevPostLines;
    /**
     * al_patterns and al_infos are index-aligned, built from the "info:pattern" tokens of
     * -searchPattern.
     */
    ArrayList al_patterns;
    ArrayList al_infos;
    /**
     * Maps each reported name (sid, separator, file or alias name, info) to the list of
     * context-line lists matched for it; executeTest rebuilds it on every run.
     */
    public Hashtable h_patternsAL;
    public boolean rotatingFile = false;
    /**
     * Maps a configured path, wildcard included, to the directory file chosen as newest on the
     * last run, so a switch to another file can be detected.
     */
    public Hashtable dirFileMap = new Hashtable();
    /**
     * Lines read in the current pass for the file being processed; readAlertFile replaces this
     * list and computeErrorCount reads it and may remove lines from it.
     */
    ArrayList al_alertFileLines = new ArrayList();
    ArrayList excludeList = new ArrayList();
    /**
     * Stays true until the first executeTest finishes, so on the first pass a directory's chosen
     * file is not treated as a switch from an earlier one.
     */
    private boolean isFirstTime = true;
    /**
     * When set, a file whose timestamp moved forward is read again from offset 0 instead of from
     * the last size.
     */
    private boolean overwrittenFile = false;
    /**
     * When set, a single file that has shrunk is treated as rolled over: the unread tail of the
     * path with ".1" appended is read before the new file.
     */
    private boolean rolloverFile = false;
    private boolean isCaseSensitive = false;

    /**
     * Drops the matched-line map and the current lines by giving both fields new empty
     * collections.
     */
    public void freeTest() {
        h_patternsAL = new Hashtable();
        al_alertFileLines = new ArrayList();
    }

    /**
     * Creates new EgAlertLogTest
     * param args - String[]
     */
    public EgAlertLogTest(String[] args) {
        // Parses the flags in any order after "-host <name>". A flag missing its value either
        // prints usage and returns, leaving the lists empty, or is skipped, depending on the flag.
        super(args);
        numOutputFields = 1;
        String excludePattern = null;
        String searchPattern = null;
        String linesSpec = null;
        isDynamicInfoTest = true;

        // Without a leading -host the constructor returns at once, so al_patterns stays null and
        // executeTest reports a missing search pattern.
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
            System.err.println("Usage: " + thisTest + " -host <hostName>"
                    + " -port <portNo> -sid <sidName>" + " -alertFile <alertFile>");
            return;
        }
        targetHost = new String(args[1]);
        // The port defaults to the text "NULL" when -port is absent.
        portNo = new String("NULL");
        if (args.length > 2) {
            for (int i = 2; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-port")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: " + thisTest + " -host"
                                + " <hostName> -port <portNo> " + "-sid <sidName>"
                                + " -alertFile <alertFile>");
                        return;
                    }
                    portNo = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-sid") || args[i].equalsIgnoreCase("-info")) {
                    i = i + 1;
                    if (i >= args.length) {
                        System.err.println("Usage: EgAlertLogTest -host <hostName>"
                                + " -port <portNo> -sid <sidName>" + " -alertFile <alertFile>");
                        return;
                    }
                    sid = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-alertFile")) {
                    i++;
                    if (i < args.length) {
                        String tempStr = args[i];
                        // The value may span several arguments up to the next one starting with
                        // "-", so a path with spaces split by the shell is rejoined with single
                        // spaces.
                        while ((args.length > i + 1) && (!args[i + 1].startsWith("-"))) {
                            i++;
                            tempStr = tempStr + " " + args[i];
                        }
                        tempStr = new String(tempStr.trim());
                        StringTokenizer st = new StringTokenizer(tempStr, "|");
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken().trim();
                            // A token "alias@path" is split at its first "@"; for example
                            // "db@C:\logs\alert.log" gives alias "db", path "C:/logs/alert.log"
                            // and file name "alert.log". A token without "@" gets an empty alias.
                            int ind = token.indexOf("@");
                            String alias = "";
                            if (ind >= 0) {
                                alias = token.substring(0, ind);
                                token = token.substring(ind + 1);
                            }
                            // Backslashes become forward slashes so that the single
                            // lastIndexOf("/") below finds the file name on either platform style.
                            String fname = findAndReplaceString(token, "\\", "/");
                            ind = fname.lastIndexOf("/");
                            String pureFname = fname;
                            if (ind >= 0) {
                                pureFname = pureFname.substring(ind + 1);
                            }
                            fileNames.add(pureFname);
                            path.add(fname);
                            aliasNames.add(alias);
                        }
                    }
                } else if (args[i].equalsIgnoreCase("-searchPattern")) {
                    // Collects every following argument up to the next flag, joined by spaces; the
                    // i-- leaves the flag for the outer loop's i++ to visit.
                    searchPattern = null;
                    while (true) {
                        i++;
                        if (i >= args.length) {
                            break;
                        }
                        if (args[i].startsWith("-")) {
                            i--;
                            break;
                        }
                        if (searchPattern == null) {
                            searchPattern = new String(args[i]);
                        } else {
                            searchPattern = searchPattern + " " + args[i];
                        }
                    }
                } else if (args[i].equalsIgnoreCase("-useUTF8")) {
                    // The UTF flags are "|"-separated like -alertFile, so the k-th flag belongs to
                    // the k-th file; only the text "true" (any case) later enables an encoding.
                    i++;
                    if (i < args.length) {
                        String tempStr = args[i];
                        while ((args.length > i + 1) && (!args[i + 1].startsWith("-"))) {
                            i++;
                            tempStr = tempStr + " " + args[i];
                        }
                        tempStr = new String(tempStr.trim());

                        StringTokenizer st = new StringTokenizer(tempStr, "|");
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken().trim();
                            useUTF8flags.add(token);
                        }
                    }
                } else if (args[i].equalsIgnoreCase("-useUTF16")) {
                    i++;
                    if (i < args.length) {
                        String tempStr = args[i];
                        while ((args.length > i + 1) && (!args[i + 1].startsWith("-"))) {
                            i++;
                            tempStr = tempStr + " " + args[i];
                        }
                        tempStr = new String(tempStr.trim());
                        StringTokenizer st = new StringTokenizer(tempStr, "|");
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken().trim();
                            useUTF16flags.add(token);
                        }
                    }
                } else if (args[i].equalsIgnoreCase("-uniqueMatch")) {
                    i++;
                    // The value is consumed even when it is not "false" or "no", and any other
                    // value leaves uniqueMatch true.
                    if (i < args.length
                            && (args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))) {
                        uniqueMatch = false;
                    }

                } else if (args[i].equalsIgnoreCase("-excludePattern")) {
                    excludePattern = null;
                    while (true) {
                        i++;
                        if (i >= args.length) {
                            break;
                        }
                        if (args[i].startsWith("-")) {
                            i--;
                            break;
                        }
                        if (excludePattern == null) {
                            excludePattern = new String(args[i]);
                        } else {
                            excludePattern = excludePattern + " " + args[i];
                        }
                    }
                    // The word "none", in any case, means no exclusion, which the user can give
                    // explicitly.
                    if (excludePattern != null && excludePattern.equalsIgnoreCase("none")) {
                        excludePattern = null;
                    }
                } else if (args[i].equalsIgnoreCase("-lines")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: " + thisTest
                                + " -host <hostName>" + " -port <portNo> " + "-sid <sidName>"
                                + " -alertFile <alertFile>");
                        return;
                    }
                    linesSpec = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-rotatingFile")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: " + thisTest
                                + " -host <hostName>" + " -port <portNo> " + "-sid <sidName>"
                                + " -alertFile <alertFile>");
                        return;
                    }

                    String status = new String(args[i]);
                    // Only the exact lowercase words "true", "yes" or "y" enable rotation; "TRUE"
                    // turns it off.
                    if (status.equals("true") || status.equals("yes") || status.equals("y")) {
                        rotatingFile = true;
                    } else {
                        rotatingFile = false;
                    }
                } else if (args[i].equalsIgnoreCase("-overwrittenFile")) {
                    i++;

                    // A missing value is ignored, while any value other than "false" or "no" turns
                    // the mode on; -rolloverFile below follows the same rule.
                    if (i >= args.length) {
                        continue;
                    }
                    if (args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no")) {
                        overwrittenFile = false;
                    } else {
                        overwrittenFile = true;
                    }
                } else if (args[i].equalsIgnoreCase("-rolloverFile")) {
                    i++;

                    if (i >= args.length) {
                        continue;
                    }
                    if (args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no")) {
                        rolloverFile = false;
                    } else {
                        rolloverFile = true;
                    }
                } else if (args[i].equalsIgnoreCase("-caseSensitive")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: " + thisTest
                                + " -host <hostName>" + " -port <portNo> " + "-sid <sidName>"
                                + " -alertFile <alertFile>");
                        return;
                    }

                    String sts = new String(args[i]);
                    // Same rule as -rotatingFile: only lowercase "true", "yes" or "y" make
                    // matching case sensitive.
                    if (sts.equals("true") || sts.equals("yes") || sts.equals("y")) {
                        isCaseSensitive = true;
                    } else {
                        isCaseSensitive = false;
                    }
                }
            }
        }

        // this is to ensure that path and useUTF8flags is of same size.
        if (path != null && useUTF8flags != null && path.size() > useUTF8flags.size()) {
            // For example, three paths and one UTF-8 flag add two "false" entries, so the lists
            // line up by index.
            int diff = path.size() - useUTF8flags.size();
            for (int i = 0; i < diff; i++) {
                useUTF8flags.add("false");
            }
        }

        // this is to ensure that path and useUTF16flags is of same size.
        if (path != null && useUTF16flags != null && path.size() > useUTF16flags.size()) {
            int diff = path.size() - useUTF16flags.size();
            for (int i = 0; i < diff; i++) {
                useUTF16flags.add("false");
            }
        }

        // this is to ensure that path and encodinglist is of same size.
        if (path != null && encodinglist != null && path.size() > encodinglist.size()) {
            int diff = path.size() - encodinglist.size();
            for (int i = 0; i < diff; i++) {
                encodinglist.add("none");
            }
        }

        // Each "|"-separated exclude token is trimmed and kept; computeErrorCount skips any line
        // that one of them matches.
        excludeList = new ArrayList();
        if (excludePattern != null) {
            StringTokenizer stExa = new StringTokenizer(excludePattern, "|");
            int countExa = stExa.countTokens();

            for (int ll = 0; ll < countExa; ll++) {
                String temp = (stExa.nextToken()).trim();
                excludeList.add(temp);
            }
        }

        if (searchPattern != null) {
            al_prevPostLines = new ArrayList();
            int tlIndex = 0;
            StringTokenizer st = null;
            // With no -lines spec every pattern uses "0:0", so only the matching line itself is
            // kept as context.
            if (linesSpec == null || linesSpec.trim().length() == 0) {
                al_prevPostLines.add("0:0");
            } else {
                st = new StringTokenizer(linesSpec, "|");
                tlIndex = st.countTokens();
                for (int pl = 0; pl < tlIndex; pl++) {
                    al_prevPostLines.add(st.nextToken());
                }
            }
            al_patterns = new ArrayList();
            al_infos = new ArrayList();

            // Each token splits at its first colon: "Errors:ORA-+TNS-" gives info "Errors" and
            // pattern "ORA-+TNS-", and "db@Errors:ORA-" gives info "db@Errors". Tokens without a
            // colon are dropped.
            st = new StringTokenizer(searchPattern, "|");
            tlIndex = st.countTokens();
            for (int spIndex = 0; spIndex < tlIndex; spIndex++) {
                String tmp = (st.nextToken()).trim();
                int colIndex = tmp.indexOf(":");
                if (colIndex > -1) {
                    al_infos.add(tmp.substring(0, colIndex));
                    al_patterns.add(tmp.substring(colIndex + 1));
                }
            }
        }
        setExecTimeBasedOnEndTime = true;
    }

    /**
     * Runs forever on one instance, so the read positions persist; an exception from a run is
     * printed and the loop goes on after the ten-second pause.
     */
    public static void main(String[] args) {

        EgAlertLogTest ta = new EgAlertLogTest(args);

        boolean forever = true;
        while (forever) {
            try {
                ta.executeTest();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // wait for 10 seconds, before next iteration
                Thread.sleep(10000);
            } catch (Exception ex) {
            };

        }

    }

    /**
     * Returns true with an error message when no pattern was parsed, false when no file was given,
     * and otherwise false if any file's check failed. Every file is still processed after a
     * failure.
     */
    public boolean executeTest() {
        initTest();
        boolean result = true;
        if (al_patterns == null || al_patterns.size() == 0) {
            errorMsg = "Search pattern not specified in " + thisTest;
            updateAllResultSets();
            return (result);
        }

        if (path == null || path.size() == 0) {
            updateAllResultSets();
            return (false);
        }
        int size = path.size();
        h_patternsAL = new Hashtable();
        for (int j = 0; j < size; j++) {
            String pth = (String) path.get(j);
            String encoding = (String) encodinglist.get(j);
            // For example, flags "true" for UTF-8 and "true" for UTF-16 on the same file give
            // "UTF-8", because UTF-8 is checked first.
            if (encoding == null || encoding.equalsIgnoreCase("none")) {
                // in case a user has given encoding in some places and also given
                // usesUTF8 option, we'll follow encoding but if encoding is none
                // and usesUTF8(or usesUTF16) is given as true, we'll follow usesUTF8 (if usesUTF16 is
                //true, we'll follow that.
                if (((String) useUTF8flags.get(j)).equalsIgnoreCase("true")) {
                    encoding = "UTF-8";
                } else if (((String) useUTF16flags.get(j)).equalsIgnoreCase("true")) {
                    encoding = "UTF-16";
                } else {
                    encoding = "none";
                }
            }
            if (!performTestFor(pth, (String) fileNames.get(j), encoding, (String) aliasNames.get(j))) {
                result = false;
            }
        }
        // Cleared only after every path has had its first pass, so each directory's first choice
        // of file is taken as the baseline.
        isFirstTime = false;
        updateAllResultSets();
        return (result);
    }

    /**
     * Returns true after recording counts, or defaults when nothing can be read, and false when
     * the work for this file stops early. Counts are added under names built from the alias, the
     * file or directory name, and each info.
     */
    private boolean performTestFor(String pth, String fname, String encoding, String alias) {
        int isDirectory = 0;
        long prevTimestamp = 0;
        long prevFileSize = 0;
        boolean linesRead = false;
        int isRegexp = 0;
        String originalPath = pth;
        int starIndex = fname.indexOf("*");
        // A wildcard name moves the search to its directory: for "/var/log/app*.log", pth becomes
        // "/var/log/" and each entry is tested against "app*.log".
        if (starIndex >= 0) {
            starIndex = pth.lastIndexOf(fname);
            if (starIndex < 0) {
                return false;
            }
            pth = pth.substring(0, starIndex);
            isRegexp = 1;
        }

        File dir = new File(pth);
        // A missing path reports -5 for every applicable info, under the file name rather than the
        // alias, and forgets the remembered directory file.
        if (!dir.exists()) {
            returnDefaults(fname, true);
            dirFileMap.remove(originalPath);
            return true;
        }
        if (dir.isDirectory()) {
            isDirectory = 1;
        }
        // The name reported for the counts is the alias if given. Otherwise, with rotation, it is
        // the parent path of a single file, the wildcard for a wildcard search, or the directory
        // path; without rotation it is the file name.
        String alertName = fname;
        if (alias != null && alias.length() > 0) {
            alertName = alias;
        } else if (rotatingFile) {
            if (isDirectory == 0) {
                int index = pth.lastIndexOf("/");
                if (index < 0) {
                    index = pth.lastIndexOf("\\");
                }
                if (index > 0) {
                    alertName = pth.substring(0, index);
                }
            } else {
                if (isRegexp != 0) {
                    alertName = fname;
                } else {
                    alertName = pth;
                }
            }
        }
        try {
            File tFile = null;
            String currentFileName = null;
            if (isDirectory != 0) {
                String[] dirListStr = dir.list();
                // An unreadable directory reports 0 instead of -5, since the path exists.
                if (dirListStr == null) {
                    dirFileMap.remove(originalPath);
                    returnDefaults(alertName, false);
                    return true;
                } else {
                    prevTimestamp = 0;
                    boolean fileFound = false;
                    // Keeps the entry with the latest modification time; on a tie the earlier
                    // listed entry stays. Without a wildcard every entry is a candidate,
                    // subdirectories included.
                    for (int k = 0; k < dirListStr.length; k++) {
                        if (isRegexp != 0) {
                            if (!isMatch(dirListStr[k], fname)) {
                                continue;
                            }
                        }
                        String tmpPath = pth;
                        if (!tmpPath.endsWith("/")) {
                            tmpPath = pth + "/" + dirListStr[k];
                        } else {
                            tmpPath = pth + dirListStr[k];
                        }
                        tFile = new File(tmpPath);
                        long timest = tFile.lastModified();
                        fileFound = true;
                        if (timest > prevTimestamp) {
                            prevTimestamp = timest;
                            prevFileSize = tFile.length();
                            currentFileName = tmpPath;
                        }
                    }
                    if (!fileFound) {
                        dirFileMap.remove(originalPath);
                        returnDefaults(alertName, false);
                        return true;
                    }
                }
                // The previous choice is fetched before the map is overwritten, so the comparison
                // below sees the last run's file.
                String fileName = (String) dirFileMap.get(originalPath);
                dirFileMap.put(originalPath, currentFileName);

                boolean isUpdateFields = false;
                ArrayList alLines = null;
                // On a switch to another file the new file's stored time and size are set to 0, so
                // readAlertFile reads it from the start. The old file's unread tail is read first,
                // unless overwrittenFile is set, and then its entries are removed.
                if (!isFirstTime) {
                    if (fileName == null && currentFileName != fileName
                            || (fileName != null && currentFileName == null)
                            || (fileName != null && !fileName.equalsIgnoreCase(currentFileName))) {
                        isUpdateFields = true;
                        if (currentFileName != null) {
                            File currentFile = new File(currentFileName);
                            if (currentFile.exists()) {
                                String currentfileName = "";
                                if (!pth.endsWith("/") && !currentfileName.equals("\\")) {
                                    currentfileName = pth + "/" + currentFile.getName();
                                } else {
                                    currentfileName = pth + currentFile.getName();
                                }
                                // The key is built as pth plus "/" plus the name, the same way
                                // readAlertFile builds it, so the zeroed entries are the ones it
                                // looks up.
                                holdTimeStamp.put(currentfileName, new Long(0));
                                //Corresponding Size should also be set for Directory Search
                                holdFileSize.put(currentfileName, new Long(0));

                            }
                        }

                        if (fileName != null) {
                            File prevFNameFile = new File(fileName);

                            if (prevFNameFile.exists()) {
                                if (!overwrittenFile) {
                                    if (readAlertFile(prevFNameFile.lastModified(), prevFNameFile.length(), pth, prevFNameFile.getName(), encoding)) {
                                        alLines = al_alertFileLines;
                                    }
                                }
                            }
                            // The old file's keys are removed so that, if it is chosen again
                            // later, it is read from its size at that time rather than from a
                            // stale offset.
                            String fileN;
                            if (!pth.endsWith("/")) {
                                fileN = pth + "/" + prevFNameFile.getName();
                            } else {
                                fileN = pth + prevFNameFile.getName();
                            }
                            holdTimeStamp.remove(fileN);
                            holdFileSize.remove(fileN);
                        }
                    }
                }

                if (currentFileName != null) {
                    File currentFile = new File(currentFileName);

                    if (currentFile.exists()) {
                        linesRead = readAlertFile(prevTimestamp, prevFileSize, pth, currentFile.getName(), encoding);
                    }
                }

                // The old file's tail lines come first and the new file's lines follow, so context
                // windows can cross the switch; alLines still refers to the list from the first
                // read, because readAlertFile assigns a new list each time.
                if (alLines != null && alLines.size() > 0) {
                    for (int l = 0; l < al_alertFileLines.size(); l++) {
                        alLines.add((String) al_alertFileLines.get(l));
                    }
                    al_alertFileLines = alLines;
                }
            } else {
                // For a single file, its own modification time and length are compared with the
                // stored ones.
                prevTimestamp = dir.lastModified();
                prevFileSize = dir.length();
                if (!rolloverFile) {
                    linesRead = readAlertFile(prevTimestamp, prevFileSize, pth, null, encoding);
                } else {
                    String fileNamePath = pth;
                    Long pt = (Long) holdTimeStamp.get(fileNamePath);
                    Long pfz = (Long) holdFileSize.get(fileNamePath);

                    if (pt != null && pfz != null) {
                        long pfzl = pfz.longValue();
                        // A stored size larger than the current one means the file shrank. For
                        // example, stored 5000 and now 200: the ".1" file is read from 5000 using
                        // the copied stored values, then the current file is read from 0, since
                        // 5000 is more than 200.
                        if (pfzl > prevFileSize) {
                            // the file shrank: read the rest of the rolled-over ".1" file first
                            String rolledPath = pth + ".1";
                            File dir1 = new File(rolledPath);
                            ArrayList alLines = new ArrayList();

                            if (dir1 != null && dir1.exists()) {

                                long pftm1 = dir1.lastModified();
                                long pfsz1 = dir1.length();

                                // A ".1" file shorter than the stored size cannot hold the old
                                // content, so this file's check ends without counts and returns
                                // false.
                                if (pfsz1 < pfzl) {
                                    return false;
                                }

                                holdTimeStamp.put(rolledPath, pt);
                                holdFileSize.put(rolledPath, pfz);

                                if (readAlertFile(pftm1, pfsz1, rolledPath, null, encoding)) {
                                    if (al_alertFileLines != null) {
                                        alLines = al_alertFileLines;
                                    }
                                }
                                // The temporary ".1" entries are removed so they do not affect
                                // later runs.
                                holdTimeStamp.remove(rolledPath);
                                holdFileSize.remove(rolledPath);
                            }

                            linesRead = readAlertFile(prevTimestamp, prevFileSize, pth, null, encoding);
                            if (linesRead && al_alertFileLines != null) {
                                for (int l = 0; l < al_alertFileLines.size(); l++) {
                                    alLines.add((String) al_alertFileLines.get(l));
                                }
                                al_alertFileLines = alLines;
                            }
                        } else {
                            linesRead = readAlertFile(prevTimestamp, prevFileSize, pth, null, encoding);
                        }
                    } else {
                        linesRead = readAlertFile(prevTimestamp, prevFileSize, pth, null, encoding);
                    }
                }
            }

            // Infos written as "name@info" apply only when the name equals the reported name,
            // ignoring case; infos without "@" apply to every file.
            for (int patcnt = 0; patcnt < al_infos.size(); patcnt++) {
                // if multiple info and prePostSpec are specified then compute as per that. or consider "0:0" only.
                int hashEntry = 0;
                String infoS = (String) al_infos.get(patcnt);
                if (infoS.indexOf("@") == -1 || infoS.substring(0, infoS.indexOf("@")).equalsIgnoreCase(alertName)) {
                    ArrayList errorLine = null;

                    double count = 0;
                    // Specs line up with infos only when both lists have the same length;
                    // otherwise every pattern uses the first spec.
                    if (al_infos.size() == al_prevPostLines.size()) {
                        if (linesRead) {
                            String prevPostLine = (String) al_prevPostLines.get(patcnt);
                            if (prevPostLine.indexOf(":") >= 0) {
                                hashEntry = 1;
                            }
                            // With uniqueMatch, lines matched here are gone from al_alertFileLines
                            // before the next pattern runs, so patterns earlier in the list take
                            // precedence.
                            errorLine = computeErrorCount((String) al_patterns.get(patcnt), prevPostLine, excludeList);
                        } else {
                            errorLine = new ArrayList();
                        }
                    } else {
                        if (linesRead) {
                            String prevPostLine = (String) al_prevPostLines.get(0);
                            if (prevPostLine.indexOf(":") >= 0) {
                                hashEntry = 1;
                            }
                            errorLine = computeErrorCount((String) al_patterns.get(
                                    patcnt), prevPostLine, excludeList);
                        } else {
                            errorLine = new ArrayList();
                        }
                    }
                    // The number of matched context groups is the count; when no lines were read
                    // it is 0.
                    count = errorLine.size();

                    String patternString = "";
                    if (infoS.indexOf("@") != -1) {
                        // For example, info "Errors" on file "alert.log" is reported as sid,
                        // separator, "alert.log:Errors", while info "db@Errors" is reported as
                        // sid, separator, "db:Errors".
                        patternString = sid + configInfo.infoFieldSeparator + findAndReplaceString((String) al_infos.get(patcnt), "@", ":");
                    } else {
                        patternString = sid + configInfo.infoFieldSeparator + alertName + ":" + (String) al_infos.get(patcnt);
                    }

                    String fullName = new String(siteName + siteAndInfoSeparator + patternString);
                    // The default "0:0" spec always contains a colon, so context lists are stored
                    // unless a spec without a colon was given.
                    if (hashEntry == 1) {
                        h_patternsAL.put(patternString, errorLine);
                    }
                    addValueToResultSet(fullName, errorCountIndex, count);
                }
            }
        } catch (Exception e) {
            System.out.println("Error in Compute measures");
            e.printStackTrace();
            errorMsg += "Exception " + e.toString() + " in " + thisTest;
            // The exception ends the work for this file and returns false, while a normal finish
            // returns true. The caller treats false as a failure.
            return false;
        }
        return true;
    }

    /**
     * Reports a fixed count for every applicable info: -5 when the path does not exist, 0 when it
     * exists but yields no file. Infos with an "@" prefix for another name are skipped.
     */
    private void returnDefaults(String alertFileName, boolean exist) {
        for (int count = 0; count < al_infos.size(); count++) {
            double defaultCnt = 0;
            if (exist) {
                defaultCnt = -5;
            }
            String infoS = (String) al_infos.get(count);
            String patternString = "";
            if (infoS.indexOf("@") != -1) {
                if (!infoS.substring(0, infoS.indexOf("@")).equalsIgnoreCase(alertFileName)) {
                    continue;
                }
                patternString = sid + configInfo.infoFieldSeparator + findAndReplaceString(infoS, "@", ":");
            } else {
                patternString = sid + configInfo.infoFieldSeparator + alertFileName + ":" + infoS;
            }

            String fullName = new String(siteName + siteAndInfoSeparator + patternString);
            addValueToResultSet(fullName, errorCountIndex, defaultCnt);
        }
    }

    /**
     * The key is the directory plus the name, or pth alone when no name is given. The first time a
     * key is seen, the current values are stored and the read is skipped because the sizes are
     * equal, so existing content becomes the baseline. Later reads resume from the stored size.
     */
    private boolean readAlertFile(long timestamp, long fileSize, String pth, String fname, String encoding) {
        long prevTimestamp = 0;
        long prevFileSize = 0;
        String fileNamePath = "";
        if (fname != null && fname.length() > 0) {
            if (!pth.endsWith("/")) {
                fileNamePath = pth + "/" + fname;
            } else {
                fileNamePath = pth + fname;
            }
        } else {
            fileNamePath = pth;
        }
        // Reset first, so every false return leaves an empty list rather than the previous file's
        // lines.
        al_alertFileLines = new ArrayList();
        Long pt = (Long) holdTimeStamp.get(fileNamePath);
        Long pfz = (Long) holdFileSize.get(fileNamePath);
        if (pt != null && pfz != null) {
            prevTimestamp = pt.longValue();
            prevFileSize = pfz.longValue();
        } else {
            prevTimestamp = timestamp;
            prevFileSize = fileSize;
            holdTimeStamp.put(fileNamePath, new Long(prevTimestamp));
            holdFileSize.put(fileNamePath, new Long(prevFileSize));
        }
        // The current values are stored before any decision, so the next run compares against this
        // run even when nothing is read.
        holdTimeStamp.put(fileNamePath, new Long(timestamp));
        holdFileSize.put(fileNamePath, new Long(fileSize));

        // An older timestamp reads nothing. An unchanged timestamp in overwrite mode reads
        // nothing, because the content is assumed not to have been rewritten.
        if (timestamp < prevTimestamp) {
            return false;
        } else if (timestamp == prevTimestamp) {
            if (overwrittenFile) {
                return false;
            }
        }
        // For example, with a stored size of 1000, a size of 1500 reads from offset 1000, a size
        // of 300 reads the whole file from 0, and a size of 1000 reads nothing.
        if (overwrittenFile) {
            prevFileSize = 0;
        } else if (fileSize == prevFileSize) {
            return false;
        } else if (fileSize < prevFileSize) {
            prevFileSize = 0;
        }

        LogFileReader lfReader = null;
        try {
            // LogFileReader is given the path, the start offset and the encoding, and its lines
            // become al_alertFileLines; a failure is printed and ends the read with false.
            lfReader = new LogFileReader(fileNamePath, prevFileSize, encoding);
            al_alertFileLines = lfReader.readAllLines();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns one context-line list per matched line. The spec "2:1" keeps two lines before and
     * one after each match; a non-numeric spec throws here and fails the file's check. The search
     * string holds alternatives separated by "+", tried in order.
     */
    public ArrayList computeErrorCount(String search, String prevPostLine, ArrayList excludeList) {
        int pre = 0;
        int post = 0;
        int index = 0;

        StringTokenizer stCruz = new StringTokenizer(prevPostLine, ":");
        if (prevPostLine.indexOf(":") > -1) {
            pre = Integer.parseInt(stCruz.nextToken());
            post = Integer.parseInt(stCruz.nextToken());
        }

        StringTokenizer valSt = new StringTokenizer(search, "+");
        int tlCount = valSt.countTokens();
        ArrayList totalPatterns = new ArrayList();

        for (int k = 0; k < tlCount; k++) {
            totalPatterns.add(valSt.nextToken());
        }
        ArrayList tempList = new ArrayList();
        // A line matched by any exclude pattern is skipped before the search alternatives are
        // tried.
        int exclCnt = excludeList.size();
        outer:
        for (int z = 0; z < al_alertFileLines.size(); z++) {
            boolean isExcluded = false;
            String buff = (String) al_alertFileLines.get(z);
            for (int v = 0; v < exclCnt; v++) {
                if (isMatch(buff, (String) excludeList.get(v))) {
                    isExcluded = true;
                    break;
                }
            }
            if (isExcluded) {
                continue outer;
            }
            ArrayList temp = new ArrayList();
            ArrayList linesList = new ArrayList();
            int tempTokenSize = totalPatterns.size();
            boolean is = false;
            for (int x = 0; x < tempTokenSize; x++) {
                index = x;
                temp = isMatch((String) totalPatterns.get(index), al_alertFileLines, z, pre, post);
                if (temp != null && temp.size() == 2) {
                    is = true;
                    break;
                }
            }
            if (!is) {
                continue outer;
            }
            // The list returned is the same al_alertFileLines passed in, minus the matched line
            // when uniqueMatch is set.
            al_alertFileLines = (ArrayList) temp.get(0);
            linesList = (ArrayList) temp.get(1);
            // The matched line was removed, so the next line has moved to index z, and z-- makes
            // the loop look at it next.
            if (uniqueMatch) {
                z--;
            }
            if (linesList != null && linesList.size() > 0) {
                tempList.add(linesList);
            }
        }
        return tempList;
    }

    /**
     * A non-empty line counts only if it has more than three whitespace tokens, the first two
     * parse as date and time, and the third is "ERROR" or "WARN"/"WARNING" to suit the pattern;
     * the text match then decides. Returns null on no match, or the list and the context lines.
     */
    private ArrayList isMatch(String pattern, ArrayList fileList, int index, int pre, int post) {
        ArrayList linePortion = new ArrayList();
        ArrayList lineList = new ArrayList();
        String temp = (String) fileList.get(index);
        boolean isError = false;
        boolean isWarn = false;
        // The pattern's level comes from its own text: "ERROR" is checked before "WARN", and a
        // pattern with neither matches no non-empty line.
        if (pattern.indexOf("ERROR") > -1) {
            isError = true;
        } else if (pattern.indexOf("WARN") > -1) {
            isWarn = true;
        }
        String date = "";
        String time = "";
        String level = "";
        boolean ex = false;
        if (temp != null && temp.length() > 0) {
            StringTokenizer st = new StringTokenizer(temp);
            int noTok =
                    st.countTokens();
            if (noTok <= 3) {
                return null;
            }
            date = st.nextToken();
            time = st.nextToken();
            try {
                String dateAndTime = date + " " + time;
                // A line whose first two tokens do not parse with this format is rejected before
                // its level or text is examined.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/mm/yyyy hh:mm:ss");
                formatter.parse(dateAndTime);
            } catch (Exception e) {
                ex = true;
            }
            if (ex) {
                return null;
            }
            level = st.nextToken();
            if (isError) {
                if (!level.equalsIgnoreCase("ERROR")) {
                    return null;
                }
            } else if (isWarn) {
                if (!level.equalsIgnoreCase("WARN") && !level.equalsIgnoreCase("WARNING")) {
                    return null;
                }
            } else {
                return null;
            }
        }
        boolean bol = false;
        // The case-sensitive check uses the three-argument isMatch; otherwise the two-argument
        // form used for exclusions and wildcards is applied.
        if (isCaseSensitive) {
            bol = isMatch(temp, pattern, isCaseSensitive);
        } else {
            bol = isMatch(temp, pattern);
        }
        if (!bol) {
            return null;
        }
        int max = index - pre;
        if (max < 0) {
            max = 0;
        }
        for (int i = max; i <= index; i++) {
            temp = (String) fileList.get(i);
            linePortion.add(temp);
        }
        max = index + post;
        int max2 = fileList.size();
        if (max >= max2) {
            max = max2 - 1;
        }
        for (int i = index + 1; i <= max; i++) {
            temp = (String) fileList.get(i);
            linePortion.add(temp);
        }
        // The line is removed only after the window is copied, so the context still includes the
        // matched line.
        if (uniqueMatch) {
            fileList.remove(index);
        }
        lineList.add(fileList);
        lineList.add(linePortion);
        return (lineList);
    }

    /**
     * Matches are found in the original text from the end backward, so each replacement changes
     * only positions after the next match. For example, "a\b\c" is changed at index 3 and then at
     * index 1, giving "a/b/c". Replacements are never searched again.
     */
    protected String findAndReplaceString(String text,
            String findStr, String replaceStr) {
        StringBuffer strbuf = new StringBuffer(text);
        // Length of the find string
        final int count = findStr.length();
        int index = text.length();
        while ((index = text.lastIndexOf(findStr, index - 1)) > -1) {
            // Replace a occurance of find string
            strbuf.replace(index, index + count, replaceStr);
        }
        return strbuf.toString();
    }

    /**
     * Returns -1 for a null or empty text or search string; otherwise both are upper-cased and the
     * plain indexOf result is returned.
     */
    private int indexOfIgnoreCase(String text, String searchStr) {
        if (text == null || text.length() == 0) {
            return -1;
        }
        if (searchStr == null || searchStr.length() == 0) {
            return -1;
        }
        text = text.toUpperCase();
        searchStr = searchStr.toUpperCase();
        return text.indexOf(searchStr);
    }

    /**
     * A null or empty field or search value gives false; otherwise the comparison ignores case by
     * upper-casing both.
     */
    private boolean startsWithIgnoreCase(String strField, String strSearchValue) {
        if (strField == null || strField.equals("")) {
            return false;
        }
        if (strSearchValue == null || strSearchValue.equals("")) {
            return (false);
        }
        strField = strField.toUpperCase();
        strSearchValue = strSearchValue.toUpperCase();
        return (strField.startsWith(strSearchValue));
    }

    /**
     * Same empty rules as startsWithIgnoreCase, applied to the end of the field.
     */
    private boolean endsWithIgnoreCase(String strField, String strSearchValue) {
        if (strField == null || strField.equals("")) {
            return false;
        }
        if (strSearchValue == null || strSearchValue.equals("")) {
            return (false);
        }
        strField = strField.toUpperCase();
        strSearchValue = strSearchValue.toUpperCase();
        return (strField.endsWith(strSearchValue));
    }

}
