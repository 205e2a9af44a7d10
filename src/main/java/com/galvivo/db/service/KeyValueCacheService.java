/*
 * Stores string values under string keys in a DBFlow table, one row per key. Reads and removals
 * look the row up by cacheKey, and writes update the row they find or create a new one, stamping
 * the update time on each save.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.KeyValueCache;
import com.galvivo.db.KeyValueCache_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;

/**
 * 表述一对数据
 */
public class KeyValueCacheService {

	public static String getValue(String key){
		KeyValueCache cache =  SQLite.select().from(KeyValueCache.class)
				.where(KeyValueCache_Table.cacheKey.eq(key))
				.querySingle();
		if(cache == null){
			return null;
		}
		return cache.getCacheValue();
	}

	public static void put(String key,String data){
		putWithExtra(key,data,null);
	}

	public static void putWithExtra(String key,String data,String memo){
		KeyValueCache cache = SQLite.select().from(KeyValueCache.class)
				.where(KeyValueCache_Table.cacheKey.eq(key))
				.querySingle();
		if(cache == null){
			cache = new KeyValueCache();
		}
		cache.setCacheKey(key);
		// Empty or null data leaves any stored value unchanged instead of clearing it; memo works
		// the same way below, so put, which passes a null memo, keeps an existing extra.
		if(!TextUtils.isEmpty(data)){
			cache.setCacheValue(data);
		}
		if(!TextUtils.isEmpty(memo)){
			cache.setCacheExt(memo);
		}
		cache.setUpdateTime(new Date());
		cache.save();
	}

	public static void remove(String key){
		KeyValueCache cache = SQLite.select().from(KeyValueCache.class)
				.where(KeyValueCache_Table.cacheKey.eq(key))
				.querySingle();
		if(cache != null){
			cache.delete();
		}
	}

}
