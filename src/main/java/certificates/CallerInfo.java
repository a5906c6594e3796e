/*
 * Parcelable wrapper for one package-name string, written and read as a single string; a null name
 * passes through as null.
 */
package certificates;

import android.os.Parcel;
import android.os.Parcelable;

/** The caller whose certificate is checked, named by its package. */
public final class CallerInfo implements Parcelable {
  public static final Parcelable.Creator<CallerInfo> CREATOR = new Parcelable.Creator<CallerInfo>() {
    @Override
    public CallerInfo createFromParcel(Parcel source) {
      return new CallerInfo(source.readString());
    }

    @Override
    public CallerInfo[] newArray(int size) {
      return new CallerInfo[size];
    }
  };

  public final String packageName;

  public CallerInfo(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The parcel holds only this string, so CREATOR's single readString must stay matched to it.
    dest.writeString(packageName);
  }
}
