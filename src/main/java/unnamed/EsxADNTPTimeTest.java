/*
 * Measures the offset between an ESX server's clock and the time reported by its Active Directory
 * server over NTP. It reports the offset in seconds and a 0 or 1 flag for its direction.
 * computeMeasures needs host data from getData, the directory name from getHostActiveDirectory,
 * and the server's current time from a separate EsxHealthBaseReal built with the same arguments.
 * It then queries the directory host with an NTP client. Each reply also adds one detail line to
 * ddList, which EsxADNTPTimeTest_DD reads and freeTest clears.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

    /**
     * Use this To calculate the difference between the NTP time of the Active Directory
     * server and the ESX server time.
     */
    public class EsxADNTPTimeTest extends VmEsx3iBase {
        /**
         * One line per NTP reply holding the ESX time, the server receive time and the signed
         * offset, joined by fieldSep.
         */
        public ArrayList ddList = new ArrayList();
        
        /**
         * Shared by all instances; starting empty marks it as not yet loaded. The constructor
         * fills it under the sync0 lock, checking again inside the lock so concurrent constructors
         * do not both load it.
         */
        private static String fieldSep = new String("");
        private  static String sync0 = new String("esx");
        public  EsxHealthBaseReal esxHealthBase = null;
       
        public EsxADNTPTimeTest(String args[]) {
            super(args);
            fixedTestPeriod = true;
            esxHealthBase = new EsxHealthBaseReal(args);
            this.isNewDynamicInfoTest = true;
            setMeasureCount(measureCount);
            if (fieldSep.length() == 0) {
                synchronized (sync0) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo info = new EgTesterInfo("agent");
                        fieldSep = info.getDDSeparator1();
                    }
                }
            }
        } 
        public void freeTest(){
            ddList = new ArrayList();
        }

        @Override
        public void computeMeasures(Hashtable unused) {
            // Returning here or at the checks below reports no measures at all, unlike a failed
            // NTP query, which still reports -5 values.
            if (!getData()) {
                System.out.println(reportingName+" [EsxADNTPTimeTest] data not available so return ");
                return;
            }
            Hashtable ht_AD = getHostActiveDirectory();
            if(ht_AD==null || !ht_AD.containsKey("ActiveDirectory")){
                System.out.println(reportingName+" [EsxADNTPTimeTest] ht_AD is null so return ");
                return;
            }
            String activeDirectoryName = (String)ht_AD.get("ActiveDirectory");
            if(activeDirectoryName==null || activeDirectoryName.length()==0){
                System.out.println(reportingName+" [EsxADNTPTimeTest] activeDirectoryName is null so return ");
                return;
            }
           boolean flag = esxHealthBase.isDataCollected();
            if(!flag){
                System.out.println(reportingName+" [EsxADNTPTimeTest] Esx server time information is not collected so return"); 
                return;
            }

           Hashtable upTimeData = null;
            if(flag)
                upTimeData = esxHealthBase.getUptimeData(); 
            String thisServerTime  = null;
            long currentTime = 0;
            if(upTimeData!=null && upTimeData.size() > 0){
                // CurrentEsxTime is used as milliseconds, since it is passed to Date and
                // subtracted from TimeStamp.getTime; if absent, currentTime stays 0 and no offset
                // is computed.
                Long tempTime = (Long)upTimeData.get("CurrentEsxTime");
                if(tempTime!= null)
                    currentTime = tempTime.longValue();
            }
            double diffTime = -5;
            double isServerTimeAheadOfNtp = -5;
            // Process the information
            try{
                TimeInfo info=null;
                NTPUDPClient client = new NTPUDPClient();
                // A 60-second timeout; a timeout or lookup failure leaves info null, and the
                // client is closed in either case.
                client.setDefaultTimeout(60000);
    
                try{
                 info =   client.getTime(InetAddress.getByName(activeDirectoryName));
                }catch(Exception e){
                    System.out.println(reportingName+" [EsxADNTPTimeTest] Socket was timed out");
                }finally{
                    client.close();
                }
                if(info!=null){
                 String timediff         = "";
                 long returnTime = info.getReturnTime();
                 NtpV3Packet message    = info.getMessage();
                 TimeStamp orginateTime = null;
                 TimeStamp receiveTime  = null;
                 if(message!=null){
                  orginateTime   =      message.getOriginateTimeStamp();
                  receiveTime    =      message.getReceiveTimeStamp();
                 }
                 String originateTimeString = "";
                 String receiveTimeString = "";
                 if(orginateTime!=null)
                     originateTimeString =  orginateTime.toDateString();
             
                 if(receiveTime!=null)
                     receiveTimeString   =  receiveTime.toDateString();
             
                 if(receiveTime!=null && currentTime > 0){
                  // The subtraction is long arithmetic, so the offset is truncated to whole
                  // seconds. For example, receive time 10,000 ms and ESX time 12,500 ms give
                  // -2500/1000 = -2, which sets the flag to 0 and the offset to 2.
                  diffTime      = (receiveTime.getTime() - currentTime)/1000;
                  // timediff keeps the signed value for the detail line before the sign is
                  // removed.
                  timediff       =  Double.toString(diffTime);
                  if(diffTime < 0){
                     isServerTimeAheadOfNtp = 0;
                     diffTime = diffTime * -1;
                 }else
                     isServerTimeAheadOfNtp = 1;
               }
              // The detail line is added whenever a reply arrives, even when no offset could be
              // computed and timediff is empty.
              String esxtime    = new Date(currentTime).toString();
              StringBuffer sb  = new StringBuffer(); 
              sb.append(esxtime).append(fieldSep).append(receiveTimeString).append(fieldSep).append(timediff);
              ddList.add(sb.toString());
            }
            // Both measures stay -5 when no reply arrived or no offset could be computed.
            ArrayList calculatedmeasureList    =    new ArrayList();
            calculatedmeasureList.add(new Double(diffTime));
            calculatedmeasureList.add(new Double(isServerTimeAheadOfNtp));
            addNewMeasure(calculatedmeasureList);
           
            }catch(Exception e){
               System.out.println(reportingName+" [EsxADNTPTimeTest] exception occured ");
               e.printStackTrace();
            }
       
        }
        
        public static void main(String[] args) {
            EsxADNTPTimeTest test = new EsxADNTPTimeTest(args);
            Hashtable params = new Hashtable();
            test.computeMeasures(params);
        }
}
