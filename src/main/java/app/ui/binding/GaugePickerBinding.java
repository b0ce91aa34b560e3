/*
 * Binds the gauge picker layout to a GaugeHeaderViewModel. The model's header-text field fills the
 * current gauge name, and its header-index integer is formatted into the included header's title.
 * Each observable has a dirty bit set by its onChange method, and executeBindings clears the bits
 * and updates only the views whose masks match. The viewModel and includedHeader fields come from
 * the superclass, and the header's own bindings run at the end of every pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import com.valvoro.ui.gaugepicker.GaugeHeaderViewModel;
import com.valvoro.utility.BindingAdapters;

public class GaugePickerBinding extends ViewBindingBase2 {
  private static final IncludedLayouts INCLUDED_LAYOUTS;
  private static final SparseIntArray VIEWS_WITH_IDS;
  /**
   * Bits: 0x1 included header, 0x2 header text, 0x4 header index, 0x8 new view model, 0x10 full
   * invalidation. The constructor's invalidateAll replaces the starting all-ones value with 0x10.
   */
  private long dirtyFlags = -1L;
  private final ConstraintLayout rootLayout;
  private final TextView gaugeNameText;

  static {
    IncludedLayouts includedLayouts = new IncludedLayouts(7);
    INCLUDED_LAYOUTS = includedLayouts;
    // The header layout is included inside the root view (slot 0), and its binding goes to slot 2;
    // slots 3 to 6 are views found by id.
    includedLayouts.setIncludes(0, new String[] { "include_standard_header" }, new int[] { 2 }, new int[] { R.layout.include_standard_header });
    SparseIntArray viewsWithIds = new SparseIntArray();
    VIEWS_WITH_IDS = viewsWithIds;
    viewsWithIds.put(R.id.tv_current_gauge_label, 3);
    VIEWS_WITH_IDS.put(R.id.cl_current_gauge, 4);
    VIEWS_WITH_IDS.put(R.id.gauge_selected, 5);
    VIEWS_WITH_IDS.put(R.id.div_title, 6);
  }

  public GaugePickerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
  }

  private GaugePickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 3 is the count of local observable slots, matching ids 0 to 2 in onFieldChange.
    super(bindingComponent, root, 3, (ConstraintLayout)bindings[4], (View)bindings[6], (IncludedHeaderBinding)bindings[2], (View)bindings[5], (TextView)bindings[3]);
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.gaugeNameText = (TextView)bindings[1];
    this.gaugeNameText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Local field 0. Bit 0x1 is in no mask in executeBindings, so it only marks the binding pending;
   * the pass then runs the header's bindings.
   */
  private boolean onChangeIncludedHeader(IncludedHeaderBinding header, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x1L | this.dirtyFlags;
        return true;
      }
    }
    return false;
  }

  /**
   * Local field 1, registered on getHeaderText; only fieldId 0 marks it dirty.
   */
  private boolean onChangeGaugeName(ObservableField<String> field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x2L | this.dirtyFlags;
        return true;
      }
    }
    return false;
  }

  /**
   * Local field 2, registered on getHeaderIndex; any fieldId other than 0 returns false and
   * requests no rebind.
   */
  private boolean onChangeGaugePosition(ObservableInt field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x4L | this.dirtyFlags;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }
    if (this.includedHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    // 0x10 alone forces a full pass because every mask tested in executeBindings (0x1E, 0x1A,
    // 0x1C, 0x10) includes it.
    synchronized (this) {
      this.dirtyFlags = 16L;
    } 
    this.includedHeader.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
      case 0:
        return onChangeIncludedHeader((IncludedHeaderBinding)object, fieldId);
      case 1:
        return onChangeGaugeName((ObservableField<String>)object, fieldId);
      case 2:
        return onChangeGaugePosition((ObservableInt)object, fieldId);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean handled = true;
    // Only variable id 12 is handled, the same id that setViewModel notifies.
    if (12 == variableId) {
      setViewModel((GaugeHeaderViewModel)variable);
      return handled;
    } else {
      return false;
    }
  }

  public void setViewModel(GaugeHeaderViewModel viewModel) {
    this.viewModel = viewModel;
    // 0x8 lies in both the 0x1A and 0x1C masks, so a new view model re-reads and re-registers both
    // observables.
    synchronized (this) {
      this.dirtyFlags = 0x8L | this.dirtyFlags;
    } 
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirty;
    // Take the pending dirty flags and clear them
    synchronized (this) {
      dirty = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    GaugeHeaderViewModel viewModel = this.viewModel;
    ObservableInt gaugePosition = null;
    String positionTitle = null;
    String gaugeName;
    // 0x1E is every bit except the header's 0x1.
    if ((0x1EL & dirty) != 0L) {
      if ((dirty & 0x1AL) != 0L) {
        ObservableField<String> gaugeNameField;
        if (viewModel != null) {
          gaugeNameField = viewModel.getHeaderText();
        } else {
          gaugeNameField = null;
        }
        updateRegistration(1, gaugeNameField);
        if (gaugeNameField != null) {
          gaugeName = gaugeNameField.get();
        } else {
          gaugeName = null;
        }
      } else {
        gaugeName = null;
      }
      // Example: only the header index changed to 3, so dirty is 0x4. That passes 0x1E and 0x1C
      // but not 0x1A, so only the header title is rebuilt, by formatting gauge_position with 3.
      // With a null view model the position falls back to 0.
      if ((dirty & 0x1CL) != 0L) {
        if (viewModel != null) {
          gaugePosition = viewModel.getHeaderIndex();
        }
        updateRegistration(2, gaugePosition);
        int position = gaugePosition != null ? gaugePosition.get() : 0;
        positionTitle = getRoot().getResources().getString(R.string.gauge_position, Integer.valueOf(position));
      }
    } else {
      gaugeName = null;
    }
    if ((0x1CL & dirty) != 0L)
      this.includedHeader.setTitle(positionTitle);
    if ((0x1AL & dirty) != 0L)
      TextViewBindingAdapter.setText(this.gaugeNameText, gaugeName); 
    // The selected text colour is applied only on a full invalidation, not on data changes.
    if ((dirty & 0x10L) != 0L) {
      BindingAdapters.setSelectedTextColor(this.gaugeNameText, true);
    } 
    // Running the header's bindings here makes the title set above reach its views in the same
    // pass.
    ViewDataBinding.executeBindingsOn(this.includedHeader);
  }
}
