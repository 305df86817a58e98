package unnamed;

public class ESX3iInfo {
}
