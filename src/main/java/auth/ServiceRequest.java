/*
 * Holds the request's fields unchanged and writes them as one SafeParcel object. writeToParcel
 * opens a header, writes each field under its numeric id, and closes the header so the reader can
 * skip what it does not know.
 */
package auth;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import certificates.ApiFeature;

/** A "get service" request, written as a SafeParcel in the field layout AccountRequestCreator reads. */
public final class ServiceRequest implements Parcelable {
  /**
   * The creator is declared unchecked because it is a separate class from the request.
   */
  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<ServiceRequest> CREATOR = new AccountRequestCreator();

  final int version;
  final int service;
  final int flags;
  final String callingPackage;
  final IBinder accountAccessor;
  final Scope[] scopes;
  final Bundle extras;
  final Account account;
  final ApiFeature[] defaultFeatures;
  final ApiFeature[] apiFeatures;
  final boolean ready;

  ServiceRequest(int version, int service, int flags, String callingPackage, IBinder accountAccessor, Scope[] scopes,
      Bundle extras, Account account, ApiFeature[] defaultFeatures, ApiFeature[] apiFeatures, boolean ready) {
    this.version = version;
    this.service = service;
    this.flags = flags;
    this.callingPackage = callingPackage;
    this.accountAccessor = accountAccessor;
    this.scopes = scopes;
    this.extras = extras;
    this.account = account;
    this.defaultFeatures = defaultFeatures;
    this.apiFeatures = apiFeatures;
    this.ready = ready;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special contents are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int parcelFlags) {
    // The returned start position lets finishObjectHeader fill in the object's length after all
    // the fields are written.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, version);
    SafeParcelWriter.writeInt(dest, 2, service);
    SafeParcelWriter.writeInt(dest, 3, flags);
    // With false, a null value is left out entirely, and the reader keeps its default for that id.
    SafeParcelWriter.writeString(dest, 4, callingPackage, false);
    SafeParcelWriter.writeIBinder(dest, 5, accountAccessor, false);
    SafeParcelWriter.writeTypedArray(dest, 6, scopes, parcelFlags, false);
    SafeParcelWriter.writeBundle(dest, 7, extras, false);
    SafeParcelWriter.writeParcelable(dest, 8, account, parcelFlags, false);
    // The reader matches fields by these ids, not by their order; id 9 is not written here.
    SafeParcelWriter.writeTypedArray(dest, 10, defaultFeatures, parcelFlags, false);
    SafeParcelWriter.writeTypedArray(dest, 11, apiFeatures, parcelFlags, false);
    SafeParcelWriter.writeBoolean(dest, 12, ready);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
