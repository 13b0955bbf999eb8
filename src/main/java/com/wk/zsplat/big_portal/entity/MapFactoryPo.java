/*
 * Factory entry that derives a pinyin name and an index letter whenever the factory name is set.
 * setFactoryName converts the name to pinyin through HanziToPinyin, stores it upper-cased in
 * name_en, and sets headChar to its first letter, or to '#' when that letter is outside A to Z.
 * getUnitInfoName and setUnitInfoName read and write countryId, the same field that getCountryId
 * and setCountryId use.
 */
package com.wk.zsplat.big_portal.entity;

import android.text.TextUtils;

import com.wk.zsplat.big_portal.utils.HanziToPinyin;

import java.util.ArrayList;

public class MapFactoryPo  {
	private String factoryId;
	private String factoryName;
	private String countryId;
	private int type;
	private String headChar;
	private String name_en;
	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public MapFactoryPo() {
		super();
	}

	public MapFactoryPo(String factoryId, String factoryName,
			String countryId) {
		super();
		this.factoryId = factoryId;
		this.factoryName = factoryName;
		this.countryId = countryId;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public String getUnitInfoName() {
		return countryId;
	}

	public void setUnitInfoName(String countryId) {
		this.countryId = countryId;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
		name_en=getPinYin(factoryName).toUpperCase();
		// An empty pinyin result returns early and leaves headChar at its previous value, which is
		// null on a fresh object.
		if(TextUtils.isEmpty(name_en))return;
		// Index letter: first letter of the pinyin, '#' for anything else
		char head = name_en.charAt(0);
		if(head<'A'||head>'Z'){
			head = '#';
		}
		setHeadChar(head+"");
	}

	/**
	 * Tokens of type PINYIN contribute their converted text and all other tokens their original
	 * text; a null or empty token list yields an empty string. The result is lower-cased, and
	 * setFactoryName upper-cases it again.
	 */
	public String getPinYin(String inputString) {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance()
				.get(inputString);
		StringBuilder sb = new StringBuilder();

		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				if (token.type == HanziToPinyin.Token.PINYIN) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}

		return sb.toString().toLowerCase();
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	public String getHeadChar() {
		return headChar;
	}

	public void setHeadChar(String headChar) {
		this.headChar = headChar;
	}
}
