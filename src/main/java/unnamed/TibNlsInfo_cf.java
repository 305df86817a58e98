/*
 * Reports Tibero NLS settings as one measure row of 13 values. computeMeasures loads datacoll
 * through the inherited computeValues, asks collectMeasure for the two character sets from
 * DATABASE_PROPERTIES over a separate connection, then appends eleven NLS values from datacoll.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This configuration test shows the 'NLS table Info' for Tibero
 *
 */
public class TibNlsInfo_cf extends TibConfigBase {

    /**
     * Query text fixed in the constructor and run once per computeMeasures call.
     */
    private String nlsQuery;    
    
    public TibNlsInfo_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
        // Only these two property names are fetched, so collectMeasure expects at most two rows.
        nlsQuery = "select name,value from DATABASE_PROPERTIES where name in ('NLS_CHARACTERSET','NLS_NCHAR_CHARACTERSET')";
        
    }

    public void computeMeasures(Hashtable tempHash) {

        ArrayList MeasureList = null;

        if (!computeValues()) {
            configError = true;
            return;
        }
        
        MeasureList = new ArrayList();

        if (!datacoll.isEmpty()) {

            // Returns the same list it was given, now holding the two character sets on success.
            ArrayList conlist = collectMeasure(MeasureList);

            // A null connection or a failed query leaves the list empty, so anything but exactly
            // two entries is replaced by two "-" placeholders, keeping the later columns in place.
            if(conlist.size()!= 2){
                conlist = new ArrayList();
                conlist.add("-");
                conlist.add("-");
            }
            
            // These eleven values always follow the two character sets, giving 13 columns.
            conlist.add(checkNull((String) datacoll.get("NLS_CURRENCY"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_DATE_FORMAT"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_DATE_LANGUAGE"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_LENGTH_SEMANTICS"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_NUMERIC_CHARACTERS"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_SORT"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_TIME_FORMAT"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_TIMESTAMP_FORMAT"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_TIMESTAMP_TZ_FORMAT"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_COMP"),null));
            conlist.add(checkNull((String) datacoll.get("NLS_LANG_AT_BOOT"),null));

            System.out.println(entity + " measurelist::" + conlist);

            addNewMeasure(conlist);
        }

    }

    //collect the NLS character sets from DATABASE_PROPERTIES.
    private ArrayList collectMeasure(ArrayList list) {

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            // Opens a new connection just for the character-set query.
            conn = getTiberoConnection(entity, strDbHost, strDbPort, strTibSid, strUserName, strPassword, debug);

            // A null connection is only logged; the list is returned empty and the caller fills in
            // the placeholders.
            if (conn == null) {
                logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + 
                                                                        " reportingName :" + reportingName + 
                                                                        " Port :" + portNo + " SID :" + strTibSid);
            }

            if (conn != null) {
                try {
                    stmt = conn.createStatement();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeConn(conn);
                    // Two placeholders keep the list at size 2 even though the statement failed.
                    list.add("-");
                    list.add("-");
                    return list;
                }
                
                String name = "";
                String value = "";
                String nls_ch = "";
                String nls_nchar_ch = "";
                String nlsQry = nlsQuery;
                
                // A property missing from the result leaves its variable as the empty string
                // rather than "-".
                rs = stmt.executeQuery(nlsQry);
                while(rs.next()){
                    name = rs.getString(1);
                    value = checkNull(rs.getString(2),null);
                    
                    // Matched without regard to case; rows with other names are ignored.
                    if(name.equalsIgnoreCase("NLS_CHARACTERSET")){
                        nls_ch = value;
                    }else if(name.equalsIgnoreCase("NLS_NCHAR_CHARACTERSET")){
                        nls_nchar_ch = value;
                    }

                }
                
                // Character set first, then national character set, matching the column order used
                // by the caller.
                list.add(nls_ch);
                list.add(nls_nchar_ch);
                
            }

            return list;

        } catch (Exception ex) {
            ex.printStackTrace();
            // Entries are added only after the loop, so any exception here returns the list still
            // empty.
            return list;
        } finally{
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
        }
    }


    public static void main(String[] args) {

        Hashtable hash = new Hashtable();
        
        TibNlsInfo_cf obj = new TibNlsInfo_cf(args);
        obj.computeMeasures(hash);

    }
 

}
