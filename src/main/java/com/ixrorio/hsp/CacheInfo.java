package com.ixrorio.hsp;

/**
 * Where HSP keeps its cache of profiles, social data, games and achievements.
 */
final class CacheInfo {
	/** The SQLite database of the cache (HSPCacheManager). */
	static final String CACHE_DB_NAME = "hsp_cache.db";

	/**
	 * Holds constants only; never instantiated.
	 */
	private CacheInfo() {
	}
}
