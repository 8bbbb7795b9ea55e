package com.quarovel.selfie

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule

/**
 * This GlideModule defines configurations that should be used by default in Glide.
 *
 * We can set a module explicitly called [AppGlideModule] to specify default config for Glide's behavior.
 * You can have only one class extending `AppGlideModule` for your application and it must be annotated with [GlideModule]
 */
@GlideModule
class SelfieGlideModule : AppGlideModule() {

	/**
	 * Returning false skips Glide's manifest scan, so all configuration must live in this class.
	 */
	override fun isManifestParsingEnabled(): Boolean {
		return false
	}

	override fun applyOptions(context: Context, builder: GlideBuilder) {
		builder.setDiskCache(InternalCacheDiskCacheFactory(context, CACHE_SIZE_IN_BYTES.toLong()))
	}

	companion object {
		/**
		 * 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB); applyOptions widens it to Long.
		 */
		private const val CACHE_SIZE_IN_BYTES = 100 * 1024 * 1024
	}

}
