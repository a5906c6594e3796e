/*
 * Parcelable pair of a feature name and a long version, written as the string then the long;
 * CREATOR reads them back in that same order to rebuild the feature.
 */
package certificates;

import android.os.Parcel;
import android.os.Parcelable;

/** A named API feature and its version, as a service request lists them. */
public final class ApiFeature implements Parcelable {
  public static final Parcelable.Creator<ApiFeature> CREATOR = new Parcelable.Creator<ApiFeature>() {
    @Override
    public ApiFeature createFromParcel(Parcel source) {
      // Reads must follow writeToParcel's order, string then long; swapping either side would
      // misread the parcel.
      return new ApiFeature(source.readString(), source.readLong());
    }

    @Override
    public ApiFeature[] newArray(int size) {
      return new ApiFeature[size];
    }
  };

  public final String name;
  public final long version;

  public ApiFeature(String name, long version) {
    this.name = name;
    this.version = version;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeLong(version);
  }
}
