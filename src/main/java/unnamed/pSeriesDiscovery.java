/*
 * Lists managed systems by running lssyscfg over SSH and returning each trimmed line of the first
 * result list, in ipaddr:name form. It returns null on any failure: a result without exactly two
 * parts, no lines, an empty or "FATAL ERROR:" line, or an exception. main makes one manual call
 * and ignores the result.
 */
package unnamed;

import java.util.ArrayList;

public class pSeriesDiscovery {
	public static ArrayList getpSeriesServers(
			String HscAddress_,
			int HMCSSHPort_,
			String HMCRootUser_,
			String HMCRootPassword_) {


		ArrayList lv = null;

		EgJavaExecCommandLibrary p=null;
		String Cmd="lssyscfg -r sys -F ipaddr:name";
		try {

			EgJavaSSH ssh = new EgJavaSSH(HscAddress_, HMCSSHPort_, HMCRootUser_, HMCRootPassword_);
			ArrayList out;

			out = ssh.executeCommand(Cmd);

			if (out == null || out.size() != 2)
				return null;
			else
				lv = (ArrayList) out.get(0);

			if(lv==null || lv.size()==0){

				return null;
			}


			int k = lv.size();

			ArrayList hmcs=new ArrayList();

			String val="";

			if (lv != null && k > 0)
				for (int i = 0; i < k; i++) {
					val = (String) lv.get(i);

					val=val.trim();

					if(val==null || val.length()==0 || val.startsWith("FATAL ERROR:") ){
						return null;
					}else{
						hmcs.add(val);
					}
				}

			return hmcs;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	public static void main(String[] args) {

		pSeriesDiscovery obj = new pSeriesDiscovery();
		obj.getpSeriesServers("192.168.10.21", 22, "hscroot", "<password>");

	}



}
