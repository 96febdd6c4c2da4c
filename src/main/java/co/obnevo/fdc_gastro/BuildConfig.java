package co.obnevo.fdc_gastro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
