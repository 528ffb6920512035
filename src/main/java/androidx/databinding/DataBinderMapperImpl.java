package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil creates by this name (written in
 * the shape of the generated one): the detection and ycjc detection modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.beldetor.detection.DataBinderMapperImpl());
    addMapper(new com.beldetor.detection.ycjc.detection.DataBinderMapperImpl());
  }
}
