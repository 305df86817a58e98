package unnamed;

public class CloudInfo {
}
