/*
 * Builds printer command byte arrays in ESC/POS style as static helpers. Nothing is sent from
 * here: each method returns bytes for the caller to write to the printer. Text, columns, barcodes,
 * QR codes and curves are built by picking fixed command bytes from small integer options and
 * joining the pieces with DataUtils.byteArraysToBytes, with two-byte little-endian numbers from
 * int2byte. Images go through ImageProcessing: they are resized to a width rounded up to a
 * multiple of 8, turned black and white by dithering or thresholding, then packed eight pixels per
 * byte by eachLinePixToCmd or eachLinePixToCmd2. The shared state is the static codeing charset
 * and the Cmd.ESCCmd arrays that SetQRcode writes into.
 */
package com.dp.printlibs.ds;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.dp.printlibs.util.DataUtils;
import com.dp.printlibs.util.Trinstion;

import java.io.UnsupportedEncodingException;

/**
 * Has no instance state, since every member is static, so callers use the class directly and share
 * its static fields.
 */
public class NormalPrint {
	/**
	 * Charset used by printtext and both columncontent methods. It is public and mutable, so
	 * assigning it changes the encoding of every later call. The barcode and QR methods do not use
	 * it.
	 */
	public static String codeing = "GBK";
	/**
	 * Starts every columncontent sequence. It is the same reset pair that begins line_style in
	 * printtext.
	 */
	static byte[] header1 = new byte[] { 0x1B, 0x40 };
	/**
	 * Written before the two-byte start position of the second, third and fourth column in
	 * columncontent.
	 */
	static byte[] header = new byte[] { 0x1B, 0x24 };
	/**
	 * Carriage return and line feed that end each columncontent row. These are the same bytes as
	 * init_text in printtext.
	 */
	static byte[] end = new byte[] { 0x0D, 0x0A };

	/**
	 * 打印文字
	 * 
	 * @param data
	 *            打印字符串
	 * @param align
	 *            1 左对齐 2 居中 3 右对齐 默认左对齐
	 * @param size
	 *            文字大小 默认单倍
	 * @param lineSpacing
	 *            行间距
	 * @return
	 */
	public static byte[] printtext(String data, int align, int size,
			int lineSpacing) {

		byte[] init_text = new byte[] { 0x0D, 0x0A };// 执行回车符号
		byte[] stext_size = new byte[] { 0x1D, 0x21, 0x00 };

		byte[] double_size = new byte[] { 0x1D, 0x21, 0x11 };
		byte[] three_size = new byte[] { 0x1D, 0x21, 0x10 };
		byte[] four_size = new byte[] { 0x1D, 0x21, 0x01 };
		
		byte[] stext_align = new byte[] { 0x1B, 0x61, 0x00 };
		byte[] mid_align = new byte[] { 0x1B, 0x61, 0x01 };// 居中
		byte[] right_align = new byte[] { 0x1B, 0x61, 0x02 };// 居右

		// Every call starts with the 0x1B 0x40 reset, so earlier settings are cleared before this
		// line's spacing, size and alignment are applied. Any spacing other than 10 to 60 in steps
		// of 10 keeps the last byte 0x00; for example, 25 falls back to it.
		byte[] line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x00 };// 设置默认行间距
		if (lineSpacing == 10) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x10 };// 设置指定行间距
		} else if (lineSpacing == 20) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x20 };// 设置指定行间距
		} else if (lineSpacing == 30) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x30 };// 设置指定行间距
		} else if (lineSpacing == 40) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x40 };// 设置指定行间距
		} else if (lineSpacing == 50) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x50 };// 设置指定行间距
		} else if (lineSpacing == 60) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x60 };// 设置指定行间距
		}

		// Any size other than 2, 3 or 4, including 0 and 1, keeps 0x00 in the last byte.
		if (size == 2) {
			stext_size = double_size;
		} else if (size == 3) {
			stext_size = three_size;
		} else if (size == 4) {
			stext_size = four_size;
		}

		// Any align other than 2 or 3 keeps left alignment.
		if (align == 3) {
			stext_align = right_align;
		} else if (align == 2) {
			stext_align = mid_align;
		}
		byte[] text = null;
		try {
			// The text is encoded with the shared codeing charset, which is GBK unless reassigned.
			text = data.getBytes(codeing);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The order matters: the reset and spacing come first so the reset cannot wipe size and
		// alignment, and CR LF after the text prints the line. For "AB" with default options the
		// result is 5+3+3+2+2 = 15 bytes.
		return DataUtils.byteArraysToBytes(new byte[][] { line_style,
				stext_size, stext_align, text, init_text });

	}

	/**
	 * 打印文字
	 * 
	 * @param data
	 *            打印字符串
	 * @param align
	 *            1 左对齐 2 居中 3 右对齐 默认左对齐
	 * @param size
	 *            文字大小 默认单倍
	 * @param lineSpacing
	 *            行间距
	 * @param bold
	 *            1 加粗
	 * @param reverse
	 *            1 反向打印
	 * @return
	 */
	public static byte[] printtext(String data, int align, int size,
			int lineSpacing, int bold, int reverse) {

		byte[] init_text = new byte[] { 0x0D, 0x0A };// 执行回车符号
		byte[] stext_size = new byte[] { 0x1D, 0x21, 0x00 };

		byte[] double_size = new byte[] { 0x1D, 0x21, 0x11 };
		byte[] stext_align = new byte[] { 0x1B, 0x61, 0x00 };// 居左
		byte[] mid_align = new byte[] { 0x1B, 0x61, 0x01 };// 居中
		byte[] right_align = new byte[] { 0x1B, 0x61, 0x02 };// 居右
		byte[] bold_on = { 0x1b, 0x21, 0x08 };// 加粗
		byte[] reverse_on = { 0x1d, 0x42, 0x01 }; // 反向打印

		byte[] three_size = new byte[] { 0x1D, 0x21, 0x10 };
		byte[] four_size = new byte[] { 0x1D, 0x21, 0x01 };
		
		byte[] line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x00 };// 设置默认行间距
		if (lineSpacing == 10) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x10 };// 设置指定行间距
		} else if (lineSpacing == 20) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x20 };// 设置指定行间距
		} else if (lineSpacing == 30) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x30 };// 设置指定行间距
		} else if (lineSpacing == 40) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x40 };// 设置指定行间距
		} else if (lineSpacing == 50) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x50 };// 设置指定行间距
		} else if (lineSpacing == 60) {
			line_style = new byte[] { 0x1B, 0x40, 0x1B, 0x33, 0x60 };// 设置指定行间距
		}

		if (size == 2) {
			stext_size = double_size;
		} else if (size == 3) {
			stext_size = three_size;
		} else if (size == 4) {
			stext_size = four_size;
		}

		if (align == 3) {
			stext_align = right_align;
		} else if (align == 2) {
			stext_align = mid_align;
		}
		byte[] text = null;
		try {
			text = data.getBytes(codeing);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Bold and reverse are appended after line_style, so they follow its reset and survive it;
		// put before it, the reset would clear them. Only the value 1 turns each one on, and any
		// other value adds nothing.
		if (bold == 1) {
			line_style = DataUtils.byteArraysToBytes(new byte[][] { line_style,
					bold_on });
		}

		if (reverse == 1) {
			line_style = DataUtils.byteArraysToBytes(new byte[][] { line_style,
					reverse_on });
		}

		// With bold and reverse both set to 1, the prefix grows from 5 to 11 bytes before the size
		// and alignment bytes.
		return DataUtils.byteArraysToBytes(new byte[][] { line_style,
				stext_size, stext_align, text, init_text });

	}

	/**
	 * 打印曲线
	 * 
	 * @param status
	 *            曲线的精度 1-100
	 * @param up
	 *            上边的值
	 * @param down
	 *            下边的值
	 * @return
	 */

	public static byte[] PrintCurve(int status, int up, int down) {
		// Status is clamped into 1 to 100 so it fits the single third byte of status_array. For
		// example, 0 becomes 1 and 150 becomes 100.
		if (status < 1) {
			status = 1;
		} else if (status > 100) {
			status = 100;
		}
		byte[] status_array = { 0x1B, 0x27, 0x01 };
		status_array[2] = (byte) (status & 0xFF);
		// up and down are sent as two little-endian bytes each, so the result is always 3+2+2 = 7
		// bytes. For example, up 300 gives 0x2C 0x01.
		byte up_array[] = int2byte(up);
		byte down_array[] = int2byte(down);
		return DataUtils.byteArraysToBytes(new byte[][] { status_array,
				up_array, down_array });
	}

	/**
	 * 打印条码 默认左对齐
	 * 
	 * @param barcode
	 * @param barcodeWidth
	 * @param barcodeHeight
	 * @param barcodeType
	 * @param j
	 * @param align
	 * @return
	 */
	public static byte[] printBarcode(String barcode, int barcodeWidth,
			int barcodeHeight, int barcodeType, int j, int align) {
		// Each alignment choice begins with the 0x1B 0x40 reset, so the barcode settings sent
		// after it are not cleared.
		byte[] left_align = { 0x1B, 0x40, 0x1B, 0x61, 0x00 };
		byte[] mid_align = { 0x1B, 0x40, 0x1B, 0x61, 0x01 };
		byte[] right_align = { 0x1B, 0x40, 0x1B, 0x61, 0x02 };
		if (align == 3) {
			left_align = right_align;
		} else if (align == 2) {
			left_align = mid_align;
		}

		byte[] initialize = { 0x1D, 0x68 };
		byte[] initialize_width = { 0x1D, 0x77 };

		byte[] initialize1 = { 0x1D, 0x48, 0x00 };
		// A j of 1 to 3 sets the third byte of initialize1, and any other value keeps 0x00.
		switch (j) {
		case 1:
			initialize1 = new byte[] { 0x1D, 0x48, 0x01 };
			break;
		case 2:
			initialize1 = new byte[] { 0x1D, 0x48, 0x02 };
			break;
		case 3:
			initialize1 = new byte[] { 0x1D, 0x48, 0x03 };
			break;
		default:
			break;
		}

		// The data is encoded with the platform default charset, not codeing.
		byte[] barcode_bytes = barcode.getBytes();
		// Only the low byte of the length is sent, so the data must stay under 256 bytes. For
		// example, 300 bytes would be announced as 44.
		byte[] barcode_lenth = new byte[] { (byte) (barcode_bytes.length & 0xFF) };

		byte[] barcode_type = { 0x1D, 0x6B, 0x49 };
		// A barcodeType of 1 to 8 picks 0x41 to 0x48. Any other value, including 0 and 9, gets the
		// CODE128 byte 0x49, which is also the initial value.
		switch (barcodeType) {
		case 1:// UPCA
			barcode_type = new byte[] { 0x1D, 0x6B, 0x41 };
			break;
		case 2:// UPCE
			barcode_type = new byte[] { 0x1D, 0x6B, 0x42 };
			break;
		case 3:// EAN13
			barcode_type = new byte[] { 0x1D, 0x6B, 0x43 };
			break;
		case 4:// EAN8
			barcode_type = new byte[] { 0x1D, 0x6B, 0x44 };
			break;
		case 5:// CODE39
			barcode_type = new byte[] { 0x1D, 0x6B, 0x45 };
			break;
		case 6:// ITF25
			barcode_type = new byte[] { 0x1D, 0x6B, 0x46 };
			break;
		case 7:// CODEBAR
			barcode_type = new byte[] { 0x1D, 0x6B, 0x47 };
			break;
		case 8:// CODE93
			barcode_type = new byte[] { 0x1D, 0x6B, 0x48 };
			break;
		default:// CODE128
			barcode_type = new byte[] { 0x1D, 0x6B, 0x49 };
			break;
		}

		// Height and width each follow their command as two little-endian bytes from int2byte. The
		// length byte comes right before the data it counts.
		return DataUtils.byteArraysToBytes(new byte[][] { left_align,
				initialize1, initialize, int2byte(barcodeHeight),
				initialize_width, int2byte(barcodeWidth), barcode_type,
				barcode_lenth, barcode_bytes });
	}

	/**
	 * 打印二维码
	 * 
	 * @param sziQRcode
	 * @param uiModuleSize
	 * @param uiCorrectLevel
	 * @param uiAlignType
	 *            1 左对齐 2 居中 3 右对齐
	 * @return
	 */
	public static byte[] printSZQRcode(String sziQRcode, int uiModuleSize,
			int uiCorrectLevel, int uiAlignType) {
		// Unlike printQR and printQRcode, no 0x1B 0x40 reset comes before the alignment here.
		byte[] left_align = { 0x1B, 0x61, 0x00 };
		byte[] mid_align = { 0x1B, 0x61, 0x01 };
		byte[] right_align = { 0x1B, 0x61, 0x02 };
		if (uiAlignType == 3) {
			left_align = right_align;
		} else if (uiAlignType == 2) {
			left_align = mid_align;
		}
		byte[] uiModuleSizeCMD = { 0x1D, 0x01, 0x03, 0x06 };
		byte[] uiCorrectLevelCMD = { 0x1D, 0x01, 0x04, 0x32 };
		byte[] storeSPCMD = { 0x1D, 0x01, 0x01, 0x17, 0x00 };
		byte[] toPrintCMD = { 0x1D, 0x01, 0x02 };
		byte[] cmd = null;
		byte[] b;
		try {
			b = sziQRcode.getBytes("UTF-8");
			// Module size and correction level are not range checked. Only their low byte is kept,
			// so 260 becomes 4.
			uiModuleSizeCMD[3] = (byte) (uiModuleSize & 0xFF);
			uiCorrectLevelCMD[3] = (byte) (uiCorrectLevel & 0xFF);
			// The UTF-8 byte length is written little-endian into bytes 3 and 4. For example, 300
			// bytes give 0x2C then 0x01.
			storeSPCMD[3] = (byte) (b.length & 0xFF);
			storeSPCMD[4] = (byte) ((b.length >> 8) & 0xFF);
			cmd = DataUtils.byteArraysToBytes(new byte[][] { left_align,
					uiModuleSizeCMD, uiCorrectLevelCMD, storeSPCMD, b,
					toPrintCMD });
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Stays null when UTF-8 encoding throws, so callers get null rather than an empty array.
		return cmd;
	}

	/**
	 * 打印二维码ESC 默认居左
	 * 
	 * @param sziQRcode
	 * @param uiModuleSize
	 *            2-8
	 * @param uiCorrectLevel
	 *            2-15
	 * @param model
	 *            不大于4
	 * @param align
	 *            1 左对齐 2 居中 3 右对齐
	 * @return
	 */
	public static byte[] printQRcode(String sziQRcode, int uiModuleSize,
			int uiCorrectLevel, int model, int align) {
		byte[] left_align = { 0x1B, 0x61, 0x00 };
		byte[] mid_align = { 0x1B, 0x61, 0x01 };
		byte[] right_align = { 0x1B, 0x61, 0x02 };
		if (align == 3) {
			left_align = right_align;
		} else if (align == 2) {
			left_align = mid_align;
		}
		byte[] qr_head = { 0x1B, 0x40 };
		// Module size is clamped to 2-8, level to 2-15 and model to 1-4.
		if (uiModuleSize < 2)
			uiModuleSize = 2;
		else if (uiModuleSize > 8)
			uiModuleSize = 8;
		if (uiCorrectLevel < 2)
			uiCorrectLevel = 2;
		else if (uiCorrectLevel > 15)
			uiCorrectLevel = 15;
		if (model > 4)
			model = 4;
		else if (model < 1)
			model = 1;
		// After the clamping above, every argument lies inside the ranges SetQRcode accepts, so
		// its range checks cannot return null here. The qr_head reset goes first so the alignment
		// that follows it is kept.
		byte[] cmd = SetQRcode(sziQRcode, uiModuleSize, uiCorrectLevel, model);
		return DataUtils.byteArraysToBytes(new byte[][] { qr_head, left_align,
				cmd });
	}

	/**
	 * 打印二维码
	 * 
	 * @param sziQRcode
	 * @param size
	 *            模块大小 2,4,5,6,7,8 其他为3
	 * @param uiAlignType
	 *            1 左对齐 2 居中 3 右对齐
	 * @return
	 */
	public static byte[] printQR(String sziQRcode, int size, int uiAlignType) {

		byte[] bqrSetMode;
		byte[] bqrStore;
		byte[] bqrPrint;
		byte[] bqrSetSize;
		byte[] cmd = null;

		byte[] initPrinter = { 0x1B, 0x40 };
		byte[] left_align = { 0x1B, 0x61, 0x00 };
		byte[] mid_align = { 0x1B, 0x61, 0x01 };
		byte[] right_align = { 0x1B, 0x61, 0x02 };
		if (uiAlignType == 3) {
			left_align = right_align;
		} else if (uiAlignType == 2) {
			left_align = mid_align;
		}
		// Size 3 and every value not listed, such as 1 or 9, reach the else branch and get module
		// size 3.
		if (size == 2) {
			bqrSetSize = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31,
					0x43, 0x02 };
		} else if (size == 4) {
			bqrSetSize = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31,
					0x43, 0x04 };
		} else if (size == 5) {
			bqrSetSize = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31,
					0x43, 0x05 };
		} else if (size == 6) {
			bqrSetSize = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31,
					0x43, 0x06 };
		} else if (size == 7) {
			bqrSetSize = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31,
					0x43, 0x07 };
		} else if (size == 8) {
			bqrSetSize = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31,
					0x43, 0x08 };
		} else {
			bqrSetSize = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31,
					0x43, 0x03 };
		}// 设置二维码模块大小
		try {
			// The data is encoded as UTF-8, and its byte length drives the store length below.
			cmd = sziQRcode.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		bqrSetMode = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45,
				0x30 };// 设置QR模式

		// 设置二维码存储数据，长度低位以十六进制文本拼接
		byte[] storeHead = new byte[] { 0x1D, 0x28, 0x6B };
		byte[] storeCMD;
		// The QR store length pL, the low byte of length+3, must be exactly two hex digits so
		// hexStr2Bytes turns it into one byte; below 16 it gets a leading "0". For example, 5 bytes
		// give 8, written "08"; 20 bytes give 23, written "17"; 300 bytes give 303, pL "2F".
		if (((cmd.length + 3) & 0xFF) > 15) {
			storeCMD = hexStr2Bytes(Trinstion.toHex(storeHead, 0, 3) + " "
					+ Integer.toHexString((cmd.length + 3) & 0xFF));
		} else {
			storeCMD = hexStr2Bytes(Trinstion.toHex(storeHead, 0, 3) + " 0"
					+ Integer.toHexString((cmd.length + 3) & 0xFF));
		}

		// The leading byte is pH, the high byte of the store length. 0x31 0x50 0x30 are the three
		// bytes that the "+3" counts along with the data.
		byte[] storeData = new byte[] { (byte) ((cmd.length + 3) >> 8), 0x31, 0x50, 0x30 };

		bqrStore = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x52, 0x30 };
		bqrPrint = new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30 };

		// Order: reset, module size, mode, store header with length, then the data. The alignment
		// comes after the data, followed by bqrStore and bqrPrint.
		return DataUtils.byteArraysToBytes(new byte[][] { initPrinter,
				bqrSetSize, bqrSetMode, storeCMD, storeData, cmd,
				left_align, bqrStore, bqrPrint });
	}

	/**
	 * Removes spaces, then turns each pair of hex digits into one byte. For example, "1D 28 6B 08"
	 * becomes "1D286B08" and then 0x1D 0x28 0x6B 0x08. An odd trailing digit is dropped because
	 * the length is halved by integer division, and a character that is not hex makes Byte.decode
	 * throw NumberFormatException.
	 */
	private static byte[] hexStr2Bytes(String src) {
		// 处理值初始化
		int m = 0, n = 0;
		String[] h = src.split(" ");
		src = "";
		for (int i = 0; i < h.length; i++) {
			src += h[i];
		}

		// Pairs are taken at even offsets of the joined text, so a token with an odd number of
		// digits shifts every following byte.
		int l = src.length() / 2; // 计算长度
		byte[] ret = new byte[l]; // 分配存储空间

		for (int i = 0; i < l; i++) {
			m = i * 2 + 1;
			n = m + 1;
			ret[i] = uniteBytes(src.substring(i * 2, m), src.substring(m, n));
		}
		return ret;
	}

	/**
	 * Joins two single hex digits into one byte, the first as the high nibble and the second as
	 * the low. For "A" and "1", 10 shifted left by 4 is 160, which as a byte is 0xA0, and OR 1
	 * gives 0xA1.
	 */
	private static byte uniteBytes(String src0, String src1) {
		// Each argument must be a single digit, because Byte.decode rejects values above 0x7F such
		// as "0xFF".
		byte b0 = Byte.decode("0x" + src0).byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + src1).byteValue();
		return (byte) (b0 | b1);
	}

	/**
	 * Returns null if the module size is outside 2-8, the type outside 1-4, or the level outside
	 * 0-16.
	 */
	private static byte[] SetQRcode(String str, int uiModuleSize,
			int uiCorrectLevel, int codetype) {
		if ((uiModuleSize < 2) | (uiModuleSize > 8) | (codetype < 1)
				| (codetype > 4)) {

			return null;
		}

		// Levels 0 and 16 are both accepted, and only values outside 0 to 16 return null.
		if ((uiCorrectLevel < 0) | (uiCorrectLevel > 16)) {

			return null;
		}
		byte[] codeBytes = null;
		try {
			codeBytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {

			return null;
		}

		// gsW and gsKMRTLH are the arrays held by Cmd.ESCCmd, not copies. These writes change
		// those static arrays, so later readers see the last module size, level, type and length.
		byte[] gsW = Cmd.ESCCmd.GS_w_n;
		gsW[2] = (byte) uiModuleSize;

		byte[] gsKMRTLH = Cmd.ESCCmd.GS_k_m_v_r_nL_nH;
		gsKMRTLH[3] = (byte) uiCorrectLevel;
		gsKMRTLH[4] = (byte) codetype;
		// The data length is sent as two little-endian bytes, so 300 bytes give 0x2C then 0x01.
		// Lengths over 65535 lose their upper bits.
		gsKMRTLH[5] = (byte) (codeBytes.length & 0xff);
		gsKMRTLH[6] = (byte) ((codeBytes.length & 0xff00) >> 8);

		// The module-size command goes before the command that carries the level, type, length and
		// data.
		return DataUtils.byteArraysToBytes(new byte[][] { gsW,
				gsKMRTLH, codeBytes });

	}

	/**
	 * 打印图片
	 * 
	 * @param bitmap
	 * @param bitLen
	 *            0 抖动 其他 阈值
	 * @return
	 */
	public static byte[] DrawBitmap2(Bitmap bitmap, int bitLen) {

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// The width is rounded up to a multiple of 8 so each row packs into whole bytes. For
		// example, 100 px becomes 104 and 104 stays 104, while the height is kept.
		int paramWidth = (bitmapWidth + 7) / 8 * 8;
		int paramHeight = bitmapHeight;
		int size = paramWidth * paramHeight;

		int pixels[] = new int[size];
		// The bitmap is stretched to the rounded width, so a 100 px wide image gains 4 px.
		Bitmap reBitmap = ImageProcessing.resizeImage(bitmap, paramWidth,
				paramHeight); // resize
		reBitmap.getPixels(pixels, 0, paramWidth, 0, 0, paramWidth, paramHeight);

		byte img[] = ImageProcessing.GrayImage(pixels);

		boolean is[] = new boolean[size];

		if (bitLen == 0) {
			ImageProcessing.format_K_dither16x16(paramWidth, paramHeight, img,
					is);
		} else {
			ImageProcessing.format_K_threshold(paramWidth, paramHeight, img, is);
		}

		for (int i = 0; i < size; i++) {
			Log.e("===" + size, is[i] + "=00===");
		}
		// is holds one flag per pixel, row by row, paramWidth by paramHeight, which
		// Image1ToRasterData turns into the returned bytes.
		return ImageProcessing.Image1ToRasterData(paramWidth, paramHeight,
				is);
	}

	/**
	 * The output size comes from the arguments: bmpWidth rounded up to a multiple of 8, and model
	 * as the height. The bitmap is stretched to that box without keeping its aspect ratio.
	 * bit_model 0 dithers and any other value thresholds.
	 */
	public static byte[] DrawBitmap(int bmpWidth, int model, Bitmap bitmap,
			int bit_model) {
		int paramWidth = (bmpWidth + 7) / 8 * 8;
		int paramHeight = model;
		int size = paramWidth * paramHeight;

		int pixels[] = new int[size];
		Bitmap reBitmap = ImageProcessing.resizeImage(bitmap, paramWidth,
				paramHeight); // resize
		reBitmap.getPixels(pixels, 0, paramWidth, 0, 0, paramWidth, paramHeight);
		byte img[] = ImageProcessing.GrayImage(pixels);
		boolean is[] = new boolean[size];

		if (bit_model == 0) {
			ImageProcessing.format_K_dither16x16(paramWidth, paramHeight, img,
					is);
		} else {
			ImageProcessing.format_K_threshold(paramWidth, paramHeight, img, is);
		}

		return ImageProcessing.Image1ToRasterData(paramWidth, paramHeight, is);
	}

	/**
	 * Scales the bitmap to the print width, keeping its aspect ratio, rounds both sides up to
	 * multiples of 8, and dithers it to black and white. The row commands are prefixed with an
	 * alignment command but no reset, unlike PrintPic.
	 */
	public static byte[] PrintPicture(Bitmap bitmap, int printWidth,
			int printMode, int align) {
		byte[] bmpByte = null;
		byte[] left_align = { 0x1B, 0x61, 0x00 };
		byte[] mid_align = { 0x1B, 0x61, 0x01 };
		byte[] right_align = { 0x1B, 0x61, 0x02 };
		if (align == 3) {
			left_align = right_align;
		} else if (align == 2) {
			left_align = mid_align;
		}
		int bwBmpWidth = (printWidth + 7) / 8 * 8;
		// For example, printWidth 380 gives bwBmpWidth 384, and a 500x333 bitmap gives 333*384/500
		// = 255 by integer division, rounded up to a height of 256.
		int scaleBmpHeight = bitmap.getHeight() * bwBmpWidth / bitmap.getWidth();
		int bwBmpHeight = (scaleBmpHeight + 7) / 8 * 8;
		Bitmap resizedBitmap = ImageProcessing.resizeImage(bitmap, bwBmpWidth,
				bwBmpHeight);

		Bitmap grayBitmap = ImageProcessing.toGrayscale(resizedBitmap);

		byte[] bwPixels = bitmapToBWPix(grayBitmap);
		bmpByte = eachLinePixToCmd(bwPixels, bwBmpWidth, printMode);
		return DataUtils.byteArraysToBytes(new byte[][] { left_align,
				bmpByte });
	}

	/**
	 * Reads all pixels row by row and lets format_K_dither16x16 write one byte per pixel into
	 * data. eachLinePixToCmd expects each of these bytes to be 0 or 1.
	 */
	public static byte[] bitmapToBWPix(Bitmap mBitmap) {
		int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];

		byte[] data = new byte[mBitmap.getWidth() * mBitmap.getHeight()];
		mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0,
				mBitmap.getWidth(), mBitmap.getHeight());
		ImageProcessing.format_K_dither16x16(pixels, mBitmap.getWidth(), mBitmap.getHeight(), data);
		return data;
	}

	/**
	 * Follows the same steps as PrintPicture, except that the alignment carries the 0x1B 0x40
	 * reset and black and white comes from thresholding instead of dithering.
	 */
	public static byte[] PrintPic(Bitmap bitmap, int printWidth, int printMode,
			int align) {
		byte[] bmpByte = null;
		byte[] left_align = new byte[] { 0x1B, 0x40, 0x1B, 0x61, 0x00 };
		byte[] mid_align = new byte[] { 0x1B, 0x40, 0x1B, 0x61, 0x01 };
		byte[] right_align = new byte[] { 0x1B, 0x40, 0x1B, 0x61, 0x02 };
		if (align == 3) {
			left_align = right_align;
		} else if (align == 2) {
			left_align = mid_align;
		}
		int bwBmpWidth = (printWidth + 7) / 8 * 8;
		int scaleBmpHeight = bitmap.getHeight() * bwBmpWidth / bitmap.getWidth();
		int bwBmpHeight = (scaleBmpHeight + 7) / 8 * 8;
		Bitmap resizedBitmap = null;
		// A bitmap whose width already equals bwBmpWidth is used unscaled, so it keeps its own
		// height instead of the rounded bwBmpHeight.
		if (bitmap.getWidth() != bwBmpWidth) {
			resizedBitmap = ImageProcessing.resizeImage(bitmap, bwBmpWidth,
					bwBmpHeight);
		} else {
			resizedBitmap = bitmap;
		}

		Bitmap grayBitmap = ImageProcessing.toGrayscale(resizedBitmap);

		byte[] bwPixels = thresholdToBWPix(grayBitmap);
		bmpByte = eachLinePixToCmd(bwPixels, bwBmpWidth, printMode);

		return DataUtils.byteArraysToBytes(new byte[][] { left_align,
				bmpByte });
	}

	/**
	 * Returns only the thresholded row commands, with no alignment or reset prefix, and also
	 * paints the black-and-white result back into the grayscale bitmap.
	 */
	public static byte[] PrintBWPic(Bitmap bitmap, int printWidth,
			int printMode) {
		byte[] bmpByte = null;
		int bwBmpWidth = (printWidth + 7) / 8 * 8;
		int scaleBmpHeight = bitmap.getHeight() * bwBmpWidth / bitmap.getWidth();
		int bwBmpHeight = (scaleBmpHeight + 7) / 8 * 8;
		Bitmap resizedBitmap = null;
		if (bitmap.getWidth() != bwBmpWidth) {
			resizedBitmap = ImageProcessing.resizeImage(bitmap, bwBmpWidth,
					bwBmpHeight);
		} else {
			resizedBitmap = bitmap;
		}
		Bitmap grayBitmap = ImageProcessing.toGrayscale(resizedBitmap);
		byte[] bwPixels = thresholdToBWPic(grayBitmap);
		// Rewrites grayBitmap pixel by pixel so it shows the same black and white that is printed.
		overWriteBitmap(grayBitmap, bwPixels);
		bmpByte = eachLinePixToCmd(bwPixels, bwBmpWidth, printMode);
		return bmpByte;
	}

	/**
	 * Follows the same steps as bitmapToBWPix, but uses format_K_threshold instead of dithering.
	 */
	private static byte[] thresholdToBWPic(Bitmap mBitmap) {
		int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];

		byte[] data = new byte[mBitmap.getWidth() * mBitmap.getHeight()];
		mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0,
				mBitmap.getWidth(), mBitmap.getHeight());

		ImageProcessing.format_K_threshold(pixels, mBitmap.getWidth(), mBitmap.getHeight(), data);

		return data;
	}

	/**
	 * Follows the same steps as bitmapToBWPix, but uses format_K_threshold instead of dithering.
	 */
	private static byte[] thresholdToBWPix(Bitmap mBitmap) {
		int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];

		byte[] data = new byte[mBitmap.getWidth() * mBitmap.getHeight()];
		mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0,
				mBitmap.getWidth(), mBitmap.getHeight());

		ImageProcessing.format_K_threshold(pixels, mBitmap.getWidth(), mBitmap.getHeight(), data);

		return data;
	}

	/**
	 * Packs the whole image into one raster command: an 8-byte header with mode, width in bytes
	 * and height in rows as low and high bytes, then nHeight*nWidth/8 pixel bytes. src holds one 0
	 * or 1 per pixel, row by row, so nWidth must be a multiple of 8 and src.length a multiple of
	 * nWidth.
	 */
	public static byte[] eachLinePixToCmd2(byte[] src, int nWidth,
			int nMode) {
		int nHeight = src.length / nWidth;
		int nBytesPerLine = nWidth / 8;
		byte[] data = new byte[nHeight * nBytesPerLine];
		byte zeroByte = 0x00;
		int k = 0;
		byte[] bmp_m_nL_nH = { 0x1d, 0x76, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00 };
		int value_p0 = 128;
		int value_p1 = 64;
		int value_p2 = 32;
		int value_p3 = 16;
		int value_p4 = 8;
		int value_p5 = 4;
		int value_p6 = 2;
		// Each pair maps a pixel value of 0 or 1 to nothing or to its bit weight. Any other value
		// in src indexes past the pair and throws ArrayIndexOutOfBoundsException. The eighth pixel
		// needs no pair because its weight is 1.
		int p0[] = { zeroByte, value_p0 };
		int p1[] = { zeroByte, value_p1 };
		int p2[] = { zeroByte, value_p2 };
		int p3[] = { zeroByte, value_p3 };
		int p4[] = { zeroByte, value_p4 };
		int p5[] = { zeroByte, value_p5 };
		int p6[] = { zeroByte, value_p6 };
		int offset = 0;
		int mWidth = nBytesPerLine;
		int mHeight = nHeight;
		// For example, an image 384 px wide and 300 rows high has 48 bytes per row, giving 48 and
		// 0, and 300 rows give 44 and 1.
		int widthNum = mWidth % 256;
		int widthHigh = mWidth / 256;
		int heightNum = mHeight % 256;
		int heightHigh = mHeight / 256;
		// Only the lowest bit of nMode is kept, so 2 becomes 0 and 3 becomes 1.
		bmp_m_nL_nH[3] = (byte) (nMode & 0x01);
		bmp_m_nL_nH[4] = (byte) widthNum;
		bmp_m_nL_nH[5] = (byte) widthHigh;
		bmp_m_nL_nH[6] = (byte) heightNum;
		bmp_m_nL_nH[7] = (byte) heightHigh;
		for (int i = 0; i < nHeight; i++) {
			offset = i * nBytesPerLine;
			for (int j = 0; j < nBytesPerLine; j++) {
				// Pixels are packed most significant bit first. For example, the bits
				// 1,0,1,0,0,0,0,1 give 128+32+1 = 161, which is 0xA1.
				data[offset + j] = (byte) (p0[src[k]] + p1[src[k + 1]]
						+ p2[src[k + 2]] + p3[src[k + 3]] + p4[src[k + 4]]
						+ p5[src[k + 5]] + p6[src[k + 6]] + src[k + 7]);

				k = k + 8;
			}
		}
		return DataUtils.byteArraysToBytes(new byte[][] { bmp_m_nL_nH, data });

	}

	/**
	 * Works like eachLinePixToCmd2, but emits one raster command per pixel row, each with its own
	 * 8-byte header declaring a height of 1.
	 */
	public static byte[] eachLinePixToCmd(byte[] src, int nWidth,
			int nMode) {
		int nHeight = src.length / nWidth;
		int nBytesPerLine = nWidth / 8;
		// Each row takes 8 header bytes plus its pixel bytes, so a 384 x 100 image needs
		// (48+8)*100 = 5600 bytes.
		byte[] data = new byte[(nBytesPerLine + 8) * nHeight];
		byte zeroByte = 0x00;
		int k = 0;
		byte[] bmp_m_nL_nH = new byte[] { 0x1d, 0x76, 0x30, 0x00, 0x00, 0x00,
				0x01, 0x00 };
		int value_p0 = 128;
		int value_p1 = 64;
		int value_p2 = 32;
		int value_p3 = 16;
		int value_p4 = 8;
		int value_p5 = 4;
		int value_p6 = 2;
		int p0[] = { zeroByte, value_p0 };
		int p1[] = { zeroByte, value_p1 };
		int p2[] = { zeroByte, value_p2 };
		int p3[] = { zeroByte, value_p3 };
		int p4[] = { zeroByte, value_p4 };
		int p5[] = { zeroByte, value_p5 };
		int p6[] = { zeroByte, value_p6 };
		int offset = 0;
		int mWidth = nBytesPerLine;
		int mHeight = 1;
		bmp_m_nL_nH[3] = (byte) (nMode & 0x01);
		bmp_m_nL_nH[4] = (byte) (mWidth % 256);
		bmp_m_nL_nH[5] = (byte) (mWidth / 256);
		bmp_m_nL_nH[6] = (byte) (mHeight % 256);
		bmp_m_nL_nH[7] = (byte) (mHeight / 256);
		for (int i = 0; i < nHeight; i++) {
			// The header is copied in front of each row's packed bytes, so every row is a complete
			// command of its own.
			offset = i * (nBytesPerLine + 8);
			data[offset + 0] = bmp_m_nL_nH[0];
			data[offset + 1] = bmp_m_nL_nH[1];
			data[offset + 2] = bmp_m_nL_nH[2];
			data[offset + 3] = bmp_m_nL_nH[3];
			data[offset + 4] = bmp_m_nL_nH[4];
			data[offset + 5] = bmp_m_nL_nH[5];
			data[offset + 6] = bmp_m_nL_nH[6];
			data[offset + 7] = bmp_m_nL_nH[7];
			for (int j = 0; j < nBytesPerLine; j++) {
				// k runs through src without resetting between rows, consuming 8 pixels per output
				// byte, so rows line up only when nWidth is a multiple of 8.
				data[(offset + 8) + j] = (byte) (p0[src[k]] + p1[src[k + 1]]
						+ p2[src[k + 2]] + p3[src[k + 3]] + p4[src[k + 4]]
						+ p5[src[k + 5]] + p6[src[k + 6]] + src[k + 7]);

				k = k + 8;
			}
		}
		return data;
	}

	/**
	 * Walks the bitmap row by row in the same order as bwPixels, which therefore needs at least
	 * width*height entries.
	 */
	private static void overWriteBitmap(Bitmap mBitmap, byte[] bwPixels) {
		int k = 0;
		int height = mBitmap.getHeight();
		int width = mBitmap.getWidth();
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// A value of 0 becomes white, and any other value becomes black.
				if (bwPixels[k] == 0) {
					mBitmap.setPixel(j, i, Color.WHITE);
				} else {
					mBitmap.setPixel(j, i, Color.BLACK);
				}
				k++;
			}
		}

	}

	/**
	 * 四列文本打印
	 * 
	 * @param first_len
	 *            第一列文本内容
	 * @param first_len1
	 *            第一列起始位置
	 * @param context_1
	 *            第二列文本内容
	 * @param second_len
	 *            第二列起始位置
	 * @param context_2
	 *            第三列文本内容
	 * @param third_len
	 *            第三列起始位置
	 * @param context_3
	 *            第四列文本内容
	 * @param model
	 *            第四列起始位置
	 * @return
	 */
	public static byte[] columncontent(String first_len, int first_len1,
			String context_1, int second_len, String context_2, int third_len,
			String context_3, int model) {
		try {

			// Each column's start position is sent as two little-endian bytes. If codeing cannot
			// encode the text, an empty array is returned instead.
			byte[] first_len_byte = int2byte(first_len1);
			byte[] second_len_byte = int2byte(second_len);
			byte[] third_len_byte = int2byte(third_len);
			byte[] space_len_byte = int2byte(model);

			byte[] first_len_context = first_len.getBytes(codeing);
			byte[] sec_len_context = context_1.getBytes(codeing);
			byte[] third_len_context = context_2.getBytes(codeing);
			byte[] space_len_context_1 = context_3.getBytes(codeing);
			// Layout: the reset, the first position and text, then header, position and text for
			// each of the other three columns, and finally CR LF.
			return DataUtils.byteArraysToBytes(new byte[][] { header1,
					first_len_byte, first_len_context, header, second_len_byte,
					sec_len_context, header, third_len_byte,
					third_len_context, header, space_len_byte,
					space_len_context_1, end });

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * 四列文本打印，第四列按宽度在前面补空格
	 * 
	 * @param first_len
	 *            第一列文本内容
	 * @param first_len1
	 *            第一列起始位置
	 * @param context_1
	 *            第二列文本内容
	 * @param second_len
	 *            第二列起始位置
	 * @param context_2
	 *            第三列文本内容
	 * @param third_len
	 *            第三列起始位置
	 * @param context_3
	 *            第四列文本内容
	 * @param fourth_len
	 *            第四列起始位置
	 * @param model
	 *            第四列宽度，用于计算补齐的空格数
	 * @return
	 */
	public static byte[] columncontent(String first_len, int first_len1,
			String context_1, int second_len, String context_2, int third_len,
			String context_3, int fourth_len, int model) {
		try {

			byte[] first_len_byte = int2byte(first_len1);
			byte[] second_len_byte = int2byte(second_len);
			byte[] third_len_byte = int2byte(third_len);
			// fourth_len sets where the fourth column starts, and model is used only to pad that
			// column.
			byte[] space_len_byte = int2byte(fourth_len);

			byte[] first_len_context = first_len.getBytes(codeing);
			byte[] sec_len_context = context_1.getBytes(codeing);
			byte[] third_len_context = context_2.getBytes(codeing);
			// The padding counts 13 units per character and uses String.length, not the encoded
			// byte count. For example, model 200 with "12.50" gives 200-65 = 135 and 135/13 = 10
			// spaces. With model 78 the remainder of 13 is not above 13, so no spaces are added.
			int space_model = model - (context_3.length() * 13);
			if (space_model > 13) {
				space_model = space_model / 13;
			} else {
				space_model = 0;
			}

			for (int i = 0; i < space_model; i++) {
				context_3 = " " + context_3;
			}
			byte[] space_len_context_1 = context_3.getBytes(codeing);
			return DataUtils.byteArraysToBytes(new byte[][] { header1,
					first_len_byte, first_len_context, header, second_len_byte,
					sec_len_context, header, third_len_byte,
					third_len_context, header, space_len_byte,
					space_len_context_1, end });

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * Renders the view to a bitmap and prints it through PrintPic in mode 0. A null bitmap yields
	 * an empty array.
	 */
	public static byte[] PrintTextBitmap(View view, int printWidth, int align) {
		Bitmap bitmap = ImageProcessing.convertViewToBitmap(view);
		if (bitmap != null) {
			return PrintPic(bitmap, printWidth, 0, align);
		}
		return new byte[0];
	}

	/**
	 * Draws the text into a bitmap at printWidth and textsize, then prints it the same way as the
	 * View overload.
	 */
	public static byte[] PrintTextBitmap(String text, int printWidth,
			int textsize, int align) {
		Bitmap bitmap = ImageProcessing.textBitmap(text, printWidth, textsize);
		if (bitmap != null) {
			return PrintPic(bitmap, printWidth, 0, align);
		}
		return new byte[0];
	}

	/**
	 * 将一个int类型的数，转换成一个小端序的两字节byte数组
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] int2byte(int i) {
		// For example, 300 gives 0x2C 0x01. Values outside 0 to 65535 keep only their low 16 bits,
		// so -1 gives 0xFF 0xFF.
		return new byte[] { (byte) (i & 0xFF), (byte) ((i >> 8) & 0xFF) };
	}

	/**
	 * Returns a single line feed byte, 0x0A, without the carriage return that init_text and end
	 * carry.
	 */
	public static byte[] print_enter() {
		return new byte[] { 10 };
	}

}
