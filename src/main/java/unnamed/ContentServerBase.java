package unnamed;

public class ContentServerBase {
}
