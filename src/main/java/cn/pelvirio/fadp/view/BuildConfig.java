package cn.pelvirio.fadp.view;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
