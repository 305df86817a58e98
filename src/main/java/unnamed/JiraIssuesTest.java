package unnamed;

public class JiraIssuesTest {
}
