/*
 * Holds the name of the app's C2D_MESSAGE permission as a string constant.
 */
package co.obnevo.fdc_gastro;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "co.obnevo.fdc_gastro.permission.C2D_MESSAGE";
    }
}
