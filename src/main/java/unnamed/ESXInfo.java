package unnamed;

public class ESXInfo {
}
