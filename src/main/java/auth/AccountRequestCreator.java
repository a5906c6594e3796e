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
    // This is the end position of this object's data in the parcel. The loop reads fields until it
    // is reached.
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    
    int version = 0;
    int service = 0;
    int flags = 0;
    String propertyName = null;
    IBinder account = null;
    Scope[] scopes = null;
    Bundle extras = null;
    Account trueAccount = null;
    ApiFeature[] previousContext = null;
    ApiFeature[] latestContext = null;
    boolean isReady = false;
    
    int child;
    while (parcel.dataPosition() < validateObjectHeader) {
      child = SafeParcelReader.readHeader(parcel);
      // Field ids follow the writer's layout. Id 9 and any unknown ids are skipped, so their
      // fields keep the defaults above.
      switch (SafeParcelReader.getFieldId(child)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, child);
          break;
        case 2:
          service = SafeParcelReader.readInt(parcel, child);
          break;
        case 3:
          flags = SafeParcelReader.readInt(parcel, child);
          break;
        case 4:
          propertyName = SafeParcelReader.createString(parcel, child);
          break;
        case 5:
          account = SafeParcelReader.readIBinder(parcel, child);
          break;
        case 6:
          scopes = SafeParcelReader.createTypedArray(parcel, child, Scope.CREATOR);
          break;
        case 7:
          extras = SafeParcelReader.createBundle(parcel, child);
          break;
        case 8:
          trueAccount = SafeParcelReader.createParcelable(parcel, child, Account.CREATOR);
          break;
        case 10:
          previousContext = SafeParcelReader.createTypedArray(parcel, child, ApiFeature.CREATOR);
          break;
        case 11:
          latestContext = SafeParcelReader.createTypedArray(parcel, child, ApiFeature.CREATOR);
          break;
        case 12:
          isReady = SafeParcelReader.readBoolean(parcel, child);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, child);
      }
    }
    // This checks that the reader stopped exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    // Argument order must match the ServiceRequest constructor.
    return new ServiceRequest(version, service, flags, propertyName, account, scopes, extras, trueAccount, previousContext, latestContext, isReady);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ServiceRequest[size];
  }
}
