package unnamed;

public class QAReportSummary {
}
