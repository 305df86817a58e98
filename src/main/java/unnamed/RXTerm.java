package unnamed;

/**
 * A session on a remote host through which commands are run. XchgActiveSyncBase only declares
 * one (and runs its command through XCmdGeneric while it has none), so the class has no members.
 */
public class RXTerm {
}
