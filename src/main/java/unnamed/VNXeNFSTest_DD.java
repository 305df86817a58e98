/*
 * Five detail methods each take the rows that a VNXeNFSTest instance stored for one NFS metric,
 * add them as lines, and upload them with the measurement. The metrics are read, write and total
 * IOPS and read and write bandwidth, and each method reads its own table from the test. They share
 * the ddHashtable field, which each call reassigns, so it holds the table that was read last. The
 * test must have filled its tables before these run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeNFSTest_DD extends EgTest_DD
{
  /**
   * Set by every upload but never read after it.
   */
  boolean uploadStatus = false;
  Hashtable ddHashtable = null;
  String className = this.getClass().getName();

  public VNXeNFSTest_DD(String version)
  {
    super(version);
    System.out.println(className + " constructor");
  }

  /**
   * All five methods share one pattern: strip a leading "+" from info to get the key, add
   * each stored line, then upload. Without a "+" the key stays the empty string.
   */
  public void readIOPS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
  {
    try
    {
      // If eg is not a VNXeNFSTest, the cast throws. The catch logs it and the upload below still
      // runs.
      ddHashtable = ((VNXeNFSTest) eg).vnxENFSReadIOPSDDHT;

      String key2 = "";

      if (info.startsWith("+"))
      {
        key2 = info.substring(1, info.length());
      }
      
      // For example, info "+fs1" looks up "fs1".
      ArrayList dataList = (ArrayList) ddHashtable.get(key2);
      // This return leaves the method, so a file system with no read-IOPS rows is not uploaded.
      if (dataList == null || dataList.size() < 1)
        return;

      for (int i = 0; i < dataList.size(); i++)
      {
        String tmpStr = (String) dataList.get(i);
          addLine(tmpStr);
      }
    }
    catch (Exception ex)
    {
      System.out.println("Exception in " + className + ".readIOPS_dd():" + ex.toString());
      ex.printStackTrace();
    }

    try
    {
      // Reached when rows were added or the lookup threw. The result is stored but changes
      // nothing.
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

      if (uploadStatus)
      {
      }
      else
      {
      }
    }
    catch (Exception ex)
    {
      logToErrorFile("Error", "Exception while uploading " + className);
      ex.printStackTrace();
      return;
    }
  }

  public void writeIOPS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
  {
    try
    {
      // Same flow as readIOPS_dd, but reading the write-IOPS table.
      ddHashtable = ((VNXeNFSTest) eg).vnxENFSWriteIOPSDDHT;

      String key2 = "";

      if (info.startsWith("+"))
      {
        key2 = info.substring(1, info.length());
      }
      
      ArrayList dataList = (ArrayList) ddHashtable.get(key2);
      // No rows here also means no upload for this measure.
      if (dataList == null || dataList.size() < 1)
        return;

      for (int i = 0; i < dataList.size(); i++)
      {
        String tmpStr = (String) dataList.get(i);
          addLine(tmpStr);
      }
    }
    catch (Exception ex)
    {
      System.out.println("Exception in " + className + ".writeIOPS_dd():" + ex.toString());
      ex.printStackTrace();
    }

    try
    {
      // Upload failures are logged under the class name only, without the method name.
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

      if (uploadStatus)
      {
      }
      else
      {
      }
    }
    catch (Exception ex)
    {
      logToErrorFile("Error", "Exception while uploading " + className);
      ex.printStackTrace();
      return;
    }
  }

  public void totalIOPS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
  {
    try
    {
      // Reads the total-IOPS table. The key and upload rules are the same as above.
      ddHashtable = ((VNXeNFSTest) eg).vnxENFSTotalIOPSDDHT;

      String key2 = "";

      if (info.startsWith("+"))
      {
        key2 = info.substring(1, info.length());
      }
      
      ArrayList dataList = (ArrayList) ddHashtable.get(key2);
      // An empty or missing entry skips the upload.
      if (dataList == null || dataList.size() < 1)
        return;

      for (int i = 0; i < dataList.size(); i++)
      {
        String tmpStr = (String) dataList.get(i);
          addLine(tmpStr);
      }
    }
    catch (Exception ex)
    {
      System.out.println("Exception in " + className + ".totalIOPS_dd():" + ex.toString());
      ex.printStackTrace();
    }

    try
    {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

      if (uploadStatus)
      {
      }
      else
      {
      }
    }
    catch (Exception ex)
    {
      logToErrorFile("Error", "Exception while uploading " + className);
      ex.printStackTrace();
      return;
    }
  }

  public void readBandwidth_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
  {
    try
    {
      // Reads the read-bandwidth table. The rows are added in stored order.
      ddHashtable = ((VNXeNFSTest) eg).vnxENFSReadBandwidthDDHT;

      String key2 = "";

      if (info.startsWith("+"))
      {
        key2 = info.substring(1, info.length());
      }
      
      ArrayList dataList = (ArrayList) ddHashtable.get(key2);
      // Missing rows skip the upload.
      if (dataList == null || dataList.size() < 1)
        return;

      for (int i = 0; i < dataList.size(); i++)
      {
        String tmpStr = (String) dataList.get(i);
          addLine(tmpStr);
      }
    }
    catch (Exception ex)
    {
      System.out.println("Exception in " + className + ".readBandwidth_dd():" + ex.toString());
      ex.printStackTrace();
    }

    try
    {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

      if (uploadStatus)
      {
      }
      else
      {
      }
    }
    catch (Exception ex)
    {
      logToErrorFile("Error", "Exception while uploading " + className);
      ex.printStackTrace();
      return;
    }
  }
  
  public void writeBandwidth_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
  {
    try
    {
      // Reads the write-bandwidth table.
      ddHashtable = ((VNXeNFSTest) eg).vnxENFSWriteBandwidthDDHT;

      String key2 = "";

      if (info.startsWith("+"))
      {
        key2 = info.substring(1, info.length());
      }
      
      ArrayList dataList = (ArrayList) ddHashtable.get(key2);
      // Missing rows skip the upload.
      if (dataList == null || dataList.size() < 1)
        return;

      for (int i = 0; i < dataList.size(); i++)
      {
        String tmpStr = (String) dataList.get(i);
          addLine(tmpStr);
      }
    }
    catch (Exception ex)
    {
      System.out.println("Exception in " + className + ".writeBandwidth_dd():" + ex.toString());
      ex.printStackTrace();
    }

    try
    {
      // Any exception from the upload is caught and logged, and the method ends there.
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

      if (uploadStatus)
      {
      }
      else
      {
      }
    }
    catch (Exception ex)
    {
      logToErrorFile("Error", "Exception while uploading " + className);
      ex.printStackTrace();
      return;
    }
  }
}
