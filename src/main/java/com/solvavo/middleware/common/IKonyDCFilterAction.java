/*
 * Hooks named for before and after filter processing, plus a chain step taking FilterActionData.
 */
package com.solvavo.middleware.common;

import java.io.IOException;

import javax.servlet.ServletException;

public interface IKonyDCFilterAction {
	public void preDCFilterProcessing();
	public void postDCFilterProcessing();
	public void doChainDCFilter(final FilterActionData actionData) throws IOException, ServletException;
}
