/*
 * Polls a device-management service through XDMGetDeviceBase and reports eight counts of
 * acknowledged and requested wipe, corporate wipe, lock and tracking actions. The constructor
 * works out wsdlUrl and baseUrl once from the test parameters. Each computeMeasures call fetches
 * the device set and the action results, counts them, and records in three hashes which devices
 * have wipe, corporate wipe and lock requests; XDMActionTest_DD reads those hashes. The hashes
 * keep their entries across runs until freeTest replaces them.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class XDMActionTest extends GenericTest

{

    /**
     * Maps a device id to the id list stored under its device key, for corporate wipe requests;
     * pendingLockHash and pendingWipeHash hold the same for lock and wipe requests.
     */
    Hashtable corpDbHash = new Hashtable();
    Hashtable pendingLockHash = new Hashtable();
    Hashtable pendingWipeHash = new Hashtable();

  String wsdlUrl = "";

    String userName = "";
    String passWord = "";
    /**
     * Set to wsdlUrl cut before its last separator, and passed to every XDMGetDeviceBase call.
     */
    String baseUrl = "";
    /**
     * Replaced in the constructor by the ssl parameter; only "true" or "yes", in any case, selects
     * https.
     */
    String ssl = "true";

    public XDMGetDeviceBase getDeviceBaseObj = null;

    public XDMActionTest(String[] testObj)
    {

        super(testObj);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        ssl = getValueForParam("ssl");
        wsdlUrl = getValueForParam("WSDL_URL");

        // A WSDL_URL that is empty, or "null" or "none" in any case, is built from the wsdl_url
        // entry of the XenMobileFields section in eg_tests.ini. When targetHost is empty, wsdlUrl
        // keeps its original value.
        if ((wsdlUrl == null) || (wsdlUrl.length() == 0) || (wsdlUrl.equalsIgnoreCase("null")) || (wsdlUrl.equalsIgnoreCase("none")))
        {
            IniFile agentIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
            String wsdlPath = agentIni.getValue("XenMobileFields", "wsdl_url");

            if ((targetHost != null) && (targetHost.length() > 0))
            {
                if ((ssl != null) && ((ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))))
                {
                    if ((portNo == null) || (portNo.equalsIgnoreCase("NULL")) || (portNo.length() == 0))
                    {
                        portNo = "443";
                    }

                    wsdlUrl = "https://" + targetHost + ":" + portNo + "/" + wsdlPath;
                }
                else
                {
                    if ((portNo == null) || (portNo.equalsIgnoreCase("NULL")) || (portNo.length() == 0))
                    {
                      portNo = "80";
                    }

                    wsdlUrl = "http://" + targetHost + ":" + portNo + "/" + wsdlPath;
                }

            }
        }

        if (wsdlUrl != null)
        {

            wsdlUrl = wsdlUrl.trim();

            if (wsdlUrl.length() > 0)
            {
                int index = wsdlUrl.lastIndexOf('/');

                if (index < 0)
                {
                    index = wsdlUrl.lastIndexOf("\\");
                }

                if (index > 0)
                {
                    baseUrl = wsdlUrl.substring(0, index);
                }
                else
                {
                    baseUrl = wsdlUrl;
                }
            }
        }
        else
        {
            logToErrorFile(entity, "Error", "WSDL URL is not valid");
        }

    }

    public void computeMeasures(Hashtable hash)
    {

        Object value = null;

        Hashtable deviceHash = new Hashtable();
        ArrayList corpList = new ArrayList();
        ArrayList LockList = new ArrayList();
        ArrayList wipeRequestList = new ArrayList();

      double wipeCnt = 0;
        double wipeRequestCnt = 0;
        double corpWipeCnt = 0;
        double corpWipeRequestCnt = 0;
        double lockCnt = 0;
        double lockRequestCnt = 0;
      double enbTrackingCnt = 0;
        double enbTrackingRequestCnt = 0;

      try
        {

            // Create object for XDMGetDeviceBase Class

            getDeviceBaseObj = new XDMGetDeviceBase();

            // When this check returns false, no measures are added for the run.
            boolean videoTest = getDeviceBaseObj.XDMGetURLTest(wsdlUrl, userName, passWord, baseUrl);

          if (videoTest != false)
            {
              Set meDevices = getDeviceBaseObj.getGroup(baseUrl, userName, passWord);

              Hashtable results = getDeviceBaseObj.getWipeXMLTest(meDevices, baseUrl, userName, passWord);

                if ((results != null) && (results.size() > 0))
                {

                    if ((meDevices != null) && (meDevices.size() > 0))
                    {
                        Iterator<String> meIterator = meDevices.iterator();

                        while (meIterator.hasNext())
                        {
                            String details = meIterator.next();

                            // StringTokenizer treats "$#$" as the character set '$' and '#', so
                            // any run of either character splits tokens. The second token, minus
                            // its first and last characters, is the id, and the fourth token is
                            // the key the id is grouped under.
                            StringTokenizer st = new StringTokenizer(details, "$#$");

                            String temp = st.nextToken();

                            temp = st.nextToken();

                            String devId = temp.substring(1, temp.length() - 1);

                            temp = st.nextToken();
                            String DeviceType = st.nextToken();

                            ArrayList idList = new ArrayList();
                            idList.add(devId);

                            // The new id goes first, followed by the ids already stored for that
                            // key; a repeated detail string adds the id again.
                            if (deviceHash.containsKey(DeviceType))
                            {
                                idList.addAll((ArrayList) deviceHash.get(DeviceType));
                                deviceHash.put(DeviceType, idList);
                            }
                            else
                            {
                                deviceHash.put(DeviceType, idList);
                            }

                        }
                    }

                    // Get Corporate Wipe 

                    if ((results != null) && (results.size() > 0))
                    {
                        // Each ACK list gives a count by its size. A missing key makes get return
                        // null and the size call throw, so the catch logs it and no measures are
                        // added that run.
                        corpWipeCnt = ((ArrayList) results.get("CORP_WIPE_ACK")).size();

                        ArrayList corpWipedbreqList = (ArrayList) results.get("CORP_WIPE_DB_REQUEST");
                      corpWipeRequestCnt = corpWipedbreqList.size();

                        for (int i = 0; i < corpWipeRequestCnt; i++)
                        {
                            String tmpStr = (String) corpWipedbreqList.get(i);
                            // Only the text before the first '~' or '!' of each request entry is
                            // kept, as the requested device id.
                            StringTokenizer st1 = new StringTokenizer(tmpStr, "~!~");
                            corpList.add(st1.nextToken());
                        }

                        wipeCnt = ((ArrayList) results.get("WIPE_ACK")).size();

                        ArrayList wipedbreqList = (ArrayList) results.get("WIPE_DB_REQUEST");
                        wipeRequestCnt = wipedbreqList.size();

                        for (int i = 0; i < wipeRequestCnt; i++)
                        {
                            String tmpStr = (String) wipedbreqList.get(i);
                            StringTokenizer st1 = new StringTokenizer(tmpStr, "~!~");
                            wipeRequestList.add(st1.nextToken());

                        }

                        lockCnt = ((ArrayList) results.get("LOCK_ACK")).size();
                        ArrayList lockdbreqList = (ArrayList) results.get("LOCK_DB_REQUEST");
                        lockRequestCnt = lockdbreqList.size();

                        for (int i = 0; i < lockRequestCnt; i++)
                        {
                            String tmpStr = (String) lockdbreqList.get(i);
                            StringTokenizer st1 = new StringTokenizer(tmpStr, "~!~");
                            LockList.add(st1.nextToken());

                        }

                        enbTrackingCnt = ((ArrayList) results.get("ENABLE_TRACKING_DEVICE_ACK")).size();
                        enbTrackingRequestCnt = ((ArrayList) results.get("ENABLE_TRACKING_DEVICE_DB_REQUEST")).size();

                        Set Keys = deviceHash.keySet();
                        String devType = "";
                        Iterator<String> itr = Keys.iterator();
                        String devId = "";

                        while (itr.hasNext())
                        {
                            String st = itr.next();
                            // The part of the key before the first '@' or '~' is compared,
                            // ignoring case, with each request id. On a match, the whole id list
                            // under that key is stored under that text.
                            StringTokenizer t = new StringTokenizer(st, "@~@");
                            devId = t.nextToken();

                            if (wipeRequestCnt > 0)
                            {
                                for (int i = 0; i < wipeRequestList.size(); i++)
                                {
                                  if (devId.equalsIgnoreCase((String) wipeRequestList.get(i)))
                                    {
                                        pendingWipeHash.put(devId, deviceHash.get(st));
                                    }

                                }
                            }

                            if (corpWipeRequestCnt > 0)
                            {
                                for (int i = 0; i < corpList.size(); i++)
                                {
                                  if (devId.equalsIgnoreCase((String) corpList.get(i)))
                                    {
                                        corpDbHash.put(devId, deviceHash.get(st));
                                    }
                                }
                            }

                            if (lockRequestCnt > 0)
                            {
                                for (int i = 0; i < LockList.size(); i++)
                                {
                                  if (devId.equalsIgnoreCase((String) LockList.get(i)))
                                    {
                                        pendingLockHash.put(devId, deviceHash.get(st));
                                    }
                                }
                            }

                        }

                    }

                }

                // Holds eight values in a fixed order: wipe acknowledged and requested, corporate
                // wipe acknowledged and requested, lock acknowledged and requested, then tracking
                // acknowledged and requested. All stay zero when results is null or empty.
                ArrayList lst = new ArrayList();
                lst.add(new Double(wipeCnt));
                lst.add(new Double(wipeRequestCnt));
              lst.add(new Double(corpWipeCnt));
                lst.add(new Double(corpWipeRequestCnt));
                lst.add(new Double(lockCnt));
                lst.add(new Double(lockRequestCnt));
              lst.add(new Double(enbTrackingCnt));
                lst.add(new Double(enbTrackingRequestCnt));

                addNewMeasure(lst);

            }

        }
        catch (Exception ex)
        {
            // The full stack trace goes to the error log together with the entity.
            String err = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, err);
        }

    }

    public void freeTest()
    {
        // Replacing the three hashes drops every pending entry collected so far.
        corpDbHash = new Hashtable();
        pendingLockHash = new Hashtable();
        pendingWipeHash = new Hashtable();
    }
}
