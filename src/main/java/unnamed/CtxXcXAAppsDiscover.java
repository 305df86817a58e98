/*
 * Builds two lookup tables of published applications from the EXCALIBUR_PUBLISHED_APPLICATIONS
 * section of eg_excalibur.ini under the install directory. The first maps each application name to
 * its command line, with a leading %VAR%\ path expanded and a trailing quoted %* or %**
 * placeholder removed. The second maps a lowercased display name to the application name. All
 * state is static, so every instance shares it. Callers run execute before the getters, and
 * execute rebuilds the tables at most once per cachePeriod.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.Hashtable;

public class CtxXcXAAppsDiscover {
    /**
     * Used only as the monitor that serialises refreshes across all instances and threads.
     */
    private static String whoami = "CtxXcXAAppsDiscover";
    /**
     * Refresh interval: two times EgConfigInfo.msecPerMin; public and mutable, so other code can
     * shorten or lengthen it.
     */
    public static long cachePeriod = 2* EgConfigInfo.msecPerMin ;
    /**
     * Starts at 0 so the first execute always refreshes; only a completed refresh updates it.
     */
    private static long lastRunTime = 0;
    private static EgUtilities egutil = EgUtilities.createInstance();

    // Ex. key=%windir%, value=C:\windows
    private static Hashtable systemDirHash = new Hashtable();
    // Ex. key=App1, value=C:\Program Files\Common Files\Citrix\AuthManager\ctxavdirhelper.exe
    private static Hashtable appNameCmdLineHash = new Hashtable();
    // Ex. key=browser1, value=App1
    private static Hashtable browserNameAndAppNameHash = new Hashtable();

    public CtxXcXAAppsDiscover() {
    }

    /**
     * Returns a shallow copy mapping application name to expanded command line, so callers can
     * iterate while execute swaps in a new table; any failure yields an empty table.
     */
    public Hashtable getPublishedAppsName() {
        try {
            return ((Hashtable)appNameCmdLineHash.clone());
        } catch (Exception e) {
            return new Hashtable();
        }
    }

    /**
     * Returns a shallow copy whose keys are lowercased display names and whose values are
     * application names.
     */
    public Hashtable getPublishedAppsBrowserName() {
        try {
            return ((Hashtable)browserNameAndAppNameHash.clone());
        } catch (Exception e) {
            return new Hashtable();
        }
    }

    public void execute() {

        long currTime = System.currentTimeMillis();
        // Cheap unlocked check so callers inside the cache window return without contending for
        // the lock.
        if ((currTime - lastRunTime) < cachePeriod) {
            return;
        } 
        
        synchronized(whoami) {

            // Checked again under the lock because another thread may have finished a refresh
            // while this one waited.
            if ((currTime - lastRunTime) < cachePeriod) {
                return;
            } 

            // Fresh tables are filled privately and only assigned to the shared fields at the end,
            // so readers never see a half-built table.
            Hashtable pubappsName = new Hashtable();
            Hashtable browserHash = new Hashtable();

            /* Ex:
            [EXCALIBUR_PUBLISHED_APPLICATIONS]
            ;%programfiles(x86)%\Microsoft Office\Office14\EXCEL.EXE
            ;%programfiles(x86)%\Microsoft Office\Office14\WINWORD.EXE
            ;%programfiles(x86)%\Internet Explorer\iexplore.exe
            ;%programfiles%\Internet Explorer\iexplore.exe
            ;notepad.exe

            ;wmplayer.exe
            ;CtxAppVLauncher.exe

            FileZilla=%programfiles(x86)%\FileZilla FTP Client\filezilla.exe
            ie=%ProgramFiles%\Internet Explorer\iexplore.exe
            ie(Microsoft(r) Internet Explorer)=%ProgramFiles%\Internet Explorer\iexplore.exe
            excel=%programfiles(x86)%\Microsoft Office\Office14\EXCEL.EXE
            word=%programfiles(x86)%\Microsoft Office\Office14\WINWORD.EXE
            powerpoint=%programfiles(x86)%\Microsoft Office\Office14\POWERPNT.EXE
            */

            // Read eg_excalibur.ini
            IniFile egini = new IniFile(EgInstallInfo.getInstallDir() + "\\agent\\config\\eg_excalibur.ini");
            if (egini == null) {
                return;
            }

            // [EXCALIBUR_PUBLISHED_APPLICATIONS]
            String section = "EXCALIBUR_PUBLISHED_APPLICATIONS" ;
            String[] apps = egini.getVariables(section); 

            // A missing or empty section leaves the previous tables and lastRunTime untouched, so
            // the next call tries again.
            if (apps == null || apps.length == 0) {
                return;
            }

            // Seeded once per process with lowercase %name% keys, matching the lowercased key
            // built during expansion below.
            if (systemDirHash == null || systemDirHash.size() == 0) {
                String windir = System.getenv("windir") ;            // Ex : %windir% = C:\windows
                String systemroot = System.getenv("SystemRoot") ;    // Ex : %systemroot% = C:\windows
                String systemdrive = System.getenv("SystemDrive") ;  // Ex : %systemdrive% = C:
                String programfiles = System.getenv("ProgramFiles") ;
                String programfilesX86 = System.getenv("ProgramFiles(x86)") ;

                if (windir != null && windir.length() > 0) {
                    systemDirHash.put("%windir%", windir);
                }

                if (systemroot != null && systemroot.length() > 0) {
                    systemDirHash.put("%systemroot%", systemroot);
                }

                if (systemdrive != null && systemdrive.length() > 0) {
                    systemDirHash.put("%systemdrive%", systemdrive);
                }

                if (programfiles != null && programfiles.length() > 0) {
                    systemDirHash.put("%programfiles%", programfiles);
                }

                if (programfilesX86 != null && programfilesX86.length() > 0) {
                    systemDirHash.put("%programfiles(x86)%", programfilesX86);
                }
            }

            for (String app : apps) {
                if (app == null || app.length() == 0) {
                    continue;
                }

                String val = egini.getValue(section, app) ;
                if (val == null || val.length() == 0) {
                    continue;
                }

                val = val.trim();
                String cmdLine = val;

                // Command lines starting with ctxappvlauncher.exe (any case) are kept exactly as
                // trimmed, with no expansion or placeholder stripping.
                if (!cmdLine.toLowerCase().startsWith("ctxappvlauncher.exe")) {
                    // Only a leading variable followed by a backslash is expanded: for
                    // %ProgramFiles%\Internet Explorer\iexplore.exe, firstIndex is 13, firstPart
                    // is %ProgramFiles, lastPart is \Internet Explorer\iexplore.exe, and the key
                    // looked up is %programfiles%.
                    if (cmdLine.startsWith("%") && cmdLine.indexOf("%\\") > -1) {
                        int firstIndex = cmdLine.indexOf("%\\");
                        String firstPart = cmdLine.substring(0, firstIndex);
                        String lastPart  = cmdLine.substring((firstIndex + 1));
                        String envVar = (firstPart + "%").toLowerCase();
                        String currDirPathVal = (String)systemDirHash.get(envVar);

                        if (currDirPathVal == null || currDirPathVal.length() == 0) {
                            // Variables not seeded above are read from the environment by their
                            // name without the percent signs, and cached only when non-empty.
                            String envVal = System.getenv(envVar.substring(1, (envVar.length() - 1)));
                            if (envVal != null && envVal.length() > 0) {
                                systemDirHash.put(envVar, envVal);
                            }
                            currDirPathVal = envVal;
                        }

                        cmdLine = currDirPathVal + "" + lastPart;
                    }

                    // Removes a trailing "%**" (5 characters) or "%*" (4 characters) argument
                    // placeholder, e.g. iexplore.exe "%*" becomes iexplore.exe followed by a
                    // space, which the trim below removes.
                    if (cmdLine.endsWith("\"%**\"")) {
                        cmdLine = cmdLine.substring(0, (cmdLine.length() - 5));
                    } else if (cmdLine.endsWith("\"%*\"")) {
                        cmdLine = cmdLine.substring(0, (cmdLine.length() - 4));
                    }
 
                    cmdLine = cmdLine.trim();
                }

                String browserName = app ;
                // A name such as excel(Microsoft Excel) is split into application excel and
                // display name Microsoft Excel; without parentheses the whole name serves as both.
                int firstIndex  = app.indexOf("(");
                int secondIndex = app.indexOf(")");

                // Requires at least one character before the first "(" and a ")" at or after it;
                // otherwise the name is used unchanged.
                if (firstIndex > 0 && secondIndex > 0 && secondIndex >= firstIndex)  {
                    String aFirstPart = app.substring(0, firstIndex) ;
                    String aLastPart = app.substring(firstIndex + 1, secondIndex) ; 
                    if (aFirstPart != null && aFirstPart.trim().length() > 0) {
                        app = aFirstPart ;
                    }

                    if (aLastPart != null && aLastPart.trim().length() > 0) {
                        browserName = aLastPart ;
                    }
                }

                // When several entries reduce to the same application name, such as ie and
                // ie(...), the one processed later overwrites the earlier command line.
                pubappsName.put(app, cmdLine);
                browserHash.put(browserName.toLowerCase(), app);
            }

            appNameCmdLineHash = pubappsName ;
            browserNameAndAppNameHash = browserHash ;

            // Stamped after the swap, so the cache window counts from the end of a successful
            // refresh.
            lastRunTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs one refresh and prints both tables, for manual checking on a host with the ini file.
     */
    public static void main(String args[]) {
        CtxXcXAAppsDiscover obj = new CtxXcXAAppsDiscover();
        obj.execute();
        System.out.println(obj.getPublishedAppsName());
        System.out.println(obj.getPublishedAppsBrowserName());
    }
}
