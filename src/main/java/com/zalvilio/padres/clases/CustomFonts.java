/*
 * Loads the Roboto bold and thin typefaces from the app assets; each getter call creates a new
 * Typeface from the asset file.
 */
package com.zalvilio.padres.clases;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class CustomFonts {

    private final AssetManager assets;

    public CustomFonts(AssetManager assets) {
        this.assets = assets;
    }

    public Typeface getBoldFont() {
        return Typeface.createFromAsset(assets, "fonts/Roboto-Bold.ttf");
    }

    public Typeface getRobotoThinFont() {
        return Typeface.createFromAsset(assets, "fonts/Roboto-Thin.ttf");
    }
}
