// Stand-in for the Bukkit API (not the real Bukkit): the chat colours PowerfulBans uses.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/** Turns altColorChar followed by a colour or format code (0-9, a-f, k-o, r) into the section sign and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] text = textToTranslate.toCharArray();
		for (int i = 0; i < text.length - 1; i++) {
			if (text[i] == altColorChar && "0123456789abcdefklmnor".indexOf(text[i + 1]) >= 0) {
				text[i] = '\u00a7';
			}
		}
		return new String(text);
	}
}
