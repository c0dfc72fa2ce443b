// Stand-in for the toast library (replaces i.a.a.d): a, b and c make its info, styled and alternate
// toasts; here each is a plain android.widget.Toast with the text.
package i.a.a;

import android.content.Context;
import android.widget.Toast;

public final class d {
	private d() {
	}

	public static Toast a(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast b(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast c(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
