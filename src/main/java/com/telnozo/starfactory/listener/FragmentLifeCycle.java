/*
 * Declares six no-argument lifecycle callbacks for an implementer to receive.
 */
package com.telnozo.starfactory.listener;

public interface FragmentLifeCycle {
	public void onrestart();

	public void onresume();

	public void onpause();

	public void onstart();

	public void onstop();

	public void ondestory();
}
