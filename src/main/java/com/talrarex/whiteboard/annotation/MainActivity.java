/*
 * Activity that only runs the base onCreate; it sets no layout and holds no state.
 */
package com.talrarex.whiteboard.annotation;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
