/*
 * Calculator screen that turns the number typed into one input into a trigonometric result. The
 * spinner picks the function: positions 0 to 3 are sine, cosine, tangent and cotangent. The switch
 * picks the direction: unchecked evaluates the function at an angle in degrees, and checked finds
 * the angle in degrees for a given value. Text edits, switch toggles and spinner changes all lead
 * to updateResult, which calls calculateTrig or calculateInverse, and both write into resultText.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.galvilor.lightschool.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class TrigonometryFragment extends FocusFragment
{	
	/**
	 * Shows up to four decimals with no trailing zeros, so sin of 30 degrees, 0.49999999999999994,
	 * is shown as "0.5".
	 */
	public DecimalFormat decimalFormat = new DecimalFormat("#.####");
	public EditText angleInput;
	public Spinner modeSpinner;
	public TextView resultText;
	public Switch modeSwitch;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
	{
		View view = inflater.inflate(R.layout.fragment_trigonometry, container, false);
		modeSwitch = view.findViewById(R.id.switcher);
		angleInput = view.findViewById(R.id.etAngleDegrees);
		resultText = view.findViewById(R.id.tvResult);
		modeSpinner = view.findViewById(R.id.spTrigonometryMode);

		modeSwitch.setOnCheckedChangeListener((button, isChecked) ->
		{
			if(isChecked)
			{
				modeSwitch.setText(R.string.find_by_value);
				angleInput.setHint(R.string.enter_value);
			}
			else
			{
				modeSwitch.setText(R.string.find_by_angle);
				angleInput.setHint(R.string.enter_angle);
			}
			// The switch label and the input hint change before the value is recalculated in the
			// new direction.
			updateResult();
		});
		
		angleInput.addTextChangedListener(textWatcher);

		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					if(!angleInput.getText().toString().trim().isEmpty())
					{
						updateResult();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{

				}
			});
		
		return view;
	}

	public final void updateResult()
	{
		if(!angleInput.getText().toString().trim().isEmpty())
		{
			// Partial input such as "-" or "." makes parseDouble throw NumberFormatException. The
			// exception is only logged, so the previous result stays on screen.
			try
			{
				if(modeSwitch.isChecked())
				{
					calculateInverse();
				}
				else
				{     
					calculateTrig();
				}
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			resultText.setText("");
		}
	}
	
	public final void calculateTrig()
	{
		double input = Double.parseDouble(angleInput.getText().toString());
		double rads = Math.toRadians(input);
		String result = "";

		// Math.tan at 90 degrees converted to radians gives about 1.6e16, not infinity, because
		// pi/2 is not exact. The undefined cases are therefore matched on the exact input value.
		if(input == 90 && modeSpinner.getSelectedItemPosition() == 2)
		{
			resultText.setText(R.string.does_not_exist);
			return;
		}

		if(input == 180 && modeSpinner.getSelectedItemPosition() == 3)
		{
			resultText.setText(R.string.does_not_exist);
			return;
		}

		if(input == 360 && modeSpinner.getSelectedItemPosition() == 3)
		{
			resultText.setText(R.string.does_not_exist);
			return;
		}
		
		switch(modeSpinner.getSelectedItemPosition())
		{
			case 0:
				result = decimalFormat.format(Math.sin(rads));
				break;
			case 1:
				result = decimalFormat.format(Math.cos(rads));
				break;
			case 2:
				result = decimalFormat.format(Math.tan(rads));
				break;
			case 3:
				// Cotangent is computed as cos/sin because Math has no cot.
				result = decimalFormat.format(Math.cos(rads) / Math.sin(rads));
				break;
		}
		
		// Tiny negative results round to "-0". For example, sin of 360 degrees is about -2.4e-16.
		if(result.equals("-0"))
		{
			result = "0";
		}
		
		resultText.setText(result);
	}
	
	public final void calculateInverse()
	{          
		double input = Double.parseDouble(angleInput.getText().toString());
		double result = 0;
		
		switch(modeSpinner.getSelectedItemPosition())
		{
			case 0:
				result = Math.toDegrees(Math.asin(input));
				break;
			case 1:
				result = Math.toDegrees(Math.acos(input));
				break;
			case 2:
				result = Math.toDegrees(Math.atan(input));
				break;
			case 3:
				// Inverse cotangent is computed as atan(1/x). For x = 0, 1/0 is Infinity, and atan
				// of that gives 90 degrees.
				result = Math.toDegrees(Math.atan(1 / input));
				break;
		}

		// asin and acos of a value outside [-1, 1] give NaN: no such angle exists.
		if(Double.isNaN(result))
		{
			resultText.setText(R.string.does_not_exist);
			return;
		}

		// Minutes are the absolute fractional degrees times 60, and seconds are the fractional
		// minutes times 60, rounded. For example, asin(0.3) = 17.4576 degrees gives 27.456 minutes
		// and 27 seconds, shown as "17° 27′ 27″".
		double minutes = Math.abs((result % 1) * 60);
		int seconds = (int)Math.round((minutes % 1) * 60);
		String answer = "";

		// Round to whole degrees when the minutes are close to either end
		if((int)minutes >= 50)
		{
			// Rounds away from zero. For example, -30.9 gives 54 minutes, and (int)result, which
			// is -30, minus 1 prints "-31°".
			answer += String.format(Locale.US, "%d°", (int)result + (result < 0 ? -1 : 1));
		}
		else if((int)minutes <= 5)
		{
			// Truncates. For example, 12.05 degrees has 3 minutes and prints "12°".
			answer += String.format(Locale.US, "%d°", (int)result);
		}
		else if(seconds <= 5)
		{
			// With at most 5 seconds left over, only degrees and minutes are shown.
			answer += String.format(Locale.US, "%d° %d′", (int)result, Math.abs((int)minutes));
		}
		else
		{
			answer += String.format(Locale.US, "%d° %d′ %d″", (int)result, Math.abs((int)minutes), seconds);
		}
		
		resultText.setText(answer);
	}
	
	public TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Blank input clears the result instead of being parsed.
			if(!angleInput.getText().toString().trim().isEmpty())
			{
				updateResult();
			}
			else
			{
				resultText.setText("");
			}
		}
	};

	@Override
	public void onFirstResume() 
	{
		// Puts the cursor in the input on the first resume; FocusFragment.onResume then shows the
		// keyboard for it.
		angleInput.requestFocus();
	}
	
}
