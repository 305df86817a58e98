/*
 * Logs into the partner SOAP API with the configured email and password, gathers login activity
 * for one measurement window, reports four numbers through addNewMeasure, and logs out.
 * computeMeasures drives each run: login, then getLoginUser (which calls getSfUser,
 * getLoginHistory and changeToUserTimezone) for recent sessions and failed attempts, then a
 * UserLogin scan for frozen and password-locked users. Across runs the instance keeps state:
 * isCalculated marks the first run, lastTestEndTime anchors the next window, prevMeasures holds
 * the last totals and user lists for delta reporting, cusersIds caches user names, and username
 * drops users already reported until freeTest resets it. Every detail row is one string whose
 * fields are joined by the shared DIVIDER.
 */
package unnamed;

import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class SfUserLoginTest extends GenericTest {
	/**
	 * Created by login() at the start of each computeMeasures run and closed by logout() in its
	 * finally block; every query helper assumes login() has already set it.
	 */
	private PartnerConnection enterpriseConnection;
	/**
	 * Users already reported by getLoginUser; a session whose user is in this list is skipped
	 * entirely, and the list persists across runs until freeTest replaces it.
	 */
	private ArrayList username = new ArrayList();// For DD Measures
	private String userName = "";
	private String userPassword = "";
	/**
	 * True until the first successful run finishes; it selects how getLoginUser builds its time
	 * window and makes the first run report -5 for the frozen and locked counts.
	 */
	private boolean isCalculated = true;
	/**
	 * Filled once from the logged-in user's record by changeToUserTimezone; it stays null, and the
	 * lookup is repeated, while that query finds no record.
	 */
	private String timezoneSidKey = null;
	/**
	 * Set at the end of each run; the next run's window starts from this instant.
	 */
	public long lastTestEndTime = 0L;
	/**
	 * Holds the keys frozenCount, pwdCount, ddFrozenLogin and ddPwdLogin, so later runs can report
	 * only what changed.
	 */
	public Hashtable prevMeasures = new Hashtable();// For DD Measures
	/**
	 * Maps a user Id to the Name returned by getSfUser(id, false); only non-null names are stored,
	 * so a failed lookup is tried again next time.
	 */
	Hashtable cusersIds = new Hashtable();
	/**
	 * Shared by all instances and loaded once; an empty value means the separator has not been
	 * read yet.
	 */
	private static String DIVIDER = new String("");
	/**
	 * Lock object that guards the one-time load of DIVIDER in the constructor.
	 */
	private static String sync0 = new String("x");
	/**
	 * Detail rows handed out with the measures: failures and recent logins come from getLoginUser,
	 * while frozen and locked users are appended during the UserLogin scan.
	 */
	public ArrayList ddFailureLogin = new ArrayList();
	public ArrayList ddFrozenLogin = new ArrayList();
	public ArrayList ddPwdLogin = new ArrayList();
	public ArrayList ddRecentLogin = new ArrayList();

	public SfUserLoginTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Double-checked loading: the second length test inside the lock stops two constructors
		// that pass the first test together from both reading the separator.
		if (DIVIDER.length() == 0) {
			synchronized (sync0) {
				if (DIVIDER.length() == 0) {
					EgTesterInfo testInfo = new EgTesterInfo("agent");
					DIVIDER = testInfo.getDDSeparator1();
				}
			}
		}
		this.userName = getValueForParam("email");
		this.userPassword = getValueForParam("password");
		// Null, blank, or the literal words NULL or none in any case are rejected; the constructor
		// only logs and returns, so the object is still built with those values.
		if (this.userName == null || this.userName.trim().length() == 0 || this.userName.equalsIgnoreCase("NULL") || this.userName.equalsIgnoreCase("none")) {
			String errorMsg = "Salesforce : User Name is not valid ..";
			logToErrorFile("Error", entity, errorMsg);
			return;
		}
		if (this.userPassword == null || this.userPassword.trim().length() == 0 || this.userPassword.equalsIgnoreCase("NULL") || this.userPassword.equalsIgnoreCase("none")) {
			String errorMsg = "Salesforce : Password is not valid ..";
			logToErrorFile("Error", entity, errorMsg);
			return;
		}
	}

	/**
	 * Measures are added in a fixed order: failed logins, frozen users, password-locked users,
	 * recent logins.
	 */
	public void computeMeasures(Hashtable memberhash) {
		try {
			// When login fails nothing is measured, but the finally block still calls logout.
			boolean isLoggedin = login();
			if (isLoggedin) {
				ArrayList currentVals = new ArrayList();
				Hashtable userMap = new Hashtable();
				double exceptionCount = 0;
				double frozenCount = 0;
				double passwordCount = 0;
				double recentLoginCount = 0;
				// getLoginUser returns an empty table after an error and puts a list key only when
				// that list is non-empty, so an absent key leaves the previous list in place.
				userMap = getLoginUser();
				if (userMap != null && userMap.size() > 0) {
					// Recent Login
					if (userMap.containsKey("CurrentCount")) {
						recentLoginCount = (userMap.get("CurrentCount") == null ? 0 : ((Double) userMap.get("CurrentCount")).doubleValue());
					}
					if (userMap.containsKey("CurrentLogin")) {
						this.ddRecentLogin = (ArrayList) userMap.get("CurrentLogin");
					}
					// Login Failed
					if (userMap.containsKey("FailedCount")) {
						exceptionCount = (userMap.get("FailedCount") == null ? 0 : ((Double) userMap.get("FailedCount")).doubleValue());
					}
					if (userMap.containsKey("FailedLogin")) {
						this.ddFailureLogin = (ArrayList) userMap.get("FailedLogin");
					}
				}
				QueryResult queryresult = null;
				String isFrozen = null;
				String isPasswordLocked = null;
				String query = "SELECT  UserId, IsFrozen, IsPasswordLocked FROM UserLogin";
				SObject[] sobjects = null;
				queryresult = this.enterpriseConnection.query(query);
				// Pages through every UserLogin record: queryMore is called with the locator until
				// isDone reports the last page.
				while (queryresult != null && queryresult.getSize() > 0) {
					sobjects = queryresult.getRecords();
					for (int i = 0; i < sobjects.length; i++) {
						SObject sObject = sobjects[i];
						String sfUserName = null;
						String userid = (String) sObject.getField("UserId");
						isFrozen = (String) sObject.getField("IsFrozen");
						isPasswordLocked = (String) sObject.getField("IsPasswordLocked");
						// Looks up the user's DIVIDER-joined detail row; it is null when the User
						// query finds nothing, and that null is still added to the lists below.
						sfUserName = getSfUser(userid, true);
						if (isFrozen != null && isFrozen.equalsIgnoreCase("true")) {
							frozenCount = frozenCount + 1;
							this.ddFrozenLogin.add(sfUserName);
						}
						if (isPasswordLocked != null && isPasswordLocked.equalsIgnoreCase("true")) {
							passwordCount = passwordCount + 1;
							this.ddPwdLogin.add(sfUserName);
						}
					}
					queryresult = queryresult.isDone() ? null : this.enterpriseConnection.queryMore(queryresult.getQueryLocator());
				}
				// Delta reporting runs only after the first run, when a baseline exists. Example:
				// previous frozen total 3 and current 5 gives 2 and stores 5; a drop to 2 gives 0,
				// since negative changes are clamped.
				if (!this.isCalculated && this.prevMeasures != null && this.prevMeasures.size() > 0) {
					if (this.prevMeasures.containsKey("frozenCount")) {
						double frozenPre = ((Double) this.prevMeasures.get("frozenCount")).doubleValue();
						double frozenDiff = frozenCount - frozenPre > 0 ? (frozenCount - frozenPre) : 0;
						// keep the current total for the next run, report only the increase
						this.prevMeasures.put("frozenCount", new Double(frozenCount));
						frozenCount = frozenDiff;
					}
					if (this.prevMeasures.containsKey("pwdCount")) {
						double pwdPre = ((Double) this.prevMeasures.get("pwdCount")).doubleValue();
						double pwdDiff = passwordCount - pwdPre > 0 ? (passwordCount - pwdPre) : 0;
						this.prevMeasures.put("pwdCount", new Double(passwordCount));
						passwordCount = pwdDiff;
					}
					// Runs only when a baseline list exists and the current list is non-empty;
					// otherwise the stored list is left unchanged. Example: stored [A, B] and
					// current [B, C] report [C] and store [B, C]. An empty stored list reports an
					// empty list.
					if (this.prevMeasures.containsKey("ddFrozenLogin") && this.ddFrozenLogin != null && this.ddFrozenLogin.size() > 0) {
						ArrayList preFrozen = (ArrayList) this.prevMeasures.get("ddFrozenLogin");
						ArrayList newFrozen = new ArrayList();
						if (preFrozen != null && preFrozen.size() > 0) {
							for (int j = 0; j < this.ddFrozenLogin.size(); j++) {
								String user = (String) this.ddFrozenLogin.get(j);
								// A null entry is never reported as new, and matching ignores
								// case.
								boolean isNew = user != null;
								for (int i = 0; isNew && i < preFrozen.size(); i++) {
									String preuser = (String) preFrozen.get(i);
									if (user.equalsIgnoreCase(preuser)) {
										isNew = false;
									}
								}
								if (isNew) {
									newFrozen.add(new String(user));
								}
							}
						}
						if (this.ddFrozenLogin != null && this.ddFrozenLogin.size() > 0) {
							this.prevMeasures.put("ddFrozenLogin", this.ddFrozenLogin);
						}
						if (newFrozen != null) {
							this.ddFrozenLogin = (ArrayList) newFrozen.clone();
						} else {
							this.ddFrozenLogin = null;
						}
					}
					// Same diff as the frozen list, applied to password-locked users.
					if (this.prevMeasures.containsKey("ddPwdLogin") && this.ddPwdLogin != null && this.ddPwdLogin.size() > 0) {
						ArrayList preLocked = (ArrayList) this.prevMeasures.get("ddPwdLogin");
						ArrayList newLocked = new ArrayList();
						if (preLocked != null && preLocked.size() > 0) {
							for (int j = 0; j < this.ddPwdLogin.size(); j++) {
								String user = (String) this.ddPwdLogin.get(j);
								boolean isNew = user != null;
								for (int i = 0; isNew && i < preLocked.size(); i++) {
									String preuser = (String) preLocked.get(i);
									if (user.equalsIgnoreCase(preuser)) {
										isNew = false;
									}
								}
								if (isNew) {
									newLocked.add(new String(user));
								}
							}
						}
						if (this.ddPwdLogin != null && this.ddPwdLogin.size() > 0) {
							this.prevMeasures.put("ddPwdLogin", this.ddPwdLogin);
						}
						if (newLocked != null) {
							this.ddPwdLogin = (ArrayList) newLocked.clone();
						} else {
							this.ddPwdLogin = null;
						}
					}
				} else {
					// First run or empty baseline: stores the raw totals and non-empty lists so
					// the next run can compute differences.
					this.prevMeasures.put("frozenCount", new Double(frozenCount));
					this.prevMeasures.put("pwdCount", new Double(passwordCount));
					if (this.ddFrozenLogin != null && this.ddFrozenLogin.size() > 0) {
						this.prevMeasures.put("ddFrozenLogin", this.ddFrozenLogin);
					}
					if (this.ddPwdLogin != null && this.ddPwdLogin.size() > 0) {
						this.prevMeasures.put("ddPwdLogin", this.ddPwdLogin);
					}
				}
				if (this.isCalculated) {
					// On the first run the counts become -5; fresh lists are assigned instead of
					// clearing the existing ones, so the lists just stored in prevMeasures remain
					// intact.
					frozenCount = -5;
					passwordCount = -5;
					this.ddFrozenLogin = new ArrayList();
					this.ddPwdLogin = new ArrayList();
				}
				// Add measures
				currentVals.add(new Double(exceptionCount));
				currentVals.add(new Double(frozenCount));
				currentVals.add(new Double(passwordCount));
				currentVals.add(new Double(recentLoginCount));
				addNewMeasure(currentVals);
				// The first run clears isCalculated, so getLoginUser later builds its window from
				// lastTestEndTime; later runs store the time one millisecond ahead.
				if (this.isCalculated) {
					this.lastTestEndTime = System.currentTimeMillis();
					this.isCalculated = false;
				} else {
					this.lastTestEndTime = System.currentTimeMillis() + 1;
				}
			}
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorMsg);
		} finally {
			logout();
		}
	}

	/**
	 * With ddtest true it returns a 21-field row: twelve -5 values, first name, last name, email,
	 * country, then five -5 values. With false it returns only the Name. Either way it returns
	 * null when no User matches or an error occurs; only the first record is read.
	 */
	private String getSfUser(String userid, boolean ddtest) {
		String returnVal = null;
		try {
			if (ddtest) {
				String query = "SELECT LastName, FirstName, Country, Email FROM User WHERE Id='" + userid + "'";
				QueryResult queryresult = null;
				queryresult = this.enterpriseConnection.query(query);
				if (queryresult != null) {
					if (queryresult.getSize() > 0) {
						SObject[] sobjects = queryresult.getRecords();
						SObject sObject = sobjects[0];
						String email = (String) sObject.getField("Email");
						String country = (String) sObject.getField("Country");
						String lastName = (String) sObject.getField("LastName");
						String firstName = (String) sObject.getField("FirstName");
						// A missing value or the literal text null becomes "-", so every field of
						// the row has content.
						email = (email == null || email.equalsIgnoreCase("null")) ? "-" : email;
						country = (country == null || country.equalsIgnoreCase("null")) ? "-" : country;
						lastName = (lastName == null || lastName.equalsIgnoreCase("null")) ? "-" : lastName;
						firstName = (firstName == null || firstName.equalsIgnoreCase("null")) ? "-" : firstName;
						StringBuffer retVal = new StringBuffer();
						retVal = retVal.append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append(firstName);
						retVal = retVal.append(DIVIDER).append(lastName);
						retVal = retVal.append(DIVIDER).append(email);
						retVal = retVal.append(DIVIDER).append(country);
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						retVal = retVal.append(DIVIDER).append("-5");
						returnVal = new String(retVal);
					}
				}
			} else {
				String query = "SELECT Id, Name FROM User WHERE Id='" + userid + "'";
				QueryResult queryresult = null;
				queryresult = this.enterpriseConnection.query(query);
				if (queryresult != null) {
					if (queryresult.getSize() > 0) {
						SObject[] sobjects = queryresult.getRecords();
						SObject sObject = sobjects[0];
						String name = (String) sObject.getField("Name");
						returnVal = name;
					}
				}
			}
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorMsg);
		}
		return returnVal;
	}

	/**
	 * Returns "status^row" strings, newest login first. The row holds 11 fields (source IP, login
	 * type, login time, status, browser, platform, application, client version, API type, API
	 * version, login URL) followed by ten -5 values. Only the first page of results is read, and
	 * both time bounds are placed into the query unquoted as literals.
	 */
	private ArrayList getLoginHistory(String userid, String initialTime, String finalTime) {
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");
		ArrayList userloginDetail = new ArrayList();

		StringBuffer query = new StringBuffer();
		query.append("SELECT UserId, LoginTime, LoginType, SourceIp, LoginUrl, Browser, Platform, Status, Application, ClientVersion, ApiType, ApiVersion FROM LoginHistory WHERE UserId ='").append(userid).append("' AND LoginTime > ").append(initialTime).append(" AND LoginTime < ").append(finalTime).append(" ORDER BY LoginTime DESC NULLS LAST");
		try {
			QueryResult resultSet = this.enterpriseConnection.query(query.toString());
			if (resultSet != null && resultSet.getSize() > 0) {
				SObject[] records = null;
				records = resultSet.getRecords();

				for (int i = 0; i < records.length; i++) {
					String status = null;
					SObject obj = records[i];

					String lt = (String) obj.getField("LoginTime");
					String sip = (String) obj.getField("SourceIp");
					String lty = (String) obj.getField("LoginType");
					status = (String) obj.getField("Status");
					String browser = (String) obj.getField("Browser");
					String platform = (String) obj.getField("Platform");
					String application = (String) obj.getField("Application");
					String clientVersion = (String) obj.getField("ClientVersion");
					String apiType = (String) obj.getField("ApiType");
					String apiVersion = (String) obj.getField("ApiVersion");
					String loginUrl = (String) obj.getField("LoginUrl");
					// "Z" is rewritten as " UTC" to match the zone pattern before parsing. The
					// converted value from changeToUserTimezone is not assigned, so the row
					// carries lt in its " UTC" form; the call does fill the cached time zone.
					if (lt != null && !lt.equalsIgnoreCase("null")) {
						lt = replace(lt, "Z", " UTC");
						Date startTime = utcFormat.parse(lt);
						changeToUserTimezone(startTime);
					} else {
						lt = "-";
					}
					sip = (sip == null || sip.equalsIgnoreCase("null")) ? "-" : sip;
					lty = (lty == null || lty.equalsIgnoreCase("null")) ? "-" : lty;
					status = (status == null || status.equalsIgnoreCase("null")) ? "-" : status;
					browser = (browser == null || browser.equalsIgnoreCase("null")) ? "-" : browser;
					platform = (platform == null || platform.equalsIgnoreCase("null")) ? "-" : platform;
					application = (application == null || application.equalsIgnoreCase("null")) ? "-" : application;
					clientVersion = (clientVersion == null || clientVersion.equalsIgnoreCase("null")) ? "-" : clientVersion;
					apiType = (apiType == null || apiType.equalsIgnoreCase("null")) ? "-" : apiType;
					apiVersion = (apiVersion == null || apiVersion.equalsIgnoreCase("null")) ? "-" : apiVersion;
					loginUrl = (loginUrl == null || loginUrl.equalsIgnoreCase("null")) ? "-" : loginUrl;
					StringBuffer retVal = new StringBuffer();
					retVal = retVal.append(sip);
					retVal = retVal.append(DIVIDER).append(lty);
					retVal = retVal.append(DIVIDER).append(lt);
					retVal = retVal.append(DIVIDER).append(status);
					retVal = retVal.append(DIVIDER).append(browser);
					retVal = retVal.append(DIVIDER).append(platform);
					retVal = retVal.append(DIVIDER).append(application);
					retVal = retVal.append(DIVIDER).append(clientVersion);
					retVal = retVal.append(DIVIDER).append(apiType);
					retVal = retVal.append(DIVIDER).append(apiVersion);
					retVal = retVal.append(DIVIDER).append(loginUrl);
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					retVal = retVal.append(DIVIDER).append("-5");
					// entries are "status^details"
					userloginDetail.add(new StringBuffer().append(status).append("^").append(retVal).toString());
					retVal = null;
				}
			}
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorMsg);
		}
		return userloginDetail;
	}

	/**
	 * Returns CurrentCount and FailedCount as Doubles, plus CurrentLogin and FailedLogin lists
	 * when they are non-empty.
	 */
	private Hashtable getLoginUser() {
		Hashtable userloginDetail = new Hashtable();
		ArrayList arrayrefList = new ArrayList();
		ArrayList failedLogin = new ArrayList();
		int loginCount = 0;
		int failedCount = 0;
		SimpleDateFormat userFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		SimpleDateFormat utcToFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");
		try {
			Date ttime = null;
			Date ftime = null;
			Date utcBegin = null;
			Date utcEnd = null;

			// On the first run the window ends now and starts measurePeriod earlier. Example:
			// measurePeriod 300000 ms gives negGap -300, so the window covers the last five
			// minutes. Later runs start at lastTestEndTime and extend measurePeriod forward.
			if (this.isCalculated) {
				Date currentTime = new java.util.Date();
				Calendar calendarObj = Calendar.getInstance();
				calendarObj.setTime(currentTime);
				int negGap = (int) (measurePeriod / 1000) * (-1);
				calendarObj.add(Calendar.SECOND, negGap);
				ftime = calendarObj.getTime();
				ttime = currentTime;
			} else {
				ftime = new java.util.Date(this.lastTestEndTime);
				Calendar calendarObj = Calendar.getInstance();
				calendarObj.setTime(ftime);
				calendarObj.add(Calendar.SECOND, (int) (measurePeriod / 1000));
				ttime = calendarObj.getTime();
			}
			utcBegin = ftime;
			utcEnd = ttime;
			// Selects sessions created after the window start and last modified before its end,
			// formatted as UTC literals, newest modification first.
			String query = "SELECT Id, UsersId, CreatedDate, LastModifiedDate, NumSecondsValid, UserType, SourceIp, LoginType, SessionType, ParentId from AuthSession WHERE CreatedDate > " + convertToUTCtime(ftime) + " AND LastModifiedDate < " + convertToUTCtime(ttime) + " ORDER BY LastModifiedDate DESC NULLS LAST";
			QueryResult resultSet = null;
			boolean isFinished = false;
			resultSet = this.enterpriseConnection.query(query);
			if (resultSet != null && resultSet.getSize() > 0) {
				SObject[] records = null;
				while (!isFinished) {
					records = resultSet.getRecords();
					for (int i = 0; i < records.length; i++) {
						SObject obj = records[i];
						String user = null;
						String id = (String) obj.getField("Id");
						String userId = (String) obj.getField("UsersId");
						String creationDate = (String) obj.getField("CreatedDate");
						String modificationDate = (String) obj.getField("LastModifiedDate");
						String freezedTime = (String) obj.getField("NumSecondsValid");
						String usertype = (String) obj.getField("UserType");
						String sourceIp = (String) obj.getField("SourceIp");
						String loginType = (String) obj.getField("LoginType");
						String sessionType = (String) obj.getField("SessionType");
						String parentId = (String) obj.getField("ParentId");

						Date positiveDate = null;
						Date positiveTime = null;
						if (creationDate != null) {
							// Both timestamps get "Z" replaced by " UTC" so utcToFormat, whose
							// pattern ends in a zone name, can parse them.
							creationDate = replace(creationDate, "Z", " UTC");
							positiveDate = utcToFormat.parse(creationDate);
						}
						if (modificationDate != null) {
							positiveTime = utcToFormat.parse(replace(modificationDate, "Z", " UTC"));
						}
						// getting user detail based on UserId
						if (this.cusersIds.containsKey(userId)) {
							user = (String) this.cusersIds.get(userId);
						} else {
							user = getSfUser(userId, false);
							if (user != null && !user.equalsIgnoreCase("null")) {
								this.cusersIds.put(userId, user);
							}
						}
						// Only the first session seen per user is processed; later sessions of the
						// same user, including their login-history lookups, are skipped.
						if (this.username == null || !(this.username.contains(user))) {
							this.username.add(user);
						} else {
							continue;
						}
						Calendar calendarObj = null;
						Date expiryTime = null;
						// Expiry equals last modification plus NumSecondsValid seconds. Example:
						// last modified at 10:00:00 with 7200 seconds valid expires at 12:00:00.
						if (positiveTime != null) {
							calendarObj = Calendar.getInstance();
							calendarObj.setTime(positiveTime);
							calendarObj.add(Calendar.SECOND, Integer.parseInt(freezedTime));
							expiryTime = calendarObj.getTime();
						}
						// A session counts as a recent login when its creation or last
						// modification falls strictly inside the window.
						if ((positiveDate.after(utcBegin) && positiveDate.before(utcEnd)) || (positiveTime.after(utcBegin) && positiveTime.before(utcEnd))) {
							loginCount = loginCount + 1;
							// Builds a 21-field row: user, source IP, login type, thirteen -5
							// values, user type, session type, then creation, last-modified and
							// expiry times in the user's time zone.
							StringBuffer retVal = new StringBuffer();
							retVal = retVal.append(user);
							retVal = retVal.append(DIVIDER).append(sourceIp);
							retVal = retVal.append(DIVIDER).append(loginType);
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append("-5");
							retVal = retVal.append(DIVIDER).append(usertype);
							retVal = retVal.append(DIVIDER).append(sessionType);
							retVal = retVal.append(DIVIDER).append(changeToUserTimezone(positiveDate));
							retVal = retVal.append(DIVIDER).append(changeToUserTimezone(positiveTime));
							retVal = retVal.append(DIVIDER).append(changeToUserTimezone(expiryTime));
							arrayrefList.add(retVal.toString());
						}
						ArrayList loginhistory = new ArrayList();
						// Fetches login attempts between the raw LastModifiedDate string and the
						// UTC-formatted expiry time.
						loginhistory = getLoginHistory(userId, modificationDate, convertToUTCtime(expiryTime));
						if (loginhistory != null && loginhistory.size() > 0) {
							for (int k = 0; k < loginhistory.size(); k++) {
								String loginhisOur = (String) loginhistory.get(k);
								String loginStat = loginhisOur.substring(0, loginhisOur.indexOf("^"));
								String loginhis = new StringBuffer().append(user).append(DIVIDER).append(loginhisOur.substring(loginhisOur.indexOf("^") + 1)).toString();
								// Any status other than Success, trimmed and compared without
								// case, counts as a failure; the failed row is the user name plus
								// the 21-field history row.
								if (!loginStat.trim().equalsIgnoreCase("Success")) {
									failedCount = failedCount + 1;
									failedLogin.add(loginhis);
								}
							}
						}
					}
					// Requests the next page with the query locator until the result reports it is
					// done.
					if (resultSet != null && resultSet.isDone()) {
						isFinished = true;
					} else {
						resultSet = this.enterpriseConnection.queryMore(resultSet.getQueryLocator());
					}
				}
			}
			// Counts are always stored, even as 0; the lists only when non-empty.
			userloginDetail.put("CurrentCount", new Double(loginCount));
			if (arrayrefList != null && arrayrefList.size() > 0) {
				userloginDetail.put("CurrentLogin", arrayrefList);
			}
			userloginDetail.put("FailedCount", new Double(failedCount));
			if (failedLogin != null && failedLogin.size() > 0) {
				userloginDetail.put("FailedLogin", failedLogin);
			}
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorMsg);
		}
		return userloginDetail;
	}

	/**
	 * Formats a Date as dd-MM-yyyy HH:mm:ss in the logged-in user's time zone. It returns null
	 * when the Date is null, no zone is known, or the zone lookup fails.
	 */
	private String changeToUserTimezone(Date otime) {
		String convertedTime = null;
		try {
			if (this.timezoneSidKey == null) {
				// Backslashes and single quotes are escaped before the login email is placed
				// inside the quoted literal.
				String safeEmail = this.userName == null ? null : this.userName.replace("\\", "\\\\").replace("'", "\\'");
				String tesQuery = "select TimeZoneSidKey from User where Email='" + safeEmail + "'";
				QueryResult resultSet = null;
				resultSet = this.enterpriseConnection.query(tesQuery);
				if (resultSet != null && resultSet.getSize() > 0) {
					SObject[] records = resultSet.getRecords();
					SObject obj = records[0];
					this.timezoneSidKey = (String) obj.getField("TimeZoneSidKey");
				}
			}
			if (otime != null && this.timezoneSidKey != null && this.timezoneSidKey.length() > 0) {
				SimpleDateFormat userFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so
				// formatting still produces a value.
				TimeZone defaultT = TimeZone.getTimeZone(this.timezoneSidKey);
				Date currentTime = new java.util.Date();
				try {
					userFormat.setTimeZone(defaultT);
					convertedTime = userFormat.format(otime);
				} catch (Exception pe) {
					String errorMsg = EgInstallInfo.getStackTraceAsString(pe);
					logToErrorFile("Error", entity, errorMsg);
				}
			}
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorMsg);
		}
		return convertedTime;
	}

	/**
	 * Connector.newConnection performs the login with the configured credentials; the method
	 * returns true only when no exception was thrown.
	 */
	private boolean login() {
		boolean retflag = false;
		try {
			ConnectorConfig config = new ConnectorConfig();
			config.setUsername(this.userName);
			config.setPassword(this.userPassword);
			enterpriseConnection = Connector.newConnection(config);
			retflag = true;
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error : while login", entity, errorMsg);
		}
		return retflag;
	}

	/**
	 * Errors during logout are ignored, so this call from the finally block cannot replace an
	 * exception from the run.
	 */
	private void logout() {
		try {
			if (enterpriseConnection != null)
				enterpriseConnection.logout();
		} catch (ConnectionException ce) {
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
		new SfUserLoginTest(args).computeMeasures(new Hashtable());
	}

	/**
	 * Resets the detail lists and the list of reported users; prevMeasures and the user-name cache
	 * are kept.
	 */
	public void freeTest() {
		this.ddFailureLogin = new ArrayList();
		this.ddFrozenLogin = new ArrayList();
		this.ddPwdLogin = new ArrayList();
		this.ddRecentLogin = new ArrayList();
		this.username = new ArrayList();
	}

	/**
	 * Produces the UTC form that the queries use for datetime comparisons, pattern
	 * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; a null Date gives null.
	 */
	private String convertToUTCtime(Date inputDate) {
		String convertedTime = null;
		if (inputDate != null) {
			SimpleDateFormat salesFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			TimeZone defaultT = TimeZone.getTimeZone("UTC");
			try {
				salesFormat.setTimeZone(defaultT);
				convertedTime = salesFormat.format(inputDate);
			} catch (Exception pe) {
				String errorMsg = EgInstallInfo.getStackTraceAsString(pe);
				logToErrorFile("Error", entity, errorMsg);
			}
		}
		return convertedTime;
	}

	/**
	 * Replaces every occurrence of pattern, from left to right. Example: replace("aZbZ", "Z", "-")
	 * copies "a-", then "b-", leaving nothing, so the result is "a-b-".
	 */
	private String replace(String input, String pattern, String replace) {
		StringBuffer result = new StringBuffer();
		int pos = 0;
		while ((pos = input.indexOf(pattern)) > -1) {
			result.append(new StringBuffer().append(input.substring(0, pos)).append(replace).toString());
			input = input.substring(pos + pattern.length(), input.length());
		}
		if (input.length() > 0)
			result.append(input);
		return result.toString();
	}

}
