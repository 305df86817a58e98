/*
 * Turns site-administration activity lines into one set of summary measures and capped detail
 * lists. computeMeasures first reloads the id-to-friendly-name map from the tests ini file. It
 * then reads the lines from getActResult and handles each by its prefix: operation counts, users,
 * client IPs, sites, items, destinations and user agents. Each kind adds to its own counter and,
 * up to a cap, to its own detail list of 11-column rows in which only that kind's columns are
 * filled. freeTest empties the detail lists, while the friendly-name map is only added to or
 * overwritten.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class ODBSAdminActTest extends ODBActvtyOperationsBase {
    /**
     * Maps an id read from the ini file to its friendly name. Entries persist across runs, and a
     * repeated id keeps the last name read.
     */
    private LinkedHashMap stadmnLHM = new LinkedHashMap();
    /**
     * Column separator for the detail rows, taken from the agent's tester info in the constructor.
     */
    private String fldseptr = new String("");

    EgUtilities egUtil = EgUtilities.createInstance();

    /**
     * Detail rows, one list per line kind. Every list except the operations list takes a new row
     * only while it holds 10 or fewer, so it ends with at most 11 rows.
     */
    ArrayList ustadmnOpertnDD = new ArrayList(); 
    ArrayList ustadmnUsersDD = new ArrayList();
    ArrayList ustadmnClientIPDD = new ArrayList(); 
    ArrayList ustadmnSitesDD = new ArrayList();
    ArrayList ustadmnItemsDD = new ArrayList();
    ArrayList ustadmnDestDD = new ArrayList();
    ArrayList ustadmnUsrAgentDD = new ArrayList();
    
    //It is constructor for this class
    public ODBSAdminActTest(String[] paramArrayOfString) {
    super(paramArrayOfString);
    setMeasureCount(this.measureCount);

    this.isNewDynamicInfoTest = true;
    this.needAgentlessDD = true;

    // The field starts empty in every new instance, so each constructor loads the separator.
    if( fldseptr.length() == 0 )
    {
       EgTesterInfo eti = new EgTesterInfo("agent");
       fldseptr = eti.getDDSeparator1();
    }

}
    public void computeMeasures(Hashtable parms)       
    { 
        try{         
            //load the friendly names from the tests ini file
            getFriendlyNames();

            ArrayList suMesures = new ArrayList();
            // Lines produced for this test by the base class. A null or empty result still reports
            // the eight counters, all as zero.
            ArrayList useractyOutputs=getActResult("ODBSAdminActTest");

            String Operations_Count = "";
            int tsite_admin_op=0;
            // m counts operation lines, cip client IP lines, cie_site site lines, si item lines,
            // dr destination lines and us user-agent lines. users collects distinct user ids.
            int m=0;int cip=0;int cie_site=0;int si=0;int dr=0;int us=0;

            HashSet users = new HashSet();

            if(useractyOutputs!= null && useractyOutputs.size()>0){ 
                for(int n = 0; n < useractyOutputs.size();n++){
                    String line = useractyOutputs.get(n).toString().trim();
                    if(line!=null && line != "")
                    {
                        if(line.startsWith("SAdmin Operations Count"))
                            {
                                Operations_Count = line;

                            }
                        if(line.startsWith("SAdminOpeartion"))
                            {
                                // StringTokenizer treats each character of ~!~ as a delimiter and
                                // skips empty tokens, so the fields are the prefix, the operation
                                // name and its count.
                                StringTokenizer st = new StringTokenizer(line, "~!~"); 

                                st.nextToken();
                                String site_administration = st.nextToken().trim();

                                String site_admin_op = st.nextToken().trim();
                                // A non-numeric count throws, and the outer catch logs it without
                                // adding any measure for this run.
                                tsite_admin_op=tsite_admin_op+Integer.parseInt(site_admin_op);
                                m=m+1;

                                // Operation rows have two columns: the name mapped directly
                                // through the map, and the count. A name missing from the map is
                                // concatenated as the text null.
                                String adminTask = stadmnLHM.get(site_administration) + fldseptr + site_admin_op;

                                ustadmnOpertnDD.add(adminTask); 
                            }

                        if(line.startsWith("SAdminUsers")){
                            StringTokenizer st = new StringTokenizer(line, "~!~");
                            st.nextToken();
                            String user_actions = st.nextToken().trim();

                            // The user field is #-separated: id, name, comma-separated role ids,
                            // then a token. StringTokenizer skips empty tokens, so an empty field
                            // moves the later values one place forward.
                            StringTokenizer st1 = new StringTokenizer(user_actions, "#");

                            String user_id    = st1.nextToken();
                            String user_name  = st1.nextToken();
                            
                            users.add(user_id);

                            String roles      = st1.nextToken();

                            String permission="";

                            // Each role id goes through friendlyName and the results are joined
                            // with commas. k marks the first id so that no leading comma is added.
                            StringTokenizer st2=new StringTokenizer(roles,",");
                            int k=1;

                            while(st2.hasMoreTokens()){
                                String role_id=st2.nextToken().trim();
                                
                                if(k==1){
                                    permission=friendlyName(stadmnLHM, role_id);
                                    k=0;
                                }                                
                                else{
                                    permission=permission+","+friendlyName(stadmnLHM, role_id);
                                }       
                            }
                            
                            String token      = st1.nextToken();

                            // Column 2 holds the id, column 3 the name, column 9 the token and
                            // column 10 the permissions; the rest stay empty.
                            String DDtask=""+fldseptr+""+fldseptr+user_id+fldseptr+user_name+fldseptr+""+fldseptr
                            +""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+token+fldseptr+permission;

                            // Rows are added while the list holds 0 to 10 entries, so at most 11
                            // are kept. The counters still count every line.
                            if(ustadmnUsersDD.size()<=10){                        
                                ustadmnUsersDD.add(DDtask); 
                            }

                        }
                        if(line.startsWith("SAdminClientIP")){
                            // Client IP lines are split on #: prefix, IP, comma-separated user
                            // ids, then a token.
                            StringTokenizer st=new StringTokenizer(line, "#");
                            st.nextToken();
                            String client_ip=st.nextToken().trim();

                            String Users_id=st.nextToken();
                            String Users_name="";
                            String Token=""; 


                            StringTokenizer st2=new StringTokenizer(Users_id,",");
                            int k=1;

                            while(st2.hasMoreTokens()){
                                String role_id=st2.nextToken().trim();
                                
                                if(k==1){
                                    Users_name=friendlyName(stadmnLHM, role_id);
                                    k=0;
                                }                                
                                else{
                                    Users_name=Users_name+","+friendlyName(stadmnLHM, role_id);
                                }       
                            }
                            Token=st.nextToken();

                            cip=cip+1;

                            // Column 3 holds the IP, column 9 the token and column 10 the mapped
                            // user names.
                            String DDtask=""+fldseptr+""+fldseptr+""+fldseptr+client_ip+fldseptr+""+fldseptr
                                        +""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+Token+fldseptr+Users_name;

                            if(ustadmnClientIPDD.size()<=10){
                                ustadmnClientIPDD.add(DDtask); 
                            } 

                        }
                        if(line.startsWith("SAdminSites")){
                            // Site lines carry, #-separated, the type, the kd value,
                            // comma-separated ids and a short URL.
                            StringTokenizer st=new StringTokenizer(line, "#");
                            st.nextToken();

                            String sttype=st.nextToken().trim();

                            String kd=st.nextToken().trim();

                            
                            String excapproved=st.nextToken().trim();                                 

                            String empexcapproved="";
                            StringTokenizer st1=new StringTokenizer(excapproved,",");
                            int k=1;
                            while(st1.hasMoreTokens()){
                                String excapprovdsplt=st1.nextToken().trim();
                                if(k==1){
                                    empexcapproved=friendlyName(stadmnLHM, excapprovdsplt);
                                    k=0;
                                }                                    
                                else
                                {
                                    empexcapproved=empexcapproved+","+friendlyName(stadmnLHM, excapprovdsplt);
                                }                                 
                            }
                            
                            String url_short_form=st.nextToken().trim();
                            
                            cie_site=cie_site+1;

                            // Column 4 holds kd, column 5 the type, column 9 the short URL and
                            // column 10 the mapped names.
                            String sites=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+kd
                                    +fldseptr+sttype+fldseptr+""+fldseptr+""+fldseptr+""
                                    +fldseptr+url_short_form+fldseptr+empexcapproved;

                            if(ustadmnSitesDD.size()<=10){
                                ustadmnSitesDD.add(sites); 
                            }
                            
                        }
                        if(line.startsWith("SAdminitems")){
                            // Item lines carry the item, comma-separated ids and a title size.
                            StringTokenizer st=new StringTokenizer(line, "#");
                            st.nextToken();                                                    
                            String item=st.nextToken().trim();
                            String othrtpeapproved=st.nextToken().trim();                                                
                            
                            String empothrtpeapproved="";
                            StringTokenizer st1=new StringTokenizer(othrtpeapproved,",");
                            int k=1;
                            while(st1.hasMoreTokens()){
                                String othrtpeapprovdsplt=st1.nextToken().trim();
                                if(k==1){
                                    empothrtpeapproved=friendlyName(stadmnLHM, othrtpeapprovdsplt);
                                    k=0;
                                }                                    
                                else
                                {
                                    empothrtpeapproved=empothrtpeapproved+","+friendlyName(stadmnLHM, othrtpeapprovdsplt);
                                }                                 
                            }
                            
                            String title_size=st.nextToken().trim();
                            
                            si=si+1;
                            
                            // Column 6 holds the item, column 9 the title size and column 10 the
                            // mapped names.
                            String Items=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""
                                    +fldseptr+""+fldseptr+item+fldseptr+""+fldseptr+""+fldseptr+title_size+fldseptr+empothrtpeapproved;

                            if(ustadmnItemsDD.size()<=10){
                                ustadmnItemsDD.add(Items);
                            } 
                            
                        }
                        if(line.startsWith("SAdminDestination")){
                            // Destination lines carry the destination, comma-separated ids mapped
                            // through friendlyName, and a token.
                            StringTokenizer st=new StringTokenizer(line, "#");
                            st.nextToken();
                            String destline=st.nextToken().trim();                    

                            String typeid=st.nextToken().trim();
                            
                            String EgurkhaDestination="";
                            StringTokenizer st1=new StringTokenizer(typeid,",");                            
                            int k=1;
                            while(st1.hasMoreTokens()){
                                String EgDst=st1.nextToken().trim();
                                if(k==1){
                                    EgurkhaDestination=friendlyName(stadmnLHM, EgDst);
                                    k=0;
                                }  
                                else                                    
                                {
                                    EgurkhaDestination=EgurkhaDestination+","+friendlyName(stadmnLHM, EgDst);
                                }                                 
                            }
                            
                            String token=st.nextToken().trim();
                            
                            dr=dr+1;

                            // Column 7 holds the destination, column 9 the token and column 10 the
                            // mapped names.
                            String dest=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr
                                    +""+fldseptr+destline+fldseptr+""+fldseptr+token+fldseptr+EgurkhaDestination;

                            if(ustadmnDestDD.size()<=10){                        
                                ustadmnDestDD.add(dest); 
                            }                        
                        }
                        if(line.startsWith("SAdminUserAgent")){
                            // User-agent lines use the same ~!~ character set as operation lines,
                            // and no id mapping is done.
                            StringTokenizer st=new StringTokenizer(line, "~!~");
                            st.nextToken();
                            String agent=st.nextToken().trim();

                            String typeagent=st.nextToken().trim();
                            us=us+1;
                            // Column 8 holds the agent and column 9 its type; column 10 stays
                            // empty.
                            String userAgent=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr
                                        +""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+agent+fldseptr+typeagent+fldseptr+"";

                            if(ustadmnUsrAgentDD.size()<=10){
                                ustadmnUsrAgentDD.add(userAgent);
                            }
                        }
                    } 
                }//end of for loop
            }                                      
        
            // Measure order: total operation count, operation lines, distinct users, client IPs,
            // sites, items, destinations, user agents, then any values from the count line.
            suMesures.add(new Double(tsite_admin_op));
            suMesures.add(new Double(m));
            suMesures.add(new Double(users.size()));
            suMesures.add(new Double(cip));
            suMesures.add(new Double(cie_site));
            suMesures.add(new Double(si));
            suMesures.add(new Double(dr));
            suMesures.add(new Double(us));
            // True only when a SAdmin Operations Count line was captured; if several appear, the
            // last one wins.
            if(Operations_Count!="")
            {
                StringTokenizer st = new StringTokenizer(Operations_Count, "~!~");            
                String[] rst1=new String[st.countTokens()];
                int j=0;
                while(st.hasMoreTokens()){
                    rst1[j]=st.nextToken();
                    j++;
                }             
                // The first token is the line's label and is skipped. For example, SAdmin
                // Operations Count~!~3~!~7 adds 3.0 and 7.0. A non-numeric token throws, and no
                // measures are added for the run.
                for (int i = 1; i < rst1.length; i++) {
                    suMesures.add(new Double(rst1[i]));            
                }
            }
            
            addNewMeasure(suMesures);
            
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in ODBSAdminActTest " + e);
        }
    }

    public void freeTest()
        { 
            // New lists are assigned, so the caps of 11 rows count from zero again.
            ustadmnOpertnDD     = new ArrayList(); 
            ustadmnUsersDD      = new ArrayList();
            ustadmnClientIPDD   = new ArrayList(); 
            ustadmnSitesDD      = new ArrayList();
            ustadmnItemsDD      = new ArrayList();
            ustadmnDestDD       = new ArrayList();      
            ustadmnUsrAgentDD   = new ArrayList();
        }
        
        //give friendly names to userId
    private void getFriendlyNames()
        {
            // The ini value is a comma-separated list of #-separated entries: an ignored first
            // part, the friendly name, then the id. For example, x#Admin#7 maps 7 to Admin.
            String iniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
            IniFile ini     =   new IniFile(iniFile);
            String section  =   "O365_Activities";
            String param    =   "Site administration activities";
            String userIds  =   ini.getValue(section, param);
                
            StringTokenizer st  = new StringTokenizer(userIds, ",");

            while (st.hasMoreTokens()) {
                    String str=st.nextToken();
                    StringTokenizer st1  = new StringTokenizer(str, "#");
                    // An entry with fewer than three parts throws NoSuchElementException, which
                    // reaches the catch in computeMeasures before any line is parsed.
                    st1.nextToken();
                    String friendlyname=st1.nextToken();
                    String userId=st1.nextToken();

                    stadmnLHM.put(userId, friendlyname);
            }
        }
}
