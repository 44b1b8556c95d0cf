/*
 * Contract for an edit that can be reverted and reapplied, serializable along with its history.
 */
package com.talrarex.whiteboard.command;

import java.io.Serializable;

public interface ICommand extends Serializable
{
	void undo();

	void redo();
}
