package bits;

import com.google.zxing.common.BitArray;

/**
 * Read-only view of a row of bits.
 */
public final class BitSource {

  private final BitArray bits;

  public BitSource(BitArray bits) {
    this.bits = bits;
  }

  public boolean getBit(int i) {
    return bits.get(i);
  }

  public int getSize() {
    return bits.getSize();
  }

}
