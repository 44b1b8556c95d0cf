/*
 * Keeps undo and redo history as two command stacks. addCommand pushes a new command onto the undo
 * stack and empties the redo stack; undo and redo each move the top command to the other stack
 * after running it.
 */
package com.talrarex.whiteboard.command;

import java.io.Serializable;
import java.util.Stack;

public class HistoricalStore implements Serializable
{

	public HistoricalStore()
	{
	}

	private static final long serialVersionUID = -3773324594253531855L;
	/**
	 * While false, addCommand records nothing.
	 */
	private boolean mIsEanbled = true;
	private Stack<ICommand> mRedoCommandsStack = new Stack<ICommand>();
	private Stack<ICommand> mUndoCommandsStack = new Stack<ICommand>();


	public boolean canUndo()
	{
		return mUndoCommandsStack.size() > 0;
	}


	public boolean canRedo()
	{
		return mRedoCommandsStack.size() > 0;
	}


	public void undo()
	{
		if (canUndo())
		{
			ICommand lCommand = mUndoCommandsStack.pop();

			if (lCommand != null)
			{
				lCommand.undo();

				mRedoCommandsStack.add(lCommand);
			}
		}
	}


	public void redo()
	{
		if (canRedo())
		{
			ICommand lCommand = mRedoCommandsStack.pop();

			if (lCommand != null)
			{
				lCommand.redo();

				mUndoCommandsStack.add(lCommand);
			}
		}
	}


	public void addCommand(final ICommand pCommand)
	{
		if (mIsEanbled)
		{
			addCommandToUndoStack(pCommand);
			clearRedoStack();
		}
	}


	private void addCommandToUndoStack(final ICommand pCommand)
	{
		mUndoCommandsStack.add(pCommand);

		/* Limit HistoryStore to x commands. */
		final int lLimit = 100;

		if (mUndoCommandsStack.size() > lLimit)
		{
			// Stack index 0 is the oldest command, so the 101st add drops the first one added,
			// keeping 100.
			mUndoCommandsStack.remove(0);
		}
	}


	private void clearRedoStack()
	{
		mRedoCommandsStack.clear();
	}
}
