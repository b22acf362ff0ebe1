package com.hr.ufood.utils;

/**
 * 请求数据编码（PanLvApi.encryptParams）：data = getString(Base64(参数串), op)，op 随 data 一起发送。
 * 各 op 的变换（服务端按 op 反向还原）：
 * <ul>
 * <li>1: 整串倒序。还原：再倒序一次。</li>
 * <li>2: ASCII 字母大小写互换。还原：再互换一次。</li>
 * <li>3: ASCII 字母 ROT13（A-Z、a-z 各自循环移 13 位）。还原：再做一次 ROT13。</li>
 * <li>4: 相邻两字符互换（第 0 与 1、2 与 3 ……，长度为奇数时最后一个不动）。还原：再互换一次。</li>
 * <li>5: 前后两半互换：n = 长度，结果 = s[n/2..] + s[0..n/2)。
 * 还原：k = n - n/2，原串 = r[k..] + r[0..k)。</li>
 * </ul>
 * 其他 op 原样返回。
 */
public class encryptUtil {

	public static String getString(String text, int op) {
		switch (op) {
		case 1:
			return new StringBuilder(text).reverse().toString();
		case 2: {
			char[] c = text.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] >= 'a' && c[i] <= 'z')
					c[i] = (char) (c[i] - 32);
				else if (c[i] >= 'A' && c[i] <= 'Z')
					c[i] = (char) (c[i] + 32);
			}
			return new String(c);
		}
		case 3: {
			char[] c = text.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] >= 'a' && c[i] <= 'z')
					c[i] = (char) ('a' + (c[i] - 'a' + 13) % 26);
				else if (c[i] >= 'A' && c[i] <= 'Z')
					c[i] = (char) ('A' + (c[i] - 'A' + 13) % 26);
			}
			return new String(c);
		}
		case 4: {
			char[] c = text.toCharArray();
			for (int i = 0; i + 1 < c.length; i += 2) {
				char t = c[i];
				c[i] = c[i + 1];
				c[i + 1] = t;
			}
			return new String(c);
		}
		case 5: {
			int half = text.length() / 2;
			return text.substring(half) + text.substring(0, half);
		}
		default:
			return text;
		}
	}
}
