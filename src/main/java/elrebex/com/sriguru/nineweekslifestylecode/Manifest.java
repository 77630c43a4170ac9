/*
 * Holds the package-prefixed C2D_MESSAGE permission name as one public string constant.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "elrebex.com.sriguru.nineweekslifestylecode.permission.C2D_MESSAGE";
    }
}
