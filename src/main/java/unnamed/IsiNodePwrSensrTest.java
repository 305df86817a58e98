/*
 * Reports one reading per power-sensor row for each IP address that the base class leaves in the
 * shared totalHash under this test's reportingName. computeMeasures first calls collectMetrics.
 * For each IP it then reads one scalar OID as a name prefix and three column OIDs through
 * runSnmpCmdForOid, and pairs the three columns by row key. Each row becomes a measure named
 * prefix-key/label whose single value is the parsed state column. getMeasure and getMeasures both
 * read the lhs and rhs fields right after their own runSnmpCmdForOid call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsiNodePwrSensrTest extends IsiNodeDskBase
{
    /**
     * Both "Info" log calls in computeMeasures share this flag, so once either one has logged,
     * neither logs again for the life of this object.
     */
    boolean isFirstTime = true;
    /**
     * Picks the table whose keys drive the row loop: the name table while true, the third-column
     * table once false.
     */
    boolean senNameKey = true;

    /**
     * Passes args on to IsiNodeDskBase, then declares one measure value per reported row.
     */
    public IsiNodePwrSensrTest(final String[] args) {
        super(args);
        this.isNewDynamicInfoTest = true;
        this.setMeasureCount(1);
    }

    @Override
    public void computeMeasures(final Hashtable dynamicInfo) {
        try {
            this.collectMetrics();
            // Each entry maps a key, used later in measure names, to the IP address to poll. A
            // missing or empty table logs once and ends this run with no measures.
            Hashtable shmh = (Hashtable)IsiNodeDskBase.totalHash.get(this.reportingName);
            System.out.println(this.entity + "IP Address Hash == >" + shmh);
            if(shmh==null || shmh.size()<=0){
            	if ( this.isFirstTime){
                    this.logToErrorFile(  "Info:","IsiNodePwrSensrTest Error occured in getIp Address of Base class" , this.targetHost);
                    this.isFirstTime = false;
                    
                }
            	 return;
            	
            }
           
            
            if(shmh!=null && shmh.size()>0){
            	final Enumeration enumIp = shmh.keys();
                
                while(enumIp.hasMoreElements()){
                	String shmh_value = (String) enumIp.nextElement();
                	String ip_address = (String)shmh.get(shmh_value);
                	
                	// getMeasure returns the last non-blank value of this scalar read, or "" when
                	// nothing is found or the command fails.
                	final String IsiNodePwrSenIdStr = ".1.3.6.1.4.1.12124.1.1.1.0";
                	String ioMsrName = this.getMeasure(IsiNodePwrSenIdStr,ip_address);
                	final String IsiNodePwrSenNameStr =  ".1.3.6.1.4.1.12124.2.55.1.2";
    	        	final String IsiNodePwrSenStr3 =  ".1.3.6.1.4.1.12124.2.55.1.3";
    	        	final String IsiNodePwrSenStr4 =  ".1.3.6.1.4.1.12124.2.55.1.4";
    	            // getMeasures always returns a table, empty at worst, so the lookups below
    	            // never run on a null table. A key missing from a table yields a null cell.
    	            Hashtable senHash =  this.getMeasures(IsiNodePwrSenNameStr,ip_address);
    	            Hashtable senHash1 = this.getMeasures(IsiNodePwrSenStr3,ip_address);
    	            Hashtable senHash2 =  this.getMeasures(IsiNodePwrSenStr4,ip_address);
    	            // With no name table, senNameKey stays false for every later IP and run, so
    	            // rows are keyed from the second table from then on. If both tables are empty
    	            // that IP is skipped and the remaining IPs are still read.
    	            if(senHash==null || senHash.size()==0){
    	            	this.senNameKey = false;
    	            	if(senHash1==null || senHash1.size()==0){
    	            	 if ( this.isFirstTime){
    	                     this.logToErrorFile(  "Info:","IsiNodePwrSensrTest Error occured in getMeasure for the targethost" , this.targetHost);
    	                     this.isFirstTime = false;
    	                 }
    	                 continue;
    	            	}
    	            }
    	            
    	            Enumeration enumt ;
    	            if(senNameKey){
    	            	enumt = senHash.keys();	
    	            }else{
    	            	enumt = senHash1.keys();
    	            }
    	            
    	            while(enumt.hasMoreElements()){
     	            	String ioMsrReadName = "";
    	                String key = (String) enumt.nextElement();
    	                // When the name table is empty this lookup yields null, so the label falls
    	                // back to the third-column value. That value can itself be null, and it
    	                // then appears as "null" in the name.
    	                String phydevNameStr = (String)senHash.get(key);
    	                String phbusSlotStr =(String)senHash1.get(key);
    	                String stateStr = (String)senHash2.get(key);
    	                // Every row reports its state reading, or -5.0 when that reading is missing
    	                // or unparsable.
    	                double ioMsrReadValue = this.getDouble(stateStr);
    	                // Name example: prefix "P", key "2" and label "PSU1" give "P-2/PSU1". A
    	                // blank label gives "P-2/" followed by the third-column value.
    	                if ( ioMsrName!= null){
    	                	if ( (phydevNameStr!= null ) && (phydevNameStr.trim().length() > 0)  ) {
    	                		ioMsrReadName = ioMsrName + "-" +shmh_value +   "/" +  phydevNameStr;
    	                			
    	                	}
    	                	else{
    	                		ioMsrReadName = ioMsrName + "-" + shmh_value + "/" + phbusSlotStr;
    	                	}
    	                }
    	                else{
    	                	 if ( (phydevNameStr!= null ) && (phydevNameStr.trim().length() > 0)  ) {
    	                		 ioMsrReadName = "Node" + "-" +shmh_value +  "/"  + phydevNameStr;
    	                			
    	                	}
    	                else{
    	                	 ioMsrReadName = "Node" +  "-" + shmh_value + "/" + phbusSlotStr;
    	                	}
    	                	
    	                }
    	                
    	                final ArrayList measureList = new ArrayList();
    	                measureList.add(new Double(ioMsrReadValue));

    	                System.out.println( this.entity +  "MeasureList == >"  + measureList);
    	                this.addNewMeasure( ioMsrReadName, measureList);
    	            }
                }
            	
            }
  
        }
        catch (Exception e)
        {    
            // Any exception ends the whole run and leaves the remaining rows and IPs unread.
            // Measures added before the exception are not removed here.
            this.logToErrorFile("Error:","IsiNodePwrSensrTest Error occured in getMeasure for targethost",this.targetHost);
            e.printStackTrace();
        }
    }
    

    /**
     * Returns -5.0 for null or unparsable text.
     */
    private double getDouble(final String val) {
        double value = -5.0;
        try {
            if (val != null) {
                value = Double.parseDouble(val);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            value = -5.0;
        }
        return value;
    }
    
    /**
     * Runs the SNMP query and scans every returned row, keeping the last non-blank value. A failed
     * query or rows that are all blank give "".
     */
    private String getMeasure(final String constId, String ipAddr){
    	 final boolean res = this.runSnmpCmdForOid(constId,ipAddr);
         String value = "";
         try {
             if (res) {
                 for (int i = 0; i < this.lhs.length; ++i) {
                     if (this.rhs[i] != null && this.rhs[i].trim().length() > 0) {
                         value = this.rhs[i];
                     }
                 }
             }
         }catch (final Exception e) {
             e.printStackTrace();
         }
         return value;
    }

    /**
     * Maps every returned row key to its value. A blank value stays empty, because value is
     * reset per row.
     */
    private Hashtable getMeasures(final String constId, String ipAddr) {
        Hashtable returnValue = new Hashtable();
        final boolean res = this.runSnmpCmdForOid(constId,ipAddr);
        String key = "";
        
        String value = ""; 
        try {
            if (res) {
                for (int i = 0; i < this.lhs.length; ++i) {
                    // Keys are trimmed before use. An exception part way through the scan returns
                    // the rows already stored rather than none.
                    key = this.lhs[i].trim();
                    value = "";
                    if (this.rhs[i] != null && this.rhs[i].trim().length() > 0) {
                        value = this.rhs[i].trim();
                    }
                    returnValue.put(key, value);
                }
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Runs one collection with an empty dynamicInfo table, which computeMeasures does not read.
     */
    public static void main(final String[] args) {
        final Hashtable dynamicInfo = new Hashtable();
        final IsiNodePwrSensrTest test = new IsiNodePwrSensrTest(args);
        test.computeMeasures(dynamicInfo);
    }
}
