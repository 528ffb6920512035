/*
 * Maps the detection module's four data-binding layouts to their binding classes. getDataBinder
 * turns a layout resource id into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * checks that the root view's tag is that layout's "layout/..._0" string before it builds the
 * binding; a layout id this module doesn't own gives null. getLayoutId goes the other way, from
 * tag to resource id, through InnerLayoutIdLookup, and collectDependencies adds the base adapters
 * mapper.
 */
package com.beldetor.detection;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beldetor.detection.databinding.ActivityDetectionIntroBindingImpl;
import com.beldetor.detection.databinding.ActivityDetectionModuleItemCameraBindingImpl;
import com.beldetor.detection.databinding.ActivityDetectionModuleItemChoiceBindingImpl;
import com.beldetor.detection.databinding.ActivityDetectionResultBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper of the detection module's data-binding layouts (written in the shape of the generated one).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYDETECTIONINTRO = 1;

  private static final int LAYOUT_ACTIVITYDETECTIONMODULEITEMCAMERA = 2;

  private static final int LAYOUT_ACTIVITYDETECTIONMODULEITEMCHOICE = 3;

  private static final int LAYOUT_ACTIVITYDETECTIONRESULT = 4;

  /**
   * The capacity of 4 matches the four puts in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detection_intro, LAYOUT_ACTIVITYDETECTIONINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detection_module_item_camera, LAYOUT_ACTIVITYDETECTIONMODULEITEMCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detection_module_item_choice, LAYOUT_ACTIVITYDETECTIONMODULEITEMCHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detection_result, LAYOUT_ACTIVITYDETECTIONRESULT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id from another module is not among the keys, so this gives 0, the check
    // below fails and the method returns null without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag on the root view tells which variant of the layout was inflated; without one the
      // view can't be matched, so a known layout id with no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDETECTIONINTRO: {
          // Each layout has only the "_0" variant, so any other tag for a known layout id is an
          // error rather than a reason to try another case.
          if ("layout/activity_detection_intro_0".equals(tag)) {
            return new ActivityDetectionIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detection_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETECTIONMODULEITEMCAMERA: {
          if ("layout/activity_detection_module_item_camera_0".equals(tag)) {
            return new ActivityDetectionModuleItemCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detection_module_item_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETECTIONMODULEITEMCHOICE: {
          if ("layout/activity_detection_module_item_choice_0".equals(tag)) {
            return new ActivityDetectionModuleItemChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detection_module_item_choice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETECTIONRESULT: {
          if ("layout/activity_detection_result_0".equals(tag)) {
            return new ActivityDetectionResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detection_result is invalid. Received: " + tag);
        }
      }
    }
    // Null here covers only ids this module doesn't own, because every known id either returns a
    // binding or throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Empty or null input gives null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so even a known layout id with a valid tag falls through to null: none
      // of these layouts is bound from several root views.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as a tag that isn't in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 ("_all") is known; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The nested holder classes are initialised on first use, so each map is built only when a
   * lookup first needs it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      // These keys are the same tag strings that getDataBinder compares against, so a layout added
      // to one place must be added to both.
      sKeys.put("layout/activity_detection_intro_0", com.beldetor.detection.R.layout.activity_detection_intro);
      sKeys.put("layout/activity_detection_module_item_camera_0", com.beldetor.detection.R.layout.activity_detection_module_item_camera);
      sKeys.put("layout/activity_detection_module_item_choice_0", com.beldetor.detection.R.layout.activity_detection_module_item_choice);
      sKeys.put("layout/activity_detection_result_0", com.beldetor.detection.R.layout.activity_detection_result);
    }
  }
}
