/*
 * Marks the app's Glide configuration so Glide's annotation processor generates its app-level API;
 * no options are overridden, so Glide defaults apply.
 */
package com.zenbetro.filepicker;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CMAppGlideModule extends AppGlideModule {
}
