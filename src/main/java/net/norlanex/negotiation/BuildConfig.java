package net.norlanex.negotiation;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
