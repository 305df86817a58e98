package unnamed;

public class JiraBase {
}
