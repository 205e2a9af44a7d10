// Replacement for Glide's WebP integration (not served): reads a WebP file's RIFF header to tell simple, lossless, extended and animated WebP apart.
package com.bumptech.glide.integration.webp;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class WebpHeaderParser {
    /** RIFF header (12), chunk header (8) and the 5 bytes of a VP8L header that hold the alpha bit. */
    private static final int MAX_WEBP_HEADER_SIZE = 25;

    public enum WebpImageType {
        WEBP_SIMPLE,
        WEBP_LOSSLESS,
        WEBP_LOSSLESS_WITH_ALPHA,
        WEBP_EXTENDED,
        WEBP_EXTENDED_WITH_ALPHA,
        WEBP_EXTENDED_ANIMATED,
        NONE_WEBP
    }

    /** Reads the header and puts the stream back where it was. */
    public static WebpImageType getType(InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return WebpImageType.NONE_WEBP;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(MAX_WEBP_HEADER_SIZE);
        byte[] data = byteArrayPool.get(MAX_WEBP_HEADER_SIZE, byte[].class);
        try {
            int length = 0;
            int read;
            while (length < MAX_WEBP_HEADER_SIZE
                    && (read = is.read(data, length, MAX_WEBP_HEADER_SIZE - length)) != -1) {
                length += read;
            }
            return getType(data, length);
        } finally {
            byteArrayPool.put(data);
            is.reset();
        }
    }

    private static WebpImageType getType(byte[] data, int length) {
        if (length < 16 || !fourCc(data, 0, "RIFF") || !fourCc(data, 8, "WEBP")) {
            return WebpImageType.NONE_WEBP;
        }
        if (fourCc(data, 12, "VP8 ")) {
            return WebpImageType.WEBP_SIMPLE;
        }
        if (fourCc(data, 12, "VP8L")) {
            // Bit 28 of the 32 bits after the 0x2f signature is alpha_is_used.
            return length >= 25 && (data[24] & 0x10) != 0
                    ? WebpImageType.WEBP_LOSSLESS_WITH_ALPHA : WebpImageType.WEBP_LOSSLESS;
        }
        if (fourCc(data, 12, "VP8X") && length >= 21) {
            if ((data[20] & 0x02) != 0) {
                return WebpImageType.WEBP_EXTENDED_ANIMATED;
            }
            return (data[20] & 0x10) != 0 ? WebpImageType.WEBP_EXTENDED_WITH_ALPHA : WebpImageType.WEBP_EXTENDED;
        }
        return WebpImageType.NONE_WEBP;
    }

    private static boolean fourCc(byte[] data, int offset, String code) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != code.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAnimatedWebpType(WebpImageType imageType) {
        return imageType == WebpImageType.WEBP_EXTENDED_ANIMATED;
    }
}
