/*
 * Holds permission name constants as compile-time strings, each built from the app package,
 * ".permission." and the constant's own name.
 */
package games.msports.galacticwars;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "games.msports.galacticwars.permission.C2D_MESSAGE";
        public static final java.lang.String RECEIVE_ADM_MESSAGE = "games.msports.galacticwars.permission.RECEIVE_ADM_MESSAGE";
    }
}
