/*
 * Plain settings with public fields; movieId starts at -1, movieKey at null, and each request
 * covers one minute.
 */
package com.galvivo.plugin.danmu;

import android.graphics.Color;

/**
 * Danmu settings shared by the provider and its views. textSize is in dp; requestDuration is the
 * length in ms of each fetched window.
 */
public class DanmuConfig {
    public int textColor = Color.WHITE;
    public int textSize = 16;
    public int movieId = -1;
    public float speed = 3f;
    public boolean enabled = true;
    public String movieKey;
    public long requestDuration = 60000;
}
