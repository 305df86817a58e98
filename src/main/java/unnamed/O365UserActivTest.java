/*
 * Runs a PowerShell script that reports Office 365 user activity, then turns its output lines into
 * per-activity measures and detailed diagnosis rows. The constructor reads credentials and proxy
 * settings, and loads category and friendly-name tables from eg_tests.ini. On each call,
 * computeMeasures resolves the tenant domain once, runs the script and sorts output lines by their
 * prefix. It then fills the Useract_dd, Userid_dd and ClientIp_dd maps, which O365UserActivTest_DD
 * reads after measures are added. formDD, sortMap and sortMapByValue share ExcludeDesc_dd, so
 * formDD must run before sortMapByValue in each cycle.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class O365UserActivTest extends GenericTest {

    String proxyUsr="none";
    String proxyPass="none";
    /**
     * Optional settings keep the text "none" when their parameter is blank; the domain checks in
     * computeMeasures compare against that text to choose between plain PowerShell and the run-as
     * launcher.
     */
    String O365_user="",password="" , domainUser="none", domainPwd="none", domainName="none", proxyHst="none", proxyPrt="none", runAs, NoHostOpr="false";
    /**
     * Static, so it is fetched from EgTesterInfo only by the first instance whose constructor sees
     * it empty; later instances reuse it.
     */
    public static String fieldSep = new String("");

    EgUtilities egUtil = EgUtilities.createInstance() ;
    /**
     * Both tables are keyed by the third '#' field of each O365_Activities ini entry; Friendlyht
     * maps it to the friendly name and categht to the category on the left of '='.
     */
    Hashtable Friendlyht = new Hashtable();
    Hashtable categht = new Hashtable();
    /**
     * Activity name to list of diagnosis rows built from "Audit" lines; rebuilt on every
     * computeMeasures run and read by Operations_dd.
     */
    HashMap Useract_dd = new HashMap();
    HashMap workloadUserCLientIps = new HashMap();
    HashMap Userid_dd = new HashMap();
    /**
     * Activity name to a list of top-10 maps from formDD; each run adds one map per formDD call,
     * so an activity seen in both passes holds two maps.
     */
    HashMap ExcludeDesc_dd = new HashMap();
    HashMap ClientIp_dd = new HashMap();
    /**
     * Activity names seen in "Audit" lines; computeMeasures never clears this set, so an activity
     * from an earlier run still gets a measure row, with zero values when it is absent now.
     */
    HashSet info = new HashSet();
    StringTokenizer st;
    O365Util Outil = O365Util.getInstance();
    String O365_domain ="";
    /**
     * Test names whose configured O365 user names getUserNameSPOnEXO collects from eg_agents.ini.
     */
    String[] OthrCmptest = { "EXOMailRndTripTest", "SPOSiteConnectivityTest", "SPOSiteHealthCheckTest", "SPOSiteTest", "SPOFileFieldsTest",
                      "SPOTenantTest", "SPOHealthStatusTest","SPOLoginTest", "SPOServiceTest", "SPOMsgCommTest","SPOFileActTest", "SPOFolderActTest","SPOSharngActTest","SPOSyncActTest","SPOSAdminActTest"};

    public O365UserActivTest(String[] mpi)
    {
        super(mpi) ;
        setMeasureCount(measureCount) ;

        needAgentlessDD=true;
        if (fieldSep.length() == 0)
        {
            EgTesterInfo tinfo = new EgTesterInfo("agent") ;
            fieldSep = tinfo.getDDSeparator1();
        }
        isNewDynamicInfoTest = true;
        O365_domain = "";
        // Retrieve the configurations
        String section="O365_Activities";
        O365_user=getValueForParam("O365_User_Name") ;
        password=getValueForParam("O365_Password");
        String temp;
        temp=getValueForParam("Proxy_User_Name") ;
        if(temp!=null && temp.trim().length()>0)
            proxyUsr=temp ;
        temp=getValueForParam("Proxy_Password") ;
        if(temp!=null && temp.trim().length()>0)
            proxyPass=temp ;
        temp=getValueForParam("Domain_User_Name") ;
        if(temp!=null && temp.trim().length()>0)
            domainUser=temp ;
        temp=getValueForParam("Domain_Password") ;
        if(temp!=null && temp.trim().length()>0)
            domainPwd=temp ;
        temp=getValueForParam("Domain_Name") ;
        if(temp!=null && temp.trim().length()>0)
            domainName=temp ;
        temp=getValueForParam("Proxy_Host") ;
        if(temp!=null && temp.trim().length()>0)
            proxyHst=temp ;
        temp=getValueForParam("Proxy_Port") ;
        if(temp!=null && temp.trim().length()>0)
            proxyPrt=temp ;

        // This local IniFile hides the HashSet field of the same name for the rest of the
        // constructor.
        IniFile info = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String value = info.getValue("AGENT_SETTINGS", "SPOShowUserFileAct");
        // Trimming happens only when the key is present. If the key is absent and getValue returns
        // null, the setting keeps its default.
        if (value != null)
            value= value.trim();
        if (value != null && value.trim().length()>0)
        {
            // Only "yes" or "true", in any case, turn NoHostOpr on; any other value leaves it
            // "false".
            if (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true"))
                NoHostOpr = "true";
        }
        String lines[] = info.getLinesUnderSubject(section);

        // Each line looks like category=id#Friendly#key,id#Friendly#key; for example, Mail=1#Send
        // Mail#Send puts Send->Send Mail in Friendlyht and Send->Mail in categht. The leading id
        // is read and then dropped.
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            st = new StringTokenizer(line, "=");
            String category = st.nextToken().trim();
            String FriendlyNames = st.nextToken().trim();

            st = new StringTokenizer(FriendlyNames, ",");

            while (st.hasMoreElements())
            {
            String Names = (String)st.nextElement();
            StringTokenizer st2 = new StringTokenizer(Names, "#");
            String eventid = st2.nextToken().trim();
            String FriendlyName = st2.nextToken().trim();
            String Friendlykey = st2.nextToken().trim();
            Friendlyht.put(Friendlykey , FriendlyName);
            categht.put(Friendlykey , category);

            }

        }

        // Prefix that runs PowerShell under the domain account; the domain password goes into the
        // command line only in EgCrypt.oldencrypt form.
        runAs=EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
    }

    public void computeMeasures(Hashtable p)
    {
        // Converts the period from milliseconds to whole minutes; for example, 300000 becomes 300
        // and then 5, and any period under 60 seconds gives 0.
        int MP=(int)measurePeriod/1000;
        MP=MP/60;
        MP=1*MP;

        try
        {
        // The initial domain is looked up only while O365_domain is empty; an empty result logs an
        // error and returns, so the lookup is tried again on the next run.
        if (O365_domain == null || O365_domain.equals(""))
        {
            O365_domain = Outil.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
            if (O365_domain.length() == 0) {
                logToErrorFile("ERROR", entity, "O365UserActivTest - Please check the o365 credentials");
                return;
            }
        }
        // Fresh maps each run, so the DD methods see only this cycle's rows.
        Useract_dd=new HashMap();
        ClientIp_dd=new HashMap();
        Userid_dd=new HashMap();
        ExcludeDesc_dd=new HashMap();

        String SPO_user = getUserNameSPOnEXO();

        // -5 stays in any Summary measure when the script prints no Summary line.
        double TCount = -5,TUClient = -5,TUUser = -5,EstORev = -5;

        // The last argument packs reportingName, the period in minutes, NoHostOpr and the
        // collected user names into one '#'-joined token.
        String MonitorScript=EgInstallInfo.getInstallDir() + "\\lib\\O365UserActivity.ps1\" " + O365_user + " "+ O365Util.O365Encrypt(password) + " " + proxyUsr + " "+ O365Util.O365Encrypt(proxyPass) +" "+ reportingName + "#" + MP + "#" + NoHostOpr + "#" + SPO_user;

        if (EgMainAgent.isPSSignedScriptEnabled) {
            MonitorScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365UserActivity.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " "+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + MP + "#" + NoHostOpr + "#" + SPO_user;
        }

        // The quote here opens the script path that MonitorScript closes right after ".ps1" in the
        // default layout.
        String EXECUTE_COMMAND="powershell.exe " + "\"" + MonitorScript;

        // Run-as is used only when user, password and domain are all set; a partly set account
        // falls back to plain powershell.exe.
        if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
            EXECUTE_COMMAND=runAs + " \"-file " + MonitorScript +"\"";

        ArrayList retval = egUtil.getSyncExecOutputLinesForPSCommand(EXECUTE_COMMAND);
        // Element 0 holds the standard output lines and element 1 the error lines; any other shape
        // skips all measures for this run.
        if (retval != null && retval.size() == 2)
        {
            ArrayList errors = (ArrayList) retval.get(1);
            if (errors!= null && errors.size()>0)
                logToErrorFile("ERROR", entity,"[O365UserActivTest]: Error occured in powershell script" + errors);

            ArrayList data = (ArrayList) retval.get(0);
            if (data == null || data.size() == 0)
                logToErrorFile("INFO", entity,"[O365UserActivTest]: No useractivity details found");

            Hashtable clientfulldetails=new Hashtable();
            Hashtable usersfulldetails=new Hashtable();
            Hashtable userdetails=new Hashtable();
            for (int i = 0; i < data.size(); i++)
            {
                String line=(String)data.get(i);
                StringTokenizer st4;

                // "DDAudit" lines do not start with "Audit", so the branch order keeps the two
                // record types apart.
                if(line.startsWith("Audit"))
                {
                    st4 = new StringTokenizer(line,"~");
                    while(st4.hasMoreElements())	{
                        // The first token of each four-token group holds the Audit tag and is not
                        // used.
                        String time = st4.nextToken();
                        String activity = st4.nextToken().trim();
                        String workload = st4.nextToken().trim();
                        String task = st4.nextToken().trim();
                        String cat = getExternalName(workload, "category");
                        String friendlyname = getExternalName(workload, "Friendly");
                        info.add(activity);
                        // Unknown workloads fall back to their own name for both category and
                        // friendly name; the row joins category, friendly name and task with
                        // fieldSep.
                        String value = cat.trim() + fieldSep + friendlyname.trim()+ fieldSep + task;
                        if (Useract_dd.containsKey(activity))
                        {
                            ArrayList list=(ArrayList)Useract_dd.get(activity);
                            list.add(value);
                        }
                        else
                        {
                            ArrayList list=new ArrayList();
                            list.add(value);
                            Useract_dd.put(activity,list);
                        }
                    }
                }
                else if(line.startsWith("DDAudit"))
                {
                    // Text before the first '#' is the activity; the rest, "a~b~c" triples, is
                    // kept raw for the first-field grouping.
                    String newline=line.substring("DDAudit~".length());
                    String activity=newline.substring(0,newline.indexOf("#")).trim();
                    String linedata=newline.substring(newline.indexOf("#")+1);
                    if (clientfulldetails.containsKey(activity))
                    {
                        ArrayList list=(ArrayList)clientfulldetails.get(activity);
                        list.add(linedata);
                    }
                    else
                    {
                        ArrayList list=new ArrayList();
                        list.add(linedata);
                        clientfulldetails.put(activity,list);
                    }

                    // formLine swaps the first two fields, so the second copy groups by the second
                    // field in formDD.
                    String inputlinenew = formLine(linedata);
                    if (usersfulldetails.containsKey(activity))
                    {
                        ArrayList list=(ArrayList)usersfulldetails.get(activity);
                        list.add(inputlinenew);
                    }
                    else
                    {
                        ArrayList list=new ArrayList();
                        list.add(inputlinenew);
                        usersfulldetails.put(activity,list);
                    }
                }
                else if(line.startsWith("UsersCount~"))
                {
                    st4 = new StringTokenizer(line,"~");
                    while(st4.hasMoreElements())	{
                        String time = st4.nextToken();
                        String activity = st4.nextToken().trim();
                        String totalcount = st4.nextToken().trim();
                        String uniqueusers = st4.nextToken().trim();
                        // Counts stay as text here and are parsed to doubles only when measures
                        // are built.
                        String details[] = {totalcount,uniqueusers};
                        userdetails.put(activity, details);
                    }
                }
                else if(line.startsWith("Summary~"))
                {
                    String newline=line.substring("Summary~".length());
                    st4 = new StringTokenizer(newline,"~");
                    while(st4.hasMoreElements())
                    {
                        // Each group of four numbers overwrites the last, so only the final
                        // Summary group is reported.
                        TCount = Double.parseDouble(st4.nextToken());
                        TUClient = Double.parseDouble(st4.nextToken());
                        TUUser = Double.parseDouble(st4.nextToken());
                        EstORev = Double.parseDouble(st4.nextToken());
                    }
                }
            }

            // Both calls add entries to ExcludeDesc_dd, which sortMapByValue uses right after to
            // filter rows.
            formDD(clientfulldetails ,ClientIp_dd);
            formDD(usersfulldetails ,Userid_dd);

            ClientIp_dd=sortMapByValue(ClientIp_dd);
            Userid_dd=sortMapByValue(Userid_dd);

            if(info != null && info.size()>0)
            {
                Iterator it = info.iterator();
		        while (it.hasNext())
                {
                    double actoccurence = 0.0;
                    double actuserivityCount = 0.0;
                    double totalcount=0,uniqueusers=0;

                    String key = it.next().toString().trim();
                    ArrayList linedetails=(ArrayList)Useract_dd.get(key);
                    if(linedetails!=null && linedetails.size()>0)
                    {
                        actuserivityCount = linedetails.size();
                        // Both counts come from the "UsersCount" line for the same activity; an
                        // activity with Audit rows but no UsersCount line makes this lookup throw,
                        // and the catch below drops the rest of the run.
                        totalcount = Double.parseDouble(((String[])userdetails.get(key))[0].toString());
                        uniqueusers = Double.parseDouble(((String[])userdetails.get(key))[1].toString());
                         for(int i = 0;i < linedetails.size(); i++)
                         {
                            // Index 2 is the task field only when fieldSep is the text "~!~"; each
                            // task value is added into the occurrence total.
                            String[] value = linedetails.get(i).toString().split("~!~");
                            if (value[2]!=null || value[2]!="")
                            actoccurence = actoccurence + Double.parseDouble(value[2]);
                         }
                    }
                    ArrayList data1 = new ArrayList();
                    data1.add(new Double(actoccurence));
                    data1.add(new Double(actuserivityCount));
                    data1.add(new Double(totalcount));
                    data1.add(new Double(uniqueusers));
                    // Measure order: summed task values, number of Audit rows, total count, unique
                    // users.
                    addNewMeasure(key,data1);
                }
            }
            ArrayList data1 = new ArrayList();
            data1.add(new Double(TCount));
            data1.add(new Double(TUClient));
            data1.add(new Double(TUUser));
            data1.add(new Double(EstORev));
            addNewMeasure("Summary",data1);
        }
        }catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("ERROR", entity,"Error Occured O365UserActivTest" + e);
        }
    }
    /**
     * Filters each activity's row list to rows that start with a key from that activity's top-10
     * maps. A row that matches several keys or maps is added once per match. Activities with no
     * ExcludeDesc_dd entry keep their list unchanged.
     */
    private HashMap sortMapByValue(HashMap p)
    {
        HashMap newht=new HashMap();
        Iterator iterator = p.keySet().iterator();

        while (iterator.hasNext())
        {
            String key = iterator.next().toString();
            ArrayList list=(ArrayList)p.get(key);

            ArrayList excludeddata = (ArrayList) ExcludeDesc_dd.get(key);

            ArrayList newlist=new ArrayList();
            if(excludeddata != null && excludeddata.size()>0){
                ListIterator itr = excludeddata.listIterator();
                while(itr.hasNext()){
                    Map newmaparray = (HashMap) itr.next();
                    Iterator keyit = newmaparray.keySet().iterator();
                    while (keyit.hasNext())
                    {
                        String keyvalue = keyit.next().toString();
                        for(int j = 0;j < list.size(); j++)
                        {
                            String value = list.get(j).toString();

                            if(value.startsWith(keyvalue))
                                newlist.add(value);
                        }
                    }
                }
                newht.put(key,newlist);
            }
            else
                newht.put(key,list);
        }

        return newht;
    }
    /**
     * Looks up search in categht when type is "category" and in Friendlyht otherwise, returning
     * search itself when nothing is mapped.
     */
    private String getExternalName(String search, String type) {
        Hashtable ht = null;
        String temp = null;
        if(type.equals("category"))
            ht = categht;
        else
            ht = Friendlyht;
        try {
            temp = (String) ht.get(search);
            if(temp!=null) {
                return temp;
            }else {
                return search;
            }
        }
        catch(NullPointerException ex) {
            return search;
        }
    }
    /**
     * Keeps only the last "~" triple of the line and returns it with its first two fields swapped;
     * for example, "x~y~3" becomes "y~x~3".
     */
    public String formLine(String line)
    {
        StringTokenizer st;
        String id="",name="",value="";
        st=new StringTokenizer(line,"~");
        while(st.hasMoreElements())
        {
            id=st.nextToken().trim();
            name=st.nextToken().trim();
            value=st.nextToken().trim();
        }
        return name+"~"+id+"~"+value;
    }
    /**
     * For each activity, groups "Id~Key~Value" triples by Id, then Key, and writes one
     * "Id~!~keys~!~categories" row per Id into finalmap. It also adds that activity's top-10 Key
     * totals to ExcludeDesc_dd.
     */
    public void formDD(Hashtable values, HashMap finalmap)
    {
        String inputLine = "";
        Iterator itr = values.keySet().iterator();
        while(itr.hasNext())
        {
            HashMap hm=new HashMap();
            ArrayList olist=new ArrayList();
            String key=(String)itr.next();

            ArrayList rawlines=(ArrayList)values.get(key);
            try{
            for(int k=0;k<rawlines.size();k++)
            {
                String inputline = (String)rawlines.get(k);
                // If a line ends in mid-triple, the catch below stops reading lines for that
                // activity but keeps what was already grouped.
                StringTokenizer st2 = new StringTokenizer(inputline,"~");
                while(st2.hasMoreElements())
                {
                    String Id = st2.nextToken().trim();
                    String Key = st2.nextToken().trim();
                    String Value = st2.nextToken().trim();

                    if(hm.containsKey(Id))
                    {
                        HashMap hm1 = (HashMap)hm.get(Id);
                        if(hm1.containsKey(Key))
                        {
                            ArrayList list=(ArrayList)hm1.get(Key);
                            list.add(Value);
                        }
                        else
                        {
                            ArrayList list=new ArrayList();
                            list.add(Value);
                            hm1.put(Key, list);
                        }
                    }
                    else
                    {
                        ArrayList list=new ArrayList();
                        HashMap hm1 = new HashMap();
                        list.add(Value);
                        hm1.put(Key, list);
                        hm.put(Id, hm1);
                    }
                }
            }
            }catch(NoSuchElementException nse)
            {
                nse.printStackTrace();
                System.err.println(nse);
            }
            Iterator itr1 = hm.keySet().iterator();
            HashMap temp = new HashMap();

            while(itr1.hasNext())
            {
                String output = "";
                String output2 = "";
                String output3 = "";
		        String userids = (String)itr1.next();
		        HashMap hm1 = (HashMap)hm.get(userids);
		        Iterator itr2 = hm1.keySet().iterator();
                HashMap temp1 = new HashMap();

    		    while(itr2.hasNext())
                {
                    String webserivce = (String) itr2.next();
		            ArrayList list = (ArrayList)hm1.get(webserivce);
		            for(int i = 0; i < list.size(); i++)
                    {
                        // Each value is space-split; field 0 is the category and field 2 the
                        // count. For example, "r s 2" and "r t 5" under key W give temp1 {r=7} and
                        // temp {W=7}.
                        String value[] = list.get(i).toString().split(" ");
                        String count = value[0];
                        int b = Integer.parseInt(value[2]);
                        if(temp1.containsKey(count))
                        {
                            int a = Integer.parseInt((String)temp1.get(count));
                            int c = a+b;
                            temp1.put(count, c+ "");
                        }
                        else
                            temp1.put(count, value[2]);
                        if(temp.containsKey(webserivce))
                        {
                            int l = ((Integer)temp.get(webserivce)).intValue();
                            int u = l + b;
                            temp.put(webserivce, u);//Store number of times a webservice is accessed
                        }
                        else
                            temp.put(webserivce, b);
                    }
		            output2 = output2 + webserivce + ", ";
                }

                Iterator itr3 = temp1.keySet().iterator();
                while (itr3.hasNext())
                {
                   String categoy = itr3.next().toString();
                   String friendlycat = getExternalName(categoy,"Friendly");
                   // Each category appears as its friendly name followed by its summed count in
                   // brackets, for example "Read [7]".
                   categoy = friendlycat + " [" + temp1.get(categoy) + "]";
                   output3 = output3 + categoy +", ";
                }

                // These strings cannot be empty: every Id has at least one key and every key has
                // at least one value, so each ends in ", " to strip.
                output2 = output2.substring(0,output2.length()-2);
                output3 = output3.substring(0,output3.length()-2);
                // Cuts at the last comma within the first 999 characters, so the list stays under
                // 1000 characters without splitting an entry.
                if (output2.length() >= 1000) {
                    String trimout = output2.substring(0,999);
                    output2 = trimout.substring(0, trimout.lastIndexOf(","));
                }
                if (output3.length() >= 1000) {
                     String trimout = output3.substring(0,999);
                    output3 = trimout.substring(0, trimout.lastIndexOf(","));
                }
              olist.add(userids + "~!~"+ output2 + "~!~" + output3);
           }
           finalmap.put(key, olist);
           // Keys are totalled over all Ids of this activity, so the top 10 are per activity.
           HashMap sortedht=sortMap(temp);
           if(ExcludeDesc_dd.containsKey(key))
           {
                ArrayList list=(ArrayList)ExcludeDesc_dd.get(key);
                list.add(sortedht);
           }
           else
           {
                ArrayList list=new ArrayList();
                list.add(sortedht);
                ExcludeDesc_dd.put(key,list);
           }
        }
    }
    /**
     * Sorts entries by count, highest first, and returns up to the first 10 in a LinkedHashMap so
     * the order is kept; ties have no set order.
     */
    private HashMap sortMap(HashMap topNmap)
    {
        int topNcount=10;
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(topNmap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>()
        {
            @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2)
                {
                    return (o2.getValue().compareTo(o1.getValue()));
                }
        });
        if(list.size()<topNcount)
            topNcount=list.size();
        List<Map.Entry<String, Integer>> temp = list.subList(0,topNcount);

        HashMap<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (Iterator<Map.Entry<String, Integer>> it = temp.iterator(); it.hasNext();)
        {
            Map.Entry<String, Integer> entry = it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
    /**
     * Drops the detailed diagnosis maps; the info set and the ini lookup tables stay.
     */
    public void freeTest()
    {
        Useract_dd=new HashMap();
        ClientIp_dd=new HashMap();
        Userid_dd=new HashMap();
        ExcludeDesc_dd=new HashMap();
    }
    /**
     * Gathers the distinct O365 user names configured for the tests in OthrCmptest and joins them
     * with commas, returning an empty string when there are none.
     */
    private String getUserNameSPOnEXO()
    {
        List list = Arrays.asList(OthrCmptest);
        HashSet hs = new HashSet();
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini");
        Vector lines = iniFile.getLines();
        for(Iterator i = lines.iterator(); i.hasNext();)
        {
            String line = (String)i.next();
            // Matches only lines whose text before the first ':' is exactly one of the test names.
            if (line.indexOf(":") > 0 && list.contains(line.substring(0, line.indexOf(":"))))
            {
                try
                {
                    int start = line.indexOf("O365_User_Name");
                    int end = line.indexOf("O365_Password");
                    // Takes the text between the two parameter names, minus the character just
                    // before O365_Password; for example, "O365_User_Name admin1 O365_Password"
                    // gives "admin1". Lines that lack either name throw and are skipped silently.
                    String userName = line.substring(start + "O365_User_Name".length(), end - 1).trim();
                    if (!userName.equals("$unconfigured"))
                        hs.add(userName);
                }
                catch (Exception e) { }

            }
        }
        String USERS = "";
        // The names come from a HashSet, so their order in the result is not fixed.
        for (Iterator i = hs.iterator(); i.hasNext();)
        USERS = USERS + (String)i.next() + ",";
        if(USERS.indexOf(",") > 0)
            USERS = USERS.substring(0, USERS.length()-1);
        return USERS;
    }
}
