/*
 * Turns blocker rows gathered by an MsSqlBlockerTest into detailed-diagnosis lines and uploads
 * them, with one public method per measure. Each method casts the passed test and reads its
 * delimited rows. It pads empty fields with "-" through replaceAll so StringTokenizer keeps column
 * positions, then splits only rows of the expected width. Fields are truncated with checkSize,
 * joined with fieldSep, queued with addLine, and everything queued is sent by one uploadResults
 * call. Blocked_processes_dd joins two row sets, blocking sessions and blocked sessions, through a
 * table keyed by session id, and any exception is printed and ends the method at that point.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class MsSqlBlockerTest_DD extends EgTest_DD {
    public MsSqlBlockerTest_DD(String pr) {
        super(pr);
    }

    /**
     * Holds what the latest uploadResults call returned; nothing in this class reads it back.
     */
    boolean uploadStatus = false;
     /**
      * Set to the cast test at the start of each method, so it refers to whichever test was passed
      * most recently.
      */
     MsSqlBlockerTest ps=null;

    /**
     * Formats the blocker details collected by the test and uploads them.
     */
    public void Num_blockers_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
        try{
        ps = (MsSqlBlockerTest)test;
        // With no blockers counted, nothing is queued and uploadResults is not called.
        if(ps.numBlockers == 0)
            return;
        
        Hashtable blockers = ps.blockers;
        if(blockers == null)
            return;
        String key = null;
        String value = null;
        Set keyset = blockers.keySet();
        Iterator ir = keyset.iterator();
        StringTokenizer st = null;
        StringBuffer resultsBuffer = null;
        
        // Each map value is one delimited row describing a blocking session; the keys serve only
        // to fetch it.
        while(ir.hasNext()){
            key = (String)ir.next();
            value = (String)blockers.get(key);
                        // Doubled delimiters mark an empty field, which StringTokenizer would
                        // skip; with delimiter "#", "a##b" becomes "a#-#b", which yields three
                        // tokens instead of two, so the column count checked below stays true to
                        // the row.
                        value = replaceAll(ps.delim+ps.delim,ps.delim+"-"+ps.delim,value);            
            st = new StringTokenizer(value,ps.delim);
            
            
            // Rows with any other column count are dropped without a line; the nextToken calls
            // below must stay in this order because every variable is bound purely by position.
            if(st.countTokens() == 18){

                String ecid = st.nextToken(); 
                String spid = st.nextToken();     
                String blocked = st.nextToken();         
                String databaseName = st.nextToken();
                String user = st.nextToken();                
                String command = st.nextToken();
                String procedureName =  st.nextToken();
                String ipAddress =  checkSize(blocked,32);
                user = checkSize(user,128);
                procedureName = checkSize(procedureName,128);
                
                resultsBuffer = new StringBuffer();
                String numReads =  st.nextToken();
                String cpuTime =  st.nextToken();
                String numWrites =   st.nextToken();
                String logSpaceUsed =   st.nextToken();
                // The twelfth column is read only to step past it.
                st.nextToken();
                String lockType =  st.nextToken();
                String lockResource =  st.nextToken();
                String derbyVersion =   st.nextToken();                
                String handle =   st.nextToken();
                String waitTime1 =   st.nextToken();
                String planHandle = st.nextToken();
                // Command text and query plan are looked up with the spid before it is truncated,
                // so the keys match the raw row values; plan data is keyed as spid:planHandle.
                String text = ps.getCmdTable(spid,handle);
                System.out.println(testName+"::spid:"+spid+"::planHandle:"+planHandle);
                String queryPlan = ps.getDDDPlanCacheData(spid+":"+planHandle);                
                System.out.println(testName+"::queryPlan:"+queryPlan);
                
                // A 40-character lockResource with limit 32 keeps its first 28 characters plus
                // "..", while a null or empty one becomes "-".
                spid = checkSize(spid,32);
                numReads = checkSize(numReads,32);
                lockType = checkSize(lockType,32);
                lockResource = checkSize(lockResource,32);
                text = checkSize(text,2048);
                
                // Ten fields in this order: spid, database, user, command text, lock type, lock
                // resource, procedure, wait time, ecid, query plan.
                resultsBuffer.append(spid+ fieldSep+databaseName+fieldSep+user+fieldSep+text+fieldSep+lockType+fieldSep);
                resultsBuffer.append(lockResource+fieldSep+procedureName+fieldSep+waitTime1+fieldSep+ecid);
                resultsBuffer.append(fieldSep+queryPlan);                
                addLine((resultsBuffer.toString()));
            }
        }   
            
            // Runs once after all rows, sending every queued line in a single call.
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }
            catch(Exception e){
          e.printStackTrace();
        }
    }
    
   
     /**
     * Joins each blocked process with the details of its blocker and uploads the result.
     */
    public void Blocked_processes_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
        ps = (MsSqlBlockerTest)test;
        StringTokenizer st = null;        
        ArrayList al = null;
        // Maps the truncated spid of each blocking session to its six-field summary; the first
        // loop fills it and the second reads it.
        Hashtable ht= new Hashtable();
        StringBuffer resultsBuffer = null;
        try{
            // No blocked processes counted means no lookup and no upload.
            if(ps.blockedProcs == 0)
                return;
            // First pass: rows for the sessions that hold the blocks.
            al = ps.getDDData("blocking");
            if(al == null || al.size() == 0)
                return;
            String key = null;
            String value = null;
            int numBlockedProcs = al.size();
            // value holds the doubled delimiter and key its padded form, passed to replaceAll in
            // that order as search text and replacement.
            value = ps.delim + ps.delim;
            key = ps.delim + "-" + ps.delim;         
            for(int ii=0;ii < numBlockedProcs; ii++){
                String tmp = (String) al.get(ii);
                tmp = replaceAll(value,key,tmp);
                st = new StringTokenizer(tmp,ps.delim);                
                // Blocking rows carry 18 columns; column 1 is the spid and column 15 the handle
                // given to getCmdTable.
                if(st.countTokens() == 18){
                    String[] col= new String[18];
                    for (int ll = 0; ll< 18; ll++)
                    {
                        col[ll]= st.nextToken();
                    }
                    String spid = col[1];
                    
                    String text = ps.getCmdTable(spid,col[15]);
                    // The map key is cut to 32 characters exactly as clientSvcId is below, so both
                    // sides of the join still match for long ids.
                    String spid1 = checkSize(spid,32);
                    col[2] = checkSize(col[2],32);
                    col[3] = checkSize(col[3],128);
                    col[4] = checkSize(col[4],128);
                    String myApp = checkSize(col[5],128);                
                    col[6] = checkSize(col[6],128);
                    col[7] = checkSize(col[7],32);
                    col[8] = checkSize(col[8],32);
                    col[9] = checkSize(col[9],32);
                    col[10] = checkSize(col[10],32);
                    col[11] = checkSize(col[11],32);
                    col[12] = checkSize(col[12],32);
                    col[13] = checkSize(col[13],32);
                    col[14] = checkSize(col[14],32);
                    text = checkSize(text,2048);                           
                    resultsBuffer = new StringBuffer();
                    // Summary fields: spid, columns 3, 4, 5 and 6, then the command text.
                    resultsBuffer.append(spid1+ fieldSep+col[3]+fieldSep+col[4]+fieldSep+myApp+fieldSep+col[6]+fieldSep);
                    resultsBuffer.append(text);                    
                    ht.put(spid1,resultsBuffer.toString());
                }
            }              
             // Second pass: blocked sessions; an empty list here returns before uploading even
             // though the map was filled.
             al = ps.getDDData("blocked");       
             if(al == null || al.size() == 0)
                return;
              numBlockedProcs = al.size();
            for(int ii=0;ii < numBlockedProcs; ii++){                
               String tmp = (String) al.get(ii);
               tmp = replaceAll(value,key,tmp);
               st = new StringTokenizer(tmp,ps.delim);                
               // Blocked rows carry 17 columns; column 0 is the spid, column 1 the id of the
               // blocker, column 9 the blocked time and column 14 the handle for getCmdTable.
               if(st.countTokens() == 17){
                   String[] col = new String[17];                    
                    for (int ll = 0; ll < 17; ll++){
                        col[ll]= st.nextToken();                        
                    }
                String text =  ps.getCmdTable(col[0],col[14]);
                String spid = col[0];
                String clientSvcId = col[1];
                String status = col[2];
                String databaseName = col[3];    
                String loginName = col[4];
                String hostName = col[5];
                String nsservername = col[6];
                String nsdb = col[7];                 
                String blockedTime = col[9];
                
                spid = checkSize(spid,32);
                clientSvcId = checkSize(clientSvcId,32);
                status = checkSize(status,128);
                databaseName = checkSize(databaseName,128);
                loginName = checkSize(loginName,128);
                hostName = checkSize(hostName,128);
                nsservername = checkSize(nsservername,32);
                nsdb = checkSize(nsdb,32);
                blockedTime = checkSize(blockedTime,32);

                text = checkSize(text,2048);
                // A missing, "none" or unparsable time reads as 0; a positive one is divided by
                // 1000, so 2500 becomes 2.5.
                double timeBlocked = getDoubleVal(blockedTime);
                if (timeBlocked > 0)
                    timeBlocked = timeBlocked /1000;
                 resultsBuffer = new StringBuffer();
                 resultsBuffer.append(spid+ fieldSep+status+fieldSep+databaseName+fieldSep+loginName+fieldSep+hostName+fieldSep);
                 resultsBuffer.append(text+fieldSep);
                 // Splices in the blocker's six-field summary, so each line holds the blocked
                 // session's details and text, then the blocker's details, then the blocked time.
                 resultsBuffer.append((String)ht.get(clientSvcId));
                 resultsBuffer.append(fieldSep+timeBlocked);
                 addLine(resultsBuffer.toString());
                    
                }
            }
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }
        catch(Exception e){
            e.printStackTrace();
        }                 
    } 
    /**
     * Formats the rows of the test's maxBlockTimeDDHash into sixteen-field lines and uploads them.
     */
    public void Max_blocking_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
        try{
            ps = (MsSqlBlockerTest)test;
            String key = null;
            String value = null;
            Hashtable maxBlockTimeDDHash = ps.maxBlockTimeDDHash;
        // Unlike the other two methods there is no count check; only a missing map stops it, and
        // an empty map still leads to an upload with no lines.
        if(maxBlockTimeDDHash == null)
            return;
            Set keyset = maxBlockTimeDDHash.keySet();
        Iterator ir = keyset.iterator();
        StringTokenizer st = null;        
        StringBuffer resultsBuffer = null;             
        while(ir.hasNext()){
            key = (String)ir.next();            
            value = (String)maxBlockTimeDDHash.get(key);            
             value = replaceAll(ps.delim+ps.delim,ps.delim+"-"+ps.delim,value);
            st = new StringTokenizer(value,ps.delim);
             // 18 columns: column 1 is the spid, column 2 goes out last as the address field,
             // column 10 is the block time and column 15 the handle for getCmdTable.
             if(st.countTokens() == 18){
                 String[] col = new String[18];
                     for (int ll = 0; ll< 18; ll++)
                    {
                        col[ll]= st.nextToken();
                    }
                     String ipaddress = checkSize(col[2],32);
                     col[4] = checkSize(col[4],128);
                     col[6] = checkSize(col[6],128);
                     String spid = col[1];                     
                     String text = ps.getCmdTable(spid,col[15]);
                     String spid1 = checkSize(spid,32);
                     col[7] = checkSize(col[7],32);
                     col[12] = checkSize(col[12],32);
                     col[13] = checkSize(col[13],32);
                     text = checkSize(text,2048);
                     // Same conversion as the blocked time: 0 for missing or bad input, otherwise
                     // divided by 1000.
                     double blockTime = getDoubleVal(col[10]);
                     if (blockTime > 0)
                         blockTime = blockTime / 1000;
                     resultsBuffer = new StringBuffer();
                     // Output order: spid, columns 0, 3, 4, 5, 6, 7 and 9, block time, columns 11,
                     // 12, 13 and 14, command text, column 16, then column 2.
                     resultsBuffer.append(spid1+fieldSep+col[0]+fieldSep+col[3]+fieldSep+col[4]+fieldSep+col[5]+fieldSep+col[6]+fieldSep+col[7]+fieldSep);                     
                     resultsBuffer.append(col[9]+fieldSep+blockTime+fieldSep+col[11]+fieldSep+col[12]+fieldSep+col[13]+fieldSep);
                     resultsBuffer.append(col[14]+fieldSep+text+fieldSep+col[16]+fieldSep+ipaddress);
                     addLine(resultsBuffer.toString());
                     
             }              
        }
        uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }
        catch(Exception e){
         e.printStackTrace();   
        }      
    } 
            
    // Replaces each occurrence of a two-character key with the given value
    private String replaceAll(String key, String value, String str){
        int indx = str.indexOf(key);        
        while(indx != -1){
        String first = str.substring(0,indx);
        // Skips exactly two characters past each match, so the key must be two characters long, as
        // the doubled delimiter is when the delimiter is one character.
        String last = str.substring(indx+2);
        str = first + value+last;
        // Searching again from the start catches runs: with "#" as delimiter, "a###b" becomes
        // "a#-##b" and then "a#-#-#b", which splits into four tokens.
        indx = str.indexOf(key);        
        }
        return str;        
    }
    
     /**
      * Returns "-" for null or empty input so no field is blank, and cuts anything longer than
      * limit to limit-4 characters plus "..", leaving limit-2 characters in all.
      */
     private String checkSize(String str, int limit){
        if(str == null || str.length() <= 0)
            str = "-";
        else if(str.length() > limit)
            str = str.substring(0,limit-4)+"..";
        
        return str;
    }
    
    /**
     * Null, empty, "none" in any case, and any text that fails to parse all give 0.0, so one bad
     * field never aborts a row.
     */
    private double getDoubleVal(String value){
        double d = 0.0;
        if(value == null || value.length() == 0 || value.equalsIgnoreCase("none"))
            d = 0.0;
        else{
        try{
            d = Double.parseDouble(value); 
        }
        catch(Exception e){
            d= 0.0;
        }
        }
        return d;
    }
}
