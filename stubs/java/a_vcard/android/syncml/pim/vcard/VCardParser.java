/*
 * Stand-in for android-vcard's VCardParser (a_vcard library, not on any registry): parses vCard
 * 2.1 and 3.0 text into VNodes. The line work (unfolding, parameters, quoted-printable with its
 * CHARSET) is done by the vinnie library; this class turns each BEGIN:VCARD..END:VCARD into a
 * VNode, with upper-case property names and the bare 2.1 parameters and TYPE values, upper-case,
 * in paramMap_TYPE.
 */
package a_vcard.android.syncml.pim.vcard;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.github.mangstadt.vinnie.VObjectProperty;
import com.github.mangstadt.vinnie.io.Context;
import com.github.mangstadt.vinnie.io.SyntaxRules;
import com.github.mangstadt.vinnie.io.VObjectDataAdapter;
import com.github.mangstadt.vinnie.io.VObjectReader;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;

public class VCardParser {

	/** Returns true when at least one whole vCard was read into the builder. */
	public boolean parse(String vcardString, String charset, final VDataBuilder builder)
			throws VCardException, IOException {
		final int before = builder.vNodeList.size();
		final Deque<VNode> open = new ArrayDeque<VNode>();
		VObjectReader reader = new VObjectReader(new StringReader(vcardString), SyntaxRules.vcard());
		reader.setDefaultQuotedPrintableCharset(Charset.forName(charset));
		try {
			reader.parse(new VObjectDataAdapter() {
				@Override
				public void onComponentBegin(String name, Context context) {
					if ("VCARD".equalsIgnoreCase(name)) {
						open.push(new VNode());
					}
				}

				@Override
				public void onComponentEnd(String name, Context context) {
					if ("VCARD".equalsIgnoreCase(name) && !open.isEmpty()) {
						builder.vNodeList.add(open.pop());
					}
				}

				@Override
				public void onProperty(VObjectProperty property, Context context) {
					if (open.isEmpty()) {
						return;
					}
					PropertyNode node = new PropertyNode();
					node.propName = property.getName().toUpperCase(Locale.US);
					if (property.getValue() != null) {
						node.propValue = property.getValue();
					}
					for (Map.Entry<String, List<String>> param : property.getParameters()) {
						if (param.getKey() == null || "TYPE".equalsIgnoreCase(param.getKey())) {
							for (String type : param.getValue()) {
								node.paramMap_TYPE.add(type.toUpperCase(Locale.US));
							}
						}
					}
					open.peek().propList.add(node);
				}
			});
		} finally {
			reader.close();
		}
		return builder.vNodeList.size() > before;
	}
}
