package com.ixrefen.app.nim_demo.main.helper;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's one Glide module: Glide's annotation processor generates GlideApp in this package,
 * where the screens import it from. Default options.
 */
@GlideModule
public final class NimAppGlideModule extends AppGlideModule {
}
