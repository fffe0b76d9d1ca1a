package BuildApp;

/**
 * Build-time settings of this app: its own authentication code and the four city codes that
 * A1_Location offers.
 */
public class AppInfo {
    public static final String authen_code = "CYRETRA";
    public static final String LA = "CYRETRALA";
    public static final String NewYork = "CYRETRANY";
    public static final String SanFrancisco = "CYRETRASF";
    public static final String Washington = "CYRETRADC";
}
