/*
 * Stand-in for android-vcard's VCardException (a_vcard library, not on any registry).
 */
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {

	public VCardException(String message) {
		super(message);
	}
}
