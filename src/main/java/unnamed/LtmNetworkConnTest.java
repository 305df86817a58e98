/*
 * Polls a set of SNMP scalar counters once per run and reports eleven values. Eight of them are
 * the change since the previous run, and three are the raw reading. The constructor copies the
 * SNMP port, version and community from the test parameters into inherited fields before
 * computeMeasures is called. computeMeasures fetches each value through getMeasure and turns the
 * eight counters into differences with getDiffMeasure against the prev* fields. It hands the
 * ordered list to addNewMeasure and only then stores the current readings, so a first reported run
 * gives -5 for every difference.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class LtmNetworkConnTest extends EgSnmpGenericTest{

   /**
    * -5.0 marks a value that could not be read or derived; every prev* field starts at it so the
    * first difference is unavailable.
    */
   private static final double TEST_VALUE = -5.0d;
   private double prevTcpConnEstablish = TEST_VALUE;
   private double prevTcpConnAccepted = TEST_VALUE;
   private double prevTcpConnNotAccepted = TEST_VALUE;
   private double prevTcpConnFailed = TEST_VALUE;
   private double prevUdpConnEstablish = TEST_VALUE;
   private double prevUdpConnAccepted = TEST_VALUE;
   private double prevUdpConnNotAccepted = TEST_VALUE;
   private double prevUdpConnFailed = TEST_VALUE;

   public LtmNetworkConnTest(String[] args) {

      super(args);
      this.snmpPortNo  = getValueForParam("snmpPort");
      this.snmpVersion = getValueForParam("snmpVersion");
      this.community   = getValueForParam("snmpCommunity");
      this.setMeasureCount(measureCount);
      this.isNewDynamicInfoTest = true;
   }

   public void computeMeasures(Hashtable arg0){
      try {
         double tcpConnEstablish = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.12.8.0");
         double tcpConnAccepted = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.12.6.0");
         double tcpConnNotAccepted = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.12.7.0");
         double tcpConnFailed = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.12.9.0");
         // These two, and rawMeasure10 below, are reported as read rather than differenced, so
         // they have no prev* field.
         double rawMeasure4 = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.12.2.0");
         double rawMeasure5 = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.12.5.0");

         double udpConnEstablish = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.13.5.0");
         double udpConnAccepted = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.13.3.0");
         double udpConnNotAccepted = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.13.4.0");
         double udpConnFailed = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.13.6.0");
         double rawMeasure10 = getMeasure(".1.3.6.1.4.1.3375.2.1.1.2.13.2.0");

         // A reading of -5 from a failed query is also stored as the previous value, so it makes
         // this difference -5 on the run after as well.
         double diffTcpConnEstablish = getDiffMeasure(tcpConnEstablish,prevTcpConnEstablish);
         double diffTcpConnAccepted = getDiffMeasure(tcpConnAccepted,prevTcpConnAccepted);
         double diffTcpConnNotAccepted = getDiffMeasure(tcpConnNotAccepted,prevTcpConnNotAccepted);
         double diffTcpConnFailed = getDiffMeasure(tcpConnFailed, prevTcpConnFailed);
         double diffUdpConnEstablish = getDiffMeasure(udpConnEstablish,prevUdpConnEstablish);
         double diffUdpConnAccepted = getDiffMeasure(udpConnAccepted,prevUdpConnAccepted);
         double diffUdpConnNotAccepted = getDiffMeasure(udpConnNotAccepted,prevUdpConnNotAccepted);
         double diffUdpConnFailed = getDiffMeasure(udpConnFailed,prevUdpConnFailed);

         // The order of adds fixes each value's position in the reported row: four tcp*
         // differences, two raw values, four udp* differences, one raw value.
         ArrayList measureList = new ArrayList();
         measureList.add(new Double(diffTcpConnEstablish));
         measureList.add(new Double(diffTcpConnAccepted));
         measureList.add(new Double(diffTcpConnNotAccepted));
         measureList.add(new Double(diffTcpConnFailed));
         measureList.add(new Double(rawMeasure4));
         measureList.add(new Double(rawMeasure5));
         measureList.add(new Double(diffUdpConnEstablish));
         measureList.add(new Double(diffUdpConnAccepted));
         measureList.add(new Double(diffUdpConnNotAccepted));
         measureList.add(new Double(diffUdpConnFailed));
         measureList.add(new Double(rawMeasure10));

         System.out.println("[LtmNetworkConnTest] measureList::" + measureList);
         this.addNewMeasure(measureList);

         /*Keep the current counter values for the next run's differences */
         this.prevTcpConnEstablish = tcpConnEstablish;
         this.prevTcpConnAccepted = tcpConnAccepted;
         this.prevTcpConnNotAccepted = tcpConnNotAccepted;
         this.prevTcpConnFailed = tcpConnFailed;
         this.prevUdpConnEstablish = udpConnEstablish;
         this.prevUdpConnAccepted = udpConnAccepted;
         this.prevUdpConnNotAccepted = udpConnNotAccepted;
         this.prevUdpConnFailed = udpConnFailed;
      }catch(Exception exe){
         exe.printStackTrace();
      }
   }

   /**
    * Returns currentValue minus prevValue only when both are non-negative, otherwise -5.0. For
    * example 120 and 100 give 20, while a prev of -5 (first run or a failed read) gives -5. A drop
    * between readings yields a negative difference, which is passed on as is.
    */
   private double getDiffMeasure(double currentValue,double prevValue){
      double diffValue = TEST_VALUE;
      if(currentValue >= 0 && prevValue >= 0) {
         diffValue = currentValue - prevValue;
      }
      return diffValue;
   }

   /**
    * Runs the SNMP query for oid and parses the right-hand value of the result rows; if the query
    * fails or returns no rows the result is -5.
    */
   public double getMeasure(String oid){
      boolean measureSuccess = runSnmpCmdForOid(oid);
      String measureVal = "";
      double measureDoubleVal = -5;
      if(measureSuccess)
      {
         // Each row overwrites the previous result, so with several rows only the last row's value
         // is returned; an unparsable value gives -5 for that row.
         for(int i=0; i< lhs.length ; i++) {
            measureVal = rhs[i];
            try{
               measureDoubleVal = Double.parseDouble(measureVal);
            }catch (Exception e){
               measureDoubleVal = TEST_VALUE;
               e.printStackTrace();
            }
         }
      }
      return measureDoubleVal;
   }

   /**
    * Runs a single pass, so every difference it reports is -5.
    */
   public static void main(String[] args) {

      LtmNetworkConnTest poolconntest = new LtmNetworkConnTest(args);
      poolconntest.computeMeasures(new Hashtable());

   }
}
