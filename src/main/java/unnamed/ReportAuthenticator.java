package unnamed;

public class ReportAuthenticator {
}
