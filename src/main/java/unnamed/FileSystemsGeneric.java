/*
 * Collects file system details from a remote Unix host by running shell commands through the
 * inherited execCommand and merging their outputs by mount point. Each OS method follows the same
 * path: run two or three commands and return null if any gives no lines, parse the first output
 * into a String[5] per mount point, fill further slots from the later outputs matched by that
 * mount point, then copy each array into a five-element row. The rows are always ordered
 * filesystem, type, a df-derived value, mount date or "-", and options. The returned Hashtable
 * maps mount point to row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FileSystemsGeneric extends TestGeneric {

	/**
	 * Passed to the superclass constructor as its last argument; as a public static non-final
	 * field, changing it affects only instances built afterwards.
	 */
	public static int timoutFactor=5;

	/**
	 * Only stores connection details in TestGeneric; no remote command runs until one of the
	 * getActualResultsOn methods is called.
	 */
	public  FileSystemsGeneric( String protocol,String host,int port,
			String user, String password) {
		super(protocol,host,port,
				user, password
                ,timoutFactor
				);
	}


	/**
	 * Uses mount and df -m. A kept mount line is read as filesystem, mount point, vfs type, three
	 * date/time tokens joined with spaces, and options. The df value then goes into slot 4, and
	 * rows come out as filesystem, type, df value, date, options.
	 */
	public Hashtable getActualResultsOnAix(){
		// get the mounted file systems.
		// get the size.
		// get the usage for that file system.
		// aix
		Hashtable rows = new Hashtable();
		try{
				cmdToExec = "mount";
				ArrayList result= execCommand(cmdToExec);
				if( result==null || result.size()==0){
					return null;
				}
				// to da df command.
				cmdToExec="df -m | grep -v 'Filesystem' | tr -s ' ' ':' | cut -d ':' -f2,7";
				ArrayList sizeResults=execCommand(cmdToExec);
				if(sizeResults==null ||sizeResults.size()==0){
					return null;
				}
				int i=0, size;
				Hashtable keys=new Hashtable();
				String delims=" ";
				for(i=0,size=result.size();i<size;i++){
					String val=(String)result.get(i);
					if(val!=null){
						val=val.trim();
					}
					if(val==null ||val.length()==0){
						continue;
					}
					// Dashed separator lines and heading lines containing node are not data rows.
					if(val.startsWith("---")|| val.startsWith("node") ||(val.indexOf("node") >-1)){
						continue;
					}
					StringTokenizer st=new StringTokenizer(val, delims);
					int tokens=st.countTokens();
					if(!st.hasMoreTokens()){
						continue;
					}
					// An eight-token line has one extra leading token, which is dropped so the
					// remaining tokens line up with the seven-token layout.
					if(tokens==8){
						st.nextToken(); // ignore node..
					}
					String vals[]=new String[5];
					vals[0]=st.nextToken(); // filesystem.
					String key=st.nextToken(); // key
					vals[1]=st.nextToken(); // type
					String dateStr="";
					dateStr+=st.nextToken(); // month.;
					dateStr+=" "+st.nextToken(); // date
					dateStr+=" "+st.nextToken(); // date
					vals[2]=dateStr;
					vals[3]=st.nextToken(); // options
					keys.put(key, vals);
				}
				for(i=0,size=sizeResults.size();i<size;i++){
					String val=(String)sizeResults.get(i);
					if(val!=null){
						val=val.trim();
					}
					StringTokenizer st=new StringTokenizer(val,":");
					String availPerc=st.nextToken().trim();
					String key=st.nextToken().trim();
					// A df mount point with no mount entry is ignored, while a mount entry with no
					// df line keeps null in slot 4.
					String []valsAr=(String [])keys.get(key);
					if(valsAr==null){
						continue;
					}
					valsAr[4]=availPerc;
				}
				// Hashtable enumeration order is unspecified, so rows come back in no fixed order.
				for(Enumeration enu=keys.keys();enu.hasMoreElements();){
					String key=(String)enu.nextElement();
					String []valsAr=(String [])keys.get(key);
					if(valsAr==null){
						continue;
					}
					ArrayList resultRow=new ArrayList();
					resultRow.add(valsAr[0]); // filesystem
					resultRow.add(valsAr[1]); // type
					resultRow.add(valsAr[4]); // size
					resultRow.add(valsAr[2]); // mount date
					resultRow.add(valsAr[3]); // options
					// Here key is the path...
					rows.put(key, resultRow);
				} // end of for
		}catch(Exception e){
			// Rows are only filled in the final loop, so an exception while parsing usually
			// returns an empty table rather than null.
			e.printStackTrace();
		}
		return rows;
	}


	/**
	 * Parses mount lines of the form "device on path type fstype (options)". For example,
	 * "/dev/sda1 on / type ext4 (rw,relatime)" gives key "/", type ext4 and options "rw,relatime".
	 * Slot 3 is fixed to "-" because no mount date is read.
	 */
	public Hashtable getActualResultsOnLinux(){
		Hashtable rows = new Hashtable();
		try{
			 cmdToExec = "mount";
			ArrayList result= execCommand(cmdToExec);
			if( result==null || result.size()==0){
				return null;
			}
			// to da df command.
			cmdToExec="/bin/df -mPl | tr -s ' ' ':' | cut -d ':' -f 2,6";
			ArrayList sizeResults=execCommand(cmdToExec);
			if(sizeResults==null ||sizeResults.size()==0){
				return null;
			}
			int i=0, size;
			Hashtable keys=new Hashtable();
			for(i=0,size=result.size();i<size;i++){
				String val=(String)result.get(i);
				if(val!=null){
					val=val.trim();
				}
				if(val==null ||val.length()==0){
					continue;
				}
				StringTokenizer st=new StringTokenizer(val);
					String vals[]=new String[5];
					vals[0]=st.nextToken(); // filesystem.
					String key="";
					st.nextToken(); // "on"
					key=st.nextToken(); // key
					st.nextToken(); // "type"
					vals[1]=st.nextToken(); // type
					String options=st.nextToken(); // mount options
					if(options!=null){
						options=options.trim();
					}
					// strip the surrounding brackets of the options
					if(options.startsWith("(")){
						options=options.substring(1, options.length());
						if(options.endsWith(")")){
							options=options.substring(0, options.length()-1);
						}
					}
					vals[2]=options;
					vals[3]="-";
					keys.put(key, vals);
			}
			for(i=0,size=sizeResults.size();i<size;i++){
				String val=(String)sizeResults.get(i);
				if(val!=null){
					val=val.trim();
				}
				if(val==null||val.length()==0){
					continue;
				}
				// The df header contains "Mounted" after its first character, and data lines
				// normally do not, so only the header is skipped.
				if(val.indexOf("Mounted")>0){
					// header of df command. ignore
					continue;
				}
				StringTokenizer st=new StringTokenizer(val,":");
				if(st.countTokens()<2){
					System.out.println("The count token is less then two. so continue");
					continue;
				}
				String availPerc=st.nextToken().trim();
				String key=st.nextToken();
				String []valsAr=(String [])keys.get(key);
				if(valsAr==null){
					continue;
				}
				valsAr[4]=availPerc;
			}
			for(Enumeration enu=keys.keys();enu.hasMoreElements();){
				String key=(String)enu.nextElement();
				String []valsAr=(String [])keys.get(key);
				if(valsAr==null){
                    continue;
                }
               	ArrayList resultRow=new ArrayList();
				resultRow.add(valsAr[0]); // filesystem
				resultRow.add(valsAr[1]); // type
                String percent = valsAr[4];
                // Mounts that df -l does not list, such as non-local ones, get "-" instead of null
                // in the third position.
                if (percent == null) {
                    percent = "-";
                }
				resultRow.add(percent); // size
				resultRow.add(valsAr[3]);
				resultRow.add(valsAr[2]); // options
                // Here key is the path...

                rows.put(key, resultRow);

			} // end of for

		}catch(Exception e){
			e.printStackTrace();
		}
		return rows;
	}
    /**
     * Uses /etc/mount, df -kl and df -n, and all three must return lines. Slot 4 gets the
     * filesystem type from df -n, slot 3 the df size in megabytes, slot 2 the mount date, and slot
     * 1 the options.
     */
    public Hashtable getActualResultsOnSolaris(){
		Hashtable rows = new Hashtable();
		try{
			cmdToExec = "/etc/mount";
			ArrayList result= execCommand(cmdToExec);
			if( result==null || result.size()==0){
				return null;
			}
			// to da df command.
			cmdToExec="df -kl | tr -s ' ' ' ' | cut -d ' '  -f2,6| egrep -v 'Filesystem|swap'";
			ArrayList sizeResults=execCommand(cmdToExec);
			if(sizeResults==null ||sizeResults.size()==0){
				return null;
			}
			// Each df -n line is split at its first colon: the left part, trimmed, is the mount
			// point, and the untrimmed rest becomes the type.
			cmdToExec="df -n";
			ArrayList ufsOnSolaris=execCommand(cmdToExec);
			if(ufsOnSolaris==null ||ufsOnSolaris.size()==0){
				return null;
			}

			int i=0, size;
			Hashtable keys=new Hashtable();
			for(i=0,size=result.size();i<size;i++){
				String val=(String)result.get(i);
				if(val!=null){
					val=val.trim();
				}
				if(val==null ||val.length()==0){
					continue;
				}
				StringTokenizer st=new StringTokenizer(val);
					if(st.countTokens()<6){
						System.out.println("The countTokens for solaris for the command="+cmdToExec+"  is less then six. so this will continue");
						continue;
					}
					String vals[]=new String[5];
					// Tokens are read as mount point, a skipped token, device, options, then a
					// token that is expected to be "on". If it is not "on", that token is appended
					// to the options with a space and the following token is skipped, which
					// absorbs options that were split by a space.
					String key=st.nextToken(); // mount point.
					st.nextToken(); // ignore
					vals[0]=st.nextToken(); // filesystem
					String temp="";
					temp=st.nextToken(); // options
					String temp1=st.nextToken();
                    if(temp1!=null){
                        temp1=temp1.trim();
                    }
					if(!temp1.equals("on")){
						temp+=" "+temp1;
						st.nextToken();
					}
					vals[1]=temp;
					// The next five tokens are joined with single spaces as the mount date.
					String dateStr="";
					dateStr+=st.nextToken();
					dateStr+=" "+st.nextToken();
					dateStr+=" "+st.nextToken();
					dateStr+=" "+st.nextToken();
					dateStr+=" "+st.nextToken();
					vals[2]=dateStr; // mount date
					keys.put(key, vals);
			}
			for(i=0,size=sizeResults.size();i<size;i++){
				String val=(String)sizeResults.get(i);
				if(val!=null){
					val=val.trim();
				}
				if(val==null ||val.length()==0){
					continue;
				}
				if(val.startsWith("kbytes")){
					// header info.
					continue;
				}
				StringTokenizer st=new StringTokenizer(val);
				if(st.countTokens()<2){
					continue;
				}
				String availInuse=st.nextToken();
				try{
					// Kilobytes become megabytes: 2048 gives 2048/1024.0 = 2.0, which is then
					// rounded to two places. A non-numeric token is kept unchanged.
					availInuse=EgConfigUtil.round(Double.parseDouble(availInuse)/1024.0,2);
				}catch(Exception e){

				}
				String key=st.nextToken();
				String []valsAr=(String [])keys.get(key);
				// A df mount point that has no mount entry is skipped.
				if(valsAr==null){
					continue;
				}
				valsAr[3]=availInuse;
			}
			for(i=0,size=ufsOnSolaris.size();i<size;i++){
				String val=(String)ufsOnSolaris.get(i);
				if(val!=null){
					val=val.trim();
				}
				if(val==null ||val.length()==0){
					continue;
				}
				int index=val.indexOf(":");
				if(index>0){
					String key=val.substring(0,index).trim();
					String valsAr1[]=(String [])keys.get((key));
					if(valsAr1!=null){
						valsAr1[4]=val.substring(index+1); // file system type
					}
				}
			}
			for(Enumeration enu=keys.keys();enu.hasMoreElements();){
				String key=(String)enu.nextElement();
				String []valsAr=(String [])keys.get(key);
				if(valsAr==null){
					continue;
				}
				ArrayList resultRow=new ArrayList();
				resultRow.add(valsAr[0]); // filesystem
				String value=valsAr[4];
				if(value==null){
					value="-";
				}
               resultRow.add(value);
				value=valsAr[3]; // size
				if(value==null){
					value="-";
				}
               resultRow.add(value);
				resultRow.add(valsAr[2]); // mount date
				resultRow.add(valsAr[1]);
				// Here key is the path...
				rows.put(key, resultRow);
			} // end of for

		}catch(Exception e){
			e.printStackTrace();
		}
		return rows;

	}


	/**
	 * Uses bdf and /etc/fstab. Neither gives a mount date, so the fourth row value is always "-".
	 */
	public Hashtable getActualResultsOnHpux() {

		Hashtable rows = new Hashtable();
	try{

	String results  = null;

	cmdToExec = new String(
		"/usr/bin/bdf | grep -v 'Filesystem' | tr -s ' ' ':' | cut -d ':' -f1,2,6");
	ArrayList result= execCommand(cmdToExec);
	if( result==null || result.size()==0){
			return null;
	}

	// Fields 2, 3 and 4 give mount point, type and options, and grep drops any line containing
	// "min". Only mount points already seen in bdf output are updated.
	cmdToExec = new String("cat /etc/fstab | grep -v 'min'| tr -s ' ' ':' | cut -d ':' -f2,3,4");
	ArrayList fstab=execCommand(cmdToExec);
	if(fstab==null ||fstab.size()==0){
			return null;
	}

        Hashtable keys=new Hashtable();
        String delims=":";
        for(int i=0,size=result.size();i<size;i++){
                String val=(String)result.get(i);
                StringTokenizer st=new StringTokenizer(val,delims);
                int num=st.countTokens();
                if(num!=3){
                        continue;
                }
                String vals[]=new String[5];
                vals[0]=st.nextToken(); // filesystem
                vals[1]=st.nextToken(); // kbytes
                String key=st.nextToken(); // key
                keys.put(key,vals);
        }

        for(int i=0,size=fstab.size();i<size;i++){
                String val=(String)fstab.get(i);
                StringTokenizer st=new StringTokenizer(val,delims);

                // An fstab line with fewer than three fields after cut is skipped.
                if(st.countTokens()<3){
                	continue;
                }
                String key=st.nextToken();
                String []valsAr=(String [])keys.get(key);
                if(valsAr==null){
                	continue;
                }
                    valsAr[2]=st.nextToken(); // type
                    valsAr[3]=st.nextToken(); // options
        }

        for(Enumeration enu=keys.keys();enu.hasMoreElements();){
            String key=(String)enu.nextElement();
            String []valsAr=(String [])keys.get(key);

            ArrayList resultRow=new ArrayList();
                    resultRow.add(valsAr[0]); // filesystem
                    resultRow.add(valsAr[2]); // type

                    String str=valsAr[1]; // size
                    try{

                            // For example, 1048576 kilobytes gives 1024.0 megabytes. If the value
                            // cannot be parsed, the raw kbytes string is used instead.
                            str=EgConfigUtil.round((Double.parseDouble(str)/1024.0),2);

                    }catch(Exception e){

                            str=valsAr[1];
                    }
                    resultRow.add(str);
                resultRow.add("-");
                resultRow.add(valsAr[3]);
                // Here key is the path...



            rows.put(key, resultRow);


        } // end of for

	}catch(Exception e){
		e.printStackTrace();
	}
	return rows;

	}
}
