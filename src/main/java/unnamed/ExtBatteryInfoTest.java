/*
 * Reads three values from one SNMP walk of startOid and reports them in a fixed order: the row
 * ending 1.0, the row ending 2.0, then a status row ending 4.0. Each raw value is parsed by
 * getValue. Any row that is absent keeps -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class  ExtBatteryInfoTest extends EgSnmpGenericTest {
    private static String startOid =".1.3.6.1.4.1.318.1.1.1.2.2";
    private static int  numMeasures =3;
    
    public ExtBatteryInfoTest(String args[]){
        super(args);
        setMeasureCount(numMeasures);
    }
    /**
     * getValue parses the text after the first ':' as a number, so "INTEGER: 87" gives 87.0. With
     * no colon, indexOf is -1 and the whole string is parsed. Negative results become -5. Text
     * that cannot be parsed is logged and returns -5.
     */
    private double  getValue(String str){
     if(str == null || str.length()==0) return -5;
     double d=-5.0;
        try{       
            int index = str.indexOf(":");
           d= Double.parseDouble(str.substring(index+1, str.length()).trim());
            if(d<0D)
            d =-5D;
            System.out.println("[UpsStatusTest] D value is ==>"+d);
        }
        catch(Exception e){
         logToErrorFile("Exception :", "ExtBatteryInfoTest Exception occured in getValue() for " + targetHost,e.toString());
        }
        return d;
    }
    
    public void  computeMeasures(Hashtable hint){
       double batteryCharge=-5.0;
       double timeLftInMin=-5.0;
       double totalTime=-5.0;
       int index=0;
       try{
             
         // If the walk fails, no measures are reported for this run.
         if(!runSnmpCmdForOid(startOid)) return;
         // lhs and rhs are parallel arrays from the walk: lhs holds the OID suffix and rhs the
         // printed value at the same index.
         for( index=0;index<lhs.length;index++){
            if(lhs[index].startsWith("1.0")){
                  batteryCharge=getValue(rhs[index]); 
             }else 
               if(lhs[index].startsWith("2.0")){
                 timeLftInMin=getValue(rhs[index]); 
              }
                else if(lhs[index].startsWith("4.0")) {             	
             	// Status 2 maps to 0 and 1 maps to 100; other non-negative values pass through and
             	// negatives become -5. A non-numeric value also becomes -5.
             	double upsAlarm=getValue(rhs[index]); 
             	if(upsAlarm<0D)
             		upsAlarm =-5D;
             	if(upsAlarm==2D)
             		upsAlarm=0D;
             	else if(upsAlarm==1D)
             		upsAlarm=100D;
             	totalTime=upsAlarm;
             	
             }
         }
         // The order here must match the measure order the test declares, because measures are
         // matched by position.
         ArrayList<Double> list= new ArrayList<Double>();
         list.add(new Double(batteryCharge));
         list.add(new Double(timeLftInMin));
         list.add(new Double(totalTime));
         
         System.out.println("MeasureList  :"+list);
         addNewMeasure(list);
     } 
     catch(Exception e){
       e.printStackTrace();
     }
    }
    
    public static void main(String args[]){
        new ExtBatteryInfoTest(args).computeMeasures(new Hashtable());
    }
}
