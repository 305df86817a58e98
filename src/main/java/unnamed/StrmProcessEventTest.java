/*
 * Turns stream-process log lines, collected into EventFilterBase.ddStrmPrcsEvt under this test's
 * reportingName, into device event lists and eight summary measures. computeMeasures polls the
 * shared EventFilterBase.prcsFlag for up to a minute and then takes the collected Vector.
 * putDD_Data sorts each line by its message text into one of the public Vectors, and a get* helper
 * rewrites the line as a fixed "~!~" row. The boot-time rows then feed avg and getHighest, which
 * also fill devicesSlowBootUp and maxBootTimeDevice. StrmProcessEventTest_DD reads these public
 * fields, freeTest clears them and the shared entry between runs, and stopTest clears the
 * EventFilterBase.isStrmPrcsInfoOn switch that the constructor sets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class StrmProcessEventTest extends GenericTest
{

      /**
       * Filled only by getHighest, with the boot rows whose time exceeds the configured maximum.
       * Like the other public lists, freeTest replaces it and StrmProcessEventTest_DD reads it.
       */
      public Vector devicesSlowBootUp = new Vector();
      public Vector poweredDownDev= new Vector();
      public Vector devicesIn_LoginInitiated = new Vector();
      public Vector devicesIn_ServiceGranted= new Vector();
      public Vector devicesMovedforIO= new Vector();
      public Vector devices_Booted= new Vector();

      /**
       * Mean and maximum boot time in seconds. Both stay 0 when no boot rows arrive, because
       * computeMeasures recomputes them only from a non-empty devices_Booted.
       */
      private double average=0;
      private double maxBootTime=0;
      /**
       * Holds the whole row, not just the name, of the device with the highest boot time. It is
       * null when there were no boot rows.
       */
      public String maxBootTimeDevice=null;

      // Constructor
      public StrmProcessEventTest(String[] params)
      {
          super(params);
          fixedTestPeriod = true;

          // Static switch shared with EventFilterBase; stopTest sets it back to false.
          EventFilterBase.isStrmPrcsInfoOn = true;
          setMeasureCount(measureCount);
          isNewDynamicInfoTest = true;
      }

      // Drops the first and third separated fields of the given line
      private String remove(String s, String sep){
          ArrayList StringList = new ArrayList();
          // Appending sep gives the last field a separator too, so the loop sees every field. For
          // example, "a~!~b~!~c~!~d" yields "b~!~d".
          s += sep;

          String newLine="";
          int endIndex=-1,count=0;

          endIndex =s.indexOf(sep);
          int  orgIndex=0;

          while(endIndex != -1)
          {
              count++;
              if (count!=3 && count!=1)
              {
                  newLine += s.substring(orgIndex,endIndex)+sep;
              }
              orgIndex=endIndex+sep.length();
              endIndex=s.indexOf(sep,orgIndex);
          }
          // Strips the separator left after the last kept field.
          newLine=newLine.substring(0,newLine.length()-sep.length());
          return newLine;
      }

      /**
       * Splits s on the literal sep and trims each piece. Adjacent or trailing separators give
       * empty entries, so "a ~!~~!~ b~!~" gives [a, "", b, ""]. Null or empty input gives an empty
       * list.
       */
      private static ArrayList myTokenizer(String s, String sep){

          if(s == null || s.length() == 0)
            return new ArrayList();

        ArrayList StringList = new ArrayList();
            String startPart=null, endPart=null;
            int startIndex=0, endIndex=-1;

            endIndex =s.indexOf(sep);

            while(endIndex >= 0){
                startPart = s.substring(startIndex,endIndex).trim();


            StringList.add(startPart);

                startIndex=endIndex+sep.length();
                endIndex=s.indexOf(sep,startIndex);

            }

            // The text after the last separator is always added, which is why a row ending in
            // "~!~" produces a final empty field.
            endPart = s.substring(startIndex).trim();
            StringList.add(endPart);

            return StringList;
      }



    	/**
    	 * Only lines containing "StreamProcess" are used. After remove, field 0 is what the get*
    	 * helpers treat as dateTime, and field 3 is the message text they parse.
    	 */
    	private void putDD_Data(Vector dd) {
    		if (dd == null || dd.isEmpty())
            return;
          for(int i=0; i<dd.size(); i++){
              String tempReplace=null;
              String tempStr = (String) dd.get(i);

              // Later steps split only on "~!~", so "~*~" separators are converted first.
              tempStr = findAndReplaceInfoString(tempStr, "~*~", "~!~");

              if (tempStr.indexOf("StreamProcess") > -1){
                  tempStr=remove(tempStr,"~!~");
                  if (tempStr.indexOf("Device")>-1 && tempStr.indexOf("has powered down")>-1){
                      tempStr=getDivNamePwrDwn(tempStr);
                      poweredDownDev.add(tempStr);
                  }
                  if (tempStr.indexOf("Login initiated for device")>-1){
                      tempStr=getDevlogin(tempStr);
                      devicesIn_LoginInitiated.add(tempStr);
                  }
                  if (tempStr.indexOf("Service granted for device")>-1){
                      tempStr=getServGranted(tempStr);
                      devicesIn_ServiceGranted.add(tempStr);
                  }
                  if (tempStr.indexOf("Device")>-1 && tempStr.indexOf("moved")>-1
                  && tempStr.indexOf("for IO")>-1){
                      tempStr=getDevMoveIO(tempStr);
                      devicesMovedforIO.add(tempStr);
                  }

                  if (tempStr.indexOf("Device")>-1 && tempStr.indexOf("boot time")>-1){
                      tempReplace = getDevBooted(tempStr);
                      devices_Booted.add(tempReplace);
                  }
              }
          }
      }


/**
 * Builds the row dateTime~!~device~!~~!~~!~seconds~!~~!~, so field 4 holds the boot time that avg
 * and getHighest read. For example, the message "Device STB1 boot time: 1 minutes 30 seconds"
 * gives device STB1 and 90.0.
 */
private String getDevBooted(String s){
    String dateTime=null, serverName=null, deviceName=null, time=null, srcHost=null,
    sourcePort=null;
    double dbboottime=0;
    int index=0;
    ArrayList Ans = myTokenizer(s,"~!~");
    dateTime = (String)Ans.get(0);
    serverName = (String)Ans.get(3);
    // The +6 here and the +10 below are the lengths of "Device" and "boot time:", so each
    // substring starts just after those words.
    index = serverName.indexOf("Device") +6;
    deviceName = serverName.substring(index, serverName.indexOf("boot time")).trim();
    time = serverName.substring(serverName.indexOf("boot time:")+10).trim();
    dbboottime= getTime(time);
    time = dbboottime + "";
    srcHost = (String) Ans.get(4);
    sourcePort = (String) Ans.get(5);
    s= dateTime+"~!~"+ deviceName+"~!~"+"~!~"+"~!~"
    +time+"~!~"+"~!~";

    return s;
}

    private String getDevMoveIO(String s){
        String dateTime=null, serverName=null, deviceName=null, srcHost=null,
        ipAddress=null, sourcePort=null;
        int index=0;
        ArrayList Ans = myTokenizer(s,"~!~");
        dateTime = (String)Ans.get(0);
        serverName = (String)Ans.get(3);


        index = serverName.indexOf("Device") +6;
        deviceName = serverName.substring(index, serverName.indexOf("moved")).trim();

        // 8 is the length of "moved to".
        index = serverName.indexOf("moved to") +8;
        ipAddress= serverName.substring(index, serverName.indexOf("for"));
        ipAddress=ipAddress.trim();

        // Splits at the first colon; without one, indexOf returns -1 and substring throws.
        srcHost = ipAddress.substring(0, ipAddress.indexOf(":")).trim();
        sourcePort = ipAddress.substring(ipAddress.indexOf(":")+1).trim();

        s= dateTime+"~!~"+deviceName+"~!~"+srcHost+"~!~"
        +sourcePort+"~!~"+"~!~"+"~!~";
          return s;
    }

      /**
       * Keeps only the dateTime and the name between "Device" and "has powered down"; the row's
       * other five fields are empty.
       */
      private String getDivNamePwrDwn(String s) {
        int index=0;
          String dateTime=null, serverName=null, deviceName=null, time=null;

          ArrayList DivNamePwrDwnArray = myTokenizer(s,"~!~");

        dateTime= (String) DivNamePwrDwnArray.get(0);
        serverName = (String)DivNamePwrDwnArray.get(3);

        index = serverName.indexOf("Device") + 6;
        deviceName = serverName.substring(index,serverName.indexOf("has powered down")).trim();
        time = (String)DivNamePwrDwnArray.get(4);
        System.out.println(serverName);


        s= dateTime+"~!~"+deviceName+"~!~"+"~!~"+"~!~"+"~!~"+"~!~";
          return s;
      }

      private String getServGranted(String s) {
          String dateTime=null, serverName=null, deviceName=null, time=null, srcHost=null,
                        ipAddress=null, sourcePort=null;
          time="";
          int index=0;
          ArrayList Ans = myTokenizer(s,"~!~");
          dateTime = (String)Ans.get(0);
          serverName = (String)Ans.get(3);


          // 26 is the length of "Service granted for device"; the name runs up to "IP:".
          index = serverName.indexOf("Service granted for device") + 26;
          deviceName = serverName.substring(index, serverName.indexOf("IP:")).trim();


          // A "[" after "IP:" ends the address at the last "["; otherwise the address runs to the
          // end of the message.
          if(serverName.indexOf("[")>-1 && serverName.indexOf("]")>-1 &&
             serverName.indexOf("IP:") < serverName.lastIndexOf("["))
          {
              ipAddress = serverName.substring(serverName.indexOf("IP:")+3, serverName.lastIndexOf("[")).trim();
          }
          else
          {
              ipAddress = serverName.substring(serverName.indexOf("IP:")+3).trim();
          }

          srcHost = ipAddress.substring(0, ipAddress.indexOf(":"));// host or IP
          sourcePort = ipAddress.substring(ipAddress.indexOf(":")+1);// port no
          time = (String) Ans.get(4);
          if (deviceName.endsWith(","))
              deviceName= deviceName.substring(0,deviceName.lastIndexOf(","));

          s= dateTime+"~!~"+deviceName+"~!~"+"~!~"+"~!~"+"~!~"+srcHost+"~!~"+sourcePort;
          return s;
      }

      /**
       * The device name is everything after "Login initiated for device" (26 characters), trimmed.
       * Only dateTime and name are filled in the row.
       */
      private String getDevlogin(String s) {
          String dateTime=null, serverName=null, deviceName=null, time=null;
          int index=0;
          ArrayList Ans = myTokenizer(s,"~!~");
          dateTime = (String)Ans.get(0);
          serverName = (String)Ans.get(3);

          index = serverName.indexOf("Login initiated for device")+26;
          deviceName = serverName.substring(index).trim();

          time = (String) Ans.get(4);
          s= dateTime+"~!~"+deviceName+"~!~"+"~!~"+"~!~"+"~!~"+"~!~";
          return s;
      }

        @Override
        public void freeTest() {
            devicesSlowBootUp = new Vector();
            poweredDownDev = new Vector();
            devicesIn_LoginInitiated = new Vector();
            devicesIn_ServiceGranted = new Vector();
            devicesMovedforIO = new Vector();
            devices_Booted = new Vector();
            average=0;
            maxBootTime=0;
            maxBootTimeDevice=null;
            // Replacing the shared entry with an empty Vector keeps the next computeMeasures from
            // processing lines that were already counted.
            EventFilterBase.ddStrmPrcsEvt.put(reportingName, new Vector());
        }

        /**
         * Mean of field 4 over all rows; for example, 60.0 and 90.0 give 75.0. The caller passes
         * only a non-empty list, since an empty one would divide 0 by 0.
         */
        private double avg(Vector dev){
            double avg=0;
            double sumTot=0;
            int dbbootLen=0;
            String deviceName=null;

            for (int j=0; j<dev.size(); j++){
                deviceName = (String) dev.get(j);
                ArrayList Ans = myTokenizer(deviceName,"~!~");
                String s_num = (String)Ans.get(4);
                double dbv_cum = Double.parseDouble(s_num);
                sumTot+=dbv_cum;
                dbbootLen=j+1;
            }
            avg = sumTot/dbbootLen;
            return avg;
        }

        /**
         * Returns the largest field-4 value and stores that row in maxBootTimeDevice; with >=, the
         * last of equal maxima wins. Rows above the Max_Acceptable_boot_time_in_Seconds parameter
         * are appended to devicesSlowBootUp. For example, values 60, 90, 90 with threshold 80 give
         * 90, the third row, and two slow rows.
         */
        private double getHighest(Vector dev){
            int indexHigh=0;
            double curVal=0,highestVal=0;
            String deviceName=null;
            double maxThresholdTime=0;
            // A non-numeric parameter value throws NumberFormatException here, which
            // computeMeasures catches before any measure is added.
            maxThresholdTime = Double.parseDouble(getValueForParam("Max_Acceptable_boot_time_in_Seconds"));

            for (int j=0; j<dev.size(); j++){

                deviceName = (String) dev.get(j);

                ArrayList Ans = myTokenizer(deviceName,"~!~");
                String s_num = (String)Ans.get(4);
                curVal = Double.parseDouble(s_num);
                if (curVal>=highestVal)
                {
                    highestVal = curVal;
                    indexHigh = j;
                }
                if(curVal > maxThresholdTime){
                    devicesSlowBootUp.add(deviceName);
                }
            }
            maxBootTimeDevice=(String) dev.get(indexHigh);
            return highestVal;
        }

        /**
         * Expects text like "2 minutes 5 seconds", which gives 125. Either part may appear on its
         * own, and text with neither gives 0.
         */
        private double getTime(String time){
            double dBoot=0;
            String minute=null, seconds=null;
            if (time.indexOf("minutes")>-1){
                minute=time.substring(0,time.indexOf("minutes")).trim();
                dBoot=Double.parseDouble(minute)*60;
            }
            if (time.indexOf("seconds")>-1){
                // Adding 7 skips past the word "minutes", so only the number between it and
                // "seconds" is parsed.
                seconds=time.substring(time.indexOf("minutes")>-1 ? time.indexOf("minutes")+7 : 0,time.indexOf("seconds")).trim();
                dBoot+=Double.parseDouble(seconds);
            }
            return dBoot;
        }

        @Override
        public void computeMeasures(Hashtable allResults)
        {
            long startTime=System.currentTimeMillis();

            try
            {
              // Polls once a second for up to 60 seconds, waiting for the shared prcsFlag.
              while( (System.currentTimeMillis() - startTime) < 60000)
              {// wait for max 1 min.
                if( EventFilterBase.prcsFlag == true)
                {// if log data file is filtered, come out of the loop.
                  break;
                }
                else
                {// if not, sleep for some time.
                  try
                  {
                    Thread.sleep(1000);
                  }
                  catch (InterruptedException ie)
                  {
                    ie.printStackTrace();
                  }
                }
              }
              // The clock decides whether the loop timed out. On timeout no measures are added and
              // prcsFlag keeps its value.
              if ((System.currentTimeMillis() - startTime) >= 60000)
              {// if program has come out of the loop because of time-out, log it
                System.out.println("waited for 1 min & stopped [StrmProcessEventTest]");
                return;
              }

              System.out.println("out of loop [StrmProcessEventTest]");
              Vector dd = (Vector) EventFilterBase.ddStrmPrcsEvt.get(reportingName);

            // reset the flag for the next run
            EventFilterBase.prcsFlag  = false;
            ArrayList testResults = new ArrayList();
            if (dd != null)
                putDD_Data(dd);

            String avg="0.0";
            Vector dbbootLen= devices_Booted;
            // Average and maximum are computed only from a non-empty boot list, so avg never
            // divides by zero and getHighest never indexes an empty list.
            if (!devices_Booted.isEmpty())
            {
              average = this.avg(devices_Booted);
              maxBootTime = this.getHighest(devices_Booted);// gets max value of boot time

            }
            double summaryVal1, summaryVal2,summaryVal3,
                 summaryVal4, summaryVal5, summaryVal6, summaryVal7, summaryVal8, summaryVal9;
              summaryVal1=summaryVal2=summaryVal3=summaryVal4=
                        summaryVal5=summaryVal6=summaryVal7=summaryVal8=summaryVal9=0.0;

            // Measure order: slow-boot count, powered-down count, login-initiated count,
            // service-granted count, moved-for-IO count, average boot time, maximum boot time,
            // booted count.
            summaryVal1 = devicesSlowBootUp.size();
            summaryVal2 = poweredDownDev.size();
            summaryVal3 = devicesIn_LoginInitiated.size();
            summaryVal4 = devicesIn_ServiceGranted.size();
            summaryVal5 = devicesMovedforIO.size();
            summaryVal6=average;
            summaryVal7=maxBootTime;
            summaryVal8 = devices_Booted.size();

            measures.add(new Double(summaryVal1));
            measures.add(new Double(summaryVal2));
            measures.add(new Double(summaryVal3));
            measures.add(new Double(summaryVal4));
            measures.add(new Double(summaryVal5));
            measures.add(new Double(summaryVal6));
            measures.add(new Double(summaryVal7));
            measures.add(new Double(summaryVal8));

            addNewMeasure(measures);

          }
          catch (Exception ex)
          {
            // A parse or index failure while building the rows lands here, and then addNewMeasure
            // is not called for this run.
            System.out.println("Exception in StrmProcessEvntTest " + ex.toString());
            ex.printStackTrace();
          }

        }

         @Override
         public void stopTest()
         {
            // Clears the switch the constructor set.
            EventFilterBase.isStrmPrcsInfoOn = false;
            System.out.println("stopTest() of StrmProcessEventTest is invoked flag EventFilterBase.isStrmPrcsInfoOn ="+EventFilterBase.isStrmPrcsInfoOn);
         }
}//end of class
