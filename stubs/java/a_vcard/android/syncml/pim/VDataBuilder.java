/*
 * Stand-in for android-vcard's VDataBuilder (a_vcard library, not on any registry): collects the
 * vCards that VCardParser parses.
 */
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VDataBuilder {
	public List<VNode> vNodeList = new ArrayList<VNode>();
}
