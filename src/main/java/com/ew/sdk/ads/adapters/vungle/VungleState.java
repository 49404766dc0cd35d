package com.ew.sdk.ads.adapters.vungle;

/**
 * 多个Adapter共享初始化状态
 */

 public final class VungleState {
	private static VungleState INSTANCE = new VungleState();

	public boolean initializing;

	/**
	 * Records which adapter started initialization so the init listener loads the other one too.
	 */
	public String adType;

	private VungleState() {

	}

	public static VungleState getInstance() {
		return INSTANCE;
	}

	/** Returns true if initialization was already started; otherwise marks it as started. */
	public synchronized boolean tryStartLoading() {
		if (initializing) {
			return initializing;
		} else {
			initializing = true;
		}
		return false;
	}

}
