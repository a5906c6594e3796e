/*
 * Rebuilds a ServiceRequest from a Parcel written in the safe-parcel layout, where a header gives
 * the object's end and each field that follows is tagged with a numeric id. createFromParcel reads
 * the fields in whatever order they arrive and keeps defaults for any that never appear. It then
 * passes all eleven values to the ServiceRequest constructor. newArray supplies typed arrays for
 * the Parcelable machinery.
 */
package auth;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import certificates.ApiFeature;

public final class AccountRequestCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Reads the object header and returns the parcel position where this object's fields end; the
    // loop below stops there.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    
    // Fields that are absent from the parcel keep these defaults: zero, null or false.
    int version = 0;
    int service = 0;
    int flags = 0;
    String callingPackage = null;
    IBinder accountAccessor = null;
    Scope[] scopes = null;
    Bundle extras = null;
    Account account = null;
    ApiFeature[] defaultFeatures = null;
    ApiFeature[] apiFeatures = null;
    boolean ready = false;
    
    int header;
    // Fields may arrive in any order, and a repeated id overwrites the value read earlier.
    while (parcel.dataPosition() < end) {
      header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          service = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          flags = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          callingPackage = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          accountAccessor = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 6:
          scopes = SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
          break;
        case 7:
          extras = SafeParcelReader.createBundle(parcel, header);
          break;
        case 8:
          account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
          break;
        // Id 9 has no case, so, like any other unlisted id, it goes through the default branch.
        case 10:
          defaultFeatures = SafeParcelReader.createTypedArray(parcel, header, ApiFeature.CREATOR);
          break;
        case 11:
          apiFeatures = SafeParcelReader.createTypedArray(parcel, header, ApiFeature.CREATOR);
          break;
        case 12:
          ready = SafeParcelReader.readBoolean(parcel, header);
          break;
        default:
          // Skipping an unknown id by the size in its header lets parcels that carry extra fields
          // still be read.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Checks that reading stopped exactly at the end that the header announced.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ServiceRequest(version, service, flags, callingPackage, accountAccessor, scopes, extras, account, defaultFeatures, apiFeatures, ready);
  }

  @Override
  public final Object[] newArray(int size) {
    // The array is typed ServiceRequest[] even though the method is declared to return Object[],
    // so callers can cast it.
    return new ServiceRequest[size];
  }
}
