package unnamed;

public class TermBrowserTest {
}
