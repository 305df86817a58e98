/*
 * Turns the per-category VM lists held by a RHEVVMStatusTest into separator-joined rows and
 * uploads them, with one public method per category. Each method casts the passed test and picks
 * one list field. It skips entries too short to read and builds a row from the id at index 0, the
 * owner at index 2 and the index-3 value, handing it to addLine. It then calls uploadResults with
 * the caller's measurement details. A null or empty list returns before any upload, while an
 * exception during row building is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Every row built here starts with EgTest.getValidIndex of the VM id, followed by columns joined
 * with fieldSep; fieldSep, addLine, uploadResults and logToErrorFile are inherited from EgTest_DD.
 */
public class RHEVVMStatusTest_DD extends EgTest_DD{
    /**
     * Holds the boolean from the latest uploadResults call made by any method of this instance. A
     * method that returns early on an empty list leaves the earlier value in place, and so does an
     * exception thrown from uploadResults.
     */
    boolean uploadStatus = false;
    
    /**
     * Passes the title straight to EgTest_DD with no setup of its own.
     */
    public RHEVVMStatusTest_DD(String title) {
        super(title);
        
    }
    
    /**
     * Reports totalVmsList as four-column rows: index, the index-3 value, owner and a literal "-"
     * placeholder; the measurement arguments are forwarded unchanged to uploadResults.
     */
    public void Registered_guests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            // The cast throws ClassCastException when test is not a RHEVVMStatusTest; the catch
            // below logs it and execution falls through to the upload with no rows added.
            ArrayList vmList = ((RHEVVMStatusTest)test).totalVmsList;
            // This return sits inside the first try, so it leaves the method entirely: a null or
            // empty list means uploadResults is not called at all for this measure.
            if(vmList==null || vmList.size()==0){
                return ;
            }
            // The size is read once, so the loop bound is fixed to the entries present when the
            // loop starts.
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                // Entries must be ArrayList instances; any other type throws ClassCastException
                // and ends the loop through the catch below.
                ArrayList vinfo = (ArrayList)vmList.get(i);
                // Entries need at least four elements because index 3 is read; shorter or null
                // entries are skipped silently, so the row count can be lower than the list size.
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                // A non-String element at these indexes throws ClassCastException, which stops the
                // loop at that entry; rows added before it remain and the upload still runs.
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                // The id and owner go through EgTest.getValidValue with 128 as the second argument
                // and the index-3 value with 2000; getValidIndex is applied to the id once more
                // when the row is built.
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                // For an entry ["vm7", x, "admin", "Up"] the row is getValidIndex("vm7"), "Up",
                // "admin" and "-" joined by fieldSep, giving four columns in that order.
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                // One row per accepted entry, added in list order, all before uploadResults is
                // called below.
                addLine(vmLine);
            }
        }catch(Exception e){
            // Any exception in the loop ends row building but not the method, so a partial set of
            // rows is followed by the upload below.
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            // Uploading sits in its own try so a row-building failure cannot skip it; exceptions
            // from the upload are logged with a short fixed message rather than the stack trace
            // text used in the first catch.
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    /**
     * Works like Registered_guests_dd but reads poweredOnVmsList and appends a fifth column, so
     * rows from this method carry one more field than those of the other methods.
     */
    public void Guests_powered_on_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            // The same cast as in the other methods, so a test of another type again yields an
            // upload with no rows.
            ArrayList vmList = ((RHEVVMStatusTest)test).poweredOnVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                // The host name is looked up from the already processed index-3 value, not from
                // the id; a null result becomes "-" so the fifth column still holds a placeholder.
                String hostName = getDNSHostName(vmStatus);
                if(hostName == null){
                    hostName = "-";
                }
                // Example: entry ["vm3", x, "ops", "Up"] with a lookup returning null yields
                // getValidIndex("vm3"), "Up", "ops", "-", "-" joined by fieldSep.
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-"+fieldSep+hostName;
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    
    /**
     * Reads poweredOffVmsList and builds the same four-column rows as Registered_guests_dd,
     * including the early return that skips the upload on an empty list.
     */
    public void Guests_powered_off_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).poweredOffVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    /**
     * Four-column rows from suspendedVmsList; a failure on one entry stops the rest of the list,
     * but the rows added so far are still uploaded.
     */
    public void Suspended_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).suspendedVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    
    /**
     * Four-column rows from orphanedVmsList, built and uploaded in the same steps as in
     * Registered_guests_dd.
     */
    public void Orphaned_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).orphanedVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    
    /**
     * Four-column rows from otherVmsList; the fourth column is the literal "-", as in the other
     * four-column methods.
     */
    public void Other_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).otherVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    /**
     * Four-column rows from templateVmsList, with the same 128 and 2000 arguments to getValidValue
     * for id, owner and index-3 value.
     */
    public void Template_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).templateVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    /**
     * Four-column rows from addedVmsList; with a null list the method returns without uploading
     * and uploadStatus keeps its previous value.
     */
    public void Added_guests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).addedVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    /**
     * Four-column rows from removedVmsList; an entry of exactly four elements is accepted since
     * only sizes below 4 are skipped.
     */
    public void Removed_guests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).removedVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    /**
     * Reads guestWithUsersVmsList and puts the element at index 4 where the other methods write
     * the "-" placeholder, so entries here need five elements.
     */
    public void Guests_with_users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            ArrayList vmList = ((RHEVVMStatusTest)test).guestWithUsersVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                // Four-element entries, which the other methods accept, are skipped here because
                // index 4 is read below.
                if(vinfo==null || vinfo.size()<5){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                // The index-4 value is used as it stands: unlike the other columns it does not go
                // through getValidValue, and a null element is appended as the text "null" by
                // string concatenation.
                String vmUser = (String)vinfo.get(4);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                // Example: entry ["vm9", x, "ops", "Up", "u1"] yields getValidIndex("vm9"), "Up",
                // "ops", "u1" joined by fieldSep.
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+vmUser;
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
            try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    /**
     * Reads guestWithOutUsersVmsList, accepts four-element entries and writes "-" in the fourth
     * column where Guests_with_users_dd writes the index-4 value.
     */
    public void Guests_without_users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
        Object itemMap=null;
        try{
            // The list comes from a separate field, guestWithOutUsersVmsList, so its entries need
            // not match those of guestWithUsersVmsList.
            ArrayList vmList = ((RHEVVMStatusTest)test).guestWithOutUsersVmsList;
            if(vmList==null || vmList.size()==0){
                return ;
            }
            int totalSize = vmList.size();
            for(int i=0;i<totalSize;i++){
                ArrayList vinfo = (ArrayList)vmList.get(i);
                if(vinfo==null || vinfo.size()<4){
                    continue;
                }
                String vmId = (String)vinfo.get(0);
                String vmOwner = (String)vinfo.get(2);
                String vmStatus = (String)vinfo.get(3);
                vmId = EgTest.getValidValue(vmId, 128);
                vmStatus = EgTest.getValidValue(vmStatus, 2000);
                vmOwner = EgTest.getValidValue(vmOwner, 128);
                
                String vmLine = EgTest.getValidIndex(vmId)+fieldSep+vmStatus+fieldSep+vmOwner+fieldSep+"-";
                addLine(vmLine);
            }
        }catch(Exception e){
            logToErrorFile("ERROR", "RHEVVMStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == false){
            
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
}
