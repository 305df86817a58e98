/*
 * Downloads content over an HTTP connection on its own thread, which each constructor starts as
 * its last step. run can first post the xmit lines, then reads the response code, and on 200
 * either deserializes a file table and a total size into data (objectMode) or streams the body to
 * a file under the agent test, bin or lib directory. Callers poll the volatile done flag, then
 * read code and data. After a binary download on non-Windows, a file beginning with "#!" goes
 * through d2u and then gets chmod +x. On Windows, a jar or zip is copied into agent lib and the
 * downloaded file is deleted.
 */
package unnamed;

import com.eg.EgUDConfigInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

public class DownTestConnThread extends Thread {
	private HttpURLConnection con;
	/**
	 * run sets this in both its normal and its exception path, so a poller always sees it become
	 * true once the thread ends.
	 */
	public volatile boolean done = false;
	public int code = 0;
	public ArrayList data;

	//Get the location to write the files
	private EgUDConfigInfo udConfig = new EgUDConfigInfo("agent");
	/**
	 * This initialiser runs before the constructor body, so the Windows "downloads/" suffix added
	 * there is appended to this value.
	 */
	private String agentTestDir = udConfig.agentTestDir;
	private String agentBinDir = udConfig.optEgurkha + "/bin/ic/";
	private boolean isWindows = false;
	private boolean getFileNames = false;
	private String file = null;
	private boolean objectMode = false;
	private boolean binary = false;
	private ArrayList xmit = null;

	public DownTestConnThread(HttpURLConnection con, boolean isWindows, String file, boolean objectMode, boolean binary) {
		this.con = con;
		this.isWindows = isWindows;
		
		if (isWindows) {
			agentTestDir += "downloads/";
		}

		this.objectMode = objectMode;
		this.binary = binary;
		this.file = file;

		this.data = new ArrayList();
		// start is the last statement, so every field the thread reads is already assigned.
		this.start();
	}

	public DownTestConnThread(HttpURLConnection con, boolean isWindows, String file, boolean objectMode, boolean binary, ArrayList xmit) {
		this.con = con;
		this.isWindows = isWindows;
		
		if (isWindows) {
			agentTestDir += "downloads/";
		}

		this.objectMode = objectMode;
		this.binary = binary;
		this.file = file;

		this.data = new ArrayList();
		this.xmit = xmit;
		this.start();
	}

	public void run() {

		try {
			// The request body goes out before connect and before the response code is requested.
			// Each element is cast to String, and a non-String element throws, which leaves code
			// at 0.
			if (xmit != null) {
				PrintWriter out = new PrintWriter(con.getOutputStream());

				for (int i = 0; i < xmit.size(); i++) {
					out.println((String)xmit.get(i));
				}

				out.close();
				con.connect();
			}
			
			this.code = con.getResponseCode();
			
			if (code == 200) {
				if (objectMode)
					getFileList();
				else
					getFiles();
			}
			this.done = true;
		} catch (Exception e) {
			this.code = 0;
			this.done = true;
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void getFileList() {
	    DataInputStream dis = null;
	    ObjectInputStream ois = null;
	    InputStream is = null;

        try {
            is = con.getInputStream();
                        
            // resolveClass rejects every class that isFileListClass refuses, so readObject throws
            // InvalidClassException. That exception is caught below, and code is left at 200 even
            // though data may hold zero or one entries.
            ois = new ObjectInputStream (is) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isFileListClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in file list");
                    }
                    return super.resolveClass(desc);
                }
            };

            if (ois == null) {
                return;
            }
            
            // The stream must hold the Hashtable first and the Long second, so data[0] is the
            // table and data[1] is the total size.
            Hashtable files = (Hashtable)ois.readObject();
            data.add(files);
            Long totalSize = (Long)ois.readObject();
            data.add(totalSize);

        } catch (Exception e) {
			try {
				if (ois != null) ois.close();
            } catch (Exception e2) {
            	;
            }
			
			e.printStackTrace();
        }
	}
	
	/**
	 * Array prefixes are stripped first. For "[Ljava.lang.String;" that leaves "java.lang.String",
	 * whose package is java.lang, so it is accepted. "[I" reduces to a single letter and is
	 * accepted as a primitive array. "java.util.concurrent.X" is rejected because only exact
	 * package matches count.
	 */
	private static boolean isFileListClass(String name) {
		boolean isArray = false;
		while (name.startsWith("[")) {
			name = name.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (name.length() == 1) {
				return true;
			}
			if (name.startsWith("L") && name.endsWith(";")) {
				name = name.substring(1, name.length() - 1);
			}
		}
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String pkg = name.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}

	private void getFileNames() {
	    DataInputStream is = null;
	    InputStream iStream = null;
	    String str;

        try {
            iStream = con.getInputStream();
            
            if (iStream == null) {
                return;
            }
                        
            is = new DataInputStream(iStream);
            
            while ((str = is.readLine()) != null)
            {
            	data.add(str);
            }
            
            is.close();
        } catch (Exception e) {
			try {
				if (is != null) is.close();
            } catch (Exception e2) {
            	;
            }
			
			e.printStackTrace();
        }
	}
	
	private void getFiles() {
		DataInputStream is = null;

		FileOutputStream fos = null;

		int i = 0;
		int content = 0;
		
		try {
			InputStream iStream = con.getInputStream();
			int index;
			
			if (iStream == null) {
				return;
			}

			is = new DataInputStream(iStream);
			
			// Without a colon, the name is treated as a class name. For "x|com.eg.a.B", the text
			// up to "|" is dropped, then the "com.eg." prefix, so the file written is
			// com/eg/a.B.class, because the remaining dots are kept. With colons, the name keeps
			// what follows the first colon and, if there is one, the second, so "a:b:c.jar" gives
			// "c.jar".
			int loc = file.indexOf(":");
			
			if (loc < 0) {
				index = file.indexOf("|");
				
				if (index >= 0) {
					file = file.substring(index + 1);
				}
				
				if (file.startsWith("com.eg.")) {
					file = file.substring("com.eg.".length());
					
					if (agentTestDir.endsWith("/"))
						agentTestDir = agentTestDir + "com/eg/";
					else
						agentTestDir = agentTestDir + "/com/eg/";
					
					File fres = new File(agentTestDir);
					
					if (!fres.exists()) {
						fres.mkdirs();
					}
				} else {
					// This recomputes the constructor's directory for class names outside com.eg.
					agentTestDir = udConfig.agentTestDir;

					if (isWindows) {
						agentTestDir += "downloads/";
					}
				}
					
				file += ".class";
			} else {
				file = file.substring(loc + 1);
				index = file.indexOf(":");
				
				if (index >= 0) {
					file = file.substring(index + 1);
				}
			}
			
			// A binary download ignores this, because it is always written to agentBinDir.
			if (!isWindows && (file.endsWith(".jar") || file.endsWith(".zip"))) {
				agentTestDir = udConfig.optEgurkha + "/agent/lib/";
			}
			
			if (binary)
				fos = new FileOutputStream(agentBinDir + file);
			else
				fos = new FileOutputStream(agentTestDir + file);

			int b = 0;
			
			// The body is copied one byte at a time until read returns -1.
			while ((content = is.read()) != -1) {
				fos.write((byte) content);
			}

			fos.close();
            is.close();
        } catch (Exception e) {
			// Resetting code makes the check below skip all post-processing after a failed
			// download.
			this.code = 0;
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
            } catch (Exception e2) {
            	;
            }
			
			e.printStackTrace();
        }
		
		if (code != 200) {
			return;
		}
		
		if (binary && !isWindows) {
			performDos2Unix(agentBinDir, file);
			changeExecPerm(agentBinDir + file);
		}
		
		if (isWindows && (file.endsWith(".jar") || file.endsWith(".zip"))) {
			boolean success = false;
			
			try {
				String installDir = EgInstallInfo.getInstallDir();
				
				// The /Y flag overwrites an existing copy in agent lib.
				String cmd = "cmd.exe /c copy " + installDir + "\\lib\\downloads\\" + file +
					" " + installDir + "\\agent\\lib /Y";
				EgUtilities egutil = EgUtilities.createInstance();
				egutil.getExecOutputLines(cmd);
				
				// success only means the call did not throw. The command's output is not checked
				// before the download is deleted.
				success = true;
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			if (success) {
				File f = new File(udConfig.optEgurkha + "/lib/downloads/" + file);
				f.delete();
			}
		}
	}
	
	private void performDos2Unix(String filePath, String fileName) {
		// Only a file whose first line starts with "#!" is converted. An unreadable or empty file
		// counts as not a script.
		if (!isScriptFile(filePath, fileName)) {
			return;
		}
		
		// The directory and the file name are passed to d2u as two separate arguments.
		String dos2unixCmd = "d2u " + filePath + " " + fileName;
		EgUtilities egutil = EgUtilities.createInstance();
		egutil.getExecOutputLines(dos2unixCmd);
	}
	
	private boolean isScriptFile(String filePath, String fileName) {
		String fileFullName = filePath + fileName;
		File fileInfo = new File(fileFullName);
		BufferedReader fileIn = null;
		
		try {
			fileIn = new BufferedReader(new FileReader(fileInfo));
			
			if (fileIn != null) {
				String line = fileIn.readLine();
				
				if (line != null && line.startsWith("#!")) {
					try {
						fileIn.close();
					} catch (Exception e) {
						;
					}
					
					return true;
				}
			} 

			fileIn.close();
		} catch (Exception e) {
			if (fileIn != null) {
				try {
					fileIn.close();
	            } catch (Exception e2) {
	            	;
	            }
			}
		}
		
		return false;
	}
	
	private void changeExecPerm(String fileFullName) {
		String chmodCmd = "chmod +x " + fileFullName;
		EgUtilities egutil = EgUtilities.createInstance();
		egutil.getExecOutputLines(chmodCmd);
	}
}
