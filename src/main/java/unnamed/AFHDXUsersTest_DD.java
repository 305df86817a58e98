package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Each *_dd method follows one pattern: strip a leading "+" from info, look up that key's GUID
 * list in the peer test's user_guids table, then add one detail line per non-empty entry found for
 * those GUIDs and upload. A missing or empty table or list at any stage returns before
 * uploadResults is called, so nothing is uploaded for that request.
 */
public class AFHDXUsersTest_DD extends EgTest_DD {
    //to store the status whether uploading was success or not
    boolean uploadStatus = false;


    public AFHDXUsersTest_DD(String pat) {
        super(pat);
    }

    /**
     * This method shall be invoked when a user wants to see the detailed data, ie., Detailed dicom of some individual measure
     *
     * @param methodName the measure name with its blanks turned into underscores
     * @param measureName the measure name
     * @param targetHost the target host
     * @param reportingName the reporting name
     * @param portNo the port
     * @param siteName the site
     * @param info the row info
     * @param msmtHost the measurement host
     * @param msmtTime the measurement date and time
     * @param appTest       application context (peer to this test class)
     */
    public void Session_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appTest) {
        try {
            String key = info;
            // info may carry a leading "+"; the tables in the peer test are keyed without it,
            // so "+abc" and "abc" look up the same entry. The original info, prefix included,
            // is still what gets passed to uploadResults.
            if (key.startsWith("+"))
            {
                key = key.substring(1);
            }
            // appTest must be an AFHDXUsersTest; any other type throws ClassCastException, which
            // the outer catch only prints, so no upload happens.
            AFHDXUsersTest refAFHDXUsersTest = (AFHDXUsersTest) appTest;
            Hashtable user_guids = refAFHDXUsersTest.user_guids;
            if(user_guids == null || user_guids.isEmpty())
            {
                return;
            }
            // Each entry in user_guids maps a key to an ArrayList of GUID strings. The cast fails
            // if the peer test stores any other collection type.
            ArrayList guidList = (ArrayList)user_guids.get(key);
            if(guidList == null || guidList.isEmpty())
            {
                return;
            }
            Hashtable status_dd = refAFHDXUsersTest.status_dd;
            if(status_dd == null || status_dd.isEmpty())
            {
                return;
            }
            Iterator itr = guidList.iterator();
            for (; itr.hasNext();) {
                String guid = (String) itr.next();
                // status_dd maps a GUID straight to one status string. GUIDs with no status or an
                // empty status add no line.
                String Status = (String)status_dd.get(guid);
                if(Status != null && Status.length() > 0)
                {
                    addLine(Status);
                }
            }

            // Upload errors are caught here so they get logged to the error file. An exception
            // earlier in the method skips the upload entirely and is only printed.
            try {
                // targetHost is not passed on; only reportingName and the time bounds reach uploadResults.
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus) {
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method shall be invoked when a user wants to see the detailed data, ie., Detailed dicom of some individual measure
     *
     * @param methodName the measure name with its blanks turned into underscores
     * @param measureName the measure name
     * @param targetHost the target host
     * @param reportingName the reporting name
     * @param portNo the port
     * @param siteName the site
     * @param info the row info
     * @param msmtHost the measurement host
     * @param msmtTime the measurement date and time
     * @param appTest       application context (peer to this test class)
     */
    public void application_launches_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appTest) {
        try {
            String key = info;
            if (key.startsWith("+"))
            {
                key = key.substring(1);
            }
            AFHDXUsersTest refAFHDXUsersTest = (AFHDXUsersTest) appTest;
            Hashtable user_guids = refAFHDXUsersTest.user_guids;
            if(user_guids == null || user_guids.isEmpty())
            {
                return;
            }
            ArrayList guidList = (ArrayList)user_guids.get(key);
            if(guidList == null || guidList.isEmpty())
            {
                return;
            }
            Hashtable appLaunch_currentMperiod = refAFHDXUsersTest.appLaunch_currentMperiod;
            if(appLaunch_currentMperiod == null || appLaunch_currentMperiod.isEmpty())
            {
                return;
            }
            Iterator itr = guidList.iterator();
            for (; itr.hasNext();) {
                String guid = (String) itr.next();
                // appLaunch_currentMperiod is nested: GUID to a Hashtable whose values are the
                // strings that get written. The keys of that inner table are ignored, and the
                // values come out in Hashtable order, not insertion order.
                Hashtable guidmapping = (Hashtable)appLaunch_currentMperiod.get(guid);
                if(guidmapping == null || guidmapping.isEmpty())
                {
                    continue;
                }
                Collection values = guidmapping.values();
                for (Iterator it = values.iterator(); it.hasNext();) {
                    // Unlike the status and desktop methods, this method does not skip empty
                    // strings.
                    String conid = (String)it.next();
                    addLine(conid);
                }
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus) {
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method shall be invoked when a user wants to see the detailed data, ie., Detailed dicom of some individual measure
     *
     * @param methodName the measure name with its blanks turned into underscores
     * @param measureName the measure name
     * @param targetHost the target host
     * @param reportingName the reporting name
     * @param portNo the port
     * @param siteName the site
     * @param info the row info
     * @param msmtHost the measurement host
     * @param msmtTime the measurement date and time
     * @param appTest       application context (peer to this test class)
     */
    public void Application_terminates_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appTest) {
        try {
            String key = info;
            if (key.startsWith("+"))
            {
                key = key.substring(1);
            }
            AFHDXUsersTest refAFHDXUsersTest = (AFHDXUsersTest) appTest;
            Hashtable user_guids = refAFHDXUsersTest.user_guids;
            if(user_guids == null || user_guids.isEmpty())
            {
                return;
            }
            ArrayList guidList = (ArrayList)user_guids.get(key);
            if(guidList == null || guidList.isEmpty())
            {
                return;
            }
            Hashtable appTerminated_currentMperiod = refAFHDXUsersTest.appTerminated_currentMperiod;
            if(appTerminated_currentMperiod == null || appTerminated_currentMperiod.isEmpty())
            {
                return;
            }
            Iterator itr = guidList.iterator();
            for (; itr.hasNext();) {
                String guid = (String) itr.next();
                // appTerminated_currentMperiod maps a GUID to an ArrayList of strings rather than
                // a Hashtable. Empty strings are skipped, but a null element would throw and abort
                // the whole method before the upload.
                ArrayList list = (ArrayList)appTerminated_currentMperiod.get(guid);
                if(list == null || list.isEmpty())
                {
                    continue;
                }
                Iterator iterator = list.iterator();
                for (; iterator.hasNext();) {
                    String connid = (String) iterator.next();
                    if(connid.length() >0)
                    {
                        addLine(connid);
                    }
                }
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus) {
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method shall be invoked when a user wants to see the detailed data, ie., Detailed dicom of some individual measure
     *
     * @param methodName the measure name with its blanks turned into underscores
     * @param measureName the measure name
     * @param targetHost the target host
     * @param reportingName the reporting name
     * @param portNo the port
     * @param siteName the site
     * @param info the row info
     * @param msmtHost the measurement host
     * @param msmtTime the measurement date and time
     * @param appTest       application context (peer to this test class)
     */
    public void Active_applications_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appTest) {
        try {
            String key = info;
            if (key.startsWith("+"))
            {
                key = key.substring(1);
            }
            AFHDXUsersTest refAFHDXUsersTest = (AFHDXUsersTest) appTest;
            Hashtable user_guids = refAFHDXUsersTest.user_guids;
            if(user_guids == null || user_guids.isEmpty())
            {
                return;
            }
            ArrayList guidList = (ArrayList)user_guids.get(key);
            if(guidList == null || guidList.isEmpty())
            {
                return;
            }
            Hashtable active_apps = refAFHDXUsersTest.active_apps;
            if(active_apps == null || active_apps.isEmpty())
            {
                return;
            }
            Iterator itr = guidList.iterator();
            for (; itr.hasNext();) {
                String guid = (String) itr.next();
                // active_apps maps a GUID to a Hashtable, and only its values are written. As with
                // application launches, empty values are not filtered out.
                Hashtable guidmappingTable = (Hashtable)active_apps.get(guid);
                if(guidmappingTable == null || guidmappingTable.isEmpty())
                {
                    continue;
                }
                Collection apps = guidmappingTable.values();
                Iterator iterator = apps.iterator();
                for (; iterator.hasNext();) {
                    String app = (String) iterator.next();
                    addLine(app);
                }
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus) {
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method shall be invoked when a user wants to see the detailed data, ie., Detailed dicom of some individual measure
     *
     * @param methodName the measure name with its blanks turned into underscores
     * @param measureName the measure name
     * @param targetHost the target host
     * @param reportingName the reporting name
     * @param portNo the port
     * @param siteName the site
     * @param info the row info
     * @param msmtHost the measurement host
     * @param msmtTime the measurement date and time
     * @param appTest       application context (peer to this test class)
     */
    public void Active_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appTest) {
        try {
            String key = info;
            if (key.startsWith("+"))
            {
                key = key.substring(1);
            }
            AFHDXUsersTest refAFHDXUsersTest = (AFHDXUsersTest) appTest;
            Hashtable user_guids = refAFHDXUsersTest.user_guids;
            if(user_guids == null || user_guids.isEmpty())
            {
                return;
            }
            ArrayList guidList = (ArrayList)user_guids.get(key);
            if(guidList == null || guidList.isEmpty())
            {
                return;
            }
            Hashtable active_desktops = refAFHDXUsersTest.active_desktops;
            if(active_desktops == null || active_desktops.isEmpty())
            {
                return;
            }
            Iterator itr = guidList.iterator();
            for (; itr.hasNext();) {
                String guid = (String) itr.next();
                // active_desktops maps a GUID to a single string, so each GUID adds at most one
                // line.
                String desktop = (String)active_desktops.get(guid);
                if(desktop != null && desktop.length() > 0)
                {
                    addLine(desktop);
                }
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus) {
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method shall be invoked when a user wants to see the detailed data, ie., Detailed dicom of some individual measure
     *
     * @param methodName the measure name with its blanks turned into underscores
     * @param measureName the measure name
     * @param targetHost the target host
     * @param reportingName the reporting name
     * @param portNo the port
     * @param siteName the site
     * @param info the row info
     * @param msmtHost the measurement host
     * @param msmtTime the measurement date and time
     * @param appTest       application context (peer to this test class)
     */
    public void noOfDsktpLnchs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appTest) {
        try {
            String key = info;
            if (key.startsWith("+"))
            {
                key = key.substring(1);
            }
            AFHDXUsersTest refAFHDXUsersTest = (AFHDXUsersTest) appTest;
            Hashtable user_guids = refAFHDXUsersTest.user_guids;
            if(user_guids == null || user_guids.isEmpty())
            {
                return;
            }
            ArrayList guidList = (ArrayList)user_guids.get(key);
            if(guidList == null || guidList.isEmpty())
            {
                return;
            }
            Hashtable desktop_currentMPeriod = refAFHDXUsersTest.desktop_currentMPeriod;
            if(desktop_currentMPeriod == null || desktop_currentMPeriod.isEmpty())
            {
                return;
            }
            Iterator itr = guidList.iterator();
            for (; itr.hasNext();) {
                String guid = (String) itr.next();
                // desktop_currentMPeriod has the same GUID-to-single-string shape as
                // active_desktops and is filtered the same way.
                String desktop = (String)desktop_currentMPeriod.get(guid);
                if(desktop != null && desktop.length() > 0)
                {
                    addLine(desktop);
                }
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus) {
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
