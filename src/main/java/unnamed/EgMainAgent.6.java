package unnamed;
import com.eg.IniFile;
import com.eg.downloadJarFile;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class EgMainAgent extends EgAgentCommon
{

    public static String mgrIp;
    public static String port = "8080";
    public com.eg.EgConfigInfo configInfo;
    public String hostName = getHostName();
    private  boolean useNick = false;
    private String allNicks[] = null;
    private static String geoFileName = new StringBuffer()
            .append(EgInstallInfo.getInstallDir())
            .append("/agent/config/eg_geomapxml.ini").toString();
    private static String geoLocalFileName = new StringBuffer()
            .append(EgInstallInfo.getInstallDir())
            .append("/agent/config/eg_geolocalmapxml.ini").toString();

    IniFile egGeoIni = new IniFile(geoFileName);
    String fileSeparator = System.getProperty("file.separator");

    /**
     * Copies the sections of ini_in that belong to this host, plus any non-empty extra_sections,
     * into ini_out. The output file is always saved, even when no section matched. extra_sections
     * must not be null.
     */
    private void getSectionsForHost(String ini_in, String ini_out, String[] extra_sections) {
        IniFile myIni_in = new IniFile(ini_in);
        IniFile myIni_out = new IniFile(ini_out, true);

        Object subjectObj[] = null;
        Object variableObj[] = null;

        ArrayList temp_subjects = new ArrayList();
        // Without nicknames, an exact section named after hostName wins. Only a hostname with no
        // dot falls back to prefix matching, so "web1" matches "web1.corp.net" and every other
        // subject that starts with "web1.".
        if (!useNick) {
            if ((hostName != null) && (!(hostName.equals("")))) {
                String variables[] = myIni_in.getVariables(hostName);
                if ((variables != null) && (variables.length > 0)) {
                    temp_subjects.add(hostName);
                } else if (hostName.indexOf(".") == -1) {
                    //Look for hostName.domain.net
                    //assumes that hostname is unique enough and only goes one level deep
                String subjects[] = myIni_in.getSubjects();
                String host = new String(hostName + ".");
                for (int i = 0; i < subjects.length; i++) {
                    if (subjects[i].startsWith(host)) {
                        temp_subjects.add(subjects[i]);
                    }
                }

                }
            }
        } else {
            if (allNicks != null) {
                for (int i = 0; i < allNicks.length; i++) {
                    String variables[] = myIni_in.getVariables(allNicks[i]);
                    if (variables != null && variables.length > 0) {
                        // With nicknames, each non-empty nick section is added once, even if the
                        // nick is listed twice.
                        if (temp_subjects.indexOf(allNicks[i]) < 0) {
                            temp_subjects.add(allNicks[i]);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < extra_sections.length; i++) {
            String variables[] = myIni_in.getVariables(extra_sections[i]);
            if (variables != null && variables.length > 0) {
                // Extra sections are not checked against the host sections, so a name that appears
                // in both lists is copied twice; the second copy writes the same values again.
                temp_subjects.add(extra_sections[i]);
            }
        }

        //Copy the collected sections to the output ini
        String sec_var;
        String sec_val;
        if (temp_subjects.size() > 0) {
            for (int i = 0; i < temp_subjects.size(); i++) {
                sec_var = (String) temp_subjects.get(i);
                String[] sec_vars = myIni_in.getVariables(sec_var);
                String values[] = new String[sec_vars.length];
                for (int j = 0; j < sec_vars.length; j++) {
                    values[j] = new String(myIni_in.getValue(sec_var, sec_vars[j]));
                    myIni_out.setValue(sec_var, sec_vars[j], values[j]);
                }
            }

        }//end if
        myIni_out.saveFile();
    }

    /* deletes a single file */
    private void removeFile(String fileName) {
        File file = new File(fileName);
        file.delete();
    }

    /* copies a single file */
    private void copyFile(File s, File t) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(s);
            out = new FileOutputStream(t);

            // Copies in 1024-byte chunks until read reports end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Returns the text before the first comma of an XMLs entry, for example "a.xml,3" gives
     * "a.xml". It returns null when the entry is missing or blank, has no comma, or the lookup
     * throws.
     */
    public String getGeoFilename(IniFile myIni, String var) {
        String retVal = null;
        try {
            String val = myIni.getValue("XMLs", var);
            if (val != null && val.trim().length() > 0 && val.indexOf(",") != -1) {
                retVal = val.substring(0, val.indexOf(","));
            }
        } catch (Exception ex) {
            return null;
        }
        return retVal;
    }

    /**
     * Keeps the GeoXmlFiles directory in step with eg_geomapxml.ini. eg_geolocalmapxml.ini is the
     * copy from the last successful sync. If the local copy is absent, every listed XML is
     * requested from the manager; otherwise only the changed entries are requested and the removed
     * entries are deleted.
     */
    public boolean downloadGeoFiles() {

        try {

            File localGeoFile = new File(geoLocalFileName);
            File mainFile = new File(geoFileName);

            if (!localGeoFile.exists()) {
                egGeoIni = new IniFile(geoFileName);
                String[] variables = egGeoIni.getVariables("XMLs");
                String url = new StringBuffer().append(EgInstallInfo.urlPrefix)
                        .append("//").append(mgrIp)
                        .append(":").append(port).append(com.eg.EgConfigInfo.egMgrUrl)
                        .append("com.eg.sendGeoFiles").toString();
                ArrayList xmlFileNames = new ArrayList();
                if (variables != null && variables.length > 0) {
                    for (int j = 0; j < variables.length; j++) {
                        String fileName = getGeoFilename(egGeoIni, variables[j]);
                        if (fileName != null) {
                            xmlFileNames.add(fileName);
                        }
                    }
                }
                // If no entry yields a filename, there is nothing to request and no local copy is
                // created, so the next call repeats the full download.
                if (xmlFileNames.size() == 0) {
                    return false;
                }
                boolean res = getJarFileFromManager(url, xmlFileNames);
                if (res) {
                    extractJarFile();
                    // The local copy is written only after the download succeeds, so a failed
                    // first sync is retried in full next time.
                    localGeoFile.createNewFile();
                    copyFile(mainFile, localGeoFile);

                    File geoJarDir = new File(new StringBuffer()
                            .append(EgConfigInfo.egAgentConfigDir).append("/GeoJar").toString());
                    if (geoJarDir.exists()) {
                        deleteDir(geoJarDir);
                    }

                }
            } else {

                IniFile localFileIni = new IniFile(geoLocalFileName);
                String[] local_vars = localFileIni.getVariables("XMLs");
                Hashtable localpath = new Hashtable();
                // This loop needs an XMLs section in the local ini. If getVariables returns null,
                // the loop throws and the outer catch ends the method.
                for (int i = 0; i < local_vars.length; i++) {
                    String val = (String) localFileIni.getValue("XMLs", local_vars[i]);
                    localpath.put(local_vars[i], val);
                }


                egGeoIni = new IniFile(geoFileName);
                String[] main_vars = egGeoIni.getVariables("XMLs");
                Hashtable mainpath = new Hashtable();
                for (int i = 0; i < main_vars.length; i++) {
                    String val = (String) egGeoIni.getValue("XMLs", main_vars[i]);
                    mainpath.put(main_vars[i], val);
                }

                Hashtable comparelist = compareOldAndnewFiles(localpath, mainpath);

                ArrayList metriclist = null;

                if (comparelist != null) {
                    if (comparelist.containsKey("FilestoDownload")) {
                        metriclist = (ArrayList) comparelist.get("FilestoDownload");
                        String url = new StringBuffer().append(EgInstallInfo.urlPrefix)
                                .append("//").append(mgrIp)
                                .append(":").append(port).append(com.eg.EgConfigInfo.egMgrUrl)
                                .append("com.eg.sendGeoFiles").toString();
                        ArrayList xmlFileNames = new ArrayList();

                        for (int i = 0; i < metriclist.size(); i++) {
                            String fileName = getGeoFilename(egGeoIni, (String) metriclist.get(i));
                            if (fileName != null) {
                                xmlFileNames.add(fileName);
                            }
                        }

                        boolean res = getJarFileFromManager(url, xmlFileNames);
                        if (res) {
                            extractJarFile();
                            // After a download, the main ini becomes the new baseline so those
                            // keys are not treated as changed again.
                            copyFile(mainFile, localGeoFile);
                        }
                    }
                    if (comparelist.containsKey("removeList")) {

                        ArrayList removeList = (ArrayList) comparelist.get("removeList");
                        // The directory is built with the platform's own separator, so it matches
                        // the path extractJarFile uses when it writes these files.
                        String directoryname = new StringBuffer().append(EgConfigInfo.egAgentConfigDir).append("GeoXmlFiles\\").toString();
                        if (fileSeparator.equals("/")) {
                            directoryname = new StringBuffer().append(EgConfigInfo.egAgentConfigDir).append("GeoXmlFiles/").toString();
                        }
                        for (int i = 0; i < removeList.size(); i++) {
                            String filename = null;
                            try {
                                // Removed names are resolved through the old local ini, because
                                // the main ini no longer holds those keys.
                                filename = getGeoFilename(localFileIni, (String) removeList.get(i));
                                if (filename != null && filename.trim().length() != 0) {
                                    filename = new StringBuffer().append(directoryname).append(filename).toString();
                                    File remfile = new File(filename);
                                    if (remfile.exists()) {
                                        remfile.delete();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        copyFile(mainFile, localGeoFile);
                    }
                }

                // The downloaded jar is only a transfer file and is deleted once its contents are
                // extracted.
                File geoJarDir = new File(new StringBuffer()
                        .append(EgConfigInfo.egAgentConfigDir).append("/GeoJar").toString());
                if (geoJarDir.exists()) {
                    deleteDir(geoJarDir);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes a file, or a directory and everything beneath it, depth first. It stops and returns
     * false at the first child that cannot be deleted.
     */
    public static boolean deleteDir(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isEmpty(Hashtable table) {
        if (table == null || table.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the sync plan for the geo XML list. Both tables map an XMLs key to its ini value. The
     * result holds "FilestoDownload" for keys that are new or whose value changed, and
     * "removeList" for keys that exist only in the old table. A key is present in the result only
     * when its list is non-empty. It returns null when both tables are empty or when comparing
     * throws.
     */
    public Hashtable compareOldAndnewFiles(Hashtable oldTable, Hashtable newTable) {
        Hashtable tmpfilesList = new Hashtable();
        ArrayList fileTodownload = new ArrayList();
        ArrayList fileTodelete = new ArrayList();
        try {
            // When exactly one table is empty, that whole side is seeded here. The loops below
            // still run over both tables, so the same keys can be added twice; the HashSet step at
            // the end removes those duplicates.
            if (isEmpty(oldTable) && isEmpty(newTable)) {
                return null;
            } else if (isEmpty(oldTable) && !isEmpty(newTable)) {
                fileTodownload = new ArrayList(newTable.keySet());
            } else if (!isEmpty(oldTable) && isEmpty(newTable)) {
                fileTodelete = new ArrayList(oldTable.keySet());
            }
            // A null table reaches this loop only when the other table is non-empty; the
            // NullPointerException that follows is caught, and the method returns null.
            for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) oldTable.entrySet())) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (newTable.containsKey(key)) {
                    // A changed value is caught by both loops; one entry is enough, because the
                    // lists are deduplicated below.
                    if (!(((String) newTable.get(key)).equals(value))) {
                        fileTodownload.add(key);
                    }

                } else {
                    fileTodelete.add(key);
                }
            }

            for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) newTable.entrySet())) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (oldTable.containsKey(key)) {
                    if (!(value.equals((String) oldTable.get(key)))) {
                        fileTodownload.add(key);
                    }

                } else {
                    fileTodownload.add(key);
                }
            }


        } catch (Exception ex) {
            return null;
        }
        if (fileTodownload != null && fileTodownload.size() > 0) {
            // Going through a HashSet removes duplicates but loses insertion order, so callers
            // must not rely on the order of keys.
            HashSet hs = new HashSet(fileTodownload);
            ArrayList copyList = new ArrayList(hs);
            tmpfilesList.put("FilestoDownload", copyList);
        }
        if (fileTodelete != null && fileTodelete.size() > 0) {
            HashSet hs = new HashSet(fileTodelete);
            ArrayList copyList = new ArrayList(hs);
            tmpfilesList.put("removeList", copyList);
        }
        return tmpfilesList;
    }

    /**
     * Unpacks GeoJar/xmls.jar into GeoXmlFiles, keeping only the last path segment of each entry,
     * so entries with the same name in different folders overwrite each other. It returns false if
     * opening or reading the jar fails.
     */
    public boolean extractJarFile() {

        String jarFileName = null;
        BufferedOutputStream destFile = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        JarInputStream zis = null;

        jarFileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                .append("GeoJar/xmls.jar").toString();

        String outputDir = new String();
        File outFile = null;
        String fileName = null;

        boolean xmlOk = true;

        try {
            File outputDirtmp = new File(new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("GeoXmlFiles").toString());
            if (!outputDirtmp.exists()) {
                outputDirtmp.mkdir();
            }
            fis = new FileInputStream(jarFileName);
            zis = new JarInputStream(fis);
            final int bufferSize = 1024;
            byte data[] = new byte[bufferSize];

            String entryName = new String();

            String tmp = new String();
            String outfileName = new String();
            JarEntry zipEntry = null;
            try {
                while ((zipEntry = zis.getNextJarEntry()) != null) {
                    entryName = zipEntry.getName();
                    // Entry names are split on the platform separator: '/' on Unix-like systems
                    // and '\' otherwise.
                    if (fileSeparator.equals("/")) {
                        tmp = entryName.substring(entryName.lastIndexOf(fileSeparator)
                                + 1);
                        outfileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                                .append("GeoXmlFiles").append(fileSeparator).append(tmp).toString();
                    } else {
                        tmp = entryName.substring(entryName.lastIndexOf("\\") + 1);
                        outfileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                                .append("GeoXmlFiles\\").append(tmp).toString();
                    }

                    outFile = new File(outfileName);
                    int last = outfileName.lastIndexOf(fileSeparator);
                    String newdirStruct = outfileName.substring(0, last);
                    File leafFile = new File(newdirStruct);
                    if (!leafFile.exists()) {
                        leafFile.mkdirs();
                    }

                    // A new stream is opened for each entry and closed at the end of the loop; the
                    // finally block closes only the last one.
                    fos = new FileOutputStream(outFile);

                    destFile = new BufferedOutputStream(fos, bufferSize);
                    int count = 0;

                    // JarInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the jar.
                    while ((count = zis.read(data, 0, bufferSize)) != -1) {
                        destFile.write(data, 0, count);
                    }
                    destFile.close();
                    fos.close();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                xmlOk = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            xmlOk = false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (destFile != null) {
                    destFile.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (Exception ex) {
                ;
            }
        }

        return xmlOk;
    }

    /**
     * Posts a request to the manager naming "agent" and the wanted XML files. downloadJarFile
     * writes the reply under GeoJar. The call succeeds only if checkForTimeout reports completion,
     * the HTTP code is 200 and a jar was produced.
     */
    public boolean getJarFileFromManager(String url, ArrayList fileNames) {


        HttpURLConnection conn = null;
        URL url1 = null;
        boolean ret = false;
        try {
            url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");

            ArrayList contents = new ArrayList();
            contents.add("agent");
            contents.add(fileNames);
            String dirName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar").toString();

            String jarFileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar/xmls.jar").toString();
            downloadJarFile download = new downloadJarFile(conn, true, contents, dirName, jarFileName);
            // On timeout, code stays 0, so the 200 check below returns false.
            boolean success = checkForTimeout(download, true);
            int code = 0;
            boolean isJarGenerated = false;

            if (success) {
                code = download.code;
                isJarGenerated = download.isJarGenerated;
            }
            if (code != 200) {
                return false;
            }
            if (!isJarGenerated) {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        ret = false;
        return true;
    }

    private boolean getFile(HttpURLConnection con) {

        File file = null;
        DataInputStream dis = null;
        InputStream in = null;
        FileOutputStream fos = null;
        boolean ret = false;
        try {
            in = con.getInputStream();
            if (in == null) {
                return false;
            }
            byte bodyBuffer[] = new byte[1];
            dis = new DataInputStream(in);
            // the length of the jar precedes the body, terminated by '$'
            StringBuffer lengthStr = new StringBuffer();
            while (true) {
                dis.read(bodyBuffer);
                String inf = new String(bodyBuffer);
                if (inf.equals("$")) {
                    break;
                }
                lengthStr.append(inf);
            }
            // The digits collected before the '$' must form a valid long, for example "2048$"
            // gives 2048; anything else throws NumberFormatException and lands in the catch below.
            long jarFileLength = Long.parseLong(lengthStr.toString());
            int len;
            File fdir = new File(new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar").toString());
            if (!fdir.exists()) {
                fdir.mkdir();
            }

            String xmlFileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar/xmls.jar").toString();
            file = new File(xmlFileName);
            fos = new FileOutputStream(file);
            // Every byte after the '$' up to end of stream is treated as jar content and written
            // to GeoJar/xmls.jar.
            while ((len = dis.read()) != -1) {
                fos.write(len);
            }
            fos.close();
            dis.close();
            // The length sent in the header is compared with the size of the file actually
            // written.
            if (jarFileLength != file.length()) {
                return true;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception ex) {
                ;
            }
        }
        return ret;
    }

    public boolean getHttpFileFromMgr(String fileName, String jarPath) {
        return getHttpFileFromMgr(fileName, jarPath, true);
    }
}
