/*
 * Reads a fixed set of message-server profile parameters through getParamValues and turns each raw
 * value into a readable two-item list: the value first, then a help text taken from
 * paramNameMappingTbl. Each list is cached in previousMeasTbl and, when asked, reported with
 * addNewMeasure. If the fetch returns nothing, the lists cached from the last successful fetch are
 * reported again instead. computeMeasures always reports; main builds and prints the lists without
 * reporting them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapMservTest_cf extends AsAbapTblBase{
    /**
     * Maps each profile parameter name to the help text stored at index 1 of its measure list; a
     * parameter with no entry gets "-".
     */
    Hashtable paramNameMappingTbl =  null;
    // Key is the profile parameter name, value is its measure list
    Hashtable previousMeasTbl = new Hashtable();
    /**
     * One comma-separated string handed to getParamValues; the branches below test the returned
     * keys against these same names.
     */
    String parameters = "rdisp/mshost,rdisp/msserv,rdisp/msserv_internal,rdisp/admin_port,ms/audit,ms/acl_file_admin,"+
        ","+"ms/comment,ms/timeout,ms/conn_timeout,ms/server_port,ms/http_bufferln,ms/http_domain,ms/http_enable_handler"+
        ",ms/http_logging,ms/http_lookup,ms/http_max_clients,ms/http_max_ports,"+
        ","+"ms/http_timeout,ms/http_was_required,ms/keepalive,ms/max_clients,ms/max_open_requests,"+
        ","+"ms/max_sleep,ms/max_vhost,ms/nitrace";

     public AsAbapMservTest_cf(String[] args) {
        super(args);
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
        // Display names for the profile parameters
        paramNameMappingTbl = new Hashtable();
        paramNameMappingTbl.put("rdisp/mshost","Message server running host");
	paramNameMappingTbl.put("rdisp/msserv","Message server service");
        paramNameMappingTbl.put("rdisp/msserv_internal","Message server port");
        paramNameMappingTbl.put("rdisp/admin_port","Message server external client port");
        paramNameMappingTbl.put("ms/audit","Message server logging allowed");
        paramNameMappingTbl.put("ms/acl_file_admin","Message server ACL control");
        paramNameMappingTbl.put("ms/comment","Message server Short description of the SAP System");
        paramNameMappingTbl.put("ms/timeout","Message server Timeout value for network read and write");
        paramNameMappingTbl.put("ms/conn_timeout","Message server Connection timeout");
        paramNameMappingTbl.put("ms/server_port","Message server HTTP request port");
        paramNameMappingTbl.put("ms/http_bufferln","Message server maximum buffer size of an HTTP or HTTPS request");
        paramNameMappingTbl.put("ms/http_domain","Message server domain");
        paramNameMappingTbl.put("ms/http_enable_handler","Message server ICF call allowed");
        paramNameMappingTbl.put("ms/http_logging","Message server HTTP logging allowed");
        paramNameMappingTbl.put("ms/http_lookup","Message server Methods to serach SAP-specific parameters");
        paramNameMappingTbl.put("ms/http_max_clients","Message server Maximum HTTP or HTTPS clients allowed");
        paramNameMappingTbl.put("ms/http_max_ports","Message server Maximum number of ports for HTTP or HTTPS connections");
        paramNameMappingTbl.put("ms/http_timeout","Message server HTTP or HTTPs connection timeout");
        paramNameMappingTbl.put("ms/http_was_required","Message server HTTP or HTTPs request forwarding to AS Java enabled");
        paramNameMappingTbl.put("ms/keepalive","Message server Maximum time period to check inactive connections");
	paramNameMappingTbl.put("ms/max_clients","Message server Maximum number of clients can loggd in to message server at a same time");
	paramNameMappingTbl.put("ms/max_open_requests","Message server Maximum number of open requests that can be stored on the message server at the same time.");
        paramNameMappingTbl.put("ms/max_sleep","Message server Maximum amount of time in seconds the message server waits for a request");
        paramNameMappingTbl.put("ms/max_vhost","Message server Maximum number of virtual hosts that the message server can open");	
	paramNameMappingTbl.put("ms/nitrace","Message server Trace is activated");	
    }
    
    /**
     * Thresholds are passed through unchanged; isAddMeasuresNeeded is true so every built list is
     * reported.
     */
    public void computeMeasures(Hashtable thresholdTbl){
        debugComputeMeasures(thresholdTbl,true);
    }

    /**
     * With isAddMeasuresNeeded false the lists are still built, printed and cached but never
     * passed to addNewMeasure, which is how main runs it.
     */
    public void debugComputeMeasures(Hashtable thresholdTbl, boolean isAddMeasuresNeeded){
        //Hashtable to hold gathered config infomation
        Hashtable measureTbl = getParamValues(parameters);
        printOut("Measure Hash is : "+measureTbl);
        String displayName = null;
        //Lets divide Profile parameters values like this // 0th index value is visbile on my report/table itself and
        //1st index value is visbile on my MouseOver or helptext
        ArrayList msList = null;
        if(measureTbl != null && !measureTbl.isEmpty()){
        // A fresh table replaces the cache, so it only ever holds parameters from the latest
        // non-empty fetch; a parameter that drops out of a fetch is no longer replayed later.
        previousMeasTbl = new Hashtable();
        Enumeration enumeration = measureTbl.keys();
        while (enumeration.hasMoreElements()) {
                // A new list per parameter is needed because each list is kept in previousMeasTbl
                // and handed to addNewMeasure; one shared list would make every entry show the
                // last parameter's values.
                msList = new ArrayList();
            String parameter = (String)enumeration.nextElement();
            String msValue = (String) measureTbl.get(parameter);
            // Numeric parameters: "0" becomes "Not configured" and any other value passes through,
            // e.g. ms/max_clients "2000" stays "2000".
            if( (parameter.equals("rdisp/msserv_internal")) || (parameter.equals("rdisp/admin_port")) ||
                (parameter.equals("ms/timeout")) || (parameter.equals("ms/conn_timeout")) ||
                (parameter.equals("ms/server_port")) || (parameter.equals("ms/http_bufferln")) ||
                (parameter.equals("ms/http_max_clients")) || (parameter.equals("ms/http_max_ports")) ||
                (parameter.equals("ms/http_timeout")) || (parameter.equals("ms/keepalive")) ||
                (parameter.equals("ms/max_clients")) || (parameter.equals("ms/max_open_requests")) ||
                (parameter.equals("ms/max_sleep")) || (parameter.equals("ms/max_vhost"))){
                if(msValue.equals("0")){
                    msValue = "Not configured";
                }else if(msValue == null){
                    msValue = "Disabled";
                }
            }
            // On/off parameters: "0" becomes "No" and every other value, e.g. "1" or "2", becomes
            // "Yes".
            if( (parameter.equals("ms/acl_file_admin")) || (parameter.equals("ms/http_logging")) ||
                (parameter.equals("ms/http_was_required")) || (parameter.equals("ms/nitrace")) ){
                if(msValue.equals("0")){
                   msValue = "No";
                }else if(msValue == null){
                   msValue = "Not configured";
                }else{
                   msValue = "Yes";
                }
            }

            // Audit levels "0" to "2" get descriptions; any other value is shown as fetched.
            if(parameter.equals("ms/audit")){
                if(msValue.equals("0")){
                    msValue = "No logging";
                }else if (msValue.equals("1")){
                    msValue = "Login or Logoff to application server allowed";
                }else if (msValue.equals("2")){
                    msValue = "Temporary suspending of a client when it sends more data than "+
                        "can be received";
                }else if (msValue == null){
                    msValue = "Not configured";
                }
            }
            // Only "1" to "3" are translated, so "0" or any other value is shown raw.
            if(parameter.equals("ms/http_lookup")){
                if(msValue.equals("1")){
                    msValue = "Only the URL is searched";
                }else if (msValue.equals("2")){
                    msValue = "First the URL is searched, then the form specification";
                }else if (msValue.equals("3")){
                      msValue = "The URL is searched, then the form specification, "+
                              "and then the cookie";
                }
            }
            // "1" means client domain and "0" dispatcher domain; other values stay raw.
            if(parameter.equals("ms/http_domain")){
                if(msValue.equals("1")){
                    msValue = "Client domain";
                }else if (msValue.equals("0")){
                    msValue = "Dispatcher domain";
                }else if (msValue == null){
                    msValue = "Not configured";
                }
            }
            // "0" and "1" become Not allowed and Allowed; other values stay raw.
            if(parameter.equals("ms/http_enable_handler")){
                if(msValue.equals("0")){
                    msValue = "Not allowed";
                }else if (msValue.equals("1")){
                    msValue = "Allowed";
                }else if (msValue == null){
                    msValue = "Not configured";
                }
            }
            if(msValue == null){
                msValue = "Disabled";
            }
	        // Units are added after translation, so ms/conn_timeout "30" shows "30 (Seconds)" and
	        // "0" shows "Not configured (Seconds)"; only these four parameters get a unit.
	        if(parameter.equals("ms/conn_timeout")){ 
        	    msValue += " (Seconds)";
	        }else if (parameter.equals("ms/http_bufferln")){
		        msValue += " (Bytes)";
         	}else if (parameter.equals("ms/http_timeout")){
		        msValue += " (Seconds)";
         	}else if (parameter.equals("rdisp/msserv_internal")) {
        		msValue += " (KB)";
        	}
            // Display name of the parameter, used as help text
            if(paramNameMappingTbl.containsKey(parameter)){
            displayName = (String)paramNameMappingTbl.get(parameter);
            }else{
            displayName = "-";
            }
            // Any value containing "Disabled" is cut back to the bare word, dropping a unit suffix
            // such as " (Seconds)" added just above.
            if(msValue.indexOf("Disabled")>-1){
                msValue = "Disabled";
            }
            msList.add(msValue);
            //Adding Help Text also to MList
            msList.add(displayName);
            printOut("Profile parameter is : " + parameter+" and it's measure value is >>>>>> "+msList);
            // Cached before reporting so the fallback below can replay exactly what was last
            // shown.
            previousMeasTbl.put(parameter,msList);
            if(isAddMeasuresNeeded)
                addNewMeasure(parameter,msList);//controlling to save measures or not
            }
            // Returning here means the fallback runs only when the fetch came back null or empty.
            return;
        }
	// Fallback: the cached lists are reported unchanged, so the report keeps the last known
	// configuration rather than going blank.
	printOut("No config measures Got from base............so looking for previous measure..........");
        if(previousMeasTbl != null && !previousMeasTbl.isEmpty()){
            Enumeration myenumeration = previousMeasTbl.keys();
            while (myenumeration.hasMoreElements()){
                msList = new ArrayList();
                String parameter = (String)myenumeration.nextElement();
                msList = (ArrayList)previousMeasTbl.get(parameter);
                if(isAddMeasuresNeeded){
                    addNewMeasure(parameter,msList);
                }
            }
        }else{
	  // Nothing has been cached yet, e.g. when no fetch in this instance has ever returned values,
	  // so nothing is reported.
	  printOut("No previous measures exist for this component "+ reportingName +" ......... so not calling addNewMeasure()......returning........");
            return;
        }
	
    }
    //To topple the regression test here we r using main()
    public static void main(String arg[]){
        // An empty threshold table and false for reporting, so a run from the command line only
        // prints the built lists.
        new AsAbapMservTest_cf(arg).debugComputeMeasures(new Hashtable(),false);
    }
}
