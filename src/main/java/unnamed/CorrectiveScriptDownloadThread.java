/*
 * Runs one HTTP exchange on a daemon thread, which every constructor except the no-argument one
 * starts before it returns. When there is a payload, run writes an optional whoIs tag and the
 * input values in one of three forms: UTF-8 text lines, serialized objects, or gzip-compressed
 * serialized objects. It then reads the response code, and on a 200 it parses a corrective script
 * from the body, saves it under the AutoCorrect directory and registers it with the
 * EgCorrectiveScriptDownloader. run reports its outcome only through the public done and code
 * fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

public class CorrectiveScriptDownloadThread extends Thread {
	private HttpURLConnection con = null;
	private String caller = null;

	private boolean isObjectStream = false;
	private boolean isGzip = false;

	/**
	 * Set to true on every exit path of run except the early return at shutdown. code holds the
	 * HTTP response code, or 0 after any failure.
	 */
	public boolean done = false;
	public int code = 0;
	public ArrayList data = null;

	private ArrayList input = null;
	private Object[] inputList = null;
	private String whoIs = null;

	/**
	 * Set by the constructors that take whoIs, input or inputList. It makes run write the request
	 * body itself and disconnect afterwards.
	 */
	private boolean haveToConnect = false;
	private boolean haveToDisconnect = false;
	private boolean sendEncryptedText = false;
	private boolean respObjectStream = false;
	/**
	 * Only the value 1 lets run parse the body as a script after a 200 response; any other value
	 * leaves the body unread.
	 */
	private int readOutput = 1;
	
	private EgCorrectiveScriptDownloader ed = null;

	public CorrectiveScriptDownloadThread() {
		setName("CorrectiveScriptDownloadThread");
		setDaemon(true);
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		setDaemon(true);
		// Every field is assigned before start() because run reads the fields on the new thread as
		// soon as it begins.
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, boolean haveToDisconnect) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;
		this.haveToDisconnect = haveToDisconnect;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String caller) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.caller = caller;
		this.respObjectStream = isObjectStream;

		setDaemon(true);
		start();
	}

	/**
	 * The list is copied into an array, so later changes to the caller's list do not change what
	 * run sends.
	 */
	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, ArrayList inputList) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		if (inputList != null) {
			this.inputList = new Object[inputList.size()];
			for (int i = 0; i < this.inputList.length; i++) {
				this.inputList[i] = inputList.get(i);
			}
		}
		this.whoIs = null;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, ArrayList inputList, int readOutput) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		if (inputList != null) {
			this.inputList = new Object[inputList.size()];
			for (int i = 0; i < this.inputList.length; i++) {
				this.inputList[i] = inputList.get(i);
			}
		}

		setDaemon(true);
		this.readOutput = readOutput;
		start();
	}

	
	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		this.input = input;
		this.whoIs = whoIs;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input, int readOutput) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		this.input = input;
		this.whoIs = whoIs;

		setDaemon(true);
		this.readOutput = readOutput;
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, boolean isGzip, ArrayList input) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;
		this.isGzip = isGzip;

		haveToConnect = true;
		this.input = input;
		this.whoIs = whoIs;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, boolean isGzip, ArrayList input, boolean respObjectStream, EgCorrectiveScriptDownloader ed) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = respObjectStream;
		this.isGzip = isGzip;

		haveToConnect = true;
		this.input = input;
		this.whoIs = whoIs;

		setDaemon(true);
		this.ed = ed;
		start();
	}
	
	
	
	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, boolean isGzip, ArrayList input, ArrayList inputList, boolean respObjectStream, EgCorrectiveScriptDownloader ed) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = respObjectStream;
		this.isGzip = isGzip;

		haveToConnect = true;
		this.input = input;
		if (inputList != null) {
			this.inputList = new Object[inputList.size()];
			for (int i = 0; i < this.inputList.length; i++) {
				this.inputList[i] = inputList.get(i);
			}
		}
		this.whoIs = whoIs;

		setDaemon(true);
		this.ed = ed;
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, boolean isGzip, ArrayList input, ArrayList inputList, int readOutput) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;
		this.isGzip = isGzip;

		haveToConnect = true;
		this.input = input;
		if (inputList != null) {
			this.inputList = new Object[inputList.size()];
			for (int i = 0; i < this.inputList.length; i++) {
				this.inputList[i] = inputList.get(i);
			}
		}
		this.whoIs = whoIs;	
		this.readOutput = readOutput;

		setDaemon(true);
		start();
	}

	/**
	 * This constructor stores the given array itself, where the ArrayList constructors copy their
	 * list.
	 */
	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, boolean isGzip, Object[] inputlist) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.isGzip = isGzip;

		haveToConnect = true;
		this.inputList = inputlist;
		this.whoIs = whoIs;
		this.respObjectStream = isObjectStream;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, boolean isGzip, Object[] inputlist, boolean respObjectStream) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.isGzip = isGzip;

		haveToConnect = true;
		this.inputList = inputlist;
		this.whoIs = whoIs;
		this.respObjectStream = respObjectStream;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input, boolean sendEncryptedText) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		this.input = input;
		this.whoIs = whoIs;
		this.sendEncryptedText = sendEncryptedText;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input, Object[] inputlist) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		this.input = input;
		this.inputList = inputlist;
		this.whoIs = whoIs;

		setDaemon(true);
		start();
	}
	

	/**
	 * The Vector's elements are copied into a new ArrayList so that run's existing input path
	 * handles them.
	 */
	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, Vector inList) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		if (inList == null) {
			this.input = null;
		} else {
			this.input = new ArrayList();
			for (int i = 0; i < inList.size(); i++) {
				Object obj = inList.get(i);
				this.input.add(obj);
			}
		}
		this.whoIs = whoIs;

		setDaemon(true);
		start();
	}

	public CorrectiveScriptDownloadThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input, String caller) {
		this.con = con;
		this.isObjectStream = isObjectStream;
		this.respObjectStream = isObjectStream;

		haveToConnect = true;
		this.caller = caller;
		this.input = input;
		this.whoIs = whoIs;

		setDaemon(true);
		start();
	}

	public void run() {
		// At shutdown run returns without touching the connection and without setting done.
		if (EgConfigInfo.todie) {
			return;
		}

		//	connect only if needed
		if (haveToConnect) {
			// With no payload, the connection is opened with no request body.
			if (input == null && inputList == null) {
				try {
					con.connect();
				} catch (Exception e) {
					code = 0;
					done = true;
					if (caller != null){
						System.out.println("Connection failed for " + caller + " " + e.toString());
					}
					return;
				}
			} else if (isObjectStream == false) {
				// This is text mode. If isGzip is also set, whoIs and input go out as one
				// gzip-compressed object stream and inputList is not written. Otherwise each value
				// is written as one UTF-8 line, encrypted with EgCrypt first when
				// sendEncryptedText is set, so every value must be a String.
				try {
					if (isGzip) {
						GZIPOutputStream gzipOut = new GZIPOutputStream(con.getOutputStream());
						ObjectOutputStream objOut = new ObjectOutputStream(gzipOut);
						if (whoIs != null) {
							objOut.writeObject(whoIs);
						}
						if (input != null) {
							objOut.writeObject(input);
						}
						// Closing the object stream also closes the gzip stream under it, which
						// writes the gzip trailer. The body must be complete before the response
						// is requested.
						objOut.flush();
						objOut.close();
						if (gzipOut != null) {
							gzipOut.close();
						}
						con.connect();
					} else {
						PrintWriter out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
						if (whoIs != null) {
							out.println(whoIs);
						}
						if (input != null) {
							int s = input.size();
							for (int i = 0; i < s; i++) {
								if (sendEncryptedText) {
									out.println(EgCrypt.encrypt((String) input.get(i)));
								} else {
									out.println((String) input.get(i));
								}
							}
						}
						if (inputList != null) {
							for (int i = 0; i < inputList.length; i++) {
								if (sendEncryptedText) {
									out.println(EgCrypt.encrypt((String) inputList[i]));
								} else {
									out.println((String) inputList[i]);
								}
							}
						}
						out.close();
						con.connect();
					}
				} catch (Exception e) {
					code = 0;
					done = true;
					if (caller != null){
						System.out.println("Connection failed for " + caller + " " + e.toString());
					}
					return;
				}
			} else if (isGzip == false) {
				// In object mode without gzip, the order is whoIs, then input as one object, then
				// each inputList element as its own object. A reader must take them back in that
				// same order.
				try {
					ObjectOutputStream objOut = new ObjectOutputStream(con.getOutputStream());
					if (whoIs != null) {
						objOut.writeObject(whoIs);
					}
					if (input != null) {
						objOut.writeObject(input);
					}
					if (inputList != null) {
						for (int i = 0; i < inputList.length; i++) {
							objOut.writeObject(inputList[i]);
						}
					}
					objOut.flush();
					objOut.close();
					con.connect();
				} catch (Exception e) {
					code = 0;
					done = true;
					if (caller != null){
						System.out.println("Connection failed for " + caller + " " + e.toString());
					}
					return;
				}
			} else {
				// Same order as the plain object branch, passed through gzip compression.
				try {
					GZIPOutputStream gzipOut = new GZIPOutputStream(con.getOutputStream());
					ObjectOutputStream objOut = new ObjectOutputStream(gzipOut);
					if (whoIs != null) {
						objOut.writeObject(whoIs);
					}
					if (input != null) {
						objOut.writeObject(input);
					}
					if (inputList != null) {
						for (int i = 0; i < inputList.length; i++) {
							objOut.writeObject(inputList[i]);
						}
					}
					objOut.flush();
					objOut.close();
					if (gzipOut != null) {
						gzipOut.close();
					}
					con.connect();
				} catch (Exception e) {
					code = 0;
					done = true;
					if (caller != null){
						System.out.println("Connection failed for " + caller + " " + e.toString());
					}
					return;
				}
			}
		}

		//	use the connection
		try {
			// getResponseCode connects first if the connection is not yet open, so instances built
			// without a payload need no explicit connect.
			data = new ArrayList();
			code = con.getResponseCode();

			// getFile's returned name is discarded here; what it leaves behind is the saved file
			// and the downloader's list entry.
			if (code == 200 && readOutput == 1) {
				getFile(con);
			}

			// The connection is closed only when this thread opened it or was told to close it;
			// otherwise it stays with the caller.
			if (haveToConnect || haveToDisconnect) {
				try {
					if (con != null) {
						con.disconnect();
					}
				} catch (Exception e) {
				}
			}
			done = true;
		} catch (Exception e) {
			if (haveToConnect || haveToDisconnect) {
				try {
					if (con != null) {
						con.disconnect();
					}
				} catch (Exception e1) {
				}
			}
			code = 0;
			done = true;
			if (caller != null){
				System.out.println("Failed to get connection response code for " + caller + " " + e.toString());
			}
		}
	}

	/**
	 * Returns the saved file name, or null on any of these: no stream, an empty body, a header cut
	 * short, a name that resolves outside the script directory, a size mismatch, or an exception.
	 * Most of these failures are logged through ed.
	 */
	private String getFile(HttpURLConnection con) {

		InputStream in = null;
		DataInputStream dis = null;
		FileOutputStream fos = null;
		String downloadedFileName = "";
		String scriptType = "";
		long fileSize = -1;

		
		try {
			in = con.getInputStream();
			if (in == null) {
				return null;
			}
			
			// A one-byte buffer reads the header byte by byte. Once the third $ is consumed, the
			// stream sits exactly at the first content byte.
			byte[] scriptName = new byte[1];
			dis = new DataInputStream(in);
			if ((dis.read(scriptName)) == -1) {
				ed.logToErrorFile("ERROR EgCorrectiveScriptDownloader : There is no script to Download");
				return null;
			}

			// header is "name$type$size$", followed by the script content
			StringBuffer buffer = new StringBuffer();
			// The first byte was read only to detect an empty body, and it starts the name.
			buffer.append(new String(scriptName));
			while (true) {
				if (dis.read(scriptName) == -1) {
					ed.logToErrorFile("ERROR EgCorrectiveScriptDownloader : Incomplete script header");
					return null;
				}
				if (new String(scriptName).equals("$")) {
					downloadedFileName = buffer.toString();
					
					StringBuffer buffer2 = new StringBuffer();
					while (true) {
						if (dis.read(scriptName) == -1) {
							ed.logToErrorFile("ERROR EgCorrectiveScriptDownloader : Incomplete script header");
							return null;
						}
						if (new String(scriptName).equals("$")) {
							scriptType = buffer2.toString();
							
							StringBuffer buffer3 = new StringBuffer();
							while (true) {
								if (dis.read(scriptName) == -1) {
									ed.logToErrorFile("ERROR EgCorrectiveScriptDownloader : Incomplete script header");
									return null;
								}
								if (new String(scriptName).equals("$")) {
									try {
										// For a header "fix.sh$sh$42$", the name is "fix.sh", the
										// type is "sh" and fileSize is 42. A size that will not
										// parse leaves fileSize at -1, which later skips the size
										// check.
										fileSize = Long.parseLong(buffer3.toString());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									break;
								}
								buffer3.append(new String(scriptName));
							}
							break;
						}
						buffer2.append(new String(scriptName));
					}
					break;
				}
				buffer.append(new String(scriptName));
			}

			// The target directory is built from the install dir, bin, AutoCorrect and the agent
			// OS, using the downloader's separator, and the header name is joined to it directly.
			String scriptDir = ed.egInstallDir + "bin" + ed.fileSeparator + "AutoCorrect" + ed.fileSeparator + ed.agentOS + ed.fileSeparator;
			String path = scriptDir + downloadedFileName;
			ed.logToErrorFile("Going to download  script " + path);
			int len;
			long downloadedSize = 0;
			byte[] buffer1 = new byte[1024];

			File scriptFile = new File(path);
			// A name such as "../x" resolves outside scriptDir and is refused before any file is
			// created.
			if (!isInsideDir(new File(scriptDir), scriptFile)) {
				ed.logToErrorFile("ERROR EgCorrectiveScriptDownloader : Invalid script name " + downloadedFileName);
				return null;
			}
			
			// Writing the file and registering it both hold ed.syncVector, so any other code that
			// locks it waits until the whole write is done.
			synchronized (ed.syncVector) {
				fos = new FileOutputStream(scriptFile);
	
				while ((len = dis.read(buffer1)) != -1) {
					fos.write(buffer1, 0, len);
					downloadedSize = downloadedSize + len;
				}
	
				fos.close();
				dis.close();
			}

			ed.logToErrorFile("Uploaded file size is : " + fileSize);
			ed.logToErrorFile("Downloaded file size is : " + downloadedSize);
			
			// A header size of 42 with 40 bytes received deletes the file and returns null without
			// registering it. With fileSize at -1, any length is accepted.
			if (fileSize != -1 && downloadedSize != fileSize) {
				ed.logToErrorFile("Uploaded file size is : " + fileSize);
				ed.logToErrorFile("Downloaded file size is : " + downloadedSize);
				ed.logToErrorFile("We have got a corrupt file. Deleting the corrupt file");
				ed.deleteFile(downloadedFileName);
				return null;
			}

			ed.logToErrorFile("Script file " + downloadedFileName + " has been downloaded ");
			synchronized (ed.syncVector) {
				ed.addToCorrectiveScriptsList(downloadedFileName, scriptType);
			}

			// Execute permission is set only when the line-ending conversion reports success.
			if (ed.performDos2Unix(scriptFile.getParent(), scriptFile.getName())) {
				ed.changeExecPerm(scriptFile.getAbsolutePath());
			}

			return downloadedFileName;
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			return null;

		} finally {
			// On the success path the streams may already be closed; errors from closing them
			// again are ignored.
			try {
				if (fos != null)
					fos.close();
				if (dis != null)
					dis.close();
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Appending the separator stops a sibling such as dirAB from matching the base dirA. Canonical
	 * paths resolve .. before the compare. An IOException here reaches getFile's catch, which
	 * returns null.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

}
