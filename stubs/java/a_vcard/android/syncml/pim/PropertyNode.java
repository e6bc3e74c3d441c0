/*
 * Stand-in for android-vcard's PropertyNode (a_vcard library, not on any registry): one property
 * of a parsed vCard, with its upper-case name, its value and its TYPE parameters.
 */
package a_vcard.android.syncml.pim;

import java.util.HashSet;
import java.util.Set;

public class PropertyNode {
	public String propName;
	public String propValue = "";
	public Set<String> paramMap_TYPE = new HashSet<String>();
}
