/*
 * For each comma-separated domain in the domains parameter, runs a quota report command and
 * reports three measures: user count, disk quota and message quota. With no version (null or
 * none), it runs mboxutil -q and parses a per-user table. It sorts that table's rows twice, by
 * disk quota and by message quota, and stores the top ten of each as colon-joined strings in
 * ht_diskdd and ht_msgdd, keyed by domain. It then reads the summary lines below the table. With a
 * version, it runs imquotacheck -d, reads summary values from labelled lines, and keeps the
 * nine-token rows of the user disk table in htFor62. The two hand-written quicksorts swap three
 * parallel string arrays along with the key array, so each row's fields stay at one index.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IMSUserTest extends GenericTest {

    private EgUtilities egutil = EgUtilities.createInstance();

    private String s_cmd = " ";

    private String s_serverRoot = " ";

    private String s_serverConfigRoot = " ";

    private String s_domains = " ";

    public String s_version = " ";

    /**
     * Rebuilt at the start of every computeMeasures call. It maps a domain to the raw nine-token
     * rows from the imquotacheck user table, and is filled only in the version branch.
     */
    public Hashtable htFor62;

    /**
     * Set to true when the imquotacheck branch runs and never cleared. The version is fixed at
     * construction, so every domain takes the same branch.
     */
    private boolean aboveSix = false;

    //for storing the cos details in hashtable with domain as key
    public Hashtable ht_msgdd = new Hashtable();

    /**
     * Maps a domain to at most ten strings of the form disk key / 1024 : cos disk quota : disk use
     * : user. Like ht_msgdd, it is not cleared between calls, so a domain's entry stays until a
     * later successful parse replaces it.
     */
    public Hashtable ht_diskdd = new Hashtable();

    public IMSUserTest(String[] arr_param) {
        super(arr_param);
        // Three measures per domain, in the order they are added to al_user.
        setMeasureCount(3);

        s_serverRoot = getValueForParam("serverRoot");
        s_serverConfigRoot = getValueForParam("configRoot");

        s_domains = getValueForParam("domains");
        s_version = getValueForParam("version");

    }

    @Override
    public void computeMeasures(Hashtable htinfo) {

        // Domains are split on commas only, so any spaces around a name stay in the domain passed
        // to the command.
        StringTokenizer st_domains = new StringTokenizer(s_domains, ",");
        String cos = "";
        String expqdqms = "";
        String pqms = "";
        String dpqms = "";
        String msgcos = "";
        htFor62 = new Hashtable();

        while (st_domains.hasMoreTokens()) {
            ArrayList al_user = new ArrayList();
            ArrayList al_userdquota = new ArrayList();

            String domainName = st_domains.nextToken();
            // This version test matches the one that picks the parser below, so the output format
            // always matches the parsing branch.
            if (s_version == null || s_version.equalsIgnoreCase("none")) {
                /* no version given: mboxutil quota report */
                s_cmd = s_serverRoot + "/bin/msg/admin/bin/mboxutil -q " + domainName;

            } else {
                /* version given: imquotacheck report */
                s_cmd = s_serverRoot + "/sbin/imquotacheck -d " + domainName;
            }

            // The timer is created only to read the OS name.
            final EgAgentTimer timer = new EgAgentTimer(null, null, null);
            String os = timer.getOSName();

            ArrayList al_exec = new ArrayList();
            if (os.equalsIgnoreCase("Linux") || os.equalsIgnoreCase("Solaris") || os.equalsIgnoreCase("AIX") || os.equalsIgnoreCase("HPUX")) {
                // Here the command runs through sh -c. Without a version, the environment adds
                // library paths and CONFIGROOT; with a version, no extra variables are passed. On
                // any OS name not matched here, al_exec stays an empty list, which fails the size
                // check.
                String cmd = "/bin/sh -c " + s_cmd;
                if (s_version == null || s_version.equalsIgnoreCase("none")) {
                    String[] envVariables = { "LD_LIBRARY_PATH=" + s_serverRoot + "/bin/msg/lib:" + s_serverRoot + "/lib",
                            "CONFIGROOT=" + s_serverConfigRoot };
                    al_exec = egutil.getExecOutputLinesForUnix(cmd, envVariables);
                } else {
                    al_exec = egutil.getExecOutputLinesForUnix(cmd);
                }

            } else if (os.startsWith("Windows")) {
                al_exec = egutil.getExecOutputLines(s_cmd);

            }

            // A malformed result or any error output skips the domain with continue. No measure at
            // all, not even -1 values, is added for it in this poll.
            if (al_exec == null || al_exec.size() != 2) {
                System.out.println("IMSUserTest : sun one messanging server al_exec.size() != 2 ");
                continue;
            }

            ArrayList al_errors = (ArrayList) al_exec.get(1);
            if (al_errors.size() != 0) {
                System.out.println("IMSUserTest : sun one messanging server al_errors.size() != 0 ");
                System.out.println(al_errors);
                continue;
            }

            ArrayList al_op = (ArrayList) al_exec.get(0);

            // Holds the position of the SUMMARY: line. It stays 0 when no table ends in one; then
            // no rows are stored and no summary values are read, so the domain gets the -1
            // fallback below.
            int index = 0;

            String st = "";

            ArrayList al_cosdiskquota = new ArrayList();

            ArrayList al_cosdiskquotaset = new ArrayList();

            ArrayList al_diskusage = new ArrayList();

            ArrayList al_msgcos = new ArrayList();

            ArrayList al_msgquotaset = new ArrayList();

            ArrayList al_msgusage = new ArrayList();

            ArrayList al_users = new ArrayList();

            if (s_version == null || s_version.equalsIgnoreCase("none")) {

                /*    
                 * This section handles the mboxutil quota report
                 */

                for (int i = 0; i < al_op.size(); i++) {
                    st = (String) al_op.get(i);

                    // The table starts after a header line that names diskquota, size, %use,
                    // msgquota, msgs and user. Rows are read from the next line up to a line that
                    // is exactly SUMMARY:, which is eight characters.
                    if (st.indexOf("diskquota") != -1 && st.indexOf("size") != -1 && st.indexOf("%use") != -1) {

                        if (st.indexOf("msgquota") != -1 && st.indexOf("msgs") != -1 && st.indexOf("user") != -1) {

                            for (int j = i + 1; j < al_op.size(); j++) {

                                String str_usrdata = (String) al_op.get(j);
                                // Separator lines and empty lines are skipped. A line with
                                // SUMMARY: plus any other text is treated as an ordinary row, not
                                // the end of the table.
                                if (str_usrdata.indexOf("-----") != -1) {
                                    continue;
                                }
                                if (str_usrdata.indexOf("SUMMARY:") != -1 && str_usrdata.length() == 8) {
                                    index = j;
                                    break;
                                }

                                if (str_usrdata.length() == 0) {
                                    continue;
                                }
                                StringTokenizer st_tok = new StringTokenizer(str_usrdata);

                                String str_cosdiskquota = "";
                                double d_diskquota;
                                String str_disksize = "";
                                String str_diskusage = "";
                                String str_msgcos = "";
                                String str_msgcount = "";
                                int int_msgquota;
                                String str_msgusage = "";
                                String str_users = "";

                                // Only rows of exactly seven whitespace-separated tokens are kept;
                                // others are dropped without notice. Tokens are taken as cos disk
                                // quota, disk size, disk use, cos message quota, message count,
                                // message use and user.
                                if (st_tok.countTokens() == 7) {

                                    str_cosdiskquota = st_tok.nextToken();
                                    str_disksize = st_tok.nextToken();
                                    str_diskusage = st_tok.nextToken();
                                    str_msgcos = st_tok.nextToken();
                                    str_msgcount = st_tok.nextToken();
                                    str_msgusage = st_tok.nextToken();
                                    str_users = st_tok.nextToken();

                                    // A cos disk quota of no is shown as NoQuota. Its sort key
                                    // then comes from the third token instead of the second, and
                                    // the disk use column is shown as -. A key that fails to parse
                                    // becomes -1.
                                    if (str_cosdiskquota.equalsIgnoreCase("no")) {
                                        str_cosdiskquota = "NoQuota";

                                        try {
                                            d_diskquota = Double.parseDouble(str_diskusage);
                                        } catch (Exception e) {
                                            d_diskquota = -1;
                                        }
                                        str_diskusage = "-";

                                    } else {
                                        try {

                                            d_diskquota = Double.parseDouble(str_disksize);
                                        } catch (Exception e) {
                                            d_diskquota = -1;
                                        }
                                    }

                                    // Same rule for messages: with no message quota, the key comes
                                    // from the sixth token, the use column becomes -, and an
                                    // unparsable key becomes -1.
                                    if (str_msgcos.equalsIgnoreCase("no")) {
                                        str_msgcos = "NoQuota";
                                        try {
                                            int_msgquota = Integer.parseInt(str_msgusage);
                                        } catch (Exception e) {
                                            int_msgquota = -1;
                                        }
                                        str_msgusage = "-";

                                    } else {

                                        try {
                                            int_msgquota = Integer.parseInt(str_msgcount);
                                        } catch (Exception e) {
                                            int_msgquota = -1;
                                        }
                                    }

                                    // The seven lists grow together, one entry per kept row, so
                                    // index i in each list refers to the same user.
                                    al_cosdiskquota.add(str_cosdiskquota);
                                    al_cosdiskquotaset.add(new Double(d_diskquota));
                                    al_diskusage.add(str_diskusage);
                                    al_msgcos.add(str_msgcos);
                                    al_msgquotaset.add(new Integer(int_msgquota));
                                    al_msgusage.add(str_msgusage);
                                    al_users.add(str_users);

                                }
                            }
                        }
                    }
                }

                // Positive only when a SUMMARY: line followed the table header.
                if (index > 0) {

                    int len = al_cosdiskquota.size();

                    //for diskquota
                    double[] arr_cosdiskquotaset = new double[len];
                    int[] arr_msgquotaset = new int[len];
                    String[] arr_users = new String[len];
                    String[] arr_users1 = new String[len];
                    String[] arr_cosdiskquota = new String[len]; //modifed
                    String[] arr_diskusage = new String[len]; //modified
                    String[] arr_msgcos = new String[len];
                    String[] arr_msgusage = new String[len];

                    for (int i = 0; i < len; i++) {
                        arr_users[i] = (String) al_users.get(i);
                        // Users are copied into a second array so the disk sort and the message
                        // sort can each reorder their own copy without disturbing the other.
                        arr_users1[i] = arr_users[i];
                        arr_cosdiskquota[i] = (String) al_cosdiskquota.get(i);
                        arr_diskusage[i] = (String) al_diskusage.get(i);

                        arr_msgcos[i] = (String) al_msgcos.get(i);
                        arr_msgusage[i] = (String) al_msgusage.get(i);

                        arr_cosdiskquotaset[i] = ((Double) al_cosdiskquotaset.get(i)).doubleValue();
                        arr_msgquotaset[i] = ((Integer) al_msgquotaset.get(i)).intValue();

                    }

                    //Sort
                    sortArrays(arr_cosdiskquotaset, arr_users, arr_cosdiskquota, arr_diskusage);
                    // Each sort reorders its key array and swaps the three string arrays passed
                    // with it at the same positions. As a result, the disk view and the message
                    // view can hold rows in different orders. The loop below reads from the end of
                    // both.
                    sortArrays1(arr_msgquotaset, arr_users1, arr_msgcos, arr_msgusage);

                    int j = 0;
                    ArrayList al_msgdd = new ArrayList();
                    ArrayList al_diskdd = new ArrayList();

                    // at most the ten largest entries
                    for (int i = len - 1; i >= 0; i--) {
                        // j counts entries taken from the end. When it reaches 11 the loop stops,
                        // so at most ten rows reach each list. A row whose cos disk quota fails to
                        // parse still counts toward the ten but is added to neither list.
                        j++;
                        String cosDiskQuota;

                        if (j == 11) {
                            break;
                        }

                        if (arr_cosdiskquota[i].equals("NoQuota")) {
                            cosDiskQuota = arr_cosdiskquota[i];

                        } else {
                            try {
                                // A numeric cos disk quota is divided by 1024, so 2048 becomes
                                // 2.0. NoQuota is passed through as it stands.
                                cosDiskQuota = (new Double((new Double(arr_cosdiskquota[i])).doubleValue() / 1024)).toString();
                            } catch (Exception e) {
                                continue;
                            }
                        }

                        // The sort key is divided by 1024 and, when not negative, floored to three
                        // decimals. For example, 1500 becomes 1.46484375 and then 1.464. A -1 key
                        // becomes -0.0009765625 and is left unrounded.
                        arr_cosdiskquotaset[i] = arr_cosdiskquotaset[i] / 1024;
                        if (arr_cosdiskquotaset[i] >= 0) {
                            arr_cosdiskquotaset[i] = (new BigDecimal(arr_cosdiskquotaset[i])).setScale(3, BigDecimal.ROUND_FLOOR).doubleValue();

                        }

                        String diskUsage = arr_diskusage[i];
                        // Text from the first % onward is cut, so 85% becomes 85.
                        if (diskUsage.indexOf("%") != -1) {
                            diskUsage = diskUsage.substring(0, diskUsage.indexOf("%"));
                        }

                        String msgUsage = arr_msgusage[i];
                        if (msgUsage.indexOf("%") != -1) {
                            msgUsage = msgUsage.substring(0, msgUsage.indexOf("%"));
                        }

                        //diskdd 
                        String diskdd_data = arr_cosdiskquotaset[i] + ":" + cosDiskQuota + ":" + diskUsage + ":" + arr_users[i];
                        // The disk string pairs with arr_users, which follows the disk sort. The
                        // message string pairs with arr_users1, which follows the message sort. So
                        // the two strings built for the same i can describe different users.
                        al_diskdd.add(diskdd_data);

                        //msgdd
                        String msgdd_data = arr_msgquotaset[i] + ":" + arr_msgcos[i] + ":" + msgUsage + ":" + arr_users1[i];
                        al_msgdd.add(msgdd_data);

                    }

                    // Both lists are stored even when empty, replacing whatever an earlier call
                    // stored for this domain.
                    ht_msgdd.put(domainName, al_msgdd);
                    ht_diskdd.put(domainName, al_diskdd);

                    String str_users = "";
                    // Summary lines are read from the SUMMARY: line to the end of the output. Each
                    // matching line adds one value to al_user in the order the lines appear, and
                    // only a total of exactly three values gives a real measure.
                    for (int i = index; i < al_op.size(); i++) {
                        String str = (String) al_op.get(i);

                        int ii = 0;
                        if ((ii = str.indexOf("Number of users:")) != -1) {
                            // The value is cut by taking the label's length from the start of the
                            // line, not from where the label was found. So the count is read as
                            // expected when the label begins the line.
                            str_users = str.substring("Number of users:".length(), str.length());
                            Double hu = null;
                            try {
                                hu = new Double(str_users.trim());
                            } catch (Exception e) {
                                hu = new Double(-1);
                            }

                            al_user.add(hu);

                        }
                        if ((ii = str.indexOf("diskquota")) != -1) {

                            // Only lines that begin with diskquota are used. The last token must
                            // contain '('. The number before it is divided by 1024, so text 4096
                            // before the '(' adds 4.0. Without '(', -1 is added.
                            if (str.indexOf("diskquota") == 0) {
                                StringTokenizer st_diskquota = new StringTokenizer(str);

                                String lastToken = "";
                                while (st_diskquota.hasMoreTokens()) {
                                    lastToken = st_diskquota.nextToken();

                                }

                                int kindex = lastToken.indexOf("(");

                                if (kindex == -1) {
                                    al_user.add(new Double(-1));
                                } else {
                                    Double hqty;

                                    try {
                                        double dqty = (new Double(lastToken.substring(0, kindex).trim())).doubleValue();
                                        hqty = new Double(dqty / 1024);
                                    } catch (Exception e) {
                                        hqty = new Double(-1);
                                    }
                                    al_user.add(hqty);

                                }
                            }
                        }
                        if ((ii = str.indexOf("msgquota")) != -1) {
                            // Only lines that begin with msgquota are used. The last token is
                            // added as the message quota, or -1 if it does not parse.
                            if (str.indexOf("msgquota") == 0) {
                                StringTokenizer st_msgquota = new StringTokenizer(str);

                                String lastToken = "";
                                while (st_msgquota.hasMoreTokens()) {
                                    lastToken = st_msgquota.nextToken();
                                }

                                Double hqty;
                                try {
                                    hqty = new Double(lastToken.trim());
                                } catch (Exception e) {
                                    hqty = new Double(-1);
                                }

                                al_user.add(hqty);

                            }

                        }

                    }

                }

            } else {

                /*    
                 *  This section handles the imquotacheck report
                 */

                //first loop

                boolean diskflag = false;
                // Each summary value starts at -1, so a missing line reports -1. A value of - on
                // its line sets -5 instead. A value that fails to parse keeps the earlier value,
                // and the exception is printed.
                double d_userCount = -1;
                double d_userDQuota = -1;
                double d_userMsgQuota = -1;
                aboveSix = true;
                // diskflag is raised by a header naming User, Quota and Usage, and lowered by one
                // naming Limit, Usage and Percentage. Header lines themselves reach no parsing.
                // Between the two headers, nine-token rows are kept as raw text for htFor62.
                for (int i = 0; i < al_op.size(); i++) {

                    String st1 = (String) al_op.get(i);

                    // Lines containing Domain or a run of dashes are skipped before any other
                    // test, so no label can be read from such a line.
                    if ((st1.indexOf("Domain") != -1) || (st1 == null) || (st1.indexOf("-----") != -1)) {
                        continue;
                    } else if ((st1.indexOf("User") != -1) && (st1.indexOf("Quota") != -1) && (st1.indexOf("Usage") != -1)) {
                        diskflag = true;

                    } else if ((st1.indexOf("Limit") != -1) && (st1.indexOf("Usage") != -1) && (st1.indexOf("Percentage") != -1)) {

                        diskflag = false;
                    } else {
                        if (diskflag == true) {

                            StringTokenizer st_all = new StringTokenizer(st1);

                            if (st_all.countTokens() == 9) {
                                al_userdquota.add(st1);
                            }
                        }

                        // Whatever diskflag is, the same line is also checked against all three
                        // summary labels.
                        StringTokenizer st_tok = new StringTokenizer(st1);
                        if ((st1.indexOf("Number of users:")) != -1) {

                            String userCountText = st1.substring(st1.indexOf(":") + 1, st1.length());

                            try {
                                userCountText = userCountText.trim();
                                if (userCountText.equalsIgnoreCase("-")) {
                                    d_userCount = -5;
                                } else {

                                    d_userCount = new Double(userCountText).doubleValue();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A five-token line that mentions Disk and Quota supplies the disk quota
                        // from its fourth token.
                        if ((st1.indexOf("Disk") != -1) && (st1.indexOf("Quota") != -1) && (st_tok.countTokens() == 5)) {

                            // the fourth token holds the value
                            String token = st_tok.nextToken();
                            token = st_tok.nextToken();
                            token = st_tok.nextToken();
                            token = st_tok.nextToken();

                            if (token.equalsIgnoreCase("-")) {
                                d_userDQuota = -5;
                            } else {
                                try {
                                    token = token.trim();

                                    d_userDQuota = (new Double(token)).doubleValue();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // A six-token line that mentions Number, of and Msg supplies the message
                        // quota from its fifth token. The user-count line has no Msg, so it does
                        // not match here.
                        if ((st1.indexOf("Number") != -1) && (st1.indexOf("of") != -1) && (st1.indexOf("Msg") != -1) && (st_tok.countTokens() == 6)) {

                            // the fifth token holds the value
                            String token = st_tok.nextToken();
                            token = st_tok.nextToken();
                            token = st_tok.nextToken();
                            token = st_tok.nextToken();
                            token = st_tok.nextToken();

                            if (token.equalsIgnoreCase("-")) {
                                d_userMsgQuota = -5;
                            } else {
                                try {
                                    token = token.trim();

                                    d_userMsgQuota = (new Double(token)).doubleValue();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                }

                // Exactly three values are added here, so this branch always produces a real
                // measure, with -1 or -5 wherever a value was not found.
                al_user.add(new Double(d_userCount));
                al_user.add(new Double(d_userDQuota));
                al_user.add(new Double(d_userMsgQuota));

            }

            // In the mboxutil branch, a missing or repeated summary line changes the count. In
            // that case all three values are replaced by -1, and the measure is still added for
            // the domain.
            if (al_user.size() == 3) {
                addNewMeasure(domainName, al_user);
                // htFor62 is written only on this path, which includes the imquotacheck branch.
                if (aboveSix) {
                    htFor62.put(domainName, al_userdquota);
                }
            } else {
                al_user = null;
                al_user = new ArrayList();
                al_user.add(new Double(-1));
                al_user.add(new Double(-1));
                al_user.add(new Double(-1));

                addNewMeasure(domainName, al_user);
            }

            al_user = null;

        }

    }

    //private methods for sorting............
    private synchronized void sortArrays(double[] arr, String[] arr_users, String[] arr_cosdiskquota, String[] arr_diskusage) {
        // An empty array returns at once. The recursive helper expects a range with at least one
        // element.
        if (arr.length == 0) {
            return;
        }
        sortArrays(arr, 0, arr.length - 1, arr_users, arr_cosdiskquota, arr_diskusage);
    }

    /**
     * Middle index of the range, rounded down; for example, left 0 and right 7 give 3.
     */
    private int find_pivot(int left, int right) {
        return (left + right) / 2;
    }

    /**
     * Every swap moves the key and the three string arrays together, keeping each row's fields at
     * the same index.
     */
    private void swap(double[] arr, int x1, int x2, String[] arr_users, String[] arr_cosdiskquota, String[] arr_diskusage) {
        double tmp = arr[x2];
        arr[x2] = arr[x1];
        arr[x1] = tmp;

        String temp = arr_users[x2];
        arr_users[x2] = arr_users[x1];
        arr_users[x1] = temp;

        String t = arr_cosdiskquota[x2];
        arr_cosdiskquota[x2] = arr_cosdiskquota[x1];
        arr_cosdiskquota[x1] = t;

        String t1 = arr_diskusage[x2];
        arr_diskusage[x2] = arr_diskusage[x1];
        arr_diskusage[x1] = t1;
    }

    /**
     * Called with left set one below the range, so the first pre-increment reads the range start,
     * and the first downward read is one below the pivot at right. The right > 0 test keeps the
     * downward scan from reading below index 0. The swap after the loop reverses the swap made on
     * the pass where the two scans crossed.
     */
    private int partition(double[] arr, int left, int right, double pivot, String[] arr_users, String[] arr_cosdiskquota, String[] arr_diskusage) {
        do {
            while (arr[++left] < pivot) {
                ;
            }
            while ((right > 0) && (arr[--right] > pivot)) {
                ;
            }
            swap(arr, left, right, arr_users, arr_cosdiskquota, arr_diskusage);
        } while (left < right);
        swap(arr, left, right, arr_users, arr_cosdiskquota, arr_diskusage);
        return left;
    }

    /**
     * The middle element is moved to the end to serve as pivot. The range is partitioned around
     * it, and the pivot is then swapped to index p. Sub-ranges of two or more elements are sorted
     * recursively; single elements are left in place.
     */
    private void sortArrays(double[] arr, int left, int right, String[] arr_users, String[] arr_cosdiskquota, String[] arr_diskusage) {
        int mid = find_pivot(left, right);
        swap(arr, mid, right, arr_users, arr_cosdiskquota, arr_diskusage);
        int p = partition(arr, left - 1, right, arr[right], arr_users, arr_cosdiskquota, arr_diskusage);
        swap(arr, p, right, arr_users, arr_cosdiskquota, arr_diskusage);
        if ((p - left) > 1) {
            sortArrays(arr, left, p - 1, arr_users, arr_cosdiskquota, arr_diskusage);
        }
        if ((right - p) > 1) {
            sortArrays(arr, p + 1, right, arr_users, arr_cosdiskquota, arr_diskusage);
        }
    }

    // sorting by message quota

    private synchronized void sortArrays1(int[] arr, String[] arr_users, String[] arr_msgcos, String[] arr_msgusage) {
        if (arr.length == 0) {
            return;
        }
        sortArrays1(arr, 0, arr.length - 1, arr_users, arr_msgcos, arr_msgusage);
    }

    private int find_pivot1(int left, int right) {
        return (left + right) / 2;
    }

    private void swap1(int[] arr, int x1, int x2, String[] arr_users1, String[] arr_msgcos, String[] arr_msgusage) {
        int tmp = arr[x2];
        arr[x2] = arr[x1];
        arr[x1] = tmp;

        String temp = arr_users1[x2];
        arr_users1[x2] = arr_users1[x1];
        arr_users1[x1] = temp;

        String t = arr_msgcos[x2];
        arr_msgcos[x2] = arr_msgcos[x1];
        arr_msgcos[x1] = t;

        String t1 = arr_msgusage[x2];
        arr_msgusage[x2] = arr_msgusage[x1];
        arr_msgusage[x1] = t1;
    }

    private int partition1(int[] arr, int left, int right, int pivot, String[] arr_users1, String[] arr_msgcos, String[] arr_msgusage) {
        do {
            while (arr[++left] < pivot) {
                ;
            }
            while ((right > 0) && (arr[--right] > pivot)) {
                ;
            }
            swap1(arr, left, right, arr_users1, arr_msgcos, arr_msgusage);
        } while (left < right);
        swap1(arr, left, right, arr_users1, arr_msgcos, arr_msgusage);
        return left;
    }

    private void sortArrays1(int[] arr, int left, int right, String[] arr_users1, String[] arr_msgcos, String[] arr_msgusage) {
        int mid = find_pivot1(left, right);
        swap1(arr, mid, right, arr_users1, arr_msgcos, arr_msgusage);
        int p = partition1(arr, left - 1, right, arr[right], arr_users1, arr_msgcos, arr_msgusage);
        swap1(arr, p, right, arr_users1, arr_msgcos, arr_msgusage);
        if ((p - left) > 1) {
            sortArrays1(arr, left, p - 1, arr_users1, arr_msgcos, arr_msgusage);
        }
        if ((right - p) > 1) {
            sortArrays1(arr, p + 1, right, arr_users1, arr_msgcos, arr_msgusage);
        }
    }

    /**
     * Builds the test from a null parameter array and runs a single poll with a null info table,
     * which computeMeasures never reads.
     */
    public static void main(String args[]) {

        IMSUserTest imssu = new IMSUserTest(null);

        imssu.computeMeasures(null);
    }

}
