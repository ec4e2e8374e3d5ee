/*
 * Gives a single shared CharacterParser that is created on the first getInstance call and returned
 * on every later call.
 */
package com.pelvoria.inquiry.util;

/**
 * 汉字转拼音（品牌按拼音排序用）；品牌的首字母由服务器给出，这里只提供单例
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}
}
