// Stands in for androidx.databinding:databinding-adapters' TextViewBindingAdapter, which no
// registry here serves.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewBindingAdapter {
  /**
   * Leaves the view alone when it already shows the same plain text, so the cursor and selection
   * of an edited field survive a rebind. Null counts as empty.
   */
  public static void setText(TextView view, CharSequence text) {
    CharSequence old = view.getText();
    if (text == old || (text == null && old.length() == 0)) {
      return;
    }
    if (text != null && !(text instanceof Spanned) && TextUtils.equals(text, old)) {
      return;
    }
    view.setText(text);
  }

  /**
   * The size is in pixels, as Resources.getDimension returns it.
   */
  public static void setTextSize(TextView view, float size) {
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }
}
