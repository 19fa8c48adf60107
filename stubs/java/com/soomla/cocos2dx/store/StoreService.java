// Stand-in for Soomla's cocos2d-x StoreService (billing, not rebuilt): registered with the
// ServiceManager; nothing is ever bought through it, so every purchase stays unpaid.
package com.soomla.cocos2dx.store;

public class StoreService {

	private static final StoreService INSTANCE = new StoreService();

	public static StoreService getInstance() {
		return INSTANCE;
	}
}
