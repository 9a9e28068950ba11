// Stands in for androidx.databinding:databinding-runtime's DataBinderMapper, which no registry here
// serves. The app's si.ixveno.pohod.DataBinderMapperImpl extends it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
  /**
   * Returns the binding for a view inflated from layoutId, or null when layoutId is not one of
   * this mapper's layouts.
   */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId);
}
