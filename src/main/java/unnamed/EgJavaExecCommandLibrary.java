package unnamed;

/**
 * Runs commands on a host. pSeriesDiscovery only declares a variable of this type (the commands
 * go through EgJavaSSH) and never calls a member of it.
 */
public class EgJavaExecCommandLibrary {
}
