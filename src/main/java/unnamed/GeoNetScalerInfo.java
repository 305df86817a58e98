/*
 * Parses eg_netscaler.ini into one row per client entry and collects the user names it sees. Each
 * section name, up to its first '#', is split at '@'. Each variable named "<client>@<ip>" in that
 * section holds a comma list, and every token in it becomes a row. getUserAndIPInfo rebuilds
 * currentUsersList on each call, so getUsers reparses before returning a copy.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class GeoNetScalerInfo{
	private ArrayList currentUsersList = new ArrayList();
	
	public GeoNetScalerInfo(){
	}
	
	public ArrayList getUserAndIPInfo(){
		ArrayList allUserList = new ArrayList();
		currentUsersList = new ArrayList();
		try{
			String fileName = EgInstallInfo.getInstallDir()+"/agent/config/eg_netscaler.ini";
			IniFile fileObj = new IniFile(fileName);
			if(fileObj == null){
				return allUserList;
			}
			String subjArr[] = fileObj.getSubjects();
			if(subjArr == null || subjArr.length == 0){
				return allUserList;
			}
			int subjCnt = subjArr.length;
			for(int i = 0; i < subjCnt; ++i){
				String tmpSubjName = subjArr[i];
				if(tmpSubjName == null){
					continue;
				}
				
				int secIndex = tmpSubjName.indexOf("#");
				if(secIndex == -1){
					continue;
				}
				String tmpNes = tmpSubjName.substring(0,secIndex);
				int atIndex = tmpNes.indexOf("@");
				// A section with '#' but no '@' makes substring throw. The catch below then ends
				// parsing, and the rows gathered so far are returned.
				String mainNsIp = tmpNes.substring(0,atIndex);
				String nsNes = tmpNes.substring(atIndex+1);
				String variableArr[] = fileObj.getVariables(tmpSubjName);
				if(variableArr == null || variableArr.length == 0){
					continue;
				}
				int varCnt = variableArr.length;
				for(int j = 0; j < varCnt; ++j){
					String tmpVarName = variableArr[j];
					if(tmpVarName == null){
						continue;
					}
					int aIndex = tmpVarName.indexOf("@");
					if(aIndex < 0){
						continue;
					}
					String clientNes = tmpVarName.substring(0,aIndex);
					String variableIP = tmpVarName.substring(aIndex+1);
					String varValue = fileObj.getValue(tmpSubjName,tmpVarName);
					if(varValue == null){
						continue;
					}
					StringTokenizer varSt = new StringTokenizer(varValue,",");
					int varStCnt = varSt.countTokens();
					for(int k = 0; k < varStCnt; ++k){
						String token = varSt.nextToken();
						ArrayList tList = new ArrayList();
						tList.add(nsNes);
						tList.add(mainNsIp);
						tList.add(variableIP);
						tList.add(token);
						tList.add(clientNes);
						allUserList.add(tList);
						//Add this user to current user list		
						int bSlashInd = clientNes.indexOf("\\");
						// Only a name after a backslash at index 1 or later counts. The user is
						// added once per token, so duplicates are kept.
						if(bSlashInd > 0){
							String userName = clientNes.substring(bSlashInd+1);
							currentUsersList.add(userName);
						}
					}
				}
			}
		}
		catch(Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[GeoNetScalerInfo] errMsg "+errMsg);
			e.printStackTrace();
		}
		return allUserList;
	}
	
	public ArrayList getUsers(){
		getUserAndIPInfo();
		return (ArrayList)currentUsersList.clone();
	}
	
	public static void main(String args[]){
		GeoNetScalerInfo obj = new GeoNetScalerInfo();
		ArrayList arrList = obj.getUserAndIPInfo();
		System.out.println("usersList "+arrList);
	}
	
}
