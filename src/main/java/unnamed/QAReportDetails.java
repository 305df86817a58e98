package unnamed;

public class QAReportDetails {
}
