/*
 * A Parcelable toggle entry with a title, a key, an enabled flag and a three-way state parsed from
 * text. Entries compare equal by key alone.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ToggleState implements Parcelable {
  public static final Creator<ToggleState> CREATOR = new Creator() {
    @Override
    public Object createFromParcel(Parcel parcel) {
      return new ToggleState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
      return new ToggleState[size];
    }
  };
  public final String title;
  public final String key;
  public final boolean enabled;
  /**
   * The state is 1 for "on", 0 for "off" and -1 for null or any other text. Matching is
   * case-sensitive, so "On" gives -1.
   */
  public byte state;

  public ToggleState(String title, String key, String state, boolean enabled) {
    this.title = title;
    this.key = key;
    this.enabled = enabled;
    setState(state);
  }

  public void setState(String state) {
    if (state == null) {
      this.state = -1;
      return;
    }
    switch (state) {
      case "on":
        this.state = 1;
        break;
      case "off":
        this.state = 0;
        break;
      default:
        this.state = -1;
        break;
    }
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof ToggleState)) return false;
    // Only the key takes part in equality, so a null key makes an entry unequal even to itself.
    return this.key != null && this.key.equals(((ToggleState) object).key);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The write order must match the parcel constructor, which reads title, key, state and enabled
    // in this sequence. Enabled is written as a single byte of 1 or 0.
    parcel.writeString(this.title);
    parcel.writeString(this.key);
    parcel.writeByte(this.state);
    parcel.writeByte((byte) (this.enabled ? 1 : 0));
  }

  public ToggleState(Parcel parcel) {
    this.title = parcel.readString();
    this.key = parcel.readString();
    this.state = parcel.readByte();
    this.enabled = parcel.readByte() != 0;
  }
}
