/*
 * Base fragment that calls a subclass hook on the first resume and shows the soft keyboard for the
 * focused view on every resume. onCreate fetches the input method manager and reads the HAS_FOCUS
 * flag that onSaveInstanceState writes.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public abstract class FocusFragment extends Fragment
{
	// Set once onFirstResume() has run; kept across state restores
	public boolean hasFocus;
	public InputMethodManager inputMethodManager;
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(!hasFocus)
		{
			onFirstResume();
			hasFocus = true;
		}
		// onFirstResume runs before this lookup, so focus it requests is already in place on the
		// first resume.
		View focus = getActivity().getCurrentFocus();
		if(focus != null)
		{
			inputMethodManager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(state != null)
		{
			hasFocus = state.getBoolean("HAS_FOCUS", false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		state.putBoolean("HAS_FOCUS", hasFocus);
	}

	public abstract void onFirstResume();
}
