/*
 * Decides whether a stream holds an animation for FrameSequence and decodes it. handles sniffs the
 * image type with the registered header parsers. It accepts GIF unless Glide's GIF animation
 * option is off. It accepts WebP only when DISABLE_WEBP is off, animation is allowed and the WebP
 * header marks it as animated. decode gives the whole stream to FrameSequence.decodeStream and
 * wraps the result in a FrameSequenceResource, or returns null when nothing was decoded.
 */
package com.bumptech.glide.integration.framesequence;

import android.support.rastermillv2.FrameSequence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StreamFsDecoder implements ResourceDecoder<InputStream, FrameSequence> {

    /**
     * Both are memory options keyed by these strings and default to false; memory options do not
     * enter Glide's disk cache key.
     */
    public static final Option<Boolean> DISABLE_ANIMATION = Option.memory("com.bumptech.glide.integration.framesequence.StreamFsDecoder.DisableAnimation", false);
    public static final Option<Boolean> DISABLE_WEBP = Option.memory("com.bumptech.glide.integration.framesequence.StreamFsDecoder.DisableWebp", false);

    /**
     * Used only by handles, for reading image headers.
     */
    private ArrayPool arrayPool;
    private List<ImageHeaderParser> parsers;

    public StreamFsDecoder(List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    @Nullable
    @Override
    public Resource<FrameSequence> decode(@NonNull final InputStream source, final int width, final int height, @NonNull final Options options) throws IOException {
        // The requested width, height and options are not used, so the sequence is decoded at its
        // full size.
        final FrameSequence frameSequence = FrameSequence.decodeStream(source);
        if (frameSequence == null) {
            return null;
        } else {
            return new FrameSequenceResource(frameSequence);
        }
    }

    @Override
    public boolean handles(@NonNull final InputStream source, @NonNull final Options options) throws IOException {
        // 如果设置了不动画,就返回
        if (options.get(DISABLE_ANIMATION)) {
            // Checked before any header read, so the stream is left untouched when animation is
            // disabled here.
            return false;
        } else {
            // A type no parser recognizes comes back as UNKNOWN and ends in false below.
            ImageHeaderParser.ImageType imageType = ImageHeaderParserUtils.getType(parsers,source,arrayPool);
            // 是GIF
            if(imageType == ImageHeaderParser.ImageType.GIF) {
                // GIFs bypass DISABLE_WEBP, which only gates WebP; GifOptions.DISABLE_ANIMATION still
                // applies.
                return !options.get(GifOptions.DISABLE_ANIMATION);
            } else if (!options.get(DISABLE_WEBP)){

                // WebP passes only when DISABLE_WEBP is unset and animation is allowed; every other type ends
                // in false.
                if (imageType == ImageHeaderParser.ImageType.WEBP || imageType == ImageHeaderParser.ImageType.WEBP_A) {
                    // A second header read tells animated WebP apart from still WebP; still kinds
                    // fall through to false.
                    WebpHeaderParser.WebpImageType webpImageType = WebpHeaderParser.getType(source, arrayPool);

                    boolean shouldAnimate = !options.get(GifOptions.DISABLE_ANIMATION);
                    if (shouldAnimate) {
                        return WebpHeaderParser.isAnimatedWebpType(webpImageType);
                    }
                }

            }
        }

        // Reached, for example, by a PNG, by any WebP when DISABLE_WEBP is set, or by a still
        // WebP.
        return false;
    }
}
