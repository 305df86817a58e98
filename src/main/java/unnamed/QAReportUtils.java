package unnamed;

import java.io.File;

/** <p>
 * DESCRIPTION: This class takes care of the file related utility functions.
 *
 */
public class QAReportUtils {
    public QAReportUtils() {
    }

    /** Lists the contents of the sub folder of srcDir that matches agentName (case-insensitive).
     * @param srcDir Root directory path.
     * @param agentName Agent name.
     * @return Full paths of the entries inside the agent folder, or null.
     */
    public String[] fileAccess(String srcDir, String agentName) {
        try {
            File fileObj=null;
            int flag=0;
            // Get the files list from the source folder.
            fileObj= new File(srcDir);
            // A null listing means srcDir is missing or not a folder, and the method then returns
            // null.
            String entries[] = fileObj.list();
            String dataPath = fileObj.getAbsolutePath();
            String agentFolderName = null;
            if(entries!=null) {
                for(int i = 0; i < entries.length; i++) {
                    // If it matches the assigned agent, it exists, so move on to next step.
                    if (entries[i].equalsIgnoreCase(agentName)) {
                        flag = 1;
                        agentFolderName = entries[i];
                        break;
                    }
                }
                if(flag!=0) {
                    // Inside the agent folder now.
                    if (agentFolderName != null) {
                        // The backslash separator ties these paths to Windows-style file systems.
                        String exactPath = dataPath + "\\" + agentFolderName;
                        fileObj=null;
                        // Get the folder list inside the agent folder.
                        fileObj= new File(exactPath);
                        entries=null;
                        entries = fileObj.list();

                        // This line runs before the null check below, so an unreadable agent
                        // folder throws here and ends in the catch, which returns null.
                        String source[] = new String[entries.length];
                        if(entries!=null) {
                            for(int i = 0; i < entries.length; i++) {
                                // Each entry is returned as a full path built on the absolute
                                // source path, not as a bare name.
                                source[i] = exactPath + "\\" + entries[i];
                            }
                            return source;
                        }
                    }

                }
            }
            return null;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /** Recursively deletes the given file or folder.
     * @param fileObj File object.
     */
    private void searchFolders(File fileObj){
        String fileLocation = fileObj.getAbsolutePath();
        if(fileObj.isDirectory()) {
            String dirFiles[] = fileObj.list();
            // If the listing fails, dirFiles is null and this line throws out of the whole delete.
            if(dirFiles.length == 0) {
                deletefiles(fileObj);
            } else {
                for(int i = 0; i < dirFiles.length; i++) {
                    searchFolders(new File(fileLocation + "\\" + dirFiles[i]));
                }
            }
            // The folder is still there once its contents are gone, so delete it now.
            if (fileObj.exists()) {
                System.out.println("inside exists");
                deletefiles(fileObj);
            }
        } else {
            deletefiles(fileObj);
        }

    }

    /** Deletes the file passed.
     * @param fileObj File object.
     */
    private void deletefiles(File fileObj) {
        // The boolean result of delete is ignored, so failures are silent apart from the exists
        // checks in the callers.
        fileObj.delete();
    }

    /** Removes the folder requested by the user.
     * @param folderName Folder name to delete.
     */
    public void removeFolder(String folderName){
        File fileObj = new File(folderName);
        // A missing folder is a no-op.
        if (!fileObj.exists())
            return;
        String fileLocation = fileObj.getAbsolutePath();
        String dirFiles[] = fileObj.list();

        // When folderName is a plain file the listing is null, so only the final delete below
        // runs.
        if(dirFiles !=  null) {
            // Call function to delete the all the folders in that directory.
            for(int i = 0; i < dirFiles.length; i++) {
                searchFolders(new File(fileLocation + "\\" + dirFiles[i]));
            }
        }
        // Delete the folder itself.
        if (fileObj.exists()) {
            System.out.println("last delete");
            deletefiles(fileObj);
        }

    }


}
