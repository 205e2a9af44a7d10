/*
 * Lets GlideRequests hand back its own type while every option method is inherited unchanged from
 * Glide's RequestBuilder.
 */
package com.galvivo.net.image;

import com.bumptech.glide.RequestBuilder;

/**
 * A Glide RequestBuilder; all options are Glide's own.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }
}
