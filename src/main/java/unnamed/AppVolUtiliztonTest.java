/*
 * Gathers counts from an App Volumes setup and reports them as one row of measures: app stacks,
 * app stack attachments, users, online users, desktops, online desktops, servers and online
 * servers, plus writable volumes and attached writable volumes when more than eight measures are
 * configured. computeMeasures fetches raw entity lists through inherited helpers and passes each
 * list to one of three parsers. The parsers fill shared collection fields that computeMeasures
 * then counts. The attachment pass must run before getWritableOut, because it fills the
 * volume-to-host table that getWritableOut reads to build attached-volume entries. The fields are
 * not cleared between runs, so freeTest has to be called before each new computeMeasures to avoid
 * counting an entity twice.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This test collects basic statistics for AppVolume setups
 */
class AppVolUtiliztonTest extends AppVolumeMgrBase {
    /**
     * Totals per kind, holding parsed key/value Hashtables: app stacks and users come from
     * getParserOutPutData, and desktops and servers are split by the "os" value. Each list's size
     * becomes one measure.
     */
    public ArrayList al_DDappStack, al_DDusers, al_DDdesktop, al_DDserver;
    /**
     * Subsets built during parsing: app stack attachments and online users come from
     * getOnlineUserData, and online desktops and servers come from the "online" flag in
     * getParserOutPutData.
     */
    public ArrayList al_DDappStackAttach, al_DDonLineUsrs, al_DDonLineDesk, al_DDonLineServer;
    // boot time per computer and provisioning status per provisioner
    public Hashtable ht_userBootTime, ht_provisonData;
    // writable volumes and attached writable volumes
    public ArrayList al_DDWritable, al_DDAttchWrt;
    // writable volume name -> [computer, attach time]
    Hashtable ht_WriteHost;

    /**
     * The inherited setup runs first through super(args). Every collection is then created empty,
     * so the parsers can add to them without null checks.
     */
    public AppVolUtiliztonTest(String[] args) {
        super(args);
        al_DDappStack = new ArrayList();
        al_DDappStackAttach = new ArrayList();

        al_DDusers = new ArrayList();
        al_DDonLineUsrs = new ArrayList();

        al_DDdesktop = new ArrayList();
        al_DDonLineDesk = new ArrayList();
        al_DDserver = new ArrayList();
        al_DDonLineServer = new ArrayList();

        ht_userBootTime = new Hashtable();
        ht_provisonData = new Hashtable();

        al_DDWritable = new ArrayList();
        al_DDAttchWrt = new ArrayList();
        ht_WriteHost = new Hashtable();
    }

    /**
     * Replaces every collection with a new empty one. computeMeasures only adds to these fields,
     * so calling it twice without this reset would double every count.
     */
    public void freeTest() {
        al_DDappStack = new ArrayList();
        al_DDappStackAttach = new ArrayList();
        al_DDusers = new ArrayList();
        al_DDonLineUsrs = new ArrayList();
        al_DDdesktop = new ArrayList();
        al_DDonLineDesk = new ArrayList();
        al_DDserver = new ArrayList();
        al_DDonLineServer = new ArrayList();
        ht_userBootTime = new Hashtable();
        ht_provisonData = new Hashtable();
        al_DDWritable = new ArrayList();
        al_DDAttchWrt = new ArrayList();
        ht_WriteHost = new Hashtable();
    }

    /**
     * The testRunSettings argument is not read here. Results go only through addNewMeasure, and a
     * failed connection reports nothing at all for the run.
     */
    public void computeMeasures(Hashtable testRunSettings) {
        collectMeasures();
        // isConnected is checked after collectMeasures has run. When it is false, the method logs
        // to stderr and returns before fetching any data.
        if (!isConnected) {
            System.err.println(new Date() + ":" + reportingName + ": " + "AppVolUtiliztonTest : "
                    + "Connection with AppVolume fails hence returning");
            return;
        }

        double totle_appstack = -5, totle_appstackAttach = -5, totle_usrs = -5, totle_desktops = -5, totle_server = -5,
                onLine_usrs = -5, onLine_dTops = -5, onLine_serverList = -5;
        double writable_disk_ct = -5, writable_Atchdisk_ct = -5;

        // Each getTestObjectData call returns the raw records for one entity kind under this
        // test's reportingName. A null or empty list makes the matching parser return at once, so
        // that measure stays 0.
        ArrayList computerList = getTestObjectData("computers", reportingName);
        ArrayList usersList = getTestObjectData("users", reportingName);
        ArrayList appstackList = getTestObjectData("appstacks", reportingName);
        ArrayList attachList = getTestObjectData("attachments", reportingName);
        ArrayList onlineList = getTestObjectData("online_entities", reportingName);
        ArrayList writableList = getTestObjectData("writables", reportingName);

        // Provisioners are parsed straight away into ht_provisonData. That table feeds none of the
        // measures below.
        ArrayList provisionList = getTestObjectData("provisioners", reportingName);
        getOnlineUserData(provisionList, "provisioners");

        getParserOutPutData(computerList, "computers");
        getParserOutPutData(usersList, "users");
        getParserOutPutData(appstackList, "appstacks");
        // The attachments pass fills ht_WriteHost, which getWritableOut reads two lines later.
        // Swapping these calls would leave the attached-writable count at 0.
        getOnlineUserData(attachList, "attachments");
        getOnlineUserData(onlineList, "online");
        getWritableOut(writableList);

        // Every measure is the size of a list, so each counts entries, not distinct entities. A
        // Hashtable added twice, or a null added, still counts once per add.
        totle_appstack = al_DDappStack.size();
        totle_appstackAttach = al_DDappStackAttach.size();
        totle_usrs = al_DDusers.size();
        totle_desktops = al_DDdesktop.size();
        totle_server = al_DDserver.size();
        onLine_usrs = al_DDonLineUsrs.size();
        onLine_dTops = al_DDonLineDesk.size();
        onLine_serverList = al_DDonLineServer.size();
        writable_disk_ct = al_DDWritable.size();
        writable_Atchdisk_ct = al_DDAttchWrt.size();

        // The order of the list is the measure order: app stacks, attachments, users, online
        // users, desktops, online desktops, servers, online servers. For example, 3 app stacks and
        // 1 attachment give 3.0 and 1.0 first.
        ArrayList mesureLst = new ArrayList();
        mesureLst.add(new Double(totle_appstack));
        mesureLst.add(new Double(totle_appstackAttach));
        mesureLst.add(new Double(totle_usrs));
        mesureLst.add(new Double(onLine_usrs));
        mesureLst.add(new Double(totle_desktops));
        mesureLst.add(new Double(onLine_dTops));
        mesureLst.add(new Double(totle_server));
        mesureLst.add(new Double(onLine_serverList));
        // The two writable measures are appended only when measureCount is above 8. With exactly 8
        // configured, the row has eight values and the writable lists are still filled but not
        // reported.
        if (measureCount > 8) {
            mesureLst.add(new Double(writable_disk_ct));
            mesureLst.add(new Double(writable_Atchdisk_ct));
        }
        addNewMeasure(mesureLst);
    }

    /**
     * Handles three feeds, chosen by a case-insensitive identifier: "online", "attachments" and
     * "provisioners". Any other identifier leaves the list empty and adds nothing. Any exception
     * is printed and ends the rest of the pass.
     */
    private void getOnlineUserData(ArrayList usrdata, String identifier) {
        if (usrdata == null || usrdata.size() == 0) {
            return;
        }
        try {
            ArrayList finalUsrArrayL = new ArrayList();

            if (identifier.equalsIgnoreCase("online")) {
                finalUsrArrayL = AppVolumeHelper.parseData(usrdata, "online");
            } else if (identifier.equalsIgnoreCase("attachments")) {
                finalUsrArrayL = AppVolumeHelper.parseData(usrdata, "attachments");
            } else if (identifier.equalsIgnoreCase("provisioners")) {
                finalUsrArrayL = AppVolumeHelper.parseData(usrdata, "provisioners");
            }

            if (finalUsrArrayL != null && finalUsrArrayL.size() > 0) {
                for (int totUser = 0; totUser < finalUsrArrayL.size(); totUser++) {
                    ArrayList usersArrayL = (ArrayList) finalUsrArrayL.get(totUser);
                    if (usersArrayL != null) {
                        for (int k = 0; k < usersArrayL.size(); k++) {
                            JSONObject jobj = (JSONObject) usersArrayL.get(k);
                            Hashtable userHT = AppVolumeHelper.getKeyValuePair(jobj);

                            String entityName = "";
                            String entityName_durationWords = "";
                            if (userHT != null) {
                                // for collecting measure1 'bootTime'
                                if (identifier.equalsIgnoreCase("online") && userHT.containsKey("entity_type") &&
                                        userHT.get("entity_type") != null) {
                                    String entity_type = (String) userHT.get("entity_type");
                                    if (entity_type.equalsIgnoreCase("computer")) {
                                        String entity_nm = "";
                                        String duration_word = "";
                                        if (userHT.containsKey("entity_name") && userHT.get("entity_name") != null) {
                                            String onlinegetEntityName = AppVolumeHelper
                                                    .getEntityName((String) userHT.get("entity_name"));
                                            // The name is cut at its first "$", so "PC01$" is
                                            // stored as "PC01". Because indexOf finds the first
                                            // "$", "A$B$" becomes "A".
                                            if (onlinegetEntityName != null && onlinegetEntityName.endsWith("$")) {
                                                entity_nm = onlinegetEntityName.substring(0,
                                                        onlinegetEntityName.indexOf("$"));
                                            } else if (onlinegetEntityName != null) {
                                                entity_nm = onlinegetEntityName;
                                            }
                                        }
                                        if (userHT.containsKey("duration_words") && userHT.get("duration_words") != null) {
                                            duration_word = (String) userHT.get("duration_words");
                                        }
                                        // The table is keyed by the trimmed computer name. A later
                                        // record with the same name overwrites the earlier one. A
                                        // record with no usable name is stored under the empty
                                        // string.
                                        ht_userBootTime.put(entity_nm, duration_word);
                                    } else if (entity_type.equalsIgnoreCase("User")) {
                                        al_DDonLineUsrs.add(userHT);
                                    }

                                }

                                // for collecting measures2 'Writable disk -- Host/time'
                                if (identifier.equalsIgnoreCase("attachments") && userHT.containsKey("volume_type") &&
                                        userHT.get("volume_type") != null) {
                                    String volume_type = (String) userHT.get("volume_type");
                                    if (volume_type.equalsIgnoreCase("writable")) {
                                        String entity = "";
                                        String computer = "-";
                                        String timeHuman = "-";
                                        // The entity name becomes the ht_WriteHost key. It is
                                        // trimmed at "$" the same way, so it can match a writable
                                        // volume's "name" in getWritableOut.
                                        if (userHT.containsKey("entity") && userHT.get("entity") != null) {
                                            String attachGetEntityName = AppVolumeHelper
                                                    .getEntityName((String) userHT.get("entity"));
                                            // getEntityName may give null here, and that is
                                            // checked. The online branch above checks it too.
                                            if (attachGetEntityName != null && attachGetEntityName.endsWith("$")) {
                                                entity = attachGetEntityName.substring(0, attachGetEntityName.indexOf("$"));
                                            } else if (attachGetEntityName != null) {
                                                entity = attachGetEntityName;
                                            }
                                        }
                                        if (userHT.containsKey("computer") && userHT.get("computer") != null) {
                                            String computer_nm = AppVolumeHelper
                                                    .getEntityName((String) userHT.get("computer"));
                                            // When getEntityName yields null, computer is set to
                                            // null here. The check below then turns it back into
                                            // "-".
                                            if (computer_nm != null && computer_nm.endsWith("$")) {
                                                computer = computer_nm.substring(0, computer_nm.indexOf("$"));
                                            } else {
                                                computer = computer_nm;
                                            }
                                            if (computer == null || computer.length() <= 0) {
                                                computer = "-";
                                            }
                                        }
                                        // If the key exists but its value is null or empty,
                                        // timeHuman ends up "-". A missing key also leaves the
                                        // default "-".
                                        if (userHT.containsKey("event_time_human")) {
                                            if (userHT.get("event_time_human") != null) {
                                                timeHuman = (String) userHT.get("event_time_human");
                                            }
                                            if (timeHuman == null || timeHuman.length() <= 0) {
                                                timeHuman = "-";
                                            }
                                        }
                                        // The value list is always exactly [computer, time].
                                        // getWritableOut checks for size 2 before reading
                                        // positions 0 and 1.
                                        ArrayList HTAry = new ArrayList();
                                        HTAry.add(computer);
                                        HTAry.add(timeHuman);
                                        // Keyed by volume name, so two writable attachments for
                                        // one volume keep only the later host and time.
                                        ht_WriteHost.put(entity, HTAry);
                                    }

                                    if (volume_type.equalsIgnoreCase("appstack")) {
                                        al_DDappStackAttach.add(userHT);
                                    }
                                }

                                // for collecting provisioning status
                                if (identifier.equalsIgnoreCase("provisioners")) {
                                    String upn = "";
                                    String status = "-";
                                    if (userHT.containsKey("upn") && userHT.get("upn") != null) {
                                        String upn_nm = (String) userHT.get("upn");
                                        // A non-String "upn" value would throw here and end the
                                        // whole pass through the outer catch.
                                        if (upn_nm.endsWith("$")) {
                                            upn = upn_nm.substring(0, upn_nm.indexOf("$"));
                                        } else {
                                            upn = upn_nm;
                                        }
                                    }
                                    if (userHT.containsKey("status") && userHT.get("status") != null) {
                                        status = (String) userHT.get("status");
                                    }
                                    ht_provisonData.put(upn, status);

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the datastore feed. For each writable volume it records one
     * "name~!~datastore~!~created" string, and, for an attached volume whose name is in
     * ht_WriteHost, one "name~!~computer~!~time" string.
     */
    private void getWritableOut(ArrayList writeDataArrL) {
        if (writeDataArrL == null || writeDataArrL.size() == 0) {
            return;
        }
        try {
            // For "datastores", parseData's elements are cast to JSONObject directly, not to lists
            // as in getOnlineUserData.
            ArrayList writeArrLst = AppVolumeHelper.parseData(writeDataArrL, "datastores");
            if (writeArrLst != null && writeArrLst.size() > 0) {
                for (int writeCt = 0; writeCt < writeArrLst.size(); writeCt++) {
                    JSONObject writeHT = (JSONObject) writeArrLst.get(writeCt);
                    // Empty datastore objects are skipped. A null one passes this test but fails
                    // the containsKey guard below.
                    if (writeHT != null && (writeHT.size() == 0)) {
                        continue;
                    }

                    if (writeHT != null && writeHT.containsKey("writable_volumes")) {
                        JSONArray writableJArr = (JSONArray) writeHT.get("writable_volumes");

                        if (writableJArr != null && writableJArr.size() > 0) {
                            // Each non-empty volume object is turned into a Hashtable. Fields it
                            // lacks keep the defaults "" for the name and "-" for the others.
                            for (int wCnt = 0; wCnt < writableJArr.size(); wCnt++) {
                                JSONObject writableVol_JObj = (JSONObject) writableJArr.get(wCnt);
                                if (writableVol_JObj == null || (writableVol_JObj.size() == 0)) {
                                    continue;
                                }

                                Hashtable hTable_Writable = AppVolumeHelper.getKeyValuePair(writableVol_JObj);
                                String name = "";
                                String status = "-";
                                String dataStore_nm = "-";
                                String createdTime = "-";

                                if (hTable_Writable != null) {
                                    if (hTable_Writable.containsKey("name") && hTable_Writable.get("name") != null) {
                                        name = (String) hTable_Writable.get("name");
                                        if (name == null) {
                                            continue;
                                        }
                                    }
                                    if (hTable_Writable.containsKey("created_at_human") &&
                                            hTable_Writable.get("created_at_human") != null) {
                                        createdTime = (String) hTable_Writable.get("created_at_human");
                                    }

                                    if (hTable_Writable.containsKey("datastore_name") &&
                                            hTable_Writable.get("datastore_name") != null) {
                                        dataStore_nm = (String) hTable_Writable.get("datastore_name");
                                    }

                                    if (hTable_Writable.containsKey("attached") && hTable_Writable.get("attached") != null) {
                                        status = (String) hTable_Writable.get("attached");
                                    }

                                }
                                // For a volume named "wv1" on datastore "ds1" with no created
                                // time, this yields "wv1~!~ds1~!~-". It is added even when the
                                // name is empty.
                                String finalString = name + "~!~" + dataStore_nm + "~!~" + createdTime;
                                al_DDWritable.add(finalString);

                                // For measre2 getting writable attached status
                                if (status != null && status.equalsIgnoreCase("attached")) {
                                    if (ht_WriteHost != null && ht_WriteHost.containsKey(name)) {
                                        ArrayList hostTimeAry = (ArrayList) ht_WriteHost.get(name);
                                        if (hostTimeAry != null && hostTimeAry.size() == 2) {
                                            String computer = (String) hostTimeAry.get(0);
                                            String TimeHuman = (String) hostTimeAry.get(1);
                                            // For example, volume "wv1" mapped to ["PC01", "-"]
                                            // yields "wv1~!~PC01~!~-", so al_DDAttchWrt grows by
                                            // one.
                                            String attachString = name + "~!~" + computer + "~!~" + TimeHuman;
                                            al_DDAttchWrt.add(attachString);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses each raw String into a JSON array and turns every element into a Hashtable.
     * "appstacks" and "users" go to their lists unchanged. Every other identifier is treated as
     * computers and split by OS and online state. Exceptions are swallowed without output and stop
     * the remaining entries.
     */
    private void getParserOutPutData(ArrayList usrdata, String identifier) {
        if (usrdata == null || (usrdata.size() == 0)) {
            return;
        }
        try {
            Hashtable resultHT = null;
            if (usrdata != null) {
                for (int i = 0; i < usrdata.size(); i++) {
                    // Every element of usrdata must be a String. Any other type throws a
                    // ClassCastException, which ends the parse.
                    JSONArray jsonArray = AppVolumeHelper.stringToJSONArray((String) usrdata.get(i));
                    JSONObject jobj;
                    Hashtable myLstHt;
                    int m1;

                    if (jsonArray != null) {
                        for (m1 = 0; m1 < jsonArray.size(); m1++) {
                            jobj = (JSONObject) jsonArray.get(m1);
                            myLstHt = AppVolumeHelper.getKeyValuePair(jobj);
                            // For app stacks and users the Hashtable is added even when
                            // getKeyValuePair returns null. Each JSON element therefore counts
                            // once.
                            resultHT = myLstHt;

                            String invalueInsert = "";
                            if (identifier.equalsIgnoreCase("appstacks")) {
                                al_DDappStack.add(resultHT);
                            } else if (identifier.equalsIgnoreCase("users")) {
                                al_DDusers.add(resultHT);
                            } else {
                                if (resultHT != null) {
                                    if (resultHT.containsKey("os") && resultHT.get("os") != null) {
                                        invalueInsert = (String) resultHT.get("os");
                                        if (invalueInsert != null) {
                                            // Only an "os" value equal to "desktop" (any case)
                                            // counts as a desktop. Any other non-null value,
                                            // including an unknown one, counts as a server.
                                            if (invalueInsert.equalsIgnoreCase("desktop")) {
                                                al_DDdesktop.add(resultHT);
                                            } else {
                                                al_DDserver.add(resultHT);
                                            }
                                        }
                                    }
                                    if (resultHT.containsKey("online") && resultHT.get("online") != null) {
                                        // The "online" value is cast to Boolean, so a non-Boolean
                                        // value throws and ends the parse.
                                        boolean onLineValue = (Boolean) resultHT.get("online");
                                        // invalueInsert stays "" when "os" is missing, so that
                                        // computer is in no total and no online list. An online
                                        // machine with an OS other than desktop, server or tserver
                                        // adds to servers but not to online servers.
                                        if (invalueInsert.equalsIgnoreCase("desktop") && onLineValue) {
                                            al_DDonLineDesk.add(resultHT);
                                        } else if ((invalueInsert.equalsIgnoreCase("tserver") || invalueInsert
                                                .equalsIgnoreCase("server")) && onLineValue) {
                                            al_DDonLineServer.add(resultHT);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs a single measurement from the command line. The arguments go to the constructor and an
     * empty settings table is passed in.
     */
    public static void main(String args[]) {
        (new AppVolUtiliztonTest(args)).computeMeasures(new Hashtable());
    }
}
