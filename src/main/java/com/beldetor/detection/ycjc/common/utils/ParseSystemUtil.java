/*
 * Converts between byte arrays, hex strings, binary strings and integers in a given base. The base
 * conversions work on decimal digit characters. The byte helpers work one 4-bit nibble at a time
 * and use binaryArray to look up each nibble's bit pattern.
 */
package com.beldetor.detection.ycjc.common.utils;

public class ParseSystemUtil {
	/**
	 * Index i holds the four-digit binary form of i.
	 */
	private static String[] binaryArray = { "0000", "0001", "0010", "0011",
			"0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",
			"1100", "1101", "1110", "1111" };

	public static String parseByte2HexStr(byte[] buf){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i<buf.length; i++) {
			// Masking with 0xFF maps a negative byte to 0..255, so -1 prints as FF. Every byte,
			// the last one included, is followed by a space.
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if(hex.length() == 1){
				hex = '0'+hex;
			}
			sb.append(hex.toUpperCase() + " ");
		}
		return sb.toString();

	}
	/**
	 * 将16进制字符串转换为byte[]
	 */
	public static byte[] parseHexStr2Byte(String hex){
		if(hex.length()<1){
			return null;
		}
		// Expects hex digits with no separators. Each pair of characters gives one byte, so "1F"
		// gives 1*16+15 = 31. A trailing odd character is ignored.
		byte [] result = new byte[hex.length()/2];
		for(int i = 0; i<hex.length()/2;i++){
			int high = Integer.parseInt(hex.substring(i*2, i*2+1),16);
			int low = Integer.parseInt(hex.substring(i*2+1, i*2+2),16);
			result[i] =(byte)(high*16+low);
		}
		return result;
	}

	/**
	 * 二进制转十进制
	 */
	public static int binary2Decimal(String binary) {
		return scale2Decimal(binary, 2);
	}

	/**
	 * 任意进制转十进制,只能转换0-9的数字，超过10进制的字母无法转换
	 *
	 * @param scale
	 *            进制范围为2<=scale<=32
	 */
	public static int scale2Decimal(String num, int scale) {
		checkNumber(num);
		if (2 > scale || scale > 32)
			throw new IllegalArgumentException("scale is not in range");
		String[] number = num.split("");
		int result = 0;
		int length = number.length;
		for (int i = 0; i < length; i++) {
			// Each digit is weighted by the base raised to its distance from the right end, so
			// "101" in base 2 gives 4+0+1 = 5. The compound assignment narrows the sum back to
			// int.
			result += Integer.valueOf(number[i]) * Math.pow(scale, length-1-i);
		}
		return result;
	}

	/**
	 * 十进制转二进制
	 */
	public static String decimal2Binary(int num) {
		return decimal2Scale(num, 2);
	}

	/**
	 * 十进制转任意进制
	 *
	 * @param scale
	 *            进制范围为2<=scale<=32
	 */
	public static String decimal2Scale(int num, int scale) {

		if (2 > scale || scale > 32)
			throw new IllegalArgumentException("scale is not in range");
		String result = num == 0 ? "0" : "";
		boolean negative = num < 0;
		while (num != 0) {
			// Java's remainder takes the sign of the dividend, so the absolute value is used here
			// and the sign is added at the end. For example, -6 in base 2 gives the digits 0, 1, 1
			// and returns "-110".
			result = Math.abs(num % scale) + result;
			num = num / scale;
		}
		return negative ? "-" + result : result;
	}

	/**
	 * 二进制转16进制
	 */
	public static String two2sixteen(String num) {
		int number = Integer.parseInt(num, 2);
		return Integer.toHexString(number);
	}

	public static void checkNumber(String num) {
		if (num == null || !num.matches("^\\d+$")) {
			throw new IllegalArgumentException("input is not a number");
		}
	}

	/**
	 * 16进制标识全部转化为二进制字符串
	 */
	public static String hexToBinaryString(String hex){
		// Returns null for null or odd-length input. Each hex character becomes four bits, so "A5"
		// gives "10100101".
		if(hex == null || hex.length()%2 != 0)  return null;
		String result = "";
		for(int i=0;i<hex.length();i++)
		{
			String temp = Integer.toBinaryString(Integer.parseInt(hex.substring(i, i+1), 16));
			// 补足4位
			temp = "0000"+temp;
			temp = temp.substring(temp.length()-4);
			result += temp;
		}
		return result;

	}

	// 将 byte数组转换成 二进制字符串
	public static String bytes2BinaryStr(byte[] bArray) {

		String outStr = "";
		int pos = 0;
		for (byte b : bArray) {
			// 高四位
			pos = (b & 0xF0) >> 4;
			outStr += binaryArray[pos];

			// 低四位
			pos = b & 0x0F;
			outStr += binaryArray[pos];
		}
		return outStr;

	}

	/**
	 * 二进制字符串转byte数组
	 */
	public static byte[] string2bytes(String binaryString){
		StringBuilder str = new StringBuilder(binaryString);
        // The string is right-padded with zeros to whole bytes. For example, "101" becomes
        // "10100000", which parses to 160 and is stored as byte -96.
        int addNum = str.length()%8;
        if(addNum>0){
            for(int i=0; i< 8-addNum; i++){
                str.append("0");
            }
        }
        int byteNum = str.length()/8;

        byte[] bArray = new byte[byteNum];

        for(int j=0; j<byteNum; j++){
            String x = str.substring(j*8, (j+1)*8);
            bArray[j] = (byte) Integer.parseInt(x, 2);
        }
		return bArray;
	}



}
