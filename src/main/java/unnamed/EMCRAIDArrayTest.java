/*
 * Polls a storage system over CIM/WBEM once per call and turns its cumulative block-storage
 * statistics into 16 per-interval measures. The constructor builds the namespace and credentials.
 * Each computeMeasures call opens a client, finds the storage system once and caches it, then
 * follows the statistics association from it. The first statistics instance is compared with the
 * raw counters saved by the previous call. The raw values are kept in prevHashtable, keyed by the
 * array's ElementName, and the measure list is passed to the inherited addNewMeasure. The first
 * call only records a baseline and reports placeholder values, so rates appear from the second
 * call onward.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Connection settings such as protocol, targetHost, port, namespace, userName, password,
 * storageUniqueName, debug and format come from SANRAIDBase, which parses the command-line
 * arguments passed to the constructor.
 */
public class EMCRAIDArrayTest extends SANRAIDBase
{

  /**
   * Each reported list holds 16 values on both paths: 2 status indexes, then 12 rates or
   * placeholders, then 2 dirty-cache percentages.
   */
  private static final int EMC_ARRAY_MEASURE_COUNT = 16;
  /**
   * Static and shared by every instance, so the separator is fetched at most once per class load
   * once it has been set; it starts empty so the constructor can detect that.
   */
  private static String fieldSep = new String("");
  /**
   * Lock object for the one-time initialisation of fieldSep; its content is irrelevant, only its
   * identity is used.
   */
  private static String fieldSepLock = new String("x");
  /**
   * Path description handed unchanged to processPathNode on every poll to reach the statistics
   * instances associated with the storage system.
   */
  private static ArrayList arrayPathNames = new ArrayList();
  /**
   * Cached storage-system instance; stays null until findStorageSystem succeeds.
   */
  private CIMInstance arrayInstance = null;
  /**
   * Raw counters from the previous poll, keyed by ElementName, each an 11-entry list in the order
   * written at the end of a successful comparison.
   */
  private Hashtable prevHashtable = new Hashtable();
  /**
   * Stays true until the storage system has been found, so lookups are retried on every poll until
   * one succeeds.
   */
  private boolean isFirstTime = true;

  /**
   * Recreated on every computeMeasures call and closed at the end of it.
   */
  private CIMClient client = null;

  private UserPrincipal principal = null;
  private PasswordCredential credential = null;

  private CIMNameSpace ns = null;

  static
  {
    arrayPathNames.add("CIM_ElementStatisticalData");
    arrayPathNames.add("CIM_BlockStorageStatisticalData");
    arrayPathNames.add("ManagedElement");
    arrayPathNames.add("Stats");
    arrayPathNames.add(Boolean.FALSE);
    arrayPathNames.add(Boolean.FALSE);
    arrayPathNames.add(null);
  }

  /**
   * Arguments are parsed by the superclass first, so every field used below is already set.
   */
  public EMCRAIDArrayTest(String [] args)
  {
  	super(args);
  	setMeasureCount(EMC_ARRAY_MEASURE_COUNT);

    String connectionUrl = this.protocol+"://"+this.targetHost+":"+this.port+"/"+namespace;
    ns = new CIMNameSpace(connectionUrl);
    printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace() );

    principal = new UserPrincipal(this.userName);
    credential = new PasswordCredential(this.password);

    // Double-checked initialisation: the unsynchronised test skips the lock in the common case,
    // and the second test inside the lock stops a second instance from fetching the separator
    // again.
    if (fieldSep.length() == 0)
    {
      synchronized (fieldSepLock)
      {
        if (fieldSep.length() == 0)
        {
          fieldSep = new EgTesterInfo("agent").getDDSeparator1();
        }
      }
    }
  }


  /**
   * The measures argument is not read; results leave only through addNewMeasure. Nothing is
   * reported on the first successful poll of an array except status and dirty-cache values,
   * because rates need two samples.
   */
  public void computeMeasures(Hashtable measures)
  {
    Hashtable nextPrevious = new Hashtable();
    Object spareObject1 = null;
    Object spareObject2 = null;
    Hashtable measureLists = null;
    Object spareObject3 = null;
    Object spareObject4 = null;
    Object spareObject5 = null;
    int operationalStatus = 0;
    int detailedOperationalStatus = 0;
    Object spareObject6 = null;
    double spare1 = 0.0;
    double spare2 = 0.0;
    double spare3 = 0.0;
    double spare4 = 0.0;
    double spare5 = 0.0;
    double spare6 = 0.0;
    double spare7 = -5;
    double spare8 = 0.0;
    double spare9 = 0.0;
    double spare10 = 0.0;
    double spare11 = -5;
    double spare12 = 0.0;
    double spare13 = 0.0;
    double spare14 = 0.0;
    double spare15 = -5;
    double spare16 = 0.0;
    double spare17 = 0.0;
    double spare18 = 0.0;
    double spare19 = -5;
    double spare20 = 0.0;
    double spare21 = 0.0;
    double spare22 = 0.0;
    double spare23 = -5;
    double spare24 = 0.0;
    double spare25 = 0.0;
    double spare26 = 0.0;
    double spare27 = -5;
    double spare28 = 0.0;
    double spare29 = 0.0;
    double spare30 = 0.0;
    double spare31 = -5;
    double spare32 = 0.0;
    double spare33 = 0.0;
    double spare34 = 0.0;
    double spare35 = -5;
    double spare36 = -5;
    double spare37 = -5;
    double spare38 = 0.0;
    double spare39 = 0.0;
    double spare40 = -5;
    double spare41 = 0.0;
    double spare42 = 0.0;
    double spare43 = -5;
    double spare44 = -5;
    double spare45 = -5;


    // A blank storage name ends the call without connecting and leaves the previous counters
    // untouched.
    if ((storageUniqueName == null) || (storageUniqueName.trim().length() == 0))
    {
      printOut("Storage name does not match,please re-enter ");
    }
    else
    {
      try
      {
        // A failed connection is only printed, so the client may keep the previous call's closed
        // object or stay null; the outer handler then catches the resulting failure.
        this.client = new CIMClient(ns, principal, credential);
      }
      catch (CIMException e)
      {
        e.printStackTrace();
      }

      // The storage system is looked up until it is found. Later calls reuse the cached
      // instance.
      if (this.isFirstTime)
      {
        this.arrayInstance = findStorageSystem(client, this.namespace, this.isEmbedded, this.storageUniqueName);
        // Keeps isFirstTime true while the lookup returns null, so the next poll searches again.
        this.isFirstTime = (this.arrayInstance == null);
      }

     try
      {

       if (this.arrayInstance != null)
        {
          CIMObjectPath objectPath = arrayInstance.getObjectPath();

          if (this.debug)
          {
            printOut("CIM Objectpath :" + objectPath);
          }

          // Only the first element of this enumeration is used below; any further statistics
          // instances are ignored.
          Enumeration instances = processPathNode(client, objectPath, arrayPathNames);

          // ElementName becomes the key both for the stored baseline and for the reported
          // measures, so a blank name means nothing is saved or reported for this poll.
          String arrayName = getPropertyValue(arrayInstance, "ElementName");
          if ((arrayName == null) || (arrayName.trim().length() == 0))
          {
            printOut("Element name is null ");
          }



          measureLists = new Hashtable();
          ArrayList measureList = new ArrayList();
          try
          {
            Vector vectorValue = getVectorValue(arrayInstance, "OperationalStatus");
            // Status values are reset to -5 before parsing, so an empty vector or a non-numeric
            // entry leaves -5; if getVectorValue itself throws, they remain 0.
            operationalStatus = -5;
            detailedOperationalStatus = -5;
            operationalStatus = Integer.parseInt(vectorValue.get(0).toString());
            if (vectorValue.size() > 1)
            {
              // The second entry of the vector is the detailed status; a one-entry vector keeps
              // the detailed value at -5.
              detailedOperationalStatus = Integer.parseInt(vectorValue.get(1).toString());
            }
          }
          catch (Exception ex)
          {
            printOut("Exception while processing  operational status");
            logToErrorFile("[ERROR]", this.reportingName, this.entity + "  Exception while processing  operational status");
          }

          if (this.debug)
          {
           printOut("Storage ElementName  :"+arrayName);
           printOut("Array Operational Status :"+ operationalStatus);
           printOut("Array Detailed  Status :"+ detailedOperationalStatus);
         }
         // Raw status codes are mapped to indexes by inherited helpers; these indexes are the
         // first two measures on both paths.
         int operationalStatusIndex = getOperationalStatusIndex(operationalStatus);
         int detailedOperationalStatusIndex = getDetailedOperationalStatusIndex(detailedOperationalStatus);

         measureList.add(new Double(operationalStatusIndex));
         measureList.add(new Double(detailedOperationalStatusIndex));
         double diffStatisticTimeInMills = 0;

         // With no statistics instance, the baseline is cleared at the bottom so the next poll
         // starts again from a fresh sample.
         if ((instances != null) && (instances.hasMoreElements()))
         {
           CIMInstance instance = (CIMInstance) instances.nextElement();

           if (instance != null)
           {
             // A baseline exists only if the previous call stored one under the same ElementName;
             // otherwise the else branch records one.
             if ((arrayName != null) && this.prevHashtable.containsKey(arrayName))
             {
               ArrayList prevValues = (ArrayList) this.prevHashtable.get(arrayName);

               int index = 0;

               //A1 - Convert StaticsTime to milliseconds
               double prevStatisticTime = ((Double) prevValues.get(index++)).doubleValue();

               String statisticTimeText = getPropertyValue(instance, "StatisticTime");

               // Timestamps are converted with the inherited format, so the difference below is in
               // milliseconds; reads from prevValues must follow the same order in which
               // storedValues is filled.
               double statisticTimeMillis = timeStampToMillsecond(statisticTimeText, format);

               // A zero or negative interval, for example an unchanged StatisticTime, makes the
               // rate block below skip and leaves every rate at -5.
               diffStatisticTimeInMills = statisticTimeMillis - prevStatisticTime;

               if (this.debug)
               {
                 printOut("Current statistic time stamp   :" + statisticTimeText);
               }

               //A2 - KBytesTransferred
               double prevKBytesTransferred = ((Double) prevValues.get(index++)).doubleValue();
               // The true argument selects the numeric overload of getPropertyValue, which returns
               // a double used directly in subtraction.
               double currKBytesTransferred = getPropertyValue(instance, "KBytesTransferred", true);
               double diffKBytesTransferred = currKBytesTransferred - prevKBytesTransferred;

               //A3 - TotalIOs
               double prevTotalIOs = ((Double) prevValues.get(index++)).doubleValue();
               double currTotalIOs = getPropertyValue(instance, "TotalIOs", true);
               double diffTotalIOs = currTotalIOs - prevTotalIOs;

               //A4 - ReadIOs
               double prevReadIOs = ((Double) prevValues.get(index++)).doubleValue();
               double currReadIOs = getPropertyValue(instance, "ReadIOs", true);
               double diffReadIOs = currReadIOs - prevReadIOs;

               //A5 - WriteIOs
               double prevWriteIOs = ((Double) prevValues.get(index++)).doubleValue();
               double currWriteIOs = getPropertyValue(instance, "WriteIOs", true);
               double diffWriteIOs = currWriteIOs - prevWriteIOs;

               //A6 - ReadHitIOs
               double prevReadHitIOs = ((Double) prevValues.get(index++)).doubleValue();
               double currReadHitIOs = getPropertyValue(instance, "ReadHitIOs", true);
               double diffReadHitIOs = currReadHitIOs - prevReadHitIOs;

               //A7 - WriteHitIOs
               double prevWriteHitIOs = ((Double) prevValues.get(index++)).doubleValue();
               double currWriteHitIOs = getPropertyValue(instance, "WriteHitIOs", true);
               double diffWriteHitIOs = currWriteHitIOs - prevWriteHitIOs;

               //A8 - KBytesRead
               double prevKBytesRead = ((Double) prevValues.get(index++)).doubleValue();
               double currKBytesRead = getPropertyValue(instance, "KBytesRead", true);
               double diffKBytesRead = currKBytesRead - prevKBytesRead;

               //A9 - KBytesWritten
               double prevKBytesWritten = ((Double) prevValues.get(index++)).doubleValue();
               double currKBytesWritten = getPropertyValue(instance, "KBytesWritten", true);
               double diffKBytesWritten = currKBytesWritten - prevKBytesWritten;

               //A10 - EMCEFDDataFlushedSPA i.e. EFDDataFlushedSPA
               double prevEFDDataFlushedSPA = ((Double) prevValues.get(index++)).doubleValue();
               double currEMCEFDDataFlushedSPA = getPropertyValue(instance, "EMCEFDDataFlushedSPA", true);
               double diffEMCEFDDataFlushedSPA = currEMCEFDDataFlushedSPA - prevEFDDataFlushedSPA;

               //A11 - EMCEFDDataFlushedSPB i.e. EFDDataFlushedSPB
               double prevEMCEFDDataFlushedSPB = ((Double) prevValues.get(index++)).doubleValue();
               double currEMCEFDDataFlushedSPB = getPropertyValue(instance, "EMCEFDDataFlushedSPB", true);
               double diffEMCEFDDataFlushedSPB = currEMCEFDDataFlushedSPB - prevEMCEFDDataFlushedSPB;

               //A14  - EMCEFDPercentDirtyCacheSPA i.e. EFDPctDirtyCacheSPA (NOT DIFF METRIC)
               double currEMCEFDPercentDirtyCacheSPA = getPropertyValue(instance, "EMCEFDPercentDirtyCacheSPA", true);

               //A15  - EMCEFDPercentDirtyCacheSPB i.e. EFDPctDirtyCacheSPB (NOT DIFF METRIC)
               double currEMCEFDPercentDirtyCacheSPB = getPropertyValue(instance, "EMCEFDPercentDirtyCacheSPB", true);

               if (this.debug)
               {
                 printOut("Current currKBytesTransferred :" + currKBytesTransferred);
                 printOut("Current currTotalIOs :" + currTotalIOs);
                 printOut("Current currReadIOs :" + currReadIOs);
                 printOut("Current currWriteIOs :" + currWriteIOs);
                 printOut("Current currReadHitIOs :" + currReadHitIOs);
                 printOut("Current currWriteHitIOs :" + currWriteHitIOs);
                 printOut("Current currKBytesRead :" + currKBytesRead);
                 printOut("Current currKBytesWritten :" + currKBytesWritten);
                 printOut("Current currEMCEFDDataFlushedSPA :" + currEMCEFDDataFlushedSPA);
                 printOut("Current currEMCEFDDataFlushedSPB :" + currEMCEFDDataFlushedSPB);
                 printOut("Current emcEFDPctDirtyCacheSPA :" + currEMCEFDPercentDirtyCacheSPA);
                 printOut("Current emcEFDPctDirtyCacheSPB :" + currEMCEFDPercentDirtyCacheSPB);
                 }



               // calculating all required diff metris for the element i.e. Array sub-level and come up with necessary measures
               double dataTransmitted = -5;
               // Every rate starts at -5, the placeholder reported when it cannot be computed.
               double iops = -5;
               double reads = -5;
               double writes = -5;
               double dataReads = -5;
               double dataWritten = -5;

               double avgReadSize = -5;
               double avgWriteSize = -5;
               double readHits = -5;
               double writeHits = -5;



               if (diffStatisticTimeInMills > 0)
               {
                 double temp = 0;
                 // Only a positive difference is scaled from KB to MB; a zero or negative one is
                 // divided by the interval unscaled.
                 if(diffKBytesTransferred > 0){
                  diffKBytesTransferred = diffKBytesTransferred / 1024;
                 }
                 // The interval is turned into seconds before dividing. For example, 20480 KB over
                 // 60000 ms gives 20 MB / 60 s = 0.33 after rounding to two places.
                 dataTransmitted = roundDouble((diffKBytesTransferred / (diffStatisticTimeInMills / 1000)), 2);
                 // Counts are divided by the same seconds. For example, 3000 more total IOs over
                 // 60 s gives 50.0 per second.
                 iops = roundDouble(diffTotalIOs / (diffStatisticTimeInMills / 1000), 2);
                 reads = roundDouble(diffReadIOs / (diffStatisticTimeInMills / 1000), 2);
                 writes = roundDouble(diffWriteIOs / (diffStatisticTimeInMills / 1000), 2);

                 // temp stays 0 when the read difference is not positive, so the read and write
                 // data rates report 0 rather than a negative value.
                 if (diffKBytesRead > 0)
                 {
                  temp =  diffKBytesRead / 1024;
                 }

                 dataReads = roundDouble((temp / (diffStatisticTimeInMills / 1000)), 2);

                 temp = 0;
                 if (diffKBytesWritten > 0)
                 {
                  temp = diffKBytesWritten / 1024;
                  }

                 dataWritten = roundDouble((temp / (diffStatisticTimeInMills / 1000)), 2);

               }

               measureList.add(new Double(dataTransmitted));
               measureList.add(new Double(iops));
               measureList.add(new Double(reads));
               measureList.add(new Double(writes));
               measureList.add(new Double(dataReads));
               measureList.add(new Double(dataWritten));

               // The averages and hit ratios depend only on IO counts, so they are computed even
               // when the time difference was not positive.
               if (diffReadIOs > 0)
               {
                double temp = 0;
                if (diffKBytesRead > 0)
                {
                  temp =  diffKBytesRead / 1024;
                }
                 // The average is MB per read IO, rounded to four places. For example, 10240 KB
                 // (10 MB) over 2000 read IOs gives 0.005.
                 avgReadSize = roundDouble(temp / diffReadIOs, 4);
                 if(this.debug){
                   printOut("diffKBytesReadinMB  :"+temp);
                   printOut("diffReadIOs :"+diffReadIOs);
                   printOut("avgReadSize :"+avgReadSize);
                 }

                 // The hit percentage is hits over reads times 100. For example, 1500 hits out of
                 // 2000 reads gives 75.0.
                 readHits = roundDouble((diffReadHitIOs / diffReadIOs) * 100, 2);
               }

               if (diffWriteIOs > 0)
               {
                  double  temp =0;
                  if(diffKBytesWritten > 0){
                    temp =  diffKBytesWritten / 1024;
                  }
                 avgWriteSize = roundDouble(temp / diffWriteIOs, 4);
                 writeHits = roundDouble((diffWriteHitIOs / diffWriteIOs) * 100, 2);
               }

               measureList.add(new Double(avgReadSize));
               measureList.add(new Double(avgWriteSize));
               measureList.add(new Double(readHits));
               measureList.add(new Double(writeHits));
               // The two flushed-data values are reported as raw differences over the interval,
               // not as per-second rates.
               measureList.add(new Double(diffEMCEFDDataFlushedSPA));
               measureList.add(new Double(diffEMCEFDDataFlushedSPB));

               // The dirty-cache percentages are current values, not differences; anything above
               // 100 is replaced by -5.
               if (currEMCEFDPercentDirtyCacheSPA <= 100)
               {
                 measureList.add(new Double(currEMCEFDPercentDirtyCacheSPA));
             }
               else
             {
                measureList.add(new Double(-5));
             }

               if (currEMCEFDPercentDirtyCacheSPB <= 100)
             {
                measureList.add(new Double(currEMCEFDPercentDirtyCacheSPB));
              }
              else
              {
               measureList.add(new Double(-5));
              }


               if (this.debug)
               {
                 printOut("diffStatisticTimeInMills=" + diffStatisticTimeInMills);

                 printOut("diffKBytesTransferred=" + diffKBytesTransferred + " dataTransmitted=" + dataTransmitted);
                 printOut("diffTotalIOs=" + diffTotalIOs + " iops=" + iops);
                 printOut("diffReadIOs=" + diffReadIOs + "  reads" + reads);
                 printOut("diffWriteIOs=" + diffWriteIOs + "  writes=" + writes);
                 printOut("diffKBytesRead=" + diffKBytesRead + "  dataReads=" + dataReads);
                 printOut("diffKBytesWritten=" + diffKBytesWritten + "  dataWritten=" + dataWritten);

                 printOut("avgReadSize=" + avgReadSize);
                 printOut("avgWriteSize=" + avgWriteSize);
                 printOut("diffReadHitIOs=" + diffReadHitIOs + "  readHits=" + readHits);
                 printOut("diffWriteHitIOs=" + diffWriteHitIOs + "  writeHits=" + writeHits);

                 printOut("emcEFDDataFlushedSPA=" + diffEMCEFDDataFlushedSPA);
                 printOut("emcEFDDataFlushedSPB=" + diffEMCEFDDataFlushedSPB);
                 printOut("emcEFDPctDirtyCacheSPA=" + currEMCEFDPercentDirtyCacheSPA);
                 printOut("emcEFDPctDirtyCacheSPB=" + currEMCEFDPercentDirtyCacheSPB);

               }

               // This new baseline has 11 entries in the exact order read from prevValues above;
               // adding, removing or reordering an entry here needs the same change there and in
               // currentValues.
               ArrayList storedValues = new ArrayList();
               storedValues.add(new Double(statisticTimeMillis));
               storedValues.add(new Double(currKBytesTransferred));
               storedValues.add(new Double(currTotalIOs));
               storedValues.add(new Double(currReadIOs));
               storedValues.add(new Double(currWriteIOs));
               storedValues.add(new Double(currReadHitIOs));
               storedValues.add(new Double(currWriteHitIOs));
               storedValues.add(new Double(currKBytesRead));
               storedValues.add(new Double(currKBytesWritten));
               storedValues.add(new Double(currEMCEFDDataFlushedSPA));
               storedValues.add(new Double(currEMCEFDDataFlushedSPB));

               // With a blank name nothing is saved, so the next poll will take the first-sample
               // path again.
               if ((arrayName == null) || (arrayName.trim().length() <= 0))
               {
               }
               else
               {
                 nextPrevious.put(arrayName, storedValues);
                 measureLists.put(arrayName, measureList);
              }
            }
            else
            {
               // First sample for this name: the same 11 raw values are captured as a baseline, in
               // the order expected by the comparison branch.
               ArrayList currentValues = new ArrayList();
               currentValues.add(new Double(timeStampToMillsecond(getPropertyValue(instance, "StatisticTime"),format)));

               // StatisticTime is read and converted a second time only for this printout.
               printOut("Statistic time  :"+new Double(timeStampToMillsecond(getPropertyValue(instance, "StatisticTime"),format)));

               currentValues.add(new Double(getPropertyValue(instance, "KBytesTransferred", true)));
               currentValues.add(new Double(getPropertyValue(instance, "TotalIOs", true)));

               currentValues.add(new Double(getPropertyValue(instance, "ReadIOs", true)));
               currentValues.add(new Double(getPropertyValue(instance, "WriteIOs", true)));

               currentValues.add(new Double(getPropertyValue(instance, "ReadHitIOs", true)));
               currentValues.add(new Double(getPropertyValue(instance, "WriteHitIOs", true)));

               currentValues.add(new Double(getPropertyValue(instance, "KBytesRead", true)));
               currentValues.add(new Double(getPropertyValue(instance, "KBytesWritten", true)));


               currentValues.add(new Double(getPropertyValue(instance, "EMCEFDDataFlushedSPA", true)));
               currentValues.add(new Double(getPropertyValue(instance, "EMCEFDDataFlushedSPB", true)));



               // The reported list still needs 16 entries: 2 status indexes, 12 placeholders for
               // the rates that need a previous sample, and the 2 dirty-cache values.
               ArrayList storedValues = new ArrayList();
               storedValues.add(new Double(operationalStatusIndex));
               storedValues.add(new Double(detailedOperationalStatusIndex));


               for(int index1 = 0; index1 < 12; index1++){
                 storedValues.add(DEFAULT_MINUS_FIVE);
               }

               // On this path the dirty-cache values are reported without the 100 upper bound
               // applied in the comparison branch.
               storedValues.add(new Double(getPropertyValue(instance, "EMCEFDPercentDirtyCacheSPA", true)));
               storedValues.add(new Double(getPropertyValue(instance, "EMCEFDPercentDirtyCacheSPB", true)));

               if ((arrayName == null) || (arrayName.trim().length() <= 0))
               {
               }
               else
             {
                 nextPrevious.put(arrayName, currentValues);
                 measureLists.put(arrayName, storedValues);
             }
            }
          }
          else
          {
            // Also resets the map when no statistics instance came back.
            nextPrevious = new Hashtable();
          }

        }
      }

      // The previous map is replaced, not merged, so only names seen in this poll keep a baseline.
      // If an exception is thrown before this line, the old baseline survives for the next call.
      this.prevHashtable = nextPrevious;
      // The client is opened and closed once per poll; the catch block below closes it when this
      // line is not reached.
      this.client.close();

       if(this.debug){
        printOut("Measure data : ");
      }
      //Collector's addNewMeasure
      Enumeration keys = measureLists.keys();

      // Each name with a complete measure list is handed to the collector; at most one, since only
      // the first statistics instance is processed.
      while ((keys != null) && (keys.hasMoreElements()))
      {
        String key = (String) keys.nextElement();

        ArrayList measureList = (ArrayList) measureLists.get(key);

        if (this.debug)
        {
          printOut("Key   :" + key);
          printOut("Value :" + measureList);
        }
        // The list is handed over as built; its position order is what gives each of the 16 values
        // its meaning.
        this.addNewMeasure(key, measureList);
      }
     }
     catch (Exception e)
     {
      // Any failure during lookup, parsing or reporting is printed, logged to the error file, and
      // ends this poll without rethrowing.
      printOut("Exception : " + e);
      logToErrorFile("[ERROR]", this.reportingName, this.entity + "  Exception : " + e);
      e.printStackTrace();
      // Close errors are swallowed so the original failure stays the one reported.
      if (this.client != null)
      {
        try
        {
          this.client.close();
        }
        catch (Exception ce)
        {
        }
      }
     }
    }
  }


  /**
   * Standalone runner: prints usage, builds one test from the command-line arguments, and polls
   * forever.
   */
  public static void main(String [] args) {
      System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> "+
                         "-password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port>"+
                         " -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n "+
                         "e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 "+
                         "-isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");


      String [] args2 = {"-host","192.168.8.58","-user","admin","-password","admin","-ssl","false","-serialNumber","FCNMM094900059","-nameSpace","/root/emc"};

      // One instance is reused so prevHashtable carries the previous sample across iterations.
      EMCRAIDArrayTest test = new EMCRAIDArrayTest(args);

      // Exceptions are ignored so that a single failed poll does not stop the loop.
      while(true){
        try{
        Hashtable h = new Hashtable();
        test.computeMeasures(h);
        // Polls every 60 seconds, which becomes roughly the interval behind each per-second rate.
        Thread.sleep(60000);
      }
     catch (Exception e)
     {}
     } // while
  }//main
}
