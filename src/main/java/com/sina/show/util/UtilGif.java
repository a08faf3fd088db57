/*
 * Decodes a whole GIF stream into full-size ARGB bitmaps, one per image, each paired with its
 * delay in milliseconds. read resets the state and parses the header and global colour table, then
 * walks the blocks. A graphic-control extension sets dispose, transparency and delay for the next
 * image. Each image is LZW-decoded, drawn onto a shared canvas after the previous image's disposal
 * is applied, and copied into a new Bitmap. Any short read or unexpected byte sets
 * STATUS_FORMAT_ERROR, and every loop checks that status to stop.
 */
package com.sina.show.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * GIF 解码: read 读入整个 GIF, 之后按帧取整幅画面 (已叠加前面的帧) 和显示时长 (毫秒).
 */
public class UtilGif {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_CODES = 4096;

	/** 一帧: 整幅画面和显示时长 (毫秒) */
	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private InputStream in;
	private int status;
	private int width;
	private int height;
	private int[] gct;
	private int[] act;

	// 图形控制扩展 (作用于下一幅图)
	private int dispose;
	private boolean transparency;
	private int transIndex;
	private int delay;

	// 当前图像
	private int ix, iy, iw, ih;
	private boolean interlace;

	// 画布和上一帧的处置方式
	private int[] canvas;
	private int[] saved;
	private int lastDispose;
	private int lastX, lastY, lastW, lastH;

	private final byte[] block = new byte[256];
	private int blockSize;

	private ArrayList<GifFrame> frames = new ArrayList<GifFrame>();

	/** 读入整个 GIF, 返回 STATUS_OK / STATUS_FORMAT_ERROR / STATUS_OPEN_ERROR; 读完关闭流 */
	public int read(InputStream is) {
		// init creates a new frame list instead of clearing the old one, so bitmaps from an
		// earlier read stay valid for anyone who still holds them.
		init();
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		in = new BufferedInputStream(is);
		readHeader();
		if (status == STATUS_OK) {
			readContents();
			// A stream that parses but contains no image still counts as a format error. Frames
			// decoded before a later error stay in the list.
			if (frames.size() == 0) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		try {
			is.close();
		} catch (IOException e) {
			// 已读完
		}
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size()) {
			return null;
		}
		return frames.get(n).image;
	}

	/** 第 n 帧的显示时长 (毫秒), 没有该帧返回 -1 */
	public int getDelay(int n) {
		if (n < 0 || n >= frames.size()) {
			return -1;
		}
		return frames.get(n).delay;
	}

	private void init() {
		status = STATUS_OK;
		frames = new ArrayList<GifFrame>();
		gct = null;
		canvas = null;
		saved = null;
		dispose = 0;
		lastDispose = 0;
		transparency = false;
		delay = 0;
	}

	private int read() {
		try {
			int b = in.read();
			// End of stream comes back as a 0 byte and sets the error status, so callers may run a
			// few more steps before their status check stops them.
			if (b < 0) {
				status = STATUS_FORMAT_ERROR;
				return 0;
			}
			return b;
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
	}

	private int readShort() {
		// The value is little-endian: bytes 0x40 then 0x01 give 0x0140, which is 320.
		return read() | (read() << 8);
	}

	/** 读一个数据子块到 block, 返回其长度 (0 为块结束) */
	private int readBlock() {
		blockSize = read();
		int n = 0;
		try {
			while (n < blockSize) {
				int count = in.read(block, n, blockSize - n);
				if (count < 0) {
					break;
				}
				n += count;
			}
		} catch (IOException e) {
			// 下面按格式错误处理
		}
		if (n < blockSize) {
			status = STATUS_FORMAT_ERROR;
		}
		return n;
	}

	private void skip() {
		do {
			readBlock();
		} while (blockSize > 0 && status == STATUS_OK);
	}

	private int[] readColorTable(int ncolors) {
		int[] tab = new int[ncolors];
		for (int i = 0; i < ncolors && status == STATUS_OK; i++) {
			int r = read();
			int g = read();
			int b = read();
			// Alpha is always set to 0xff, so table colours are opaque; for example r=0x12,
			// g=0x34, b=0x56 gives 0xff123456.
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return status == STATUS_OK ? tab : null;
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // 背景色索引: 背景按透明处理
		read(); // 像素宽高比
		if ((packed & 0x80) != 0 && status == STATUS_OK) {
			// A size field of n gives 2 << n entries: 0 gives 2 colours and 7 gives 256.
			gct = readColorTable(2 << (packed & 7));
		}
	}

	private void readContents() {
		while (status == STATUS_OK) {
			int code = read();
			if (status != STATUS_OK) {
				return;
			}
			switch (code) {
			case 0x2C: // 图像
				readImage();
				break;
			case 0x21: // 扩展
				// Only label 0xF9 is parsed. The sub-blocks of every other extension label are
				// skipped.
				if (read() == 0xF9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3B: // 结束
				return;
			case 0x00:
				break;
			default:
				status = STATUS_FORMAT_ERROR;
				break;
			}
		}
	}

	private void readGraphicControlExt() {
		read(); // 块长
		int packed = read();
		// Takes bits 2 to 4 of the packed byte; for example, packed 0x09 gives dispose 2 with
		// transparency on.
		dispose = (packed & 0x1c) >> 2;
		transparency = (packed & 1) != 0;
		// The stored delay is in hundredths of a second, so 10 becomes 100 ms.
		delay = readShort() * 10;
		transIndex = read();
		read(); // 块结束
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		interlace = (packed & 0x40) != 0;
		if ((packed & 0x80) != 0) {
			act = readColorTable(2 << (packed & 7));
		} else {
			act = gct;
		}
		if (act == null || status != STATUS_OK) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		byte[] pixels = decodeImageData();
		// Consumes the remaining image sub-blocks, including any the LZW loop did not read, so the
		// next block code is read from the right place.
		skip();
		if (status != STATUS_OK) {
			return;
		}
		drawFrame(pixels);
		frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
		// These are recorded only after drawing, because drawFrame must apply the previous image's
		// disposal, not this one's. The control values are then reset so that each extension
		// affects a single image.
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/** LZW 解出本图的颜色索引 (iw*ih 个) */
	private byte[] decodeImageData() {
		int npix = iw * ih;
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];

		int dataSize = read();
		// Codes never exceed 12 bits, so a minimum code size above 11 cannot be decoded.
		if (dataSize > 11) {
			status = STATUS_FORMAT_ERROR;
			return pixels;
		}
		// Worked example: with dataSize 8, clear is 256, endOfInfo is 257, the first free code is
		// 258, and codes start at 9 bits.
		int clear = 1 << dataSize;
		int endOfInfo = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int old = -1;
		int first = 0;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		int datum = 0;
		int bits = 0;
		int count = 0;
		int bi = 0;
		int pi = 0;
		while (pi < npix) {
			// 取够一个码的位
			while (bits < codeSize) {
				if (count == 0) {
					count = readBlock();
					// If the sub-blocks run out, decoding ends with the pixels filled so far; the
					// rest stay at index 0.
					if (count <= 0) {
						return pixels;
					}
					bi = 0;
				}
				// Codes are packed least-significant bit first, so each new byte is placed above
				// the bits already held.
				datum += (block[bi++] & 0xff) << bits;
				bits += 8;
				count--;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clear) {
				codeSize = dataSize + 1;
				codeMask = (1 << codeSize) - 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == endOfInfo || code > available) {
				break;
			}
			if (old == -1) {
				pixels[pi++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int inCode = code;
			int top = 0;
			// Handles the case where the code is not yet in the table: the new string is old's
			// string followed by its own first character.
			if (code == available) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Follows the prefix chain back to a root code and pushes characters in reverse;
			// popping the stack below writes them in order.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (available < MAX_CODES) {
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				// When the next free code needs one more bit, the code width grows. For example,
				// at 512 with 9-bit codes the mask goes from 511 to 1023. Growth stops at 12 bits.
				if ((available & codeMask) == 0 && available < MAX_CODES) {
					codeSize++;
					codeMask += available;
				}
			}
			old = inCode;
			while (top > 0 && pi < npix) {
				pixels[pi++] = stack[--top];
			}
		}
		return pixels;
	}

	/** 按上一帧的处置方式整理画布, 再把本图画上去 */
	private void drawFrame(byte[] pixels) {
		if (canvas == null) {
			canvas = new int[width * height];
		}
		// Dispose 2 sets the previous image's rectangle to transparent 0, clipped to the canvas
		// bounds.
		if (lastDispose == 2) {
			// 恢复为背景 (透明)
			for (int y = lastY; y < lastY + lastH && y < height; y++) {
				for (int x = lastX; x < lastX + lastW && x < width; x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && saved != null) {
			// 恢复为上一帧之前的画面
			System.arraycopy(saved, 0, canvas, 0, canvas.length);
		}
		// The copy is taken before this image is drawn, so a later dispose-3 restore brings back
		// what lay underneath it.
		if (dispose == 3) {
			saved = canvas.clone();
		}

		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4,
				// every 4th from 2, then every 2nd from 1. For 8 rows the order is 0, 4, 2, 6, 1,
				// 3, 5, 7.
				while (iline >= ih && pass < 4) {
					pass++;
					if (pass == 2) {
						iline = 4;
					} else if (pass == 3) {
						iline = 2;
						inc = 4;
					} else {
						iline = 1;
						inc = 2;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line >= height) {
				continue;
			}
			int k = line * width;
			int dx = k + ix;
			// Each row is clipped at the canvas's right edge; rows below the canvas were already
			// skipped above.
			int dlim = Math.min(dx + iw, k + width);
			int sx = i * iw;
			while (dx < dlim) {
				int index = pixels[sx++] & 0xff;
				// Transparent indices, and indices beyond the colour table, leave the canvas pixel
				// unchanged, so earlier frames show through.
				if (!(transparency && index == transIndex) && index < act.length) {
					canvas[dx] = act[index];
				}
				dx++;
			}
		}
	}
}
