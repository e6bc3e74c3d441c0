/*
 * Orders provinces by String.compareTo on the pinyin of their names, converting both names again
 * on every comparison.
 */
package net.norlanex.negotiation.utils;

import java.util.Comparator;

import net.norlanex.negotiation.bean.ProvinceBean;

/**
 * 省份按名称的拼音排序
 */
public class PinYinComparator implements Comparator<ProvinceBean> {

	@Override
	public int compare(ProvinceBean lhs, ProvinceBean rhs) {
		return PinYinUtil.getPinYin(lhs.getProvinceName()).compareTo(
				PinYinUtil.getPinYin(rhs.getProvinceName()));
	}
}
