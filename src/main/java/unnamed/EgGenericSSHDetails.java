package unnamed;

/**
 * SSH connection details of a generic test. The code only declares variables of this type
 * (HMCUptimeTest passes the details to HMCTestGeneric directly), so it has no members.
 */
public class EgGenericSSHDetails {
}
