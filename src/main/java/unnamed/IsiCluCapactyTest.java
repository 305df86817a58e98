/*
 * Reads three capacity counters from the target over SNMP, converts them from bytes to terabytes,
 * derives used and free percentages, and reports the five values as one measure row.
 * computeMeasures drives the flow: it calls getMeasure once per OID, then scales and rounds each
 * result through removeExpAndRound. The value -5.0 marks a figure that could not be read. Each
 * derived value is computed only when its inputs are non-negative, so an unreadable input leaves
 * everything derived from it at -5.0.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class IsiCluCapactyTest extends EgSnmpGenericTest
{
    boolean isFirst = true ;
    /**
     * 1024 cubed, 1073741824, so dividing a byte count by it gives binary gigabytes.
     */
    double ByteToGB = 1024*1024*1024;

    public IsiCluCapactyTest(String[] args){

        super(args) ;
        // Five matches the number of values each row in computeMeasures adds.
        setMeasureCount(5) ;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        this.isNewDynamicInfoTest = true ;

    }

    public void computeMeasures(Hashtable params){
        try {
            double totalSize  = getMeasure(".1.3.6.1.4.1.12124.1.3.1.0") ;
            double usedSpace  = getMeasure(".1.3.6.1.4.1.12124.1.3.2.0") ;
            double freeSpace  = getMeasure(".1.3.6.1.4.1.12124.1.3.4.0") ;
            double usedInGB   = -5.0 ;
            double freeInGB   = -5.0 ;
            double totalInGB  = -5.0 ;
            double percentUsed = -5.0 ;
            double percentFree = -5.0 ;
            double totalInTB = -5.0 ;
            double usedInTB = -5.0 ;
            double freeInTB = -5.0 ;
            
            // Example: 2199023255552 bytes gives 2048.0 GB here and 2.0 TB below.
            if(totalSize >= 0.0 )
                totalInGB = totalSize / ByteToGB  ;
            
            if(totalInGB >= 0.0 )
                totalInTB = removeExpAndRound(totalInGB / 1024) ; 
            
            if(usedSpace >= 0.0 )
                usedInGB = usedSpace / ByteToGB  ;
            
            if(usedInGB >= 0.0)
                usedInTB = removeExpAndRound(usedInGB / 1024) ;
                
            if(freeSpace >= 0.0) 
                freeInGB = freeSpace / ByteToGB  ;
            
            if(freeInGB >= 0.0)
                freeInTB = removeExpAndRound(freeInGB / 1024) ;

            if(totalInGB >= 0.0 && usedInGB > 0.0 )
                percentUsed = (usedInGB / totalInGB) * 100 ;

            if(percentUsed >= 0.0 )
                percentUsed = removeExpAndRound(percentUsed) ;

            // A total of zero makes this division Infinity or NaN; Infinity passes the next check
            // and removeExpAndRound turns it into 0.0.
            if(totalInGB >=  0.0 && freeInGB >= 0.0)
                percentFree = (freeInGB / totalInGB) * 100 ;

            if(percentFree >= 0.0)
                percentFree = removeExpAndRound(percentFree) ;
                
            // The order of these adds fixes the order of the reported measures: total, used and
            // free in TB, then used and free percent.
            ArrayList arrList = new ArrayList() ;
            arrList.add(new Double(totalInTB)) ;
            arrList.add(new Double(usedInTB)) ;
            arrList.add(new Double(freeInTB)) ;
            arrList.add(new Double(percentUsed)) ;
            arrList.add(new Double(percentFree)) ;
            System.out.println(entity +" MeasureList ==> "+arrList);
            addNewMeasure(arrList) ;

        }catch(Exception ex){ex.printStackTrace();}

    }
 
   public double getMeasure(String outputOid){
       // After a successful collection the loop scans the lhs and rhs arrays and keeps the value
       // of the last row whose lhs entry does not start with '.'. It returns -5.0 when collection
       // fails, no such row exists, or the value is blank or not a number.
       boolean collectionSucceeded = runSnmpCmdForOid(outputOid) ;
       String freeGB = "" ; 
       double snmpVal = -5.0 ;
       try{
          if(collectionSucceeded){
              for (int rc = 0; rc < lhs.length; rc++)
                if ((!lhs[rc].startsWith("."))) {
                   String tempVal = rhs[rc].trim() ; 
                   if (tempVal != null && tempVal.length() > 0)
                       snmpVal = Double.parseDouble(tempVal);
                   else
                       snmpVal = -5.0 ;
                }
          }
        }catch(Exception ex){ 
            logToErrorFile("Exception :","IsiCluCapactyTest Exception occured in getMeasure() for ", targetHost);
            snmpVal = -5.0 ;
        }   
       return snmpVal  ;    
   }

    private double removeExpAndRound(double val){
        double doubleValAfterRound = 0.0 ;
        String  doubleStringVal = "0.0" ;
        try{
            // The BigDecimal constructor throws on NaN or infinite input, which sends the result
            // to 0.0; for finite input this gives back the same double.
            double minVal = new BigDecimal(val).doubleValue();
            // The pattern keeps at most two decimals and never writes an exponent. US symbols keep
            // '.' as the decimal point so parseDouble can read the text back; e.g. 1.23456 becomes
            // "1.23" and then 1.23.
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            try{
                doubleValAfterRound = Double.parseDouble((df.format(minVal)).toString()) ;
            }catch(Exception e){doubleValAfterRound = Double.parseDouble(doubleStringVal) ;}
        }catch(Exception e){ doubleValAfterRound = Double.parseDouble(doubleStringVal) ;}

        return doubleValAfterRound ;
    }
    public static void main(String[] args){
       IsiCluCapactyTest isiCluCapactyTest = new IsiCluCapactyTest(args);
       // Runs one collection with empty parameters.
       Hashtable ht = new Hashtable();
       isiCluCapactyTest.computeMeasures(ht);
    }
}
