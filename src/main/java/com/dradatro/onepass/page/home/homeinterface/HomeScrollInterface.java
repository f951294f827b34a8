/*
 * Callback that takes a selection id together with a scroll amount.
 */
package com.dradatro.onepass.page.home.homeinterface;

public interface HomeScrollInterface {
	public void scroll(int selectId, int scrollAmount);
}
