package unnamed;

public class EgTesterInfo {
}
