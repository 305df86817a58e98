package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/********************************************************************
       Test Name: UNCCheckTest
       Parameters Needed:
          sharename, domainname, shareusername, password
          Each is a comma separated list of alias@value entries, or none.

	 Flow of the code.
		1) Get the sharename values per alias.
		2) Based on the alias get the domainname, username
		   and password values.
		3) Run "Test-Path" on the unc path through powershell under the
		  eGRunASPwd wrapper. If the output contains "true", the unc path
		  is working, otherwise the unc path has a problem.

    Note:
       MeasureCount is 2. One is for availability and one for the response time
       of the uncpath check
    ****************************************************************/

public class UNCCheckTest extends GenericTest {

    /**
     * Created on first use in computeMeasures and then reused across runs.
     */
    private EgUtilities egutil = null;

    private Hashtable  uncNamesHash = null;
    private Hashtable  domainHash = null;

    private Hashtable  userNameHash = null;
    private Hashtable  pwdHash = null;

    private String uncName; //mountedpath
    private String uName;

    private String pwd;

    private String domainName;


    public UNCCheckTest(String[] args) {
        super(args);
        setMeasureCount(2);
        isNewDynamicInfoTest=true;

        // Each parameter is a comma-separated list of alias@value entries, or "none"; the alias
        // joins the four lists.
        uncName = getValueForParam("sharename");
        domainName = getValueForParam("domainname");
        uName = getValueForParam("shareusername");
        pwd =  getValueForParam("password");

        uncNamesHash = new Hashtable();
        domainHash = new Hashtable();
        userNameHash = new Hashtable();
        pwdHash = new Hashtable();

        // The first '@' splits alias from value, so a value may contain '@' but not ','. Entries
        // without '@' or with an empty alias are skipped. A repeated alias keeps its last value.
        // Example: "s1@\\host\dir" maps s1 to \\host\dir.
        if(uncName!=null && (!uncName.equalsIgnoreCase("none")) ) {

            StringTokenizer stk = new StringTokenizer(uncName, ",");
            String item = null;
            while(stk.hasMoreTokens()) {

                item = stk.nextToken();

                if(item==null)
                    continue;

                //alias@uncpath
                int index = item.indexOf ("@");

                if(index > 0) {
                     String alias = item.substring (0, index);
                     String uncNameTmp = item.substring (index+1);

                     if(alias != null && uncNameTmp!=null)
                        uncNamesHash.put(alias.trim(), uncNameTmp.trim());
                }

            }//end of while loop

        }//end of first if case

        if(domainName!=null && (!domainName.equalsIgnoreCase("none")) ) {

            StringTokenizer stk = new StringTokenizer(domainName, ",");
            String item = null;
            while(stk.hasMoreTokens()) {
                item = stk.nextToken();

                if(item==null)
                    continue;

                //alias@domain
                int index = item.indexOf ("@");

                if(index > 0) {
                    String alias = item.substring (0, index);
                    String domainTmp = item.substring (index+1);

                    if(alias != null && domainTmp!=null)
                        domainHash.put(alias.trim(), domainTmp.trim());
                }
            }//end of while loop

        }//end of second if case

        if(uName!=null && (!uName.equalsIgnoreCase("none")) ) {

            StringTokenizer stk = new StringTokenizer(uName, ",");
            String item = null;
            while(stk.hasMoreTokens()) {
                item = stk.nextToken();

                if(item==null)
                    continue;

                //alias@user
                int index = item.indexOf ("@");

                if(index > 0) {
                    String alias = item.substring (0, index);
                    String userTmp = item.substring (index+1);

                    if(alias != null && userTmp!=null)
                        userNameHash.put(alias.trim(), userTmp.trim());
                }
            }//end of while loop

        }//end of third if case

        if(pwd!=null && (!pwd.equalsIgnoreCase("none")) ) {
            StringTokenizer stk = new StringTokenizer(pwd, ",");
            String item = null;
            while(stk.hasMoreTokens()) {
                item = stk.nextToken();
                if(item==null)
                    continue;
                //alias@password
                int index = item.indexOf ("@");
                if(index > 0) {
                    String alias = item.substring (0, index);
                    String pwdTmp = item.substring (index+1);

                    if(alias != null && pwdTmp!=null)
                        pwdHash.put(alias.trim(), pwdTmp.trim());
                }
            }//end of while loop
        }//end of fourth if case
    }


    /**********************************************************************
     * Method Name : computeMeasures
     * input       : Hashtable of measure values from previously executed tests
     * return      : void
     ***********************************************************************/
    @Override
    public void computeMeasures(Hashtable input) {

        // Only aliases listed in sharename are checked; the domain, user and password lists are
        // just looked up by alias.
        if(uncNamesHash==null || uncNamesHash.size()==0)
            return;

        Enumeration alaisEnum = uncNamesHash.keys();
        while(alaisEnum.hasMoreElements()) {

            String aliasEx = (String) alaisEnum.nextElement();

            if(aliasEx == null)
                continue;

            String uncPath = (String) uncNamesHash.get(aliasEx);

            if(uncPath==null)
                continue;

            // A check counts as failed (0 and -5) unless the output shows "true".
            double status = 0;
            double allStatus=-5; //response time
            String pwdEx=null;

            String uNameExt=null;
            String domainEx=null;

            if(domainHash!=null) {
                if (domainHash.containsKey(aliasEx))
                    domainEx = (String) domainHash.get(aliasEx);
            }

            if(pwdHash!=null) {
                if (pwdHash.containsKey(aliasEx))
                    pwdEx = (String) pwdHash.get(aliasEx);
            }

            if(userNameHash!=null) {
                if (userNameHash.containsKey(aliasEx))
                    uNameExt = (String) userNameHash.get(aliasEx);
            }

            // The wrapper takes user, password, domain and then the command line, in that order.
            String cmd = ""+EgInstallInfo.getInstallDir()+"/bin/eGRunASPwd.exe " + uNameExt + " " + EgCrypt.oldencrypt(pwdEx) + " " + domainEx + " "+"powershell.exe -InputFormat none -command ";
            // single quotes are doubled inside the powershell literal
            cmd = cmd + "Test-Path '" + uncPath.replace("'", "''") + "'";


            System.out.println("[UNCCheckTest] cmd Test-Path '" + uncPath + "'");

            try {
                ArrayList tmplist = null;

                if(egutil == null)
                    egutil = EgUtilities.createInstance ();

                long wt = (long)(super.measurePeriod/1000 * 0.80);

                if(wt > 60)
                    wt = 10;
                else
                    wt = 10;

                // The time spans the whole wrapper and powershell run and is reported in seconds,
                // e.g. 2500 ms gives 2.5.
                long t = System.currentTimeMillis ();
                tmplist = egutil.getExecOutputLines(cmd,wt,"Test-Path");
                long comExecTime = (System.currentTimeMillis () -  t);
                System.out.println("[UNCCheckTest] tmplist "+tmplist+" comExecTime "+comExecTime);

                // Needs at least two entries back; only the lines of the first entry are scanned.
                // Any line containing "true", in any case, counts as success.
                if(tmplist !=null && tmplist.size()>=2) {
                    ArrayList dt =  (ArrayList) tmplist.get(0);
                    if(dt!=null && dt.size() >0) {
                        for(int p=0; p <dt.size(); p++) {
                            String lineOp = (String) dt.get(p);
                            if(lineOp!=null && lineOp.trim().length() !=0) {
                                if(lineOp.toLowerCase().trim().indexOf("true")>-1) {
                                    status=100;
                                    if(comExecTime>=0)
                                        allStatus=comExecTime/1000D;
                                    break;
                                }

                            }
                        }//end of for loop
                    }
                }//end of tmplist if condtion

            }
            catch (Exception e) {
                // Any exception during the run reports the share as unavailable with no response
                // time.
                status =0;
                allStatus = -5;
            }

            // The order is availability, then response time, matching setMeasureCount(2).
            ArrayList ar = new ArrayList();
            ar.add(new Double (status));
            ar.add(new Double (allStatus));
            addNewMeasure(aliasEx, ar);

        }//end of while loop

    }//end of compute measure method


    public static void main (String args []) {
        UNCCheckTest uncCheck = new UNCCheckTest (args);
        Hashtable input = new Hashtable();
        uncCheck.computeMeasures(input);
    }

}
