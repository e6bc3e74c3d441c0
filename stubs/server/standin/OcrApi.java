/*
 * Part of the stand-in backend server: a stand-in for the third-party business-card recognition
 * service (intsig BCR_VCF2) that CutPhotoActivity posts its photo to. It hands the multipart
 * "uploadfile" image to Debian's tesseract OCR and answers a vCard 2.1 built by plain rules from the
 * lines read: e-mail, mobile, phone and fax lines by their content, the first other line the name,
 * the next the company, the rest title or address. Nothing read (or no tesseract) answers 404,
 * which the app reports as a failed recognition.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OcrApi {

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	/** A phone number: digits with the separators cards print (spaces, dashes, dots, brackets, +). */
	private static final Pattern NUMBER = Pattern.compile("\\+?\\(?\\d[\\d ()\\-.]{5,}\\d");
	private static final Pattern MOBILE = Pattern.compile("(86)?(1[3-9]\\d{9})");
	private static final Pattern ADDRESS = Pattern.compile(
			"地址|[路街]|\\d+[号室楼层]|大厦|广场|(?i)\\b(address|road|rd|street|st|avenue|ave|floor|room|building)\\b");
	/** A label a card prints before a value ("电话：", "Tel:"), dropped from what is kept. */
	private static final Pattern LABEL = Pattern.compile("^[\\p{IsHan}A-Za-z ]{1,10}[:：]\\s*");

	/** How long one tesseract run may take, in seconds. */
	public static final int LIMIT = 60;

	private static String languages;

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("/BCRService/BCR_VCF2", OcrApi::recognise);
	}

	private static Object recognise(StandInServer.Request r) throws Exception {
		byte[] image = r.files.get("uploadfile");
		if (image == null || image.length == 0) {
			return null;
		}
		File file = File.createTempFile("card", ".jpg");
		try {
			Files.write(file.toPath(), image);
			String text = run("tesseract", file.getPath(), "stdout", "-l", languages());
			String vcard = text == null ? null : vcard(text);
			StandInServer.log("card recognised: " + (vcard == null ? "nothing" : vcard.replace("\r\n", " | ")));
			return vcard == null ? null : new StandInServer.Raw("text/x-vcard; charset=utf-8", vcard.getBytes(StandardCharsets.UTF_8));
		} finally {
			file.delete();
		}
	}

	/** chi_sim+eng, or eng when the Chinese data is not installed. */
	private static synchronized String languages() throws Exception {
		if (languages == null) {
			String list = run("tesseract", "--list-langs");
			languages = list != null && list.contains("chi_sim") ? "chi_sim+eng" : "eng";
		}
		return languages;
	}

	/** The command's output, or null when it can't run or fails; tesseract runs on one thread. */
	private static String run(String... command) throws Exception {
		Process process;
		try {
			ProcessBuilder builder = new ProcessBuilder(command).redirectError(new File("/dev/null"));
			builder.environment().put("OMP_THREAD_LIMIT", "1");
			process = builder.start();
		} catch (java.io.IOException e) {
			StandInServer.log("tesseract not found (apt-get install tesseract-ocr tesseract-ocr-chi-sim): " + e);
			return null;
		}
		byte[] out = StandInServer.readAll(process.getInputStream());
		if (!process.waitFor(LIMIT, TimeUnit.SECONDS) || process.exitValue() != 0) {
			process.destroy();
			return null;
		}
		return new String(out, StandardCharsets.UTF_8);
	}

	/** The vCard of the text's lines, or null when no line holds anything. */
	static String vcard(String text) {
		List<String> others = new ArrayList<>();
		StringBuilder fields = new StringBuilder();
		for (String raw : text.split("\\r?\\n")) {
			// chi_sim puts a space between Chinese characters.
			String line = raw.replaceAll("(?<=\\p{IsHan}) +(?=\\p{IsHan})", "").trim();
			if (line.isEmpty()) {
				continue;
			}
			Matcher email = EMAIL.matcher(line);
			if (email.find()) {
				field(fields, "EMAIL", email.group());
				continue;
			}
			boolean fax = line.toLowerCase().contains("fax") || line.contains("传真");
			Matcher number = NUMBER.matcher(line);
			boolean phone = false;
			while (number.find()) {
				String digits = number.group().replaceAll("[^\\d+]", "");
				if (digits.replace("+", "").length() < 7) {
					continue;
				}
				phone = true;
				Matcher mobile = MOBILE.matcher(digits.replace("+", ""));
				if (!fax && mobile.matches()) {
					field(fields, "TEL;CELL;VOICE", mobile.group(2));
				} else {
					field(fields, fax ? "TEL;WORK;FAX" : "TEL;WORK;VOICE", landline(digits, number.group().trim()));
				}
			}
			if (!phone && line.matches(".*[\\p{IsHan}A-Za-z]{2,}.*") && !line.toLowerCase().matches(".*(www\\.|http).*")) {
				others.add(line);
			}
		}
		if (others.isEmpty() && fields.length() == 0) {
			return null;
		}
		StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
		for (int i = 0; i < others.size(); i++) {
			String line = others.get(i);
			field(card, i == 0 ? "FN" : i == 1 ? "ORG" : ADDRESS.matcher(line).find() ? "LABEL;WORK" : "TITLE",
					LABEL.matcher(line).replaceFirst(""));
		}
		return card.append(fields).append("END:VCARD\r\n").toString();
	}

	/** A Chinese landline (area code 0xx or 0xxx, also after +86) as 0xx-xxxxxxxx, else the number as printed. */
	private static String landline(String digits, String printed) {
		String national = digits.replaceFirst("^\\+?86(?=[1-9]\\d{8,10}$)", "0");
		if (national.matches("0\\d{9,11}")) {
			int area = national.matches("0[12].*") ? 3 : 4;
			return national.substring(0, area) + "-" + national.substring(area);
		}
		return printed;
	}

	/** One property; a value with other than ASCII goes quoted-printable in UTF-8, as 2.1 cards do. */
	private static void field(StringBuilder card, String name, String value) {
		if (value.matches("[\\x20-\\x7e]*")) {
			card.append(name).append(':').append(value).append("\r\n");
			return;
		}
		card.append(name).append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
		for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
			card.append(b > 0x20 && b < 0x7f && b != '=' ? String.valueOf((char) b) : String.format("=%02X", b & 0xff));
		}
		card.append("\r\n");
	}
}
