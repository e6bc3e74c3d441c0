/*
 * Declares the app's custom permission name string as a constant.
 */
package net.norlanex.negotiation;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="net.norlanex.negotiation.permission.JPUSH_MESSAGE";
    }
}
