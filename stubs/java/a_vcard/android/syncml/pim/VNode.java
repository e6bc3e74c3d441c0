/*
 * Stand-in for android-vcard's VNode (a_vcard library, not on any registry): one parsed vCard,
 * as its list of properties.
 */
package a_vcard.android.syncml.pim;

import java.util.ArrayList;

public class VNode {
	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}
