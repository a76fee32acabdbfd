/*
 * Holds the version pair and four license parameters given to LicenseSession, which shares one
 * instance with each SessionState it creates.
 */
package unnamed;

public class SessionConfig implements Cloneable {
    public static final short WIDTH_PRIMARY = 4;
    public static final short WIDTH_SECONDARY = 4;
    /**
     * Major version first, then minor. params holds the user, host, demo and Java values in that
     * order.
     */
    public int[] versionParts = new int[2];

    public int[] params;
    public static final short LIMIT_TERTIARY = 5;
    public static final short FLAG_DEFAULT = 0x0001;

    public SessionConfig(int verMaj, int verMin, int userLic, int hostLic, int demoLic, int JavaLic) {
        versionParts[0] = verMaj;
        versionParts[1] = verMin;
        params = new int[4];
        params[0] = userLic;
        params[1] = hostLic;
        params[2] = demoLic;
        params[3] = JavaLic;
    }
}
